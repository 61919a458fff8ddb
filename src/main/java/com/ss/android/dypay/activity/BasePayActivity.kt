/*
 * onCreate runs a fixed order for every subclass: the decor view takes the subclass's background
 * color, then its layout is set, then initData runs, so initData can already find its views.
 */
package com.ss.android.dypay.activity

import android.app.Activity
import android.os.Bundle

/**
 * Base of the SDK's activities: a see-through window over the caller, the subclass's layout,
 * then its data.
 */
abstract class BasePayActivity : Activity() {

    abstract fun getLayoutId(): Int

    abstract fun getTransparentColor(): Int

    abstract fun initData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.decorView.setBackgroundColor(getTransparentColor())
        setContentView(getLayoutId())
        initData()
    }
}
