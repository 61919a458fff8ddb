/*
 * Integer page-type constants from 1 to 13; each name spells out its own value, so they compare as
 * plain Ints.
 */
package com.android.ttcjpaysdk.base.ui.helper

/**
 * 页面类型标识
 */
object PageType {
    const val typeOne = 1
    const val typeTwo = 2
    const val typeThree = 3
    const val typeFour = 4
    const val typeFive = 5
    const val typeSix = 6
    const val typeSeven = 7
    const val typeEight = 8
    const val typeNine = 9
    const val typeTen = 10
    const val typeEleven = 11
    const val typeTwelve = 12
    const val typeThirteen = 13
}
