/*
 * Wires the face SDK to its verification server and starts one verification. install gives the
 * shared FaceVerifyManager the app context and a NetworkEnv, makes sure the shared
 * ChainedNetworkHandler has a primary handler, and initialises that handler with the env. verify
 * stores the certify id and flag on the same manager and registers a callback that turns the SDK's
 * code into a ZIMResponse. It then opens the loading screen that matches the current orientation.
 */
package com.alipay.face.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.veldavan.face.FaceVerifyManager;
import com.veldavan.face.network.ChainedNetworkHandler;
import com.veldavan.face.network.ConfigDownloader;
import com.veldavan.face.network.model.NetworkEnv;
import com.veldavan.face.ui.LandFaceLoadingActivity;
import com.veldavan.face.ui.PortFaceLoadingActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * The face SDK's entry: install joins the SDK to its verification server, verify runs one face
 * verification for a certify id and answers the callback once with the result.
 */
public class ZIMFacade {
    /** The verification server; the example hosts point it at the local stand-in server. */
    public static final String SERVER_HOST = "cloudauth.example";
    /** The face SDK's result code for a passed verification. */
    public static final String CODE_PASSED = "Z5120";

    private final Context context;

    ZIMFacade(Context context) {
        this.context = context;
    }

    public static void install(Context context) {
        FaceVerifyManager.getInstance().setAppContext(context);
        NetworkEnv env = new NetworkEnv();
        env.safHost = SERVER_HOST;
        // The app key is the package name, so each app identifies itself by its own package.
        env.appKey = context.getPackageName();
        FaceVerifyManager.getInstance().setNetworkEnv(env);
        ChainedNetworkHandler chain = ChainedNetworkHandler.getInstance();
        // An existing primary handler is kept, so a second install does not replace one that was
        // set earlier.
        if (chain.primaryHandler == null) {
            chain.setPrimaryHandler(new ConfigDownloader());
        }
        Map<String, Object> config = new HashMap<>();
        config.put("networkEnv", env);
        chain.onRequestInit(context, config);
    }

    /** The device's description that the server's init call takes. */
    public static String getMetaInfos(Context context) {
        JSONObject meta = new JSONObject();
        meta.put("deviceType", "android");
        meta.put("deviceModel", Build.MODEL);
        meta.put("osVersion", Build.VERSION.RELEASE);
        meta.put("appName", context.getPackageName());
        meta.put("apdidToken", FaceVerifyManager.getInstance().refreshDeviceToken());
        return meta.toJSONString();
    }

    public void verify(String certifyId, boolean useMsgBox, HashMap<String, String> extParams, final ZIMCallback callback) {
        FaceVerifyManager manager = FaceVerifyManager.getInstance();
        manager.setZimId(certifyId);
        manager.setConfigFlag(useMsgBox);
        manager.setVerifyCallback((code, message) -> {
            ZIMResponse response = new ZIMResponse();
            // Only the exact pass code maps to 1000. Every other code, null included, becomes
            // 1001, and the raw code is kept in reason.
            response.code = CODE_PASSED.equals(code) ? 1000 : 1001;
            response.reason = code;
            response.msg = message;
            response.deviceToken = FaceVerifyManager.getInstance().getGuardToken();
            callback.response(response);
        });
        // Orientation is read from the context's configuration at call time, so the loading screen
        // is landscape only when the device is already landscape.
        boolean land = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        Intent intent = new Intent(context, land ? LandFaceLoadingActivity.class : PortFaceLoadingActivity.class);
        intent.putExtra("toyger_meta_info", getMetaInfos(context));
        // The extras go in after the meta info, so an extra keyed toyger_meta_info would overwrite
        // it.
        if (extParams != null) {
            for (Map.Entry<String, String> entry : extParams.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity; without it, startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
