package school;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.net.URLDecoder;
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

    /** Leave applications, exam schedule and results, attendance, time table, transport and food. */
    private static void registerPartTwo(SchoolService service) {
        // The student's leave applications: Down pages by AddedOn, Up gives those changed since the last sync.
        service.method("GetParentLeaves", r -> {
            if (!service.signedIn(r)) {
                return fail("Logout");
            }
            List<JsonObject> leaves = service.select("Leave", r, "BoardId", "ParentId", "StudentId");
            return r.param("KeyCode").equals("Up") ? ok(array(changedSince(leaves, r))) : SchoolService.page(leaves, r, "AddedOn");
        });

        // The leave form's upload page: dates come as dd/MM/yyyy, the reason URL-encoded, and an optional picture.
        service.method("SendStudentLeaveRequest.aspx", r -> {
            if (!service.signedIn(r)) {
                return fail("Logout");
            }
            JsonObject student = service.find("Student", "StudentId", r.param("StudentId"));
            String from = isoDate(r.param("FromDate"));
            String to = isoDate(r.param("ToDate"));
            String reason = URLDecoder.decode(r.param("Reason"), "UTF-8").trim();
            if (student == null || !text(student, "ParentId").equals(r.param("ParentId")) || from == null || to == null || reason.isEmpty()) {
                return fail("Please send the dates and the reason");
            }
            JsonObject leave = new JsonObject();
            leave.addProperty("LeaveId", String.valueOf(900 + service.rows("Leave").size() + 1));
            for (String key : new String[] {"BoardId", "ParentId", "StudentId"}) {
                leave.addProperty(key, r.param(key));
            }
            leave.addProperty("LeaveFromDate", from);
            leave.addProperty("LeaveToDate", to);
            leave.addProperty("LeaveReason", reason);
            leave.addProperty("LeaveStatus", "Pending");
            leave.addProperty("AddedOn", SchoolService.now());
            leave.addProperty("Remark", "");
            leave.addProperty("ClassName", text(student, "ClassName"));
            leave.addProperty("SectionName", text(student, "SectionName"));
            JsonArray attachments = new JsonArray();
            for (File file : r.files.values()) {
                String url = service.keep(file);
                JsonObject attachment = new JsonObject();
                attachment.addProperty("FileName", url.substring(url.lastIndexOf('/') + 1));
                attachment.addProperty("FileType", file.getName().substring(file.getName().lastIndexOf('.') + 1));
                attachments.add(attachment);
            }
            leave.add("Attachment", attachments);
            leave.addProperty("AttachmentPath", service.fileUrl(""));
            leave.addProperty("IsFavourite", "false");
            leave.addProperty("ApprovedRejectedBy", "");
            leave.addProperty("ApprovedRejectedOn", "");
            leave.addProperty("ModifyDateTime", SchoolService.now());
            service.rows("Leave").add(leave);
            JsonObject reply = ok(null);
            reply.addProperty("Message", "Leave application sent");
            return reply;
        });

        // Every exam of the class with its subjects; the app replaces its whole copy with the reply.
        service.method("GetParentExamSchedule", r -> {
            if (!service.signedIn(r)) {
                return fail("Logout");
            }
            JsonObject reply = ok(null);
            reply.add("ResultExamSchedule", array(service.select("ExamSchedule", r, "BoardId", "ClassDivisionId")));
            reply.add("ResultDeleteExamSchedule", new JsonArray());
            return reply;
        });

        // The student's exam results (subjects with marks and grades) changed since the last sync.
        service.method("GetParentResult", r -> {
            if (!service.signedIn(r)) {
                return fail("Logout");
            }
            JsonObject reply = ok(array(changedSince(service.select("ExamResult", r, "BoardId", "StudentId"), r)));
            reply.add("DeleteResult", new JsonArray());
            return reply;
        });

        // One month of attendance: the days not present, every working day, the month and year totals,
        // the month's holidays and the weekly offs.
        service.method("GetParentAttendance", r -> {
            if (!service.signedIn(r)) {
                return fail("Logout");
            }
            String month = String.format("%02d", Integer.parseInt(r.param("Month")));
            JsonArray absences = new JsonArray();
            JsonArray dates = new JsonArray();
            int[] monthTotals = new int[5];
            int[] yearTotals = new int[5];
            for (JsonObject day : service.select("Attendance", r, "BoardId", "StudentId")) {
                String[] date = text(day, "Date").split("/");
                if (!date[2].equals(r.param("Year"))) {
                    continue;
                }
                count(yearTotals, text(day, "Status"));
                if (date[1].equals(month)) {
                    count(monthTotals, text(day, "Status"));
                    JsonObject working = new JsonObject();
                    working.addProperty("Date", text(day, "Date"));
                    dates.add(working);
                    if (!text(day, "Status").equals("Present")) {
                        absences.add(day.deepCopy());
                    }
                }
            }
            List<JsonObject> holidays = new ArrayList<>();
            for (JsonObject holiday : service.select("Holiday", r, "BoardId")) {
                if (text(holiday, "StudentHolidayFromDate").startsWith(r.param("Year") + "-" + month)) {
                    holidays.add(holiday);
                }
            }
            JsonObject reply = ok(absences);
            reply.add("DatesData", dates);
            reply.add("DeleteResult", new JsonArray());
            String[] names = {"WorkingDays", "PresentDays", "AbsentDays", "LateDays", "LeaveDays"};
            JsonObject monthDays = new JsonObject();
            for (int i = 0; i < names.length; i++) {
                reply.addProperty("Year" + names[i], String.valueOf(yearTotals[i]));
                // The app's model spells this one key TotalWotkingDays.
                monthDays.addProperty(i == 0 ? "TotalWotkingDays" : "Total" + names[i], String.valueOf(monthTotals[i]));
            }
            reply.add("MonthWorkingDays", monthDays);
            reply.add("ResultHoliday", array(holidays));
            reply.add("ResultDeleteHoliday", new JsonArray());
            reply.add("WeeklyOff", weeklyOff(service, r));
            return reply;
        });

        // The class's week: one list per weekday of {Day, TimeSlot, Subject, Teacher} in period order.
        service.method("GetParentTimeTable", r -> {
            if (!service.signedIn(r)) {
                return fail("Logout");
            }
            List<JsonObject> periods = service.select("TimeTable", r, "BoardId", "ClassDivisionId");
            periods.sort((a, b) -> Integer.compare(a.get("Period").getAsInt(), b.get("Period").getAsInt()));
            JsonObject reply = ok(null);
            for (String day : new String[] {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"}) {
                JsonArray list = new JsonArray();
                for (JsonObject period : periods) {
                    if (text(period, "Day").equals(day)) {
                        JsonObject entry = new JsonObject();
                        for (String key : new String[] {"Day", "TimeSlot", "Subject", "Teacher"}) {
                            entry.addProperty(key, text(period, key));
                        }
                        list.add(entry);
                    }
                }
                reply.add("Result" + day, list);
            }
            return reply;
        });

        // The vehicles the student rides, with their pick-up and drop points, changed since the last sync.
        service.method("GetParentTransports", r -> {
            if (!service.signedIn(r)) {
                return fail("Logout");
            }
            return ok(array(changedSince(service.select("Transport", r, "BoardId", "StudentId"), r)));
        });

        // The board's menu for one month, with the weekly offs.
        service.method("GetParentFoods", r -> {
            if (!service.signedIn(r)) {
                return fail("Logout");
            }
            String month = r.param("Year") + "-" + String.format("%02d", Integer.parseInt(r.param("Month"))) + "-";
            List<JsonObject> foods = new ArrayList<>();
            for (JsonObject food : service.select("Food", r, "BoardId")) {
                if (text(food, "FoodDate").startsWith(month)) {
                    foods.add(food);
                }
            }
            JsonObject reply = ok(null);
            reply.add("ResultFood", array(foods));
            reply.add("WeeklyOff", weeklyOff(service, r));
            return reply;
        });
    }

    /** Rows changed at or after the request's LastModifyDateTime (the same second as a sync included). */
    private static List<JsonObject> changedSince(List<JsonObject> rows, SchoolService.Request r) {
        List<JsonObject> changed = new ArrayList<>();
        for (JsonObject row : rows) {
            if (text(row, "ModifyDateTime").compareTo(r.param("LastModifyDateTime")) >= 0) {
                changed.add(row);
            }
        }
        return changed;
    }

    /** dd/MM/yyyy as yyyy-MM-dd, or null. */
    private static String isoDate(String date) {
        String[] parts = date.split("/");
        return parts.length == 3 && date.matches("\\d{2}/\\d{2}/\\d{4}") ? parts[2] + "-" + parts[1] + "-" + parts[0] : null;
    }

    private static void count(int[] totals, String status) {
        totals[0]++;
        int i = status.equals("Absent") ? 2 : status.equals("Late") ? 3 : status.equals("Leave") ? 4 : 1;
        totals[i]++;
    }

    /** The student's weekly days off (day names), as the school keeps them with the student. */
    private static JsonArray weeklyOff(SchoolService service, SchoolService.Request r) {
        JsonObject student = service.find("Student", "StudentId", r.param("StudentId"));
        return student != null && student.has("WeeklyOff") ? student.getAsJsonArray("WeeklyOff").deepCopy() : new JsonArray();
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
     * IsFavourite is the child's My Box mark, from the Box rows ParentFavouriteNotification keeps.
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
        result.addProperty("IsFavourite", NotificationMethods.inBox(service, r, table, r.param(idKey)) ? "1" : "0");
        return ok(result);
    }
}
