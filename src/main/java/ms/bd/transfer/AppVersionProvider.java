/*
 * Answers a fallback message with the version name of the host package, read through the package
 * manager from the wrapped application context; the message arguments play no part.
 */
package ms.bd.transfer;

import android.content.Context;

import com.volcengine.zeus.transform.ZeusTransformUtils;

final class AppVersionProvider extends HandlerRegistry.MessageHandler {
    @Override
    public final Object handleFallback(int what, long when, String kind, Object payload) {
        try {
            Context context = (Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(AppContextHolder.getInstance().getContext(), "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin");
            // Flag 0 asks for no extra package details; any throwable raised while getting the
            // context or looking up the package lands in the catch and yields an empty string.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Throwable ignored) {
            ZeusTransformUtils.preCheckCast(com.bytedance.mobsec.matrix.MatrixDispatcher.dispatch(16777217, 0, 0, "", new byte[0]), String.class, "com.bytedance.minigame.transfer.plugin");
            return "";
        }
    }
}
