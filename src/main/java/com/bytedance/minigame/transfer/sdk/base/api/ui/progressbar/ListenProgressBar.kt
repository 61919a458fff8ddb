/*
 * A ProgressBar that reports each setProgress call to an optional listener. It passes the previous
 * progress, the requested value and the current max before the bar itself updates. The four
 * constructors only forward to ProgressBar.
 */
package com.bytedance.minigame.transfer.sdk.base.api.ui.progressbar

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

class ListenProgressBar : ProgressBar {
    private var progressListener: ProgressUpdateListener? = null

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super (
        context,
        attrs,
    )

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    )

    fun setProgressUpdateListener(listener: ProgressUpdateListener?) {
        progressListener = listener
    }

    /**
     * The listener fires before super.setProgress, so getProgress() still returns the old value,
     * and it fires even when the value is unchanged. The new value arrives unclamped: for example,
     * 150 with max 100 reaches the listener as 150, while the bar stores 100.
     */
    override fun setProgress(progress: Int) {
        val oldProgress = getProgress()
        val max = getMax()
        progressListener?.onUpdate(oldProgress, progress, max)
        super.setProgress(progress)
    }

    override fun setProgress(progress: Int, animate: Boolean) {
        val oldProgress = getProgress()
        val max = getMax()
        progressListener?.onUpdate(oldProgress, progress, max)
        super.setProgress(progress, animate)
    }

    fun interface ProgressUpdateListener {
        fun onUpdate(oldProgress: Int, newProgress: Int, max: Int)
    }
}
