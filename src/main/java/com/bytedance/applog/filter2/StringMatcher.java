package com.bytedance.applog.filter2;

/**
 * String matcher for filter
 *
 * */
public interface StringMatcher {

    /**
     * Returns true when textToMatch fits pattern; option's meaning depends on implementation.
     */
    boolean matches(final String textToMatch, final String pattern, final String option);
}
