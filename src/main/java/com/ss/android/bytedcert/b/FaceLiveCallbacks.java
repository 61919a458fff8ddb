/*
 * Groups four one-method interfaces so that each stage can have its own listener. Start, finish
 * and error receive only the response, while the data callback also gets two strings named data
 * and image.
 */
package com.ss.android.bytedcert.b;

import com.ss.android.bytedcert.network.BDResponse;

/**
 * Callbacks of the face-liveness and certification flows; each hands over the flow's response.
 */
public class FaceLiveCallbacks {

    public interface FaceLiveStartCallback {
        void onFaceLiveStart(BDResponse response);
    }

    public interface FaceLiveFinishCallback {
        void onFaceLiveFinish(BDResponse response);
    }

    public interface FaceLiveErrorCallback {
        void onFaceLiveError(BDResponse response);
    }

    public interface FaceLiveDataCallback {
        void onFaceLiveData(BDResponse response, String data, String image);
    }
}
