// Stand-in for the ride-hailing backend, which cannot be had here: one HTTP request as the stubs
// server's handlers see it.
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Method, path, query, headers and body of a request. {@link #fields()} gives the body's fields
 * whatever the content type says: the app labels its JSON bodies multipart/form-data, so a body
 * that parses as a JSON object is taken as JSON; a real multipart body (registration) gives its
 * text parts as string fields and its file parts in {@link #files()}; a form body gives its fields.
 */
public final class Request {

    /** One uploaded file part of a multipart body. */
    public static final class FilePart {
        public final String name;
        public final String fileName;
        public final String contentType;
        public final byte[] bytes;

        public FilePart(String name, String fileName, String contentType, byte[] bytes) {
            this.name = name;
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    public final String method;
    /** The path without its leading and trailing slashes, e.g. "userapi/get_setting_detail". */
    public final String path;
    public final Map<String, List<String>> query;
    /** Header names in lower case. */
    public final Map<String, String> headers;
    public final byte[] body;
    private final JsonObject fields;
    private final Map<String, FilePart> files;

    Request(String method, String path, Map<String, List<String>> query, Map<String, String> headers,
            byte[] body, Map<String, String> multipartFields, Map<String, FilePart> files) {
        this.method = method;
        this.path = trimSlashes(path);
        this.query = query;
        this.headers = headers;
        this.body = body;
        this.files = files == null ? Collections.emptyMap() : files;
        this.fields = parseFields(body, multipartFields);
    }

    static String trimSlashes(String path) {
        int start = 0;
        int end = path.length();
        while (start < end && path.charAt(start) == '/') {
            start++;
        }
        while (end > start && path.charAt(end - 1) == '/') {
            end--;
        }
        return path.substring(start, end);
    }

    private static JsonObject parseFields(byte[] body, Map<String, String> multipartFields) {
        JsonObject result = new JsonObject();
        if (multipartFields != null) {
            multipartFields.forEach((k, v) -> result.add(k, new JsonPrimitive(v)));
            return result;
        }
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            try {
                JsonElement parsed = JsonParser.parseString(text);
                if (parsed.isJsonObject()) {
                    return parsed.getAsJsonObject();
                }
            } catch (RuntimeException notJson) {
                // falls through to form parsing
            }
        }
        if (!text.isEmpty() && !text.startsWith("{")) {
            for (Map.Entry<String, String> e : formFields(text).entrySet()) {
                result.addProperty(e.getKey(), e.getValue());
            }
        }
        return result;
    }

    private static Map<String, String> formFields(String text) {
        Map<String, String> out = new LinkedHashMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                out.put(java.net.URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        java.net.URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return out;
    }

    /** The body's fields (a copy is not made: handlers only read it). */
    public JsonObject fields() {
        return fields;
    }

    public Map<String, FilePart> files() {
        return files;
    }

    /** A body field as text; null when absent or JSON null. Numbers and booleans give their text. */
    /** The field's text, or "" when it is absent. */
    public String text(String name) {
        String v = field(name);
        return v == null ? "" : v;
    }

    public String field(String name) {
        JsonElement e = fields.get(name);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** The first value of a query parameter, or null. */
    public String queryParam(String name) {
        List<String> values = query.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    public String header(String name) {
        return headers.get(name.toLowerCase(java.util.Locale.ROOT));
    }

    public String bodyText() {
        return new String(body, StandardCharsets.UTF_8);
    }
}
