/*
 * Serves JSON over HTTP on localhost, choosing each answer by the request's mode parameter and
 * building it from catalogue.json, which is read once when the server is constructed. handle
 * decodes the query, adds it to requests, asks answer for a result, and sends that result with
 * status 200. When answer gives null, including when there is no mode at all, it sends a 404 error
 * body instead. where filters the lists, and the value "all" matches every entry. newestFirst
 * sorts by descending id, and pick trims each entry to fixed keys. So a catalogue entry that lacks
 * a picked key makes that request fail with an IOException.
 */
package panel;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the IPTV panel that the app reaches at AppConfig.baseUrl, which can't be had here.
 * It answers each mode from stubs/catalogue.json and the request's parameters, with the keys the
 * app reads. Its "active" mode stands in for the licence server and always refuses. It keeps the
 * query of every request it received.
 */
public class PanelServer {
    private static final String[] LIST_KEYS =
            {"id", "stream_display_name", "stream_icon", "category_id", "year", "genre"};
    private static final String[] INFO_KEYS = {"stream_display_name", "trailer", "stream_icon",
            "movie_image", "genre", "release_date", "plot", "cast", "duration", "rating", "year",
            "MPAA", "stream_url"};

    public final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();
    private final JSONObject catalogue;
    private final HttpServer server;

    /** Starts on the given port of this machine; 0 picks a free one. */
    public PanelServer(int port) throws IOException, JSONException {
        catalogue = new JSONObject(new String(
                Files.readAllBytes(Paths.get("stubs", "catalogue.json")), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The value for AppConfig.baseUrl: "mode=..." is appended to it. */
    public String baseUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/api?";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        requests.add(query);
        Object answer;
        try {
            answer = answer(query);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] body = (answer == null ? "{\"error\":\"not found\"}" : answer.toString())
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parse(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return query;
    }

    /** The answer to one request, or null for a 404. */
    private Object answer(Map<String, String> query) throws JSONException {
        String mode = String.valueOf(query.get("mode"));
        switch (mode) {
            case "active":
                return activation(query.getOrDefault("code", ""));
            case "channels":
                return catalogue.getJSONArray("channels");
            case "movies_list":
                return pickAll(where("movies", "category_id", query.get("catid")), LIST_KEYS);
            case "movies_latest":
                return pickAll(newestFirst("movies"), LIST_KEYS);
            case "movies_cat":
                return movieCategories(query.get("parent"));
            case "movies_info":
                List<JSONObject> movie = where("movies", "id", query.get("movie_id"));
                return pickAll(movie, INFO_KEYS);
            case "series_list":
                return pickAll(where("series", "parent_id", query.get("catid")),
                        "id", "category_name", "category_icon", "parent_id");
            case "series":
                return catalogue.getJSONArray("series_categories");
            case "series_latest":
                return pickAll(newestFirst("series"), "id", "category_name", "category_icon");
            case "series_details":
                List<JSONObject> series = where("series", "id", query.get("catid"));
                return series.isEmpty() ? null : seriesDetails(series.get(0));
            default:
                return null;
        }
    }

    /** The licence check's stand-in: every code is refused, an empty one included. */
    private static JSONObject activation(String code) throws JSONException {
        if (code.trim().isEmpty()) {
            return new JSONObject().put("status", 3).put("message", "Please enter an activation code");
        }
        return new JSONObject().put("status", 2).put("message", "The code " + code + " is not valid");
    }

    private JSONObject movieCategories(String parent) throws JSONException {
        JSONArray cats = new JSONArray();
        TreeSet<String> years = new TreeSet<>();
        TreeSet<String> genres = new TreeSet<>();
        for (JSONObject cat : where("categories", "parent_id", parent)) {
            cats.put(pick(cat, "id", "category_name", "category_icon"));
            for (JSONObject movie : where("movies", "category_id", cat.getString("id"))) {
                years.add(movie.getString("year"));
                for (String genre : movie.getString("genre").split(",")) {
                    genres.add(genre.trim());
                }
            }
        }
        return new JSONObject().put("cats", cats)
                .put("years", new JSONArray(years)).put("genres", new JSONArray(genres));
    }

    private static JSONObject seriesDetails(JSONObject series) throws JSONException {
        return pick(series, "plot", "cast", "rate", "date", "trailer", "seasons")
                .put("title", series.getString("category_name"))
                .put("icon", series.getString("category_icon"));
    }

    /** The entries of a catalogue list whose key equals value; "all" keeps all. */
    private List<JSONObject> where(String list, String key, String value) throws JSONException {
        JSONArray array = catalogue.getJSONArray(list);
        List<JSONObject> result = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject entry = array.getJSONObject(i);
            if ("all".equals(value) || entry.getString(key).equals(value)) {
                result.add(entry);
            }
        }
        return result;
    }

    /** The entries of a catalogue list, the highest (newest) id first. */
    private List<JSONObject> newestFirst(String list) throws JSONException {
        List<JSONObject> entries = where(list, "id", "all");
        entries.sort((a, b) -> Integer.compare(b.optInt("id"), a.optInt("id")));
        return entries;
    }

    private static JSONArray pickAll(List<JSONObject> entries, String... keys) throws JSONException {
        JSONArray array = new JSONArray();
        for (JSONObject entry : entries) {
            array.put(pick(entry, keys));
        }
        return array;
    }

    private static JSONObject pick(JSONObject entry, String... keys) throws JSONException {
        JSONObject result = new JSONObject();
        for (String key : keys) {
            result.put(key, entry.get(key));
        }
        return result;
    }
}
