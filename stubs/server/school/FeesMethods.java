package school;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static school.SchoolService.array;
import static school.SchoolService.fail;
import static school.SchoolService.ok;
import static school.SchoolService.text;

/**
 * Stand-in service methods for pending and paid fees, fee details, the summary and receipts.
 * Tables (data/40-fees.json): FeesTerm (each term of a student, IsPaid "true"/"false", with its
 * FeesTypeandAmount breakdown), FeesCollection (each payment taken, PaymentDate yyyy-MM-dd) and
 * FeesSetting (per board: IsEnable, whether online payment is on; IsSingle, whether only one
 * term at a time may be paid, which hides the tick boxes). A receipt is made as a PDF on request
 * and deleted again when the app reports it downloaded (DeletePdfDownload).
 */
final class FeesMethods {

    private static final String[] SCOPE = {"BoardId", "ParentId", "StudentId"};

    private FeesMethods() {
    }

    static void register(SchoolService service) {
        // The student's terms changed since LastModifyDateTime (paid ones too, so the app's cache
        // learns they are paid), with the board's payment flags beside Result.
        service.method("GetParentPendingFees", request -> {
            if (!service.signedIn(request)) {
                return fail("Logout");
            }
            JsonObject reply = ok(array(changed(service.select("FeesTerm", request, SCOPE), request)));
            JsonObject setting = service.find("FeesSetting", "BoardId", request.param("BoardId"));
            reply.addProperty("IsEnable", setting == null ? "false" : text(setting, "IsEnable"));
            reply.addProperty("IsSingle", setting == null ? "true" : text(setting, "IsSingle"));
            return reply;
        });

        service.method("GetParentPendingFeesDetail", request -> {
            if (!service.signedIn(request)) {
                return fail("Logout");
            }
            JsonObject term = one(service, "FeesTerm", request, "FeesTermId", request.param("FeesTermId"));
            return term == null ? fail("Not Found") : ok(term.deepCopy());
        });

        // The selected unpaid terms (FeesTermIds "103,104"): their fee types summed by type, the
        // terms' names and the total, at the top level of the reply as the app maps it.
        service.method("GetParentFeesSummary", request -> {
            if (!service.signedIn(request)) {
                return fail("Logout");
            }
            Map<String, BigDecimal> byType = new LinkedHashMap<>();
            List<String> names = new ArrayList<>();
            BigDecimal total = BigDecimal.ZERO;
            for (String id : request.param("FeesTermIds").split(",")) {
                JsonObject term = one(service, "FeesTerm", request, "FeesTermId", id.trim());
                if (term == null || !text(term, "IsPaid").equals("false")) {
                    return fail("Not Found");
                }
                names.add(text(term, "FeesTerm"));
                total = total.add(new BigDecimal(text(term, "Amount")));
                for (JsonElement line : term.getAsJsonArray("FeesTypeandAmount")) {
                    JsonObject fee = line.getAsJsonObject();
                    byType.merge(text(fee, "FeesType"), new BigDecimal(text(fee, "FeesTypeAmount")), BigDecimal::add);
                }
            }
            JsonArray result = new JsonArray();
            for (Map.Entry<String, BigDecimal> fee : byType.entrySet()) {
                JsonObject line = new JsonObject();
                line.addProperty("FeesType", fee.getKey());
                line.addProperty("FeesTypeAmount", fee.getValue().toPlainString());
                result.add(line);
            }
            JsonObject reply = ok(result);
            reply.addProperty("FeesTerms", String.join(", ", names));
            reply.addProperty("TotalAmount", total.toPlainString());
            reply.addProperty("StudentDeactive", "false");
            return reply;
        });

        service.method("GetParentPaidFees", request -> {
            if (!service.signedIn(request)) {
                return fail("Logout");
            }
            return ok(array(changed(service.select("FeesCollection", request, SCOPE), request)));
        });

        service.method("GetParentPaidFeesDetail", request -> {
            if (!service.signedIn(request)) {
                return fail("Logout");
            }
            JsonObject paid = one(service, "FeesCollection", request, "FeesCollectionId", request.param("FeesCollectionId"));
            return paid == null ? fail("Not Found") : ok(paid.deepCopy());
        });

        // Makes the receipt of one payment as a PDF and answers its URL under Path.
        service.method("GetParentFeesCollectionReciept", request -> {
            if (!service.signedIn(request)) {
                return fail("Logout");
            }
            JsonObject paid = one(service, "FeesCollection", request, "FeesCollectionId", request.param("StudentFeesCollectionId"));
            if (paid == null) {
                return fail("Not Found");
            }
            JsonObject student = service.find("Student", "StudentId", text(paid, "StudentId"));
            JsonObject board = service.find("Board", "BoardId", text(paid, "BoardId"));
            List<String> lines = new ArrayList<>();
            lines.add((board == null ? "" : text(board, "BoardName")) + " - Fees Receipt");
            lines.add("Receipt No: " + text(paid, "ReceiptNumber"));
            lines.add("Student: " + (student == null ? "" : text(student, "StudentName")));
            lines.add("Term: " + text(paid, "FeesTerm") + "    Paid on: " + text(paid, "PaymentDate") + " (" + text(paid, "PaymentMode") + ")");
            for (JsonElement line : paid.getAsJsonArray("FeesTypeandAmount")) {
                lines.add(text(line.getAsJsonObject(), "FeesType") + ": " + text(line.getAsJsonObject(), "FeesTypeAmount"));
            }
            lines.add("Total: " + text(paid, "Amount"));
            String name = "Receipt_" + text(paid, "ReceiptNumber") + "_" + SchoolService.newId().substring(0, 8) + ".pdf";
            Files.write(new File(service.uploads, name).toPath(), pdf(lines));
            JsonObject reply = ok(null);
            reply.addProperty("Path", service.fileUrl(name));
            return reply;
        });

        // The app has the receipt: the made PDF is deleted.
        service.method("DeletePdfDownload", request -> {
            String name = request.param("FileName");
            File file = new File(service.uploads, name);
            if (name.isEmpty() || name.contains("/") || name.contains("..") || !file.delete()) {
                return fail("Not Found");
            }
            return ok(null);
        });
    }

    /** The row of the session's student whose key holds the value, or null. */
    private static JsonObject one(SchoolService service, String table, SchoolService.Request request, String key, String value) {
        for (JsonObject row : service.select(table, request, SCOPE)) {
            if (text(row, key).equals(value)) {
                return row;
            }
        }
        return null;
    }

    /** The rows changed after the request's LastModifyDateTime. */
    private static List<JsonObject> changed(List<JsonObject> rows, SchoolService.Request request) {
        List<JsonObject> changed = new ArrayList<>();
        for (JsonObject row : rows) {
            if (text(row, "ModifyDateTime").compareTo(request.param("LastModifyDateTime")) > 0) {
                changed.add(row);
            }
        }
        return changed;
    }

    /** A one-page PDF (Helvetica) with these lines of text. */
    static byte[] pdf(List<String> lines) {
        StringBuilder content = new StringBuilder("BT /F1 14 Tf 50 790 Td 20 TL\n");
        for (String line : lines) {
            content.append('(').append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") ' \n");
        }
        content.append("ET\n");
        String[] objects = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
            "<< /Length " + content.length() + " >>\nstream\n" + content + "endstream",
        };
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
