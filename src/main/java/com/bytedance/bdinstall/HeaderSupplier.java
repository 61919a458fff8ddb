/*
 * Supplies string headers as a HashMap for a given Level.
 */
package com.bytedance.bdinstall;

import java.util.HashMap;

public interface HeaderSupplier {
    HashMap<String, String> getHeaders(Level level);
}
