/*
 * Copies one asset, whose name is a string from dispatch, into the app's files directory,
 * replacing any earlier copy, and reports the outcome as a status code. The target path is the
 * files directory plus a dispatch separator string plus the asset name. The whole asset is
 * buffered in memory before the file is written in one call.
 */
package ms.bd.transfer;

import android.content.Context;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public final class LibraryAssetCopier {
  /**
   * Resolved once when the class loads and used as both the asset name and the file name.
   */
  private static final String assetName =
      (String)
          ZeusTransformUtils.preCheckCast(
              com.bytedance.mobsec.matrix.MatrixDispatcher.dispatch(16777217, 0, 0L, "", new byte[] {}),
              String.class,
              "com.bytedance.minigame.transfer.plugin");

  /**
   * Copies the asset into the files directory. Returns 0 on success, 3 when the asset is empty,
   * 2 when an earlier copy was deleted but the new one is missing or failed, 255 otherwise.
   */
  public static int copyLibraryAsset(Context context) {
    context =
        (Context)
            ZeusTransformUtils.wrapperContextForParams(
                context, Context.class, "com.bytedance.minigame.transfer.plugin");
    // Starts at 3, so an empty asset returns 3 even though an empty file is still written.
    int result = 3;
    // Stays 255 unless an existing file is found, which switches it to 2. For example, with no
    // prior file an exception returns 255, while a deleted prior file followed by an exception
    // returns 2.
    int failureCode = 255;
    ByteArrayOutputStream byteArrayOutputStream = null;
    InputStream inputStream = null;
    try {
      String filesDir = context.getFilesDir().getAbsolutePath();
      String pathPart =
          (String)
              ZeusTransformUtils.preCheckCast(
                  com.bytedance.mobsec.matrix.MatrixDispatcher.dispatch(16777217, 0, 0L, "", new byte[] {}),
                  String.class,
                  "com.bytedance.minigame.transfer.plugin");
      String name = assetName;
      String path = filesDir + pathPart + name;
      File file = new File(path);
      if (file.exists()) {
        failureCode = 2;
        file.delete();
      }
      // The asset is opened through ZeusTransformUtils.getResources rather than the context's own
      // assets.
      inputStream =
          ZeusTransformUtils.getResources(context, "com.bytedance.minigame.transfer.plugin")
              .getAssets()
              .open(name);
      byteArrayOutputStream = new ByteArrayOutputStream();
      byte[] buffer = new byte[4096];
      while (true) {
        int read = inputStream.read(buffer, 0, 4096);
        if (read == -1) {
          break;
        }
        byteArrayOutputStream.write(buffer, 0, read);
      }
      FileOutputStream fileOutputStream =
          new FileOutputStream(path);
      fileOutputStream.write(byteArrayOutputStream.toByteArray());
      fileOutputStream.close();
      // For example, a 10-byte asset whose file exists after writing returns 0, and if the file is
      // missing the current failureCode is returned.
      if (byteArrayOutputStream.size() > 0) {
        result = new File(path).exists() ? 0 : failureCode;
      }
      return result;
    } catch (Throwable throwable) {
      String message =
          (String)
              ZeusTransformUtils.preCheckCast(
                  com.bytedance.mobsec.matrix.MatrixDispatcher.dispatch(16777217, 0, 0L, "", new byte[] {}),
                  String.class,
                  "com.bytedance.minigame.transfer.plugin");
      return failureCode;
    } finally {
      if (inputStream != null)
        try {
          inputStream.close();
        } catch (Throwable throwable) {
        }
      if (byteArrayOutputStream != null)
        try {
          byteArrayOutputStream.close();
        } catch (Throwable throwable) {}
    }
  }
}
