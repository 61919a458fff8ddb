/*
 * Contract for two remote calls: collecting a log string and returning whether it succeeded, and
 * sending a data report request.
 */
package com.alipay.sdk.m.report;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

import org.json.JSONException;

public interface ReportClient {
    boolean collectLog(String str) throws JSONException;

    DataReportResult report(DataReportRequest dataReportRequest) throws InterruptedException;
}
