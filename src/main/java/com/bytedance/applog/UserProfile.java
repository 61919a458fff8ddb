package com.bytedance.applog;

/**
 * A user profile an app hands to its app log; held as given.
 */
public interface UserProfile {
}
