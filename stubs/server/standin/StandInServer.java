// Stand-in for the web services behind the app's native `keys` addresses, on loopback. This class
// answers the load management services (consumer by reference number, live feeder data, planned
// schedule, hour labels, feeder search) from stubs/server/standin-data.json; FormServices adds the
// rest. Uses Android's org.json, whose objects keep their keys in insertion order.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;

public class StandInServer {

    private static final DateTimeFormatter CDATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter DAY_KEY = DateTimeFormatter.ofPattern("'dt_'yyyyMMdd");
    // The keys of maintenance_data run from three days ago to tomorrow; the data file names the last three.
    private static final String[] MAINTENANCE_DAYS = {"", "", "yesterday", "today", "tomorrow"};
    private static final Map<String, String> SEARCH_FIELDS = Map.of("1", "code", "2", "name", "3", "grid", "4", "city");

    private static HttpServer server;
    private static JSONObject data;

    interface Service {
        Object answer(Map<String, String> params) throws Exception;
    }

    /** Starts the server on 127.0.0.1 at the port setting `standin.port`, once per JVM. */
    public static synchronized void start() {
        // Robolectric loads this class once per sandbox: the system property is shared by all copies.
        if (server != null || System.getProperty("standin.started") != null) {
            return;
        }
        HttpServer http;
        try {
            data = new JSONObject(FormServices.read("stubs/server/standin-data.json"));
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.getInteger("standin.port", 8765)), 0);
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
        context(http, "/load/consumer", p -> consumer(p.get("ref_no")));
        context(http, "/load/live", p -> live(p.get("feeder_code[]"), p.get("disco_code[]")));
        context(http, "/load/planned", p -> planned(p.get("feeder_code"), p.get("disco_code")));
        context(http, "/load/intervals", p -> intervals(p.get("disco_code")));
        context(http, "/load/feeders/search", p -> search(p.get("type"), p.get("keyword")));
        FormServices.register(http);
        http.start();
        server = http;
        System.setProperty("standin.started", "true");
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("Stand-in server at http://127.0.0.1:" + server.getAddress().getPort());
        Thread.currentThread().join();
    }

    private static void context(HttpServer http, String path, Service service) {
        FormServices.handle(http, path, exchange -> FormServices.send(exchange, 200, "application/json",
                String.valueOf(service.answer(params(exchange)))));
    }

    /** The query's and the form body's fields, decoded. */
    static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = FormServices.form(exchange);
        params.putAll(FormServices.params(exchange.getRequestURI().getRawQuery()));
        return params;
    }

    /** {"Table":[{FEEDERCD, NAME, ADDR1}]}, an empty table for an unknown reference number. */
    private static JSONObject consumer(String ref) throws JSONException {
        JSONArray table = new JSONArray();
        JSONArray consumers = data.getJSONArray("consumers");
        for (int i = 0; i < consumers.length(); i++) {
            JSONObject c = consumers.getJSONObject(i);
            if (c.getString("ref").equals(ref)) {
                table.put(new JSONObject().put("FEEDERCD", c.getString("feeder")).put("NAME", c.getString("name"))
                        .put("ADDR1", c.getString("address")));
            }
        }
        return new JSONObject().put("Table", table);
    }

    private static JSONObject feeder(String code, String disco) throws JSONException {
        JSONArray feeders = data.getJSONArray("feeders");
        for (int i = 0; i < feeders.length(); i++) {
            JSONObject f = feeders.getJSONObject(i);
            if (f.getString("code").equals(code) && f.getString("disco").equals(disco)) {
                return f;
            }
        }
        return null;
    }

    /**
     * The feeder's live data as of now: today's minutes off up to the current hour ("-" after it),
     * yesterday's in full, and the maintenance flags of five days; "0" for an unknown feeder.
     */
    private static Object live(String code, String disco) throws JSONException {
        JSONObject f = feeder(code, disco);
        if (f == null) {
            return "0";
        }
        LocalDateTime now = LocalDateTime.now();
        JSONArray outages = f.getJSONArray("outages");
        JSONArray today = new JSONArray();
        for (int h = 0; h < 24; h++) {
            today.put(h <= now.getHour() ? outages.get(h) : "-");
        }
        JSONObject history = new JSONObject().put(now.format(DAY_KEY), today).put(now.minusDays(1).format(DAY_KEY), outages);

        JSONObject maintenance = new JSONObject();
        for (int d = 0; d < MAINTENANCE_DAYS.length; d++) {
            JSONArray hours = f.getJSONObject("maintenance").optJSONArray(MAINTENANCE_DAYS[d]);
            maintenance.put(now.plusDays(d - 3).format(DAY_KEY), hours != null ? hours : new JSONArray(Collections.nCopies(24, 0)));
        }

        JSONObject row = new JSONObject()
                .put("grid", f.getString("grid"))
                .put("feeder_code", code)
                .put("feeder", f.getString("name"))
                .put("current_status", outages.getInt(now.getHour()) > 0 ? "OFF" : "ON")
                .put("cdate", now.format(CDATE))
                .put("history_data", history)
                .put("maintenance_sch", maintenance.getJSONArray(now.format(DAY_KEY)))
                .put("maintenance_data", maintenance);
        return new JSONArray().put(new JSONObject().put("response", new JSONObject().put("data", new JSONArray().put(row))));
    }

    /** {"server_response":[{Status, AM_PLANNED01..12, PM_PLANNED13..24, Feeder_Category, Percentage_Loss}]}. */
    private static JSONObject planned(String code, String disco) throws JSONException {
        JSONObject f = feeder(code, disco);
        JSONArray hours = f == null ? null : f.optJSONArray("planned");
        JSONObject row = new JSONObject().put("Status", hours == null ? "FALSE" : "TRUE");
        if (hours != null) {
            for (int h = 0; h < 24; h++) {
                row.put(String.format(Locale.ROOT, h < 12 ? "AM_PLANNED%02d" : "PM_PLANNED%02d", h + 1), hours.getString(h));
            }
            row.put("Feeder_Category", f.getString("category")).put("Percentage_Loss", f.getString("loss"));
        }
        return new JSONObject().put("server_response", new JSONArray().put(row));
    }

    /** {"INTERVALS":[{"DISCO_FOUND"}, {inv_1..inv_24}]}, the second only for a DISCO with labels. */
    private static JSONObject intervals(String disco) throws JSONException {
        JSONObject d = data.getJSONObject("discos").optJSONObject(disco);
        JSONArray labels = d == null ? null : d.optJSONArray("intervals");
        JSONArray list = new JSONArray().put(new JSONObject().put("DISCO_FOUND", labels == null ? "FALSE" : "TRUE"));
        if (labels != null) {
            JSONObject inv = new JSONObject();
            for (int h = 0; h < 24; h++) {
                inv.put("inv_" + (h + 1), labels.getString(h));
            }
            list.put(inv);
        }
        return new JSONObject().put("INTERVALS", list);
    }

    /**
     * Feeders whose code equals the keyword (type 1), or whose name, grid or city (2, 3, 4)
     * contains it, case aside: {"search":[...]}, or [] when none matches.
     */
    private static Object search(String type, String keyword) throws JSONException {
        String field = SEARCH_FIELDS.get(type);
        String key = keyword.toUpperCase(Locale.ROOT);
        JSONArray found = new JSONArray();
        JSONArray feeders = data.getJSONArray("feeders");
        for (int i = 0; field != null && i < feeders.length(); i++) {
            JSONObject f = feeders.getJSONObject(i);
            String value = f.getString(field).toUpperCase(Locale.ROOT);
            if (type.equals("1") ? value.equals(key) : value.contains(key)) {
                found.put(new JSONObject()
                        .put("feeder_code", f.getString("code"))
                        .put("feeder_name", f.getString("name"))
                        .put("grid", f.getString("grid"))
                        .put("city", f.getString("city"))
                        .put("disco_name", data.getJSONObject("discos").getJSONObject(f.getString("disco")).getString("name"))
                        .put("disco_code", f.getString("disco")));
            }
        }
        return found.length() == 0 ? found : new JSONObject().put("search", found);
    }
}
