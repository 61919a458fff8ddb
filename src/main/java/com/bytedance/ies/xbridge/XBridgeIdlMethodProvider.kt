/*
 * Supplies an IDLXBridgeMethod instance through its one function.
 */
package com.bytedance.ies.xbridge

interface XBridgeIdlMethodProvider {
    fun provideIdlMethod(): IDLXBridgeMethod
}
