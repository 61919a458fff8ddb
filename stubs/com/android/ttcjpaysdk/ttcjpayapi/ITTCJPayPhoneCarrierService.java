package com.android.ttcjpaysdk.ttcjpayapi;

/**
 * Stand-in for the CJPay SDK API's phone-carrier service (the SDK is not in the tree): the host may
 * hand one in to read the SIM's carrier, the masked number and a carrier token; none is here.
 */
public interface ITTCJPayPhoneCarrierService {
    String getCurrentPhoneCarrier();

    void getMaskedPhoneInfo(OnTTCJPayMaskedPhoneResult callback);

    void getAuthToken(OnTTCJPayAuthTokenResult callback);
}
