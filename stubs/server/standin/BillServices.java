// Stands in for the billing services: the bill API of the distribution companies (reference number
// and token in the address), the LESCO SOAP billing service, and the duplicate bill pages of both
// address forms. Bills come from stubs/server/standin-forms.json, consumers from standin-data.json.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

import static standin.FormServices.forms;
import static standin.FormServices.handle;
import static standin.FormServices.query;
import static standin.FormServices.send;

class BillServices {

    static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("MMM-yy", Locale.ENGLISH);

    static void register(HttpServer server) {
        handle(server, "/billing/api/", BillServices::billApi);
        handle(server, "/lesco/billing.asmx", BillServices::soapBill);
        handle(server, "/duplicatebill/", BillServices::duplicateBill);
        handle(server, "/lesco/duplicatebill", BillServices::lescoDuplicateBill);
    }

    /** GET /billing/api/<reference number><token>: the bill of a consumer of a DISCO other than "11". */
    static void billApi(HttpExchange ex) throws Exception {
        String rest = ex.getRequestURI().getPath().substring("/billing/api/".length());
        String ref = rest.substring(0, Math.min(14, rest.length()));
        JSONObject bill = bill(ref);
        if (!rest.substring(ref.length()).equals(forms.getJSONObject("firebase").getString("keyAgent"))) {
            send(ex, 401, "application/json", "{\"status\":\"FALSE\",\"message\":\"Invalid token\"}");
        } else if (bill == null || ref.substring(2, 4).equals("11")) {
            send(ex, 404, "application/json", "{\"status\":\"FALSE\",\"message\":\"Reference number not found\"}");
        } else {
            send(ex, 200, "application/json", billJson(ref, bill, false).toString());
        }
    }

