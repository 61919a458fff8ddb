/*
 * Finish callback for the flow that CertWebHandler$27 starts: it hands each BDResponse unchanged
 * to the handler's handleResponse, together with the outer bridge context.
 */
package com.ss.android.bytedcert.web.v1;

import com.ss.android.bytedcert.b.FaceLiveCallbacks;
import com.ss.android.bytedcert.network.BDResponse;

class CertWebHandler$27$1 implements FaceLiveCallbacks.FaceLiveFinishCallback {
    final CertWebHandler$27 parent;

    CertWebHandler$27$1(CertWebHandler$27 this$1) {
        this.parent = this$1;
    }

    @Override
    public void onFaceLiveFinish(BDResponse response) {
        this.parent.handler.handleResponse(this.parent.bridgeContext, response);
    }
}
