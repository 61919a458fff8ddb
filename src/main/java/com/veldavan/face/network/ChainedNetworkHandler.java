/*
 * Combines up to two NetworkHandler instances into one handler and shares it through a lazily
 * created singleton. Each stage method wraps its arguments with
 * ZeusTransformUtils.wrapperContextForParams, then asks the handlers in turn and stops at the
 * first one that returns true. If none does, or none is set, the result is false. The primary
 * handler is asked first for every stage except the failed stage, where the secondary goes first,
 * and init is passed to both. The stage methods read the two fields on each call, so a handler set
 * later affects only later calls.
 */
package com.veldavan.face.network;

import android.content.Context;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.Map;

/**
 * 网络处理链，支持主处理器和至多一个次处理器
 */
public class ChainedNetworkHandler implements NetworkHandler {

    /**
     * Asked first for most stages, and can be replaced at any time through setPrimaryHandler,
     * unlike the secondary slot.
     */
    public NetworkHandler primaryHandler;

    /**
     * Once this slot is non-null, setSecondaryHandler never overwrites it; only a direct field
     * write changes it.
     */
    public NetworkHandler secondaryHandler;

    /**
     * Holds the shared chain and stays null until the first getInstance call.
     */
    public static ChainedNetworkHandler instance;

    /**
     * Double-checked creation: the outer null test skips locking once the instance exists, and the
     * inner test under the class lock stops two threads that both saw null from building two
     * chains.
     */
    public static ChainedNetworkHandler getInstance() {
        if (instance == null) {
            synchronized (ChainedNetworkHandler.class) {
                if (instance == null) {
                    instance = new ChainedNetworkHandler();
                }
            }
        }
        return instance;
    }

    /**
     * Replaces any earlier primary handler and returns this chain so setters can be chained, e.g.
     * getInstance().setPrimaryHandler(a).setSecondaryHandler(b).
     */
    public ChainedNetworkHandler setPrimaryHandler(NetworkHandler primaryHandler) {
        // Each setter wraps its handler with the same utility as the stage methods before storing
        // it.
        primaryHandler = (NetworkHandler) ZeusTransformUtils.wrapperContextForParams(primaryHandler, NetworkHandler.class, "com.bytedance.minigame.transfer.plugin");

        this.primaryHandler = primaryHandler;
        return this;
    }

    public ChainedNetworkHandler setSecondaryHandler(NetworkHandler secondaryHandler) {
        secondaryHandler = (NetworkHandler) ZeusTransformUtils.wrapperContextForParams(secondaryHandler, NetworkHandler.class, "com.bytedance.minigame.transfer.plugin");

        // First secondary wins: if one is already set, the new handler is dropped and the chain is
        // returned unchanged, keeping the limit of one secondary handler; the wrapping above still
        // runs for a dropped handler.
        if (hasSecondaryHandler()) {
            return this;
        }
        this.secondaryHandler = secondaryHandler;
        return this;
    }

    @Override
    public boolean onRequestStart(Map<String, Object> requestParams, APICallback<Map<String, Object>> callback) {
        requestParams = (Map) ZeusTransformUtils.wrapperContextForParams(requestParams, Map.class, "com.bytedance.minigame.transfer.plugin");
        callback = (APICallback) ZeusTransformUtils.wrapperContextForParams(callback, APICallback.class, "com.bytedance.minigame.transfer.plugin");

        // Example: primary returns false and secondary returns true, so the result is true; had
        // primary returned true, secondary would not be called at all.
        if (primaryHandler != null) {
            if (primaryHandler.onRequestStart(requestParams, callback)) {
                return true;
            }
        }
        // The secondary's answer is returned as is, so with no primary set the chain behaves
        // exactly like the secondary handler.
        if (secondaryHandler != null) {
            return secondaryHandler.onRequestStart(requestParams, callback);
        }
        return false;
    }

    /**
     * Used by setSecondaryHandler to enforce the single-secondary rule; it reflects only whether
     * the field is set, not whether the handler handles anything.
     */
    public boolean hasSecondaryHandler() {
        return secondaryHandler != null;
    }

    @Override
    public boolean onRequestData(Map<String, Object> requestParams, APICallback<Map<String, Object>> callback) {
        requestParams = (Map) ZeusTransformUtils.wrapperContextForParams(requestParams, Map.class, "com.bytedance.minigame.transfer.plugin");
        callback = (APICallback) ZeusTransformUtils.wrapperContextForParams(callback, APICallback.class, "com.bytedance.minigame.transfer.plugin");

        if (primaryHandler != null) {
            if (primaryHandler.onRequestData(requestParams, callback)) {
                return true;
            }
        }
        if (secondaryHandler != null) {
            return secondaryHandler.onRequestData(requestParams, callback);
        }
        return false;
    }

    @Override
    public boolean onRequestRetry(Map<String, Object> requestParams, APICallback<Map<String, Object>> callback) {
        requestParams = (Map) ZeusTransformUtils.wrapperContextForParams(requestParams, Map.class, "com.bytedance.minigame.transfer.plugin");
        callback = (APICallback) ZeusTransformUtils.wrapperContextForParams(callback, APICallback.class, "com.bytedance.minigame.transfer.plugin");

        if (primaryHandler != null) {
            if (primaryHandler.onRequestRetry(requestParams, callback)) {
                return true;
            }
        }
        if (secondaryHandler != null) {
            return secondaryHandler.onRequestRetry(requestParams, callback);
        }

        return false;
    }

