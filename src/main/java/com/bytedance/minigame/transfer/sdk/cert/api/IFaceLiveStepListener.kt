/*
 * Reports face-live progress as one of four stages: the front-end call, the permission request,
 * the adapter info and the FaceLive start.
 */
package com.bytedance.minigame.transfer.sdk.cert.api

interface IFaceLiveStepListener {
    enum class Step(val value: String) {
        // 前端调用SDK接口
        INTERFACE_CALL("interface_call"),

        // SDK调用端上动态申请权限
        REQUEST_PERMISSION("request_permission"),

        // SDK从相应的Adapter获取认证相关信息
        ADAPTER_CERT_INFO("adapter_cert_info"),

        // SDK打开FaceLive进入检测环节
        FACE_LIVE_START("face_live_start")
    }

    fun onStep(step: Step)
}
