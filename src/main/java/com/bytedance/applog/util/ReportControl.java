package com.bytedance.applog.util;

import android.content.Context;

import java.util.List;

import org.json.JSONArray;

/**
 * Contract for switching event reporting on or off and for sending logs and events; each
 * implementation decides how user agent, session timeout and blocked keys take effect.
 */
public interface ReportControl {
    /**
     * 停启埋点
     *
     * @param enable  开关
     * @param context 上下文
     */
    void setEnable(boolean enable, Context context);

    /**
     * 返回true表示启用
     */
    boolean isEnable();

    /**
     * 设置userAgent
     *
     * @param userAgent 要设置的userAgent
     */
    void setUserAgent(String userAgent);


    /**
     * 设置session失效的时长
     *
     * @param timeout 失效时长
     */
    void setSessionTimeout(long timeout);

    /**
     * 发送日志
     *
     * @param event   事件名
     * @param context 上下文
     */
    void sendLog(String event, Context context);

    /**
     * 发送日志
     *
     * @param eventName   事件名
     * @param eventValues 数据
     */
    void sendEvent(String eventName, JSONArray eventValues);

    /**
     * @param blocklist  要移除的字段
     */
    void setBlockedKeys(List<String> blocklist);
}
