// Stand-in for a SOAP client library's property info (ksoap2-style PropertyInfo): one named
// parameter of a request.
package soap;

public class SoapProperty {

    private String name;
    private Object value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    /** Every value is written as its text, so the type is not kept. */
    public void setType(Object type) {
    }
}
