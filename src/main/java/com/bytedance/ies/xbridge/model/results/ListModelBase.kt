/*
 * Base for result models, with a key list that subclasses may override.
 */
package com.bytedance.ies.xbridge.model.results

abstract class ListModelBase {

    open fun getKeys(): List<String> {
        return emptyList()
    }
}
