/*
 * Declares a class with no body, holding no state or behavior.
 */
package com.android.ttcjpaysdk.base.ui.helper

class UnusedDialogHolder
