/*
 * Loads the native library once. The flag is set only after a successful load, so a failed load is
 * retried on the next call.
 */
package nativeloader;

public class NativeLoader {
    private static boolean initialized;

    public static void loadNativeLibrary() {
        if (initialized) {
            return;
        }
        try {
            System.loadLibrary("zkfv_tj");
            initialized = true;
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    public static void initialize(String[] libArr) {
        return;
    }
}
