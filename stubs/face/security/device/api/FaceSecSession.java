/*
 * Stand-in for the device security SDK's session: its result code and session token (iBO).
 */
package face.security.device.api;

public class FaceSecSession {
    public int code;
    public String iBO;
}
