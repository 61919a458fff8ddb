/*
 * Calls a content provider method at a URI built from a string returned by
 * MatrixDispatcher.dispatch, and returns one string from the result Bundle, or null. The provider
 * is reached through a ContentProviderClient on newer API levels and through ZeusProviderTransform
 * on older ones. The string is returned only when an integer read from the same Bundle equals 0.
 */
package ms.bd.transfer;

import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.bytedance.mobsec.matrix.MatrixDispatcher;
import com.volcengine.zeus.transform.ZeusProviderTransform;
import com.volcengine.zeus.transform.ZeusTransformUtils;

/**
 * Reads a string value from the result of a content provider call.
 */
public final class BundleReader {
    private final Context context;

    public BundleReader(Context context) {
        Context wrappedContext = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        // The context passes through both ZeusTransformUtils wrappers before any resolver is taken
        // from it.
        this.context = ZeusTransformUtils.wrapperContext(wrappedContext, "com.bytedance.minigame.transfer.plugin");
    }

    public final String queryStringBundle() {
        final Uri uri = Uri.parse((String) ZeusTransformUtils.preCheckCast(MatrixDispatcher.dispatch(16777217, 0, 0L, "",
                        new byte[]{}), String.class, "com.bytedance.minigame.transfer.plugin"));

        try {
            final int apiLevel = Build.VERSION.SDK_INT;
            Bundle bundle;
            // API 18 and above use a ContentProviderClient; API 17 and below route the call
            // through ZeusProviderTransform with the resolver.
            if (apiLevel > 17) {
                ContentProviderClient client = context.getContentResolver()
                        .acquireContentProviderClient(uri);
                bundle = client.call((String) ZeusTransformUtils.preCheckCast(MatrixDispatcher.dispatch(16777217, 0, 0L, "",
                                new byte[]{}), String.class, "com.bytedance.minigame.transfer.plugin"), null, null);
                // ContentProviderClient.close exists only from API 24, so older levels must use
                // release to free the client.
                if (apiLevel >= 24) {
                    client.close();
                } else {
                    client.release();
                }
            } else {
                bundle = ZeusProviderTransform.call(context.getContentResolver(), uri, (String) ZeusTransformUtils.preCheckCast(MatrixDispatcher.dispatch(16777217, 0, 0L, "",
                                new byte[]{}), String.class, "com.bytedance.minigame.transfer.plugin"), null, null,
                        "com.bytedance.minigame.transfer.plugin");
            }

            // A missing key yields the default -1, which, like any nonzero value, leads to null.
            // For example, a Bundle holding 3 returns null, and one holding 0 returns the string.
            final int code = bundle.getInt((String) ZeusTransformUtils.preCheckCast(MatrixDispatcher.dispatch(16777217, 0, 0L, "",
                            new byte[]{}), String.class, "com.bytedance.minigame.transfer.plugin"), -1);
            if (code == 0) {
                return bundle.getString((String) ZeusTransformUtils.preCheckCast(MatrixDispatcher.dispatch(16777217, 0, 0L, "",
                                new byte[]{}), String.class, "com.bytedance.minigame.transfer.plugin"));
            }
            bundle.getString((String) ZeusTransformUtils.preCheckCast(MatrixDispatcher.dispatch(16777217, 0, 0L, "",
                            new byte[]{}), String.class, "com.bytedance.minigame.transfer.plugin"));

            return null;
        } catch (Exception ignored) {
            // Any Exception, from URI parsing, the provider call or reading the Bundle, collapses
            // to null, so callers see null rather than a thrown Exception.
            return null;
        }

    }

}
