/*
 * Extends CertResponse with a ticket, a video path and an SDK data string. It is built either from
 * an existing CertResponse or from an error pair of code and message, and each is handed to the
 * matching CertResponse constructor.
 */
package com.ss.android.bytedcert.network;

import android.util.Pair;

import com.ss.android.cert.manager.result.CertResponse;

public class BDResponse extends CertResponse {

    // 自定义
    public String ticket;
    public String videoPath;
    public String sdkData;

    public BDResponse(CertResponse response) {
        super(response);
    }

    public BDResponse(Pair<Integer, String> errorResult) {
        super(errorResult);
    }

    @Override
    public String toString() {
        // Lists the inherited fields plus ticket and videoPath; sdkData is not included.
        return "BDResponse{" +
                "bcResponse=" + response +
                ", success=" + success +
                ", errorCode=" + errorCode +
                ", errorMsg='" + errorMsg + '\'' +
                ", detailErrorCode=" + detailErrorCode +
                ", detailErrorMsg='" + detailErrorMsg + '\'' +
                ", logId='" + logId + '\'' +
                ", jsonBody=" + jsonBody +
                ", jsonData=" + jsonData +
                ", ticket='" + ticket + '\'' +
                ", videoPath='" + videoPath + '\'' +
                '}';
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }
}
