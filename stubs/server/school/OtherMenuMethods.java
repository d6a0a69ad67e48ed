package school;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static school.SchoolService.array;
import static school.SchoolService.fail;
import static school.SchoolService.now;
import static school.SchoolService.ok;
import static school.SchoolService.text;

/**
 * Stand-in service methods for admission requests, documents, messages to school, admins, and the pre-sign-in forms.
 */
final class OtherMenuMethods {

    private OtherMenuMethods() {
    }

    static void register(SchoolService service) {
        registerOthersMenu(service);
        registerBeforeSignIn(service);
    }

    /** The "Others" menu: admission requests, documents, messages to school and the admin list. */
    private static void registerOthersMenu(SchoolService service) {
        // Type "Pending" lists the requests still pending, "Answered" every other one.
        service.method("GetParentAdmissionrequests", r -> {
            if (!service.signedIn(r)) {
                return fail("Logout");
            }
            List<JsonObject> rows = ofType(service.select("AdmissionRequest", r, "BoardId", "ParentId", "StudentId"), "Status", r.param("Type"));
            return SchoolService.page(rows, inclusive(r), "RequestOn");
        });

        // Its template carries no GUId.
        service.method("ParentSendAdmissionrequest", r -> {
            JsonObject stage = service.find("Class", "StageClassId", r.param("StageClassId"));
            if (stage == null || !text(stage, "BoardId").equals(r.param("BoardId"))) {
                return fail("Please select class");
            }
            JsonObject row = scoped(r);
            row.addProperty("AdmissionRequestId", String.valueOf(nextId(service.rows("AdmissionRequest"), "AdmissionRequestId")));
            row.addProperty("ParentName", join(" ", r.param("ParentFirstName"), r.param("ParentMiddleName"), r.param("ParentLastName")));
            row.addProperty("StudentName", join(" ", r.param("StudentFirstName"), r.param("StudentMiddleName"), r.param("StudentLastName")));
            row.addProperty("Gender", r.param("Gender"));
            row.addProperty("DOB", r.param("DOB"));
            row.addProperty("Address", join(", ", r.param("Address1"), r.param("Address2"), r.param("Location")));
            row.addProperty("EmailId", r.param("EmailId"));
            row.addProperty("MobileNumber", r.param("MobileNumber1"));
            row.addProperty("Class", text(stage, "ClassName"));
            row.addProperty("Relation", r.param("Relation"));
            for (String key : new String[]{"PincodeId", "CityId", "StateId"}) {
                row.addProperty(key, r.param(key));
            }
            row.addProperty("Status", "Pending");
            row.addProperty("Remark", "");
            row.addProperty("RequestOn", now());
            row.addProperty("ModifyDateTime", now());
            service.rows("AdmissionRequest").add(row);
            return message(ok(null), "Admission request sent successfully");
        });

        service.method("GetRelation", r -> ok(array(service.rows("Relation"))));

        service.method("GetParentDocuments", r -> {
            if (!service.signedIn(r)) {
                return fail("Logout");
            }
            return SchoolService.page(service.select("Document", r, "BoardId", "ParentId", "StudentId"), inclusive(r), "AddedOn");
        });

        service.method("GetDocumentTypes", r -> ok(array(service.select("DocumentType", r, "BoardId"))));

        // StudentDocumentId "0" adds a document; another id replaces that document's type,
        // description and (when a file comes) attachment.
        service.method("UploadStudentDocument.aspx", r -> {
            if (!service.signedIn(r)) {
                return fail("Logout");
            }
            JsonObject type = service.find("DocumentType", "DocumentTypeId", r.param("DocumentTypeId"));
            if (type == null || !text(type, "BoardId").equals(r.param("BoardId"))) {
                return fail("Please select document type");
            }
            JsonObject row;
            if (r.param("StudentDocumentId").equals("0")) {
                if (r.files.isEmpty()) {
                    return fail("Please add attachment");
                }
                row = scoped(r);
                row.addProperty("StudentDocumentId", String.valueOf(nextId(service.rows("Document"), "StudentDocumentId")));
                row.addProperty("AddedOn", now());
                service.rows("Document").add(row);
            } else {
                row = null;
                for (JsonObject document : service.select("Document", r, "BoardId", "ParentId", "StudentId")) {
                    if (text(document, "StudentDocumentId").equals(r.param("StudentDocumentId"))) {
                        row = document;
                    }
                }
                if (row == null) {
                    return fail("Not Found");
                }
            }
            row.addProperty("DocumentTypeId", text(type, "DocumentTypeId"));
            row.addProperty("DocumentType", text(type, "DocumentType"));
            row.addProperty("Description", field(r, "Description"));
            for (File file : r.files.values()) {
                row.addProperty("Attachment", service.keep(file));
            }
            row.addProperty("ModifyDateTime", now());
            return message(ok(null), "Document uploaded successfully");
        });

        // Type "Pending" or "Answered", as each message carries it.
        service.method("GetParentMessageToSchools", r -> {
            if (!service.signedIn(r)) {
                return fail("Logout");
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject row : service.select("MessageToSchool", r, "BoardId", "ParentId", "StudentId")) {
                if (text(row, "Type").equals(r.param("Type"))) {
                    rows.add(row);
                }
            }
            return SchoolService.page(rows, inclusive(r), "Date");
        });

        service.method("MessageToSchool.aspx", r -> {
            if (!service.signedIn(r)) {
                return fail("Logout");
            }
            if (field(r, "MessageFor").isEmpty() || field(r, "Subject").isEmpty() || field(r, "Description").isEmpty()) {
                return fail("Please enter message for, subject and description");
            }
            List<JsonObject> rows = service.rows("MessageToSchool");
            int id = nextId(rows, "ParentQueryId");
            JsonObject row = scoped(r);
            row.addProperty("ParentQueryId", String.valueOf(id));
            row.addProperty("Token", "Q" + id);
            row.addProperty("Date", now());
            row.addProperty("MessageFor", field(r, "MessageFor"));
            row.addProperty("Subject", field(r, "Subject"));
            row.addProperty("Description", field(r, "Description"));
            JsonArray attachments = new JsonArray();
            for (File file : r.files.values()) {
                String url = service.keep(file);
                String name = url.substring(url.lastIndexOf('/') + 1);
                JsonObject attachment = new JsonObject();
                attachment.addProperty("FileName", name);
                attachment.addProperty("FileType", name.substring(name.lastIndexOf('.') + 1));
                attachment.addProperty("FilePath", name);
                attachments.add(attachment);
            }
            row.add("Attachment", attachments);
            row.addProperty("AttachmentPath", service.fileUrl(""));
            for (String key : new String[]{"RepliedBy", "RepliedOn", "RepliedSubject", "RepliedDescription"}) {
                row.addProperty(key, "");
            }
            row.add("RepliedAttachment", new JsonArray());
            row.addProperty("Type", "Pending");
            row.addProperty("ModifyDateTime", now());
            rows.add(row);
            return message(ok(null), "Message sent successfully");
        });

        // The board's admins changed since LastModifyDateTime, and in DeleteResult those removed since.
        service.method("GetAdmin", r -> {
            String since = inclusive(r).param("LastModifyDateTime");
            List<JsonObject> changed = new ArrayList<>();
            List<JsonObject> deleted = new ArrayList<>();
            for (JsonObject row : service.select("Admin", r, "BoardId")) {
                if (text(row, "ModifyDateTime").compareTo(since) > 0) {
                    (row.has("Deleted") && row.get("Deleted").getAsBoolean() ? deleted : changed).add(row);
                }
            }
            changed.sort((a, b) -> Integer.compare(Integer.parseInt(text(a, "SortNumber")), Integer.parseInt(text(b, "SortNumber"))));
            JsonObject reply = ok(array(changed));
            reply.add("DeleteResult", array(deleted));
            return reply;
        });
    }

