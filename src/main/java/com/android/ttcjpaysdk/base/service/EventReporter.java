package com.android.ttcjpaysdk.base.service;

import android.content.Context;

/**
 * Implementations decide what each int type value means.
 */
public interface EventReporter {

    /***
     * 上报事件
     * @param context
     * @param event
     * @param type
     */
    void reportEvent(Context context, String event, int type);
}
