/*
 * Stand-in for the face SDK's launcher of a run's steps. The init request it builds carries the
 * certify id, the meta info and the network callback, which turns the init answer's data into the
 * protocol, its extra parameters and the wish config. The face step starts the scan activity; the
 * document (OCR) and NFC steps belong to modules that are absent here, so they do not start.
 */
package baseverify;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.veldavan.face.FaceVerifyManager;
import com.veldavan.face.network.APICallback;
import com.veldavan.face.ui.ToygerLandActivity;
import com.veldavan.face.ui.ToygerPortActivity;

import java.util.HashMap;
import java.util.Map;

public class VerifyLauncher {

    public static Map<String, Object> buildInitRequest(String zimId, String metaInfo, final InitResultCallback callback) {
        Map<String, Object> request = new HashMap<>();
        request.put("zimId", zimId);
        request.put("metaInfo", metaInfo);
        request.put("callback", new APICallback<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> result) {
                JSONObject data = JSON.parseObject((String) result.get("data"));
                callback.onSuccess(data.getString("Protocol"), data.getString("ExtParams"), data.getString("wishControlBiz"));
            }

            @Override
            public void onError(String code, String message, String detail) {
                if ("SERVER".equals(detail)) {
                    callback.onServerError(code, message);
                } else {
                    callback.onError(code, message);
                }
            }
        });
        return request;
    }

    public static boolean startClientVerify(Context context, Map<String, Object> params) {
        Class<?> activity = FaceVerifyManager.getInstance().isForceFlag() ? ToygerLandActivity.class : ToygerPortActivity.class;
        Intent intent = new Intent(context, activity);
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                intent.putExtra(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    public static boolean startDocVerify(Context context, Map<String, Object> params) {
        return false;
    }

    public static boolean startNfcVerify(Context context, Map<String, Object> params) {
        return false;
    }
}
