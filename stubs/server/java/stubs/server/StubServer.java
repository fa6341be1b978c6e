// Stand-in for the ride-hailing backend (the app's ride server and the driver side), which cannot
// be had here: a small working HTTP + socket.io server on one loopback port, in memory.
package stubs.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;

/**
 * Starts and stops the server. One port serves the app's API (ApiService paths), Google's
 * Directions and Distance Matrix (the app's GOOGLE_BASE_URL), socket.io (/socket.io) and the
 * control API (/control/..., see {@link ControlApi}), on 127.0.0.1 only.
 *
 * <pre>
 *   StubServer server = new StubServer();
 *   int port = server.start(0);            // 0 = a free port
 *   ... base URL server.baseUrl() ...
 *   server.stop();
 * </pre>
 * Run alone: {@code main [port]} (or -Dstubs.port=...; default 8080) prints the base URL.
 */
public final class StubServer {

    public static final String HOST = "127.0.0.1";

    private SocketHub sockets;
    private int port = -1;

    /**
     * Starts on the given port (0 = a free one) with a fresh store and returns the bound port.
     *
     * @throws IllegalStateException when already started
     */
    public synchronized int start(int requestedPort) {
        if (sockets != null) {
            throw new IllegalStateException("already started on port " + port);
        }
        Store newStore = new Store();
        Router router = new Router();
        SocketHub hub = new SocketHub(HOST, requestedPort, new HttpGate(router, newStore));
        UserApi userApi = new UserApi(newStore);
        userApi.register(router);
        new GoogleApi(newStore).register(router);
        new OpenRideApi(newStore).register(router);
        new ProfileApi(newStore).register(router);
        new AccountApi(newStore, userApi).register(router);
        new PaymentApi(newStore).register(router);
        new TripScreenApi(newStore).register(router);
        new ControlApi(newStore, userApi, hub).register(router);
        new TripsApi(newStore, hub).register(router);
        new BookingApi(newStore).register(router);
        new HistoryApi(newStore).register(router);
        new SplitPaymentApi(newStore, hub).register(router);
        new InvoiceApi(newStore, hub).register(router);
        int bound = hub.start();
        newStore.setBaseUrl("http://" + HOST + ":" + bound + "/");
        this.sockets = hub;
        this.port = bound;
        return bound;
    }

    /** Stops listening and drops every connection; start may be called again. */
    public synchronized void stop() {
        if (sockets != null) {
            sockets.stop();
            sockets = null;
            port = -1;
        }
    }

    public synchronized int port() {
        return port;
    }

    /** "http://127.0.0.1:PORT/", the app's BASE_URL and GOOGLE_BASE_URL for this server. */
    public synchronized String baseUrl() {
        if (port < 0) {
            throw new IllegalStateException("not started");
        }
        return "http://" + HOST + ":" + port + "/";
    }

    /**
     * Calls the control API over HTTP, as any test or run does: POST with the JSON body, or GET
     * when the body is null; path like "settings" or "control/settings". Returns the answer's
     * text; a status other than 200 throws with that text.
     */
    public String control(String path, String jsonBody) throws IOException {
        String p = Request.trimSlashes(path);
        if (!p.startsWith("control/")) {
            p = "control/" + p;
        }
        HttpURLConnection c = (HttpURLConnection) new URL(baseUrl() + p).openConnection();
        try {
            if (jsonBody != null) {
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(jsonBody.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = c.getResponseCode();
            InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
            String text = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
            if (status != 200) {
                throw new IOException("control " + p + " answered " + status + ": " + text);
            }
            return text;
        } finally {
            c.disconnect();
        }
    }

    /** Starts on args[0], else -Dstubs.port, else 8080, prints the base URL and runs until killed. */
    public static void main(String[] args) throws InterruptedException {
        int wanted = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("stubs.port", "8080"));
        StubServer server = new StubServer();
        server.start(wanted);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("Stubs server listening on " + server.baseUrl()
                + " (API, Google directions/distance matrix, socket.io, /control/)");
        System.out.flush();
        new CountDownLatch(1).await();
    }
}
