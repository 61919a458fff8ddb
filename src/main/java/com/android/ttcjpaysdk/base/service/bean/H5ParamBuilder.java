/*
 * Carries the values used to open an H5 page in one object: each setter stores its value as given
 * and returns the same builder, so calls chain, and the getters read the values back later.
 * Nothing is checked or copied, so nulls pass through and the caller's objects are shared.
 */
package com.android.ttcjpaysdk.base.service.bean;

import android.content.Context;

import org.json.JSONObject;

import java.util.Map;

/**
 * What an H5 page is opened with: its context and URL, the host info, and for the web cashier the
 * order, risk info, screen type and cashier scene.
 */
public class H5ParamBuilder {
    /**
     * Holding the builder keeps this context reachable, so a builder stored past its Activity also
     * keeps that Activity.
     */
    private Context context;
    private String url;
    private String title;
    private JSONObject hostInfo;
    private JSONObject orderInfo;
    private JSONObject riskInfo;
    /**
     * Reads 0 until set.
     */
    private int screenType;
    private String cashDeskScene;
    /**
     * Starts at -1, so getCallbackId returns -1 when setCallbackId was never called.
     */
    private int callbackId = -1;
    private String hostBackUrl;
    /**
     * False until set.
     */
    private boolean keepOriginalQuery;
    private String requestType;
    private String formData;
    private Object rifleMegaObject;
    private String rifleMegaObjectId;
    private boolean needTransparentActivity;
    private String referer;
    private boolean hideWebView;
    private String navigationBarColor;
    private boolean disableH5History;
    private String enterFrom;
    private Map<String, String> extendParams;

    /**
     * Accepts null; the value is kept as given for getContext.
     */
    public H5ParamBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    public H5ParamBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public H5ParamBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * The JSONObject itself is kept, not a copy, so later changes by the caller show through
     * getHostInfo.
     */
    public H5ParamBuilder setHostInfo(JSONObject hostInfo) {
        this.hostInfo = hostInfo;
        return this;
    }

    /**
     * Kept by reference, like the host info.
     */
    public H5ParamBuilder setOrderInfo(JSONObject orderInfo) {
        this.orderInfo = orderInfo;
        return this;
    }

    /**
     * Kept by reference, like the host info.
     */
    public H5ParamBuilder setRiskInfo(JSONObject riskInfo) {
        this.riskInfo = riskInfo;
        return this;
    }

    public H5ParamBuilder setScreenType(int screenType) {
        this.screenType = screenType;
        return this;
    }

    public H5ParamBuilder setCashDeskScene(String cashDeskScene) {
        this.cashDeskScene = cashDeskScene;
        return this;
    }

    /**
     * Any int is accepted, including -1, which matches the starting value.
     */
    public H5ParamBuilder setCallbackId(int callbackId) {
        this.callbackId = callbackId;
        return this;
    }

    public H5ParamBuilder setHostBackUrl(String hostBackUrl) {
        this.hostBackUrl = hostBackUrl;
        return this;
    }

    public H5ParamBuilder setKeepOriginalQuery(boolean keepOriginalQuery) {
        this.keepOriginalQuery = keepOriginalQuery;
        return this;
    }

    public H5ParamBuilder setRequestType(String requestType) {
        this.requestType = requestType;
        return this;
    }

    public H5ParamBuilder setFormData(String formData) {
        this.formData = formData;
        return this;
    }

    public H5ParamBuilder setRifleMegaObject(Object rifleMegaObject) {
        this.rifleMegaObject = rifleMegaObject;
        return this;
    }

    public H5ParamBuilder setRifleMegaObjectId(String rifleMegaObjectId) {
        this.rifleMegaObjectId = rifleMegaObjectId;
        return this;
    }

    public H5ParamBuilder setNeedTransparentActivity(boolean needTransparentActivity) {
        this.needTransparentActivity = needTransparentActivity;
        return this;
    }

    public H5ParamBuilder setReferer(String referer) {
        this.referer = referer;
        return this;
    }

    public H5ParamBuilder setHideWebView(boolean hideWebView) {
        this.hideWebView = hideWebView;
        return this;
    }

    public H5ParamBuilder setNavigationBarColor(String navigationBarColor) {
        this.navigationBarColor = navigationBarColor;
        return this;
    }

    public H5ParamBuilder setDisableH5History(boolean disableH5History) {
        this.disableH5History = disableH5History;
        return this;
    }

    public H5ParamBuilder setEnterFrom(String enterFrom) {
        this.enterFrom = enterFrom;
        return this;
    }

    /**
     * The map is kept by reference, so later changes to it by the caller show through this
     * builder.
     */
    public H5ParamBuilder setExtendParams(Map<String, String> extendParams) {
        this.extendParams = extendParams;
        return this;
    }

    public Context getContext() {
        return context;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public JSONObject getHostInfo() {
        return hostInfo;
    }

    public JSONObject getOrderInfo() {
        return orderInfo;
    }

    public JSONObject getRiskInfo() {
        return riskInfo;
    }

    public int getScreenType() {
        return screenType;
    }

    public String getCashDeskScene() {
        return cashDeskScene;
    }

    /**
     * -1 unless setCallbackId stored something else.
     */
    public int getCallbackId() {
        return callbackId;
    }

    public String getHostBackUrl() {
        return hostBackUrl;
    }

    public boolean isKeepOriginalQuery() {
        return keepOriginalQuery;
    }

    public String getRifleMegaObjectId() {
        return rifleMegaObjectId;
    }
}
