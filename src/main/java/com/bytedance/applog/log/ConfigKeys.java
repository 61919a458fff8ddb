/*
 * Holds one label per configuration setting as public static strings, read by field name; the
 * values are Chinese display texts, some mixed with English terms such as HTTP, AB or LogBack. The
 * fields are not final, so any code can reassign a label at runtime. Every later reader then sees
 * the new text rather than a compile-time constant. No method is declared, so the class serves
 * only as a namespace for these values.
 */
package com.bytedance.applog.log;

/**
 * Nothing here reads or writes the fields, so each label matters only to code that looks it up by
 * name; renaming a field breaks such callers, while editing its text does not.
 */
public class ConfigKeys {
    public static String language="语言";
    public static String playSwitch="PLAY开关";
    public static String eventSampling="事件采样";
    public static String teaRestoreSampling="Tea还原采样";
    public static String eventPriority="事件分级";
    public static String collectUserId="采集USER ID";
    public static String guestMode="游客模式";
    public static String guestModeCollectEvents="游客模式采集事件";
    public static String dauInflationFix="DAU虚高修复";
    public static String httpProxy="HTTP代理";
    public static String serviceDomainConfig="服务域名配置";
    public static String expectedReportFrequency="预期上报频率";
    public static String doubleSendSwitch="双发开关";
    public static String immediateTerminateSwitch="立即Terminate开关";
    public static String backgroundSessionDuration="后台会话时长";
    public static String eventReportInterval="事件上报周期";
    public static String abTestUpdateInterval="AB实验更新周期";
    public static String autoTrack="全埋点";
    public static String abTest="AB实验";
    public static String realtimeEvents="实时埋点事件";
    public static String disableDeviceDetails="禁止采集手机详情";
    public static String serverConfigUpdateInterval="服务端配置更新周期";
    public static String logCompression="日志压缩方式";
    public static String logBackConfig="LogBack配置";
    public static String packageSizeLimit="包大小限制";
    public static String packageMaxSize="包最大体积";
    public static String appLogVersion="AppLog版本号";
    public static String appLogVersionRegion="AppLog版本地区";
    public static String apiEncryption="接口加密";
    public static String debugLog="调试日志";
    public static String customLogger="自定义日志打印";
    public static String autoStart="自动启动";
    public static String autoActive="自动激活";
    public static String silenceInBackground="后台静默";
    public static String cacheFileName="缓存文件名称";
    public static String databaseFileName="数据库文件名称";
    public static String handleLifecycle="监听生命周期";
    public static String disablePersonalization="禁用个性化";
    public static String minorVersion="小版本号";
    public static String versionCode="版本号编码";
    public static String version="版本号";
    public static String appName="应用名称";
    public static String currentProcess="当前进程";
    public static String region="地区";
    public static String ignorePriority="忽略分级";
    public static String newUserMode="新用户模式";

}
