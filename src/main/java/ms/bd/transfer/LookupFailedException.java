/*
 * Unchecked exception whose message names the missing item, then the searched types and the found
 * paths as Arrays.toString lists, such as "[a, b]".
 */
package ms.bd.transfer;

import java.util.Arrays;

public final class LookupFailedException extends RuntimeException {
    public LookupFailedException(String content, String[] types, String[] paths) {
        super("Could not find '" + content + "'. Looked for: " +
                (Arrays.toString(types)) +
                ", but only found: " +
                (Arrays.toString(paths)) + "."
        );
    }

}
