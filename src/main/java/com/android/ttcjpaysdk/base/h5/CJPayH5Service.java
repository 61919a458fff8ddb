/*
 * All three entry points end in startH5. startH5 drops a request that has no context or no url,
 * and otherwise builds the activity's intent and starts it. startH5CashDesk appends the order, the
 * risk info and the scene to the link first. startH5ByScheme unwraps the page link from the
 * scheme's query and passes on only the context and host info.
 */
package com.android.ttcjpaysdk.base.h5;

import android.net.Uri;
import android.text.TextUtils;

import com.android.ttcjpaysdk.base.service.bean.H5ParamBuilder;
import com.android.ttcjpaysdk.base.service.bean.H5SchemeParamBuilder;
import com.android.ttcjpaysdk.base.service2.ICJPayH5Service;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * The H5 module: opens pages in CJPayH5Activity. The web cashier gets the order's fields, the
 * scene and the risk info as query parameters; a scheme link opens the page in its "url"
 * parameter.
 */
public class CJPayH5Service implements ICJPayH5Service {
    @Override
    public void startH5(H5ParamBuilder builder) {
        if (builder.getContext() == null || TextUtils.isEmpty(builder.getUrl())) {
            return;
        }
        CJPayH5Activity.start(builder.getContext(), CJPayH5Activity.buildIntent(builder));
    }

    @Override
    public void startH5CashDesk(H5ParamBuilder builder) {
        if (TextUtils.isEmpty(builder.getUrl())) {
            return;
        }
        // For example, a link with query a=1 and the order {"trade_no":"T1"} becomes
        // a=1&trade_no=T1&cashdesk_scene=… Keys already in the link are appended again, not
        // replaced, and values are URL-encoded.
        Uri.Builder url = Uri.parse(builder.getUrl()).buildUpon();
        JSONObject order = builder.getOrderInfo();
        if (order != null) {
            for (Iterator<String> keys = order.keys(); keys.hasNext(); ) {
                String key = keys.next();
                url.appendQueryParameter(key, order.optString(key));
            }
        }
        if (builder.getRiskInfo() != null) {
            url.appendQueryParameter("risk_info", builder.getRiskInfo().toString());
        }
        // The scene is appended on every call, even when there is no order or risk info.
        url.appendQueryParameter("cashdesk_scene", String.valueOf(builder.getCashDeskScene()));
        startH5(builder.setUrl(url.toString()));
    }

    @Override
    public void startH5ByScheme(H5SchemeParamBuilder builder) {
        if (TextUtils.isEmpty(builder.getUrl())) {
            return;
        }
        // A scheme link without a "url" parameter yields null, and startH5 then drops the request
        // without opening anything.
        String page = Uri.parse(builder.getUrl()).getQueryParameter("url");
        startH5(new H5ParamBuilder().setContext(builder.getContext()).setUrl(page)
                .setHostInfo(builder.getHostInfo()));
    }
}
