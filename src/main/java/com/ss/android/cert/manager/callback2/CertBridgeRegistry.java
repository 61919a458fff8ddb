/*
 * Keeps one CertPageView per app id in a static map, so code that holds only the id can reach the
 * page view later. Values pass through ZeusTransformUtils on the way in and on the way out, and an
 * entry can be removed either by its id or by its instance.
 */
package com.ss.android.cert.manager.callback2;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CertBridgeRegistry {
   private static final Map<String, CertPageView> bridges = new HashMap<>();

   public static void register(String appId, CertPageView bridge) {
      CertPageView wrappedBridge=(CertPageView)ZeusTransformUtils.wrapperContextForParams(bridge,CertPageView.class,"com.bytedance.minigame.transfer.plugin");
      // Registering the same id a second time replaces the earlier view.
      bridges.put(appId, wrappedBridge);
   }

   public static CertPageView get(String appId) {
      return (CertPageView) ZeusTransformUtils.preCheckCast(bridges.get(appId),CertPageView.class,"com.bytedance.minigame.transfer.plugin");
   }

   public static void unregister(String appId) {
      bridges.remove(appId);
   }
   public static void unregisterInstance(CertPageView certBridge) {
      CertPageView certbridgeregistrycertBridge=(CertPageView)ZeusTransformUtils.wrapperContextForParams(certBridge,CertPageView.class,"com.bytedance.minigame.transfer.plugin");
      Iterator it = bridges.entrySet().iterator();

      while(it.hasNext()) {
         Map.Entry<String, CertPageView> entry =(Map.Entry<String, CertPageView>) ZeusTransformUtils.preCheckCast(it.next(),Map.Entry.class,"com.bytedance.minigame.transfer.plugin");
         // Compares by reference against the wrapped instance, and the break means only the first
         // matching entry is removed, even if the same view sits under several ids.
         if (entry.getValue() == certbridgeregistrycertBridge) {
            it.remove();
            break;
         }
      }

   }
}
