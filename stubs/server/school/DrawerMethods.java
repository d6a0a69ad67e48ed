package school;

/**
 * Stand-in service methods for the calendar, events, holidays, gallery, school information and device settings.
 */
final class DrawerMethods {

    private DrawerMethods() {
    }

    static void register(SchoolService service) {
    }
}