    /** SOAP 1.1 POST of the operation with PassCode and RefNo: the bill of a "11" consumer as JSON text. */
    static void soapBill(HttpExchange ex) throws Exception {
        JSONObject soap = forms.getJSONObject("soap");
        String operation = soap.getString("operation");
        Element call = null;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            call = firstChild((Element) factory.newDocumentBuilder().parse(ex.getRequestBody())
                    .getElementsByTagNameNS(ENV, "Body").item(0));
        } catch (Exception e) {
            // answered as a fault below
        }
        String action = String.valueOf(ex.getRequestHeaders().getFirst("SOAPAction")).replace("\"", "");
        if (call == null || !action.equals(soap.getString("action")) || !operation.equals(call.getLocalName())
                || !soap.getString("namespace").equals(call.getNamespaceURI())) {
            fault(ex, "soap:Client", "Unknown operation or malformed request");
            return;
        }
        String ref = text(call, "RefNo");
        JSONObject bill = bill(ref);
        if (!soap.getString("passcode").equals(text(call, "PassCode"))) {
            fault(ex, "soap:Client", "Invalid pass code");
        } else if (bill == null || !ref.substring(2, 4).equals("11")) {
            fault(ex, "soap:Client", "Reference number not found");
        } else {
            send(ex, 200, "text/xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV
                    + "\"><soap:Body><" + operation + "Response xmlns=\"" + soap.getString("namespace") + "\"><"
                    + operation + "Result>" + xml(billJson(ref, bill, true).toString()) + "</" + operation + "Result></"
                    + operation + "Response></soap:Body></soap:Envelope>");
        }
    }

    /** GET /duplicatebill/<disco>bill/<general|industrial>/<reference number>. */
    static void duplicateBill(HttpExchange ex) throws Exception {
        String[] parts = ex.getRequestURI().getPath().substring("/duplicatebill/".length()).split("/");
        String ref = parts[parts.length - 1];
        boolean ok = parts.length == 3 && bill(ref) != null && !ref.substring(2, 4).equals("11")
                && parts[0].equals(forms.getJSONObject("discos").optString(ref.substring(2, 4)) + "bill")
                && parts[1].equals(Integer.parseInt(ref.substring(0, 2)) < 24 ? "general" : "industrial");
        billPage(ex, ok ? ref : null);
    }

    /** GET ?nBatchNo=&nSubDiv=&nRefNo=&strRU=R: the duplicate bill of a "11" consumer. */
    static void lescoDuplicateBill(HttpExchange ex) throws Exception {
        String ref = query(ex, "nBatchNo") + query(ex, "nSubDiv") + query(ex, "nRefNo");
        billPage(ex, ref.length() == 14 && ref.substring(2, 4).equals("11") && "R".equals(query(ex, "strRU"))
                && bill(ref) != null ? ref : null);
    }

    /** The bill of a known consumer with this reference number, or null. */
    static JSONObject bill(String ref) {
        return ref != null && ref.length() == 14 && FormServices.consumer(ref) != null
                ? forms.optJSONObject("bills").optJSONObject(ref) : null;
    }

    /**
     * The bill as Ref_BillingInfo reads it. History key n (1..13) holds the month n months before
     * the bill's for the SOAP form (13 the bill's own month), and 13 - n for the bill API, so that
     * both lists show the bill's month first.
     */
    static JSONObject billJson(String ref, JSONObject bill, boolean soap) throws Exception {
        JSONObject consumer = FormServices.consumer(ref);
        int net = bill.getInt("current") + bill.getInt("arrears"), paid = bill.getInt("paid");
        JSONArray meters = bill.getJSONArray("meters"), metersInfo = new JSONArray();
        for (int i = 0; i < meters.length(); i++) {
            metersInfo.put(new JSONObject().put("mtrKwhConsump", "" + meters.getInt(i)));
        }
        JSONObject basic = new JSONObject().put("billMonth", bill.getString("month") + "-01")
                .put("billDueDate", bill.getString("due") + "T00:00:00")
                .put("consumerName", consumer.getString("name")).put("consumerAddress1", consumer.getString("address"))
                .put("tariffDescription", bill.getString("tariff")).put("meter1Status", bill.getString("status"))
                .put("kwhTotMeters", "" + meters.length()).put("currAmntDue", "" + (net - paid))
                .put("netBill", "" + net).put("netBillAfterPayment", "" + (net - paid)).put("currMonthPayment", "" + paid)
                .put("LatePaymentSurcharge", "" + surcharge(bill));
        JSONObject hist = new JSONObject();
        for (int n = 1; n <= 13; n++) {
            String[] month = history(bill, soap ? n % 13 : 13 - n);
            hist.put("gbHistMM" + n, month[0]).put("gbHistAssment" + n, month[1]).put("payment" + n, month[2]);
        }
        return new JSONObject().put("basicInfo", basic).put("metersInfo", metersInfo).put("histInfo", hist);
    }

    /** Month label, billed amount and payment of the month that many months before the bill's. */
    static String[] history(JSONObject bill, int monthsBefore) throws Exception {
        String label = YearMonth.parse(bill.getString("month")).minusMonths(monthsBefore).format(MONTH);
        if (monthsBefore == 0) {
            return new String[] {label, "" + (bill.getInt("current") + bill.getInt("arrears")), "" + bill.getInt("paid")};
        }
        JSONArray month = bill.getJSONArray("history").getJSONArray(monthsBefore - 1);
        return new String[] {label, "" + month.getInt(0), "" + month.getInt(1)};
    }

    static long surcharge(JSONObject bill) throws Exception {
        return Math.round(bill.getInt("current") * forms.getDouble("late_surcharge_rate"));
    }

    /** The duplicate bill page of this reference number, or a not-found page for null. */
    static void billPage(HttpExchange ex, String ref) throws Exception {
        if (ref == null) {
            send(ex, 404, "text/html", "<html><body><h1>Bill not found</h1></body></html>");
            return;
        }
        JSONObject bill = bill(ref), consumer = FormServices.consumer(ref);
        int net = bill.getInt("current") + bill.getInt("arrears");
        StringBuilder page = new StringBuilder("<html><head><title>Duplicate bill " + ref + "</title></head><body><h1>"
                + forms.getJSONObject("discos").getString(ref.substring(2, 4)).toUpperCase(Locale.ENGLISH)
                + " electricity bill</h1><table>");
        String[][] rows = {{"Reference No", ref}, {"Name", consumer.getString("name")},
                {"Address", consumer.getString("address")}, {"Tariff", bill.getString("tariff")},
                {"Bill month", history(bill, 0)[0].toUpperCase(Locale.ENGLISH)}, {"Due date", bill.getString("due")},
                {"Units", bill.getJSONArray("meters").join(", ")}, {"Current bill", "" + bill.getInt("current")},
                {"Arrears", "" + bill.getInt("arrears")}, {"Payable within due date", "" + net},
                {"Payable after due date", "" + (net + surcharge(bill))}};
        for (String[] row : rows) {
            page.append("<tr><th>").append(xml(row[0])).append("</th><td>").append(xml(row[1])).append("</td></tr>");
        }
        page.append("</table><h2>History</h2><table><tr><th>Month</th><th>Billed</th><th>Paid</th></tr>");
        for (int i = 0; i < 13; i++) {
            String[] month = history(bill, i);
            page.append("<tr><td>").append(month[0].toUpperCase(Locale.ENGLISH)).append("</td><td>").append(month[1])
                    .append("</td><td>").append(month[2]).append("</td></tr>");
        }
        send(ex, 200, "text/html", page.append("</table></body></html>").toString());
    }

    static void fault(HttpExchange ex, String code, String message) throws Exception {
        send(ex, 500, "text/xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV
                + "\"><soap:Body><soap:Fault><faultcode>" + code + "</faultcode><faultstring>" + xml(message)
                + "</faultstring></soap:Fault></soap:Body></soap:Envelope>");
    }

    static Element firstChild(Element parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        return null;
    }

    static String text(Element parent, String name) {
        Node node = parent.getElementsByTagNameNS("*", name).item(0);
        return node == null ? null : node.getTextContent();
    }

    static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
