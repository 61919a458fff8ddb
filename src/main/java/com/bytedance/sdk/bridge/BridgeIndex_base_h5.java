/*
 * Builds, on demand, a static registry that maps bridge names to reflective handles on methods of
 * JsbBridgeHandler, and hands it to callers through the two SubscriberIndex methods. A lookup
 * starts in getSubscriberInfoMap: the name-to-class table is filled once if it is empty, the
 * requested name selects the handler class, and putSubscriberInfoMap then resolves every method of
 * that class with getDeclaredMethod. Each resolved method is stored through putSubscriberInfo,
 * with its parameter descriptors, in the shared SubscriberInfo map. Both maps are static, so every
 * instance of the index reads and fills the same state. One failed method lookup discards the
 * whole class entry.
 */
package com.bytedance.sdk.bridge;

import com.android.ttcjpaysdk.base.h5.bridge.JsbBridgeHandler;
import com.bytedance.sdk.bridge.model.BridgeContext;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements SubscriberIndex with two static tables that outlive any one instance. Both start
 * empty and are filled only by the public methods below: getSubscriberInfoMap,
 * getSubscriberClassMap(Map), or a direct call to putSubscriberInfoMap.
 */
public class BridgeIndex_base_h5 implements SubscriberIndex {

    /**
     * Holds one SubscriberInfo per handler class. With the code shown, the only key ever stored is
     * JsbBridgeHandler.class, and its SubscriberInfo collects all 64 bridge methods under their
     * bridge names. putSubscriberInfo writes it, the catch in putSubscriberInfoMap removes the key
     * on a failed lookup, and getSubscriberInfoMap copies it wholesale into the caller's map.
     */
    private static Map<Class<?>, SubscriberInfo> sSubscriberInfoMap = new HashMap<>();
    /**
     * Maps each bridge name to the class that declares its Java method, and all 64 names point at
     * JsbBridgeHandler.class. The private getSubscriberClassMap() fills it. getSubscriberInfoMap
     * reads it to decide whether a requested name triggers registration.
     */
    private static Map<String, Class<?>> sClassNameMap = new HashMap<>();

