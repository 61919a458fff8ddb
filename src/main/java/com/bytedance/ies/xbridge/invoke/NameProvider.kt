/*
 * Exposes a nullable name for implementers to supply.
 */
package com.bytedance.ies.xbridge.invoke

interface NameProvider {
  /**
   * Obtain name.
   */
  val name: String?
}
