/*
 * Static facade over one BdWrapperImpl created when the class loads; setters such as setDebug
 * forward to it, and several legacy switches are kept as no-ops. init schedules a sync with a
 * fixed timeout and turns its callback into one Listener.onResult call: a JSON with the ids on
 * success, or a null id with an empty JSON on failure. The listener is read when the result
 * arrives, not when init runs.
 */
package com.ss.android.deviceregister;

import android.content.Context;

import com.ss.android.deviceregister.service.Listener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The legacy device register's static entry. The register behind it is bdinstall's, reached
 * through the app log (BdWrapperImpl): init has it register the device, and the listener set
 * before init gets the device id with the install id, ssid and cdid, or a null id on failure.
 */
public final class DeviceRegisterManager {
    /** How long init waits for the ids (ms) before the registration counts as failed. */
    private static final long REGISTER_TIMEOUT_MS = 10_000;
    private static final DeviceRegisterManager2 sInstance = new BdWrapperImpl();
    /**
     * Volatile because the caller sets it and the register's thread reads it.
     */
    private static volatile Listener sListener;

    private DeviceRegisterManager() {
    }

    /** Told of the register's state (BdWrapperImpl.setRegisterStateListener). */
    public interface RegisterStateListener {
        void onDeviceIdLoaded(boolean hasDeviceId);

        void onDeviceInfoUpdated(String did, String iid);

        void onRegisterResult(boolean success, boolean firstRegister);
    }

    /** The bdinstall register has no local mode. */
    public static void setLocal(boolean local) {
    }

    public static void setListener(Listener listener) {
        sListener = listener;
    }

    public static void setDebug(boolean debug) {
        sInstance.setDebugMode(debug);
    }

    /** The bdinstall register intercepts nothing. */
    public static void setIntercept(boolean intercept) {
    }

    /** The register is always bdinstall's here: the local one is absent. */
    public static boolean isBdInstallEnabled() {
        return true;
    }

    public static DeviceRegisterManager2 getInstance() {
        return sInstance;
    }

    public static int getAppId() {
        return sInstance.getAppId();
    }

    /** Registers the device; the listener gets the result once it comes, on the register's thread. */
    public static void init(final Context context, boolean hasCompose, boolean changeUrl) {
        sInstance.scheduleSync(false, REGISTER_TIMEOUT_MS, new RegisterCallback() {
            @Override
            public void onSuccess(String did, String iid) {
                JSONObject info = new JSONObject();
                try {
                    // org.json's put drops a key whose value is null, so a missing ssid or cdid
                    // leaves its key out; a JSONException leaves the object with whatever was put
                    // before it.
                    info.put("device_id", did).put("install_id", iid).put("ssid", sInstance.getSsid())
                            .put("cdid", sInstance.getCdid(context));
                } catch (JSONException ignored) {
                }
                tell(did, info);
            }

            @Override
            public void onFailure() {
                tell(null, new JSONObject());
            }
        });
    }

    private static void tell(String did, JSONObject info) {
        // With no listener set, the result is dropped and is not replayed to one set later.
        Listener listener = sListener;
        if (listener != null) {
            listener.onResult(did, info);
        }
    }
}
