/*
 * Annotation whose int value is a bit mask built from the power-of-two constants below; it stays
 * in class files but is not read back at run time, and can mark fields, methods or types.
 */
package com.ss.android.ugc.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.FIELD, ElementType.METHOD, ElementType.TYPE})
public @interface ServiceFlags {

    int FLAG_1 = 1;
    int FLAG_2 = 2;
    int FLAG_4 = 4;
    int FLAG_8 = 8;
    int FLAG_16 = 16;
    int FLAG_32 = 32;

    int FLAG_64 = 64;
    int FLAG_128 = 128;
    int FLAG_256 = 256;
    int FLAG_512 = 512;
    int FLAG_1024 = 1024;
    int FLAG_2048 = 2048;
    int FLAG_4096 = 4096;
    int FLAG_8192 = 8192;

    // Equals FLAG_2048 + FLAG_256.
    int FLAG_2304 = 2304;

    int FLAG_12 = 12;//FLAG_8 + FLAG_4
    int FLAG_2317 = 2317;//FLAG_2048 + FLAG_256 + FLAG_8 + FLAG_4 + FLAG_1
    int value() default FLAG_2317;
}
