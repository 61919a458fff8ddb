/*
 * Applies cookie matching checks one at a time. Parsing and domain matching go straight to
 * java.net.HttpCookie. Path, secure and port checks are written out here, so a caller combines all
 * four to decide whether a cookie goes with a request.
 */
package com.bytedance.frameworks.baselib.network.http.impl;

import java.net.HttpCookie;
import java.net.URI;
import java.util.List;

/**
 * The matching rules of RFC 2965 that {@link HttpCookie} keeps to itself: whether a stored cookie
 * may be sent to a URI.
 */
final class Cookie {
    private Cookie() {
    }

    static List<HttpCookie> parse(String header) {
        return HttpCookie.parse(header);
    }

    static boolean domainMatches(String domainPattern, String host) {
        return HttpCookie.domainMatches(domainPattern, host);
    }

    /**
     * The cookie's path is a prefix of the URI's path, at a segment boundary.
     */
    static boolean pathMatches(HttpCookie cookie, URI uri) {
        // A URI with no path, or an empty one, counts as the root path "/".
        String uriPath = uri.getPath() == null || uri.getPath().isEmpty() ? "/" : uri.getPath();
        String cookiePath = cookie.getPath();
        // A cookie with no path, or an empty one, matches every URI path.
        if (cookiePath == null || cookiePath.isEmpty() || cookiePath.equals(uriPath)) {
            return true;
        }
        // This check ensures uriPath is longer than cookiePath before the charAt below, because
        // equal paths already returned.
        if (!uriPath.startsWith(cookiePath)) {
            return false;
        }
        // Needs a segment boundary. Cookie path "/foo" matches "/foo/bar" because char 4 is '/',
        // and rejects "/foobar" because char 4 is 'b'. A cookie path "/foo/" matches "/foo/bar"
        // through its trailing slash.
        return cookiePath.endsWith("/") || uriPath.charAt(cookiePath.length()) == '/';
    }

    /**
     * A secure cookie goes only over https.
     */
    static boolean secureMatches(HttpCookie cookie, URI uri) {
        // A URI with no scheme fails equalsIgnoreCase, so a secure cookie never matches it.
        return !cookie.getSecure() || "https".equalsIgnoreCase(uri.getScheme());
    }

    /**
     * Without a port list any port matches; otherwise the URI's port must be listed.
     */
    static boolean portMatches(HttpCookie cookie, URI uri) {
        String portList = cookie.getPortlist();
        if (portList == null) {
            return true;
        }
        int port = uri.getPort();
        if (port == -1) {
            port = "https".equalsIgnoreCase(uri.getScheme()) ? 443 : 80;
        }
        // Entries are trimmed, so the list "80, 8080" matches port 8080.
        for (String entry : portList.split(",")) {
            if (entry.trim().equals(Integer.toString(port))) {
                return true;
            }
        }
        return false;
    }
}
