package com.bytedance.fresco.cloudcontrol;

import com.bytedance.retrofit2.c.aa;
import com.bytedance.retrofit2.c.ae;
import com.bytedance.retrofit2.c.ag;
import com.bytedance.retrofit2.c.h;
import com.bytedance.retrofit2.c.y;
import com.bytedance.retrofit2.f_2;

import java.util.Map;

public interface IDownloadSettings {

    /**
     * Takes the full settings URL per call, plus the request parameters as a map.
     */
    @ae
    @h
    @y(2)
    f_2<com.bytedance.retrofit2.mime.h> fetchSetting(@ag String url, @aa Map<String, String> params);
}
