/*
 * Gathers absolute file paths whose names end in a given suffix, after making sure the suffix
 * starts with a prefix string that MatrixDispatcher.dispatch returns. When source is nonzero, each
 * matching top-level asset is copied into a new temp file, and that temp path is kept only if at
 * least one byte was written. Matching regular files in a subdirectory of the app's internal files
 * directory are then added. The returned array lists asset copies first and internal files after
 * them, and every call makes fresh copies.
 */
package ms.bd.transfer;

import android.content.Context;
import android.content.res.AssetManager;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Copies matching assets to temp files and lists files matching a suffix.
 */
final class AssetFileLister extends HandlerRegistry.MessageHandler {

    @Override
    public final Object handleFallback(int source, long sessionId, String suffix, Object args) throws IOException {
        // Any nonzero source, such as 1, turns on the asset copy pass; 0 scans only the internal
        // directory.
        boolean assetMode = source != 0;
        // Asset and file lookups go through the context from AppContextHolder, wrapped by
        // ZeusTransformUtils.wrapperContext for the plugin.
        Context context = (Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(AppContextHolder.getInstance().getContext(),
                "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin");
        ArrayList<String> resultList = new ArrayList<>();

        // Add the expected prefix when the suffix lacks it
        if (!suffix.startsWith((String) ZeusTransformUtils.preCheckCast(com.bytedance.mobsec.matrix.MatrixDispatcher.dispatch(16777217,
                0, 0L, "", new byte[]{}), String.class, "com.bytedance.minigame.transfer.plugin"))) {
            // The suffix is adjusted once, before both scans, so assets and internal files are
            // matched against the same prefixed value.
            suffix = (String) ZeusTransformUtils.preCheckCast(com.bytedance.mobsec.matrix.MatrixDispatcher.dispatch(16777217, 0, 0L,
                    "", new byte[]{}), String.class, "com.bytedance.minigame.transfer.plugin") + suffix;
        }

        // Scan asset directory if in asset mode
        if (assetMode) {
            AssetManager assetManager = context.getAssets();
            // list("") returns only the entries at the asset root, so nested asset folders are not
            // searched; an IOException here is outside the try and leaves the method.
            String[] assetFiles = assetManager.list("");

            for (int i = 0; i < assetFiles.length; i++) {
                if (assetFiles[i].endsWith(suffix)) {
                    String assetName = assetFiles[i];
                    // Each matching asset gets its own uniquely named temp file with an empty
                    // suffix; a failure to create it propagates, because this is outside the try.
                    String targetPath = File.createTempFile((String) ZeusTransformUtils.preCheckCast(com.bytedance.mobsec.matrix.MatrixDispatcher.dispatch(16777217,
                            0, 0L, "", new byte[]{}), String.class,
                            "com.bytedance.minigame.transfer.plugin"), "").getAbsolutePath();
                    InputStream is = null;
                    OutputStream os = null;

                    try {
                        is = assetManager.open(assetName);
                        os = new FileOutputStream(targetPath);
                        byte[] buffer = new byte[256];
                        long bytesWritten = 0;
                        int bytesRead;
                        // Copies in 256-byte chunks; read returns -1 at end of stream, which ends
                        // the loop.
                        while ((bytesRead = is.read(buffer)) > 0) {
                            os.write(buffer, 0, bytesRead);
                            bytesWritten += bytesRead;
                        }
                        os.flush();
                        // An empty asset leaves its temp file on disk, but its path is not
                        // returned.
                        if (bytesWritten > 0) {
                            resultList.add(targetPath);
                        }
                    } catch (IOException writeError) {
                        // A read or write error affects only this asset: the count check is
                        // skipped, so its path is not added, and the loop moves on to the next
                        // asset.
                        writeError.printStackTrace();
                    } finally {
                        // Both streams are closed on every path, including when open failed and a
                        // stream is still null.
                        com.bytedance.geckox.utils.CloseableUtils.closeQuietly(is);
                        com.bytedance.geckox.utils.CloseableUtils.closeQuietly(os);
                    }
                }
            }
        }

        // Scan a subdirectory of the internal files directory
        File filesDir = new File(context.getFilesDir(),
                (String) ZeusTransformUtils.preCheckCast(com.bytedance.mobsec.matrix.MatrixDispatcher.dispatch(16777217, 0, 0L,
                "", new byte[]{}), String.class,
                "com.bytedance.minigame.transfer.plugin"));
        // listFiles returns null when the directory is missing or is not a directory, which the
        // next check handles.
        File[] internalFiles = filesDir.listFiles();

        if (internalFiles != null) {
            for (int i = 0; i < internalFiles.length; i++) {
                // The isFile check keeps out subdirectories whose names happen to end with the
                // suffix.
                if (internalFiles[i].isFile() && internalFiles[i].getName().endsWith(suffix)) {
                    resultList.add(internalFiles[i].getAbsolutePath());
                }
            }
        }

        // With no matches this is an empty array, not null.
        return resultList.toArray(new String[0]);
    }
}
