/*
 * Stand-in for the app's HTTP server: (to be written).
 */
package stubserver;

final class NewsApi {
    private NewsApi() {
    }

    static void register(StubServer s) {
    }
}