    /** The forms reached from the sign-in screen: the admission enquiry and the forgotten password. */
    private static void registerBeforeSignIn(SchoolService service) {
        // Stored as the signed-in request is, with the address's pincode, city and state; it belongs to no
        // parent or child, so it has no ParentId or StudentId and every list of its board shows it.
        service.method("SendAdmissionrequestWithoutLogin", r -> {
            JsonObject reply = service.methods.get("ParentSendAdmissionrequest").handle(r);
            if (reply.get("Success").getAsBoolean()) {
                List<JsonObject> rows = service.rows("AdmissionRequest");
                JsonObject row = rows.get(rows.size() - 1);
                row.remove("ParentId");
                row.remove("StudentId");
            }
            return reply;
        });

        // The parent whose GR number and mobile number are both on record, on one of the boards asked about.
        service.method("ParentForgotPassword", r -> {
            List<String> boards = java.util.Arrays.asList(r.param("BoardId").split(","));
            for (JsonObject parent : service.rows("Parent")) {
                if (text(parent, "GrNo").equalsIgnoreCase(r.param("GrNo")) && text(parent, "MobileNumber").equals(r.param("UserName"))
                        && boards.contains(text(parent, "BoardId"))) {
                    return message(ok(null), "Your password has been sent to your registered mobile number");
                }
            }
            return fail("GR number and mobile number do not match");
        });
    }

    // ---- helpers -------------------------------------------------------------------------------

    /**
     * The sync stamps have whole seconds, so a row changed in the same second as the last sync
     * may not have been sent with it: the changes asked for start one second before the stamp.
     */
    private static SchoolService.Request inclusive(SchoolService.Request r) {
        String since = r.param("LastModifyDateTime");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        try {
            SchoolService.Request copy = new SchoolService.Request();
            copy.params.putAll(r.params);
            copy.params.put("LastModifyDateTime", format.format(new java.util.Date(format.parse(since).getTime() - 1000)));
            return copy;
        } catch (java.text.ParseException e) {
            return r;
        }
    }

    /** Rows of the "Pending" type, or for "Answered" the rows of any other status. */
    private static List<JsonObject> ofType(List<JsonObject> rows, String key, String type) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : rows) {
            if (text(row, key).equals("Pending") == type.equals("Pending")) {
                found.add(row);
            }
        }
        return found;
    }

    /** A new row holding the request's board, parent and student. */
    private static JsonObject scoped(SchoolService.Request r) {
        JsonObject row = new JsonObject();
        for (String key : new String[]{"BoardId", "ParentId", "StudentId"}) {
            row.addProperty(key, r.param(key));
        }
        return row;
    }

    private static int nextId(List<JsonObject> rows, String key) {
        int max = 0;
        for (JsonObject row : rows) {
            max = Math.max(max, Integer.parseInt(text(row, key)));
        }
        return max + 1;
    }

    /** The non-blank parts, trimmed, with the separator between them. */
    private static String join(String separator, String... parts) {
        StringBuilder joined = new StringBuilder();
        for (String part : parts) {
            if (!part.trim().isEmpty()) {
                joined.append(joined.length() > 0 ? separator : "").append(part.trim());
            }
        }
        return joined.toString();
    }

    /**
     * A text field of the upload pages. The app sends it URL-encoded, both in the query and as a
     * multipart field; the field (which the parser keeps last) is decoded here.
     */
    private static String field(SchoolService.Request r, String key) throws Exception {
        return URLDecoder.decode(r.param(key), "UTF-8").trim();
    }

    private static JsonObject message(JsonObject reply, String message) {
        reply.addProperty("Message", message);
        return reply;
    }
}
