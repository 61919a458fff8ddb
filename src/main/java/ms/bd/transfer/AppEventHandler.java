/*
 * Records, for each bridged HTTP request, which URL it hit, when it started and ended, and whether
 * it failed, and lets the native side read the latest record. A TimingProbe is made per request.
 * markEnd stores the probe on whichever handler was registered through setInstance, and
 * handleFallback reads that stored probe back.
 */
package ms.bd.transfer;

/**
 * Keeps the timing of the bridge's last HTTP request and answers it to the native library
 * (131073, 131074) as {url, start, end, failed}; null before any request.
 */
public abstract class AppEventHandler extends HandlerRegistry.MessageHandler {
    private static volatile AppEventHandler instance;
    /**
     * This field is volatile, so a probe stored by the request's thread is visible to the thread
     * that calls handleFallback.
     */
    private volatile TimingProbe last;

    public static void setInstance(AppEventHandler handler) {
        instance = handler;
    }

    @Override
    public Object handleFallback(int what, long when, String kind, Object payload) {
        // The probe is read once into a local, so all four values come from the same probe even if
        // another request ends meanwhile.
        TimingProbe probe = last;
        return probe == null ? null : new Object[]{probe.url, probe.start, probe.end, probe.failed};
    }

    /** Times one request and hands it to the registered handler when it ends. */
    public static final class TimingProbe {
        String url;
        /**
         * start defaults to the moment the probe is created, so markStart is only needed to
         * restart the clock.
         */
        long start = System.currentTimeMillis();
        long end;
        boolean failed;

        public void markStart() {
            start = System.currentTimeMillis();
        }

        public void markEvent(String url) {
            this.url = url;
        }

        public void markEnd() {
            end = System.currentTimeMillis();
            AppEventHandler handler = instance;
            if (handler != null) {
                // A probe that ends while no handler is registered is dropped, and each new probe
                // replaces the one stored before it.
                handler.last = this;
            }
        }

        public void markError() {
            failed = true;
            markEnd();
        }
    }
}
