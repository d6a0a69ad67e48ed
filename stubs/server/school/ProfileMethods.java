package school;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static school.SchoolService.array;
import static school.SchoolService.fail;
import static school.SchoolService.ok;
import static school.SchoolService.text;

/**
 * Stand-in service methods for the child's and parent's profiles, self transport and password,
 * and the look-ups their forms use (classes, religions and cast categories, casts, cities,
 * pincodes; the admission forms use them too).
 */
final class ProfileMethods {

    private ProfileMethods() {
    }

    static void register(SchoolService service) {
        // The child's profile (one object) with the stamp of its school transport.
        service.method("StudentProfile", r -> {
            if (!service.signedIn(r)) {
                return fail("Logout");
            }
            JsonObject profile = one(service, "StudentProfile", r);
            if (profile == null) {
                return fail("Not Found");
            }
            JsonObject reply = ok(profile.deepCopy());
            reply.addProperty("StudentVehicleSyncDateTime", text(profile, "StudentVehicleSyncDateTime"));
            return reply;
        });

        // The child's self transport (one object), "Not Found" when the parent brings the child.
        service.method("GetParentSelfTransports", r -> {
            if (!service.signedIn(r)) {
                return fail("Logout");
            }
            JsonObject transport = one(service, "SelfTransport", r);
            if (transport == null) {
                return fail("Not Found");
            }
            JsonObject reply = ok(transport.deepCopy());
            reply.addProperty("StudentVehicleSyncDateTime", text(transport, "StudentVehicleSyncDateTime"));
            return reply;
        });

        service.method("GetVehicleTypes", r -> ok(array(service.select("VehicleType", r, "BoardId"))));

        // The parent's profile (one object per parent, whichever child is chosen).
        service.method("ParentProfile", r -> {
            if (!service.signedIn(r)) {
                return fail("Logout");
            }
            List<JsonObject> found = service.select("ParentProfile", r, "BoardId", "ParentId");
            return found.isEmpty() ? fail("Not Found") : ok(found.get(0).deepCopy());
        });

        service.method("ParentChangePassword", r -> {
            List<JsonObject> found = service.select("Parent", r, "BoardId", "ParentId");
            if (r.param("ParentId").isEmpty() || found.isEmpty()) {
                return fail("Not Found");
            }
            found.get(0).addProperty("Password", r.param("NewPassword"));
            return message(ok(null), "Password changed successfully");
        });

        // ---- upload pages (multipart; the app URL-encodes most text values) ----

        service.method("StudentProfilePhoto.aspx", r -> {
            if (!service.signedIn(r)) {
                return fail("Logout");
            }
            JsonObject profile = one(service, "StudentProfile", r);
            File photo = firstFile(r);
            if (profile == null || photo == null) {
                return fail("Please select a photo");
            }
            String url = service.keep(photo);
            profile.addProperty("StudentPhoto", url);
            touch(profile);
            JsonObject student = one(service, "Student", r);
            if (student != null) {
                student.addProperty("StudentPhoto", url);
            }
            return message(ok(null), "Photo uploaded successfully");
        });

        service.method("StudentProfile.aspx", r -> {
            if (!service.signedIn(r)) {
                return fail("Logout");
            }
            JsonObject profile = one(service, "StudentProfile", r);
            if (profile == null) {
                return fail("Not Found");
            }
            copy(r, profile, "DOB", "StudentDateOfBirth", "Gender", "StudentGender", "BloodGroup", "StudentBloodGroup",
                    "Address1", "Address1", "Address2", "Address2", "Landmark", "Landmark", "City", "CityName",
                    "State", "StateName", "Country", "CountryName", "Pincode", "Pincode",
                    "AdharCardNumber", "AdharCardNumber", "PanCardNumber", "PanCardNumber",
                    "BankAccountNumber", "BankAccountNumber", "BankName", "BankName", "Cast", "Cast",
                    "Height", "StudentHeight", "CMFEET", "StudentHeightCMFEET", "Weight", "StudentWeight", "Food", "StudentFood");
            profile.addProperty("StudentDateOfBirth", isoDate(text(profile, "StudentDateOfBirth")));
            religionAndCategory(service, r, profile);
            touch(profile);
            return message(ok(null), "Profile updated successfully");
        });

        service.method("ParentProfilePhoto.aspx", r -> {
            if (!service.signedIn(r)) {
                return fail("Logout");
            }
            List<JsonObject> found = service.select("ParentProfile", r, "BoardId", "ParentId");
            File photo = firstFile(r);
            if (found.isEmpty() || photo == null) {
                return fail("Please select a photo");
            }
            found.get(0).addProperty("ParentPhoto", service.keep(photo));
            touch(found.get(0));
            return message(ok(null), "Photo uploaded successfully");
        });

        service.method("ParentProfile.aspx", r -> {
            if (!service.signedIn(r)) {
                return fail("Logout");
            }
            List<JsonObject> found = service.select("ParentProfile", r, "BoardId", "ParentId");
            if (found.isEmpty()) {
                return fail("Not Found");
            }
            JsonObject profile = found.get(0);
            copy(r, profile, "Salutation", "ParentSalutation", "FirstName", "ParentFirstName", "MiddleName", "ParentMiddleName",
                    "LastName", "ParentLastName", "DOB", "ParentDateOfBirth", "AnniversaryDate", "ParentAnniversaryDate",
                    "Gender", "ParentGender", "BloodGroup", "ParentBloodGroup",
                    "Address1", "Address1", "Address2", "Address2", "Landmark", "Landmark", "City", "CityName",
                    "State", "StateName", "Country", "CountryName", "Pincode", "Pincode",
                    "WLAddress1", "WLAddress1", "WLAddress2", "WLAddress2", "WLLandmark", "WLLandmark", "WLCity", "WLCityName",
                    "WLState", "WLStateName", "WLCountry", "WLCountryName", "WLPincode", "WLPincode",
                    "EmailId", "ParentEmailId", "Occupation", "ParentOccupation", "Relation", "Relation",
                    "CompanyName", "CompanyName", "AdharCardNumber", "AdharCardNumber", "PanCardNumber", "PanCardNumber",
                    "BankAccountNumber", "BankAccountNumber", "BankName", "BankName", "NameInBank", "NameInBank",
                    "Cast", "Cast", "SameAsChildForCast", "SameAsChildForCast", "SameAsChildForAddress", "SameAsChildForAddress",
                    "AdditionalContactNumber", "ParentAdditionalContactNumber");
            profile.addProperty("ParentDateOfBirth", isoDate(text(profile, "ParentDateOfBirth")));
            profile.addProperty("ParentAnniversaryDate", isoDate(text(profile, "ParentAnniversaryDate")));
            religionAndCategory(service, r, profile);
            touch(profile);
            return message(ok(null), "Profile updated successfully");
        });

        // Adds or replaces the child's self transport; its stamp then outranks the school transport's.
        service.method("StudentSelfTransport.aspx", r -> {
            if (!service.signedIn(r)) {
                return fail("Logout");
            }
            List<JsonObject> types = service.select("VehicleType", r, "BoardId", "VehicleTypeId");
            if (r.param("VehicleTypeId").isEmpty() || types.isEmpty()) {
                return fail("Please select vehicle type");
            }
            JsonObject transport = one(service, "SelfTransport", r);
            if (transport == null) {
                transport = new JsonObject();
                for (String key : new String[] {"BoardId", "ParentId", "StudentId"}) {
                    transport.addProperty(key, r.param(key));
                }
                transport.addProperty("DriverPhoto", "");
                service.rows("SelfTransport").add(transport);
            }
            copy(r, transport, "VehicleTypeId", "VehicleTypeId", "VehicleNumber", "VehicleNumber", "DriverName", "DriverName",
                    "DriverContactNumber", "DriverContactNumber", "DrivingLicenceNumber", "DrivingLicenceNumber");
            transport.addProperty("VehicleType", text(types.get(0), "VehicleType"));
            File photo = firstFile(r);
            if (photo != null) {
                transport.addProperty("DriverPhoto", service.keep(photo));
            }
            transport.addProperty("StudentVehicleSyncDateTime", new SimpleDateFormat("yyyy-MMM-dd HH:mm:ss", Locale.US).format(new Date()));
            touch(transport);
            return message(ok(null), "Self transport saved successfully");
        });

        // ---- look-ups ----

        service.method("GetClasses", r -> ok(array(service.select("Class", r, "BoardId"))));

        service.method("GetReligionCastCategory", r -> {
            JsonObject reply = ok(null);
            reply.add("ResultReligion", array(service.rows("Religion")));
            reply.add("ResultCastCategory", array(service.rows("CastCategory")));
            return reply;
        });

        service.method("GetCast", r -> ok(startingWith(service.select("Cast", r, "BoardId"), "Cast", r.param("Term"))));
        service.method("GetCity", r -> ok(startingWith(service.rows("City"), "City", r.param("Term"))));
        service.method("GetPincode", r -> ok(startingWith(service.rows("Pincode"), "Pincode", r.param("Term"))));
    }

