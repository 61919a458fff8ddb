/*
 * Receiver interface through which a finished CertResult object is handed over.
 */
package com.ss.android.cert.manager.callback;

import com.ss.android.cert.manager.model.CertResult;

public interface CertResultCallback {
    void onCertResult(CertResult certResult);
}
