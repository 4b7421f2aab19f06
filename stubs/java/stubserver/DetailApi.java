/*
 * Stand-in for the app's HTTP server: (to be written).
 */
package stubserver;

final class DetailApi {
    private DetailApi() {
    }

    static void register(StubServer s) {
    }
}
