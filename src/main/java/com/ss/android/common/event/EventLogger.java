/*
 * Routes analytics events to AppLog and optionally to one static EventListener. The on methods,
 * and the send methods that take a Context, call AppLog first and then the listener. The
 * Context-free send methods reach only the listener. Wherever the listener is used, it is first
 * copied into a local, so the null check and the call use the same object even if setListener runs
 * in between. The AppLog event methods drop an event whose required label or tag is null or empty.
 */
package com.ss.android.common.event;

import android.content.Context;
import android.text.TextUtils;

import com.ss.android.common.applog.AppLog;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import org.json.JSONObject;

/**
 * log开头的方法只上报AppLog，不通知EventListener
 */
public class EventLogger {

    /**
     * Only one listener is held; each setListener call replaces the previous one.
     */
    private static EventListener listener;
    public static void setListener(EventListener eventListener) {
        eventListener = (EventListener) ZeusTransformUtils.wrapperContextForParams(eventListener, EventListener.class, "com.bytedance.minigame.transfer.plugin");
        listener = eventListener;
    }
    public interface EventListener {
        void onEvent(Context context,String label);
        void onEvent(Context context,String label, String category);
        void onResumeListener(Context context);
        void onPauseListener(Context context);
        void init(Context context);
        void onStringValue(String value);
        void onIntValue(int value);
        void onOtherValue(String value);
    }
    /**
     * The only synchronized method; it makes no AppLog call and only forwards the context to the
     * listener, if one is set.
     */
    public static synchronized void init(Context context){
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        final EventListener eventListener = listener;
        if(eventListener != null){
            eventListener.init(context);
        }
    }
    public static void logEvent(Context context, String label) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        if (TextUtils.isEmpty(label))
            return;

