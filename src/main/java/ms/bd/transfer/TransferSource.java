/*
 * The default loader: a library name is looked up on the system library path, while a full path is
 * loaded directly from that file.
 */
package ms.bd.transfer;

/**
 * Loads a native library through the system loader.
 */
final class TransferSource implements TransferHelper.Listener {
    @Override
    public void loadLibrary(String libraryName) {
        System.loadLibrary(libraryName);
    }

    @Override
    public void loadPath(String libraryPath) {
        System.load(libraryPath);
    }
}
