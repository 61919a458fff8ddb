/*
 * Read-only accessor interface; the UserState it returns is mutable and its fields are volatile,
 * so readers on other threads see sign-ins.
 */
package com.bytedance.applog.core;

import android.content.Context;

import com.bytedance.applog.AppLog2;

/**
 * What the app log's parts read from the instance they serve: its context, the instance itself and
 * the signed-in user's state.
 */
public interface AppLogContext {
    Context getContext();

    AppLog2 getAppLogInstance();

    UserState getUserState();
}
