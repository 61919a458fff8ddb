/*
 * Constants that pair integer result codes with Chinese user-facing message strings: 0 is success
 * and 101 to 104 are failures. The class only holds the values; nothing here links a code to a
 * message.
 */
package com.android.ttcjpaysdk.base.paymentbasis.executor;

public class PaymentCodes {
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_PAY_FAILED = 101;
    public static final int CODE_PARAM_ERROR = 102;
    public static final int CODE_WECHAT_NOT_INSTALLED = 103;
    public static final int CODE_APP_INCOMPATIBLE = 104;

    public static final String MSG_PAY_FAILED = "支付失败";
    public static final String MSG_PARAM_ERROR = "参数错误";
    public static final String MSG_WECHAT_NOT_INSTALLED_HINT = "尚未安装微信，请选择其他支付方式";
    public static final String MSG_APP_INCOMPATIBLE = "App不兼容微信";
    public static final String MSG_WECHAT_NOT_INSTALLED = "未安装微信";
    public static final String MSG_ENTERING_BANK_PAGE = "您即将进入招行页面";

}
