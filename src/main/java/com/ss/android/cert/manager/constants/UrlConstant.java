/*
 * Keeps the API location in static fields shared by the whole process: scheme, host, environment
 * type and host, a gecko host and a custom path. Each has a setter or getter. Endpoint paths are
 * methods returning fixed strings. Several take useUcenterAuth and return a /ucenter_auth/ path
 * when it is true, otherwise a /user_info/ path. Any setter call affects every later reader, since
 * nothing here is per-instance.
 */
package com.ss.android.cert.manager.constants;

/**
 * URL constants for the certification API.
 * 所有认证相关的 URL 路径在这里管理
 */
public class UrlConstant {
    private static String host = "api.example";

    private static String scheme = "https://";
    private static EnvType envType = EnvType.PRODUCT;
    /**
     * Null by default and after any setEnv with PRODUCT; only BOE or PPE store the envHost
     * argument.
     */
    private static String envHost = null;
    /**
     * Independent of host: neither setEnv nor setHost touches it, only setGeckoHost.
     */
    private static String geckoHost = "cdn.example";
    /**
     * Null until setCustomPath is called; this class only stores and returns it.
     */
    private static String customPath;

    /**
     * A public constant instead of a getter like the other paths, with no useUcenterAuth variant.
     */
    public static final String VALIDATE_FACE_COMPARE_PATH = "/user_info/common/v1/validate_face_compare";


    /**
     * Stored as given. getBaseUrl puts nothing between scheme and host, so the value must end in
     * :// as the default does.
     */
    public static void setScheme(String s) {
        scheme = s;
    }

    public static String getHost() {
        return host;
    }

    /**
     * Writes the same field as setEnv, so a later setEnv call replaces any host set here.
     */
    @Deprecated
    public static void setHost(String str) {
        host = str;
    }

    public static EnvType getEnvType() {
        return envType;
    }

    public static String getEnvHost() {
        return envHost;
    }

    /**
     * envType and host are assigned before the switch. A null envType therefore still overwrites
     * both fields before the switch throws NullPointerException.
     */
    public static void setEnv(EnvType envType, String host, String envHost) {
        UrlConstant.envType = envType;
        UrlConstant.host = host;
        switch (envType) {
            case BOE:
            case PPE:
                UrlConstant.envHost = envHost;
                return;
            // The envHost argument is ignored here. For example, setEnv(PRODUCT, h, x) leaves
            // getEnvHost() returning null.
            case PRODUCT:
                UrlConstant.envHost = null;
                return;
        }
    }

    public static void setCustomPath(String customPath) {
        UrlConstant.customPath = customPath;
    }

    public static String getCustomPath() {
        return customPath;
    }

    /**
     * Plain concatenation of scheme and host with nothing between. Every path getter returns a
     * string starting with a slash, so appending one to this base needs no extra separator.
     */
    public static String getBaseUrl() {
        return scheme + host;
    }

    public static String getScheme() {
        return scheme;
    }

    public static String getGeckoHost() {
        return geckoHost;
    }

    public static void setGeckoHost(String str) {
        geckoHost = str;
    }


    // ==================== Path constants ====================

    /**
     * 判断是否使用灰度策略
     */
    public static String getGrayscaleStrategyPath() {
        return "/ucenter_auth/get_grayscale_strategy";
    }

    /**
     * 获取认证决策
     */
    public static String getAuthDecisionPath() {
        return "/ucenter_auth/get_auth_decision";
    }

    public static String getFaceInitPath() {
        return "/ucenter_auth/face_init";
    }

    /**
     * 老版OCR服务
     */
    public static String getOcrV1Path() {
        return "/user_info/common/v1/ocr";
    }

    /**
     * 自建服务接口OCR
     */
    public static String getUcenterOcrPath() {
        return "/ucenter_auth/ocr";
    }

    public static String getPreManualCheckPath() {
        return "/user_info/common/v1/pre_manual_check";
    }

    /**
     * 人脸比对接口
     */
    public static String getFaceComparePath() {
        return "/user_info/verification/v1/face_compare";
    }

    /**
     * 认证场景下的人脸比对接口
     */
    public static String getAuthFaceComparePath() {
        return "/user_info/authentication/v1/face_compare";
    }

    /**
     * 视频活体参数校验
     */
    public static String getVideoLiveDetectValidatePath() {
        return "/user_info/common/v1/video_live_detect/validate";
    }

    /**
     * 公共的资源上传接口
     */
    public static String getResourceUploadPath() {
        return "/user_info/resource/upload";
    }

    /**
     * 保存认证视频
     */
    public static String getSaveCertVideoPath() {
        return "/ucenter_auth/save_cert_video";
    }

    /**
     * 获取参考图片
     */
    public static String getReferenceImagePath() {
        return "/user_info/verification/v1/reference_image";
    }

    /**
     * 查询认证结果
     */
    public static String getQueryPath() {
        return "/ucenter_auth/query";
    }

    /**
     * 人脸比对服务
     */
    public static String getUcenterFaceComparePath() {
        // Differs from getUcenterAuthFaceComparePath below. Neither is picked by a flag, unlike
        // the OCR, manual-check and live-detect getters.
        return "/ucenter_auth/face_compare";
    }

    /**
     * 自建服务接口人脸比对
     */
    public static String getUcenterAuthFaceComparePath() {
        return "/ucenter_auth/auth_face_compare";
    }

    public static String getUploadShootVideoPath() {
        return "/ucenter_auth/upload_shoot_video";
    }

    public static String getVideoShootConfigPath() {
        return "/ucenter_auth/get_video_shoot_config";
    }

    // Specified path getters

    /**
     * OCR识别
     */
    public static String getOcrPath(boolean useUcenterAuth) {
        // true delegates to getUcenterOcrPath, so both give /ucenter_auth/ocr. false gives the v2
        // path, not the one from getOcrV1Path.
        if (useUcenterAuth) {
            return getUcenterOcrPath();
        }
        return "/user_info/common/v2/ocr";
    }

    public static String getManualCheckPath(boolean useUcenterAuth) {
        if (useUcenterAuth) {
            return "/ucenter_auth/manual_check";
        }
        return "/user_info/verification/v1/manual_check";
    }

    /**
     * 上传活体数据
     */
    public static String getLiveDetectUploadPath(boolean useUcenterAuth) {
        if (useUcenterAuth) {
            return "/ucenter_auth/live_detect/upload";
        }
        return "/user_info/common/v1/live_detect/upload";
    }

    public static String getSdkInitPath(boolean useUcenterAuth) {
        if (useUcenterAuth) {
            return "/ucenter_auth/sdk_init";
        }
        return "/user_info/common/v1/sdk_init";
    }

    /**
     * 活体检测
     */
    public static String getLiveDetectPath(boolean useUcenterAuth, boolean isVideo) {
        // useUcenterAuth is tested first and wins. (true, true) and (true, false) both give
        // /ucenter_auth/live_detect, while only (false, true) reaches the video path.
        if (useUcenterAuth) {
            return "/ucenter_auth/live_detect";
        }
        if (isVideo) {
            return "/user_info/common/v1/video_live_detect";
        }
        return "/user_info/common/v1/live_detect";
    }

    // ==================== Enum ====================

    public enum EnvType {
        /**
         * PRODUCT is the initial value. setEnv clears envHost for it and keeps envHost for PPE and
         * BOE.
         */
        PRODUCT,
        PPE,
        BOE
    }
}
