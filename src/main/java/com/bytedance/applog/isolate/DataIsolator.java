package com.bytedance.applog.isolate;

import java.util.Map;

/**
 * Data isolator
 * */
public interface DataIsolator {
    /**
     * if data is isolated
     *
     * @param key condition data key
     * @param value condition data value
     * @return true if this event should be isolated
     * */
    boolean isIsolated(DataIsolateKey key, String value);

    /**
     * if data isolation is enabled
     *
     * @return true if enabled
     * */
    boolean isIsolationEnabled();

    /**
     * if the data isolation is active
     *
     * @return true if active
     * */
    boolean isIsolationActive();

    /**
     * data values which should be isolated
     *
     * @return isolate value map
     * */
    Map<String, String> getIsolateMap();
}
