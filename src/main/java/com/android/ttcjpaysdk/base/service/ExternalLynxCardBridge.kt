/*
 * Opens a Lynx card from a schema URI with a callback, returning an ExternalLivePlugin or null.
 */
package com.android.ttcjpaysdk.base.service

import android.content.Context
import android.net.Uri
import com.android.ttcjpaysdk.base.service2.ICJExternalLynxCardCallback

interface ExternalLynxCardBridge {
    fun openLynxCard(context: Context, cardSchema: Uri, callback: ICJExternalLynxCardCallback): ExternalLivePlugin?
}
