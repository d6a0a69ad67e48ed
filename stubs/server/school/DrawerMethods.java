package school;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static school.SchoolService.array;
import static school.SchoolService.fail;
import static school.SchoolService.ok;
import static school.SchoolService.text;

/**
 * Stand-in service methods for the calendar, events, holidays, gallery, school information and device settings.
 * Events, holidays, homework, assignments and exams are read from the tables of those names, filtered by the
 * request's board, student (or class division) and month; the gallery's albums (table Gallery) are handed out
 * photo by photo. Rows with "Deleted": true are gone: they are left out of lists and reported in the delete
 * lists of the syncs that pass LastModifyDateTime.
 */
final class DrawerMethods {

    private DrawerMethods() {
    }

    static void register(SchoolService service) {
        // The month's homework, assignments, exams, holidays and events, each list under its own key.
        service.method("GetParentCalendar", r -> {
            if (!service.signedIn(r)) {
                return fail("Logout");
            }
            JsonObject calender = new JsonObject();
            calender.add("ResultHomework", array(inMonth(service, "Homework", "HomeworkDate", r)));
            calender.add("ResultAssignment", array(inMonth(service, "Assignment", "GivenDate", r)));
            calender.add("ResultExamSchedule", array(inMonth(service, "ExamSchedule", "ExamDate", r)));
            calender.add("ResultHoliday", array(inMonth(service, "Holiday", "StudentHolidayFromDate", r)));
            calender.add("ResultEvent", array(inMonth(service, "Event", "EventStartDate", r)));
            for (String list : new String[] {"Homework", "Assignment", "ExamSchedule", "Holiday", "Event"}) {
                calender.add("ResultDelete" + list, new JsonArray());
            }
            return withWeeklyOff(service, r, ok(calender));
        });

        service.method("GetParentEvents", r -> {
            if (!service.signedIn(r)) {
                return fail("Logout");
            }
            return withWeeklyOff(service, r, ok(array(inMonth(service, "Event", "EventStartDate", r))));
        });

        service.method("GetParentEventDetails", r -> detail(service, r, "Event", "EventId"));

        // The list comes under ResultHoliday, not Result.
        service.method("GetParentHolidays", r -> {
            if (!service.signedIn(r)) {
                return fail("Logout");
            }
            JsonObject reply = ok(null);
            reply.add("ResultHoliday", array(inMonth(service, "Holiday", "StudentHolidayFromDate", r)));
            return withWeeklyOff(service, r, reply);
        });

        service.method("GetParentHolidayDetails", r -> detail(service, r, "Holiday", "HolidayId"));

        // One row per photo of the albums the student may see; DeleteResult names the photos of albums removed
        // since LastModifyDateTime (refresh only).
        service.method("GetParentGalleries", r -> {
            if (!service.signedIn(r)) {
                return fail("Logout");
            }
            List<JsonObject> photos = new ArrayList<>();
            List<JsonObject> deleted = new ArrayList<>();
            for (JsonObject album : service.select("Gallery", r, "BoardId", "ParentId", "StudentId")) {
                boolean gone = album.has("Deleted") && album.get("Deleted").getAsBoolean();
                if (gone && r.param("KeyCode").equals("Up") && text(album, "ModifyDateTime").compareTo(r.param("LastModifyDateTime")) > 0) {
                    deleted.addAll(photos(album));
                } else if (!gone) {
                    photos.addAll(photos(album));
                }
            }
            JsonObject reply = SchoolService.page(photos, r, "GalleryDate");
            reply.add("DeleteResult", array(deleted));
            return reply;
        });

        service.method("GetParentGalleryDetails", r -> detail(service, r, "Gallery", "GalleryId"));

        // The school's card and its information pages changed since LastModifyDateTime (no GUId: it is also
        // asked before sign-in).
        service.method("SchoolInformation", r -> {
            JsonObject school = service.find("SchoolDetail", "BoardId", r.param("BoardId"));
            if (school == null) {
                return fail("Not Found");
            }
            String since = r.param("LastModifyDateTime");
            List<JsonObject> changed = new ArrayList<>();
            List<JsonObject> deleted = new ArrayList<>();
            for (JsonObject page : service.select("SchoolInformation", r, "BoardId")) {
                if (text(page, "ModifyDateTime").compareTo(since) > 0) {
                    (page.has("Deleted") && page.get("Deleted").getAsBoolean() ? deleted : changed).add(page);
                }
            }
            JsonObject reply = ok(null);
            reply.add("ResultSchoolDetails", school.deepCopy());
            reply.add("ResultSchoolInformation", array(changed));
            reply.add("ResultDeleteSchoolInformation", array(deleted));
            return reply;
        });
    }

    /** The rows of a table the request's student may see whose date falls in the request's Month and Year. */
    static List<JsonObject> inMonth(SchoolService service, String table, String dateKey, SchoolService.Request r) {
        String month = String.format("%s-%02d-", r.param("Year"), Integer.parseInt(r.param("Month")));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : service.select(table, r, "BoardId", "ParentId", "StudentId", "ClassDivisionId")) {
            if (text(row, dateKey).startsWith(month) && !(row.has("Deleted") && row.get("Deleted").getAsBoolean())) {
                found.add(row);
            }
        }
        found.sort((a, b) -> text(a, dateKey).compareTo(text(b, dateKey)));
        return found;
    }

    /** One detail row by its id, if the request's student may see it. */
    static JsonObject detail(SchoolService service, SchoolService.Request r, String table, String idKey) throws Exception {
        if (!service.signedIn(r)) {
            return fail("Logout");
        }
        for (JsonObject row : service.select(table, r, "BoardId", "ParentId", "StudentId", idKey)) {
            if (!(row.has("Deleted") && row.get("Deleted").getAsBoolean())) {
                return ok(row.deepCopy());
            }
        }
        return fail("Not Found");
    }

    /** Adds the student's weekly offs (the Student row's WeeklyOff list). */
    static JsonObject withWeeklyOff(SchoolService service, SchoolService.Request r, JsonObject reply) {
        JsonObject student = service.find("Student", "StudentId", r.param("StudentId"));
        JsonElement off = student == null ? null : student.get("WeeklyOff");
        reply.add("WeeklyOff", off == null ? new JsonArray() : off.deepCopy());
        return reply;
    }

    /** The album's photos as the gallery list gives them: one row per attachment. */
    static List<JsonObject> photos(JsonObject album) {
        List<JsonObject> photos = new ArrayList<>();
        int i = 0;
        for (JsonElement file : album.getAsJsonArray("Attachment")) {
            JsonObject photo = new JsonObject();
            photo.addProperty("GalleryId", Integer.parseInt(text(album, "GalleryId")));
            photo.addProperty("GalleryDate", text(album, "GalleryDate"));
            photo.addProperty("Description", text(album, "Description"));
            photo.addProperty("AttachmentId", text(album, "GalleryId") + "-" + (++i));
            photo.addProperty("Attachment", text(file.getAsJsonObject(), "FileName"));
            photo.addProperty("AttachmentPath", text(album, "AttachmentPath"));
            photo.addProperty("ModifyDateTime", text(album, "ModifyDateTime"));
            photos.add(photo);
        }
        return photos;
    }
}
