package school;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static school.SchoolService.array;
import static school.SchoolService.fail;
import static school.SchoolService.ok;
import static school.SchoolService.text;

/**
 * Stand-in service methods for the student menu's lists and details (homework, assignments, achievements, consent, teachers, leave, exams, attendance, time table, transport, food).
 */
final class StudentMenuMethods {

    private StudentMenuMethods() {
    }

    static void register(SchoolService service) {
        registerPartOne(service);
        registerPartTwo(service);
    }

    /** Homework, assignments, achievements and their achievers, consents and the answers to them, subject teachers. */
    private static void registerPartOne(SchoolService service) {
        // Homework and assignments are given to the child's class; the lists page by KeyCode Down and sync by KeyCode Up.
        service.method("GetParentHomeworks", r -> childList(service, r, "Homework", "HomeworkDate"));
        service.method("GetParentAssignments", r -> childList(service, r, "Assignment", "AddedOn"));
        service.method("GetParentHomeworkDetails", r -> detail(service, r, "Homework", "HomeworkId"));
        service.method("GetParentAssignmentDetails", r -> detail(service, r, "Assignment", "AssignmentId"));

        // Achievements and consents belong to the child.
        service.method("GetParentAchievements", r -> childList(service, r, "Achievement", "AddedOn"));
        service.method("GetParentConsents", r -> childList(service, r, "Consent", "AddedOn"));
        service.method("GetParentAchievementDetails", r -> detail(service, r, "Achievement", "AchievementId"));
        service.method("GetParentConsentDetails", r -> detail(service, r, "Consent", "ConsentId"));

        // Everyone named in one of the child's achievements: teachers (T), groups (G), and students with their class (StartText "5 A").
        service.method("GetParentAchievers", r -> {
            JsonObject reply = detail(service, r, "Achievement", "AchievementId");
            if (!reply.get("Success").getAsBoolean()) {
                return reply;
            }
            List<JsonObject> achievers = new ArrayList<>();
            for (JsonObject row : service.rows("Achiever")) {
                if (text(row, "AchievementId").equals(r.param("AchievementId"))) {
                    achievers.add(row);
                }
            }
            achievers.sort((a, b) -> Integer.compare(Integer.parseInt(text(a, "SortOrder")), Integer.parseInt(text(b, "SortOrder"))));
            return ok(array(achievers));
        });

        // Answer: the chosen option values, comma separated. Count keeps one number per option, in the
        // order of Options; a changed answer moves the child's vote from the old options to the new.
        service.method("SendParentConsentAnswer", r -> {
            JsonObject reply = detail(service, r, "Consent", "ConsentId");
            if (!reply.get("Success").getAsBoolean()) {
                return reply;
            }
            JsonObject consent = service.find("Consent", "ConsentId", r.param("ConsentId"));
            String today = SchoolService.today();
            if (today.compareTo(text(consent, "StartDate")) < 0 || today.compareTo(text(consent, "EndDate")) > 0) {
                return fail("This consent is closed");
            }
            JsonArray options = consent.getAsJsonArray("Options");
            List<String> answer = r.param("Answer").isEmpty() ? new ArrayList<>() : Arrays.asList(r.param("Answer").split(","));
            int max = text(consent, "IsOptionRadio").equals("1") ? 1 : Integer.parseInt(text(consent, "MaxOptions"));
            if (answer.isEmpty() || answer.size() > max) {
                return fail("Please select an answer");
            }
            int[] counts = new int[options.size()];
            String[] stored = text(consent, "Count").split(",");
            for (int i = 0; i < counts.length && i < stored.length; i++) {
                counts[i] = stored[i].trim().isEmpty() ? 0 : Integer.parseInt(stored[i].trim());
            }
            List<String> before = new ArrayList<>();
            for (JsonElement chosen : consent.getAsJsonArray("ConsentAnswerOptions")) {
                before.add(text(chosen.getAsJsonObject(), "Value"));
            }
            JsonArray chosen = new JsonArray();
            for (int i = 0; i < counts.length; i++) {
                String value = text(options.get(i).getAsJsonObject(), "Value");
                if (consent.get("IsAnswer").getAsBoolean() && before.contains(value)) {
                    counts[i]--;
                }
                if (answer.contains(value)) {
                    counts[i]++;
                    chosen.add(options.get(i).deepCopy());
                }
            }
            if (chosen.size() != answer.size()) {
                return fail("Please select an answer");
            }
            StringBuilder count = new StringBuilder();
            for (int i = 0; i < counts.length; i++) {
                count.append(i == 0 ? "" : ",").append(counts[i]);
            }
            consent.addProperty("Count", count.toString());
            consent.addProperty("IsAnswer", true);
            consent.add("ConsentAnswerOptions", chosen);
            consent.addProperty("ModifyDateTime", SchoolService.now());
            JsonObject saved = ok(null);
            saved.addProperty("Message", "Your answer has been saved");
            return saved;
        });

        // The class's subject teachers; DeleteResult lists those taken off the class since LastModifyDateTime.
        service.method("GetParentSubjectTeachers", r -> {
            if (!service.signedIn(r)) {
                return fail("Logout");
            }
            JsonObject child = child(service, r);
            if (child == null) {
                return fail("Access Denied");
            }
            List<JsonObject> current = new ArrayList<>();
            List<JsonObject> removed = new ArrayList<>();
            for (JsonObject row : service.rows("SubjectTeacher")) {
                if (!belongs(row, child)) {
                    continue;
                }
                if (!text(row, "IsDeleted").equals("1")) {
                    current.add(row);
                } else if (r.param("KeyCode").equals("Up") && text(row, "ModifyDateTime").compareTo(r.param("LastModifyDateTime")) > 0) {
                    removed.add(row);
                }
            }
            JsonObject reply = SchoolService.page(current, r, "TeacherName");
            if (reply.get("Success").getAsBoolean()) {
                reply.add("DeleteResult", array(removed));
            }
            return reply;
        });
    }

