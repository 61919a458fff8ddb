/*
 * Answers a fallback message with the package name of the wrapped application context, ignoring
 * the message arguments.
 */
package ms.bd.transfer;

import android.content.Context;

import com.volcengine.zeus.transform.ZeusTransformUtils;

final class PackageNameProvider extends HandlerRegistry.MessageHandler {
    @Override
    public final Object handleFallback(int what, long when, String kind, Object payload) {
        Context context = (Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(AppContextHolder.getInstance().getContext(), "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin");
        // A null context gives an empty string instead of a NullPointerException.
        return context != null ? context.getPackageName() : "";
    }
}
