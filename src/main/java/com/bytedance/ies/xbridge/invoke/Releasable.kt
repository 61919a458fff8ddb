/*
 * Declares one release() operation taking no arguments and returning nothing.
 */
package com.bytedance.ies.xbridge.invoke

interface Releasable {

    fun release()
}
