/*
 * Declares a streaming GET request to a caller-supplied URL with a query parameter map, sent at
 * priority 2.
 */
package com.bytedance.fresco.cloudcontrol;

import com.bytedance.retrofit2.http.QueryMap;
import com.bytedance.retrofit2.http.Streaming;
import com.bytedance.retrofit2.http.Url;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.Priority;
import com.bytedance.retrofit2.Call;

import java.util.Map;

public interface IDownloadSettings {

    @Streaming
    @GET
    @Priority(2)
    Call<com.bytedance.retrofit2.mime.TypedInput> fetchSetting(@Url String url, @QueryMap Map<String, String> params);
}
