/*
 * Runs one data report call as a Runnable and always stores a result in ReportClientImpl through
 * setLastResult.
 */
package com.alipay.sdk.m.report;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

/**
 * Sends one data report and leaves the result in ReportClientImpl's slot; a failed call leaves a
 * failed result, so the waiting report call returns at once.
 */
public final class ReportTask implements Runnable {
    private final ReportClientImpl client;
    private final DataReportRequest request;

    public ReportTask(ReportClientImpl client, DataReportRequest request) {
        this.client = client;
        this.request = request;
    }

    @Override
    public void run() {
        DataReportResult result;
        try {
            result = ReportClientImpl.getDataReportService(client).reportData(request);
        } catch (Throwable t) {
            result = null;
        }
        // A null answer from the service is treated the same as a thrown one.
        if (result == null) {
            result = new DataReportResult();
            result.success = false;
            result.resultCode = "report failed";
        }
        ReportClientImpl.setLastResult(result);
    }
}
