/*
 * Gives NetworkHandler implementations a base in which only onRequestStart and onRequestCancel
 * must be written, while every other stage has a default that declines the request. Each default
 * first passes its arguments through ZeusTransformUtils.wrapperContextForParams with the plugin
 * identifier and keeps the returned values in the parameters. It then returns false without using
 * them, so a subclass that overrides only the two abstract stages leaves all other stages
 * unhandled. Inside ChainedNetworkHandler such a default lets the other handler in the chain take
 * the stage.
 */
package com.veldavan.face.network;

import android.content.Context;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.Map;

/**
 * Abstract so that a subclass must supply the start and cancel logic; the other nine stage methods
 * can be overridden one by one as needed.
 */
public abstract class AbstractNetworkHandler implements NetworkHandler {

    /**
     * No default is given: a concrete subclass has to decide itself whether it handles the start
     * of a request.
     */
    @Override
    public abstract boolean onRequestStart(Map<String, Object> requestParams, APICallback<Map<String, Object>> callback);

    @Override
    public boolean onRequestData(Map<String, Object> requestParams, APICallback<Map<String, Object>> callback) {
        // The returned value is assigned back to the parameter, and the same two-step wrapping
        // opens every default below.
        requestParams = (Map) ZeusTransformUtils.wrapperContextForParams(requestParams, Map.class, "com.bytedance.minigame.transfer.plugin");
        callback = (APICallback) ZeusTransformUtils.wrapperContextForParams(callback, APICallback.class, "com.bytedance.minigame.transfer.plugin");

        // Returning false reports the stage as not handled; in a chain this hands the call on to
        // the other handler.
        return false;
    }

    @Override
    public boolean onRequestRetry(Map<String, Object> requestParams, APICallback<Map<String, Object>> callback) {
        requestParams = (Map) ZeusTransformUtils.wrapperContextForParams(requestParams, Map.class, "com.bytedance.minigame.transfer.plugin");
        callback = (APICallback) ZeusTransformUtils.wrapperContextForParams(callback, APICallback.class, "com.bytedance.minigame.transfer.plugin");

        return false;
    }

    @Override
    public abstract boolean onRequestCancel(Map<String, Object> requestParams, APICallback<Map<String, Object>> callback);

    @Override
    public boolean onRequestComplete(Map<String, Object> requestParams, APICallback<Map<String, Object>> callback) {
        requestParams = (Map) ZeusTransformUtils.wrapperContextForParams(requestParams, Map.class, "com.bytedance.minigame.transfer.plugin");
        callback = (APICallback) ZeusTransformUtils.wrapperContextForParams(callback, APICallback.class, "com.bytedance.minigame.transfer.plugin");

        return false;
    }

    @Override
    public boolean onRequestFailed(Map<String, Object> requestParams, APICallback<Map<String, Object>> callback) {
        requestParams = (Map) ZeusTransformUtils.wrapperContextForParams(requestParams, Map.class, "com.bytedance.minigame.transfer.plugin");
        callback = (APICallback) ZeusTransformUtils.wrapperContextForParams(callback, APICallback.class, "com.bytedance.minigame.transfer.plugin");

        // For the failed stage the chain asks the secondary handler first, so a false here from a
        // secondary handler lets the primary one respond.
        return false;
    }

    @Override
    public boolean onRequestTimeout(Map<String, Object> requestParams, APICallback<Map<String, Object>> callback) {
        requestParams = (Map) ZeusTransformUtils.wrapperContextForParams(requestParams, Map.class, "com.bytedance.minigame.transfer.plugin");
        callback = (APICallback) ZeusTransformUtils.wrapperContextForParams(callback, APICallback.class, "com.bytedance.minigame.transfer.plugin");

        return false;
    }

    @Override
    public void onRequestInit(Context context, Map<String, Object> config) {
        // Init returns nothing, so this default only wraps the context and config and then does no
        // further work.
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        config = (Map) ZeusTransformUtils.wrapperContextForParams(config, Map.class, "com.bytedance.minigame.transfer.plugin");

    }

    @Override
    public boolean onRequestSubmit(Map<String, Object> requestParams, APICallback<Map<String, Object>> callback) {
        requestParams = (Map) ZeusTransformUtils.wrapperContextForParams(requestParams, Map.class, "com.bytedance.minigame.transfer.plugin");
        callback = (APICallback) ZeusTransformUtils.wrapperContextForParams(callback, APICallback.class, "com.bytedance.minigame.transfer.plugin");

        return false;
    }

    @Override
    public boolean onRequestPause(Map<String, Object> requestParams, APICallback<Map<String, Object>> callback) {
        requestParams = (Map) ZeusTransformUtils.wrapperContextForParams(requestParams, Map.class, "com.bytedance.minigame.transfer.plugin");
        callback = (APICallback) ZeusTransformUtils.wrapperContextForParams(callback, APICallback.class, "com.bytedance.minigame.transfer.plugin");

        return false;
    }

    @Override
    public boolean onRequestResume(Map<String, Object> requestParams, APICallback<Map<String, Object>> callback) {
        requestParams = (Map) ZeusTransformUtils.wrapperContextForParams(requestParams, Map.class, "com.bytedance.minigame.transfer.plugin");
        callback = (APICallback) ZeusTransformUtils.wrapperContextForParams(callback, APICallback.class, "com.bytedance.minigame.transfer.plugin");

        return false;
    }
}
