/*
 * Extension helpers that append to a mutable list only the elements that are not already present.
 * Presence is checked with contains, so each add scans the whole list.
 */
package com.bytedance.minigame.transfer.sdk.base.api.framework.util

object ListHelper {

  fun <T> MutableList<T>.addIfAbsent(element: T): Boolean {
    return if (this.contains(element)) {
      false
    } else {
      this.add(element)
      true
    }
  }

  fun <T> MutableList<T>.addAllIfAbsent(items: Collection<T>) {
    items.forEach { element ->
      this.addIfAbsent(element)
    }
  }
}
