/*
 * Contract for a monitoring context exposing JSON pieces (summary, header, detail, error), a base
 * native info, mutable extras, and session and source ids.
 */
package com.bytedance.android.monitorV2.info;

import java.util.Map;

import org.json.JSONObject;

public interface InfoContext {

    JsonInfo getJsonInfo();

    BaseNativeInfo getBaseInfo();

    Map<String, Object> getExtras();

    /**
     * 设置额外的字段
     * Note：要保证putExtra添加的key是全局唯一的，如果和前面添加的key重复，会使用后面添加的覆盖前面添加的
     */
    void putExtra(String key, Object value);

    JSONObject getSummaryJson();

    JSONObject getHeaderJson();

    JsonInfo getDetailInfo();

    JsonInfo getErrorInfo();

    String getSessionId();

    String getSourceId();
}
