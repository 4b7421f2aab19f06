/*
 * Stand-in for the app's HTTP server: (to be written).
 */
package stubserver;

final class TicketApi {
    private TicketApi() {
    }

    static void register(StubServer s) {
    }
}
