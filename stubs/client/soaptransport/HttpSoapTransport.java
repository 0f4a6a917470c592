// Stand-in for a SOAP client library's HTTP transport (ksoap2-style HttpTransportSE): posts the
// envelope with the SOAPAction header and hands the reply to the envelope.
package soaptransport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import soap.RequestEnvelope;

public class HttpSoapTransport {

    private final String url;
    private final int timeout;

    public HttpSoapTransport(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    public void call(String soapAction, RequestEnvelope envelope) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            conn.setRequestProperty("SOAPAction", soapAction);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(envelope.toXml().getBytes("UTF-8"));
            }
            int code = conn.getResponseCode();
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            if (in == null) {
                throw new IOException("HTTP " + code);
            }
            try {
                envelope.parse(in); // a fault in an error reply throws its faultstring here
            } finally {
                in.close();
            }
            if (code >= 400) {
                // ksoap2 throws HttpResponseException, an IOException carrying the status code;
                // this is a plain IOException.
                throw new IOException("HTTP " + code);
            }
        } finally {
            conn.disconnect();
        }
    }
}