    private static void registerPartTwo(SchoolService service) {
    }

    /** The parent's child the request names (StudentId of ParentId on BoardId), or null. */
    static JsonObject child(SchoolService service, SchoolService.Request r) {
        JsonObject student = service.find("Student", "StudentId", r.param("StudentId"));
        if (student == null || !text(student, "ParentId").equals(r.param("ParentId")) || !text(student, "BoardId").equals(r.param("BoardId"))) {
            return null;
        }
        return student;
    }

    /** True when the row belongs to the child: its class's rows, or the child's own. */
    static boolean belongs(JsonObject row, JsonObject child) {
        return text(row, "BoardId").equals(text(child, "BoardId"))
                && (row.has("StudentId") ? text(row, "StudentId").equals(text(child, "StudentId"))
                : text(row, "ClassDivisionId").equals(text(child, "ClassDivisionId")));
    }

    /** A list method: the rows of the table that belong to the request's child, paged or synced. */
    static JsonObject childList(SchoolService service, SchoolService.Request r, String table, String orderKey) {
        if (!service.signedIn(r)) {
            return fail("Logout");
        }
        JsonObject child = child(service, r);
        if (child == null) {
            return fail("Access Denied");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : service.rows(table)) {
            if (belongs(row, child)) {
                rows.add(row);
            }
        }
        return SchoolService.page(rows, r, orderKey);
    }

    /**
     * A detail method: the row of the table whose idKey is the request's, if it belongs to the child.
     * IsFavourite is the parent's My Box mark, from the Favourite rows ParentFavouriteNotification keeps.
     */
    static JsonObject detail(SchoolService service, SchoolService.Request r, String table, String idKey) {
        if (!service.signedIn(r)) {
            return fail("Logout");
        }
        JsonObject child = child(service, r);
        if (child == null) {
            return fail("Access Denied");
        }
        JsonObject row = service.find(table, idKey, r.param(idKey));
        if (row == null || !belongs(row, child)) {
            return fail("Not Found");
        }
        JsonObject result = row.deepCopy();
        result.addProperty("IsFavourite", "0");
        for (JsonObject favourite : service.rows("Favourite")) {
            if (text(favourite, "ParentId").equals(r.param("ParentId")) && text(favourite, "StudentId").equals(r.param("StudentId"))
                    && text(favourite, "NotificationDetailId").equals(r.param(idKey)) && text(favourite, "NotificationType").equalsIgnoreCase(table)) {
                result.addProperty("IsFavourite", text(favourite, "IsFavourite"));
            }
        }
        return ok(result);
    }
}
