package com.bytedance.sdk.open.aweme.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Interface of host capabilities needed by share sdk
 * */
public interface ShareHostApi {
    /**
     * Starts sharing in the host for the given request.
     * */
    void startShare(Context context, ShareModel.ShareRequest request, Bundle payload);

    /**
     *  Get the entry of the caller's callback
     * */
    String getCallerLocalEntry();

    /**
     *  Get the client's client key
     * */
    String getClientKey();

    /**
     * Get caller's packageName
     * */
    String getPackageName();

    /**
     * Handles an incoming Intent in the given context, apart from startShare.
     */
    void handleIntent(Context context, Intent intent);
}
