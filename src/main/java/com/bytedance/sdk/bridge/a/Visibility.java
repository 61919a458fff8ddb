/*
 * Visibility level strings; BridgeMethod defaults to PROTECTED, while FilterRule's group starts as
 * PUBLIC.
 */
package com.bytedance.sdk.bridge.a;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Visibility {
    String PUBLIC = "public";
    String PROTECTED = "protected";
    String PRIVATE = "private";
}
