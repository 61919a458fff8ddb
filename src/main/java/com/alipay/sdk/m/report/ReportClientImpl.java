/*
 * Holds one shared client that reaches two remote services, one for bug-track log collection and
 * one for data reports, through proxies made by an RPC factory. report runs each request on a new
 * thread and polls a static result slot until it is filled or about five minutes pass. collectLog
 * calls the bug-track service directly and reads the "success" flag from its JSON reply.
 * getInstance builds the instance once, and after that the context and productId passed in are
 * ignored.
 */
package com.alipay.sdk.m.report;

import android.content.Context;

import com.alipay.android.phone.mrpc.core.aa;
import com.alipay.android.phone.mrpc.core.h;
import com.alipay.android.phone.mrpc.core.w;
import com.alipay.tscenter.biz.rpc.deviceFp.BugTrackMessageService;
import com.alipay.tscenter.biz.rpc.report.general.DataReportService;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import org.json.JSONException;
import org.json.JSONObject;

import com.alipay.sdk.m.ar.a_2;

public class ReportClientImpl implements ReportClient {
    public static ReportClientImpl instance;
    /**
     * Static result slot written through setLastResult and polled by report; every instance and
     * call shares it.
     */
    public static DataReportResult lastResult;
    private static final Object REPORT_LOCK = new Object();
    public BugTrackMessageService bugTrackService = null;
    public DataReportService dataReportService = null;
    public w rpcFactory = null;

    public ReportClientImpl(Context context, String productId) {
        Context context2 = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        aa config = new aa();
        config.a(productId);
        this.rpcFactory = new h(context2);
        // Both proxies come from the same factory and the same config, which was given productId.
        this.bugTrackService = (BugTrackMessageService) ZeusTransformUtils.preCheckCast(this.rpcFactory.a(BugTrackMessageService.class, config), BugTrackMessageService.class, "com.bytedance.minigame.transfer.plugin");
        this.dataReportService = (DataReportService) ZeusTransformUtils.preCheckCast(this.rpcFactory.a(DataReportService.class, config), DataReportService.class, "com.bytedance.minigame.transfer.plugin");
    }

    public static synchronized ReportClientImpl getInstance(Context context, String productId) {
        synchronized (ReportClientImpl.class) {
            Context context2 = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
            if (instance == null) {
                instance = new ReportClientImpl(context2, productId);
            }
        }
        return instance;
    }

    @Override
    public DataReportResult report(DataReportRequest dataReportRequest) throws InterruptedException {
        if (dataReportRequest == null) {
            return null;
        }
        // Time budget in milliseconds. The loop sleeps 50 ms per step while the budget is at or
        // above zero, so it runs up to 6001 times, about 300 seconds, before returning null.
        int timeOut = 300000;
        DataReportService dataReportService2 = this.dataReportService;
        if (dataReportService2 != null) {
            // Cleared before the thread starts so an earlier call's result is not returned. It is
            // one static slot, so report calls take it one at a time.
            synchronized (REPORT_LOCK) {
                lastResult = null;
                new Thread(new ReportTask(this, dataReportRequest)).start();
                // Poll for the result set by the report thread, up to five minutes
                while (lastResult == null && timeOut >= 0) {
                    Thread.sleep(50);
                    timeOut -= 50;
                }
                return lastResult;
            }
        }
        // Without a data report service nothing is sent, and whatever result is currently stored
        // is returned.
        return lastResult;
    }

    @Override
    public boolean collectLog(String log) throws JSONException {
        if (a_2.a(log)) {
            return false;
        }
        BugTrackMessageService bugTrackMessageService = this.bugTrackService;
        if (bugTrackMessageService != null) {
            String result = null;
            try {
                // Any failure of the remote call is swallowed, leaving result null so the method
                // returns false.
                result = bugTrackMessageService.logCollect(a_2.cW(log));
            } catch (Throwable th) {
            }
            if (!a_2.a(result)) {
                // A reply without a "success" key makes JSONObject.get throw JSONException, which
                // reaches the caller.
                return ((Boolean) ZeusTransformUtils.preCheckCast(new JSONObject(result).get("success"), Boolean.class, "com.bytedance.minigame.transfer.plugin")).booleanValue();
            }
            return false;
        }
        return false;
    }

    public static DataReportService getDataReportService(ReportClientImpl c) {
        return c.dataReportService;
    }

    /**
     * Stores the result that report is polling for and returns it, so a waiting report call picks
     * it up at its next 50 ms check.
     */
    public static DataReportResult setLastResult(DataReportResult result) {
        lastResult = result;
        return lastResult;
    }

    public static DataReportResult getLastResult() {
        return lastResult;
    }
}
