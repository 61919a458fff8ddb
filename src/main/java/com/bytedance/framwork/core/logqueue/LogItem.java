/*
 * Plain holder for one queued log record; the two-argument constructor sets only type and payload,
 * so the other fields start at zero.
 */
package com.bytedance.framwork.core.logqueue;

class LogItem {
    public long id;
    public String type; // log类型，用于区分
    public byte[] data; // 数据
    public int retryCount; // 重试次数
    public long createTime; // 创建时间
    public long lastTryTime; // 上次重试时间

    public LogItem() {
    }

    public LogItem(final String type, final byte[] data) {
        this.type = type;
        this.data = data;
    }
}
