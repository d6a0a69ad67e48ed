package school;

/**
 * Stand-in service methods for the child's and parent's profiles, self transport and password.
 */
final class ProfileMethods {

    private ProfileMethods() {
    }

    static void register(SchoolService service) {
    }
}
