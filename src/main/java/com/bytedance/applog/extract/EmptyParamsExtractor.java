/*
 * No-op ParamsExtractor: extractParams always returns null and saveParams ignores its input, so
 * nothing is stored or referenced.
 */
package com.bytedance.applog.extract;

import org.json.JSONObject;

public class EmptyParamsExtractor implements ParamsExtractor {

    public static final EmptyParamsExtractor INSTANCE = new EmptyParamsExtractor();

    @Override
    public String extractParams(JSONObject params) {
        return null;
    }

    @Override
    public void saveParams(JSONObject params, String cpId) {

    }
}
