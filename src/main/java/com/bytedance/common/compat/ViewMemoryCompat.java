/*
 * Sets view backgrounds and reads total device memory across API levels, picking the impl once at
 * class load. On API 16 and later setBackground is tried first, with setBackgroundDrawable as the
 * fallback on any Throwable, and total memory comes from MemoryInfo.totalMem. Earlier levels use
 * setBackgroundDrawable and report 0 memory.
 */
package com.bytedance.common.compat;

import android.app.ActivityManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

public class ViewMemoryCompat {

    private static ViewMemoryCompatBaseImpl impl = null;

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            impl = new ViewMemoryCompatApi16Impl();
        } else {
            impl = new ViewMemoryCompatBaseImpl();
        }
    }

    public static void setBackground(View view, Drawable drawable) {
        impl.setBackground(view, drawable);
    }

    public static long getTotalMemory(ActivityManager.MemoryInfo memoryInfo) {
        return impl.getTotalMemory(memoryInfo);
    }

    private static class ViewMemoryCompatApi16Impl extends ViewMemoryCompatBaseImpl {
        @Override
        public void setBackground(View view, Drawable drawable) {
            try {
                view.setBackground(drawable);
            } catch (Throwable e) {
                view.setBackgroundDrawable(drawable);
            }
        }

        @Override
        public long getTotalMemory(ActivityManager.MemoryInfo memoryInfo) {
            return memoryInfo.totalMem;
        }
    }

    private static class ViewMemoryCompatBaseImpl {
        @SuppressWarnings("deprecation")
        public void setBackground(View view, Drawable drawable) {
            view.setBackgroundDrawable(drawable);
        }

        public long getTotalMemory(ActivityManager.MemoryInfo memoryInfo) {
            // Callers get 0 here, because totalMem is read only on API 16 and later.
            return 0;
        }
    }
}
