/*
 * Builds a dynamic proxy that implements one interface with no real target behind it. Calls to
 * interface methods return a zero or false default for primitive return types. Otherwise they
 * return method.getDefaultValue(), which is null for ordinary interface methods.
 */
package com.ss.android.ugc.aweme.framework.services;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ServiceProxyFactory {
  @SuppressWarnings({"WeakerAccess", "unchecked"})
  public static <T> T createProxy(Class<?> interfaceClass) {
    // Proxy can only implement interfaces, so a null or non-interface argument returns null
    // instead of throwing.
    if (interfaceClass == null || !interfaceClass.isInterface()) {
      return null;
    }
    return (T) Proxy.newProxyInstance(interfaceClass.getClassLoader(), new Class[]{interfaceClass}, new InvocationHandler() {
      @Override
      public Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        if (method.getDeclaringClass() == Object.class) {
          // Object methods such as equals, hashCode and toString run on the handler instance
          // rather than the proxy.
          return method.invoke(this, args);
        }
        final Class<?> returnType = method.getReturnType();
        if (returnType.isPrimitive()) {
          return Defaults.defaultValueOf(returnType);
        } else {
          return method.getDefaultValue();
        }
      }
    });
  }
}
