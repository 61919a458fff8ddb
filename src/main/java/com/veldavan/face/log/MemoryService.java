/*
 * Records two memory events at level 2 through RecordService, with the used and maximum heap in
 * bytes.
 */
package com.veldavan.face.log;

/**
 * Notes the process's memory when a run starts and when it ends with an error, in the event log.
 */
public class MemoryService {
    private static final MemoryService instance = new MemoryService();

    public static MemoryService getInstance() {
        return instance;
    }

    public void init() {
        record("memoryInit", null);
    }

    public void trigger(String errCode) {
        record("memoryTrigger", errCode);
    }

    private void record(String name, String errCode) {
        Runtime runtime = Runtime.getRuntime();
        // Used heap is total minus free, e.g. 64 MB total with 16 MB free gives 48 MB; a null
        // errCode is written as "null".
        RecordService.getInstance().recordEvent(2, name, "errCode", String.valueOf(errCode),
                "usedMemory", String.valueOf(runtime.totalMemory() - runtime.freeMemory()),
                "maxMemory", String.valueOf(runtime.maxMemory()));
    }
}
