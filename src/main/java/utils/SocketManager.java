/*
 * Keeps one lazily created socket.io client for the whole app, reached through getInstance.
 * connect builds the client on first use and opens it only when it is not already connected, so
 * repeated calls are harmless. Callers should check isConnected, or null from getSocket, before
 * use.
 */
package utils;

import java.net.URISyntaxException;

import io.socket.client.IO;
import io.socket.client.Socket;

/**
 * The app's one socket.io connection, to ApiConstants.BASE_URL. The server emits a trip's changes
 * on the event "'" + trip id + "'".
 */
public final class SocketManager {

    private static SocketManager instance;
    private Socket socket;

    private SocketManager() {
    }

    /**
     * The lock makes concurrent first calls share one instance.
     */
    public static synchronized SocketManager getInstance() {
        if (instance == null) {
            instance = new SocketManager();
        }
        return instance;
    }

    public boolean isConnected() {
        return socket != null && socket.connected();
    }

    /**
     * If the URL cannot be parsed, the error is logged and socket stays null, so isConnected
     * returns false and getSocket returns null.
     */
    public synchronized void connect() {
        try {
            if (socket == null) {
                socket = IO.socket(ApiConstants.BASE_URL);
            }
            if (!socket.connected()) {
                socket.connect();
            }
        } catch (URISyntaxException e) {
            AppLog.logException("SocketManager", e);
        }
    }

    public Socket getSocket() {
        return socket;
    }
}
