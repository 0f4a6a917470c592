package pitc.com.smartptw.onewindowapp;

import android.util.Base64;
import android.util.Log;

import soap.SoapProperty;
import soap.SoapRequest;
import soap.RequestEnvelope;

import soaptransport.HttpSoapTransport;

/**
 * Builds and sends the billing SOAP request. Endpoint details come from a native library as Base64
 * text and are decoded once, when the instance is created.
 */
public class CallSoap {

    static {
        // The library must be loaded before any native method runs, including the field
        // initializers below.
        System.loadLibrary("keys");
    }

    public native String getLESCO_SOAP_ACTION();
    public native String getLESCO_OPERATION_NAME();
    public native String getLESCO_WSDL_TARGET_NAMESPAC();
    public native String getLESCO_BILLING_API_LINK();
    public native String getLESCO_BILLING_API_PASSCODE();


    /**
     * Base64 decoding throws IllegalArgumentException on malformed input, so a bad native value
     * makes construction fail.
     */
    public final String soapAction = new String(Base64.decode(getLESCO_SOAP_ACTION(), Base64.DEFAULT));
    public final String operationName = new String(Base64.decode(getLESCO_OPERATION_NAME(), Base64.DEFAULT));
    public final String wsdlTargetNamespace = new String(Base64.decode(getLESCO_WSDL_TARGET_NAMESPAC(), Base64.DEFAULT));
    public final String billingApiLink = new String(Base64.decode(getLESCO_BILLING_API_LINK(), Base64.DEFAULT));



    /**
     * Never throws for a network or SOAP failure. The error is returned as a "Server
     * Un-Responsive" text instead, so callers have to tell it apart from a real response.
     */
    public String callBillingApi(String referenceNo){


        // Create the request object of the webservice call - this points to the target namespace and operation
        SoapRequest request = new SoapRequest(wsdlTargetNamespace, operationName);

        // Pass code parameter of the webservice call
        SoapProperty propInfo = new SoapProperty();

        propInfo.setName("PassCode");
        propInfo.setValue(new String(Base64.decode(getLESCO_BILLING_API_PASSCODE(), Base64.DEFAULT)));
        propInfo.setType(String.class);
        request.addProperty(propInfo);

        propInfo = new SoapProperty();
        propInfo.setName("RefNo");
        propInfo.setValue(referenceNo);
        propInfo.setType(String.class);
        request.addProperty(propInfo);

        // 110 selects the SOAP version; dotNet switches the encoding to the form .NET services
        // expect.
        RequestEnvelope envelope = new RequestEnvelope(110);
        envelope.dotNet = true;
        envelope.setOutputObject(request);              // <- The call is not being made yet, just prepared in the above lines

        // Create the connection object and call the webservice
        HttpSoapTransport transport = new HttpSoapTransport(billingApiLink, 60000);

        Object result;

        try {
            transport.call(soapAction, envelope);	        // This will call the webservice
            result = envelope.getResponse(); // This will retrieve the response of the call
            Log.w("robin", "" + result);
        }
        catch (Exception ex) {
            result = "Server Un-Responsive at this time. Error [ " + ex.toString() + " ]";
        }

        // A reply with no response body gives the text "null", which callers read as no bill.
        return String.valueOf(result);

    }

}
