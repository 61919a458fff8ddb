/*
 * Produces lowercase hex MD5 digests of strings, which are encoded as UTF-8 first, or of raw
 * bytes. If hashing throws, the initial result is returned unchanged.
 */
package com.bytedance.minigame.transfer.sdk.base.api.framework.util

import java.security.MessageDigest

object Md5Util {

  private val HEX_DIGITS = charArrayOf(
    '0',
    '1',
    '2',
    '3',
    '4',
    '5',
    '6',
    '7',
    '8',
    '9',
    'a',
    'b',
    'c',
    'd',
    'e',
    'f'
  )

  fun md5String(string: String): String {
    var result: String = ""
    runCatching {
      val contentBytes = string.toByteArray(Charsets.UTF_8)
      result = md5Bytes(contentBytes)
    }
    return result
  }

  fun md5Bytes(bytes: ByteArray): String {
    var result: String = ""
    runCatching {
      val digester = MessageDigest.getInstance("MD5")
      digester.update(bytes)
      val b = digester.digest()
      val strBuf = CharArray(32)

      var k = 0
      // Each of the 16 digest bytes yields two chars, high nibble first. Masking after ushr drops
      // the sign extension, so byte 0xAB (int -85) gives 'a' then 'b'.
      for (idx in 0 until 16) {
        val byte0 = b[idx].toInt()
        strBuf[k++] = HEX_DIGITS[byte0 ushr 4 and 0xf];
        strBuf[k++] = HEX_DIGITS[byte0 and 0xf];
      }
      result = String(strBuf)
    }
    return result
  }
}
