/*
 * Maps placeholder activity class names to the activity classes they stand for, registering each
 * pair with ComponentManager under the plugin package name as soon as the application's base
 * context is attached. Every mapping goes through registerStubActivity, which builds nothing
 * itself: callers assemble the stub's full name from PREFIX plus a suffix and pass zero or more
 * target class names. Registrations run one after another in source order, each wrapped so that a
 * throw from one does not stop the rest. No state is kept in this class; all mappings live in
 * ComponentManager.
 */
package com.bytedance.minigame.transfer.plugin

import android.content.Context
import com.bytedance.minigame.transfer.sdk.impl.MinigameApplication
import com.volcengine.zeus.ComponentManager

/**
 * Extends MinigameApplication and adds only the mapping step on top of it; every other behaviour
 * is inherited unchanged.
 */
class PluginApplication : MinigameApplication() {

    /**
     * Android calls attachBaseContext before Application.onCreate, so every mapping below is in
     * place by the time onCreate runs in this process.
     */
    override fun attachBaseContext(base: Context) {
        // The super call comes first so the base context, and whatever MinigameApplication does in
        // this step, are set before registration starts.
        super.attachBaseContext(base)

        // Each stub name is PREFIX plus a suffix, giving a nested-class binary name; for example
        // the suffix ActivityTSdkLoginActivity yields
        // com.bytedance.minigame.transfer.sdk.api.plugin.StubActivity$ActivityTSdkLoginActivity,
        // which is paired with the login activity named in the second argument.
        registerStubActivity(
            "${PREFIX}ActivityTSdkLoginActivity",
            "com.bytedance.minigame.transfer.sdk.account.impl.login.ui.LoginActivity"
        )
        registerStubActivity(
            "${PREFIX}ActivitySdkWebContainerActivity",
            "com.bytedance.minigame.transfer.sdk.webview.impl.webview.container.WebContainerActivity"
        )
        registerStubActivity(
            "${PREFIX}ActivitySdkWebContainerActivityLand",
            "com.bytedance.minigame.transfer.sdk.webview.impl.webview.container.WebContainerActivityLand"
        )
        registerStubActivity(
            "${PREFIX}ActivitySdkWebContainerActivityPortrait",
            "com.bytedance.minigame.transfer.sdk.webview.impl.webview.container.WebContainerActivityPortrait"
        )
        registerStubActivity(
            "${PREFIX}ActivityTSdkWebContainerActivityNoAnim",
            "com.bytedance.minigame.transfer.sdk.webview.impl.webview.container.WebContainerActivityNoAnim"
        )
        registerStubActivity(
            "${PREFIX}ActivityTSdkWebContainerActivityNoAnimLand",
            "com.bytedance.minigame.transfer.sdk.webview.impl.webview.container.WebContainerActivityNoAnimLand"
        )
        registerStubActivity(
            "${PREFIX}ActivityTSdkWebContainerActivityNoAnimPortrait",
            "com.bytedance.minigame.transfer.sdk.webview.impl.webview.container.WebContainerActivityNoAnimPortrait"
        )
        registerStubActivity(
            "${PREFIX}ActivityTSdkWebContainerActivityTransparent",
            "com.bytedance.minigame.transfer.sdk.webview.impl.webview.container.WebContainerActivityTransparent"
        )
        registerStubActivity(
            "${PREFIX}ActivityTSdkDouYinEntryActivity",
            "com.bytedance.minigame.transfer.sdk.auth.impl.douyin.DouYinEntryActivity"
        )
        registerStubActivity(
            "${PREFIX}ActivitySdkFaceLiveGuideActivity",
            "com.bytedance.minigame.transfer.sdk.cert.impl.guide.FaceLiveGuideActivity"
        )
        // The plugin name passed to ComponentManager is the same constant for every call, whatever
        // package the target class belongs to.
        registerStubActivity(
            "${PREFIX}ActivityDouYinWebAuthorizeActivity",
            "com.bytedance.sdk.open.douyin.ui.DouYinWebAuthorizeActivity"
        )
        registerStubActivity(
            "${PREFIX}ActivityDouYinSDKEntryActivity",
            "com.bytedance.sdk.open.douyin.impl.openapp.startapp.DouYinSDKEntryActivity"
        )

        // 设备注册相关
        registerStubActivity(
            "${PREFIX}ActivityMigrateDetectorActivity",
            "com.bytedance.bdinstall.migrate.MigrateDetectorActivity"
        )
        registerStubActivity(
            "${PREFIX}ActivityAActivity",
            "com.ss.android.deviceregister.AActivity"
        )

        // 人脸识别容器
        registerStubActivity(
            "${PREFIX}ActivityCertFaceDetectFullActivity",
            "com.ss.android.bytedcert.face.ui.FaceDetectFullActivity"
        )
        registerStubActivity(
            "${PREFIX}ActivityTCertFaceDetectDialogActivity",
            "com.ss.android.bytedcert.face.ui.FaceDetectDialogActivity"
        )
        registerStubActivity(
            "${PREFIX}ActivityTCertFaceDetectPercentActivity",
            "com.ss.android.bytedcert.face.ui.FaceDetectPercentActivity"
        )

        // 视频采集
        registerStubActivity(
            "${PREFIX}ActivityCertVideoUploadActivity",
            "com.ss.android.bytedcert.video.VideoUploadActivity"
        )
        // web 容器相关

        registerStubActivity(
            "${PREFIX}ActivityCertSDKWebActivity",
            "com.ss.android.bytedcert.web.v1.SDKWebActivity"
        )
        registerStubActivity(
            "${PREFIX}ActivityCertSDKWebActivityV2",
            "com.ss.android.bytedcert.web.v2.SDKWebActivityV2"
        )
        registerStubActivity(
            "${PREFIX}ActivityCertAnnieXCertActivity",
            "com.ss.android.bytedcert.web.anniex.AnnieXCertActivity"
        )

        // ocr
        registerStubActivity(
            "${PREFIX}ActivityCertOCRTakePhotoActivity",
            "com.ss.android.bytedcert.ocr.OCRTakePhotoActivity"
        )
        registerStubActivity(
            "${PREFIX}ActivityCertOCRManualActivity",
            "com.ss.android.bytedcert.ocr.OCRManualActivity"
        )

        // 其他
        registerStubActivity(
            "${PREFIX}ActivityTCertMessageDialog",
            "com.ss.android.bytedcert.dialog.MessageDialog"
        )

        // No call depends on an earlier one: each registration is independent, so reordering these
        // lines changes only the sequence in which ComponentManager receives them.
        registerStubActivity(
            "${PREFIX}ActivityTCertPermissionActivity",
            "com.ss.android.cert.manager.permission.PermissionActivity"
        )

        // toyger
        registerStubActivity(
            "${PREFIX}ActivityToygerLandActivity",
            "com.veldavan.face.ui.ToygerLandActivity"
        )
        registerStubActivity(
            "${PREFIX}ActivityToygerPortActivity",
            "com.veldavan.face.ui.ToygerPortActivity"
        )
        registerStubActivity(
            "${PREFIX}ActivityTPortFaceLoadingActivity",
            "com.veldavan.face.ui.PortFaceLoadingActivity"
        )
        registerStubActivity(
            "${PREFIX}ActivityTLandFaceLoadingActivity",
            "com.veldavan.face.ui.LandFaceLoadingActivity"
        )

        // 支付壳子
        registerStubActivity(
            "${PREFIX}ActivityTCJPayH5Activity",
            "com.android.ttcjpaysdk.base.h5.CJPayH5Activity"
        )
        registerStubActivity(
            "${PREFIX}ActivityTCJPayChooseMediaCallBackActivity",
            "com.android.ttcjpaysdk.base.h5.CJPayChooseMediaCallBackActivity"
        )
        registerStubActivity(
            "${PREFIX}ActivityTCJPayPermissionHandlerActivity",
            "com.ss.android.caijing.cjpay.env.permission.PermissionHandlerActivity"
        )

        // Each stub here receives exactly one target; any exception thrown while registering it is
        // swallowed by runCatching, and the next registration still runs.
        registerStubActivity(
            "${PREFIX}ActivityTAlipayResultActivity",
            "com.alipay.sdk.app.AlipayResultActivity"
        )
        registerStubActivity(
            "${PREFIX}ActivityAlipayH5PayActivity",
            "com.alipay.sdk.app.H5PayActivity"
        )
        registerStubActivity(
            "${PREFIX}ActivityAlipayH5AuthActivity",
            "com.alipay.sdk.app.H5AuthActivity"
        )
        registerStubActivity(
            "${PREFIX}ActivityTAlipayPayResultActivity",
            "com.alipay.sdk.app.PayResultActivity"
        )
        registerStubActivity(
            "${PREFIX}ActivityAlipayH5OpenAuthActivity",
            "com.alipay.sdk.app.H5OpenAuthActivity"
        )
        registerStubActivity(
            "${PREFIX}ActivityTAlipayAPayEntranceActivity",
            "com.alipay.sdk.app.APayEntranceActivity"
        )

        registerStubActivity(
            "${PREFIX}ActivityDyPayInstallGuideActivity",
            "com.ss.android.dypay.activity.DyPayInstallGuideActivity"
        )
        registerStubActivity(
            "${PREFIX}ActivityTDyPayEntranceActivity",
            "com.ss.android.dypay.activity.DyPayEntranceActivity"
        )
        // From here on no target is given, so the vararg is an empty array and ComponentManager
        // receives only the plugin name and the stub name.
        registerStubActivity(
            "${PREFIX}ActivitySdkStandard",
        )
        registerStubActivity(
            "${PREFIX}ActivityTSdkStandard",
        )
        registerStubActivity(
            "${PREFIX}ActivitySdkSingleTop1",
        )
        registerStubActivity(
            "${PREFIX}ActivitySdkSingleTop2",
        )
        registerStubActivity(
            "${PREFIX}ActivitySdkSingleTop3",
        )
        registerStubActivity(
            "${PREFIX}ActivityTSdkSingleTop1",
        )
        registerStubActivity(
            "${PREFIX}ActivityTSdkSingleTop2",
        )
        registerStubActivity(
            "${PREFIX}ActivityTSdkSingleTop3",
        )
        registerStubActivity(
            "${PREFIX}ActivitySdkSingleTask1",
        )
        registerStubActivity(
            "${PREFIX}ActivitySdkSingleTask2",
        )
        registerStubActivity(
            "${PREFIX}ActivityTSdkSingleTask1",
        )
        registerStubActivity(
            "${PREFIX}ActivityTSdkSingleTask2",
        )
        registerStubActivity(
            "${PREFIX}ActivitySdkSingleInstance1",
        )
        registerStubActivity(
            "${PREFIX}ActivitySdkSingleInstance2",
        )
        registerStubActivity(
            "${PREFIX}ActivityTSdkSingleInstance1",
        )
        // This is the last registration; a new stub needs another call in this method, since
        // nothing else in this class feeds ComponentManager.
        registerStubActivity(
            "${PREFIX}ActivityTSdkSingleInstance2",
        )
    }

    // 将占位 Activity 注册到插件中的真实 Activity，注册失败时忽略
    private fun registerStubActivity(stubActivity: String, vararg extraActivity: String) {
        // runCatching catches every Throwable, including errors, and its result is discarded, so a
        // failed registration leaves no log or return value and the caller moves straight to the
        // next stub.
        runCatching {
            // The spread operator passes the vararg array on as individual arguments, so a call
            // with one target forwards one name and a call with none forwards none.
            ComponentManager.registerActivity("com.bytedance.minigame.transfer.plugin", stubActivity,
                *extraActivity)
        }
    }

    companion object {
        /**
         * The trailing dollar sign is a literal character in this string; it separates the outer
         * class StubActivity from the nested-class suffix appended by each caller.
         */
        private const val PREFIX = "com.bytedance.minigame.transfer.sdk.api.plugin.StubActivity$"
    }
}
