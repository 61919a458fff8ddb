package com.bytedance.framwork.core.sdklib.transport;

/*
 * Sender 发送接口，通过 UploaderRegistry 注册后使用。
 *
 * Sender 负责将 data 发送到指定 url，并返回 UploadResult。
 *
 * */

public interface Uploader {
    int PROTOCOL_VERSION = 1;

    /**
     * Looked up by type through UploaderRegistry.getSender, and receives url and data as given.
     */
    UploadResult send(String url, byte[] data);
}
