/*
 * Holds crop width and height as nullable strings and an optional integer compression max size.
 */
package com.bytedance.ies.xbridge.base.runtime.model

class ImageCropOptions(val cropWidth: String?, val cropHeight: String?, val compressMaxSize:Int?) {
}
