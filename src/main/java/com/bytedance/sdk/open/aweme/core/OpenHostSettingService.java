/*
 * Host service that gives named settings as JSON and reads or replaces the vids list.
 */
package com.bytedance.sdk.open.aweme.core;

import org.json.JSONObject;

import java.util.List;

public interface OpenHostSettingService extends IOpenService {
    List<String> getExposeVids();

    boolean setExposeVids(List<String> vids);

    JSONObject getSettingJson(String settingName);
}
