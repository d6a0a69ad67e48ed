package school;

/**
 * Stand-in service methods for the student menu's lists and details (homework, assignments, achievements, consent, teachers, leave, exams, attendance, time table, transport, food).
 */
final class StudentMenuMethods {

    private StudentMenuMethods() {
    }

    static void register(SchoolService service) {
    }
}
