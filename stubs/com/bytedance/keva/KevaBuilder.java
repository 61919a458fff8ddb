/*
 * Stand-in for Keva (the maker's key-value storage library, not served here): the builder that
 * hands Keva the context its repos are opened in.
 */
package com.bytedance.keva;

import android.content.Context;

import java.util.concurrent.Executor;

public final class KevaBuilder {
    private static final KevaBuilder INSTANCE = new KevaBuilder();
    Context context;

    public static KevaBuilder getInstance() {
        return INSTANCE;
    }

    public KevaBuilder setContext(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return this;
    }

    public KevaBuilder setExecutor(Executor executor) {
        return this;
    }
}
