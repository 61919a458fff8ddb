/*
 * Measures the default display and returns the size as "width*height", for example "1080*2340".
 */
package ms.bd.transfer;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.volcengine.zeus.transform.ZeusTransformUtils;

public final class ScreenUtils {

  /**
   * The static fields keep the last measured size, so a failed lookup returns the previous values,
   * or 0*0 if none was ever measured.
   */
  public static int screenWidth;

  public static int screenHeight;

  public static String getScreenSize(Context context) {
    context = (Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
    try {
      WindowManager manager = (WindowManager)ZeusTransformUtils.preCheckCast(context.getSystemService(Context.WINDOW_SERVICE), WindowManager.class, "com.bytedance.minigame.transfer.plugin");
      Display display = manager.getDefaultDisplay();
      Point outPoint = new Point();
      // API 17 and up use getRealSize, the full display without subtracting system decorations; 13
      // to 16 use getSize; below 13 the older getWidth and getHeight.
      if (Build.VERSION.SDK_INT >= 17) {
        display.getRealSize(outPoint);
        screenWidth = outPoint.x;
        screenHeight = outPoint.y;
      } else if (Build.VERSION.SDK_INT < 13) {
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
      } else {
        display.getSize(outPoint);
        screenWidth = outPoint.x;
        screenHeight = outPoint.y;
      }
    } catch (Throwable ignored) {}
    return screenWidth + "*" + screenHeight;
  }
}
