/*
 * Wraps another provider so that its result is created once and then reused. The synchronized get
 * and the volatile field share one instance across threads.
 */
package com.ss.android.ugc.aweme.framework.services;

import com.volcengine.zeus.transform.ZeusTransformUtils;

public class ProxyProvider<T> implements Provider<T> {
   volatile T service;
   Provider<T> delegate;

   public ProxyProvider(Provider provider) {
      Provider wrapped = (Provider)ZeusTransformUtils.wrapperContextForParams(provider, Provider.class, "com.bytedance.minigame.transfer.plugin");
      this.delegate = wrapped;
   }

   // Creates the service once and hands out the same instance afterwards.
   @Override
   public synchronized T get() {
      // A null result is not stored, so the delegate is asked again on the next call.
      if(this.service == null) {
         this.service = this.delegate.get();
      }

      return this.service;
   }
}
