/*
 * Copies an asset path into the file system recursively and binds numeric message types to handler
 * objects in HandlerRegistry. copyAssetDir lists the source path: a path with no entries is copied
 * as a single file, and each listed entry is recursed into with paths built from a separator
 * string returned by dispatch. registerHandlers binds seven single-purpose handlers to types
 * 65537–65543. It then shares one requester, chosen by ClassAvailability.isPluginAvailable, across
 * three types, and shares one DefaultReader across two types and the AppEventHandler instance
 * slot.
 */
package ms.bd.transfer;

import android.content.Context;

import com.bytedance.sdk.open.aweme.utils.IOUtils;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public final class AssetBootstrap {
  /**
   * Returns true only if every nested copy succeeds, because each child's result is ANDed in and
   * any Exception at this level sets false. For example, with a directory of two files where
   * opening the second throws, that child returns false and the parent's result becomes true &
   * false = false.
   */
  static boolean copyAssetDir(Context context, String source, String target) {
    context =
        (Context)
            ZeusTransformUtils.wrapperContextForParams(
                context, Context.class, "com.bytedance.minigame.transfer.plugin");
    boolean result;
    try {
      result = true;
      String[] entries =
          context.getAssets().list(source);
      // A file lists empty and is copied; an empty directory fails to open and fails.
      if (entries.length <= 0) {
        try (InputStream in = context.getAssets().open(source);
            OutputStream out = new FileOutputStream(target)) {
          IOUtils.copyStream(in, out);
        }
      }
      // This also runs for a single file. There the target already exists as a file, so mkdirs
      // creates nothing and the loop below has no entries.
      new File(target).mkdirs();
      // Each child path is the parent path plus the dispatch separator string plus the entry name,
      // built the same way on the asset side and the target side.
      for (String entry : entries) {
        result &= copyAssetDir(
            context,
            source
                + (String)
                    ZeusTransformUtils.preCheckCast(com.bytedance.mobsec.matrix.MatrixDispatcher.dispatch(16777217, 0, 0L, "", new byte[] {}), String.class, "com.bytedance.minigame.transfer.plugin")
                + entry,
            target
                + (String)
                    ZeusTransformUtils.preCheckCast(com.bytedance.mobsec.matrix.MatrixDispatcher.dispatch(16777217, 0, 0L, "", new byte[] {}), String.class, "com.bytedance.minigame.transfer.plugin")
                + entry);
      }
    } catch (Exception exception) {
      String message =
          (String)
              ZeusTransformUtils.preCheckCast(com.bytedance.mobsec.matrix.MatrixDispatcher.dispatch(16777217, 0, 0L, "", new byte[] {}), String.class, "com.bytedance.minigame.transfer.plugin");
      result = false;
    }
    return result;
  }

  public static void registerHandlers() {
    HandlerRegistry.register(65537, new AppVersionProvider());
    HandlerRegistry.register(65538, new PackageNameProvider());
    HandlerRegistry.register(65539, new ExtraHandlerOne());
    HandlerRegistry.register(65540, new ExtraHandlerTwo());
    HandlerRegistry.register(65541, new AssetFileLister());
    HandlerRegistry.register(65542, new ChannelNameProvider());
    HandlerRegistry.register(65543, new ReflectStringCall());
    // The choice is made once per call, and the single instance then serves all three 1966xx
    // types.
    PayloadHandler requester;
    if (ClassAvailability.isPluginAvailable()) {
      requester = new RetrofitRequester();
    } else {
      requester = new HttpClient();
    }
    HandlerRegistry.register(196609, requester);
    HandlerRegistry.register(196610, requester);
    HandlerRegistry.register(196611, requester);
    // One object backs both the global AppEventHandler and types 131073 and 131074, so all three
    // routes reach the same reader.
    DefaultReader defaultReader = new DefaultReader();
    AppEventHandler.setInstance(defaultReader);
    HandlerRegistry.register(131073, defaultReader);
    HandlerRegistry.register(131074, defaultReader);
  }

  /**
   * Package-level entry point that wraps the context again and delegates to copyAssetDir with
   * unchanged paths.
   */
  static boolean access$2000(Context context, String source, String target) {
    return copyAssetDir(
        (Context)
            ZeusTransformUtils.wrapperContextForParams(
                context, Context.class, "com.bytedance.minigame.transfer.plugin"),
        source,
        target);
  }
}
