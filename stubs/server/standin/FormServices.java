// Stands in for the app's remote services other than load management: the Firebase database's
// REST reads, the bill estimator, complaint registration and tracking, and theft reports (the
// billing services are in BillServices). Answers are computed from the request and
// stubs/server/standin-forms.json (consumers from stubs/server/standin-data.json).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class FormServices {

    /** Every complaint JSON posted to the registration service, in order. */
    public static final List<JSONObject> complaints = new CopyOnWriteArrayList<>();
    /** Every theft report's form fields, in order. */
    public static final List<Map<String, String>> theftReports = new CopyOnWriteArrayList<>();
    /** Registered complaints by ticket number. */
    static final Map<String, JSONObject> tickets = new ConcurrentHashMap<>();

    static JSONObject forms;
    static JSONArray consumers;
    static AtomicLong nextTicket;

    /** Answers one request; a failure answers 500. */
    interface Handler {
        void handle(HttpExchange ex) throws Exception;
    }

    public static void register(HttpServer server) {
        try {
            forms = new JSONObject(read("stubs/server/standin-forms.json"));
            consumers = new JSONObject(read("stubs/server/standin-data.json")).getJSONArray("consumers");
            nextTicket = new AtomicLong(forms.getJSONObject("complaints").getLong("first_ticket"));
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read the stand-in server's data", e);
        }
        handle(server, "/firebase/", FormServices::firebase);
        handle(server, "/estimator/bill", FormServices::estimate);
        handle(server, "/complaints/consumer", FormServices::consumerCheck);
        handle(server, "/complaints/register", FormServices::registerComplaint);
        handle(server, "/complaints/status", FormServices::complaintStatus);
        handle(server, "/theft/report", FormServices::theftReport);
        BillServices.register(server);
    }

    /** GET /firebase/<path>.json: the node's JSON value, null for a missing one. */
    static void firebase(HttpExchange ex) throws Exception {
        // Every HTTP method is answered as a read, so a PUT, PATCH, POST or DELETE changes nothing
        // and gets the node back, unlike the Firebase REST API, where these write or remove data.
        String path = ex.getRequestURI().getPath().substring("/firebase/".length());
        if (!path.endsWith(".json")) {
            send(ex, 404, "application/json", "{\"error\":\"404 Not Found\"}");
            return;
        }
        Object node = forms.getJSONObject("firebase");
        // The query string is not read, so shallow=true still returns the whole node here, while
        // the Firebase REST API then gives an object node's child keys, each mapped to true.
        for (String key : path.substring(0, path.length() - 5).split("/")) {
            node = node instanceof JSONObject ? ((JSONObject) node).opt(key) : null;
        }
        String json = node == null ? "null" : node instanceof String ? JSONObject.quote((String) node) : node.toString();
        send(ex, 200, "application/json", json);
    }

    /** POST of the estimator's form: the estimate's parts, in whole rupees, and their sum. */
    static void estimate(HttpExchange ex) throws Exception {
        Map<String, String> form = form(ex);
        JSONObject table = forms.getJSONObject("estimator");
        JSONObject type = table.getJSONObject("types").optJSONObject(form.getOrDefault("Connection_Type", ""));
        double offPeak, peak, load, tvSets, rents;
        try {
            offPeak = number(form, "Offpeak_Units", type);
            // Peak units and load count only for the types whose rates have them.
            peak = type.has("peak") ? number(form, "Peak_Units", type) : 0;
            load = type.has("per_kw") ? number(form, "lknw", type) : 0;
            tvSets = number(form, "NoOfTVSets", type);
            rents = number(form, "MeterRent", type) + number(form, "ServiceRent", type);
        } catch (NumberFormatException e) {
            send(ex, 400, "application/json", "{\"error\":\"Invalid connection type or value\"}");
            return;
        }
        double units = offPeak + peak;
        long cost = Math.round(offPeak * type.getDouble("offpeak") + peak * type.optDouble("peak", 0) + load * type.optDouble("per_kw", 0));
        long tr = Math.round(units * table.getDouble("tr_per_unit"));
        long fc = Math.round(units * table.getDouble("fc_per_unit"));
        long tariff = cost + tr + fc;
        long nj = Math.round(units * table.getDouble("nj_per_unit"));
        long ed = "1".equals(form.get("ED_Exempt")) ? 0 : Math.round(tariff * table.getDouble("ed_rate"));
        long ptv = Math.round(tvSets * table.getDouble("tv_fee"));
        long gst = "1".equals(form.get("GST_Exempt")) ? 0 : Math.round((tariff + nj) * table.getDouble("gst_rate"));
        long etax = Math.round(tariff * type.optDouble("etax", 0));
        long ftax = Math.round(tariff * type.optDouble("ftax", 0));
        JSONObject bill = new JSONObject()
                .put("Total_Bill", "" + (tariff + ed + ptv + nj + gst + etax + ftax + Math.round(rents)))
                .put("CostOfElectrictiy", "" + cost).put("TR_Surcharge", "" + tr).put("FC_Surcharge", "" + fc)
                .put("Total_Tariff_Charges", "" + tariff).put("Elec_Duty", "" + ed).put("PTV_Fee", "" + ptv)
                .put("NJ_Surcharge", "" + nj).put("GST", "" + gst).put("ETAX", "" + etax).put("FTAX", "" + ftax);
        send(ex, 200, "application/json", new JSONObject().put("server_response", new JSONArray().put(bill)).toString());
    }

    /** GET ?ref_no=: whether the reference number is a known consumer. */
    static void consumerCheck(HttpExchange ex) throws IOException {
        String status = consumer(query(ex, "ref_no")) != null ? "true" : "false";
        send(ex, 200, "application/json", "{\"tblStatus\":[{\"status\":\"" + status + "\"}]}");
    }

    /** POST of the complaint JSON: keeps a valid one under a new ticket number. */
    static void registerComplaint(HttpExchange ex) throws Exception {
        String refused = "{\"REGISTER_COMPLAINT\":[{\"STATUS\":\"FALSE\"}]}";
        JSONObject complaint;
        try {
            complaint = new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(ex, 200, "application/json", refused);
            return;
        }
        complaints.add(complaint);
        JSONObject category = forms.getJSONObject("complaints").getJSONObject("categories").optJSONObject(complaint.optString("cat_id"));
        if (consumer(complaint.optString("ref_no")) == null || category == null
                || !category.getJSONObject("types").has(complaint.optString("type_id"))) {
            send(ex, 200, "application/json", refused);
            return;
        }
        String ticket = "" + nextTicket.getAndIncrement();
        tickets.put(ticket, complaint);
        send(ex, 200, "application/json", "{\"REGISTER_COMPLAINT\":[{\"STATUS\":\"TRUE\"},{\"TICKET_NO\":\"" + ticket + "\"}]}");
    }

    /** GET ?ticket_no=: the status of a kept complaint. */
    static void complaintStatus(HttpExchange ex) throws Exception {
        String ticket = String.valueOf(query(ex, "ticket_no")).trim();
        JSONObject complaint = tickets.get(ticket);
        if (complaint == null) {
            send(ex, 200, "application/json", "{\"STATUS\":\"FALSE\"}");
            return;
        }
        JSONObject data = forms.getJSONObject("complaints");
        JSONObject category = data.getJSONObject("categories").getJSONObject(complaint.getString("cat_id"));
        send(ex, 200, "application/json", new JSONObject().put("STATUS", "TRUE").put("TICKET_NO", ticket)
                .put("COMPLAINT_STATUS", data.getString("status")).put("CATEGORY", category.getString("name"))
                .put("TYPE", category.getJSONObject("types").getString(complaint.getString("type_id"))).toString());
    }

    /** POST of the theft report form: keeps it, and refuses one without its required fields. */
    static void theftReport(HttpExchange ex) throws Exception {
        Map<String, String> form = form(ex);
        theftReports.add(form);
        String disco = form.getOrDefault("disco", "");
        String message = "Complaint has been registered successfully";
        if (!disco.endsWith("000") || !forms.getJSONObject("discos").has(disco.substring(0, disco.length() - 3))) {
            message = "Invalid DISCO code";
        }
        for (String field : new String[] {"address1", "city", "complaint_detail"}) {
            if (form.getOrDefault(field, "").trim().isEmpty()) {
                message = "Required field missing: " + field;
            }
        }
        send(ex, 200, "application/json", new JSONObject().put("THEFT_COMPLAINT",
                new JSONArray().put(new JSONObject().put("message", message))).toString());
    }

    /** The consumer of standin-data.json with this reference number, or null. */
    static JSONObject consumer(String ref) {
        for (int i = 0; i < consumers.length(); i++) {
            if (consumers.optJSONObject(i).optString("ref").equals(ref)) {
                return consumers.optJSONObject(i);
            }
        }
        return null;
    }

    /** A field's number (empty or missing is 0); a negative or unreadable one, or no type, throws. */
    static double number(Map<String, String> form, String name, JSONObject type) {
        String text = form.getOrDefault(name, "").trim();
        double value = Double.parseDouble(text.isEmpty() ? "0" : text);
        if (type == null || !(value >= 0 && value < 1e7)) {
            throw new NumberFormatException(name);
        }
        return value;
    }

    static String read(String file) throws IOException {
        return new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
    }

    static String query(HttpExchange ex, String name) {
        return params(ex.getRequestURI().getRawQuery()).get(name);
    }

    static Map<String, String> form(HttpExchange ex) throws IOException {
        return params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** Decodes name=value pairs joined by '&', as URLEncoder writes them. */
    static Map<String, String> params(String text) {
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : text == null || text.isEmpty() ? new String[0] : text.split("&")) {
            int eq = pair.indexOf('=');
            params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }

    /** Registers a context whose failures answer 500 instead of dropping the connection. */
    static void handle(HttpServer server, String path, Handler handler) {
        server.createContext(path, ex -> {
            try {
                handler.handle(ex);
            } catch (Exception e) {
                send(ex, 500, "text/plain", "Stand-in server error: " + e);
            } finally {
                ex.close();
            }
        });
    }

    static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
    }
}
