/*
 * Collection checks: a null-or-empty test, and a helper that calls a method named clear on any
 * object by name through ReflectUtils.
 */
package com.bytedance.common.utility.collection;

import com.bytedance.common.utility.reflect.ReflectUtils;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.Collection;

public class CollectionUtils {

  public static <T> boolean isEmpty(Collection<T> collection) {
    collection = (Collection) ZeusTransformUtils.wrapperContextForParams(collection, Collection.class, "com.bytedance.minigame.transfer.plugin");
    // A null collection counts as empty.
    return collection == null || collection.isEmpty();
  }

  /**
   * 对类中的clear方法发起反射调用
   * 请注意调用频率，反射代码极其消耗时间和CPU性能
   */
  public static void clearViaReflection(Object beClearedObj){
    ReflectUtils.invokeMethod(beClearedObj, "clear");
  }

}
