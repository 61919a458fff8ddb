/*
 * Marker interface that adds no members beyond those inherited from Interceptor.
 */
package com.bytedance.retrofit2.error;

import com.bytedance.retrofit2.intercept.Interceptor;

public interface ExtendedErrorHandler extends Interceptor {
}
