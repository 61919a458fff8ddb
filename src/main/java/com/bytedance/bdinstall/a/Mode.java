/*
 * Annotation type that holds three integer mode constants: none, first and second.
 */
package com.bytedance.bdinstall.a;

public @interface Mode {
    int MODE_NONE = 0;
    int MODE_FIRST = 1;
    int MODE_SECOND = 2;
}
