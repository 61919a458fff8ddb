package com.ss.android.bytedcert.web;

import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.sdk.bridge.BridgeMethod;
import com.bytedance.sdk.bridge.b.AbstractFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * 信任来源的 url 判断，只网络 host，此类并不完善，里面暂时只有一个域名
 */
public class WebHostWhitelist extends AbstractFilter<Object> {

    private WebHostWhitelist(){}

    private static WebHostWhitelist instance;
    //所有信任的 host 规则
    private static final List<String> trustedHosts = new ArrayList<>();
    static {
        trustedHosts.add("api.service.example");
    }

    @Override
    public boolean accept(Object paramObject, BridgeMethod method) {
        String url = (String) paramObject;
        return isTrustedUrl(url, method);
    }

    public static WebHostWhitelist getInstance() {
        if (instance == null) {
            synchronized (WebHostWhitelist.class) {
                if (instance == null) {
                    instance = new WebHostWhitelist();
                }
            }
        }

        return instance;
    }

    public static void addHost(String host) {
        if (!TextUtils.isEmpty(host) && !trustedHosts.contains(host)) {
            trustedHosts.add(host);
        }
    }

    /**
     * extractHost gives null for an empty or unparsable URL, and addHost then adds nothing.
     */
    public static void addHostFromUrl(String url) {
        String host = extractHost(url);
        addHost(host);
    }

    public boolean isTrustedUrl(String url, BridgeMethod method) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        try {
            if (!url.startsWith("https://")) {
                return false;
            }

            String host = extractHost(url);
            if(TextUtils.isEmpty(host)) {
                return false;
            }

            // 完全相同或为其子域名
            for(String h : trustedHosts) {
                // The leading dot limits matches to whole labels: with "example.com" trusted,
                // "a.example.com" passes but "badexample.com" does not.
                if (TextUtils.equals(h, host) || host.endsWith('.' + h)) {
                    return true;
                }
            }

            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    private static String extractHost(String url) {
        if(TextUtils.isEmpty(url)) {
            return null;
        }

        String host = null;
        try {
            Uri uri = Uri.parse(url);
            // getHost returns null when the URL has no authority part, such as a relative path.
            host = uri.getHost();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return host;
    }
}
