/*
 * Serializable holder for one event upload sampling flag, off by default.
 */
package com.android.ttcjpaysdk.base.settings.model

import com.android.ttcjpaysdk.base.config.Marker

import java.io.Serializable

class EventUploadSettings(
    @JvmField var is_hit_event_upload_sampled: Boolean = false
) : Marker, Serializable
