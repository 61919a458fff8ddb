package com.android.ttcjpaysdk.ttcjpayapi;

import android.content.Context;
import com.android.ttcjpaysdk.base.CJPayCallBackCenter;
import com.android.ttcjpaysdk.base.PayHostInfo;
import com.android.ttcjpaysdk.base.h5.CJPayH5Service;
import com.android.ttcjpaysdk.base.service2.CJPayServiceManager;
import com.android.ttcjpaysdk.base.service2.ICJPayH5Service;
import java.util.Map;
import org.json.JSONObject;

/**
 * Stand-in for the CJPay SDK's pay entry (not in the tree, and a billing service that is not
 * rebuilt). It keeps what it is given and answers every payment unpaid: code 4 (cancelled),
 * through both the observer and the result callback. Only a test's own call to setAnswer may make
 * it answer otherwise. The observer and the results go to the kit's CJPayCallBackCenter, as the
 * SDK's entry hands them on. Its init sets the kit up as the SDK does: the kit's context and its
 * H5 module, and its XBridge methods.
 */
public class TTCJPayUtils {
    public interface Monitor {
        void onMonitor(String serviceName, JSONObject category, JSONObject metric, JSONObject logExtra);
    }

    public static final int UNPAID_CODE = 4;
    public static final String UNPAID_MESSAGE = "unpaid";

    private static final TTCJPayUtils INSTANCE = new TTCJPayUtils();
    private static int answerCode = UNPAID_CODE;
    private static String answerMessage = UNPAID_MESSAGE;

    private Context context;
    private String aid;
    private String did;
    private int screenOrientationType;
    private Monitor monitor;
    private Map<String, String> loginToken;
    private Map<String, String> riskInfoParams;
    private boolean initialized;

    public static TTCJPayUtils getInstance() {
        return INSTANCE;
    }

    /** For tests only: the answer that the next payments get. */
    public static void setAnswer(int code, String message) {
        answerCode = code;
        answerMessage = message;
    }

    public TTCJPayUtils setContext(Context context) {
        this.context = context;
        return this;
    }

    public TTCJPayUtils setAid(String aid) {
        this.aid = aid;
        return this;
    }

    public TTCJPayUtils setDid(String did) {
        this.did = did;
        return this;
    }

    public TTCJPayUtils setScreenOrientationType(int type) {
        this.screenOrientationType = type;
        return this;
    }

    public TTCJPayUtils setMonitor(Monitor monitor) {
        this.monitor = monitor;
        return this;
    }

    public TTCJPayUtils setObserver(TTCJPayObserver observer) {
        CJPayCallBackCenter.getInstance().setObserver(observer);
        return this;
    }

    public TTCJPayUtils setLoginToken(Map<String, String> loginToken) {
        this.loginToken = loginToken;
        return this;
    }

    public Map<String, String> getLoginToken() {
        return loginToken;
    }

    public TTCJPayUtils setRiskInfoParams(Map<String, String> riskInfoParams) {
        this.riskInfoParams = riskInfoParams;
        return this;
    }

    /** Sets up the kit as the SDK does: its context, its H5 module and its XBridge methods. */
    public void init() {
        if (context != null) {
            PayHostInfo.appContext = context.getApplicationContext();
        }
        CJPayServiceManager.getInstance().registerIService(ICJPayH5Service.class, new CJPayH5Service());
        com.android.ttcjpaysdk.base.h5.xbridge.base.BaseXBridgeMethod.registerBridges();
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public Context getContext() {
        return context;
    }

    public void pay(String sdkInfo, int service, String subWay, String referer, String ext, IH5PayCallback callback) {
        CJPayCallBackCenter.getInstance().notifyPayResult(new TTCJPayResult(answerCode, answerMessage));
        if (callback != null) {
            callback.onResult(answerCode, answerMessage);
        }
    }

    public void releaseAll() {
        CJPayCallBackCenter.getInstance().releaseAll();
        loginToken = null;
        riskInfoParams = null;
    }
}
