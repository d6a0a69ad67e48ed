package school;

/**
 * Stand-in service methods for pending and paid fees, fee details, the summary and receipts.
 */
final class FeesMethods {

    private FeesMethods() {
    }

    static void register(SchoolService service) {
    }
}
