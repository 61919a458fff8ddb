/*
 * Declares one no-argument, no-result method for implementers to provide.
 */
package com.facebook.b.a;

public interface a_2 {
    void btT();
}
