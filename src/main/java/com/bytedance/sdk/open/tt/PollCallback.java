/*
 * Turns each check_qrcode result into the next step of QRCodeAuthTask's polling. Pending statuses
 * schedule another PollTask after the polling interval, and terminal statuses end the task. Failed
 * checks are retried while the task's count allows.
 */
package com.bytedance.sdk.open.tt;

import android.text.TextUtils;

import com.bytedance.sdk.open.aweme.core.OpenCallback;
import com.bytedance.sdk.open.aweme.utils.LogUtils2;
import com.bytedance.sdk.open.douyin.impl.qrcode.bean.QrCheckData;

class PollCallback implements OpenCallback<QrCheckData> {

    final PollTask pollTask;

    PollCallback(PollTask pollTask) {
        this.pollTask = pollTask;
    }

    /**
     * Every status ends with lastStatus updated. The same count is passed on, so a retry used up
     * by an earlier failure is not restored by later successful checks.
     */
    void handleStatus(QrCheckData responseData) {
        String status = responseData.status;
        if (TextUtils.equals(status, "new")) {
            pollTask.outer.tryGetQRCodeStatus(pollTask.data, pollTask.outer.pollingInterval, pollTask.count);
        } else if (TextUtils.equals(status, "scanned")) {
            pollTask.outer.tryGetQRCodeStatus(pollTask.data, pollTask.outer.pollingInterval, pollTask.count);
            pollTask.outer.notifyStatusChanged(pollTask.outer.lastStatus, status);
        } else if (TextUtils.equals(status, "refused")) {
            pollTask.outer.onAuthFail(-2, "用户取消");
        } else if (TextUtils.equals(status, "confirmed")) {
            pollTask.outer.onAuthSuccess(responseData.authCode, responseData.grantedPermissions);
        } else if (TextUtils.equals(status, "expired")) {
            pollTask.outer.onAuthFail(-50, "二维码已过期");
        }
        pollTask.outer.lastStatus = status;
    }

    @Override
    public void onFail(int errCode, String errorMsg) {
        LogUtils2.error("QRCodeAuthTask", "requestCheckQRCode fail, errCode=" + errCode + " msg=" + errorMsg);
        // With the initial count of 1, one failed check is rescheduled after the interval with
        // count 0. A second failure ends the task with that failure's code and message.
        if (pollTask.count > 0) {
            pollTask.outer.tryGetQRCodeStatus(pollTask.data, pollTask.outer.pollingInterval, pollTask.count - 1);
        } else {
            pollTask.outer.onAuthFail(errCode, errorMsg);
        }
    }

    @Override
    public void onSuccess(QrCheckData qrCheckData) {
        handleStatus(qrCheckData);
    }
}
