/*
 * XBridgeRegistry calls provideMethod on every lookup of the name it was registered under.
 */
package com.bytedance.ies.xbridge

/**
 * Builds the method a registry hands out for one name.
 */
interface XBridgeMethodProvider {
    fun provideMethod(): XBridgeMethod
}
