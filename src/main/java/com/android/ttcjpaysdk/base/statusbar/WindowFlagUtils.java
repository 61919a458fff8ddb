/*
 * Adds or removes bits in a decor view's system UI flags. Adding ORs them in and clearing ANDs
 * with their complement, so other bits stay: with current flags 6, adding 1 gives 7 and clearing 2
 * gives 4. The Activity overloads only pass on the activity's window.
 */
package com.android.ttcjpaysdk.base.statusbar;

import android.app.Activity;
import android.view.View;
import android.view.Window;

/**
 * Sets and clears system UI visibility flags on a window's decor view, keeping the other flags.
 */
class WindowFlagUtils {
    static void addSystemUiVisibility(Activity activity, int flags) {
        addSystemUiVisibility(activity.getWindow(), flags);
    }

    static void addSystemUiVisibility(Window window, int flags) {
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | flags);
    }

    static void clearSystemUiVisibility(Activity activity, int flags) {
        clearSystemUiVisibility(activity.getWindow(), flags);
    }

    static void clearSystemUiVisibility(Window window, int flags) {
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~flags);
    }
}
