// Stand-in for a SOAP client library's request object (ksoap2-style SoapObject): the operation
// name, its namespace and its parameters.
package soap;

import java.util.ArrayList;
import java.util.List;

public class SoapRequest {

    public final String namespace;
    public final String method;
    public final List<SoapProperty> properties = new ArrayList<>();

    public SoapRequest(String namespace, String method) {
        this.namespace = namespace;
        this.method = method;
    }

    public void addProperty(SoapProperty property) {
        properties.add(property);
    }
}
