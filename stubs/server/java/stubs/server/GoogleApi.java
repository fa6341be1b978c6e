// Stand-in for Google's Directions and Distance Matrix web services (the app's
// ApiConfig.GOOGLE_BASE_URL), which cannot be reached here; served by the stubs server that
// stands in for the ride-hailing backend.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;
import java.util.Map;

/**
 * Straight-line answers computed from the points given as "lat,lng": the great-circle
 * (haversine) distance, a duration at a fixed speed, and a two-point encoded polyline. The key
 * must be one of the Google keys in the server's admin settings, as Google checks its keys.
 */
public final class GoogleApi {

    /** Assumed driving speed for durations: 40 km/h. */
    public static final double METERS_PER_SECOND = 40_000.0 / 3600.0;
    private static final double EARTH_RADIUS_M = 6_371_008.8;

    private final Store store;

    GoogleApi(Store store) {
        this.store = store;
    }

    void register(Router router) {
        router.add("maps/api/directions/json", this::directions);
        router.add("maps/api/distancematrix/json", this::distanceMatrix);
    }

    /** Query: origin, destination ("lat,lng"), key; optional units=imperial. */
    Response directions(Request r) {
        JsonObject out = new JsonObject();
        out.add("geocoded_waypoints", new JsonArray());
        out.add("routes", new JsonArray());
        String denied = keyProblem(r.queryParam("key"));
        if (denied != null) {
            return status(out, "REQUEST_DENIED", denied);
        }
        String originText = r.queryParam("origin");
        String destinationText = r.queryParam("destination");
        if (isBlank(originText) || isBlank(destinationText)) {
            return status(out, "INVALID_REQUEST", "Invalid request. Missing the 'origin' or 'destination' parameter.");
        }
        // Origin and destination must be "lat,lng" text in this stub; an address or place ID gives
        // NOT_FOUND here, unlike Google, which geocodes them.
        double[] from = parsePoint(originText);
        double[] to = parsePoint(destinationText);
        if (from == null || to == null) {
            return status(out, "NOT_FOUND", null);
        }
        // Any two valid points give status OK with exactly one route in this stub, unlike Google,
        // which answers ZERO_RESULTS when no route joins them; the waypoints, mode, avoid,
        // alternatives and departure_time parameters are never read.
        return Response.json(route(from, to, "imperial".equals(r.queryParam("units"))));
    }

    /** The Directions answer (status OK) for the straight line from one point to another. */
    static JsonObject route(double[] from, double[] to, boolean imperial) {
        JsonObject out = new JsonObject();
        out.add("geocoded_waypoints", new JsonArray());
        out.add("routes", new JsonArray());
        long meters = Math.round(haversineMeters(from, to));
        long seconds = durationSeconds(meters);
        String polyline = encodePolyline(new double[][] {from, to});

        JsonObject step = new JsonObject();
        step.add("distance", valueText(meters, distanceText(meters, imperial)));
        step.add("duration", valueText(seconds, durationText(seconds)));
        step.add("start_location", location(from));
        step.add("end_location", location(to));
        step.addProperty("html_instructions", "Head straight to the destination");
        JsonObject stepLine = new JsonObject();
        stepLine.addProperty("points", polyline);
        step.add("polyline", stepLine);
        step.addProperty("travel_mode", "DRIVING");
        JsonArray steps = new JsonArray();
        steps.add(step);

        JsonObject leg = new JsonObject();
        leg.add("distance", valueText(meters, distanceText(meters, imperial)));
        leg.add("duration", valueText(seconds, durationText(seconds)));
        // The addresses are the coordinates as text here, not the street addresses Google gives.
        leg.addProperty("start_address", pointText(from));
        leg.addProperty("end_address", pointText(to));
        leg.add("start_location", location(from));
        leg.add("end_location", location(to));
        leg.add("steps", steps);
        leg.add("traffic_speed_entry", new JsonArray());
        leg.add("via_waypoint", new JsonArray());
        JsonArray legs = new JsonArray();
        legs.add(leg);

        JsonObject bounds = new JsonObject();
        bounds.add("northeast", location(new double[] {Math.max(from[0], to[0]), Math.max(from[1], to[1])}));
        bounds.add("southwest", location(new double[] {Math.min(from[0], to[0]), Math.min(from[1], to[1])}));
        JsonObject route = new JsonObject();
        route.add("bounds", bounds);
        route.addProperty("copyrights", "Straight-line route from the stubs server");
        route.add("legs", legs);
        JsonObject overview = new JsonObject();
        overview.addProperty("points", polyline);
        route.add("overview_polyline", overview);
        route.addProperty("summary", "Straight line");
        route.add("warnings", new JsonArray());
        route.add("waypoint_order", new JsonArray());
        out.getAsJsonArray("routes").add(route);

        for (double[] p : new double[][] {from, to}) {
            JsonObject w = new JsonObject();
            w.addProperty("geocoder_status", "OK");
            // place_id holds the coordinates as text in this stub, where Google gives an opaque
            // place ID.
            w.addProperty("place_id", pointText(p));
            JsonArray types = new JsonArray();
            types.add("street_address");
            w.add("types", types);
            out.getAsJsonArray("geocoded_waypoints").add(w);
        }
        out.addProperty("status", "OK");
        return out;
    }

