/*
 * Holds a monitoring on/off flag that is built through the nested builder, which collects a flag,
 * a count and a map and passes itself to the private constructor. Once built, only the flag can be
 * read back, and it can still be changed through setEnabled.
 */
package com.bytedance.applog.monitor.v3;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.Map;

public class MonitorConfig2 {
    private boolean enabled = false;

    private int maxCount = 0;

    private Map<String, Integer> counters;


    /**
     * Configs can only be created through MonitorConfigBuilder.build(). The flag goes through
     * setEnabled, while the count and the map reference are copied straight from the builder's
     * fields.
     */
    private MonitorConfig2(MonitorConfigBuilder builder) {
        setEnabled(builder.enabled);
        this.maxCount = builder.maxCount;
        this.counters = builder.counters;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public static final class MonitorConfigBuilder {

        private boolean enabled;
        private int maxCount;
        private Map<String, Integer> counters;


        /**
         * Each setter returns this builder so calls can be chained. Any field left unset reaches
         * the constructor as false, 0 or null.
         */
        public MonitorConfigBuilder setEnabled2(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public MonitorConfigBuilder setMaxCount(int maxCount) {
            this.maxCount = maxCount;
            return this;
        }

        public MonitorConfigBuilder setCounters(Map<String, Integer> counters) {
            this.counters = (Map<String, Integer>)ZeusTransformUtils.wrapperContextForParams(counters, Map.class, "com.bytedance.minigame.transfer.plugin");
            return this;
        }


        /**
         * Each call creates a new config. Later setter calls on the builder don't change configs
         * already built, but a built config and the builder still share whatever map object was
         * stored.
         */
        public MonitorConfig2 build() {
            return new MonitorConfig2(this);
        }
    }
}
