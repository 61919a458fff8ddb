/*
 * Weak reference usable as a hash key: its hash is fixed from the referent at construction and
 * stays stable after collection, while equality compares the current referents.
 */
package com.bytedance.common.utility.collection;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.lang.ref.WeakReference;

public class HashableWeakRef<T> extends WeakReference<T> {
  int hash;

  public HashableWeakRef(T referent) {
    super(referent);
    // Taken once here, so the hash survives clearing; a null referent hashes to 0.
    hash = referent == null ? 0 : referent.hashCode();
  }

  @Override
  public boolean equals(Object o) {
    if (!ZeusTransformUtils.instanceOf(o, HashableWeakRef.class)) {
      return false;
    }
    HashableWeakRef that = (HashableWeakRef) ZeusTransformUtils.preCheckCast(o, HashableWeakRef.class, "com.bytedance.minigame.transfer.plugin");
    T ref = super.get();
    Object ref2 = that.get();
    // A cleared reference equals only another cleared one.
    return ref != null ? ref.equals(ref2) : ref == ref2;
  }

  @Override
  public int hashCode() {
    return hash;
  }
}
