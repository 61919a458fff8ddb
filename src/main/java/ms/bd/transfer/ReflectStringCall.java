/*
 * Answers a fallback message by loading a class named by a dispatch string, calling one of its
 * no-arg declared methods on a new instance, and returning another dispatch string when that
 * method yields true. All four arguments are ignored, and every other outcome returns null.
 */
package ms.bd.transfer;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.lang.reflect.Method;

final class ReflectStringCall extends HandlerRegistry.MessageHandler {
  @Override
  public final Object handleFallback(int type, long value, String text, Object argument) {
    String fallback = null;
    try {
      Class clazz =
          ZeusTransformUtils.forName((String)ZeusTransformUtils.preCheckCast(com.bytedance.mobsec.matrix.MatrixDispatcher.dispatch(16777217, 0, 0L, "", new byte[]{}), String.class, "com.bytedance.minigame.transfer.plugin"), "com.bytedance.minigame.transfer.plugin");
      Method method =
          clazz.getDeclaredMethod((String)ZeusTransformUtils.preCheckCast(com.bytedance.mobsec.matrix.MatrixDispatcher.dispatch(16777217, 0, 0L, "", new byte[]{}), String.class, "com.bytedance.minigame.transfer.plugin"), new Class[0]);
      method.setAccessible(true);
      // newInstance needs an accessible no-arg constructor. Any failure here, or a result that is
      // not a Boolean, ends in the catch and returns null.
      Object object =
          clazz.newInstance();
      // A false result also yields null, since fallback is never reassigned.
      return ((object != null) && ((Boolean)ZeusTransformUtils.preCheckCast(method.invoke(object, new Object[0]), Boolean.class, "com.bytedance.minigame.transfer.plugin")).booleanValue()) ? (String)ZeusTransformUtils.preCheckCast(com.bytedance.mobsec.matrix.MatrixDispatcher.dispatch(16777217, 0, 0L, "", new byte[]{}), String.class, "com.bytedance.minigame.transfer.plugin") : fallback;
    } catch (Throwable throwable) {
      String message = (String)ZeusTransformUtils.preCheckCast(com.bytedance.mobsec.matrix.MatrixDispatcher.dispatch(16777217, 0, 0L, "", new byte[]{}), String.class, "com.bytedance.minigame.transfer.plugin");
      return null;
    }
  }
}
