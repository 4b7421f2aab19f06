/*
 * Stand-in for the app's HTTP server: (to be written).
 */
package stubserver;

final class TrainApi {
    private TrainApi() {
    }

    static void register(StubServer s) {
    }
}
