/*
 * String constants naming the two call modes; BridgeMethod defaults to ASYNC.
 */
package com.bytedance.sdk.bridge.a;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Mode {
    String SYNC = "SYNC";
    String ASYNC = "ASYNC";
}
