/*
 * Uploads one byte array with a single HTTP PUT and reports the outcome in an UploadResult instead
 * of throwing. The caller supplies the endpoint, credentials and bucket, then reads success and
 * errMsg from the result.
 */
package com.veldavan.face.utils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Puts one file into the object store: PUT https://{bucket}.{endpoint}/{fileName}, signed by the
 * temporary key from the init answer.
 */
public class OssUploader {

    /**
     * success stays false, and errMsg gives the reason, unless the server answers 200; on success
     * errMsg stays null.
     */
    public static class UploadResult {
        public boolean success;
        public String errMsg;
    }

    public static UploadResult upload(String endPoint, String accessKeyId, String accessKeySecret, String securityToken,
                                      String bucketName, String fileName, byte[] content) {
        UploadResult result = new UploadResult();
        if (content == null) {
            result.errMsg = "no content";
            return result;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL("https://" + bucketName + "." + endPoint + "/" + fileName).openConnection();
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            connection.setRequestProperty("Authorization", "OSS " + accessKeyId + ":" + accessKeySecret);
            connection.setRequestProperty("x-oss-security-token", securityToken);
            // Closing the stream ends the request body before getResponseCode waits for the
            // answer.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(content);
            }
            int code = connection.getResponseCode();
            // Only 200 counts as success; any other status, including other 2xx codes, is reported
            // as "HTTP " plus the code, for example "HTTP 403".
            result.success = code == 200;
            if (!result.success) {
                result.errMsg = "HTTP " + code;
            }
        } catch (IOException e) {
            // A malformed URL is also an IOException, so it lands here too, with the exception's
            // text as the message.
            result.errMsg = e.toString();
        } finally {
            if (connection != null) {
                // Once a connection is opened, disconnect runs on every path, whether the upload
                // succeeded or failed.
                connection.disconnect();
            }
        }
        return result;
    }
}
