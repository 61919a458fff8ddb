/* Stand-in for the Alipay SDK's page of that name: closes as H5PayActivity does (see there). */
package com.alipay.sdk.app;

public class PayResultActivity extends H5PayActivity {
}
