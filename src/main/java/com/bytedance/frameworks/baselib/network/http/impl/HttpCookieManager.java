/*
 * Cookie handling for HTTP built on java.net.CookieManager. put, storeHeaderValue and
 * storeHeaderValues parse Set-Cookie values into HttpCookie objects, and storeCookies fills a
 * missing domain, path or port from the request URI. The policy then decides which cookies go into
 * the shared store. get reads the store's cookies for a URI, keeps those whose path, secure flag
 * and port match, and joins them into a single Cookie request header.
 */
package com.bytedance.frameworks.baselib.network.http.impl;

import java.net.HttpCookie;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.common.utility.ListUtils;
import com.bytedance.common.utility.StringUtils;

import java.net.CookieManager;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class HttpCookieManager extends CookieManager {
    /**
     * Created once in the constructor, and both get and storeCookies go through it.
     */
    private final CookieStore store;
    private CookiePolicy cookiePolicy;

    private static final String SET_COOKIE = "Set-cookie";
    private static final String SET_COOKIE2 = "Set-cookie2";

    public HttpCookieManager() {
        this(null, null);
    }

    /**
     * A null policy falls back to ACCEPT_SAME_DOMAIN, and setCookiePolicy ignores null, so
     * cookiePolicy is never null.
     */
    public HttpCookieManager(Context context, CookiePolicy cookiePolicy) {
        store = new PersistentCookieStore(context);

        // if not specify, use the default
        if (cookiePolicy == null) {
            cookiePolicy = CookiePolicy.ACCEPT_SAME_DOMAIN;
        }
        this.cookiePolicy = cookiePolicy;
    }

    @Override
    public Map<String, List<String>> get(URI uri,
                                         Map<String, List<String>> requestHeaders) {
        // requestHeaders is only checked for null and never read, so the result depends on the URI
        // alone.
        if (uri == null || requestHeaders == null) {
            throw new IllegalArgumentException();
        }
        List<HttpCookie> cookies = new ArrayList<HttpCookie>();
        for (HttpCookie cookie : store.get(uri)) {
            // Cookies from the store are filtered again on path, secure flag and port, so a stored
            // cookie is not always sent.
            if (Cookie.pathMatches(cookie, uri) && Cookie.secureMatches(cookie, uri)
                    && Cookie.portMatches(cookie, uri)) {
                cookies.add(cookie);
            }
        }

        return buildCookieHeader(cookies);
    }

    private static Map<String, List<String>> buildCookieHeader(
            List<HttpCookie> cookies) {
        // With no cookies the result is an empty map, so no Cookie header is added.
        if (cookies.isEmpty()) {
            return Collections.emptyMap();
        }
        StringBuilder sb = new StringBuilder();

        // the min version is used to represent the version of the result
        // header.
        int v = 1;
        // v starts at 1 and drops to the lowest version, so the $Version prefix is written only
        // when no cookie has version 0. For example, versions 1 and 0 give v = 0 and no prefix.
        for (HttpCookie cookie : cookies) {
            v = Math.min(v, cookie.getVersion());
        }

        if (v == 1) {
            sb.append("$Version=\"1\"; ");
        }
        // Each cookie is rendered by HttpCookie.toString and the results are joined with "; ", so
        // two version-0 cookies give a=1; b=2.
        sb.append(cookies.get(0).toString());
        for (int i = 1; i < cookies.size(); i++) {
            sb.append("; ");
            HttpCookie cookie = cookies.get(i);
            sb.append(cookie.toString());
        }
        return Collections.singletonMap("Cookie",
                Collections.singletonList(sb.toString()));
    }

    @Override
    public void put(URI uri, Map<String, List<String>> responseHeaders) {
        if (uri == null || responseHeaders == null) {
            throw new IllegalArgumentException();
        }

        // Only Set-cookie and Set-cookie2 headers are read, and parseSetCookies skips values that
        // fail to parse.
        List<HttpCookie> cookies = parseSetCookies(responseHeaders);
        storeCookies(uri, cookies);
    }

    /*
     * 直接解析 set-cookie 的值
     */
    public void storeHeaderValues(URI uri, List<String> headerValues) {
        if (uri == null || headerValues == null) {
            throw new IllegalArgumentException();
        }
        List<HttpCookie> list = new ArrayList<HttpCookie>();
        for (String headerValue : headerValues) {
            // Empty values are skipped. A value that Cookie.parse rejects with
            // IllegalArgumentException is dropped without affecting the other values.
            if (StringUtils.isEmpty(headerValue)) {
                continue;
            }
            try {
                list.addAll(Cookie.parse(headerValue));
            } catch (IllegalArgumentException e) {
            }

        }
        storeCookies(uri, list);

    }

    private void storeCookies(URI uri, List<HttpCookie> cookies) {
        if(ListUtils.isEmpty(cookies)) {
            return;
        }
        for (HttpCookie cookie : cookies) {
            // Missing attributes are filled from the request URI before the policy runs. For a
            // request path of /a/b/page, the default path is /a/b/.
            if (TextUtils.isEmpty(cookie.getDomain())) {
                // Default domain is set to the request host
                cookie.setDomain(uri.getHost());
            }
            if (TextUtils.isEmpty(cookie.getPath())) {
                // Default path is set to the request path
                cookie.setPath(getDefaultPath(uri.getPath()));
            }

            // An empty port list becomes the resolved request port. A non-empty list that leaves
            // out the request port drops the cookie. A null list is left unchanged.
            if ("".equals(cookie.getPortlist())) {
                // if the port is empty, set it to the request port
                cookie.setPortlist(Integer.toString(StoredCookie.resolvePort(
                        uri.getScheme(), uri.getPort())));
            } else if (cookie.getPortlist() != null && !Cookie.portMatches(cookie, uri)) {
                continue;
            }
            // The policy is checked last, after the cookie has already been changed above, and
            // only accepted cookies reach the store.
            if (cookiePolicy.shouldAccept(uri, cookie)) {
                store.add(uri, cookie);
            }
        }
    }

    // store a single header value
    public void storeHeaderValue(URI uri, String setCookie) {
        if(uri == null || StringUtils.isEmpty(setCookie)) {
            return;
        }
        // If parsing throws, cookies stays null and is passed to storeCookies as null.
        List<HttpCookie> cookies = null;
        try {
            cookies = Cookie.parse(setCookie);
        } catch (IllegalArgumentException e) {
        }
        storeCookies(uri, cookies);
    }

    /**
     * Returns the path up to and including its last slash, so /a/b/c gives /a/b/. A null or empty
     * path gives /, and a path with no slash gives an empty string.
     */
    public static String getDefaultPath(String path) {
        if(TextUtils.isEmpty(path)) {
            return "/";
        }
        return path.substring(0, path.lastIndexOf('/') + 1);
    }

    private static List<HttpCookie> parseSetCookies(
            Map<String, List<String>> responseHeaders) {
        List<HttpCookie> cookies = new ArrayList<HttpCookie>();
        for (Map.Entry<String, List<String>> entry : responseHeaders.entrySet()) {
            String key = entry.getKey();
            // Header names are compared ignoring case, and a null key is skipped.
            if (key == null
                    || !(key.equalsIgnoreCase(SET_COOKIE) || key
                    .equalsIgnoreCase(SET_COOKIE2))) {
                continue;
            }
            for (String headerValue : entry.getValue()) {
                try {
                    for (HttpCookie cookie : Cookie.parse(headerValue)) {
                        cookies.add(cookie);
                    }
                } catch (IllegalArgumentException e) {
                    // Ignore invalid set-cookie headers.
                }
            }
        }
        return cookies;
    }

    /**
     * A null policy is ignored and the current one is kept.
     */
    public void setCookiePolicy(CookiePolicy cookiePolicy) {
        if (cookiePolicy != null) {
            this.cookiePolicy = cookiePolicy;
        }
    }
}
