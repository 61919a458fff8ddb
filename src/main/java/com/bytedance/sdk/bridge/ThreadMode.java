/*
 * Source-retained int constants for synchronous (0) and asynchronous (1) thread modes.
 */
package com.bytedance.sdk.bridge;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ThreadMode {
  int SYNC = 0;
  int ASYNC = 1;
}
