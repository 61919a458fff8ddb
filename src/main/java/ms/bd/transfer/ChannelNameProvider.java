/*
 * Builds a channel string from a JSON document stored in the running app's own APK Signing Block.
 * handleFallback finds the installed APK through PackageManager and reads the pair with the
 * channel ID through ApkCommentReader.readCommentMap. It joins the values of two JSON keys with a
 * dispatched string between them; both keys come from MatrixDispatcher.dispatch. When nothing
 * usable results, it returns another dispatched string.
 */
package ms.bd.transfer;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.bytedance.mobsec.matrix.MatrixDispatcher;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

final class ChannelNameProvider extends HandlerRegistry.MessageHandler {
    @Override // ms.bd.transfer.HandlerRegistry.MessageHandler
    public final Object handleFallback(int i, long j, String str, Object obj) throws PackageManager.NameNotFoundException, JSONException {
        Context context = (Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(AppContextHolder.getInstance().getContext(), "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin");
        ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
        String sourceDir = applicationInfo.sourceDir;
        // publicSourceDir is used only when sourceDir is null.
        HashMap commentMap = ApkCommentReader.readCommentMap(sourceDir == null ? applicationInfo.publicSourceDir : sourceDir);
        String channel = "";
        String json;
        // 1903654775 (0x71777777) is the ID of the channel info pair in the signing block
        if (commentMap != null && commentMap.containsKey(1903654775)) {
            json = (String) ZeusTransformUtils.preCheckCast(commentMap.get(1903654775), String.class, "com.bytedance.minigame.transfer.plugin");
        } else {
            json = "";
        }
        if (json != null && json.length() > 0) {
            JSONObject jsonObject = new JSONObject(json);
            String firstKey = (String) ZeusTransformUtils.preCheckCast(MatrixDispatcher.dispatch(16777217, 0, 0, "", new byte[]{}), String.class, "com.bytedance.minigame.transfer.plugin");
            String firstValue = "";
            try {
                firstValue = jsonObject.getString(firstKey);
            } catch (JSONException ignored) {
            }
            StringBuilder builder = new StringBuilder().append(firstValue).append((String) ZeusTransformUtils.preCheckCast(MatrixDispatcher.dispatch(16777217, 0, 0, "", new byte[]{}), String.class, "com.bytedance.minigame.transfer.plugin"));
            String secondKey = (String) ZeusTransformUtils.preCheckCast(MatrixDispatcher.dispatch(16777217, 0, 0, "", new byte[]{}), String.class, "com.bytedance.minigame.transfer.plugin");
            try {
                channel = jsonObject.getString(secondKey);
            } catch (JSONException ignored) {
            }
            // The result is firstValue, then the dispatched string, then the second value, so it
            // is non-empty whenever the dispatched string is.
            channel = builder.append(channel).toString();
        }
        // An empty result, reached when the signing block has no such pair or its text is empty,
        // falls back to another dispatched string.
        return channel.length() == 0
                ? (String) ZeusTransformUtils.preCheckCast(MatrixDispatcher.dispatch(16777217, 0, 0, "", new byte[]{}), String.class, "com.bytedance.minigame.transfer.plugin") : channel;
    }
}
