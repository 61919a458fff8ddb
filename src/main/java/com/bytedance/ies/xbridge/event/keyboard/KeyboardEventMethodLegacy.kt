/*
 * Keeps a deprecated subclass of KeyboardStatusCloseMethod that adds no behaviour of its own.
 */
package com.bytedance.ies.xbridge.event.keyboard

@Deprecated(message = "Class renamed due to spelling")
class KeyboardEventMethodLegacy : KeyboardStatusCloseMethod()
