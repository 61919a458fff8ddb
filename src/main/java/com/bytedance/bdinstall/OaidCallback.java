/*
 * Callback delivering an immutable OaidInfo value that pairs an id string with a maySupport flag.
 */
package com.bytedance.bdinstall;

public interface OaidCallback {
    void onOaidResult(OaidInfo info);

    final class OaidInfo {
        public final String id;
        public final boolean maySupport;

        public OaidInfo(String id, boolean maySupport) {
            this.id = id;
            this.maySupport = maySupport;
        }

        @Override
        public String toString() {
            // The id is wrapped in single quotes, so a null id prints as 'null'.
            return "Oaid{id='" + this.id + '\'' + ", maySupport=" + this.maySupport + '}';
        }
    }
}
