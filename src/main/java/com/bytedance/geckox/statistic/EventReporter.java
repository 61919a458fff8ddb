/*
 * Declares a sink that takes a model name and its JSON event parameters.
 */
package com.bytedance.geckox.statistic;

import org.json.JSONObject;

public interface EventReporter {
    void report(String model, JSONObject params);
}