    /**
     * 注册指定类提供的所有bridge方法
     *
     * @param clazz 提供bridge方法的类
     */
    public void putSubscriberInfoMap(Class<?> clazz) {

        // Only JsbBridgeHandler is recognised here; for any other class the method returns without
        // touching either map. A null argument throws NullPointerException, because equals is
        // called on clazz itself.
        if (clazz.equals(JsbBridgeHandler.class)) {
            // All 64 registrations share this one try block. The first NoSuchMethodException
            // therefore skips every block after it, and the catch below throws away the blocks
            // that already ran as well. Registration is all or nothing for the class.
            try {
                //ttcjpay.setShareInfo
                {
                    // getDeclaredMethod matches the exact name and the exact list of parameter
                    // types, including primitive versus boxed types. It sees only methods declared
                    // on JsbBridgeHandler itself, whatever their access. If a handler method is
                    // renamed, or one of its parameter types changes, without updating the name
                    // string and the class list here, this call throws and every bridge of the
                    // class is disabled.
                    Method method = JsbBridgeHandler.class.getDeclaredMethod("setShareInfo", BridgeContext.class, String.class, String.class, String.class, String.class, String.class);
                    // The descriptor array lines up with the Java parameters in order.
                    // BridgeParam(1) sits in the slot of the BridgeContext parameter, and each
                    // five-argument entry gives the type, a key name and a value of that type for
                    // the next parameter; the leading 0 and the trailing false are the same in
                    // every entry in the file. Here six descriptors match six parameters. The
                    // platform entry is one of only two whose fourth argument is not the plain
                    // empty, zero or false value of its type; the other is compress_limit in the
                    // uploadMedia block.
                    BridgeParam[] bridgeParams = new BridgeParam[]{
                            new BridgeParam(1),
                            new BridgeParam(0, String.class, "platform", "share_native", false),
                            new BridgeParam(0, String.class, "title", "", false),
                            new BridgeParam(0, String.class, "desc", "", false),
                            new BridgeParam(0, String.class, "image", "", false),
                            new BridgeParam(0, String.class, "url", "", false),
                    };
                    // Every block passes the same access string "protected" and the same thread
                    // mode "ASYNC"; only the method, the bridge name and the descriptors change.
                    // Callers later find the method under the name passed here, while
                    // getSubscriberInfoMap decides whether to register at all by the keys in
                    // sClassNameMap. The two spellings therefore need to agree character for
                    // character.
                    putSubscriberInfo(JsbBridgeHandler.class, method, "ttcjpay.setShareInfo", "protected", "ASYNC", bridgeParams);
                }
                //ttcjpay.getMegaObject
                {
                    // Two Java parameters, BridgeContext then String, give two descriptors: the
                    // context slot, then the id key.
                    Method method = JsbBridgeHandler.class.getDeclaredMethod("getMegaObject", BridgeContext.class, String.class);
                    BridgeParam[] bridgeParams = new BridgeParam[]{
                            new BridgeParam(1),
                            new BridgeParam(0, String.class, "id", "", false),
                    };
                    putSubscriberInfo(JsbBridgeHandler.class, method, "ttcjpay.getMegaObject", "protected", "ASYNC", bridgeParams);
                }
                //ttcjpay.deviceInfo
                {
                    // A method that takes only BridgeContext gets a one-element descriptor array
                    // holding just BridgeParam(1), with no named key.
                    Method method = JsbBridgeHandler.class.getDeclaredMethod("deviceInfo", BridgeContext.class);
                    BridgeParam[] bridgeParams = new BridgeParam[]{
                            new BridgeParam(1),
                    };
                    putSubscriberInfo(JsbBridgeHandler.class, method, "ttcjpay.deviceInfo", "protected", "ASYNC", bridgeParams);
                }
                //ttcjpay.closeWebview
                {
                    // The bridge name has a lower-case v in Webview, while the Java method is
                    // closeWebView. getDeclaredMethod uses the Java spelling and the bridge name
                    // is stored separately, so the two spellings never need to agree. The method
                    // takes no BridgeContext, so its descriptor array starts directly with the id
                    // key.
                    Method method = JsbBridgeHandler.class.getDeclaredMethod("closeWebView", String.class);
                    BridgeParam[] bridgeParams = new BridgeParam[]{
                            new BridgeParam(0, String.class, "id", "", false),
                    };
                    putSubscriberInfo(JsbBridgeHandler.class, method, "ttcjpay.closeWebview", "protected", "ASYNC", bridgeParams);
                }
                //ttcjpay.disallowCapture
                {
                    // The parameter is a primitive int, so the lookup passes int.class;
                    // Integer.class would not match and would throw NoSuchMethodException. The
                    // descriptor's type and its value 0 follow the same primitive type.
                    Method method = JsbBridgeHandler.class.getDeclaredMethod("disallowCapture", int.class);
                    BridgeParam[] bridgeParams = new BridgeParam[]{
                            new BridgeParam(0, int.class, "disallow", 0, false),
                    };
                    putSubscriberInfo(JsbBridgeHandler.class, method, "ttcjpay.disallowCapture", "protected", "ASYNC", bridgeParams);
                }
                //ttcjpay.CJModalView
                {
                    // The bridge name differs from the Java method openModalView. Here
                    // enable_animation and show_loading are int parameters, but the same key names
                    // carry other types elsewhere: enable_animation is a String in the backBlock
                    // block. Each descriptor's type must follow its own method's signature, not
                    // the key name.
                    Method method = JsbBridgeHandler.class.getDeclaredMethod("openModalView", String.class, int.class, int.class, String.class, int.class);
                    BridgeParam[] bridgeParams = new BridgeParam[]{
                            new BridgeParam(0, String.class, "url", "", false),
                            new BridgeParam(0, int.class, "enable_animation", 0, false),
                            new BridgeParam(0, int.class, "fullpage", 0, false),
                            new BridgeParam(0, String.class, "background_color", "", false),
                            new BridgeParam(0, int.class, "show_loading", 0, false),
                    };
                    putSubscriberInfo(JsbBridgeHandler.class, method, "ttcjpay.CJModalView", "protected", "ASYNC", bridgeParams);
                }
                //ttcjpay.goH5
                {
                    // Thirteen parameters: eleven Strings, then the int show_loading in twelfth
                    // place, then one more String. The descriptors carry no position of their own
                    // and are listed in parameter order, so adding a key in the middle means
                    // inserting it at the matching place in both lists.
                    Method method = JsbBridgeHandler.class.getDeclaredMethod("openH5", String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, int.class, String.class);
                    BridgeParam[] bridgeParams = new BridgeParam[]{
                            new BridgeParam(0, String.class, "title", "", false),
                            new BridgeParam(0, String.class, "url", "", false),
                            new BridgeParam(0, String.class, "hide_status_bar", "", false),
                            new BridgeParam(0, String.class, "background_color", "", false),
                            new BridgeParam(0, String.class, "status_bar_text_style", "", false),
                            new BridgeParam(0, String.class, "back_button_color", "", false),
                            new BridgeParam(0, String.class, "back_button_icon", "", false),
                            new BridgeParam(0, String.class, "title_text_color", "", false),
                            new BridgeParam(0, String.class, "title_bar_bg_color", "", false),
                            new BridgeParam(0, String.class, "hide_title_bar", "", false),
                            new BridgeParam(0, String.class, "canvas_mode", "", false),
                            new BridgeParam(0, int.class, "show_loading", 0, false),
                            new BridgeParam(0, String.class, "enable_font_scale", "", false),
                    };
                    putSubscriberInfo(JsbBridgeHandler.class, method, "ttcjpay.goH5", "protected", "ASYNC", bridgeParams);
                }
                //ttcjpay.setWebviewInfo
                {
                    // The Java method setWebViewInfo differs in case from the bridge name. Its
                    // only argument is a String id, with no context slot.
                    Method method = JsbBridgeHandler.class.getDeclaredMethod("setWebViewInfo", String.class);
                    BridgeParam[] bridgeParams = new BridgeParam[]{
                            new BridgeParam(0, String.class, "id", "", false),
                    };
                    putSubscriberInfo(JsbBridgeHandler.class, method, "ttcjpay.setWebviewInfo", "protected", "ASYNC", bridgeParams);
                }
                //ttcjpay.disableDragBack
                {
                    // The bridge name says disable while the Java method is switchDragBack. The
                    // int disable key is its only argument, described with the value 0.
                    Method method = JsbBridgeHandler.class.getDeclaredMethod("switchDragBack", int.class);
                    BridgeParam[] bridgeParams = new BridgeParam[]{
                            new BridgeParam(0, int.class, "disable", 0, false),
                    };
                    putSubscriberInfo(JsbBridgeHandler.class, method, "ttcjpay.disableDragBack", "protected", "ASYNC", bridgeParams);
                }
                //ttcjpay.CJUIComponent
                {
                    // Five String parameters and no context slot. The keys id, merchant_id,
                    // app_id, uid and mid follow the signature order, so reordering one list
                    // without the other would pair keys with the wrong arguments.
                    Method method = JsbBridgeHandler.class.getDeclaredMethod("gotoCJUIComponent", String.class, String.class, String.class, String.class, String.class);
                    BridgeParam[] bridgeParams = new BridgeParam[]{
                            new BridgeParam(0, String.class, "id", "", false),
                            new BridgeParam(0, String.class, "merchant_id", "", false),
                            new BridgeParam(0, String.class, "app_id", "", false),
                            new BridgeParam(0, String.class, "uid", "", false),
                            new BridgeParam(0, String.class, "mid", "", false),
                    };
                    putSubscriberInfo(JsbBridgeHandler.class, method, "ttcjpay.CJUIComponent", "protected", "ASYNC", bridgeParams);
                }
                //ttcjpay.backBlock
                {
                    // The third parameter is the int policy. The last one, enable_animation, is a
                    // String here, unlike the int of the same key in the CJModalView block, and
                    // its descriptor uses String.class and an empty value to match.
                    Method method = JsbBridgeHandler.class.getDeclaredMethod("executeBackBlock", String.class, String.class, int.class, String.class, String.class, String.class);
                    BridgeParam[] bridgeParams = new BridgeParam[]{
                            new BridgeParam(0, String.class, "title", "", false),
                            new BridgeParam(0, String.class, "context", "", false),
                            new BridgeParam(0, int.class, "policy", 0, false),
                            new BridgeParam(0, String.class, "confirm", "", false),
                            new BridgeParam(0, String.class, "cancel", "", false),
                            new BridgeParam(0, String.class, "enable_animation", "", false),
                    };
                    putSubscriberInfo(JsbBridgeHandler.class, method, "ttcjpay.backBlock", "protected", "ASYNC", bridgeParams);
                }
                //ttcjpay.setVisible
                {
                    // No parameters, so getDeclaredMethod gets only the name and the descriptor
                    // array is empty. The setVisible bridge maps to notifyWebViewVisibility.
                    Method method = JsbBridgeHandler.class.getDeclaredMethod("notifyWebViewVisibility");
                    BridgeParam[] bridgeParams = new BridgeParam[]{
                    };
                    putSubscriberInfo(JsbBridgeHandler.class, method, "ttcjpay.setVisible", "protected", "ASYNC", bridgeParams);
                }
                //ttcjpay.closeCallback
                {
                    // Ten String parameters and no context slot. The ten keys run from service to
                    // pay_token in the same order as the signature.
                    Method method = JsbBridgeHandler.class.getDeclaredMethod("executeCloseAndCallback", String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class);
                    BridgeParam[] bridgeParams = new BridgeParam[]{
                            new BridgeParam(0, String.class, "service", "", false),
                            new BridgeParam(0, String.class, "code", "", false),
                            new BridgeParam(0, String.class, "data", "", false),
                            new BridgeParam(0, String.class, "amount", "", false),
                            new BridgeParam(0, String.class, "success_desc", "", false),
                            new BridgeParam(0, String.class, "fail_desc", "", false),
                            new BridgeParam(0, String.class, "callback_id", "", false),
                            new BridgeParam(0, String.class, "ext", "", false),
                            new BridgeParam(0, String.class, "style", "", false),
                            new BridgeParam(0, String.class, "pay_token", "", false),
                    };
                    putSubscriberInfo(JsbBridgeHandler.class, method, "ttcjpay.closeCallback", "protected", "ASYNC", bridgeParams);
                }
                //ttcjpay.pay
                {
                    // The pay bridge maps to executePay, while a later block maps the ttpay bridge
                    // to the method named pay. These are two distinct Java methods with different
                    // signatures, and confusing them in a lookup would register the wrong handler
                    // under a name.
                    Method method = JsbBridgeHandler.class.getDeclaredMethod("executePay", BridgeContext.class, String.class);
                    BridgeParam[] bridgeParams = new BridgeParam[]{
                            new BridgeParam(1),
                            new BridgeParam(0, String.class, "data", "", false),
                    };
                    putSubscriberInfo(JsbBridgeHandler.class, method, "ttcjpay.pay", "protected", "ASYNC", bridgeParams);
                }
                //ttcjpay.goMerchant
                {
                    // goMerchant and notifyOrderResult take the same five String keys in the same
                    // order (service, data, response, sign and sign_type), yet each resolves to
                    // its own Java method.
                    Method method = JsbBridgeHandler.class.getDeclaredMethod("goMerchant", String.class, String.class, String.class, String.class, String.class);
                    BridgeParam[] bridgeParams = new BridgeParam[]{
                            new BridgeParam(0, String.class, "service", "", false),
                            new BridgeParam(0, String.class, "data", "", false),
                            new BridgeParam(0, String.class, "response", "", false),
                            new BridgeParam(0, String.class, "sign", "", false),
                            new BridgeParam(0, String.class, "sign_type", "", false),
                    };
                    putSubscriberInfo(JsbBridgeHandler.class, method, "ttcjpay.goMerchant", "protected", "ASYNC", bridgeParams);
                }
                //ttcjpay.showLoading
                {
                    // showLoading and the hideLoading block below are both parameterless and
                    // register with empty descriptor arrays.
                    Method method = JsbBridgeHandler.class.getDeclaredMethod("showLoading");
                    BridgeParam[] bridgeParams = new BridgeParam[]{
                    };
                    putSubscriberInfo(JsbBridgeHandler.class, method, "ttcjpay.showLoading", "protected", "ASYNC", bridgeParams);
                }
                //ttcjpay.hideLoading
                {
                    Method method = JsbBridgeHandler.class.getDeclaredMethod("hideLoading");
                    BridgeParam[] bridgeParams = new BridgeParam[]{
                    };
                    putSubscriberInfo(JsbBridgeHandler.class, method, "ttcjpay.hideLoading", "protected", "ASYNC", bridgeParams);
                }
                //ttcjpay.openPage
                {
                    // Two Strings, goto_type then url, and no BridgeContext slot.
                    Method method = JsbBridgeHandler.class.getDeclaredMethod("openPage", String.class, String.class);
                    BridgeParam[] bridgeParams = new BridgeParam[]{
                            new BridgeParam(0, String.class, "goto_type", "", false),
                            new BridgeParam(0, String.class, "url", "", false),
                    };
                    putSubscriberInfo(JsbBridgeHandler.class, method, "ttcjpay.openPage", "protected", "ASYNC", bridgeParams);
                }
                //ttcjpay.isAppInstalled
                {
                    // The isAppInstalled bridge maps to getAppIsInstalled, and the next block maps
                    // checkAppInstalled to a method of that same name. Both have the shape
                    // BridgeContext plus an open_url String, but each needs its own lookup and its
                    // own registration.
                    Method method = JsbBridgeHandler.class.getDeclaredMethod("getAppIsInstalled", BridgeContext.class, String.class);
                    BridgeParam[] bridgeParams = new BridgeParam[]{
                            new BridgeParam(1),
                            new BridgeParam(0, String.class, "open_url", "", false),
                    };
                    putSubscriberInfo(JsbBridgeHandler.class, method, "ttcjpay.isAppInstalled", "protected", "ASYNC", bridgeParams);
                }
                //ttcjpay.checkAppInstalled
                {
                    Method method = JsbBridgeHandler.class.getDeclaredMethod("checkAppInstalled", BridgeContext.class, String.class);
                    BridgeParam[] bridgeParams = new BridgeParam[]{
                            new BridgeParam(1),
                            new BridgeParam(0, String.class, "open_url", "", false),
                    };
                    putSubscriberInfo(JsbBridgeHandler.class, method, "ttcjpay.checkAppInstalled", "protected", "ASYNC", bridgeParams);
                }
                //ttcjpay.openAppByScheme
                {
                    // A context slot followed by a single app_scheme String.
                    Method method = JsbBridgeHandler.class.getDeclaredMethod("openAppByScheme", BridgeContext.class, String.class);
                    BridgeParam[] bridgeParams = new BridgeParam[]{
                            new BridgeParam(1),
                            new BridgeParam(0, String.class, "app_scheme", "", false),
                    };
                    putSubscriberInfo(JsbBridgeHandler.class, method, "ttcjpay.openAppByScheme", "protected", "ASYNC", bridgeParams);
                }
                //ttcjpay.disableHistory
                {
                    // setDisableHistory is parameterless, so the descriptor array is empty.
                    Method method = JsbBridgeHandler.class.getDeclaredMethod("setDisableHistory");
                    BridgeParam[] bridgeParams = new BridgeParam[]{
                    };
                    putSubscriberInfo(JsbBridgeHandler.class, method, "ttcjpay.disableHistory", "protected", "ASYNC", bridgeParams);
                }
                //ttcjpay.sendNotification
                {
                    // Two String keys, data then type, in signature order and with no context
                    // slot.
                    Method method = JsbBridgeHandler.class.getDeclaredMethod("executeSendNotification", String.class, String.class);
                    BridgeParam[] bridgeParams = new BridgeParam[]{
                            new BridgeParam(0, String.class, "data", "", false),
                            new BridgeParam(0, String.class, "type", "", false),
                    };
                    putSubscriberInfo(JsbBridgeHandler.class, method, "ttcjpay.sendNotification", "protected", "ASYNC", bridgeParams);
                }
                //ttcjpay.close
                {
                    // The close bridge resolves to closeCurrentActivity. Its single int parameter
                    // is described by the disable_animation key with the value 0.
                    Method method = JsbBridgeHandler.class.getDeclaredMethod("closeCurrentActivity", int.class);
                    BridgeParam[] bridgeParams = new BridgeParam[]{
                            new BridgeParam(0, int.class, "disable_animation", 0, false),
                    };
                    putSubscriberInfo(JsbBridgeHandler.class, method, "ttcjpay.close", "protected", "ASYNC", bridgeParams);
                }
                //ttcjpay.sendLog
                {
                    // Two Strings, event then params; the sendMonitor block later reuses these two
                    // keys and adds category and metric.
                    Method method = JsbBridgeHandler.class.getDeclaredMethod("sendLog", String.class, String.class);
                    BridgeParam[] bridgeParams = new BridgeParam[]{
                            new BridgeParam(0, String.class, "event", "", false),
                            new BridgeParam(0, String.class, "params", "", false),
                    };
                    putSubscriberInfo(JsbBridgeHandler.class, method, "ttcjpay.sendLog", "protected", "ASYNC", bridgeParams);
                }
                //ttcjpay.abTest
                {
                    // The abTest bridge maps to getABTest. The isExposure parameter is declared as
                    // a String, not a boolean, so its descriptor uses String.class and an empty
                    // value.
                    Method method = JsbBridgeHandler.class.getDeclaredMethod("getABTest", BridgeContext.class, String.class, String.class);
                    BridgeParam[] bridgeParams = new BridgeParam[]{
                            new BridgeParam(1),
                            new BridgeParam(0, String.class, "ab_setting_key", "", false),
                            new BridgeParam(0, String.class, "isExposure", "", false),
                    };
                    putSubscriberInfo(JsbBridgeHandler.class, method, "ttcjpay.abTest", "protected", "ASYNC", bridgeParams);
                }
                //ttcjpay.request
                {
                    // A context slot plus five Strings: url, method, dataType, params and header,
                    // in that order.
                    Method method = JsbBridgeHandler.class.getDeclaredMethod("request", BridgeContext.class, String.class, String.class, String.class, String.class, String.class);
                    BridgeParam[] bridgeParams = new BridgeParam[]{
                            new BridgeParam(1),
                            new BridgeParam(0, String.class, "url", "", false),
                            new BridgeParam(0, String.class, "method", "", false),
                            new BridgeParam(0, String.class, "dataType", "", false),
                            new BridgeParam(0, String.class, "params", "", false),
                            new BridgeParam(0, String.class, "header", "", false),
                    };
                    putSubscriberInfo(JsbBridgeHandler.class, method, "ttcjpay.request", "protected", "ASYNC", bridgeParams);
                }
                //ttcjpay.callHostApp
                {
                    // A context slot, then the method and data Strings.
                    Method method = JsbBridgeHandler.class.getDeclaredMethod("callHostApp", BridgeContext.class, String.class, String.class);
                    BridgeParam[] bridgeParams = new BridgeParam[]{
                            new BridgeParam(1),
                            new BridgeParam(0, String.class, "method", "", false),
                            new BridgeParam(0, String.class, "data", "", false),
                    };
                    putSubscriberInfo(JsbBridgeHandler.class, method, "ttcjpay.callHostApp", "protected", "ASYNC", bridgeParams);
                }
                //ttcjpay.notifyOrderResult
                {
                    // This block has the same five keys as the goMerchant block and no context
                    // slot, but it resolves to notifyOrderResult.
                    Method method = JsbBridgeHandler.class.getDeclaredMethod("notifyOrderResult", String.class, String.class, String.class, String.class, String.class);
                    BridgeParam[] bridgeParams = new BridgeParam[]{
                            new BridgeParam(0, String.class, "service", "", false),
                            new BridgeParam(0, String.class, "data", "", false),
                            new BridgeParam(0, String.class, "response", "", false),
                            new BridgeParam(0, String.class, "sign", "", false),
                            new BridgeParam(0, String.class, "sign_type", "", false),
                    };
                    putSubscriberInfo(JsbBridgeHandler.class, method, "ttcjpay.notifyOrderResult", "protected", "ASYNC", bridgeParams);
                }
                //ttcjpay.encrypt
                {
                    // A context slot and three Strings: data, public_key and isec_key. The
                    // uploadMedia block later carries the same two key names among its parameters.
                    Method method = JsbBridgeHandler.class.getDeclaredMethod("executeEncrypt", BridgeContext.class, String.class, String.class, String.class);
                    BridgeParam[] bridgeParams = new BridgeParam[]{
                            new BridgeParam(1),
                            new BridgeParam(0, String.class, "data", "", false),
                            new BridgeParam(0, String.class, "public_key", "", false),
                            new BridgeParam(0, String.class, "isec_key", "", false),
                    };
                    putSubscriberInfo(JsbBridgeHandler.class, method, "ttcjpay.encrypt", "protected", "ASYNC", bridgeParams);
                }
                //ttcjpay.decrypt
                {
                    // A context slot and a single data String.
                    Method method = JsbBridgeHandler.class.getDeclaredMethod("executeDecrypt", BridgeContext.class, String.class);
                    BridgeParam[] bridgeParams = new BridgeParam[]{
                            new BridgeParam(1),
                            new BridgeParam(0, String.class, "data", "", false),
                    };
                    putSubscriberInfo(JsbBridgeHandler.class, method, "ttcjpay.decrypt", "protected", "ASYNC", bridgeParams);
                }
                //ttcjpay.login
                {
                    // The login bridge resolves to the method named loginFailure, which takes only
                    // a BridgeContext.
                    Method method = JsbBridgeHandler.class.getDeclaredMethod("loginFailure", BridgeContext.class);
                    BridgeParam[] bridgeParams = new BridgeParam[]{
                            new BridgeParam(1),
                    };
                    putSubscriberInfo(JsbBridgeHandler.class, method, "ttcjpay.login", "protected", "ASYNC", bridgeParams);
                }
                //ttcjpay.goSettings
                {
                    // goSettings is parameterless and registers with an empty descriptor array.
                    Method method = JsbBridgeHandler.class.getDeclaredMethod("goSettings");
                    BridgeParam[] bridgeParams = new BridgeParam[]{
                    };
                    putSubscriberInfo(JsbBridgeHandler.class, method, "ttcjpay.goSettings", "protected", "ASYNC", bridgeParams);
                }
                //ttcjpay.payInfo
                {
                    // payInfo takes only BridgeContext.
                    Method method = JsbBridgeHandler.class.getDeclaredMethod("payInfo", BridgeContext.class);
                    BridgeParam[] bridgeParams = new BridgeParam[]{
                            new BridgeParam(1),
                    };
                    putSubscriberInfo(JsbBridgeHandler.class, method, "ttcjpay.payInfo", "protected", "ASYNC", bridgeParams);
                }
                //ttcjpay.updatePayTypeInfo
                {
                    // Four Strings and no context slot: default_pay_channel, pay_channels, app_id
                    // and merchant_id.
                    Method method = JsbBridgeHandler.class.getDeclaredMethod("updatePayTypeInfo", String.class, String.class, String.class, String.class);
                    BridgeParam[] bridgeParams = new BridgeParam[]{
                            new BridgeParam(0, String.class, "default_pay_channel", "", false),
                            new BridgeParam(0, String.class, "pay_channels", "", false),
                            new BridgeParam(0, String.class, "app_id", "", false),
                            new BridgeParam(0, String.class, "merchant_id", "", false),
                    };
                    putSubscriberInfo(JsbBridgeHandler.class, method, "ttcjpay.updatePayTypeInfo", "protected", "ASYNC", bridgeParams);
                }
                //ttcjpay.requestWXH5Payment
                {
                    // A context slot followed by the url and referer Strings.
                    Method method = JsbBridgeHandler.class.getDeclaredMethod("requestWXH5Payment", BridgeContext.class, String.class, String.class);
                    BridgeParam[] bridgeParams = new BridgeParam[]{
                            new BridgeParam(1),
                            new BridgeParam(0, String.class, "url", "", false),
                            new BridgeParam(0, String.class, "referer", "", false),
                    };
                    putSubscriberInfo(JsbBridgeHandler.class, method, "ttcjpay.requestWXH5Payment", "protected", "ASYNC", bridgeParams);
                }
                //ttcjpay.supportFile
                {
                    // supportFile takes only BridgeContext.
                    Method method = JsbBridgeHandler.class.getDeclaredMethod("supportFile", BridgeContext.class);
                    BridgeParam[] bridgeParams = new BridgeParam[]{
                            new BridgeParam(1),
                    };
                    putSubscriberInfo(JsbBridgeHandler.class, method, "ttcjpay.supportFile", "protected", "ASYNC", bridgeParams);
                }
                //ttcjpay.setTitle
                {
                    // The setTitle bridge maps to setWebViewText, with the keys title and subTitle
                    // after the context slot.
                    Method method = JsbBridgeHandler.class.getDeclaredMethod("setWebViewText", BridgeContext.class, String.class, String.class);
                    BridgeParam[] bridgeParams = new BridgeParam[]{
                            new BridgeParam(1),
                            new BridgeParam(0, String.class, "title", "", false),
                            new BridgeParam(0, String.class, "subTitle", "", false),
                    };
                    putSubscriberInfo(JsbBridgeHandler.class, method, "ttcjpay.setTitle", "protected", "ASYNC", bridgeParams);
                }
                //ttcjpay.authAlipay
                {
                    // A context slot and one String under the key infoStr.
                    Method method = JsbBridgeHandler.class.getDeclaredMethod("authAlipay", BridgeContext.class, String.class);
                    BridgeParam[] bridgeParams = new BridgeParam[]{
                            new BridgeParam(1),
                            new BridgeParam(0, String.class, "infoStr", "", false),
                    };
                    putSubscriberInfo(JsbBridgeHandler.class, method, "ttcjpay.authAlipay", "protected", "ASYNC", bridgeParams);
                }
                //ttcjpay.showToast
                {
                    // A context slot and a message String.
                    Method method = JsbBridgeHandler.class.getDeclaredMethod("showToast", BridgeContext.class, String.class);
                    BridgeParam[] bridgeParams = new BridgeParam[]{
                            new BridgeParam(1),
                            new BridgeParam(0, String.class, "message", "", false),
                    };
                    putSubscriberInfo(JsbBridgeHandler.class, method, "ttcjpay.showToast", "protected", "ASYNC", bridgeParams);
                }
                //ttcjpay.goRecharge
                {
                    // goRecharge, goWithdraw and goMyBankCard share the shape BridgeContext plus a
                    // params String, yet each is looked up and registered in its own block.
                    Method method = JsbBridgeHandler.class.getDeclaredMethod("goRecharge", BridgeContext.class, String.class);
                    BridgeParam[] bridgeParams = new BridgeParam[]{
                            new BridgeParam(1),
                            new BridgeParam(0, String.class, "params", "", false),
                    };
                    putSubscriberInfo(JsbBridgeHandler.class, method, "ttcjpay.goRecharge", "protected", "ASYNC", bridgeParams);
                }
                //ttcjpay.goWithdraw
                {
                    Method method = JsbBridgeHandler.class.getDeclaredMethod("goWithdraw", BridgeContext.class, String.class);
                    BridgeParam[] bridgeParams = new BridgeParam[]{
                            new BridgeParam(1),
                            new BridgeParam(0, String.class, "params", "", false),
                    };
                    putSubscriberInfo(JsbBridgeHandler.class, method, "ttcjpay.goWithdraw", "protected", "ASYNC", bridgeParams);
                }
                //ttcjpay.goMyBankCard
                {
                    Method method = JsbBridgeHandler.class.getDeclaredMethod("goMyBankCard", BridgeContext.class, String.class);
                    BridgeParam[] bridgeParams = new BridgeParam[]{
                            new BridgeParam(1),
                            new BridgeParam(0, String.class, "params", "", false),
                    };
                    putSubscriberInfo(JsbBridgeHandler.class, method, "ttcjpay.goMyBankCard", "protected", "ASYNC", bridgeParams);
                }
                //ttcjpay.switchBioPaymentState
                {
                    // This signature ties with goH5 as the longest in the file: a context slot and
                    // twelve Strings, so the descriptor array holds thirteen entries. Adding or
                    // removing a Java parameter means changing both the class list here and the
                    // array below; otherwise the lookup fails and every bridge of the class is
                    // dropped.
                    Method method = JsbBridgeHandler.class.getDeclaredMethod("switchBioPaymentState", BridgeContext.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class);
                    BridgeParam[] bridgeParams = new BridgeParam[]{
                            new BridgeParam(1),
                            new BridgeParam(0, String.class, "appId", "", false),
                            new BridgeParam(0, String.class, "signType", "", false),
                            new BridgeParam(0, String.class, "sign", "", false),
                            new BridgeParam(0, String.class, "uid", "", false),
                            new BridgeParam(0, String.class, "merchantId", "", false),
                            new BridgeParam(0, String.class, "did", "", false),
                            new BridgeParam(0, String.class, "timestamp", "", false),
                            new BridgeParam(0, String.class, "open", "", false),
                            new BridgeParam(0, String.class, "member_biz_order_no", "", false),
                            new BridgeParam(0, String.class, "verify_type", "", false),
                            new BridgeParam(0, String.class, "verify_info", "", false),
                            new BridgeParam(0, String.class, "source", "", false),
                    };
                    putSubscriberInfo(JsbBridgeHandler.class, method, "ttcjpay.switchBioPaymentState", "protected", "ASYNC", bridgeParams);
                }
                //ttcjpay.bioPaymentShowState
                {
                    // Shares its first seven keys with switchBioPaymentState. The final parameter
                    // is a primitive boolean, looked up with boolean.class and described with the
                    // value false; it is the only boolean descriptor in the file.
                    Method method = JsbBridgeHandler.class.getDeclaredMethod("bioPaymentShowState", BridgeContext.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, boolean.class);
                    BridgeParam[] bridgeParams = new BridgeParam[]{
                            new BridgeParam(1),
                            new BridgeParam(0, String.class, "appId", "", false),
                            new BridgeParam(0, String.class, "signType", "", false),
                            new BridgeParam(0, String.class, "sign", "", false),
                            new BridgeParam(0, String.class, "uid", "", false),
                            new BridgeParam(0, String.class, "merchantId", "", false),
                            new BridgeParam(0, String.class, "did", "", false),
                            new BridgeParam(0, String.class, "timestamp", "", false),
                            new BridgeParam(0, boolean.class, "onlyReturnDeviceType", false, false),
                    };
                    putSubscriberInfo(JsbBridgeHandler.class, method, "ttcjpay.bioPaymentShowState", "protected", "ASYNC", bridgeParams);
                }
                //ttcjpay.prefetchData
                {
                    // A context slot and a path String.
                    Method method = JsbBridgeHandler.class.getDeclaredMethod("prefetchData", BridgeContext.class, String.class);
                    BridgeParam[] bridgeParams = new BridgeParam[]{
                            new BridgeParam(1),
                            new BridgeParam(0, String.class, "path", "", false),
                    };
                    putSubscriberInfo(JsbBridgeHandler.class, method, "ttcjpay.prefetchData", "protected", "ASYNC", bridgeParams);
                }
                //ttcjpay.ocr
                {
                    // A context slot, four Strings, the int compress_size, then track_base_param.
                    // The int is sixth in both the class list and the descriptor array.
                    Method method = JsbBridgeHandler.class.getDeclaredMethod("doOCR", BridgeContext.class, String.class, String.class, String.class, String.class, int.class, String.class);
                    BridgeParam[] bridgeParams = new BridgeParam[]{
                            new BridgeParam(1),
                            new BridgeParam(0, String.class, "type", "", false),
                            new BridgeParam(0, String.class, "merchant_id", "", false),
                            new BridgeParam(0, String.class, "app_id", "", false),
                            new BridgeParam(0, String.class, "rule", "", false),
                            new BridgeParam(0, int.class, "compress_size", 0, false),
                            new BridgeParam(0, String.class, "track_base_param", "", false),
                    };
                    putSubscriberInfo(JsbBridgeHandler.class, method, "ttcjpay.ocr", "protected", "ASYNC", bridgeParams);
                }
                //ttcjpay.sendMonitor
                {
                    // A context slot and four Strings: event, params, category and metric.
                    Method method = JsbBridgeHandler.class.getDeclaredMethod("sendMonitor", BridgeContext.class, String.class, String.class, String.class, String.class);
                    BridgeParam[] bridgeParams = new BridgeParam[]{
                            new BridgeParam(1),
                            new BridgeParam(0, String.class, "event", "", false),
                            new BridgeParam(0, String.class, "params", "", false),
                            new BridgeParam(0, String.class, "category", "", false),
                            new BridgeParam(0, String.class, "metric", "", false),
                    };
                    putSubscriberInfo(JsbBridgeHandler.class, method, "ttcjpay.sendMonitor", "protected", "ASYNC", bridgeParams);
                }
                //ttcjpay.faceVerification
                {
                    // A context slot and four Strings: scene, ticket, mode and cert_app_id.
                    Method method = JsbBridgeHandler.class.getDeclaredMethod("faceVerification", BridgeContext.class, String.class, String.class, String.class, String.class);
                    BridgeParam[] bridgeParams = new BridgeParam[]{
                            new BridgeParam(1),
                            new BridgeParam(0, String.class, "scene", "", false),
                            new BridgeParam(0, String.class, "ticket", "", false),
                            new BridgeParam(0, String.class, "mode", "", false),
                            new BridgeParam(0, String.class, "cert_app_id", "", false),
                    };
                    putSubscriberInfo(JsbBridgeHandler.class, method, "ttcjpay.faceVerification", "protected", "ASYNC", bridgeParams);
                }
                //ttcjpay.loginAPI
                {
                    // A context slot and six Strings. Key names are used exactly as written, for
                    // example track_base_params here and track_base_param in the ocr block.
                    Method method = JsbBridgeHandler.class.getDeclaredMethod("loginAPI", BridgeContext.class, String.class, String.class, String.class, String.class, String.class, String.class);
                    BridgeParam[] bridgeParams = new BridgeParam[]{
                            new BridgeParam(1),
                            new BridgeParam(0, String.class, "merchant_id", "", false),
                            new BridgeParam(0, String.class, "app_id", "", false),
                            new BridgeParam(0, String.class, "tagAid", "", false),
                            new BridgeParam(0, String.class, "loginMode", "", false),
                            new BridgeParam(0, String.class, "loginExt", "", false),
                            new BridgeParam(0, String.class, "track_base_params", "", false),
                    };
                    putSubscriberInfo(JsbBridgeHandler.class, method, "ttcjpay.loginAPI", "protected", "ASYNC", bridgeParams);
                }
                //ttcjpay.CJAuth
                {
                    // The CJAuth bridge maps to authRealName, with six String keys after the
                    // context slot.
                    Method method = JsbBridgeHandler.class.getDeclaredMethod("authRealName", BridgeContext.class, String.class, String.class, String.class, String.class, String.class, String.class);
                    BridgeParam[] bridgeParams = new BridgeParam[]{
                            new BridgeParam(1),
                            new BridgeParam(0, String.class, "app_id", "", false),
                            new BridgeParam(0, String.class, "merchant_id", "", false),
                            new BridgeParam(0, String.class, "log_data", "", false),
                            new BridgeParam(0, String.class, "theme", "", false),
                            new BridgeParam(0, String.class, "scene", "", false),
                            new BridgeParam(0, String.class, "style", "", false),
                    };
                    putSubscriberInfo(JsbBridgeHandler.class, method, "ttcjpay.CJAuth", "protected", "ASYNC", bridgeParams);
                }
                //ttcjpay.ttpay
                {
                    // The ttpay bridge maps to the method named pay. Here service is an int,
                    // described with 0, while in the closeCallback, goMerchant and
                    // notifyOrderResult blocks service is a String.
                    Method method = JsbBridgeHandler.class.getDeclaredMethod("pay", BridgeContext.class, String.class, String.class, int.class, String.class, String.class);
                    BridgeParam[] bridgeParams = new BridgeParam[]{
                            new BridgeParam(1),
                            new BridgeParam(0, String.class, "sdk_info", "", false),
                            new BridgeParam(0, String.class, "ext", "", false),
                            new BridgeParam(0, int.class, "service", 0, false),
                            new BridgeParam(0, String.class, "sub_way", "", false),
                            new BridgeParam(0, String.class, "referer", "", false),
                    };
                    putSubscriberInfo(JsbBridgeHandler.class, method, "ttcjpay.ttpay", "protected", "ASYNC", bridgeParams);
                }
                //ttcjpay.getPhoneInfo
                {
                    // getPhoneInfo takes only BridgeContext.
                    Method method = JsbBridgeHandler.class.getDeclaredMethod("getPhoneInfo", BridgeContext.class);
                    BridgeParam[] bridgeParams = new BridgeParam[]{
                            new BridgeParam(1),
                    };
                    putSubscriberInfo(JsbBridgeHandler.class, method, "ttcjpay.getPhoneInfo", "protected", "ASYNC", bridgeParams);
                }
                //ttcjpay.blockNativeBack
                {
                    // blockNativeBack is parameterless and registers with an empty descriptor
                    // array.
                    Method method = JsbBridgeHandler.class.getDeclaredMethod("blockNativeBack");
                    BridgeParam[] bridgeParams = new BridgeParam[]{
                    };
                    putSubscriberInfo(JsbBridgeHandler.class, method, "ttcjpay.blockNativeBack", "protected", "ASYNC", bridgeParams);
                }
                //ttcjpay.signAlipay
                {
                    // The bridge name and the Java method name signAliPay differ in the case of
                    // one letter; the lookup uses the Java spelling.
                    Method method = JsbBridgeHandler.class.getDeclaredMethod("signAliPay", BridgeContext.class, String.class);
                    BridgeParam[] bridgeParams = new BridgeParam[]{
                            new BridgeParam(1),
                            new BridgeParam(0, String.class, "sign_params", "", false),
                    };
                    putSubscriberInfo(JsbBridgeHandler.class, method, "ttcjpay.signAlipay", "protected", "ASYNC", bridgeParams);
                }
                //ttcjpay.facepp
                {
                    // The facepp bridge maps to doFaceWithKS, with the keys url and return_url.
                    Method method = JsbBridgeHandler.class.getDeclaredMethod("doFaceWithKS", BridgeContext.class, String.class, String.class);
                    BridgeParam[] bridgeParams = new BridgeParam[]{
                            new BridgeParam(1),
                            new BridgeParam(0, String.class, "url", "", false),
                            new BridgeParam(0, String.class, "return_url", "", false),
                    };
                    putSubscriberInfo(JsbBridgeHandler.class, method, "ttcjpay.facepp", "protected", "ASYNC", bridgeParams);
                }
                //ttcjpay.sendPageStatus
                {
                    // An int code follows the context slot, then the url and err_msg Strings.
                    Method method = JsbBridgeHandler.class.getDeclaredMethod("sendPageStatus", BridgeContext.class, int.class, String.class, String.class);
                    BridgeParam[] bridgeParams = new BridgeParam[]{
                            new BridgeParam(1),
                            new BridgeParam(0, int.class, "code", 0, false),
                            new BridgeParam(0, String.class, "url", "", false),
                            new BridgeParam(0, String.class, "err_msg", "", false),
                    };
                    putSubscriberInfo(JsbBridgeHandler.class, method, "ttcjpay.sendPageStatus", "protected", "ASYNC", bridgeParams);
                }
                //ttcjpay.sendDeviceInfo
                {
                    // A context slot and a scene String.
                    Method method = JsbBridgeHandler.class.getDeclaredMethod("sendDeviceInfo", BridgeContext.class, String.class);
                    BridgeParam[] bridgeParams = new BridgeParam[]{
                            new BridgeParam(1),
                            new BridgeParam(0, String.class, "scene", "", false),
                    };
                    putSubscriberInfo(JsbBridgeHandler.class, method, "ttcjpay.sendDeviceInfo", "protected", "ASYNC", bridgeParams);
                }
                //ttcjpay.downloadFile
                {
                    // The downloadFile bridge maps to downloadPdfFile, with the keys download_url
                    // and file_name.
                    Method method = JsbBridgeHandler.class.getDeclaredMethod("downloadPdfFile", BridgeContext.class, String.class, String.class);
                    BridgeParam[] bridgeParams = new BridgeParam[]{
                            new BridgeParam(1),
                            new BridgeParam(0, String.class, "download_url", "", false),
                            new BridgeParam(0, String.class, "file_name", "", false),
                    };
                    putSubscriberInfo(JsbBridgeHandler.class, method, "ttcjpay.downloadFile", "protected", "ASYNC", bridgeParams);
                }
                //ttcjpay.chooseMedia
                {
                    // A context slot, two Strings, the int compress_size, then save_to_dcim as a
                    // String.
                    Method method = JsbBridgeHandler.class.getDeclaredMethod("chooseMedia", BridgeContext.class, String.class, String.class, int.class, String.class);
                    BridgeParam[] bridgeParams = new BridgeParam[]{
                            new BridgeParam(1),
                            new BridgeParam(0, String.class, "camera_type", "", false),
                            new BridgeParam(0, String.class, "source_type", "", false),
                            new BridgeParam(0, int.class, "compress_size", 0, false),
                            new BridgeParam(0, String.class, "save_to_dcim", "", false),
                    };
                    putSubscriberInfo(JsbBridgeHandler.class, method, "ttcjpay.chooseMedia", "protected", "ASYNC", bridgeParams);
                }
                //ttcjpay.uploadMedia
                {
                    // Seven parameters follow the context slot, and the sixth is an int. Its
                    // descriptor's value is Integer.MAX_VALUE, 2147483647, in place of the 0 that
                    // every other int descriptor in the file uses.
                    Method method = JsbBridgeHandler.class.getDeclaredMethod("uploadMedia", BridgeContext.class, String.class, String.class, String.class, String.class, String.class, int.class, String.class);
                    BridgeParam[] bridgeParams = new BridgeParam[]{
                            new BridgeParam(1),
                            new BridgeParam(0, String.class, "file_path", "", false),
                            new BridgeParam(0, String.class, "header", "", false),
                            new BridgeParam(0, String.class, "params", "", false),
                            new BridgeParam(0, String.class, "public_key", "", false),
                            new BridgeParam(0, String.class, "isec_key", "", false),
                            new BridgeParam(0, int.class, "compress_limit", Integer.MAX_VALUE, false),
                            new BridgeParam(0, String.class, "url", "", false),
                    };
                    putSubscriberInfo(JsbBridgeHandler.class, method, "ttcjpay.uploadMedia", "protected", "ASYNC", bridgeParams);
                }
                //ttcjpay.alog
                {
                    // Three Strings (level, tag and log) and no context slot.
                    Method method = JsbBridgeHandler.class.getDeclaredMethod("alog", String.class, String.class, String.class);
                    BridgeParam[] bridgeParams = new BridgeParam[]{
                            new BridgeParam(0, String.class, "level", "", false),
                            new BridgeParam(0, String.class, "tag", "", false),
                            new BridgeParam(0, String.class, "log", "", false),
                    };
                    putSubscriberInfo(JsbBridgeHandler.class, method, "ttcjpay.alog", "protected", "ASYNC", bridgeParams);
                }
                //ttcjpay.getH5InitTime
                {
                    // getH5InitTime takes only BridgeContext.
                    Method method = JsbBridgeHandler.class.getDeclaredMethod("getH5InitTime", BridgeContext.class);
                    BridgeParam[] bridgeParams = new BridgeParam[]{
                            new BridgeParam(1),
                    };
                    putSubscriberInfo(JsbBridgeHandler.class, method, "ttcjpay.getH5InitTime", "protected", "ASYNC", bridgeParams);
                }
                //ttcjpay.vipInfo
                {
                    // The vipInfo bridge maps to getVipInfo. This is the last of the 64 blocks and
                    // matches the last entry in getSubscriberClassMap().
                    Method method = JsbBridgeHandler.class.getDeclaredMethod("getVipInfo", BridgeContext.class);
                    BridgeParam[] bridgeParams = new BridgeParam[]{
                            new BridgeParam(1),
                    };
                    putSubscriberInfo(JsbBridgeHandler.class, method, "ttcjpay.vipInfo", "protected", "ASYNC", bridgeParams);
                }
            } catch (NoSuchMethodException e) {
                // The stack trace is printed and the exception goes no further, so callers get no
                // return value or exception. The only visible effect is that JsbBridgeHandler has
                // no SubscriberInfo.
                e.printStackTrace();
                // Removing the class key discards the SubscriberInfo, together with the methods
                // registered by earlier blocks in this pass and by any earlier pass, so
                // getSubscriberInfoMap copies no entry for the class. A later call rebuilds from
                // scratch and stops at the same block unless the handler changes.
                sSubscriberInfoMap.remove(JsbBridgeHandler.class);
            }
        }
    }

