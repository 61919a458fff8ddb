/*
 * Serializable result page backgrounds, with one ResultPageTheme for light and one for dark, each
 * holding a background string that starts null.
 */
package com.android.ttcjpaysdk.base.settings.model

import com.android.ttcjpaysdk.base.config.Marker

import java.io.Serializable

class ResultPageSettings : Marker, Serializable {
    @JvmField var light: ResultPageTheme = ResultPageTheme()
    @JvmField var dark: ResultPageTheme = ResultPageTheme()


    class ResultPageTheme : Marker, Serializable {
        @JvmField var result_page_bg: String? = null
    }
}
