/*
 * Rewrites request URLs through DispatchManager when a redirect rule allows it. updateConfig swaps
 * the static DpRedirectRule under the write lock, and redirectUrl reads it under the read lock.
 * redirectUrl looks up the request URL and dispatches only when an enabled RedirectConfig comes
 * back. The dispatch answer must be a valid URL that HttpUrl can parse. It is then reported to an
 * optional Provider as a DispatchRule and returned; otherwise originalUrl is returned.
 */
package com.bytedance.frameworks.baselib.network.http.ok3.impl.urldispatcher.redirect;

import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.frameworks.baselib.network.http.ok3.impl.Provider;
import com.bytedance.frameworks.baselib.network.http.ok3.impl.urldispatcher.DispatchManager;
import com.bytedance.frameworks.baselib.network.http.ok3.impl.urldispatcher.DispatchRequest;
import com.bytedance.frameworks.baselib.network.http.ok3.impl.urldispatcher.DispatchResponse;
import com.bytedance.frameworks.baselib.network.http.ok3.impl.urldispatcher.DispatchRule;
import com.bytedance.frameworks.baselib.network.http.util.UriUtils;
import com.bytedance.frameworks.baselib.network.security.rules.SecurityRules;
import com.bytedance.retrofit2.b.Header;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import okhttp3.HttpUrl;

import org.json.JSONObject;

public class RedirectManager {
    /**
     * Volatile so the double-checked locking in getInstance cannot hand out a half-built instance.
     */
    private static volatile RedirectManager instance;
    /**
     * Static like dpRule, so all callers share it: lookups hold the read lock together, while
     * updateConfig waits for them before replacing the rule.
     */
    private static final ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();
    /**
     * Null until updateConfig first runs, and redirectUrl returns originalUrl meanwhile.
     */
    private static DpRedirectRule dpRule;

    private RedirectManager() {
    }

    public static RedirectManager getInstance() {
        if (instance == null) {
            synchronized(RedirectManager.class) {
                if (instance == null) {
                    instance = new RedirectManager();
                }
            }
        }

        return instance;
    }

    /**
     * Returns originalUrl when either URL is null, host() is empty, or the lookup for requestUrl
     * gives no enabled config. The lookup is keyed by requestUrl, but the dispatch request carries
     * originalUrl.
     */
    public HttpUrl redirectUrl(HttpUrl requestUrl, HttpUrl originalUrl, String dispatchScene, Provider provider) {
        if (requestUrl != null && !TextUtils.isEmpty(requestUrl.host())) {
            if (originalUrl != null && !TextUtils.isEmpty(originalUrl.host())) {
                // The key is the whole requestUrl text, query included, so rules are matched
                // against the full URL.
                String key = requestUrl.toString();

                try {
                    // Each early return below still releases the lock through finally.
                    rwLock.readLock().lock();
                    // Without an enabled rule no redirect dispatch takes place
                    if (dpRule == null || !dpRule.isEnabled()) {
                        return originalUrl;
                    }

                    // A null result means no rule matched this URL, and the request is left alone.
                    RedirectConfig config = (RedirectConfig) ZeusTransformUtils.preCheckCast(dpRule.lookup(key), RedirectConfig.class,
                            "com.bytedance.minigame.transfer.plugin");
                    if (config == null) {
                        return originalUrl;
                    }

                    if (!config.enabled) {
                        return originalUrl;
                    }
                } catch (Throwable e) {
                    // A Throwable here is only printed and, unlike the returns above, lets
                    // execution fall through to dispatch.
                    e.printStackTrace();
                } finally {
                    rwLock.readLock().unlock();
                }

                HttpUrl newUrl = null;

                // Dispatch runs after the read lock is released, so updateConfig is not blocked
                // while it waits.
                try {
                    ArrayList<Header> headers = new ArrayList<>();
                    DispatchRequest request = new DispatchRequest(originalUrl.toString(), dispatchScene, headers);
                    DispatchResponse response = DispatchManager.getInstance().dispatch(request);
                    String redirectUrl = null;
                    // A null response, or a message that fails UriUtils.isValidUrl, leaves
                    // redirectUrl null and leads to originalUrl.
                    if (response != null && UriUtils.isValidUrl(response.message)) {
                        redirectUrl = response.message;
                    }

                    if (TextUtils.isEmpty(redirectUrl)) {
                        return originalUrl;
                    }

                    newUrl = HttpUrl.parse(redirectUrl);
                    if (newUrl == null) {
                        return originalUrl;
                    }

                    // The provider gets a rule whose domain is "redirect_dispatch_" plus
                    // originalUrl.host(). forceSet is true only when the returned text differs from
                    // originalUrl.toString().
                    if (provider != null) {
                        DispatchRule rule = new DispatchRule();
                        rule.enabled = true;
                        rule.timestamp = 0L;
                        rule.priority = 0;
                        rule.retryCount = 0;
                        rule.secure = false;
                        // path stores the parsed newUrl form, while forceSet compares the raw
                        // response text.
                        rule.path = newUrl.toString();
                        rule.domain = "redirect_dispatch_" + originalUrl.host();
                        boolean forceSet = !redirectUrl.equals(originalUrl.toString());
                        provider.onUrlDispatch(dispatchScene, rule, forceSet);
                    }
                } catch (Throwable e) {
                    // A Throwable, including one from the provider, is only printed; if newUrl was
                    // already parsed it is still returned.
                    e.printStackTrace();
                }

                return newUrl != null ? newUrl : originalUrl;
            } else {
                return originalUrl;
            }
        } else {
            return originalUrl;
        }
    }

    /**
     * Always installs a fresh DpRedirectRule, so a null config drops the previous rules; the early
     * return still unlocks through finally.
     */
    public static void updateConfig(JSONObject config) {
        try {
            rwLock.writeLock().lock();
            dpRule = new DpRedirectRule();
            if (config == null) {
                return;
            }

            boolean result = dpRule.applyConfig(config);
            // A failed apply keeps the new rule installed but disabled, so redirectUrl returns
            // originalUrl.
            if (!result) {
                dpRule.setEnabled(false);
            }

            List<Pair<SecurityRules, RedirectConfig>> rules = dpRule.getRules();
            // Even a successful apply leaves the rule disabled when it produced no rules.
            if (rules == null || rules.isEmpty()) {
                dpRule.setEnabled(false);
            }
        } finally {
            rwLock.writeLock().unlock();
        }

    }
}
