/*
 * Declares the counter service that the counter module registers, which callers notify when the
 * union-pass page ends.
 */
package com.android.ttcjpaysdk.base.service2

import android.app.Activity

/**
 * The native counter module: told when the union-pass page ends.
 */
interface ICJPayCounterService : ICJPayService {
    fun notifyUnionPassEnd(activity: Activity?)
}
