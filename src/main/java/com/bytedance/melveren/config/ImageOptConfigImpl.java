/*
 * Holds four numeric settings in one lazily created, process-wide instance and saves them to a
 * private SharedPreferences table. The constructor keeps the application context and loads the
 * saved values, so the getters return the last saved values from startup on. updateFromJson
 * replaces all four values from a JSON object. It writes only the keys that changed, then updates
 * the fields.
 */
package com.bytedance.melveren.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.common.utility.NetworkUtils;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.List;

import org.json.JSONObject;

public class ImageOptConfigImpl implements ImageOptConfig {
    private static final String TABLE_NAME = "image_opt_table";
    private static final String SWITCH_KEY = "image_opt_switch";
    private static final String BLACK_INTERVAL_KEY = "image_opt_black_interval";
    private static final String FAILED_TIMES_KEY = "image_opt_failed_times";
    private static final String LIMIT_COUNT_KEY = "image_opt_limit_count";

    /**
     * Static, so every caller shares one table handle; it is opened on first use through this
     * instance's context.
     */
    private static volatile SharedPreferences sPreferences;
    private volatile int switchState;
    private volatile long blackInterval;
    private volatile int failedTimes;
    private volatile int limitCount;

    private volatile Context mContext;

    private static volatile ImageOptConfigImpl sInstance;
    private static final Object mLock = new Object();

    /**
     * Uses double-checked locking on a volatile field; the context matters only on the call that
     * creates the instance, and later calls ignore it.
     */
    public static ImageOptConfigImpl getInstance(Context context) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        if (sInstance == null) {
            synchronized (mLock) {
                if (sInstance == null) {
                    sInstance = new ImageOptConfigImpl(context);
                }
            }
        }
        return sInstance;
    }

    private ImageOptConfigImpl(Context context) {
        Context wrapper = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        if (wrapper != null) {
            // Stores the application context, which lives as long as the process; if the wrapped
            // context is null, mContext stays null and loadSettings fails inside its try, leaving
            // all fields at 0.
            mContext = ZeusTransformUtils.wrapperContext((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(wrapper.getApplicationContext(), "com.bytedance.minigame.transfer.plugin"),
                                Context.class, "com.bytedance.minigame.transfer.plugin"),
                        "com.bytedance.minigame.transfer.plugin");
        }
        loadSettings();
    }

    /**
     * Returns null until getInstance has run once; it never creates the instance.
     */
    public static ImageOptConfigImpl peekInstance() {
        return sInstance;
    }

    /**
     * Any failure is printed and leaves each field at its default of 0.
     */
    private void loadSettings() {
        try {
            SharedPreferences preferences = getPreferences();
            switchState = preferences.getInt(SWITCH_KEY, 0);
            blackInterval = preferences.getLong(BLACK_INTERVAL_KEY, 0);
            failedTimes = preferences.getInt(FAILED_TIMES_KEY, 0);
            limitCount = preferences.getInt(LIMIT_COUNT_KEY, 0);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * A null or empty object changes nothing; otherwise each missing key counts as 0, so
     * {"image_opt_switch":1} sets the switch to 1 and resets the interval and both counts to 0.
     */
    public void updateFromJson(JSONObject jsonObj) {
        try {
            if (jsonObj != null && jsonObj.length() > 0) {
                int switchStatus = jsonObj.optInt(SWITCH_KEY, 0);
                long blackInterval = jsonObj.optLong(BLACK_INTERVAL_KEY, 0);
                int failedTimes = jsonObj.optInt(FAILED_TIMES_KEY, 0);
                int limitCount = jsonObj.optInt(LIMIT_COUNT_KEY, 0);

                SharedPreferences.Editor edit = getPreferences().edit();
                // Only values that differ from the in-memory copy go into the edit, which is why
                // the fields are updated after this comparison and not before.
                if (switchStatus != this.switchState) {
                    edit.putInt(SWITCH_KEY, switchStatus);
                }
                if (blackInterval != this.blackInterval) {
                    edit.putLong(BLACK_INTERVAL_KEY, blackInterval);
                }
                if (failedTimes != this.failedTimes) {
                    edit.putInt(FAILED_TIMES_KEY, failedTimes);
                }
                if (limitCount != this.limitCount) {
                    edit.putInt(LIMIT_COUNT_KEY, limitCount);
                }
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so the getters below see the new values without waiting.
                edit.apply();

                this.switchState = switchStatus;
                this.blackInterval = blackInterval;
                this.failedTimes = failedTimes;
                this.limitCount = limitCount;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * This lazy setup takes no lock, so a race only repeats the lookup of the same table name.
     */
    private SharedPreferences getPreferences() {
        if (sPreferences == null) {
            sPreferences = mContext.getSharedPreferences(TABLE_NAME, Context.MODE_PRIVATE);
        }
        return sPreferences;
    }

    @Override
    public int getSwitch() {
        return switchState;
    }

    @Override
    public long getBlackInterval() {
        return blackInterval;
    }

    @Override
    public int getFailedTimes() {
        return failedTimes;
    }

    @Override
    public int getLimitCount() {
        return limitCount;
    }

    @Override
    public NetworkUtils.NetworkType getNetworkType() {
        // Worked out again on every call from the stored context; never cached.
        return NetworkUtils.getNetworkType(mContext);
    }

    @Override
    public List<String> getBlockList(String key) {
        // Returns null for every key, never an empty list.
        return null;
    }
}
