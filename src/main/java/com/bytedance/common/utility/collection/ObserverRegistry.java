package com.bytedance.common.utility.collection;

import android.database.DataSetObserver;

import com.volcengine.zeus.transform.ZeusTransformUtils;

/**
 * Observers are held weakly, so an observer that nothing else references is dropped without being
 * unregistered.
 */
public class ObserverRegistry<T extends DataSetObserver> {

  protected final WeakSet<T> observers = new WeakSet<>();

  /**
   * Register an observer that is called when changes happen to the data used by this registry.
   *
   * @param observer the object that gets notified when the data set changes.
   */
  public void registerObserver(T observer) {
    if (observer == null) {
      throw new IllegalArgumentException("The observer is null.");
    }
    // Every access to the set locks on it, because WeakSet has no synchronization of its own.
    synchronized (observers) {
      observers.add(observer);
    }
  }

  /**
   * Unregister an observer that has previously been registered with this registry via
   * {@link #registerObserver}.
   *
   * @param observer the object to unregister.
   */
  public void unregisterObserver(T observer) {
    if (observer == null) {
      throw new IllegalArgumentException("The observer is null.");
    }
    synchronized (observers) {
      observers.remove(observer);
    }
  }

  public void clearObservers() {
    synchronized (observers) {
      observers.clear();
    }
  }


  public void notifyChanged() {
    // The iterator walks over a snapshot of the observers, so an observer may
    // unregister itself from onChanged() without disturbing the loop.
    synchronized (observers) {
      for (Object old_element : observers) {
        ((DataSetObserver) ZeusTransformUtils.preCheckCast(old_element, DataSetObserver.class, "com.bytedance.minigame.transfer.plugin")).onChanged();
      }
    }
  }

  /**
   * Uses the same snapshot iteration as notifyChanged and holds the lock during the callbacks.
   */
  public void notifyInvalidated() {
    synchronized (observers) {
      for (Object old_element : observers) {
        ((DataSetObserver) ZeusTransformUtils.preCheckCast(old_element, DataSetObserver.class, "com.bytedance.minigame.transfer.plugin")).onInvalidated();
      }
    }
  }
}
