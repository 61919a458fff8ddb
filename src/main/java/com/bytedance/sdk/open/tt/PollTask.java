/*
 * One poll step: run issues a blocking check_qrcode request for the QR token and routes the result
 * to a PollCallback that reads this task's retry count.
 */
package com.bytedance.sdk.open.tt;

import com.bytedance.sdk.open.douyin.impl.qrcode.bean.GetQRCodeData;

class PollTask implements Runnable {

    final QRCodeAuthTask outer;
    final GetQRCodeData data;
    final int count;

    PollTask(QRCodeAuthTask outer, GetQRCodeData qrCodeData, int count) {
        this.outer = outer;
        this.data = qrCodeData;
        this.count = count;
    }

    @Override
    public void run() {
        outer.requestCheckQRCode(outer.request, data.token, new PollCallback(this));
    }
}
