/*
 * Holds one mutable, nullable text value, which is null until assigned.
 */
package com.bytedance.ies.xbridge.base.runtime.model

class TextData {
    var text: String ?= null
}