    @Override
    public boolean onRequestCancel(Map<String, Object> requestParams, APICallback<Map<String, Object>> callback) {
        requestParams = (Map) ZeusTransformUtils.wrapperContextForParams(requestParams, Map.class, "com.bytedance.minigame.transfer.plugin");
        callback = (APICallback) ZeusTransformUtils.wrapperContextForParams(callback, APICallback.class, "com.bytedance.minigame.transfer.plugin");

        if (primaryHandler != null) {
            if (primaryHandler.onRequestCancel(requestParams, callback)) {
                return true;
            }
        }
        if (secondaryHandler != null) {
            return secondaryHandler.onRequestCancel(requestParams, callback);
        }

        return false;
    }

    @Override
    public boolean onRequestComplete(Map<String, Object> requestParams, APICallback<Map<String, Object>> callback) {
        requestParams = (Map) ZeusTransformUtils.wrapperContextForParams(requestParams, Map.class, "com.bytedance.minigame.transfer.plugin");
        callback = (APICallback) ZeusTransformUtils.wrapperContextForParams(callback, APICallback.class, "com.bytedance.minigame.transfer.plugin");

        if (primaryHandler != null) {
            if (primaryHandler.onRequestComplete(requestParams, callback)) {
                return true;
            }
        }
        if (secondaryHandler != null) {
            return secondaryHandler.onRequestComplete(requestParams, callback);
        }

        return false;
    }

    @Override
    public boolean onRequestFailed(Map<String, Object> requestParams, APICallback<Map<String, Object>> callback) {
        requestParams = (Map) ZeusTransformUtils.wrapperContextForParams(requestParams, Map.class, "com.bytedance.minigame.transfer.plugin");
        callback = (APICallback) ZeusTransformUtils.wrapperContextForParams(callback, APICallback.class, "com.bytedance.minigame.transfer.plugin");

        // Order is reversed for failures: the secondary handler gets the first chance, and the
        // primary runs only if the secondary is missing or returns false.
        if (secondaryHandler != null) {
            if (secondaryHandler.onRequestFailed(requestParams, callback)) {
                return true;
            }
        }
        if (primaryHandler != null) {
            return primaryHandler.onRequestFailed(requestParams, callback);
        }

        return false;
    }

    @Override
    public boolean onRequestTimeout(Map<String, Object> requestParams, APICallback<Map<String, Object>> callback) {
        requestParams = (Map) ZeusTransformUtils.wrapperContextForParams(requestParams, Map.class, "com.bytedance.minigame.transfer.plugin");
        callback = (APICallback) ZeusTransformUtils.wrapperContextForParams(callback, APICallback.class, "com.bytedance.minigame.transfer.plugin");

        if (primaryHandler != null) {
            if (primaryHandler.onRequestTimeout(requestParams, callback)) {
                return true;
            }
        }
        if (secondaryHandler != null) {
            return secondaryHandler.onRequestTimeout(requestParams, callback);
        }

        return false;
    }

    @Override
    public void onRequestInit(Context context, Map<String, Object> config) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        config = (Map) ZeusTransformUtils.wrapperContextForParams(config, Map.class, "com.bytedance.minigame.transfer.plugin");

        // Init has no result to stop on, so both handlers are initialised with the same context
        // and config, primary first.
        if (primaryHandler != null) {
            primaryHandler.onRequestInit(context, config);
        }
        if (secondaryHandler != null) {
            secondaryHandler.onRequestInit(context, config);
        }
    }

    @Override
    public boolean onRequestSubmit(Map<String, Object> requestParams, APICallback<Map<String, Object>> callback) {
        requestParams = (Map) ZeusTransformUtils.wrapperContextForParams(requestParams, Map.class, "com.bytedance.minigame.transfer.plugin");
        callback = (APICallback) ZeusTransformUtils.wrapperContextForParams(callback, APICallback.class, "com.bytedance.minigame.transfer.plugin");

        // This combined condition is equivalent to the nested checks in the earlier stages: a null
        // primary is skipped and a false answer falls through to the secondary.
        if (primaryHandler != null && primaryHandler.onRequestSubmit(requestParams, callback)) {
            return true;
        }

        if (secondaryHandler != null) {
            return secondaryHandler.onRequestSubmit(requestParams, callback);
        }
        return false;
    }

    @Override
    public boolean onRequestPause(Map<String, Object> requestParams, APICallback<Map<String, Object>> callback) {
        requestParams = (Map) ZeusTransformUtils.wrapperContextForParams(requestParams, Map.class, "com.bytedance.minigame.transfer.plugin");
        callback = (APICallback) ZeusTransformUtils.wrapperContextForParams(callback, APICallback.class, "com.bytedance.minigame.transfer.plugin");

        if (primaryHandler != null && primaryHandler.onRequestPause(requestParams, callback)) {
            return true;
        }

        if (secondaryHandler != null) {
            return secondaryHandler.onRequestPause(requestParams, callback);
        }

        return false;
    }

    @Override
    public boolean onRequestResume(Map<String, Object> requestParams, APICallback<Map<String, Object>> callback) {
        requestParams = (Map) ZeusTransformUtils.wrapperContextForParams(requestParams, Map.class, "com.bytedance.minigame.transfer.plugin");
        callback = (APICallback) ZeusTransformUtils.wrapperContextForParams(callback, APICallback.class, "com.bytedance.minigame.transfer.plugin");

        if (primaryHandler != null && primaryHandler.onRequestResume(requestParams, callback)) {
            return true;
        }

        if (secondaryHandler != null) {
            // If neither handler is set, every stage method ends with false, the same answer a
            // declining handler gives.
            return secondaryHandler.onRequestResume(requestParams, callback);
        }

        return false;
    }
}
