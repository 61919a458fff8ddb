/*
 * Turns a byte payload for a URL into a string, using a mutable header map that the encoder may
 * change.
 */
package com.bytedance.applog.map.api

interface PayloadEncoder {
    fun encode(url: String, data: ByteArray, headers: MutableMap<String, String>): String
}
