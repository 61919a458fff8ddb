/*
 * Holds the init call's answer: a status Code and Message, plus a resultObject with the protocol,
 * extra parameters, a key pair with token, bucket, file name, main and backup endpoints and
 * bucket, and wish and control content. isValid decides whether the answer can be used. The
 * getters then read resultObject directly, so callers check validity first.
 */
package com.veldavan.face.network.model;

import android.text.TextUtils;

/**
 * The answer to the init call.
 */
public class ZimInitRes {
    public String Code;
    public String Message;
    public ResultObject resultObject;

    public static class ResultObject {
        public String RetCodeSub;
        public String RetMessageSub;
        public String Protocol;
        public String ExtParams;
        public String AccessKeyId;
        public String AccessKeySecret;
        public String SecurityToken;
        public String BucketName;
        public String FileName;
        public String OssEndPoint;
        public String BackupOssEndPoint;
        public String BackupBucketName;
        public String WishContent;
        public String ControlConfig;
        public String wishControlBiz;
        public String ossConfigBiz;
    }

    /**
     * Valid only when Code is exactly the string "200", resultObject exists and Protocol is
     * non-empty. For example, Code "200" with Protocol "" fails, and a null Code fails because the
     * comparison runs on the literal.
     */
    public boolean isValid() {
        return "200".equals(Code) && resultObject != null && !TextUtils.isEmpty(resultObject.Protocol);
    }

    /**
     * Like every getter below, this reads resultObject without a null check, so call it only after
     * isValid() returned true; otherwise it throws NullPointerException.
     */
    public String getAccessKeyId() {
        return resultObject.AccessKeyId;
    }

    public String getAccessKeySecret() {
        return resultObject.AccessKeySecret;
    }

    public String getSecurityToken() {
        return resultObject.SecurityToken;
    }

    public String getBucketName() {
        return resultObject.BucketName;
    }

    public String getFileName() {
        return resultObject.FileName;
    }

    public String getOssEndPoint() {
        return resultObject.OssEndPoint;
    }

    public String getBackupOssEndPoint() {
        return resultObject.BackupOssEndPoint;
    }

    public String getBackupBucketName() {
        return resultObject.BackupBucketName;
    }

    public String getWishContent() {
        return resultObject.WishContent;
    }

    public String getControlConfig() {
        return resultObject.ControlConfig;
    }
}
