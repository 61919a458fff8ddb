/*
 * Stand-in for the device security SDK's entry (cSG = getInstance, cSH = the current session).
 * The SDK is absent here: there is no session, so cSH returns null.
 */
package face.security.device.api;

public final class FaceSecDevice {
    private static final FaceSecDevice INSTANCE = new FaceSecDevice();

    private FaceSecDevice() {
    }

    public static FaceSecDevice cSG() {
        return INSTANCE;
    }

    public FaceSecSession cSH() {
        return null;
    }
}
