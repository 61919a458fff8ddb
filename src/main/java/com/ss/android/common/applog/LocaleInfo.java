/*
 * Holds a country, language and region triple, set once by the constructor and read back through
 * getters. No value is checked, so any of them may be null.
 */
package com.ss.android.common.applog;

public class LocaleInfo {
    public LocaleInfo(String country, String language, String region) {
        this.country = country;
        this.language = language;
        this.region = region;
    }

    private String country;
    private String language;
    private String region;

    public String getCountry() {
        return country;
    }

    public String getLanguage() {
        return language;
    }

    public String getRegion() {
        return region;
    }
}
