/*
 * Receiver interface that is handed a CertResponse on each onCertStep call.
 */
package com.ss.android.cert.manager.callback;

import com.ss.android.cert.manager.result.CertResponse;

public interface StepCallback {
    void onCertStep(CertResponse response);
}
