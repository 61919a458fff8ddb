/*
 * A yes-or-no check for a Context; CertService and FaceAuthService both extend it.
 */
package com.ss.android.cert.manager.service;

import android.content.Context;

public interface SupportChecker {
    boolean isSupported(Context context);
}
