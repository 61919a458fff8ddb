/*
 * Plain public fields, without getters or checks: the keys and token, a bucket and endpoint with
 * backup ones beside them, two file-name prefixes, and one flag.
 */
package com.veldavan.face.config;

/**
 * Where and with which temporary keys the collected files are uploaded; filled from the init
 * answer.
 */
public class OSSConfig {
    public String AccessKeyId;
    public String AccessKeySecret;
    public String SecurityToken;
    public String BucketName;
    public String FileNamePrefix;
    public String chameleonFileNamePrefix;
    public String OssEndPoint;
    public String backupOssEndPoint;
    public String backupBucketName;
    public boolean useOSSAsPossible;
}
