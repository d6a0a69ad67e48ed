package school;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static school.SchoolService.array;
import static school.SchoolService.fail;
import static school.SchoolService.now;
import static school.SchoolService.ok;
import static school.SchoolService.text;

/**
 * Stand-in service methods for the notification feed, My Box, daily messages and their detail screens.
 *
 * Tables: Notification (every notification of a child; the daily messages are its rows of type
 * Message; IsRead and IsFavourite are "1"/"0"), Box (My Box: one row per saved item, IsDeleted "1"
 * once removed so that syncs can report it) and TeacherLeave (leaves of a class's teachers; the
 * children's own leaves are in Leave).
 */
final class NotificationMethods {

    /** My Box's module of each notification type. */
    private static final List<String> MODULES = Arrays.asList("message", "gallery", "consent", "achievement", "attendance",
            "teacherleave", "schoolevent", "studentleave", "homework", "assignment", "other");

    private NotificationMethods() {
    }

    static void register(SchoolService service) {
        // The feed: every notification of the child. IsChangeRights tells the app to fetch the profiles again.
        service.method("ParentDailyNotification", r -> {
            if (!service.signedIn(r)) {
                return fail("Logout");
            }
            JsonObject reply = SchoolService.page(service.select("Notification", r, "BoardId", "ParentId", "StudentId"), r, "NotificationDate");
            JsonObject parent = service.find("Parent", "ParentId", r.param("ParentId"));
            reply.addProperty("IsChangeRights", parent != null && text(parent, "ChangeRights").equals("1") ? 1 : 0);
            return reply;
        });

        // The Messages list: the child's notifications of type Message.
        service.method("ParentDailyMessages", r -> {
            if (!service.signedIn(r)) {
                return fail("Logout");
            }
            List<JsonObject> messages = new ArrayList<>();
            for (JsonObject row : service.select("Notification", r, "BoardId", "ParentId", "StudentId")) {
                if (text(row, "NotificationType").equalsIgnoreCase("message")) {
                    messages.add(row);
                }
            }
            return SchoolService.page(messages, r, "NotificationDate");
        });

        // The parent's children on these boards (the feed's profile sync); it clears the rights change it answers.
        service.method("ParentLoginDetailsWithParent", r -> {
            JsonObject parent = service.find("Parent", "ParentId", r.param("ParentId"));
            if (parent == null) {
                return fail("Not Found");
            }
            List<String> boards = Arrays.asList(r.param("BoardIds").split(","));
            List<JsonObject> children = new ArrayList<>();
            for (JsonObject student : service.rows("Student")) {
                if (text(student, "ParentId").equals(r.param("ParentId")) && boards.contains(text(student, "BoardId"))) {
                    children.add(student);
                }
            }
            parent.addProperty("ChangeRights", "0");
            return ok(array(children));
        });

        // My Box: Result holds the saved items, DeleteResult the ones removed (KeyCode Up: changed since
        // LastModifyDateTime, that second included, as a removal may come in the second of the last sync).
        service.method("GetParentBox", r -> {
            if (!service.signedIn(r)) {
                return fail("Logout");
            }
            boolean up = r.param("KeyCode").equals("Up");
            List<JsonObject> saved = new ArrayList<>();
            List<JsonObject> removed = new ArrayList<>();
            for (JsonObject row : service.select("Box", r, "BoardId", "ParentId", "StudentId")) {
                if (up && text(row, "ModifyDateTime").compareTo(r.param("LastModifyDateTime")) < 0) {
                    continue;
                }
                (text(row, "IsDeleted").equals("1") ? removed : saved).add(row);
            }
            JsonObject reply = up ? ok(array(saved)) : SchoolService.page(saved, r, "NotificationDate");
            if (reply.get("Success").getAsBoolean()) {
                reply.add("DeleteResult", array(up ? removed : new ArrayList<>()));
            }
            return reply;
        });

        // Marks a notification of the child read.
        service.method("ParentReadNotification", r -> {
            if (!service.signedIn(r)) {
                return fail("Logout");
            }
            JsonObject notification = notification(service, r, r.param("MessageId"), "", "");
            if (notification == null) {
                return fail("Not Found");
            }
            if (!text(notification, "IsRead").equals("1")) {
                notification.addProperty("IsRead", "1");
                notification.addProperty("ModifyDateTime", now());
            }
            return ok(null);
        });

        // Adds an item to My Box (IsFavourite=1) or removes it (0). The item is a notification (its id) or a
        // module's row (NotificationId 0, its type and id); the notification and the Box row keep the state.
        service.method("ParentFavouriteNotification", r -> {
            if (!service.signedIn(r)) {
                return fail("Logout");
            }
            String type = r.param("NotificationType");
            String detailId = r.param("NotificationDetailId");
            boolean favourite = r.param("IsFavourite").equals("1");
            if (!favourite && !r.param("IsFavourite").equals("0") || type.isEmpty()) {
                return fail("Invalid request");
            }
            JsonObject notification = notification(service, r, r.param("NotificationId"), type, detailId);
            if (notification == null && (detailId.isEmpty() || detailId.equals("0"))) {
                return fail("Not Found");
            }
            String time = now();
            if (notification != null) {
                notification.addProperty("IsFavourite", favourite ? "1" : "0");
                notification.addProperty("ModifyDateTime", time);
            }
            String notificationId = notification != null ? text(notification, "NotificationId") : r.param("NotificationId");
            JsonObject box = null;
            for (JsonObject row : service.select("Box", r, "BoardId", "ParentId", "StudentId")) {
                boolean same = detailId.isEmpty() || detailId.equals("0") ? text(row, "NotificationId").equals(notificationId)
                        : text(row, "NotificationType").equalsIgnoreCase(type) && text(row, "NotificationDetailId").equals(detailId);
                if (same) {
                    box = row;
                }
            }
            if (box == null && favourite) {
                box = new JsonObject();
                box.addProperty("FavouriteId", String.valueOf(9500 + service.rows("Box").size() + 1));
                for (String key : new String[] {"BoardId", "ParentId", "StudentId"}) {
                    box.addProperty(key, r.param(key));
                }
                service.rows("Box").add(box);
            }
            if (box != null) {
                box.addProperty("NotificationId", notificationId);
                box.addProperty("NotificationDetailId", detailId.isEmpty() ? "0" : detailId);
                box.addProperty("NotificationType", type);
                box.addProperty("Notification", notification != null ? text(notification, "Notification") : "");
                box.addProperty("NotificationDate", notification != null ? text(notification, "NotificationDate") : time);
                box.addProperty("ModuleId", String.valueOf(MODULES.indexOf(type.toLowerCase()) + 1));
                box.addProperty("IsDeleted", favourite ? "0" : "1");
                box.addProperty("ModifyDateTime", time);
            }
            return ok(null);
        });

        // One leave the detail screens show: the child's own (Leave) or one of the class's teachers (TeacherLeave),
        // with IsFavourite as the child's My Box has it.
        service.method("GetParentLeaveDetails", r -> {
            if (!service.signedIn(r)) {
                return fail("Logout");
            }
            JsonObject found = null;
            String type = "StudentLeave";
            for (JsonObject leave : service.select("Leave", r, "BoardId", "ParentId", "StudentId")) {
                if (text(leave, "LeaveId").equals(r.param("LeaveId"))) {
                    found = leave;
                }
            }
            JsonObject student = service.find("Student", "StudentId", r.param("StudentId"));
            for (JsonObject leave : service.select("TeacherLeave", r, "BoardId")) {
                if (found == null && text(leave, "LeaveId").equals(r.param("LeaveId")) && student != null
                        && text(leave, "ClassDivisionId").equals(text(student, "ClassDivisionId"))) {
                    found = leave;
                    type = "TeacherLeave";
                }
            }
            if (found == null) {
                return fail("Not Found");
            }
            JsonObject reply = found.deepCopy();
            reply.addProperty("IsFavourite", inBox(service, r, type, r.param("LeaveId")) ? "1" : "0");
            return ok(reply);
        });
    }

    /** True when the child's My Box holds the item of this type and detail id. */
    static boolean inBox(SchoolService service, SchoolService.Request r, String type, String detailId) {
        for (JsonObject box : service.select("Box", r, "BoardId", "ParentId", "StudentId")) {
            if (text(box, "NotificationType").equalsIgnoreCase(type) && text(box, "NotificationDetailId").equals(detailId)
                    && !text(box, "IsDeleted").equals("1")) {
                return true;
            }
        }
        return false;
    }

    /** The child's notification with this id, or else (id 0) the one of this type about this module row. */
    private static JsonObject notification(SchoolService service, SchoolService.Request r, String id, String type, String detailId) {
        for (JsonObject row : service.select("Notification", r, "BoardId", "ParentId", "StudentId")) {
            if (!id.isEmpty() && !id.equals("0") ? text(row, "NotificationId").equals(id)
                    : !detailId.isEmpty() && !detailId.equals("0") && text(row, "NotificationType").equalsIgnoreCase(type)
                    && text(row, "NotificationDetailId").equals(detailId)) {
                return row;
            }
        }
        return null;
    }
}
