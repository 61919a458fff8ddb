package ms.bd.transfer;

import com.bytedance.mobsec.matrix.MatrixDispatcher;
import com.volcengine.zeus.transform.ZeusTransformUtils;

/**
 * Utility for checking whether specific classes are available at runtime.
 */
public final class ClassAvailability {

    /**
     * Checks if all the given classes can be loaded.
     *
     * @param classNames All the classes to load.
     * @return {@code true} if all the given classes can be loaded, or {@code false} otherwise.
     */
    private static boolean allClassesLoadable(final String... classNames) {
        boolean allPresent = true;
        for (final String className : classNames) {
            boolean present = false;
            try {
                ZeusTransformUtils.forName(className, "com.bytedance.minigame.transfer.plugin");
                present = true;
            } catch (Throwable tr) {
            }
            allPresent &= present;
            if (!allPresent) {
                break;
            }
        }

        return allPresent;
    }

    public static boolean isPluginAvailable() {
        return allClassesLoadable((String) ZeusTransformUtils.preCheckCast(MatrixDispatcher.dispatch(16777217, 0, 0L, "",
                new byte[]{}), String.class, "com.bytedance.minigame.transfer.plugin"));
    }
}
