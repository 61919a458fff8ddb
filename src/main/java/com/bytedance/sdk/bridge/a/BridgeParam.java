package com.bytedance.sdk.bridge.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Runtime retention lets the parameter's name and optionality be read by reflection; a parameter
 * is required unless optional is set.
 */
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface BridgeParam {

    /**
     * The name of param.
     * @return the param name.
     */
    String value();

    /**
     * Indicates whether this parameter is optional, default is {@code false}.
     * @return is optional or not.
     */
    boolean optional() default false;

    long timeout() default 0L;

    double ratio() default 0.0D;

    int priority() default 0;

    boolean defaultValue() default false;

    String defaultString() default "";


    float scale() default 0.0F;
}
