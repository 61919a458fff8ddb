/*
 * Stands in for the plug-in's string decoder, which turns the hidden char-code strings back into
 * plain text. The strings stay hidden: this stand-in returns nothing (an empty string) for each.
 */
package com.bytedance.minigame.transfer.sdk.util

object StringDecoder {
    @JvmStatic
    fun decode(encoded: String): String = ""
}