    /** The row of the request's child (BoardId, ParentId, StudentId), or null. */
    private static JsonObject one(SchoolService service, String table, SchoolService.Request r) {
        for (JsonObject row : service.rows(table)) {
            if (text(row, "BoardId").equals(r.param("BoardId")) && text(row, "ParentId").equals(r.param("ParentId"))
                    && text(row, "StudentId").equals(r.param("StudentId"))) {
                return row;
            }
        }
        return null;
    }

    /** Rows whose key starts with the typed text (any case); nothing for an empty text. */
    private static JsonArray startingWith(List<JsonObject> rows, String key, String term) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : rows) {
            if (!term.trim().isEmpty() && text(row, key).toLowerCase(Locale.US).startsWith(term.trim().toLowerCase(Locale.US))) {
                found.add(row);
            }
        }
        return array(found);
    }

    /** Copies request fields (pairs: field, column) into the row, URL-decoded as the app encodes them. */
    private static void copy(SchoolService.Request r, JsonObject row, String... pairs) throws Exception {
        for (int i = 0; i < pairs.length; i += 2) {
            if (r.params.containsKey(pairs[i])) {
                row.addProperty(pairs[i + 1], URLDecoder.decode(r.param(pairs[i]), "UTF-8").trim());
            }
        }
    }

    /** Stores the names of the religion and cast category ids the form sent. */
    private static void religionAndCategory(SchoolService service, SchoolService.Request r, JsonObject row) {
        JsonObject religion = service.find("Religion", "ReligionId", r.param("ReligionId"));
        row.addProperty("ReligionId", religion == null ? "" : r.param("ReligionId"));
        row.addProperty("Religion", religion == null ? "" : text(religion, "Religion"));
        JsonObject category = service.find("CastCategory", "CastCategoryId", r.param("CastCategoryId"));
        row.addProperty("CastCategoryId", category == null ? "" : r.param("CastCategoryId"));
        row.addProperty("CastCategory", category == null ? "" : text(category, "CastCategory"));
    }

    /** The forms send dates as dd/MM/yyyy; the profiles hold yyyy-MM-dd. */
    private static String isoDate(String date) {
        String[] parts = date.split("/");
        return parts.length == 3 ? parts[2] + "-" + parts[1] + "-" + parts[0] : date;
    }

    private static File firstFile(SchoolService.Request r) {
        return r.files.isEmpty() ? null : r.files.values().iterator().next();
    }

    private static void touch(JsonObject row) {
        row.addProperty("ModifyDateTime", SchoolService.now());
    }

    private static JsonObject message(JsonObject reply, String message) {
        reply.addProperty("Message", message);
        return reply;
    }
}
