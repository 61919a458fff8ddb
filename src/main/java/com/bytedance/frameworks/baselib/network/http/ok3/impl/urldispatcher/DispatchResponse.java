/*
 * Holds one dispatch reply as public fields with non-null defaults: an empty message, empty lists
 * and code -555.
 */
package com.bytedance.frameworks.baselib.network.http.ok3.impl.urldispatcher;

import java.util.ArrayList;
import java.util.List;

public class DispatchResponse {
    public String message = "";
    public List<Long> ids = new ArrayList<>();
    public List<DispatchRule> rules = new ArrayList<>();
    public int code = -555;
}
