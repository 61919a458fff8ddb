package com.bytedance.sdk.bridge;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Index lists are rebuilt on each read from the reset hooks; the names hook adds nothing.
 */
public class BridgeRegistry {

  private static final List<String> sNames = new CopyOnWriteArrayList<String>();
  private static final List<SubscriberIndex> sSubscriberIndexes = new CopyOnWriteArrayList<SubscriberIndex>();

  /**
   * Returns the shared live list, cleared first, so it is empty here.
   */
  public static List<String> getNames() {
    sNames.clear();
    resetNames();
    return sNames;
  }

  static void resetNames() {
  }

  public static List<SubscriberIndex> getBridgeIndexes() {
    sSubscriberIndexes.clear();
    resetBridgeIndexes();
    return sSubscriberIndexes;
  }

  static void resetBridgeIndexes(){
    sSubscriberIndexes.add(new BridgeIndex_authjs_bridge());
    sSubscriberIndexes.add(new BridgeIndex_base_h5());
  }
}
