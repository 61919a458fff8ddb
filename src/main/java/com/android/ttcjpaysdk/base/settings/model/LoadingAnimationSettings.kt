/*
 * Nests the loading animation assets: experiment holds cycle and breathe, and each lists pre,
 * repeat and success GIFs for a dialog and for a panel.
 */
package com.android.ttcjpaysdk.base.settings.model

import com.android.ttcjpaysdk.base.config.Marker

import java.io.Serializable

class LoadingAnimationSettings : Marker, Serializable {
    /**
     * The experiment, cycle and breathe objects start as fresh instances, and only the GIF strings
     * start null.
     */
    @JvmField var experiment: AnimationExperiment = AnimationExperiment()


    class AnimationExperiment : Marker, Serializable {
        @JvmField var cycle: GifSettings = GifSettings()
        @JvmField var breathe: GifSettings = GifSettings()

    }

    class GifSettings : Marker, Serializable {
        @JvmField var dialog_pre_gif: String? = null
        @JvmField var dialog_repeat_gif: String? = null
        @JvmField var dialog_complete_success_gif: String? = null
        @JvmField var panel_pre_gif: String? = null
        @JvmField var panel_repeat_gif: String? = null
        @JvmField var panel_complete_success_gif: String? = null
    }
}
