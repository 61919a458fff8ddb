/*
 * Supplies a token string on demand through its single getToken method.
 */
package com.ss.android.common.applog;

/**
 * @ClassName: TokenProvider
 */
public interface TokenProvider {

    String getToken();
}
