// Stand-in for the ride-hailing backend, which cannot be had here: routes each request path to its
// handler.
package stubs.server;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Paths are matched whole, without leading or trailing slashes ("userapi/get_setting_detail"),
 * for any method: the app posts its API calls and gets Google's.
 */
public final class Router {

    /** Answers one request. */
    @FunctionalInterface
    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    private final Map<String, Handler> routes = new ConcurrentHashMap<>();

    public void add(String path, Handler handler) {
        String key = Request.trimSlashes(path);
        if (routes.putIfAbsent(key, handler) != null) {
            throw new IllegalStateException("path routed twice: " + key);
        }
    }

    public boolean has(String path) {
        return routes.containsKey(Request.trimSlashes(path));
    }

    /** Unknown paths get 404; a handler's exception gets 500 with its message. */
    public Response route(Request request) {
        Handler handler = routes.get(request.path);
        if (handler == null) {
            JsonObject o = new JsonObject();
            o.addProperty("error", "no such path: /" + request.path);
            return Response.json(404, o);
        }
        try {
            return handler.handle(request);
        } catch (Exception | AssertionError e) {
            JsonObject o = new JsonObject();
            o.addProperty("error", e.toString());
            return Response.json(500, o);
        }
    }
}
