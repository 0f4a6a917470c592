/* Getters of the billing, SOAP, estimator, complaint and theft services, all on the stand-in
 * server (standin.FormServices and standin.BillServices). The SOAP names and the pass code match
 * stubs/server/standin-forms.json. */
#include "keys.h"

/* CallSoap */
GETTER(CallSoap, getLESCO_1SOAP_1ACTION, "http://standin.local/billing/GetBillInfo")
GETTER(CallSoap, getLESCO_1OPERATION_1NAME, "GetBillInfo")
GETTER(CallSoap, getLESCO_1WSDL_1TARGET_1NAMESPAC, "http://standin.local/billing/")
GETTER(CallSoap, getLESCO_1BILLING_1API_1LINK, STANDIN_URL "/lesco/billing.asmx")
GETTER(CallSoap, getLESCO_1BILLING_1API_1PASSCODE, "StandInPass11")

/* ComplainantInfoActivity: the reference number is appended to the consumer check's link. */
GETTER(ComplainantInfoActivity, getCONSUMER_1INFO_1API_1LINK, STANDIN_URL "/complaints/consumer?ref_no=")
GETTER(ComplainantInfoActivity, getAPOLLO_1COMP_1REG_1API_1LINK, STANDIN_URL "/complaints/register")

/* Ref_BillingInfo: "<disco>bill/<type>/<ref>", the LESCO query's rest, and "<ref><token>" are appended. */
GETTER(Ref_1BillingInfo, getPITC_1DUPLICATEBILL_1LINK, STANDIN_URL "/duplicatebill/")
GETTER(Ref_1BillingInfo, getPITC_1BILLING_1API_1LINK, STANDIN_URL "/billing/api/")
GETTER(Ref_1BillingInfo, getLESCO_1DUPLICATE_1BILL_1LINK, STANDIN_URL "/lesco/duplicatebill?nBatchNo=")

GETTER(BillEstimatorActivity, getPITC_1BILL_1ESTIMATOR_1API_1LINK, STANDIN_URL "/estimator/bill")
GETTER(ThefReportingActivity, getPITC_1THEFTREPORTING_1API_1LINK, STANDIN_URL "/theft/report")
GETTER(TrackComplaintActivity, getCOMPLAINT_1STATUS_1API_1LINK, STANDIN_URL "/complaints/status")
