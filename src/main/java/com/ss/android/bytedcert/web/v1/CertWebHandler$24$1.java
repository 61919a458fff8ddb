/*
 * Passes each permission result event from PermissionHelper, by name and JSON, to the handler's
 * certManager.onEvent, reaching it through the enclosing CertWebHandler$24.
 */
package com.ss.android.bytedcert.web.v1;

import com.ss.android.cert.manager.permission.PermissionHelper;

import org.json.JSONObject;

class CertWebHandler$24$1 implements PermissionHelper.ResultJsonCallback {
    final CertWebHandler$24 parent;

    CertWebHandler$24$1(CertWebHandler$24 this$1) {
        this.parent = this$1;
    }

    @Override
    public void onResultJson(String eventName, JSONObject jsonObject) {
        this.parent.handler.certManager.onEvent(eventName, jsonObject);
    }
}
