/*
 * Contract for a store that links cookies to URIs. add records a cookie under a URI, get returns
 * the cookies for a URI, remove drops one, and the other methods list the contents or test whether
 * any exist.
 */
package com.bytedance.frameworks.baselib.network.http.impl;

import java.net.HttpCookie;
import java.net.URI;
import java.util.List;

public interface CookieStore {

    /**
     * 根据URI 获取cookie
     */
    List<HttpCookie> get(URI uri);

    /**
     * 获取所有的cookie
     */
    List<HttpCookie> getCookies();

    /**
     * 获取所有的URI
     */
    List<URI> getURIs();

    /**
     * 移除某一个URI的cookie
     */
    boolean remove(URI uri, HttpCookie cookie);

    /**
     * 是不是有cookie
     */
    boolean isEmpty();

    /**
     * 设置cookie
     */
    void add(URI uri, HttpCookie cookie);
}
