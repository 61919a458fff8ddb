package com.bytedance.sdk.bridge.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Retained at run time so the method's name, mode and visibility can be read by reflection.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface BridgeMethod {

    /**
     * The scene mode of bridge method.
     * @return the scene mode.
     */
    String mode() default Mode.ASYNC;

    /**
     * Defaults to protected, so a method is public only if it says so.
     */
    @Visibility
    String visibility() default Visibility.PROTECTED;

    /**
     * The name of bridge method.
     * @return the method name.
     */
    String value();
}
