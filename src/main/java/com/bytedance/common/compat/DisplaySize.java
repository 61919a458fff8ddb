/*
 * Fills a Point with a display's width and height, choosing once at class load between
 * Display.getSize on API 13 and later and the older getWidth and getHeight calls. Every public
 * method routes through the static impl field. The Context overload looks up the window service to
 * reach the default display, and getWidth reuses getSize and keeps only x.
 */
package com.bytedance.common.compat;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.volcengine.zeus.transform.ZeusTransformUtils;

public class DisplaySize {
    /**
     * Set once in the static initializer; the subclass overrides getSize, so callers never branch
     * on the SDK level themselves.
     */
    static DisplaySizeBaseImpl impl = null;
    
    static {
        if(Build.VERSION.SDK_INT >= 13) {
            impl = new DisplaySizeApi13Impl();
        } else {
            impl = new DisplaySizeBaseImpl();
        }
    }
    
    public static void getSize(Display display, Point outSize) {
        impl.getSize(display, outSize);
    }
    
    /**
     * A fresh Point is filled on each call, so the height is computed and then dropped.
     */
    public static int getWidth(Display display) {
        Point size = new Point();
        getSize(display, size);
        return size.x;
    }
    
    private static class DisplaySizeBaseImpl {
        public void getSize(Display display, Point outSize) {
            outSize.x = display.getWidth();
            outSize.y = display.getHeight();
        }
    }
    
    private static class DisplaySizeApi13Impl extends DisplaySizeBaseImpl {
        @Override
        public void getSize(Display display, Point outSize) {
            display.getSize(outSize);
        }
    }

    public static void getSize(Context context, Point outSize) {
        // The context goes through ZeusTransformUtils before getSystemService, and the service is
        // passed through preCheckCast before it is treated as a WindowManager.
        Context hostContextCheckCast = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        Object systemService = hostContextCheckCast.getSystemService("window");
        getSize(((WindowManager) ZeusTransformUtils.preCheckCast(systemService, WindowManager.class, "com.bytedance.minigame.transfer.plugin")).getDefaultDisplay(), outSize);
    }
}
