/*
 * Wraps ServiceLoader with the service class's own class loader; the returned iterator loads
 * providers lazily as it is advanced.
 */
package com.ss.android.ugc.aweme.framework.services;

import java.util.Iterator;
import java.util.ServiceLoader;

/**
 * Loads the implementations of a service class declared under META-INF/services, in the order the
 * loader yields them.
 */
final class KeepDialogConfig {
   private KeepDialogConfig() {
   }

   static <T> Iterator<T> load(Class<T> serviceClass) {
      return ServiceLoader.load(serviceClass, serviceClass.getClassLoader()).iterator();
   }
}
