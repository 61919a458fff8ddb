/*
 * Holds one bridge call's name, status, protocol version and timing values as public mutable
 * fields; toString prints every field, quoting only the strings.
 */
package com.bytedance.android.monitorV2.event;

public class JSBInfo {
    /**
     * These five constants are just the values 0 to 4, and nothing here checks that statusCode
     * holds one of them.
     */
    public static final int STATUS_CODE_0 = 0;
    public static final int STATUS_CODE_1 = 1;
    public static final int STATUS_CODE_2 = 2;
    public static final int STATUS_CODE_3 = 3;
    public static final int STATUS_CODE_4 = 4;

    public String bridgeName; // bridgeName,eg: getUserInfo，openSchema
    public int statusCode; // STATUS_CODE bridge 状态码
    public String statusDescription; // bridge 状态描述
    public String protocolVersion; // web向native的通信协议版本号
    /**
     * Set on its own, and not derived from invokeTime and callbackTime anywhere in this class.
     */
    public long costTime; // jsbridge 接口调用耗时
    public long invokeTime; // jsbridge 调用时间
    public long callbackTime; // jsbridge 回调时间
    public long fireEventTime; // 通知H5时间
    @Override
    public String toString() {
        return "JSBInfo{" +
                "bridgeName='" + bridgeName + '\'' +
                ", statusCode=" + statusCode +
                ", statusDescription='" + statusDescription + '\'' +
                ", protocolVersion='" + protocolVersion + '\'' +
                ", costTime=" + costTime +
                ", invokeTime=" + invokeTime +
                ", callbackTime=" + callbackTime +
                ", fireEventTime=" + fireEventTime +
                '}';
    }
}
