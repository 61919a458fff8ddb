/*
 * Exposes a nullable namespace string that implementers provide.
 */
package com.bytedance.ies.xbridge.invoke

interface NamespaceProvider {

    /**
     * Obtain namespace.
     */
    val namespace: String?
}
