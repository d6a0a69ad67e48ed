package school;

import com.google.gson.JsonObject;

import static school.SchoolService.fail;
import static school.SchoolService.ok;

/**
 * Stand-in service methods for the work the app does in the background: the delivery report for a
 * notification that reached the device over the chat server (SessionCheckTask).
 */
final class BackgroundMethods {

    private BackgroundMethods() {
    }

    static void register(SchoolService service) {
        // Keeps which parent's device got which chat notification, and when.
        service.method("ParentDeliveredNotification", request -> {
            if (!service.signedIn(request)) {
                return fail("Logout");
            }
            JsonObject delivered = new JsonObject();
            delivered.addProperty("BoardId", request.param("BoardId"));
            delivered.addProperty("ParentId", request.param("ParentId"));
            delivered.addProperty("MessageId", request.param("MessageId"));
            delivered.addProperty("DeliveredOn", SchoolService.now());
            service.rows("DeliveredNotification").add(delivered);
            return ok(null);
        });
    }
}