    /**
     * Shared by every block: it makes the Method invocable through reflection, finds or creates
     * the SubscriberInfo for clazz in the static map, and adds a new BridgeMethod under
     * bridgeName. The SubscriberInfo is created by the first registration for a class and reused
     * for the rest, so after one full pass a single SubscriberInfo holds all 64 methods.
     */
    private static void putSubscriberInfo(Class<?> clazz, Method method, String bridgeName, String access, String threadMode, BridgeParam[] params) {
        // setAccessible(true) turns off Java access checks for later reflective invocation, which
        // lets non-public handler methods be called. A SecurityException thrown here is not caught
        // by putSubscriberInfoMap and propagates to its caller.
        method.setAccessible(true);
        SubscriberInfo subscriberInfo;
        // After the first block of a pass, this branch is taken for every remaining block of the
        // same class.
        if (sSubscriberInfoMap.containsKey(clazz)) {
            // The stored value goes through ZeusTransformUtils.preCheckCast, with the plugin-name
            // string used throughout this file. The result, cast to SubscriberInfo, is what
            // receives putMethod; a value that is not a SubscriberInfo fails here with
            // ClassCastException.
            subscriberInfo = (SubscriberInfo) ZeusTransformUtils.preCheckCast(sSubscriberInfoMap.get(clazz), SubscriberInfo.class, "com.bytedance.minigame.transfer.plugin");
        } else {
            // The new SubscriberInfo is put into the map before putMethod is called on it, so the
            // map entry already holds this first method when the call returns.
            subscriberInfo = new SubscriberInfo();
            sSubscriberInfoMap.put(clazz, subscriberInfo);
        }
        // Each pass builds a fresh BridgeMethod for every bridge name, even when the name is
        // already present. Whether the new one replaces the old is decided by
        // SubscriberInfo.putMethod.
        subscriberInfo.putMethod(bridgeName,
                new BridgeMethod(
                        method,
                        bridgeName,
                        access,
                        threadMode,
                        params));
    }

