package school;

/**
 * Stand-in service methods for admission requests, documents, messages to school, admins, and the pre-sign-in forms.
 */
final class OtherMenuMethods {

    private OtherMenuMethods() {
    }

    static void register(SchoolService service) {
    }
}
