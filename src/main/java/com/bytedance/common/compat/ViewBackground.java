/*
 * Sets a view's background drawable, using View.setBackground on API 16 and later and
 * setBackgroundDrawable before that. The impl is created lazily on the first call, not in a static
 * initializer.
 */
package com.bytedance.common.compat;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

public class ViewBackground {

    private static ViewBackgroundBaseImpl impl = null;

    public static void setViewBackground(View view, Drawable drawable) {
        // A null view is ignored, so callers need no check of their own.
        if (view == null) {
            return;
        }
        // Created without locking; concurrent first calls may each assign an impl, and both pick
        // the same class for the running SDK.
        if (impl == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                impl = new ViewBackgroundApi16Impl();
            } else {
                impl = new ViewBackgroundBaseImpl();
            }
        }
        impl.setViewBackground(view, drawable);
    }

    private static class ViewBackgroundBaseImpl {
        @SuppressWarnings("deprecation")
        public void setViewBackground(View view, Drawable drawable) {
            //noinspection deprecation
            view.setBackgroundDrawable(drawable);
        }
    }

    private static class ViewBackgroundApi16Impl extends ViewBackgroundBaseImpl {
        @Override
        public void setViewBackground(View view, Drawable drawable) {
            view.setBackground(drawable);
        }
    }
}
