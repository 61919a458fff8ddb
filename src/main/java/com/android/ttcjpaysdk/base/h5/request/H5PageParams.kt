/*
 * Each field is read once at construction through query(), and absent flags take the defaults
 * shown. fullpage and enableAnimation copy fullpageMode and animType, which WebViewInfo's
 * initializers set before these run.
 */
package com.android.ttcjpaysdk.base.h5.request

import android.net.Uri

/**
 * A page that a page asks to open, and how it shows: read from the link's own query ("title",
 * "hide_status_bar", "background_color"...), which the page's call may then override.
 */
class H5PageParams(uri: Uri) : WebViewInfo(uri, null) {
    /**
     * Uri.EMPTY has no query, so every field takes its default.
     */
    constructor() : this(Uri.EMPTY)

    @JvmField var title: String? = uri.query("title")
    @JvmField var hideStatusBar: String? = uri.query("hide_status_bar") ?: "0"
    @JvmField var hideTitleBar: String? = uri.query("hide_title_bar") ?: "0"
    @JvmField var backgroundColor: String? = uri.query("background_color") ?: ""
    @JvmField var statusBarTextStyle: String? = uri.query("status_bar_text_style")
    @JvmField var backButtonColor: String? = uri.query("back_button_color") ?: ""
    @JvmField var backButtonIcon: String? = uri.query("back_button_icon")
    @JvmField var titleTextColor: String? = uri.query("title_text_color")
    @JvmField var titleBarBgColor: String? = uri.query("title_bar_bg_color")
    /**
     * A non-numeric value such as "abc" falls back to 0 instead of throwing.
     */
    @JvmField var canvasMode: Int = uri.query("canvas_mode")?.toIntOrNull() ?: 0
    @JvmField var fullpage: Int = fullpageMode
    @JvmField var enableAnimation: Int = animType
    @JvmField var showLoading: Int = uri.query("show_loading")?.toIntOrNull() ?: 0
    @JvmField var enableFontScale: Int = 1
    @JvmField var openInNewPage: Boolean = false
}

/**
 * getQueryParameter throws on an opaque uri such as mailto:x, so such links read as having no
 * parameters.
 */
private fun Uri.query(name: String): String? = if (isHierarchical) getQueryParameter(name) else null