    /** Query: origins, destinations ("lat,lng", several joined by '|'), key; optional units=imperial. */
    Response distanceMatrix(Request r) {
        JsonObject out = new JsonObject();
        out.add("destination_addresses", new JsonArray());
        out.add("origin_addresses", new JsonArray());
        out.add("rows", new JsonArray());
        String denied = keyProblem(r.queryParam("key"));
        if (denied != null) {
            return status(out, "REQUEST_DENIED", denied);
        }
        String originsText = r.queryParam("origins");
        String destinationsText = r.queryParam("destinations");
        if (isBlank(originsText) || isBlank(destinationsText)) {
            return status(out, "INVALID_REQUEST", "Invalid request. Missing the 'origins' or 'destinations' parameter.");
        }
        boolean imperial = "imperial".equals(r.queryParam("units"));
        // No cap is put on how many origins or destinations are split out here, unlike Google,
        // which rejects requests past its per-request limits.
        String[] origins = originsText.split("\\|");
        String[] destinations = destinationsText.split("\\|");
        for (String d : destinations) {
            double[] p = parsePoint(d);
            out.getAsJsonArray("destination_addresses").add(p == null ? "" : pointText(p));
        }
        for (String o : origins) {
            double[] from = parsePoint(o);
            out.getAsJsonArray("origin_addresses").add(from == null ? "" : pointText(from));
            JsonArray elements = new JsonArray();
            for (String d : destinations) {
                double[] to = parsePoint(d);
                JsonObject element = new JsonObject();
                if (from == null || to == null) {
                    element.addProperty("status", "NOT_FOUND");
                } else {
                    long meters = Math.round(haversineMeters(from, to));
                    long seconds = durationSeconds(meters);
                    element.add("distance", valueText(meters, distanceText(meters, imperial)));
                    element.add("duration", valueText(seconds, durationText(seconds)));
                    element.addProperty("status", "OK");
                }
                elements.add(element);
            }
            JsonObject row = new JsonObject();
            row.add("elements", elements);
            out.getAsJsonArray("rows").add(row);
        }
        return status(out, "OK", null);
    }

    /** Null when the key is one of the admin settings' Google keys, else Google's message. */
    private String keyProblem(String key) {
        if (isBlank(key)) {
            return "You must use an API key to authenticate each request to Google Maps Platform APIs.";
        }
        JsonObject settings = store.settings();
        for (Map.Entry<String, JsonElement> e : settings.entrySet()) {
            if (e.getKey().startsWith("google_") && e.getValue().isJsonPrimitive()
                    && key.equals(e.getValue().getAsString())) {
                return null;
            }
        }
        return "The provided API key is invalid.";
    }

    private static Response status(JsonObject out, String status, String errorMessage) {
        if (errorMessage != null) {
            out.addProperty("error_message", errorMessage);
        }
        out.addProperty("status", status);
        return Response.json(out);
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** {lat, lng} from "lat,lng", or null when the text is not a point on Earth. */
    static double[] parsePoint(String text) {
        if (text == null) {
            return null;
        }
        String[] parts = text.trim().split(",");
        if (parts.length != 2) {
            return null;
        }
        try {
            double lat = Double.parseDouble(parts[0].trim());
            double lng = Double.parseDouble(parts[1].trim());
            if (Double.isNaN(lat) || Double.isNaN(lng) || Math.abs(lat) > 90 || Math.abs(lng) > 180) {
                return null;
            }
            return new double[] {lat, lng};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static double haversineMeters(double[] a, double[] b) {
        double lat1 = Math.toRadians(a[0]);
        double lat2 = Math.toRadians(b[0]);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1.0, Math.sqrt(h)));
    }

    static long durationSeconds(long meters) {
        return Math.round(meters / METERS_PER_SECOND);
    }

    /** Google's encoded polyline format (5 decimal places, zig-zag, 5-bit chunks). */
    static String encodePolyline(double[][] points) {
        StringBuilder sb = new StringBuilder();
        long lastLat = 0;
        long lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5);
            long lng = Math.round(p[1] * 1e5);
            encodeSigned(lat - lastLat, sb);
            encodeSigned(lng - lastLng, sb);
            lastLat = lat;
            lastLng = lng;
        }
        return sb.toString();
    }

    private static void encodeSigned(long value, StringBuilder sb) {
        long v = value < 0 ? ~(value << 1) : value << 1;
        while (v >= 0x20) {
            sb.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        sb.append((char) (v + 63));
    }

    static String distanceText(long meters, boolean imperial) {
        if (imperial) {
            double feet = meters * 3.28084;
            if (feet < 1000) {
                return Math.round(feet) + " ft";
            }
            double miles = meters / 1609.344;
            return (miles < 100 ? String.format(Locale.US, "%.1f", miles) : String.valueOf(Math.round(miles))) + " mi";
        }
        if (meters < 1000) {
            return meters + " m";
        }
        double km = meters / 1000.0;
        return (km < 100 ? String.format(Locale.US, "%.1f", km) : String.valueOf(Math.round(km))) + " km";
    }

    static String durationText(long seconds) {
        long minutes = Math.max(1, Math.round(seconds / 60.0));
        long days = minutes / (24 * 60);
        long hours = (minutes / 60) % 24;
        long mins = minutes % 60;
        if (days > 0) {
            return plural(days, "day") + (hours > 0 ? " " + plural(hours, "hour") : "");
        }
        if (hours > 0) {
            return plural(hours, "hour") + (mins > 0 ? " " + plural(mins, "min") : "");
        }
        return plural(mins, "min");
    }

    private static String plural(long n, String unit) {
        return n + " " + unit + (n == 1 ? "" : "s");
    }

    private static JsonObject valueText(long value, String text) {
        JsonObject o = new JsonObject();
        o.addProperty("text", text);
        o.addProperty("value", value);
        return o;
    }

    private static JsonObject location(double[] p) {
        JsonObject o = new JsonObject();
        o.addProperty("lat", p[0]);
        o.addProperty("lng", p[1]);
        return o;
    }

    private static String pointText(double[] p) {
        return String.format(Locale.US, "%.6f,%.6f", p[0], p[1]);
    }
}
