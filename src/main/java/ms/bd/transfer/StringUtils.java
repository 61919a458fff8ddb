/*
 * Normalizes a string for single-line output by trimming it and blanking quotes and line breaks.
 */
package ms.bd.transfer;

import com.volcengine.zeus.transform.ZeusTransformUtils;

public final class StringUtils {
    static {
        ZeusTransformUtils.preCheckCast(com.bytedance.mobsec.matrix.MatrixDispatcher.dispatch(16777217, 0, 0, "", new byte[0]), String.class, "com.bytedance.minigame.transfer.plugin");
    }

    public static String sanitize(String value) {
        if (value == null || value.length() <= 0) {
            return "";
        }
        // For example " a'b\n " trims to "a'b" and then becomes "a b"; inner quotes and breaks
        // turn into spaces, so the length after trimming is kept.
        return value.trim().replace('\'', ' ').replace('"', ' ').replace('\r', ' ').replace('\n', ' ');
    }
}
