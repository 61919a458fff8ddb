/*
 * Supplies a map of extra named parameters whose values may be any object.
 */
package com.bytedance.bdinstall;

import java.util.Map;

public interface ExtraParamsProvider {
    Map<String, Object> getExtraParams();
}
