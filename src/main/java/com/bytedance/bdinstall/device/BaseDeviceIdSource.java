/*
 * Supplies the open, client and device identifiers for one app instance, caching each in a field
 * after first success. Open and client ids are read from or generated into the app's shared
 * preferences and get a "_local" suffix in local mode; the device id goes through a store chain
 * that starts with a preference-backed store and, when the app is not yet migrated, continues to
 * an account cache. setAccount forwards the account to that cache, and resetIds clears stored ids
 * once per reset key.
 */
package com.bytedance.bdinstall.device;

import android.accounts.Account;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bytedance.bdinstall.JsonUtils;
import com.bytedance.bdinstall.migrate.MigrationChecker;
import com.bytedance.bdinstall.service.DeviceIdSource;
import com.bytedance.bdinstall.util.AndroidIdUtils;
import com.bytedance.bdinstall.util.DeviceRegisterUtils;
import com.bytedance.bdinstall.util.EnvUtils;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.UUID;

public abstract class BaseDeviceIdSource implements DeviceIdSource {
    private static final String LOCAL_SUFFIX = "_local";
    protected final InitConfig2 initConfig;
    protected final Context mContext;
    /**
     * Head of the store chain; device id reads, writes and key removals all go through it.
     */
    protected BaseAccountCache kvStore;
    /**
     * Stays null once migration has happened, in which case setAccount does nothing.
     */
    protected AccountCache accountCache;
    protected String openUdidCache;
    protected String clientUdidCache;
    private volatile String deviceIdCache;


    protected final String suffix;

    /**
     * Empty hook for subclasses; the constructor calls it only for unmigrated apps, outside a
     * restricted process, when the config asks for it, and after the account cache is chained.
     */
    public void onInit(InitConfig2 initConfig, BaseAccountCache baseAccountStore) {
    }

