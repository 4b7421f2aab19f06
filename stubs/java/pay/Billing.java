// Stand-in for the payment (billing) service behind Alipay and WeChat Pay, which can't be had here.
// It takes no money: every payment answers "unpaid". Only a test's own call to setPaidForTests
// makes it answer "paid"; nothing in the app, the start or any setting calls that.
package pay;

public final class Billing {
    private static volatile boolean paid;

    private Billing() {
    }

    /** Pays the order's amount; true when paid. */
    public static boolean pay(String orderNo, String amount) {
        return paid;
    }

    /** For tests only: makes every payment answer paid (true) or unpaid (false, the default). */
    public static void setPaidForTests(boolean answer) {
        paid = answer;
    }
}