    /**
     * Resolves one bridge name. For example, on the first call with the name registered for
     * showToast, sClassNameMap is empty and receives its 64 entries; the name is found and maps to
     * JsbBridgeHandler; putSubscriberInfoMap registers all 64 methods; and putAll copies one
     * entry, JsbBridgeHandler to its SubscriberInfo. With an unknown name nothing is registered,
     * and putAll copies whatever earlier calls left in sSubscriberInfoMap, which on a first call
     * is nothing.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void getSubscriberInfoMap(Map<Class<?>, SubscriberInfo> subscriberInfoMap, String methodName) {
        // The caller's map goes through wrapperContextForParams with the same plugin-name string,
        // and entries are written into the object it returns. The unchecked cast to a typed Map is
        // what the annotation suppresses.
        Map<Class<?>, SubscriberInfo> injectSubscriberInfoMap = (Map<Class<?>, SubscriberInfo>) ZeusTransformUtils.wrapperContextForParams(subscriberInfoMap, Map.class, "com.bytedance.minigame.transfer.plugin");
        // Lazy fill: once sClassNameMap holds any entry it is not refilled on this path, so the
        // table is built at most once through here.
        if (sClassNameMap.isEmpty()) {
            getSubscriberClassMap();
        }
        // Every call with a known name repeats the full reflective registration of all 64 methods
        // of the class, not just the one requested. A request for any one bridge name therefore
        // makes the whole class's set available.
        if (sClassNameMap.containsKey(methodName)) {
            // The value from sClassNameMap passes through preCheckCast before the cast to Class.
            // With the table as filled here, the stored value is always JsbBridgeHandler.class.
            Class<?> moduleClass = (Class<?>) ZeusTransformUtils.preCheckCast(sClassNameMap.get(methodName), Class.class, "com.bytedance.minigame.transfer.plugin");
            // putSubscriberInfoMap handles any NoSuchMethodException itself. Other reflection
            // failures, such as a SecurityException or ClassCastException, propagate out of this
            // method.
            putSubscriberInfoMap(moduleClass);
        }
        // putAll runs whether or not a class was just registered, and it copies every class entry
        // in the static map, not only the one for methodName. With the code shown, that is at most
        // the single JsbBridgeHandler entry.
        injectSubscriberInfoMap.putAll(sSubscriberInfoMap);
    }

    /**
     * Fills sClassNameMap with 64 bridge names, in the same order and spelling as the registration
     * blocks above, all pointing at JsbBridgeHandler.class. HashMap.put replaces the value of an
     * existing key, so a second call leaves the table's content unchanged.
     */
    private void getSubscriberClassMap() {
        try {
            // A name missing from this list does not trigger registration when it is requested on
            // its own. Its block in putSubscriberInfoMap still runs whenever another listed name
            // is requested, because registration covers the whole class.
            sClassNameMap.put("ttcjpay.setShareInfo", JsbBridgeHandler.class);
            sClassNameMap.put("ttcjpay.getMegaObject", JsbBridgeHandler.class);
            sClassNameMap.put("ttcjpay.deviceInfo", JsbBridgeHandler.class);
            sClassNameMap.put("ttcjpay.closeWebview", JsbBridgeHandler.class);
            sClassNameMap.put("ttcjpay.disallowCapture", JsbBridgeHandler.class);
            sClassNameMap.put("ttcjpay.CJModalView", JsbBridgeHandler.class);
            sClassNameMap.put("ttcjpay.goH5", JsbBridgeHandler.class);
            sClassNameMap.put("ttcjpay.setWebviewInfo", JsbBridgeHandler.class);
            sClassNameMap.put("ttcjpay.disableDragBack", JsbBridgeHandler.class);
            sClassNameMap.put("ttcjpay.CJUIComponent", JsbBridgeHandler.class);
            sClassNameMap.put("ttcjpay.backBlock", JsbBridgeHandler.class);
            sClassNameMap.put("ttcjpay.setVisible", JsbBridgeHandler.class);
            sClassNameMap.put("ttcjpay.closeCallback", JsbBridgeHandler.class);
            sClassNameMap.put("ttcjpay.pay", JsbBridgeHandler.class);
            sClassNameMap.put("ttcjpay.goMerchant", JsbBridgeHandler.class);
            sClassNameMap.put("ttcjpay.showLoading", JsbBridgeHandler.class);
            sClassNameMap.put("ttcjpay.hideLoading", JsbBridgeHandler.class);
            sClassNameMap.put("ttcjpay.openPage", JsbBridgeHandler.class);
            sClassNameMap.put("ttcjpay.isAppInstalled", JsbBridgeHandler.class);
            sClassNameMap.put("ttcjpay.checkAppInstalled", JsbBridgeHandler.class);
            sClassNameMap.put("ttcjpay.openAppByScheme", JsbBridgeHandler.class);
            sClassNameMap.put("ttcjpay.disableHistory", JsbBridgeHandler.class);
            sClassNameMap.put("ttcjpay.sendNotification", JsbBridgeHandler.class);
            sClassNameMap.put("ttcjpay.close", JsbBridgeHandler.class);
            sClassNameMap.put("ttcjpay.sendLog", JsbBridgeHandler.class);
            sClassNameMap.put("ttcjpay.abTest", JsbBridgeHandler.class);
            sClassNameMap.put("ttcjpay.request", JsbBridgeHandler.class);
            sClassNameMap.put("ttcjpay.callHostApp", JsbBridgeHandler.class);
            sClassNameMap.put("ttcjpay.notifyOrderResult", JsbBridgeHandler.class);
            sClassNameMap.put("ttcjpay.encrypt", JsbBridgeHandler.class);
            sClassNameMap.put("ttcjpay.decrypt", JsbBridgeHandler.class);
            sClassNameMap.put("ttcjpay.login", JsbBridgeHandler.class);
            sClassNameMap.put("ttcjpay.goSettings", JsbBridgeHandler.class);
            sClassNameMap.put("ttcjpay.payInfo", JsbBridgeHandler.class);
            sClassNameMap.put("ttcjpay.updatePayTypeInfo", JsbBridgeHandler.class);
            sClassNameMap.put("ttcjpay.requestWXH5Payment", JsbBridgeHandler.class);
            sClassNameMap.put("ttcjpay.supportFile", JsbBridgeHandler.class);
            sClassNameMap.put("ttcjpay.setTitle", JsbBridgeHandler.class);
            sClassNameMap.put("ttcjpay.authAlipay", JsbBridgeHandler.class);
            sClassNameMap.put("ttcjpay.showToast", JsbBridgeHandler.class);
            sClassNameMap.put("ttcjpay.goRecharge", JsbBridgeHandler.class);
            sClassNameMap.put("ttcjpay.goWithdraw", JsbBridgeHandler.class);
            sClassNameMap.put("ttcjpay.goMyBankCard", JsbBridgeHandler.class);
            sClassNameMap.put("ttcjpay.switchBioPaymentState", JsbBridgeHandler.class);
            sClassNameMap.put("ttcjpay.bioPaymentShowState", JsbBridgeHandler.class);
            sClassNameMap.put("ttcjpay.prefetchData", JsbBridgeHandler.class);
            sClassNameMap.put("ttcjpay.ocr", JsbBridgeHandler.class);
            sClassNameMap.put("ttcjpay.sendMonitor", JsbBridgeHandler.class);
            sClassNameMap.put("ttcjpay.faceVerification", JsbBridgeHandler.class);
            sClassNameMap.put("ttcjpay.loginAPI", JsbBridgeHandler.class);
            sClassNameMap.put("ttcjpay.CJAuth", JsbBridgeHandler.class);
            sClassNameMap.put("ttcjpay.ttpay", JsbBridgeHandler.class);
            sClassNameMap.put("ttcjpay.getPhoneInfo", JsbBridgeHandler.class);
            sClassNameMap.put("ttcjpay.blockNativeBack", JsbBridgeHandler.class);
            sClassNameMap.put("ttcjpay.signAlipay", JsbBridgeHandler.class);
            sClassNameMap.put("ttcjpay.facepp", JsbBridgeHandler.class);
            sClassNameMap.put("ttcjpay.sendPageStatus", JsbBridgeHandler.class);
            sClassNameMap.put("ttcjpay.sendDeviceInfo", JsbBridgeHandler.class);
            sClassNameMap.put("ttcjpay.downloadFile", JsbBridgeHandler.class);
            sClassNameMap.put("ttcjpay.chooseMedia", JsbBridgeHandler.class);
            sClassNameMap.put("ttcjpay.uploadMedia", JsbBridgeHandler.class);
            sClassNameMap.put("ttcjpay.alog", JsbBridgeHandler.class);
            sClassNameMap.put("ttcjpay.getH5InitTime", JsbBridgeHandler.class);
            // This last entry matches the final registration block. Adding a bridge means adding
            // both a block in putSubscriberInfoMap and a line in this list.
            sClassNameMap.put("ttcjpay.vipInfo", JsbBridgeHandler.class);
        } catch (Exception e) {
            // The catch prints the stack trace and keeps whatever entries were already put before
            // the failure; getSubscriberInfoMap will not refill a table that is partly filled but
            // not empty.
            e.printStackTrace();
        }
    }

    /**
     * Exports the whole name-to-class table. Unlike getSubscriberInfoMap, it refills sClassNameMap
     * without checking whether it is empty, then copies all 64 entries into the map returned by
     * wrapperContextForParams. It registers no methods, so sSubscriberInfoMap is left as it was.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void getSubscriberClassMap(Map<String, Class<?>> classNameMap) {
        // Uses the same wrapping and unchecked cast as getSubscriberInfoMap; writes go to the map
        // returned here.
        Map<String, Class<?>> injectClassNameMap = (Map<String, Class<?>>) ZeusTransformUtils.wrapperContextForParams(classNameMap, Map.class, "com.bytedance.minigame.transfer.plugin");
        // Refilling on every call does no harm, because each put rewrites the same key with the
        // same class.
        getSubscriberClassMap();
        // Map.putAll replaces any entries already in the destination under the same bridge names,
        // so a destination that already held one of these keys ends up mapping it to
        // JsbBridgeHandler.class.
        injectClassNameMap.putAll(sClassNameMap);
    }
}