    BaseDeviceIdSource(Context context, InitConfig2 initConfig) {


        Context ctx = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        this.suffix = this.getSuffix(initConfig.isLocalMode());
        this.mContext = (Context) ZeusTransformUtils.wrapperContext((Context) ZeusTransformUtils.preCheckCast((Context) ZeusTransformUtils.wrapperContext(ctx.getApplicationContext(), "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin"), "com.bytedance.minigame.transfer.plugin");
        this.initConfig = initConfig;
        this.kvStore = new SettingsStore(this.mContext, initConfig.getPreferences(), initConfig.getAppInfo());
        // The account-backed store is created and linked behind the settings store only before
        // migration.
        if (!MigrationChecker.isMigrated(ctx, initConfig.getAppInfo())) {
            this.accountCache = new AccountCache(ctx, initConfig.getAccountKeySuffix(), initConfig.getAppInfo());
            this.kvStore.setNext(this.accountCache);
            AccountCache store = this.accountCache;

            if (!EnvUtils.isRestrictedEnv() || !EnvUtils.isRestrictedProcess(ctx)) {
                if (initConfig.shouldInit()) {
                    this.onInit(initConfig, store);
                }
            }
        }

        // Runs after the chain is built so the account cache, if created, gets the configured
        // account; a null account leaves it buffering writes.
        this.setAccount(initConfig.getAccount());
    }

    private String getSuffix(boolean local) {
        return local ? "_local" : "";
    }

    @Override
    public String getOpenUdid(boolean fromCacheOnly) {
        if (!TextUtils.isEmpty(this.openUdidCache)) {
            return this.openUdidCache;
        } else {
            String androidId = AndroidIdUtils.getAndroidId(this.mContext);
            SharedPreferences preferences = DeviceRegisterUtils.getSharedPreferences(this.mContext, this.initConfig.getAppInfo());
            String savedUdid = preferences.getString("openudid", null);
            String openUdid = androidId;

            try {
                // The Android id is kept unless it fails validation or equals the constant also
                // declared as DeviceIdSource.NULL_DEVICE_ID; then a valid saved value is reused,
                // otherwise a new one is generated.
                if (!JsonUtils.isValidUdid(androidId) || "9774d56d682e549c".equals(androidId)) {
                    if (!JsonUtils.isValidUdid(savedUdid)) {
                        SecureRandom random = new SecureRandom();
                        // 80 random bits in hex give up to 20 characters; shorter results are
                        // left-padded with 'F' to 13, so ten digits "a1b2c3d4e5" become
                        // "FFFa1b2c3d4e5".
                        savedUdid = (new BigInteger(80, random)).toString(16);
                        if (savedUdid.charAt(0) == '-') {
                            savedUdid = savedUdid.substring(1);
                        }

                        // left-pad with 'F' up to 13 characters
                        int count = 13 - savedUdid.length();
                        if (count > 0) {
                            StringBuilder sb = new StringBuilder();

                            for (; count > 0; --count) {
                                sb.append('F');
                            }

                            openUdid = sb.append(savedUdid).toString();
                        } else {
                            openUdid = savedUdid;
                        }
                    } else {
                        openUdid = savedUdid;
                    }
                }
            } catch (Exception e) {
            }

            // The chosen id is saved without the suffix on every uncached call, so a generated
            // value can be reused later.
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("openudid", openUdid);
            editor.apply();

            if (!TextUtils.isEmpty(openUdid)) {
                openUdid += this.suffix;
            }

            // Only a non-empty id is cached, so an empty result is recomputed next time.
            if (!TextUtils.isEmpty(openUdid)) {
                this.openUdidCache = openUdid;
            }

            return openUdid;
        }
    }

    @Override
    public String getClientUdid() {
        if (!TextUtils.isEmpty(this.clientUdidCache)) {
            return this.clientUdidCache;
        } else {
            try {
                SharedPreferences preferences = DeviceRegisterUtils.getSharedPreferences(this.mContext, this.initConfig.getAppInfo());
                String clientUdid = preferences.getString("clientudid", null);
                // A missing or invalid stored value is replaced by a random UUID, persisted before
                // the suffix is added.
                if (!JsonUtils.isValidUdid(clientUdid)) {
                    clientUdid = UUID.randomUUID().toString();
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("clientudid", clientUdid);
                    editor.apply();
                }

                if (!TextUtils.isEmpty(clientUdid)) {
                    clientUdid = clientUdid + this.suffix;
                }

                this.clientUdidCache = clientUdid;
                return clientUdid;
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
    }

    @Override
    public String getDeviceId() {
        if (!TextUtils.isEmpty(this.deviceIdCache)) {
            return this.deviceIdCache;
        } else {
            // The chain is called with empty new and old ids; its return value is cached, and an
            // empty result is fetched again on the next call.
            this.deviceIdCache = this.kvStore.syncDeviceId("", "");
            return this.deviceIdCache;
        }
    }

    @Override
    public void setDeviceId(String deviceId) {
        // Invalid ids and ids equal to the cached one are ignored; otherwise the chain gets the
        // new id and the previous cached one, and its return value becomes the cache.
        if (JsonUtils.isValidDeviceId(deviceId) && !JsonUtils.isEqual(deviceId, this.deviceIdCache)) {
            this.deviceIdCache = this.kvStore.syncDeviceId(deviceId, this.deviceIdCache);
        }

    }

    @Override
    public void setAccount(Account account) {
        AccountCache cache = this.accountCache;
        if (cache != null) {
            cache.onAccountChanged(this.initConfig.getAppInfo().getAppId(), account);
        }
    }

    public void resetIds(Context context, String resetKey) {
        Context ctx = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        if (!TextUtils.isEmpty(resetKey)) {
            // The cached device id is dropped on every call with a key, even when that key was
            // already used.
            this.deviceIdCache = null;
            String clearKey = "clear_key_prefix" + resetKey;
            SharedPreferences sp = this.initConfig.getPreferences();
            // The flag under the prefixed key makes the clearing run once per reset key; it is
            // saved in the same apply as the removals.
            if (!sp.getBoolean(clearKey, false)) {
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean(clearKey, true);
                if (sp.contains("device_id")) {
                    editor.remove("device_id");
                }

                if (sp.contains("install_id")) {
                    editor.remove("install_id");
                }

                editor.apply();
                this.kvStore.removeKeys(Collections.singletonList("device_id"));
            }

        }
    }

    public AccountCache getAccountCache() {
        return this.accountCache;
    }
}
