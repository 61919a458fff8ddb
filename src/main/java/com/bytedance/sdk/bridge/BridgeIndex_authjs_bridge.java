/*
 * Registers AuthBridgeModule's two JS-callable methods, named config and app.config, as
 * BridgeMethod entries and hands them to callers on demand. Two static maps shared by every
 * instance hold the state: one maps JS names to the owning class, the other maps that class to a
 * SubscriberInfo. getSubscriberInfoMap fills the name map on first use and resolves the named
 * class. It then reflects that class's methods into the info map and copies the whole map to the
 * caller.
 */
package com.bytedance.sdk.bridge;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import com.bytedance.sdk.bridge.js.auth.AuthBridgeModule;
import com.bytedance.sdk.bridge.model.BridgeContext;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Subscriber index for the auth bridge module
 *
 */
public class BridgeIndex_authjs_bridge implements SubscriberIndex {

  private static Map<Class<?>, SubscriberInfo> sSubscriberInfoMap = new HashMap<Class<?>, SubscriberInfo>();
  private static Map<String, Class<?>> sClassNameMap = new HashMap<String, Class<?>>();

  public void putSubscriberInfoMap(Class<?> clazz) {
    // Any other class is ignored, so only AuthBridgeModule ever gets entries.
    if(clazz.equals(AuthBridgeModule.class)) {
    try{
        // config
        Method method = AuthBridgeModule.class.getDeclaredMethod("config", BridgeContext.class, JSONObject.class);
        // The first parameter is the context argument (type 1); the second, type 0, receives the
        // whole JSON payload as a required JSONObject with no default.
        BridgeParam[] bridgeParams = new BridgeParam[]{
        new BridgeParam(1),
      new BridgeParam(0,JSONObject.class,"__all_params__",null,false),};
        putSubscriberInfo(AuthBridgeModule.class,method,"config","public","ASYNC",bridgeParams);
        // app.config
        Method method2 = AuthBridgeModule.class.getDeclaredMethod("appConfig", BridgeContext.class, JSONObject.class);
        BridgeParam[] bridgeParams2 = new BridgeParam[]{
        new BridgeParam(1),
      new BridgeParam(0,JSONObject.class,"__all_params__",null,false),};
        putSubscriberInfo(AuthBridgeModule.class,method2,"app.config","public","ASYNC",bridgeParams2);
    } catch(NoSuchMethodException e){
        e.printStackTrace();
        // Drops the class's whole entry, so if the second lookup fails the already-registered
        // config method is discarded too.
        sSubscriberInfoMap.remove(AuthBridgeModule.class);
    }
    }
  }

  private static void putSubscriberInfo(
      Class<?> clazz,
      Method method,
      String name,
      String access,
      String threadMode,
      BridgeParam[] params
  ) {
    method.setAccessible(true);
    SubscriberInfo subscriberInfo;
    if (sSubscriberInfoMap.containsKey(clazz)) {
      Object contextObject = sSubscriberInfoMap.get(clazz);
      subscriberInfo = (SubscriberInfo)ZeusTransformUtils.preCheckCast(contextObject, SubscriberInfo.class, "com.bytedance.minigame.transfer.plugin");
    } else {
      subscriberInfo = new SubscriberInfo();
      sSubscriberInfoMap.put(clazz, subscriberInfo);
    }
    // Reuses one SubscriberInfo per class; putting the same name again replaces the earlier
    // BridgeMethod, so repeated lookups re-register without duplicates.
    subscriberInfo.putMethod(name, new BridgeMethod(method,name,access,threadMode,params));
  }

  @Override
  public void getSubscriberInfoMap(Map<Class<?>, SubscriberInfo> subscriberInfoMap, String name) {
    Map<Class<?>, SubscriberInfo> tmpSubscriberInfoMap = (Map<Class<?>, SubscriberInfo>)ZeusTransformUtils.wrapperContextForParams(subscriberInfoMap, Map.class, "com.bytedance.minigame.transfer.plugin");
    if(sClassNameMap.isEmpty()){
        getSubscriberClassMap();
    }
    if(sClassNameMap.containsKey(name)){
        Object contextObject = sClassNameMap.get(name);
        Class<?> contextObject3 = (Class<?>)ZeusTransformUtils.preCheckCast(contextObject, Class.class, "com.bytedance.minigame.transfer.plugin");
        putSubscriberInfoMap(contextObject3);
    }
    // Copies everything registered so far, even when the name is unknown. For example, the name
    // "foo" before any registration copies nothing, while "app.config" first registers both
    // methods and then copies one class entry holding two methods.
    tmpSubscriberInfoMap.putAll(sSubscriberInfoMap);
  }

  private void getSubscriberClassMap(){
      try{
          sClassNameMap.put("config",AuthBridgeModule.class);
          sClassNameMap.put("app.config",AuthBridgeModule.class);
      }catch(Exception e){
          e.printStackTrace();
      }
  }

  @Override
  public void getSubscriberClassMap(Map<String, Class<?>> classNameMap) {
    Map<String, Class<?>> tmpClassNameMap = (Map<String, Class<?>>)ZeusTransformUtils.wrapperContextForParams(classNameMap, Map.class, "com.bytedance.minigame.transfer.plugin");
    getSubscriberClassMap();
    tmpClassNameMap.putAll(sClassNameMap);
  }
}
