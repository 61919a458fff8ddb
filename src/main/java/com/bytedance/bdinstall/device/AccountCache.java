/*
 * Stores per-app user data as key/value pairs on an Android system account through AccountManager,
 * with every key rewritten by buildKey. Until onAccountChanged supplies an account, writes are
 * held in an in-memory map and reads check that map first; once an account arrives, the held
 * values are written to it on a background task for the app id and the map is cleared. List values
 * are kept as one newline-joined string.
 */
package com.bytedance.bdinstall.device;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.bdinstall.AppInfo;
import com.bytedance.bdinstall.ThreadManager;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AccountCache extends BaseAccountCache {
    private static final String TAG = "AccountCache";
    private final AccountManager accountManager;
    /**
     * Holds already-suffixed keys written before any account was set; removeKeys deletes from it
     * and the flush in onAccountChanged drains it.
     */
    private final ConcurrentHashMap<String, String> pendingUserData = new ConcurrentHashMap();
    private final String keySuffix;
    /**
     * Null until onAccountChanged receives a non-null account; it is never set back to null
     * afterwards.
     */
    private Account account;
    private AppInfo installParams;

    AccountCache(Context context, String keySuffix, AppInfo params) {
        Context ctx = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        this.accountManager = AccountManager.get(ctx);
        this.keySuffix = keySuffix;
        this.installParams = params;
    }

    @Override
    public void putUserData(String key, String value) {
        key = this.buildKey(key);
        // Null values are dropped in both branches, so a null never overwrites or removes an
        // existing entry.
        if (this.account == null && value != null) {
            this.pendingUserData.put(key, value);
        } else if (value != null) {
            try {
                this.accountManager.setUserData(this.account, key, value);
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Appends the configured suffix, and for a non-default instance an underscore and the app id,
     * so instances sharing one account keep separate keys; for example key "did", suffix "_s" and
     * app id "42" give "did_s_42", or just "did_s" for the default instance.
     */
    private String buildKey(String key) {
        StringBuffer tmpKey = new StringBuffer(key);
        tmpKey.append(this.keySuffix);
        if (!this.installParams.isDefaultInstance()) {
            tmpKey.append("_");
            tmpKey.append(this.installParams.getAppId());
        }

        key = tmpKey.toString();
        return key;
    }


    @Override
    public String getUserData(String key) {
        key = this.buildKey(key);
        // A non-empty buffered value wins over the account's stored one, so reads see values
        // written before the flush has run.
        String value = (String) ZeusTransformUtils.preCheckCast((String) this.pendingUserData.get(key), String.class, "com.bytedance.minigame.transfer.plugin");
        if (!TextUtils.isEmpty(value)) {
            return value;
        } else if (this.account == null) {
            return null;
        } else {
            try {
                return this.accountManager.getUserData(this.account, key);
            } catch (Throwable e) {
                e.printStackTrace();

                return null;
            }
        }
    }

    @Override
    public String[] getUserDataList(String key) {
        String data = this.getUserData(key);
        // An empty or missing string yields null rather than an empty array.
        return TextUtils.isEmpty(data) ? null : data.split("\n");
    }

    @Override
    public void putUserDataList(String key, String[] values) {
        // Values are joined with newlines, so an element that itself contains a newline reads back
        // as two elements.
        if (key != null && values != null) {
            this.putUserData(key, TextUtils.join("\n", values));

        }
    }

    void onAccountChanged(String appId, Account newAccount) {
        if (newAccount != null) {
            // The account is set before the flush is queued, so writes made from now on go
            // straight to the account manager.
            this.account = newAccount;
            if (this.pendingUserData.size() > 0) {
                // flush the values collected before an account was known
                ThreadManager.executeOnService(appId, new Runnable() {
                    public void run() {
                        try {
                            if (!AccountCache.this.pendingUserData.isEmpty() && AccountCache.this.accountManager != null) {
                                Iterator iterator = AccountCache.this.pendingUserData.entrySet().iterator();

                                while (iterator.hasNext()) {
                                    Object item = iterator.next();
                                    Map.Entry<String, String> entry = (Map.Entry<String, String>) ZeusTransformUtils.preCheckCast(item, Map.Entry.class, "com.bytedance.minigame.transfer.plugin");
                                    if (entry != null) {
                                        AccountCache.this.accountManager.setUserData(newAccount, (String) ZeusTransformUtils.preCheckCast(entry.getKey(), String.class, "com.bytedance.minigame.transfer.plugin"), (String) ZeusTransformUtils.preCheckCast(entry.getValue(), String.class, "com.bytedance.minigame.transfer.plugin"));
                                    }
                                }

                                // The buffer is cleared only after every entry was written; an
                                // exception midway skips the clear and leaves all entries
                                // buffered.
                                AccountCache.this.pendingUserData.clear();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

        }
    }

    @Override
    public void removeKeys(List<String> keys) {
        List<String> ks = (List) ZeusTransformUtils.wrapperContextForParams(keys, List.class, "com.bytedance.minigame.transfer.plugin");
        if (ks != null) {
            Iterator iterator = ks.iterator();

            while (iterator.hasNext()) {
                Object item = iterator.next();
                // Keys are suffixed the same way as on write, while the parent class receives the
                // original unsuffixed list.
                String key = buildKey((String) ZeusTransformUtils.preCheckCast(item, String.class, "com.bytedance.minigame.transfer.plugin"));
                this.pendingUserData.remove(key);

                try {
                    if (this.account != null && this.accountManager != null) {
                        this.accountManager.setUserData(this.account, key, null);
                    }
                } catch (Exception ignored) {
                }
            }

            super.removeKeys(ks);
        }
    }
}
