/*
 * Holds a named dialog config with a mutable type, an enabled flag and an untyped value.
 */
package com.bytedance.ies.xbridge.model.config

class KeepDialogConfig (val name: String) {
    var type: String = ""
    var enabled: Boolean = true
    var value: Any? = null
}
