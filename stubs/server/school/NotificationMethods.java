package school;

/**
 * Stand-in service methods for the notification feed, My Box, daily messages and their detail screens.
 */
final class NotificationMethods {

    private NotificationMethods() {
    }

    static void register(SchoolService service) {
    }
}