        // With a null context the event is dropped silently rather than failing.
        if (context != null) {
            AppLog.onEvent(context, label);
        }

    }

    public static void onEvent(Context context, String label) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        if (TextUtils.isEmpty(label))
            return;
        // A null context skips AppLog here, but the listener below is still called, receiving that
        // null context.
        if (context != null) {
            AppLog.onEvent(context, label);
        }
        final EventListener eventListener = listener;
        if(eventListener != null){
            eventListener.onEvent(context,label);
        }
    }

    public static void logEventWithInt(Context context, String v3, String field,  int value){
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        if (TextUtils.isEmpty(v3))
            return;

        if (context != null) {
            // Always uses the fixed tag "event_v1", with v3 and field as the strings and 0 as the
            // final argument.
            AppLog.onEvent(context, "event_v1", v3, field, value, 0);
        }
    }

    public static void logEventV1(Context context, String v1, String v3, long v4, long v5){
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        // Passes a fixed tag "event_v1" and a null extra object; the listener is not involved.
        logEventWithExtra(context, "event_v1", v1, v3, v4, v5, null);
    }

    public static void sendEventV1(Context context, String v1, String v3, long v4, long v5) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        // Unlike logEventV1, this goes through the seven-argument onEvent, so the listener is
        // notified as well.
        onEvent(context, "event_v1", v1, v3, v4, v5, null);
    }

    public static void logEventWithTag(Context context, String tag, String label, String category, long value, long extValue) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        // An empty tag is replaced by "event_v1" in logEventWithExtra.
        logEventWithExtra(context, tag, label, category, value, extValue, null);

    }

    /**
     *
     * @param label label can not be null
     */
    public static void onEvent(Context context, String tag, String label, String category, long value, long extValue) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        // Same as the seven-argument overload with ext set to null.
        onEvent(context, tag, label, category, value, extValue, null);
    }

    public static void logEventV1WithExtra(Context context, String v1, String v3, long v4, long v5, JSONObject ext_json){
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        logEventWithExtra(context, "event_v1", v1, v3, v4, v5, ext_json);
    }

    public static void sendEventV1WithExtra(Context context, String v1, String v3, long v4, long v5, JSONObject ext_json){
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        onEvent(context, "event_v1", v1, v3, v4,v5, ext_json);
    }

    public static void logEventWithExtra(Context context, String tag, String v1, String v3, long v4, long v5, JSONObject ext) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        // The required field is v1, not tag: an empty v1 drops the event, while an empty tag falls
        // back to "event_v1".
        if (TextUtils.isEmpty(v1))
            return;

        if(TextUtils.isEmpty(tag)){
            tag = "event_v1";
        }

        if (context != null) {
            AppLog.onEvent(context, tag, v1, v3, v4, v5, ext);
        }

    }

    /**
     *
     * @param v1 v1 can not be null
     * @param v3 v3 can be null
     * @param ext ext can be null
     */
    public static void onEvent(Context context, String tag, String v1, String v3, long v4, long v5, JSONObject ext){
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        if (TextUtils.isEmpty(v1))
            return;

        if(TextUtils.isEmpty(tag)){
            tag = "event_v1";
        }
        // Unlike the two-argument onEvent, a null context here skips the listener too.
        if (context != null) {
            AppLog.onEvent(context, tag, v1, v3, v4, v5, ext);
            // AppLog receives every tag, but only "event_v1" events reach the listener; for
            // example, tag "click" is logged and then returns here.
            if(!"event_v1".equals(tag)){
                return;
            }
            final EventListener eventListener = listener;
            if(eventListener != null){
                if("event_v1".equals(tag)){
                    // An empty v3 selects the two-argument callback, otherwise v3 goes as the
                    // category; v4, v5 and ext never reach the listener.
                    if(TextUtils.isEmpty(v3)){
                        eventListener.onEvent(context,v1);
                    }else{
                        eventListener.onEvent(context,v1,v3);
                    }
                }
            }
        }

    }


    public static void logSimpleEvent(Context context, String tag, String label) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        // Only the tag is required; label may be null or empty and is passed to AppLog unchanged.
        if (TextUtils.isEmpty(tag))
            return;

        if (context != null) {
            AppLog.onEvent(context, tag, label);
        }
    }

    public static void onEvent(Context context, String tag, String label) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        if (TextUtils.isEmpty(tag))
            return;

        if (context != null) {
            AppLog.onEvent(context, tag, label);
            final EventListener eventListener = listener;
            if(eventListener != null){
                // An empty label selects the single-string callback, which receives the tag in the
                // label position.
                if(TextUtils.isEmpty(label)){
                    eventListener.onEvent(context, tag);
                }else{
                    eventListener.onEvent(context, tag, label);
                }
            }
        }
    }

    public static void logResume(Context context) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        AppLog.cE(context);
    }

    /**
     * Calls the same AppLog method as logResume and then the listener's resume callback; the
     * context is not checked for null on either path.
     */
    public static void onResume(Context context) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        AppLog.cE(context);
        final EventListener eventListener = listener;
        if(eventListener != null){
            eventListener.onResumeListener(context);
        }
    }

    public static void logPause(Context context) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        AppLog.cF(context);
    }

    /**
     * Mirrors onResume: the same AppLog call as logPause, followed by the listener's pause
     * callback.
     */
    public static void onPause(Context context) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        AppLog.cF(context);
        final EventListener eventListener = listener;
        if(eventListener != null){
            eventListener.onPauseListener(context);
        }
    }

    /**
     * Makes two separate listener calls in fixed order, the string first and then the int; nothing
     * goes to AppLog.
     */
    public static void sendStringAndInt(String key ,int value){
        final EventListener eventListener = listener;
        if(eventListener != null){
            eventListener.onStringValue(key);
            eventListener.onIntValue(value);
        }
    }

    public static void sendStringValue(String key){
        final EventListener eventListener = listener;
        if(eventListener != null){
            eventListener.onStringValue(key);
        }
    }

    /**
     * Listener-only, like the other send methods without a Context; it does nothing when no
     * listener is set.
     */
    public static void sendOtherValue(String value) {
        final EventListener eventListener = listener;
        if(eventListener != null){
            eventListener.onOtherValue(value);
        }
    }


}
