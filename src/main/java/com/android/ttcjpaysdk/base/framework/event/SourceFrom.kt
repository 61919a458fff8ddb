/*
 * A BaseEvent wrapping a source string, with checks that compare it exactly against four
 * constants.
 */
package com.android.ttcjpaysdk.base.framework.event

import com.android.ttcjpaysdk.base.event2.BaseEvent

class SourceFrom(val from: String = "") : BaseEvent() {
    /**
     * The default empty from matches no constant, so every check is false; matching is exact and
     * case-sensitive.
     */
    fun isFromPayNewCard() = PAY_NEW_CARD == from

    fun isFromH5() = FACE_PLUS_FROM_H5 == from

    fun isFromNative() = FACE_PLUS_FROM_NATIVE == from

    fun isFromBullet() = FACE_PLUS_FROM_BULLET == from

    companion object {
        const val PAY_NEW_CARD = "pay_new_card"
        const val FACE_PLUS_FROM_H5 = "face_plus_from_h5"
        const val FACE_PLUS_FROM_NATIVE = "face_plus_from_native"
        const val FACE_PLUS_FROM_BULLET = "face_plus_from_bullet"
    }
}
