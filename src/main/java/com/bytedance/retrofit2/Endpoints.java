/*
 * Static factory for immutable Endpoint values: ofUrl uses the name "default", while of takes both
 * a URL and a name.
 */
package com.bytedance.retrofit2;

public final class Endpoints {
    private static final String DEFAULT_NAME = "default";

    private Endpoints() {
    }

    private static class DefaultEndpoint implements Endpoint {
        private final String name;
        private final String url;

        /**
         * Takes the URL first and the name second, the order both factory methods pass them in.
         */
        DefaultEndpoint(String str, String str2) {
            this.url = str;
            this.name = str2;
        }

        @Override // com.bytedance.retrofit2.Endpoint
        public String getUrl() {
            return this.url;
        }

        @Override // com.bytedance.retrofit2.Endpoint
        public String getName() {
            return this.name;
        }
    }

    public static Endpoint ofUrl(String str) {
        return new DefaultEndpoint(str, DEFAULT_NAME);
    }

    public static Endpoint of(String str, String str2) {
        return new DefaultEndpoint(str, str2);
    }
}
