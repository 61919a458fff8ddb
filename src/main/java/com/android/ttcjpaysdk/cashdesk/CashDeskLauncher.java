/*
 * Opens web (H5) versions of the cash desk, card list, withdraw and balance-recharge flows, and
 * answers whether each flow is degraded to its web form for a given merchant and app. Each degrade
 * check calls H5DegradeManager.resolveDegrade with a flow-specific key and reads isNeedDegrade.
 * Each launch method turns the order map or risk map from PayHostInfo into JSON or URL query text.
 * It then passes an H5ParamBuilder to the ICJPayH5Service looked up from CJPayServiceManager on
 * that call. Launches stop early when the host info or request map is null. The bytepay, withdraw
 * and recharge launches then log a downgrade event through reportDowngrade.
 */
package com.android.ttcjpaysdk.cashdesk;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;

import com.android.ttcjpaysdk.base.CJPayCallBackCenter;
import com.android.ttcjpaysdk.base.PayHostInfo;
import com.android.ttcjpaysdk.base.service2.CJPayServiceManager;
import com.android.ttcjpaysdk.base.service2.ICJPayH5Service;
import com.android.ttcjpaysdk.base.service.bean.H5ParamBuilder;
import com.android.ttcjpaysdk.base.settings.h5.H5DegradeManager;
import com.android.ttcjpaysdk.base.settings.model.MerchantDegradeSettings;
import com.android.ttcjpaysdk.base.utils.CJPayParamsUtils;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * Stateless singleton: the only instance is created eagerly when the class loads, and the private
 * constructor keeps callers on getInstance.
 */
public class CashDeskLauncher {
    private static CashDeskLauncher sInstance = new CashDeskLauncher();

    private CashDeskLauncher() {
    }

    public static CashDeskLauncher getInstance() {
        return sInstance;
    }

    /**
     * Uses the same pay key as isBytePayDegraded, so both return the same answer for the same
     * merchant and app.
     */
    public boolean isH5CashdeskDegraded(String merchantId, String appId) {
        return H5DegradeManager.INSTANCE.resolveDegrade(merchantId, appId, H5DegradeManager.INSTANCE.getPayUseH5Key()).isNeedDegrade;
    }

    /**
     * Uses the Bdpay key rather than the pay key, matching the BdPay H5 host that
     * launchOfflineCashdesk loads from.
     */
    public boolean isOfflineCashdeskDegraded(String merchantId, String appId) {
        return H5DegradeManager.INSTANCE.resolveDegrade(merchantId, appId, H5DegradeManager.INSTANCE.getBdpayUseH5Key()).isNeedDegrade;
    }

