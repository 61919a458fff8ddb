/*
 * Hands out one shared a_2 backed by a ReportClient. G creates both the instance and the client on
 * its first successful call. After that, b converts each request to a DataReportRequest, reports
 * it through the client and converts the result back, while cR passes strings straight to the
 * client's collectLog. Both instance methods read the static bBF, so G must have succeeded before
 * they are called.
 */
package com.alipay.sdk.m.o;

import android.content.Context;

import com.alipay.sdk.m.report.ReportClient;
import com.alipay.sdk.m.report.ReportClientFactory;
import com.alipay.sdk.m.m.c_2;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import org.json.JSONException;

public class b_2 implements a_2 {

    public static a_2 bBE;

    public static ReportClient bBF;

    public static a_2 G(Context context, String muInit) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");

        // When the context wrapper yields null, no instance is created and callers get null.
        if (context == null) {
            return null;
        }
        // The client is built only once, so later calls return the existing instance and ignore
        // their context and muInit.
        if (bBE == null) {
            bBF = ReportClientFactory.getReportClient(context, muInit);
            bBE = new b_2();
        }
        return bBE;
    }

    @Override
    public c_2 b(com.alipay.sdk.m.m.d_2 request) throws InterruptedException {
        DataReportRequest reportRequest = com.alipay.sdk.m.m.b_2.a(request);
        return com.alipay.sdk.m.m.b_2.b(bBF.report(reportRequest));
    }

    @Override
    public boolean cR(String response) throws JSONException {
        return bBF.collectLog(response);
    }

}
