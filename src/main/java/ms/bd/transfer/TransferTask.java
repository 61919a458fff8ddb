/*
 * Runs a two-stage native-library load through a Listener that does the loading and a Callback
 * that extracts the file, so either part can be swapped.
 */
package ms.bd.transfer;

import android.content.Context;
import android.os.Build;

import java.io.File;

/**
 * Loads a native library: first from the system's library path, else copied out of the APK into
 * the app's own library folder and loaded from there. A library found in neither throws.
 */
public final class TransferTask {
    private final TransferHelper.Listener loader;
    private final TransferHelper.Callback installer;

    TransferTask(TransferHelper.Listener loader, TransferHelper.Callback installer) {
        this.loader = loader;
        this.installer = installer;
    }

    public void run(Context context, String libraryName) {
        try {
            // A load from the system path returns at once; only UnsatisfiedLinkError falls back to
            // extraction, and any other error propagates.
            loader.loadLibrary(libraryName);
            return;
        } catch (UnsatisfiedLinkError ignored) {
            // not on the library path: copy it out of the APK
        }
        // On Android, mapLibraryName turns "foo" into "libfoo.so", the file name used inside the
        // APK's library folders.
        String fileName = System.mapLibraryName(libraryName);
        // getDir creates the private folder if needed; Android names it with an "app_" prefix, so
        // here it is app_lib.
        File target = new File(context.getDir("lib", Context.MODE_PRIVATE), fileName);
        if (!target.exists()) {
            // An existing file is loaded without extracting again; the device's supported ABIs, in
            // order of preference, are handed to the installer.
            installer.extractLibrary(context, Build.SUPPORTED_ABIS, fileName, target, this);
        }
        // If extraction left no file at the target, this load throws UnsatisfiedLinkError to the
        // caller.
        loader.loadPath(target.getAbsolutePath());
    }
}