    public void launchBytePayH5(PayHostInfo payHostInfo) {
        if (payHostInfo == null) {
            return;
        }
        // The context, order params and merged risk info are read up front; the merchant and app
        // ids are kept for the downgrade report at the end.
        Context context = (Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(payHostInfo.getContext(), "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin");
        Map<String, String> payRequestParams = payHostInfo.getPayRequestParams();
        Map<String, String> riskInfoParams = payHostInfo.getMergedRiskInfo();
        String merchantId = payHostInfo.merchantId;
        String appId = payHostInfo.appId;
        // Without order params there is nothing to submit, so nothing is opened or reported.
        if (payRequestParams == null) {
            return;
        }
        // JSONObject(Map) copies each entry into JSON; unlike the risk info below, this conversion
        // is not inside a try.
        JSONObject jsonParams = new JSONObject(payRequestParams);
        JSONObject riskInfoObject = null;
        // Risk info is optional: if the map is null or its conversion throws, riskInfoObject stays
        // null and the cash desk still opens without it.
        if (riskInfoParams != null) {
            try {
                riskInfoObject = new JSONObject(riskInfoParams);
            } catch (Exception e) {
                //ignore
            }
        }
        // The H5 service is looked up on every launch; when none is registered, no page is opened.
        ICJPayH5Service h5Service = (ICJPayH5Service) ZeusTransformUtils.preCheckCast(CJPayServiceManager.getInstance().getIService(ICJPayH5Service.class), ICJPayH5Service.class, "com.bytedance.minigame.transfer.plugin");
        if (h5Service != null) {
            // Example: with pay host H the page loads H + "/cashdesk/bytepay" in screen type 0 and
            // scene "0", carrying the order JSON, the risk JSON (or null), and the host info
            // serialized by PayHostInfo.toJson.
            h5Service.startH5CashDesk(new H5ParamBuilder()
                    .setContext(context)
                    .setUrl(CJPayParamsUtils.getPayH5Host() + "/cashdesk/bytepay")
                    .setOrderInfo(jsonParams)
                    .setRiskInfo(riskInfoObject)
                    .setScreenType(0)
                    .setCashDeskScene("0")
                    .setHostInfo(PayHostInfo.toJson(payHostInfo)));
        }
        // The event is sent whether or not a service was found, using the ids read from
        // payHostInfo at the start.
        reportDowngrade("wallet_cashier_downgrade_h5", merchantId, appId);
    }

    public boolean isCardListDegraded(String merchantId, String appId) {
        return H5DegradeManager.INSTANCE.resolveDegrade(merchantId, appId, H5DegradeManager.INSTANCE.getCardListUseH5Key()).isNeedDegrade;
    }

    public boolean isWithdrawDegraded(String merchantId, String appId) {
        return H5DegradeManager.INSTANCE.resolveDegrade(merchantId, appId, H5DegradeManager.INSTANCE.getBalanceWithdrawUseH5Key()).isNeedDegrade;
    }

    public boolean isBalanceRechargeDegraded(String merchantId, String appId) {
        return H5DegradeManager.INSTANCE.resolveDegrade(merchantId, appId, H5DegradeManager.INSTANCE.getBalanceRechargeUseH5Key()).isNeedDegrade;
    }

    public boolean isBytePayDegraded(String merchantId, String appId) {
        return H5DegradeManager.INSTANCE.resolveDegrade(merchantId, appId, H5DegradeManager.INSTANCE.getPayUseH5Key()).isNeedDegrade;
    }

    /**
     * Unlike launchBytePayH5, the order map comes from the jsbParams argument rather than from
     * payHostInfo. No risk info is attached, and no downgrade event is reported.
     */
    public void launchOfflineCashdesk(PayHostInfo payHostInfo, Map<String, String> jsbParams) {
        Map<String, String> payRequestParams = (Map<String, String>) ZeusTransformUtils.wrapperContextForParams(jsbParams, Map.class, "com.bytedance.minigame.transfer.plugin");
        // Both the wrapped map and the host info are required; if either is null, the call ends
        // with nothing opened.
        if (payRequestParams == null || payHostInfo == null) {
            return;
        }
        JSONObject jsonParams = new JSONObject(payRequestParams);
        ICJPayH5Service cjPayH5Service = (ICJPayH5Service) ZeusTransformUtils.preCheckCast(CJPayServiceManager.getInstance().getIService(ICJPayH5Service.class), ICJPayH5Service.class, "com.bytedance.minigame.transfer.plugin");
        if (cjPayH5Service != null) {
            cjPayH5Service.startH5CashDesk(new H5ParamBuilder()
                    .setContext((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(payHostInfo.getContext(), "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin"))
                    .setUrl(CJPayParamsUtils.getBdPayH5Host() + "/cashdesk_offline")
                    .setOrderInfo(jsonParams)
                    .setScreenType(0)
                    .setCashDeskScene("0")
                    .setHostInfo(PayHostInfo.toJson(payHostInfo)));
        }
    }

    /**
     * Opens the card list as a plain H5 page through startH5 rather than startH5CashDesk, and
     * reports nothing.
     */
    public void launchCardList(PayHostInfo payHostInfo) {
        if (payHostInfo == null) {
            return;
        }
        // The ids placed in the URL come from the resolved degrade settings, not directly from
        // payHostInfo.
        MerchantDegradeSettings degradeSettings = H5DegradeManager.INSTANCE.resolveDegrade(payHostInfo.merchantId, payHostInfo.appId, H5DegradeManager.INSTANCE.getCardListUseH5Key());
        // Example: host H, settings appId A and merchantId M, and the static PayHostInfo.hostAid T
        // give H + "/usercenter/cards?app_id=A&merchant_id=M&tp_aid=T"; the values are appended as
        // they are.
        StringBuilder urlBuilder = new StringBuilder(CJPayParamsUtils.getPayH5Host())
                .append("/usercenter/cards?app_id=").append(degradeSettings.appId)
                .append("&merchant_id=").append(degradeSettings.merchantId)
                .append("&tp_aid=").append(PayHostInfo.hostAid);
        ICJPayH5Service h5Service = (ICJPayH5Service) ZeusTransformUtils.preCheckCast(CJPayServiceManager.getInstance().getIService(ICJPayH5Service.class), ICJPayH5Service.class, "com.bytedance.minigame.transfer.plugin");
        if (h5Service != null) {
            h5Service.startH5(new H5ParamBuilder()
                    .setContext((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(payHostInfo.getContext(), "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin"))
                    .setUrl(urlBuilder.toString())
                    .setHostInfo(PayHostInfo.toJson(payHostInfo)));
        }
    }

    /**
     * Builds a withdraw URL on the BdPay H5 host, opens it as a plain H5 page, and reports a
     * withdraw downgrade event.
     */
    public void launchWithdraw(PayHostInfo payHostInfo) {
        if (payHostInfo == null) {
            return;
        }
        MerchantDegradeSettings degradeSettings = H5DegradeManager.INSTANCE.resolveDegrade(payHostInfo.merchantId, payHostInfo.appId, H5DegradeManager.INSTANCE.getBalanceWithdrawUseH5Key());
        StringBuilder urlBuilder = new StringBuilder(CJPayParamsUtils.getBdPayH5Host());
        // risk_info is the first query value, so the '?' is written here and every later parameter
        // starts with '&'.
        urlBuilder.append("/cashdesk_withdraw?risk_info=");
        try {
            // business_id "25" is put into the map returned by getMergedRiskInfo, adding it or
            // replacing an existing value, before the map becomes JSON.
            Map<String, String> riskInfoParams = payHostInfo.getMergedRiskInfo();
            riskInfoParams.put("business_id", "25");
            JSONObject riskInfoObj = new JSONObject(riskInfoParams);
            // NO_WRAP keeps the Base64 text free of line breaks, so it stays a single query value.
            urlBuilder.append(Base64.encodeToString(riskInfoObj.toString().getBytes(), android.util.Base64.NO_WRAP));
        } catch (Exception e) {
            // Any exception in the block above, including from a null risk map, leaves risk_info
            // empty, and the URL goes on with the remaining parameters.
            urlBuilder.append("");
        }
        // Example result: H +
        // "/cashdesk_withdraw?risk_info=R&payment_type=balancewithdraw&app_id=A&product_code=withdraw&merchant_id=M&is_downgrade=true",
        // where R is the encoded risk JSON and A, M come from degradeSettings.
        urlBuilder.append("&payment_type=balancewithdraw")
                .append("&app_id=").append(degradeSettings.appId)
                .append("&product_code=withdraw")
                .append("&merchant_id=").append(degradeSettings.merchantId)
                .append("&is_downgrade=").append("true");
        ICJPayH5Service h5Service = (ICJPayH5Service) ZeusTransformUtils.preCheckCast(CJPayServiceManager.getInstance().getIService(ICJPayH5Service.class), ICJPayH5Service.class, "com.bytedance.minigame.transfer.plugin");
        if (h5Service != null) {
            h5Service.startH5(new H5ParamBuilder()
                    .setContext((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(payHostInfo.getContext(), "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin"))
                    .setUrl(urlBuilder.toString())
                    .setHostInfo(PayHostInfo.toJson(payHostInfo)));
        }
        // Reported with the ids on payHostInfo rather than the ones from degradeSettings that went
        // into the URL.
        reportDowngrade("wallet_tixian_downgrade_h5", payHostInfo.merchantId, payHostInfo.appId);
    }

    /**
     * Follows the same steps as launchWithdraw, but with business_id "31", the balance_recharge
     * path, a tag=cash_recharge parameter and its own event name.
     */
    public void launchBalanceRecharge(PayHostInfo payHostInfo) {
        if (payHostInfo == null) {
            return;
        }
        MerchantDegradeSettings degradeSettings = H5DegradeManager.INSTANCE.resolveDegrade(payHostInfo.merchantId, payHostInfo.appId, H5DegradeManager.INSTANCE.getBalanceRechargeUseH5Key());
        StringBuilder urlBuilder = new StringBuilder(CJPayParamsUtils.getBdPayH5Host());
        urlBuilder.append("/cashdesk/balance_recharge?risk_info=");
        try {
            Map<String, String> riskInfoParams = payHostInfo.getMergedRiskInfo();
            riskInfoParams.put("business_id", "31");
            JSONObject riskInfoObj = new JSONObject(riskInfoParams);
            urlBuilder.append(Base64.encodeToString(riskInfoObj.toString().getBytes(), android.util.Base64.NO_WRAP));
        } catch (Exception e) {
            // On failure risk_info is left empty, as in launchWithdraw.
            urlBuilder.append("");
        }
        // Example result: H +
        // "/cashdesk/balance_recharge?risk_info=R&app_id=A&tag=cash_recharge&merchant_id=M&is_downgrade=true".
        urlBuilder.append("&app_id=").append(degradeSettings.appId)
                .append("&tag=cash_recharge")
                .append("&merchant_id=").append(degradeSettings.merchantId)
                .append("&is_downgrade=").append("true");
        ICJPayH5Service h5Service = (ICJPayH5Service) ZeusTransformUtils.preCheckCast(CJPayServiceManager.getInstance().getIService(ICJPayH5Service.class), ICJPayH5Service.class, "com.bytedance.minigame.transfer.plugin");
        if (h5Service != null) {
            h5Service.startH5(new H5ParamBuilder()
                    .setContext((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(payHostInfo.getContext(), "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin"))
                    .setUrl(urlBuilder.toString())
                    .setHostInfo(PayHostInfo.toJson(payHostInfo)));
        }
        reportDowngrade("wallet_change_cashie_downgrade_h5", payHostInfo.merchantId, payHostInfo.appId);
    }

    /**
     * Opens the offline cash desk on a caller-given Activity, with a caller-chosen screenType and
     * cash desk scene "1". launchOfflineCashdesk instead uses the host context, screen type 0 and
     * scene "0".
     */
    public void launchCashdeskWithActivity(Activity activity, Map<String, String> jsbParams, int screenType, PayHostInfo payHostInfo) {
        Activity cjpayActivity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin");
        Map<String, String> payRequestParams = (Map<String, String>) ZeusTransformUtils.wrapperContextForParams(jsbParams, Map.class, "com.bytedance.minigame.transfer.plugin");
        // Only the request map is checked here; activity and payHostInfo are passed on as given.
        if (payRequestParams == null) {
            return;
        }
        JSONObject jsonParams = new JSONObject(payRequestParams);
        ICJPayH5Service h5Service = (ICJPayH5Service) ZeusTransformUtils.preCheckCast(CJPayServiceManager.getInstance().getIService(ICJPayH5Service.class), ICJPayH5Service.class, "com.bytedance.minigame.transfer.plugin");
        if (h5Service != null) {
            h5Service.startH5CashDesk(new H5ParamBuilder()
                    .setContext(cjpayActivity)
                    .setUrl(CJPayParamsUtils.getBdPayH5Host() + "/cashdesk_offline")
                    .setOrderInfo(jsonParams)
                    .setScreenType(screenType)
                    .setCashDeskScene("1")
                    .setHostInfo(PayHostInfo.toJson(payHostInfo)));
        }
    }

    /**
     * The payload is the common log params for the app and merchant. getCommonLogParams takes the
     * app first and the merchant second, the reverse of this method's parameter order.
     */
    public void reportDowngrade(String eventName, String merchant, String app) {
        JSONObject jsonObj = CJPayParamsUtils.getCommonLogParams(app, merchant);
        CJPayCallBackCenter.getInstance().onEvent(eventName, jsonObj);
    }
}
