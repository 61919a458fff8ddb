/*
 * Makes dialog display and dismissal fail silently instead of throwing. show is posted through
 * MainThreadHelper.runOnUiThread and dismiss runs on the calling thread, and both discard any
 * exception. Each constructor passes the context, and the cancel listener where one is given,
 * through ZeusTransformUtils.wrapperContextForParams with the plugin package name before handing
 * them to Dialog. findContentView gives back the first child of the dialog's android.R.id.content
 * view.
 */
package com.bytedance.minigame.transfer.sdk.base.api.ui.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import com.bytedance.minigame.transfer.sdk.base.api.framework.util.MainThreadHelper
import com.volcengine.zeus.transform.ZeusTransformUtils

/**
 * 页面需要实现的dialog基类.
 *
 * 重写Dialog#show和Dialog#dismiss方法: show切换到主线程执行, 两者均捕获异常.
 */
open class SafeDialog : Dialog {

    companion object {
        /** 返回dialog内容区域的第一个子View. */
        fun findContentView(dialog: Dialog?): View? {
            // Gives null for a null dialog, for a content view that is not a ViewGroup, for a
            // content view with no children, or for any exception thrown along the way.
            return runCatching<View?> {
                dialog?.findViewById<View>(android.R.id.content)?.let { content ->
                    val parent = content as? ViewGroup
                    parent?.getChildAt(0)
                }
            }.getOrNull()
        }
    }

    constructor(context: Context) : super(ZeusTransformUtils.wrapperContextForParams(context, Context::class.java, "com.bytedance.minigame.transfer.plugin") as Context)

    constructor(context: Context, themeResId: Int) : super(ZeusTransformUtils.wrapperContextForParams(context, Context::class.java, "com.bytedance.minigame.transfer.plugin") as Context, themeResId)

    constructor(
        context: Context,
        cancelable: Boolean,
        cancelListener: DialogInterface.OnCancelListener?
    ) : super(ZeusTransformUtils.wrapperContextForParams(context, Context::class.java, "com.bytedance.minigame.transfer.plugin") as Context, cancelable, ZeusTransformUtils.wrapperContextForParams(cancelListener, DialogInterface.OnCancelListener::class.java, "com.bytedance.minigame.transfer.plugin") as DialogInterface.OnCancelListener?)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun show() {
        MainThreadHelper.runOnUiThread {
            // Any exception from super.show is caught and discarded inside the posted block, so it
            // never reaches the caller.
            runCatching {
                superShow()
            }
        }
    }

    /**
     * Unlike show, this is not posted to the main thread. The trailing let turns the Result into
     * Unit so the override keeps Dialog.dismiss's return type.
     */
    override fun dismiss() = runCatching {
        super.dismiss()
    }.let { }

    private fun superShow() {
        super.show()
    }
}
