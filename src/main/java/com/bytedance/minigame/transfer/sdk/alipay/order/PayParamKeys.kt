/*
 * Holds the key strings used to build and read pay order parameters as read-only properties of one
 * singleton. Each encoded key is an int array of char codes that becomes a String and goes through
 * StringDecoder.decode in the object's initialiser. So every decode runs once, in declaration
 * order, on the first access to any member. The properties at the end skip this step.
 */
package com.bytedance.minigame.transfer.sdk.alipay.order

import com.bytedance.minigame.transfer.sdk.util.StringDecoder

/**
 * Keys used for pay order parameters.
 * Each key is kept as char codes and decoded once when the object is initialised.
 */
object PayParamKeys {

    /**
     * Each int maps to one char, so the String passed to decode has as many chars as the array has
     * entries, 36 here. If decode throws, the object's initialiser fails, and every later access
     * to PayParamKeys fails with it.
     */
    val bridgeKey: String = StringDecoder.decode(String(intArrayOf(
        10, 84, 72, 81, 67, 77, 74, 10, 70, 69, 87, 65, 10, 87, 80, 81, 70, 10, 115, 124, 116, 69, 93, 97,
        74, 80, 86, 93, 101, 71, 80, 77, 82, 77, 80, 93
    ).map { it.toChar() }.toCharArray()))

    /**
     * Its first seven codes match those of commandKey. This compares only the encoded arrays, not
     * the decoded results.
     */
    val orderKey: String = StringDecoder.decode(String(intArrayOf(
        76, 100, 107, 114, 99, 122, 76, 99, 114, 106, 97, 118, 98, 76, 114, 99, 99, 122, 119
    ).map { it.toChar() }.toCharArray()))

    /**
     * Its first fourteen codes match orderTimeKey's, and they differ from the fifteenth on.
     */
    val orderStatusKey: String = StringDecoder.decode(String(intArrayOf(
        72, 96, 111, 118, 103, 126, 72, 103, 118, 110, 101, 114, 102, 72, 103, 118, 101, 99, 121, 114, 101,
        126, 115
    ).map { it.toChar() }.toCharArray()))

    /**
     * Its first fourteen codes match orderExtraKey's, and they differ from the fifteenth on.
     */
    val orderResultKey: String = StringDecoder.decode(String(intArrayOf(
        73, 97, 110, 119, 102, 127, 73, 102, 119, 111, 100, 115, 103, 73, 120, 121, 120, 117, 115, 101, 98,
        100
    ).map { it.toChar() }.toCharArray()))

    val orderTimeKey: String = StringDecoder.decode(String(intArrayOf(
        72, 96, 111, 118, 103, 126, 72, 103, 118, 110, 101, 114, 102, 72, 99, 126, 122, 114, 100, 99, 118,
        122, 103
    ).map { it.toChar() }.toCharArray()))

    val orderExtraKey: String = StringDecoder.decode(String(intArrayOf(
        73, 97, 110, 119, 102, 127, 73, 102, 119, 111, 100, 115, 103, 73, 102, 100, 115, 102, 119, 111,
        127, 114
    ).map { it.toChar() }.toCharArray()))

    val commandKey: String = StringDecoder.decode(String(intArrayOf(
        76, 100, 107, 114, 99, 122, 76, 112, 124, 126, 126, 114, 125, 119, 76, 103, 106, 99, 118
    ).map { it.toChar() }.toCharArray()))

    /**
     * The same decode step applies here, with an input of fourteen codes.
     */
    val packageKey: String = StringDecoder.decode(String(intArrayOf(
        109, 97, 99, 32, 122, 107, 96, 109, 107, 96, 122, 32, 99, 99
    ).map { it.toChar() }.toCharArray()))

    val pathKey: String = StringDecoder.decode(String(intArrayOf(
        102, 116, 120, 105, 120, 127, 43, 62, 62, 102, 112, 97, 62, 97, 112, 104, 46
    ).map { it.toChar() }.toCharArray()))

    /**
     * This and the five properties after it each go through the same decode step. Their inputs run
     * from four codes for sign to nine for partnerId and timeStamp.
     */
    val appid: String = StringDecoder.decode(String(intArrayOf(
        100, 117, 117, 108, 97
    ).map { it.toChar() }.toCharArray()))

    // Partner ID
    val partnerId: String = StringDecoder.decode(String(intArrayOf(
        121, 104, 123, 125, 103, 108, 123, 64, 109
    ).map { it.toChar() }.toCharArray()))

    // Prepay ID
    val prepayId: String = StringDecoder.decode(String(intArrayOf(
        120, 122, 109, 120, 105, 113, 65, 108
    ).map { it.toChar() }.toCharArray()))

    // Nonce String
    val nonceStr: String = StringDecoder.decode(String(intArrayOf(
        102, 103, 102, 107, 109, 91, 124, 122
    ).map { it.toChar() }.toCharArray()))

    // Timestamp
    val timeStamp: String = StringDecoder.decode(String(intArrayOf(
        125, 96, 100, 108, 90, 125, 104, 100, 121
    ).map { it.toChar() }.toCharArray()))

    // Signature
    val sign: String = StringDecoder.decode(String(intArrayOf(
        119, 109, 99, 106
    ).map { it.toChar() }.toCharArray()))

    // Sign Type
    val signType: String = StringDecoder.decode(String(intArrayOf(
        123, 97, 111, 102, 92, 113, 120, 109
    ).map { it.toChar() }.toCharArray()))

    val statusKey: String = StringDecoder.decode(String(intArrayOf(
        98, 127, 115, 99, 102, 115, 102
    ).map { it.toChar() }.toCharArray()))

    val messageKey: String = StringDecoder.decode(String(intArrayOf(
        119, 102, 100, 108, 102, 96, 98
    ).map { it.toChar() }.toCharArray()))

    /**
     * At eighteen codes, this is the longest input after bridgeKey's 36.
     */
    val callbackKey: String = StringDecoder.decode(String(intArrayOf(
        77, 101, 106, 115, 98, 123, 77, 98, 115, 107, 96, 119, 99, 77, 97, 123, 117, 124
    ).map { it.toChar() }.toCharArray()))

    /**
     * The keys below are hidden strings too, but their encoded forms are not in the tree: they
     * are left empty, as the decoder's stand-in leaves the keys above.
     */
    val rawData: String = ""
    /**
     * From here to the end, each key is a plain literal and not a decode result, so reading one
     * does not run StringDecoder.
     */
    val keyFourth: String = ""
    val payServiceAction: String = ""
    val wxPackageName: String = ""
    val wxEntryClassName: String = ""
    val wxSchemePrefix: String = ""
    val wxExtraAppid: String = ""
    val wxExtraPartnerId: String = ""
    val wxExtraNonceStr: String = ""
    val wxExtraTimeStamp: String = ""
    val wxExtraSign: String = ""
    val wxExtraPrepayId: String = ""
    val wxExtraPackage: String = ""
}
