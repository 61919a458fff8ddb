/*
 * Maps the SDK's report model d_2 onto the RPC DataReportRequest, and the RPC DataReportResult
 * back onto c_2, field by field.
 */
package com.alipay.sdk.m.m;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

/**
 * Copies a data report into the RPC request and the RPC result back; null stays null.
 */
public final class b_2 {

    public static DataReportRequest a(d_2 report) {
        if (report == null) {
            return null;
        }
        DataReportRequest request = new DataReportRequest();
        // The map fields are assigned by reference, so later changes to the report's bizData or
        // deviceData show in the request.
        request.os = report.os;
        request.rpcVersion = report.rpcVersion;
        request.bizType = report.bizType;
        request.bizData = report.bizData;
        request.deviceData = report.deviceData;
        return request;
    }

    public static c_2 b(DataReportResult result) {
        if (result == null) {
            return null;
        }
        c_2 answer = new c_2();
        // resultData likewise shares the RPC result's map instead of copying it.
        answer.success = result.success;
        answer.resultCode = result.resultCode;
        answer.resultData = result.resultData;
        return answer;
    }
}
