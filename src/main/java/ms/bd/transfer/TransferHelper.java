/*
 * start wraps the context and runs a new TransferTask, built from a fresh TransferSource and
 * LibExtractor, with that context and file name; two nested interfaces describe library-loading
 * and library-extraction hooks.
 */
package ms.bd.transfer;

import android.content.Context;

import com.volcengine.zeus.transform.ZeusTransformUtils;

public final class TransferHelper {

  public static void start(Context context, String filename) {
    context = (Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");

    new TransferTask(new TransferSource(),new LibExtractor())
        .run(context,filename);
  }

  public interface Listener {
    void loadLibrary(String libraryName);

    void loadPath(String libraryPath);
  }
  public interface Callback {
    void extractLibrary(Context context, String[] abis, String libName, java.io.File destination, TransferTask logger);
  }
}
