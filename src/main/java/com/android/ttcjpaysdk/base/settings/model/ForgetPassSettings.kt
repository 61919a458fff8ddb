/*
 * Serializable holder for the forgot-password schema, null by default.
 */
package com.android.ttcjpaysdk.base.settings.model

import com.android.ttcjpaysdk.base.config.Marker

import java.io.Serializable

class ForgetPassSettings(
    @JvmField var forgetpass_schema: String? = null
) : Marker, Serializable
