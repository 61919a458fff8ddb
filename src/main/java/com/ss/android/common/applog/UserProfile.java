/*
 * Sends user-profile changes to a server as JSON POST requests. delete, set and setOnce each act
 * on a single key; synchronize sends a whole profile object. Each operation builds a ProfileAction
 * and hands it to AppLog.runProfileAction. When execute is called with an app id, context, device
 * id and appName, it checks the input and builds a URL from appName plus PROFILE_PATH_FORMAT. It
 * then wraps a filtered header and the profile into a JSON body and posts a JsonPostTask to a
 * dedicated, lazily started TeaHandlerThread. Results reach the caller through a RetryCallback,
 * which may reschedule its retry task once, 60 seconds later, before it reports a failure.
 */
package com.ss.android.common.applog;

import android.content.Context;
import android.text.TextUtils;

import com.ss.android.common.request.JsonPostTask;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfile {
    private static final String OP_DELETE = "delete";
    private static final String OP_SET = "set";
    private static final String OP_SET_ONCE = "setOnce";
    private static final String OP_SYNCHRONIZE = "synchronize";
    /**
     * The three slots are the app id, the device id and the operation. For example, app 1234,
     * device 99 and "set" give "/service/2/userprofile/app/1234/device/99/set", and appName is put
     * in front of that path.
     */
    private static final String PROFILE_PATH_FORMAT = "/service/2/userprofile/app/%s/device/%s/%s";
    /**
     * Only these header fields are copied from AppLog.getHeader() into each request; names missing
     * from that header are skipped.
     */
    private static final String[] PROFILE_HEADER_KEYS = {"aid", "region", "os", "package", "app_version", "sdk_version"};
    /**
     * Volatile, so ensureThread's unlocked null check sees a fully published thread.
     */
    private static volatile TeaHandlerThread sThread = null;

    /**
     * In every implementation here, execute receives the app id, context, device id and appName in
     * that order, and calls onEmptyKey itself when its input is empty.
     */
    public interface ProfileAction {
        void execute(String str, Context context, String str2, String str3);

        void onEmptyKey();
    }

    public interface UserProfileCallback {
        public static final int CODE_PARAM_ERROR = 2;
        public static final int CODE_RETRY = 1;
        public static final int CODE_SUCCESS = 0;
        public static final int CODE_UNKNOWN = 3;

        void onFail(int i);

        void onSuccess();
    }

    /**
     * Sends the key with an empty string as its value, since buildSingleProfileJson replaces the
     * null value. For example, key "age" gives the profile {"age":""}.
     */
    public static void deleteProfile(final String key, final UserProfileCallback callback) {
        final UserProfileCallback wrappedCallback = (UserProfileCallback) ZeusTransformUtils.wrapperContextForParams((Object) callback, UserProfileCallback.class, "com.bytedance.minigame.transfer.plugin");
        AppLog.runProfileAction(new ProfileAction() {
            @Override // com.ss.android.common.applog.UserProfile.ProfileAction
            public void onEmptyKey() {
                UserProfileCallback userProfileCallback = wrappedCallback;
                if (userProfileCallback != null) {
                    // An empty key is reported with code 3, CODE_UNKNOWN, not CODE_PARAM_ERROR.
                    userProfileCallback.onFail(3);
                }
            }

            @Override // com.ss.android.common.applog.UserProfile.ProfileAction
            public void execute(String appId, Context context, String deviceId, String appName) {
                Context context2 = (Context) ZeusTransformUtils.wrapperContextForParams((Object) context, Context.class, "com.bytedance.minigame.transfer.plugin");
                // The key is checked only inside execute, so an empty key still goes through
                // runProfileAction and fails only when execute runs.
                if (TextUtils.isEmpty(key)) {
                    onEmptyKey();
                    return;
                }
                String urlSetBias = appName + String.format(UserProfile.PROFILE_PATH_FORMAT, appId, deviceId, "delete");
                String json = UserProfile.buildSingleProfileJson(key, null);
                // delete, set and setOnce always pass true here, so each of them may be retried
                // once.
                UserProfile.postTask(new JsonPostTask(urlSetBias, appId, json, new RetryCallback(true, wrappedCallback), context2));
            }
        });
    }

    /**
     * A null value is sent as an empty string, so the key is always present in the profile.
     */
    public static void setProfile(final String key, final Object obj, final UserProfileCallback callback) {
        final UserProfileCallback wrappedCallback = (UserProfileCallback) ZeusTransformUtils.wrapperContextForParams((Object) callback, UserProfileCallback.class, "com.bytedance.minigame.transfer.plugin");
        AppLog.runProfileAction(new ProfileAction() {
            @Override // com.ss.android.common.applog.UserProfile.ProfileAction
            public void onEmptyKey() {
                UserProfileCallback userProfileCallback = wrappedCallback;
                if (userProfileCallback != null) {
                    userProfileCallback.onFail(3);
                }
            }

            @Override // com.ss.android.common.applog.UserProfile.ProfileAction
            public void execute(String appId, Context context, String deviceId, String appName) {
                Context context2 = (Context) ZeusTransformUtils.wrapperContextForParams((Object) context, Context.class, "com.bytedance.minigame.transfer.plugin");
                if (TextUtils.isEmpty(key)) {
                    onEmptyKey();
                    return;
                }
                String urlSetBias = appName + String.format(UserProfile.PROFILE_PATH_FORMAT, appId, deviceId, "set");
                String json = UserProfile.buildSingleProfileJson(key, obj);
                UserProfile.postTask(new JsonPostTask(urlSetBias, appId, json, new RetryCallback(true, wrappedCallback), context2));
            }
        });
    }

    /**
     * Forwards the list to setProfile as the value for the key; there is no other list-specific
     * handling.
     */
    public static void setProfileList(String key, List<Object> value, UserProfileCallback callback) {
        setProfile(key, (List) ZeusTransformUtils.wrapperContextForParams((Object) value, List.class, "com.bytedance.minigame.transfer.plugin"), (UserProfileCallback) ZeusTransformUtils.wrapperContextForParams((Object) callback, UserProfileCallback.class, "com.bytedance.minigame.transfer.plugin"));
    }

    /**
     * Identical to setProfile except that the operation path segment is "setOnce".
     */
    public static void setProfileOnce(final String key, final Object obj, final UserProfileCallback callback) {
        final UserProfileCallback wrappedCallback = (UserProfileCallback) ZeusTransformUtils.wrapperContextForParams((Object) callback, UserProfileCallback.class, "com.bytedance.minigame.transfer.plugin");
        AppLog.runProfileAction(new ProfileAction() {
            @Override // com.ss.android.common.applog.UserProfile.ProfileAction
            public void onEmptyKey() {
                UserProfileCallback userProfileCallback = wrappedCallback;
                if (userProfileCallback != null) {
                    userProfileCallback.onFail(3);
                }
            }

            @Override // com.ss.android.common.applog.UserProfile.ProfileAction
            public void execute(String appId, Context context, String deviceId, String appName) {
                Context context2 = (Context) ZeusTransformUtils.wrapperContextForParams((Object) context, Context.class, "com.bytedance.minigame.transfer.plugin");
                if (TextUtils.isEmpty(key)) {
                    onEmptyKey();
                    return;
                }
                String urlSetBias = appName + String.format(UserProfile.PROFILE_PATH_FORMAT, appId, deviceId, "setOnce");
                String json = UserProfile.buildSingleProfileJson(key, obj);
                UserProfile.postTask(new JsonPostTask(urlSetBias, appId, json, new RetryCallback(true, wrappedCallback), context2));
            }
        });
    }

    public static void setProfileOnceList(String key, List<Object> value, UserProfileCallback callback) {
        setProfileOnce(key, (List) ZeusTransformUtils.wrapperContextForParams((Object) value, List.class, "com.bytedance.minigame.transfer.plugin"), (UserProfileCallback) ZeusTransformUtils.wrapperContextForParams((Object) callback, UserProfileCallback.class, "com.bytedance.minigame.transfer.plugin"));
    }

    /**
     * Package-private. Unlike the single-key operations, it sends the caller's whole profile
     * object, and it lets the caller choose whether a failure is retried.
     */
    static void synchronizeProfile(final JSONObject profile, final boolean retryOnFailed, final UserProfileCallback callback) {
        final UserProfileCallback wrappedCallback = (UserProfileCallback) ZeusTransformUtils.wrapperContextForParams((Object) callback, UserProfileCallback.class, "com.bytedance.minigame.transfer.plugin");
        AppLog.runProfileAction(new ProfileAction() {
            @Override // com.ss.android.common.applog.UserProfile.ProfileAction
            public void onEmptyKey() {
                UserProfileCallback userProfileCallback = wrappedCallback;
                if (userProfileCallback != null) {
                    userProfileCallback.onFail(3);
                }
            }

            @Override // com.ss.android.common.applog.UserProfile.ProfileAction
            public void execute(String appId, Context context, String deviceId, String appName) {
                Context context2 = (Context) ZeusTransformUtils.wrapperContextForParams((Object) context, Context.class, "com.bytedance.minigame.transfer.plugin");
                // Both a null profile and one with no keys count as empty and report code 3
                // through onEmptyKey.
                if (profile == null || profile.length() == 0) {
                    onEmptyKey();
                    return;
                }
                String urlSetBias = appName + String.format(UserProfile.PROFILE_PATH_FORMAT, appId, deviceId, UserProfile.OP_SYNCHRONIZE);
                String json = UserProfile.buildProfileJson(profile);
                UserProfile.postTask(new JsonPostTask(urlSetBias, appId, json, new RetryCallback(retryOnFailed, wrappedCallback), context2));
            }
        });
    }

    /**
     * Public entry for synchronize that always allows one retry.
     */
    public static void synchronizeProfileDefault(JSONObject profile, UserProfileCallback callback) {
        synchronizeProfile(profile, true, (UserProfileCallback) ZeusTransformUtils.wrapperContextForParams((Object) callback, UserProfileCallback.class, "com.bytedance.minigame.transfer.plugin"));
    }

    /**
     * Sits between a JsonPostTask and the caller's callback. Success passes straight through; a
     * failure is either retried later or passed on. A null delegate is allowed, and then nothing
     * is reported.
     */
    public static class RetryCallback implements UserProfileCallback {
        private static final int MAX_RETRIES = 1;
        private static final long RETRY_DELAY_MS = 60000;
        private Runnable retryTask;
        private final boolean retryOnFail;
        private int retryCount = 0;
        private UserProfileCallback delegate;

        private RetryCallback(boolean retry, UserProfileCallback delegate) {
            this.delegate = (UserProfileCallback) ZeusTransformUtils.wrapperContextForParams((Object) delegate, UserProfileCallback.class, "com.bytedance.minigame.transfer.plugin");
            this.retryOnFail = retry;
        }

        @Override // com.ss.android.common.applog.UserProfile.UserProfileCallback
        public void onSuccess() {
            UserProfileCallback userProfileCallback = this.delegate;
            if (userProfileCallback != null) {
                userProfileCallback.onSuccess();
            }
        }

        @Override // com.ss.android.common.applog.UserProfile.UserProfileCallback
        public void onFail(int code) {
            // With retries allowed, the first failure finds retryCount at 0, schedules the retry
            // and sets the count to 1; a second failure finds 1 and reaches the delegate with its
            // code. With retries off, the first failure goes straight to the delegate.
            if (!this.retryOnFail || this.retryCount >= 1) {
                UserProfileCallback userProfileCallback = this.delegate;
                if (userProfileCallback != null) {
                    userProfileCallback.onFail(code);
                    return;
                }
                return;
            }
            retryLater();
            this.retryCount++;
        }

        /**
         * retryLater does nothing unless a task has been set here.
         */
        public void setRetryTask(Runnable retry) {
            this.retryTask = (Runnable) ZeusTransformUtils.wrapperContextForParams((Object) retry, Runnable.class, "com.bytedance.minigame.transfer.plugin");
        }

        private void retryLater() {
            Runnable task = this.retryTask;
            if (task != null) {
                // Reposted to the profile thread after 60000 ms, which is 60 seconds, through
                // postOrQueue.
                UserProfile.postTaskDelayed(task, 60000L);
            }
        }
    }

    /**
     * Returns null when put throws JSONException; otherwise it returns the full request body for a
     * single-key profile.
     */
    static String buildSingleProfileJson(String key, Object value) {
        try {
            JSONObject profile = new JSONObject();
            profile.put(key, value != null ? value : "");
            return buildProfileJson(profile);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds the body as {"header": ..., "profile": ...}. A JSONException is printed and
     * swallowed, so the text of whatever was added before the failure is still returned.
     */
    static String buildProfileJson(JSONObject profile) {
        JSONObject request = new JSONObject();
        try {
            request.put("header", buildHeader());
            request.put("profile", profile);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return request.toString();
    }

    /**
     * The JSONObject copy constructor takes only the listed names from the header. If it throws
     * JSONException, an empty header object is used instead.
     */
    private static JSONObject buildHeader() {
        JSONObject config = AppLog.getHeader();
        try {
            return new JSONObject(config, PROFILE_HEADER_KEYS);
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    /**
     * Goes through post, so tasks wait in the queue until the profile thread's looper is ready.
     */
    public static void postTask(Runnable task) {
        Runnable task2 = (Runnable) ZeusTransformUtils.wrapperContextForParams((Object) task, Runnable.class, "com.bytedance.minigame.transfer.plugin");
        ensureThread();
        sThread.post(task2);
    }

    public static void postTaskDelayed(Runnable task, long delay) {
        Runnable task2 = (Runnable) ZeusTransformUtils.wrapperContextForParams((Object) task, Runnable.class, "com.bytedance.minigame.transfer.plugin");
        ensureThread();
        sThread.postOrQueue(task2, delay);
    }

    /**
     * createNamed returns an unstarted thread, so it is started here, once, under the class lock.
     * This thread is separate from the TeaHandlerThread.getInstance() thread.
     */
    private static void ensureThread() {
        if (sThread == null) {
            synchronized (UserProfile.class) {
                if (sThread == null) {
                    sThread = TeaHandlerThread.createNamed("user_profile_thread");
                    sThread.start();
                }
            }
        }
    }
}
