/*
 * Declares a single getValue3 method that returns an untyped Object.
 */
package com.bytedance.retrofit2;

public interface ValueSupplier {
    Object getValue3();
}
