/*
 * Starts the system document picker so the user can choose a file. The request is sent with
 * REQUEST_OPEN_DOCUMENT, so the chosen Uri arrives in the activity's onActivityResult under that
 * request code.
 */
package bytedance.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.volcengine.zeus.transform.ZeusTransformUtils;

class DocumentPicker {

    interface ResultCallback {
        void onResult(boolean success, Uri uri);
    }

    public static final int REQUEST_OPEN_DOCUMENT = 1;
    public static final int FLAG_SECOND = 2;
    public static final int FLAG_THIRD = 4;

    public static void openDocument(
            Activity activity,
            int flag,
            ResultCallback callback
    ) {
        activity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class,
                "com.bytedance.minigame.transfer.plugin");
        callback = (ResultCallback) ZeusTransformUtils.wrapperContextForParams(callback, ResultCallback.class,
                "com.bytedance.minigame.transfer.plugin");
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);

        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        ZeusTransformUtils.startActivityForResult(activity, intent, REQUEST_OPEN_DOCUMENT,
                "com.bytedance.minigame.transfer.plugin");
    }
}
