// Stand-in for the ride-hailing backend, which cannot be had here: its socket.io side, on the
// same port as the HTTP API.
package stubs.server;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import io.netty.channel.ChannelFuture;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * A real socket.io server (netty-socketio 2.x: Socket.IO v5 / Engine.IO 4, as the app's
 * socket.io-client 2.1.0 speaks) whose Netty pipeline also carries the HTTP API through
 * {@link HttpGate}. Events go to every connected client.
 */
public final class SocketHub {

    private final SocketIOServer io;
    private final HttpGate gate;
    private ChannelFuture bound;

    SocketHub(String host, int port, HttpGate gate) {
        this.gate = gate;
        Configuration config = new Configuration();
        config.setHostname(host);
        config.setPort(port);
        config.setMaxHttpContentLength(32 * 1024 * 1024);
        config.setMaxFramePayloadLength(1024 * 1024);
        // The HTTP API answers other paths itself (HttpGate sits before socket.io's handlers).
        config.setAllowCustomRequests(false);
        config.getSocketConfig().setReuseAddress(true);
        config.setBossThreads(1);
        config.setWorkerThreads(2);
        io = new SocketIOServer(config);
        io.setPipelineFactory(gate);
    }

    /** Binds and returns the bound port. */
    int start() {
        bound = (ChannelFuture) io.startAsync();
        bound.syncUninterruptibly();
        return ((InetSocketAddress) bound.channel().localAddress()).getPort();
    }

    /**
     * Stops listening and closes every connection before returning; the thread pools then wind
     * down in the background (Netty's graceful shutdown waits about two seconds).
     */
    void stop() {
        if (bound != null) {
            bound.channel().close().syncUninterruptibly();
        }
        gate.closeAllConnections();
        Thread winder = new Thread(io::stop, "stubs-server-stop");
        winder.setDaemon(true);
        winder.start();
    }

    /**
     * Closes every client's connection as a server going down would (no socket.io disconnect
     * packet, so the clients try to reconnect).
     */
    void dropAll() {
        gate.closeSocketConnections();
    }

    public int clientCount() {
        return io.getAllClients().size();
    }

    /** Sends the event with the JSON data (a JSON object arrives as one) to every client. */
    public int emit(String event, JsonElement data) {
        io.getBroadcastOperations().sendEvent(event, plain(data));
        return clientCount();
    }

    /** Calls the listener with each client's event data, as JSON. */
    public void on(String event, Consumer<JsonElement> listener) {
        io.addEventListener(event, Object.class,
                (client, data, ack) -> listener.accept(Response.GSON.toJsonTree(data)));
    }

    /** Gson tree to maps, lists and plain values, which socket.io's Jackson writes as JSON. */
    static Object plain(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (e.isJsonObject()) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> entry : ((JsonObject) e).entrySet()) {
                m.put(entry.getKey(), plain(entry.getValue()));
            }
            return m;
        }
        if (e.isJsonArray()) {
            List<Object> l = new ArrayList<>();
            for (JsonElement item : (JsonArray) e) {
                l.add(plain(item));
            }
            return l;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) {
            return p.getAsBoolean();
        }
        if (p.isNumber()) {
            String text = p.getAsString();
            if (text.contains(".") || text.contains("e") || text.contains("E")) {
                return p.getAsDouble();
            }
            return p.getAsLong();
        }
        return p.getAsString();
    }
}
