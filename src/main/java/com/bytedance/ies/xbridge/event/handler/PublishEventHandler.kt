/*
 * Serves the x.publishEvent bridge call by checking the event name and timestamp from the params
 * model and failing with code -3 if either is unusable. Otherwise it builds a BridgeEvent with the
 * payload and broadcast flag, posts it to EventCenter and answers with an empty result. Each
 * failure path returns before anything is posted.
 */
package com.bytedance.ies.xbridge.event.handler

import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.event.EventCenter
import com.bytedance.ies.xbridge.event.BridgeEvent
import com.bytedance.ies.xbridge.event.spec.PublishEventMethod
import com.bytedance.ies.xbridge.logging.XBridgeModels
import com.bytedance.ies.xbridge.model.idl.CompletionBlock
import com.bytedance.ies.xbridge.model.idl.XBaseResultModel
import com.bytedance.sdk.xbridge.annotation.XBridgeMethodName
import com.bytedance.sdk.xbridge.cn.protocol.Releasable
import com.volcengine.zeus.transform.ZeusTransformUtils

/**
 * 发布事件方法
 */
@XBridgeMethodName(name = "x.publishEvent")
class PublishEventHandler : PublishEventMethod(), Releasable {
    override fun handle(params: PublishEventParams,
                     callback: CompletionBlock<PublishEventResult>, type: XBridgePlatformType) {
        // These local copies shadow the arguments, so every read below goes through the values
        // returned here rather than the raw parameters.
        val params = ZeusTransformUtils.wrapperContextForParams(params, PublishEventMethod.PublishEventParams::class.java, "com.bytedance.minigame.transfer.plugin") as PublishEventParams
        val callback = ZeusTransformUtils.wrapperContextForParams(callback, CompletionBlock::class.java, "com.bytedance.minigame.transfer.plugin") as CompletionBlock<PublishEventMethod.PublishEventResult>

        val eventName = params.getEventName()
        val params1 = params.getParams()
        // A missing broadcast flag is treated as false.
        val isBroadcast = params.getIsBroadcast() ?: false

        val sequence = ZeusTransformUtils.preCheckCast(eventName, CharSequence::class.java, "com.bytedance.minigame.transfer.plugin") as CharSequence?
        if (sequence == null || sequence.length == 0) {
            callback.onFailure(-3)
            return
        }

        val timestamp = when {
            // A timestamp that passes neither the Number check nor the Int check falls to the else
            // branch and fails with -3.
            ZeusTransformUtils.instanceOf(params.getTimestamp(), Number::class.java) -> toDoubleValue(params.getTimestamp()!!)
            ZeusTransformUtils.instanceOf(params.getTimestamp(), Int::class.javaObjectType) -> toDoubleValue(params.getTimestamp()!!)
            else -> {
                callback.onFailure(-3)
                return
            }
        }

        // toLong drops the fraction toward zero, so a timestamp of 1500.9 becomes 1500.
        val bridgeEvent = BridgeEvent(eventName, timestamp.toLong())
        bridgeEvent.setData(params1)
        bridgeEvent.setBroadcast(isBroadcast)
        EventCenter.post(bridgeEvent)

        // Success is reported only after post returns, using a newly created result model whose
        // interface declares no properties.
        callback.onSuccess(ZeusTransformUtils.preCheckCast(XBridgeModels.createModel(PublishEventResult::class.java), XBaseResultModel::class.java, "com.bytedance.minigame.transfer.plugin") as PublishEventResult)
    }
}
