/*
 * A named base URL, exposed as a name and a URL string.
 */
package com.bytedance.retrofit2;

public interface Endpoint {
    String getName();

    String getUrl();
}
