/*
 * A NavFragment that inflates an empty layout. Each instance reports its own canonicalClassName,
 * built from TAG and a shared counter. newInstance always attaches a non-null arguments Bundle.
 */
package com.bytedance.minigame.transfer.sdk.base.api.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bytedance.minigame.transfer.plugin.R
import com.volcengine.zeus.transform.ZeusTransformUtils

import java.util.concurrent.atomic.AtomicInteger

/**
 * 加载空布局minigame_base_fragment_empty的[NavFragment].
 */
internal class EmptyFragment : NavFragment() {

    companion object {
        private const val TAG = "FragmentEmpty"

        /**
         * The counter is atomic, so instances created on different threads still get distinct
         * numbers. The first instance is "FragmentEmpty-0" and the next is "FragmentEmpty-1".
         */
        private val sIdCounter = AtomicInteger(0)

        /**
         * [EmptyFragment]构造方法.
         *
         * @param bundle Bundle? Fragment中的数据容器,可用于从外部传递数据给 Fragment, 为null时使用空Bundle.
         */
        fun newInstance(bundle: Bundle? = null) = EmptyFragment().apply {
            arguments = bundle ?: Bundle()
        }
    }

    /** [instanceTag]为当前[EmptyFragment]实例的唯一标识. */
    private val instanceTag = "$TAG-${sIdCounter.getAndIncrement()}"

    override val canonicalClassName: String
        get() = instanceTag

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return ZeusTransformUtils.inflate(inflater, R.layout.minigame_base_fragment_empty, container, false, "com.bytedance.minigame.transfer.plugin")
    }
}
