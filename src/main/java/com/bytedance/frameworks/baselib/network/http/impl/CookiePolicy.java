/*
 * Decides for each request URI whether a received cookie may be stored. Three shared policies
 * accept every cookie, reject every cookie, or accept only cookies whose domain matches the
 * request host.
 */
package com.bytedance.frameworks.baselib.network.http.impl;

import java.net.HttpCookie;
import java.net.URI;

public interface CookiePolicy {

    public static CookiePolicy ACCEPT_ALL = new CookiePolicy() {
        @Override
        public boolean shouldAccept(URI uri, HttpCookie cookie) {
            return true;
        }
    };

    public static CookiePolicy REJECT_ALL = new CookiePolicy() {
        @Override
        public boolean shouldAccept(URI uri, HttpCookie cookie) {
            return false;
        }
    };

    public static CookiePolicy ACCEPT_SAME_DOMAIN = new CookiePolicy() {
        @Override
        public boolean shouldAccept(URI uri, HttpCookie cookie) {
            // This needs the cookie domain to be set. HttpCookieManager fills a missing domain
            // with the request host before it asks the policy.
            return Cookie.domainMatches(cookie.getDomain(), uri.getHost()); // we
            // now don't care about the ports.
        }
    };

    boolean shouldAccept(URI uri, HttpCookie cookie);
}
