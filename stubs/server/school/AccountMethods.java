package school;

import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static school.SchoolService.array;
import static school.SchoolService.fail;
import static school.SchoolService.ok;
import static school.SchoolService.text;

/**
 * Stand-in service methods for signing in: the one-time code sent by SMS, the parent's children
 * and the device registration that hands out the session's GUId.
 */
final class AccountMethods {

    private static final SecureRandom RANDOM = new SecureRandom();

    private AccountMethods() {
    }

    static void register(SchoolService service) {
        // Makes a code "VS" + 6 digits, keeps it, "sends" it by SMS and answers the MD5 of its digits.
        service.method("ParentLoginBoardWise", request -> {
            JsonObject parent = parent(service, request.param("MobileNumber"), request.param("BoardIds"));
            if (parent == null) {
                return fail("Mobile number is not registered");
            }
            String digits = String.format("%06d", RANDOM.nextInt(1000000));
            String code = "VS" + digits;
            service.rows("Otp").removeIf(row -> text(row, "MobileNumber").equals(request.param("MobileNumber")));
            JsonObject otp = new JsonObject();
            otp.addProperty("MobileNumber", request.param("MobileNumber"));
            otp.addProperty("Code", code);
            service.rows("Otp").add(otp);
            System.out.println("SMS from VM-SRVYOU to " + request.param("MobileNumber") + ": " + code + " is your verification code");
            JsonObject reply = ok(null);
            reply.addProperty("OTP", md5Hex(digits));
            return reply;
        });

        service.method("ParentLoginDetailsBoardWise", request -> {
            JsonObject parent = parent(service, request.param("MobileNumber"), request.param("BoardIds"));
            if (parent == null) {
                return fail("Not Found");
            }
            List<String> boards = Arrays.asList(request.param("BoardIds").split(","));
            List<JsonObject> children = new ArrayList<>();
            for (JsonObject student : service.rows("Student")) {
                if (text(student, "ParentId").equals(text(parent, "ParentId")) && boards.contains(text(student, "BoardId"))) {
                    children.add(student);
                }
            }
            return ok(array(children));
        });

        // A new GUId for each registration of a device; the earlier one for that device stops working.
        service.method("ParentDeviceRegister", request -> {
            if (service.find("Parent", "ParentId", request.param("ParentId")) == null) {
                return fail("Not Found");
            }
            service.rows("Device").removeIf(row -> text(row, "ParentId").equals(request.param("ParentId"))
                    && text(row, "DeviceToken").equals(request.param("DeviceToken")));
            JsonObject device = new JsonObject();
            device.addProperty("ParentId", request.param("ParentId"));
            device.addProperty("DeviceToken", request.param("DeviceToken"));
            device.addProperty("DeviceType", request.param("DeviceType"));
            device.addProperty("GUId", SchoolService.newId());
            service.rows("Device").add(device);
            JsonObject reply = ok(null);
            reply.addProperty("GUId", text(device, "GUId"));
            return reply;
        });
    }

    /** The parent with this mobile number on one of the boards, or null. */
    static JsonObject parent(SchoolService service, String mobile, String boardIds) {
        List<String> boards = Arrays.asList(boardIds.split(","));
        for (JsonObject parent : service.rows("Parent")) {
            if (text(parent, "MobileNumber").equals(mobile) && boards.contains(text(parent, "BoardId"))) {
                return parent;
            }
        }
        return null;
    }

    static String md5Hex(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
