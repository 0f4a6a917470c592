// Stand-in for a SOAP client library's envelope (ksoap2-style SoapSerializationEnvelope): writes
// the SOAP 1.1 request and reads the result text from the reply.
package soap;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

public class RequestEnvelope {

    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    /** The request is always written in the form .NET services expect (unprefixed elements). */
    public boolean dotNet;
    private SoapRequest request;
    private Object response;

    /** Only SOAP 1.1 is written, whatever the version. */
    public RequestEnvelope(int version) {
    }

    public void setOutputObject(Object request) {
        this.request = (SoapRequest) request;
    }

    public Object getResponse() {
        return response;
    }

    public String toXml() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV
                + "\"><soap:Body><" + request.method + " xmlns=\"" + escape(request.namespace) + "\">");
        for (SoapProperty p : request.properties) {
            xml.append('<').append(p.getName()).append('>').append(escape(String.valueOf(p.getValue())))
                    .append("</").append(p.getName()).append('>');
        }
        return xml.append("</").append(request.method).append("></soap:Body></soap:Envelope>").toString();
    }

    /** Keeps the text of the response's first child element; a fault throws. */
    public void parse(InputStream in) throws IOException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element body = (Element) factory.newDocumentBuilder().parse(in).getElementsByTagNameNS(ENV, "Body").item(0);
            Element reply = firstChild(body);
            if (ENV.equals(reply.getNamespaceURI()) && "Fault".equals(reply.getLocalName())) {
                // ksoap2 throws a SoapFault here, a subclass of IOException; this is a plain
                // IOException.
                throw new IOException(reply.getElementsByTagName("faultstring").item(0).getTextContent());
            }
            Element result = firstChild(reply);
            // Always a String here; ksoap2 gives a SoapPrimitive or SoapObject.
            response = result == null ? null : result.getTextContent();
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private static Element firstChild(Element parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
