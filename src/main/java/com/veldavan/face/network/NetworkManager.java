/*
 * Keeps one shared NetworkRequester behind a lazily created singleton and forwards send and upload
 * calls to it. A call made while no requester is set, whether before setRequester or after
 * release, is not sent. Instead the callback's onError is called with "NULL" for all three
 * arguments, and a null callback in that case gets nothing.
 */
package com.veldavan.face.network;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.Map;

public class NetworkManager {

    public static NetworkManager instance;

    /**
     * Null until setRequester is called, and null again after release.
     */
    public NetworkRequester requester;

    public static NetworkManager getInstance() {
        if (instance == null) {
            synchronized (NetworkManager.class) {
                if (instance == null) {
                    instance = new NetworkManager();
                }
            }
        }
        return instance;
    }

    public NetworkManager setRequester(NetworkRequester requester) {
        requester = (NetworkRequester) ZeusTransformUtils.wrapperContextForParams(requester, NetworkRequester.class, "com.bytedance.minigame.transfer.plugin");

        this.requester = requester;
        return this;
    }

    /**
     * Only params, headers and callback are wrapped; the url is passed to the requester unchanged.
     */
    public void sendRequest(String url, Map<String, Object> params, Map<String, String> headers, APICallback<Map<String, Object>> callback) {
        params = (Map<String, Object>) ZeusTransformUtils.wrapperContextForParams(params, Map.class, "com.bytedance.minigame.transfer.plugin");
        headers = (Map<String, String>) ZeusTransformUtils.wrapperContextForParams(headers, Map.class, "com.bytedance.minigame.transfer.plugin");
        callback = (APICallback<Map<String, Object>>) ZeusTransformUtils.wrapperContextForParams(callback, APICallback.class, "com.bytedance.minigame.transfer.plugin");

        if (requester != null) {
            requester.sendRequest(url, params, headers, callback);
        } else {
            if (callback != null) {
                callback.onError("NULL", "NULL", "NULL");
            }
        }
    }

    /**
     * The url and byte array go to the requester as given; only the callback is wrapped.
     */
    public void uploadBytes(String url, byte[] bytes, APICallback<Map<String, Object>> callback) {
        callback = (APICallback<Map<String, Object>>) ZeusTransformUtils.wrapperContextForParams(callback, APICallback.class, "com.bytedance.minigame.transfer.plugin");

        if (requester != null) {
            requester.uploadBytes(url, bytes, callback);
        } else {
            if (callback != null) {
                callback.onError("NULL", "NULL", "NULL");
            }
        }
    }

    public NetworkRequester getRequester() {
        return requester;
    }

    /**
     * Clears only the requester; the singleton stays, so a later setRequester makes it usable
     * again.
     */
    public void release() {
        requester = null;
    }
}
