/*
 * Theme color constants kept as hex strings, the translucent one in alpha-prefixed form.
 */
package com.android.ttcjpaysdk.base.theme

object ThemeColors {
    const val primaryColor = "#FE2C55"
    const val primaryColorTranslucent = "#80FE2C55"
    const val secondaryColor = "#4BA1F8"
    const val errorColor = "#F02B52"
}
