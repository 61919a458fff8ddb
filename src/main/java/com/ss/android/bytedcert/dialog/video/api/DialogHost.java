/*
 * State a video dialog reads from its host: event logging, cert model, theme, live info, recording
 * count, whether upload is idle and whether the camera is ready.
 */
package com.ss.android.bytedcert.dialog.video.api;

import com.ss.android.bytedcert.model.CertFlowParams;
import com.ss.android.bytedcert.model.LiveInfo;
import com.ss.android.bytedcert.c.ThemeConfig;

public interface DialogHost {
    void logEvent(String key, String value);

    CertFlowParams getCertModel();

    ThemeConfig getCertConfig();

    LiveInfo getLiveInfo();

    int getRecordCount();

    boolean isNotFinished();

    boolean isVideoReady();
}
