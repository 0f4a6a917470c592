package util;

import pitc.com.smartptw.onewindowapp.CallSoap;
import pitc.com.smartptw.onewindowapp.Ref_BillingInfo;

/**
 * Fetches a bill over SOAP and leaves the answer in Ref_BillingInfo.apiResponse, which
 * Ref_BillingInfo polls; "FALSE" marks a failure.
 */
public class LescoBillThread extends Thread {

    /**
     * Must be set before start(), because run reads it.
     */
    public String refNo;

    @Override
    public void run() {
        try {
            Ref_BillingInfo.apiResponse = new CallSoap().callBillingApi(refNo);
        } catch (Exception e) {
            // Any exception stores "FALSE", the failure marker that Ref_BillingInfo checks for.
            Ref_BillingInfo.apiResponse = "FALSE";
        }
    }
}
