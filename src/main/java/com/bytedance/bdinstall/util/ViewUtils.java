/*
 * Static Android view helpers for text truncation, unit conversion, backgrounds that keep padding,
 * layout size and margin edits, visibility and text toggles, and position math between views.
 * Screen size and density are read once and then kept in static caches for the life of the
 * process. Contexts, Resources, Windows, casts and instanceof checks are routed through
 * ZeusTransformUtils calls that carry a fixed plugin name, rather than used directly. Two
 * sentinels mean "leave unchanged": SKIP_VALUE in the size and margin setters, and
 * Integer.MIN_VALUE in setLayoutSizeIfSpecified. Most helpers return silently on a null view.
 */
package com.bytedance.bdinstall.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.TextView;

import com.volcengine.zeus.transform.ZeusTransformUtils;

@Deprecated
public class ViewUtils {

    /**
     * Sentinel meaning "keep the current value" in setLayoutParamsSize and applyMargins. -3 stays
     * clear of MATCH_PARENT (-1) and WRAP_CONTENT (-2), so those can still be passed as sizes.
     */
    private static final int SKIP_VALUE = -3;
    /**
     * Appended after the kept prefix when truncateWithEllipsis has to shorten a title.
     */
    private static final char ELLIPSIS_CHAR = 8230;

    /**
     * Empty means not yet computed. getScreenSizeString fills it once and never clears it, so
     * later size changes are not reflected.
     */
    private static String screenSizeCache = "";
    /**
     * -1 means not yet read. It is filled on the first getDensityDpi call that has a non-null
     * context.
     */
    private static int densityDpiCache = -1;

    /**
     * Strictly greater than KITKAT, so it is false on API 19 itself.
     */
    public static final boolean isAboveKitKat =
            Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT;

    /**
     * A shared output holder for truncateWithEllipsis. Every caller that passes it overwrites the
     * previous result.
     */
    public static TruncatedText defaultTruncatedText = new TruncatedText();

    @Deprecated
    public static void truncateWithEllipsis(String title, int maxBoundInPx, Paint paint, int ellipsisWidth,
                         TruncatedText sharedTruncation) {
        // Returns the empty result when there is no room beyond the ellipsis or the title is
        // empty. In the empty case, length 0 tells the caller nothing is drawn.
        if (maxBoundInPx <= ellipsisWidth || TextUtils.isEmpty(title)) {
            sharedTruncation.text = "";
            sharedTruncation.length = 0;
            return;
        }
        // The measured width is rounded up so that a fractional width counts against the bound.
        int textWidth = ceilToInt(paint.measureText(title));
        if (textWidth <= maxBoundInPx) {
            sharedTruncation.text = title;
            sharedTruncation.length = textWidth;
            return;
        }
        StringBuilder titleBuilder = new StringBuilder();
        // Counts how many leading characters fit in the space left after reserving the ellipsis.
        // Example: a 100px bound with a 12px ellipsis gives 88px for the prefix.
        int textSize = paint.breakText(title, 0, title.length(), true, maxBoundInPx - ellipsisWidth,
                null);
        if (textSize < 1) {
            sharedTruncation.text = "";
            sharedTruncation.length = 0;
            return;
        }
        sharedTruncation.text = titleBuilder.append(title.substring(0, textSize))
                .append(ELLIPSIS_CHAR).toString();
        // In the truncated case the reported length is the full bound, not the measured width of
        // prefix plus ellipsis.
        sharedTruncation.length = maxBoundInPx;
    }

    @Deprecated
    public static float spToPx(Context context, float sp) {
        // The density comes from the wrapped context's DisplayMetrics, so the user's font scale is
        // included.
        return TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_SP,
                        sp,
                        ZeusTransformUtils.getResources((Context)ZeusTransformUtils.wrapperContextForParams(context,Context.class,"com.bytedance.minigame.transfer.plugin"),"com.bytedance.minigame.transfer.plugin").getDisplayMetrics());
    }

    @Deprecated
    public static float dpToPx(Context context, float dp) {
        float scale = ZeusTransformUtils.getResources((Context)ZeusTransformUtils.wrapperContextForParams(context,Context.class,"com.bytedance.minigame.transfer.plugin"),"com.bytedance.minigame.transfer.plugin").getDisplayMetrics().density;
        // Adds 0.5 but returns a float, so the value is rounded only when the caller casts it.
        // Example: dp 10 at density 2.75 gives 28.0.
        return (dp * scale + 0.5f);
    }

    @Deprecated
    public static int pxToDp(Context context, float px) {
        final float scale = ZeusTransformUtils.getResources((Context)ZeusTransformUtils.wrapperContextForParams(context,Context.class,"com.bytedance.minigame.transfer.plugin"),"com.bytedance.minigame.transfer.plugin").getDisplayMetrics().density;
        // Rounds to the nearest dp. Example: px 100 at density 2.75 gives 36.36 + 0.5, which
        // becomes 36.
        return (int) (px / scale + 0.5f);
    }

    @Deprecated
    public static void expandTouchArea(final View view, final int left, final int top,
                                       final int right, final int bottom) {
        // Posted so that getHitRect reads the bounds after the view has been laid out.
        view.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                view.getHitRect(bounds);
                // The offsets are added as given. Negative left/top and positive right/bottom
                // enlarge the area, and the opposite signs shrink it.
                bounds.top += top;
                bounds.bottom += bottom;
                bounds.left += left;
                bounds.right += right;
                TouchDelegate touchDelegate = new TouchDelegate(bounds, view);
                // The delegate goes on the direct parent only. A view holds one TouchDelegate, so
                // any delegate already set on that parent, or set for a sibling, is replaced.
                if (ZeusTransformUtils.instanceOf(view.getParent(), View.class)) {
                    ((View) ZeusTransformUtils.preCheckCast(view.getParent(),View.class,"com.bytedance.minigame.transfer.plugin"))
                            .setTouchDelegate(touchDelegate);
                }
            }
        });
    }

    @Deprecated
    public static void setBackgroundResourceKeepPadding(View view, int resId) {
        if(view == null){
            return;
        }

        // Padding is captured first because setting a background, for example a nine-patch with
        // its own padding, can overwrite the view's padding.
        int paddingLeft = view.getPaddingLeft();
        int paddingRight = view.getPaddingRight();
        int paddingTop = view.getPaddingTop();
        int paddingBottom = view.getPaddingBottom();

        view.setBackgroundResource(resId);
        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    @Deprecated
    public static void setBackgroundColorKeepPadding(View view, Resources resources, int resId) {
        if(view == null){
            return;
        }

        int paddingLeft = view.getPaddingLeft();
        int paddingRight = view.getPaddingRight();
        int paddingTop = view.getPaddingTop();
        int paddingBottom = view.getPaddingBottom();

        // resId names a color resource. It is resolved through the given Resources, not through
        // the view's context.
        view.setBackgroundColor(resources.getColor(resId));
        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    public static void setBackgroundDrawableKeepPadding(View view, Drawable drawable) {
        if(view == null){
            return;
        }
        int paddingLeft = view.getPaddingLeft();
        int paddingRight = view.getPaddingRight();
        int paddingTop = view.getPaddingTop();
        int paddingBottom = view.getPaddingBottom();

        // Same save-and-restore order as the other background setters. A null drawable clears the
        // background.
        view.setBackgroundDrawable(drawable);
        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    @Deprecated
    public static String formatWanCount(int count) {
        // Only counts strictly above 10000 are shortened, so 10000 itself prints as "10000".
        if (count > 10000) {
            String format = String.format("%.1f", count * 1.0 / 10000);
            // A trailing zero drops both the zero and the separator. Example: 20000 formats as
            // "2.0" and becomes "2" plus the suffix, while 12345 gives "1.2" plus the suffix.
            if ('0' == format.charAt(format.length() - 1)) {
                return format.substring(0, format.length() - 2) + "万";
            }
            return format + "万";
        }
        return String.valueOf(count);
    }

    /**
     * A mutable result pair filled by truncateWithEllipsis: the text to draw and its width in
     * pixels.
     */
    public static class TruncatedText {
        public String text;
        public int length;
    }

    @Deprecated
    public static int withAlpha(int colorValue, int alpha) {
        // alpha is clamped to 0..255 so it cannot spill past the top byte.
        if (alpha > 255) {
            alpha = 255;
        } else if (alpha < 0) {
            alpha = 0;
        }
        // Multiplying by 0x1000000 sets the same bits as a 24-bit left shift; for alpha of 128 and
        // above the int wraps negative with the right pattern. Example: 0xFF336699 with alpha 128
        // gives 0x80336699.
        return (colorValue & 0x00FFFFFF) | (alpha * 0x1000000);
    }

    /**
     * Returns 0 when there is no context or no metrics. getScreenSizeString treats 0 as "do not
     * cache".
     */
    private static int getScreenWidth(Context context) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context,Context.class,"com.bytedance.minigame.transfer.plugin");
        if (context == null) {
            return 0;
        }

        Resources resources = ZeusTransformUtils.getResources(context,"com.bytedance.minigame.transfer.plugin");

        DisplayMetrics dm = resources.getDisplayMetrics();
        if (dm != null) {
            return dm.widthPixels;
        } else {
            return 0;
        }
    }

    private static int getScreenHeight(Context context) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context,Context.class,"com.bytedance.minigame.transfer.plugin");
        if (context == null) {
            return 0;
        }
        Resources resources = ZeusTransformUtils.getResources(context,"com.bytedance.minigame.transfer.plugin");

        DisplayMetrics dm = resources.getDisplayMetrics();
        if (dm != null) {
            return dm.heightPixels;
        } else {
            return 0;
        }
    }

    /**
     * The result has the form width*height in pixels, for example "1080*2340". If either side
     * reads as 0, nothing is cached and the next call tries again.
     */
    public static String getScreenSizeString(Context context) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context,Context.class,"com.bytedance.minigame.transfer.plugin");
        if (TextUtils.isEmpty(screenSizeCache) && context != null) {
            int width = getScreenWidth(context);
            int height = getScreenHeight(context);
            if (width > 0 && height > 0) {
                screenSizeCache = width + "*" + height;
            }
        }
        return screenSizeCache;
    }

    public static int getDensityDpi(Context context) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        if (densityDpiCache == -1 && context != null) {
            // Reads the metrics from the application context rather than the given one, so the
            // value does not depend on an Activity's overrides.
            DisplayMetrics dm = ZeusTransformUtils.getResources((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(
                    context.getApplicationContext(),"com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin"), "com.bytedance.minigame.transfer.plugin").getDisplayMetrics();
            densityDpiCache = dm.densityDpi;
        }
        return densityDpiCache;
    }

    @Deprecated
    public static int getNavigationOffset(Context context) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context,Context.class,"com.bytedance.minigame.transfer.plugin");
        // Integer math on the screen width, plus 20dp. Example: 1080px wide at density 3 gives
        // 1080*1375/10000 = 148, plus 60, so 208.
        int navigationOffset = ZeusTransformUtils.getResources(context,"com.bytedance.minigame.transfer.plugin").getDisplayMetrics().widthPixels * 1375 / 10000;
        int addPx = (int) ViewUtils.dpToPx(context, 20f);
        return navigationOffset + addPx;
    }

    @Deprecated
    public static final int getStatusBarHeight(Context context) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context,Context.class,"com.bytedance.minigame.transfer.plugin");
        if(context == null){
            return 0;
        }

        int statusBarHeight = 0;
        Resources resources = ZeusTransformUtils.getResources(context,"com.bytedance.minigame.transfer.plugin");
        // Looks up the platform dimension by name. A result of 0 means it was not found, and the
        // method then returns 0.
        int resourceId = ZeusTransformUtils.getIdentifier(resources, "status_bar_height", "dimen", "android","com.bytedance.minigame.transfer.plugin");
        if (resourceId > 0) {
            statusBarHeight = ZeusTransformUtils.getResources(context,"com.bytedance.minigame.transfer.plugin").getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    @Deprecated
    public static final void setVisibilitySafe(View view, int visibility) {
        // The change is skipped when the view already has that visibility, and any value other
        // than VISIBLE, INVISIBLE or GONE is ignored.
        if (view != null && view.getVisibility() != visibility && isValidVisibility(visibility)) {
            view.setVisibility(visibility);
        }
    }

    @Deprecated
    public static final boolean isViewVisible(View view) {
        if (view == null) {
            return false;
        }
        return view.getVisibility() == View.VISIBLE;
    }

    @Deprecated
    private static boolean isValidVisibility(int visibility) {
        return (visibility == View.VISIBLE) || (visibility == View.GONE)
                || (visibility == View.INVISIBLE);
    }

    @Deprecated
    public static void getRelativeLocation(View parent, View child, int[] locOut, boolean center) {
        if (parent == null || child == null || locOut == null || locOut.length < 2) {
            return;
        }

        // locOut serves as scratch space for both window lookups before it receives the final
        // offset, so any earlier contents are lost.
        parent.getLocationInWindow(locOut);
        int x1 = locOut[0], y1 = locOut[1];
        child.getLocationInWindow(locOut);
        int x2 = locOut[0], y2 = locOut[1];

        int x = x2 - x1;
        int y = y2 - y1;

        // When center is true the offset points to the child's middle, using integer halves of its
        // current width and height.
        if (center) {
            int w = child.getWidth(), h = child.getHeight();
            x += w / 2;
            y += h / 2;
        }

        locOut[0] = x;
        locOut[1] = y;
    }

    @Deprecated
    public static void setLayoutParamsSize(View view, int newWidth, int newHeight) {
        if(view == null){
            return;
        }

        ViewGroup.LayoutParams params = view.getLayoutParams();
        // The comparison uses the raw arguments, so passing SKIP_VALUE still counts as a
        // difference. setLayoutParams then runs with only the non-skipped sides changed.
        if (params != null && (params.width != newWidth || params.height != newHeight)) {
            if (newWidth != SKIP_VALUE) {
                params.width = newWidth;
            }
            if (newHeight != SKIP_VALUE) {
                params.height = newHeight;
            }
            view.setLayoutParams(params);
        }
    }

    /**
     * 设置view的margin值，仅限于view的布局参数指定为MarginLayoutParams或其子类时
     */
    @Deprecated
    public static void setMargins(View view, int left, int top, int right, int bottom) {
        if(view == null){
            return;
        }

        ViewGroup.LayoutParams params = view.getLayoutParams();
        if(params == null){
            return;
        }
        // Layout params that are not MarginLayoutParams are left alone without any signal to the
        // caller.
        if (ZeusTransformUtils.instanceOf(params,ViewGroup.MarginLayoutParams.class)) {
            applyMargins(view, (ViewGroup.MarginLayoutParams) (ZeusTransformUtils.preCheckCast(params,ViewGroup.MarginLayoutParams.class,"com.bytedance.minigame.transfer.plugin")),
                    left, top,
                    right,
                    bottom);
        }
    }

    private static void applyMargins(View instance, ViewGroup.MarginLayoutParams params, int left,
                          int top, int right, int bottom) {
        if(instance == null || params == null){
            return;
        }
        // setLayoutParams, and the relayout it requests, happens only if at least one argument
        // differs from the current margin. Skipped sides take part in that check.
        if (params.leftMargin != left
                || params.topMargin != top
                || params.rightMargin != right
                || params.bottomMargin != bottom) {
            if (left != SKIP_VALUE) {
                params.leftMargin = left;
            }
            if (top != SKIP_VALUE) {
                params.topMargin = top;
            }
            if (right != SKIP_VALUE) {
                params.rightMargin = right;
            }
            if (bottom != SKIP_VALUE) {
                params.bottomMargin = bottom;
            }
            instance.setLayoutParams(params);
        }
    }

    @Deprecated
    public static void setTopMarginDp(View view, float topMargin) {
        if(view == null){
            return;
        }
        // The cast truncates the pixel value, and the other three margins are passed as SKIP_VALUE
        // so they stay as they are.
        int topMarginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, topMargin,
                ZeusTransformUtils.getResources((Context)ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(view.getContext(),"com.bytedance.minigame.transfer.plugin"),Context.class,"com.bytedance.minigame.transfer.plugin"),"com.bytedance.minigame.transfer.plugin").getDisplayMetrics());
        setMargins(view, SKIP_VALUE, topMarginPx, SKIP_VALUE, SKIP_VALUE);
    }

    @Deprecated
    public static void setLayoutSizeIfSpecified(View view, int newWidth, int newHeight) {
        // Unlike the other setters, this one has no null check on view and does not call
        // setLayoutParams. The params object is changed in place and no new layout is requested
        // here.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if(params == null){
            return;
        }
        if (newWidth != Integer.MIN_VALUE) {
            params.width = newWidth;
        }

        if (newHeight != Integer.MIN_VALUE) {
            params.height = newHeight;
        }
    }

    @Deprecated
    public static void setOrHideText(TextView textView, CharSequence charSequence) {
        charSequence = (CharSequence) ZeusTransformUtils.wrapperContextForParams(charSequence,CharSequence.class,"com.bytedance.minigame.transfer.plugin");
        if (textView == null) {
            return;
        }
        // Empty or null text hides the view as GONE. Otherwise it is shown before the text is set.
        if (TextUtils.isEmpty(charSequence)) {
            ViewUtils.setVisibilitySafe(textView, View.GONE);
        } else {
            ViewUtils.setVisibilitySafe(textView, View.VISIBLE);
            textView.setText(charSequence);
        }
    }

    @Deprecated
    public static void setTextIfNotEmpty(TextView textView, CharSequence charSequence) {
        charSequence = (CharSequence) ZeusTransformUtils.wrapperContextForParams(charSequence,CharSequence.class,"com.bytedance.minigame.transfer.plugin");
        // Null or empty text leaves the current text untouched.
        if (textView != null && !TextUtils.isEmpty(charSequence)) {
            textView.setText(charSequence);
        }
    }

    @Deprecated
    public static void removeFromParent(View child) {
        if (child == null || child.getParent() == null) {
            return;
        }

        ViewParent parent = child.getParent();
        if(!ZeusTransformUtils.instanceOf(parent,ViewGroup.class)){
            return;
        }

        // Exceptions thrown by removeView are caught and printed, so callers never see them.
        try {
            ((ViewGroup)(ZeusTransformUtils.preCheckCast(parent,ViewGroup.class,"com.bytedance.minigame.transfer.plugin")))
                    .removeView(child);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    public static void ensureMinimumHeight(View view, int minHeight) {
        if (view == null) {
            return;
        }
        // getMinimumHeight exists only from JELLY_BEAN. On older releases the equality shortcut is
        // skipped and the value is always set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                && view.getMinimumHeight() == minHeight) {
            return;
        }

        view.setMinimumHeight(minHeight);
    }

    @Deprecated
    public static void setMaxLinesSafely(TextView textView, int maxLines){
        if(textView == null || maxLines <= 0){
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                && textView.getMaxLines() == maxLines) {
            return;
        }

        // setSingleLine runs before setMaxLines so that the requested line count is what remains
        // in effect.
        textView.setSingleLine(maxLines == 1);
        textView.setMaxLines(maxLines);
    }

    public static int ceilToInt(float value) {
        // Adds 0.999 and truncates instead of calling Math.ceil. Example: 10.2 gives 11 and 10.0
        // gives 10.
        return (int)(value + 0.999F);
    }

    @Deprecated
    public static int[] computeLocationInAncestor(View descendant, View root){
        if(descendant == null || root == null){
            return null;
        }

        int[] locInAncestor = new int[2];

        float[] position = new float[2];

        position[0] = 0;
        position[1] = 0;

        // Starts from the descendant's layout position inside its own parent and walks upward,
        // adding each ancestor's position minus its scroll.
        position[0] += descendant.getLeft();
        position[1] += descendant.getTop();

        boolean rootFound = false;

        ViewParent viewParent = descendant.getParent();
        while (ZeusTransformUtils.instanceOf(viewParent,View.class)) {
            View view = (View)ZeusTransformUtils.preCheckCast(viewParent,View.class,"com.bytedance.minigame.transfer.plugin");

            // The root is compared by identity. Its own scroll and position are not applied, so
            // the result is in the root's content coordinates. Example: left 10 inside parent A
            // (left 30, scrollX 5), whose parent is the root, gives 35.
            if (viewParent == root) {
                rootFound = true;
                break;
            }else {
                // What we want to do is subtract the scroll amount.  For our
                // purposes here, this is equivalent to adding the amount the content
                // was moved by with layout.
                position[0] -= view.getScrollX();
                position[1] -= view.getScrollY();

                position[0] += view.getLeft();
                position[1] += view.getTop();

                viewParent = view.getParent();
            }
        }

        if (rootFound) {
            // Given we have the amount the content was moved by, we should round the
            // values to the nearest integer.
            locInAncestor[0] = (int) (position[0] + 0.5f);
            locInAncestor[1] = (int) (position[1] + 0.5f);
        } else {
            // Returns null when the walk runs out of View parents without reaching root.
            return null;
        }

        return locInAncestor;
    }

    @Deprecated
    public static void setFullscreenLandscape(Activity activity, boolean fullscreen) {
        activity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity,Activity.class,"com.bytedance.minigame.transfer.plugin");
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // true gives landscape with the fullscreen window flag, and false gives portrait with the
        // flag cleared.
        int orientation = fullscreen ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        activity.setRequestedOrientation(orientation);
        if (fullscreen) {
            ZeusTransformUtils.getWindow(activity,"com.bytedance.minigame.transfer.plugin").setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            ZeusTransformUtils.getWindow(activity,"com.bytedance.minigame.transfer.plugin").clearFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Deprecated
    public static int getIndexInParent(View view) {
        // Returns -1 when there is no parent or the parent is not a ViewGroup.
        if(view == null || view.getParent() == null){
            return -1;
        }

        ViewParent parent = view.getParent();
        if(!ZeusTransformUtils.instanceOf(parent,ViewGroup.class)){
            return -1;
        }
        return ((ViewGroup)ZeusTransformUtils.preCheckCast(parent,ViewGroup.class,"com.bytedance.minigame.transfer.plugin")).indexOfChild(view);
    }

    @Deprecated
    public static boolean cancelAnimation(View view){
        // Returns true only when an animation was attached and has been cleared.
        if (view != null && view.getAnimation() != null) {
            view.clearAnimation();
            return  true;
        }
        return false;
    }

    @Deprecated
    public static void setClickListenerEnabled(boolean enable, View target, View.OnClickListener listener){
        listener = (View.OnClickListener) ZeusTransformUtils.wrapperContextForParams(listener,View.OnClickListener.class,"com.bytedance.minigame.transfer.plugin");
        if(target == null){
            return;
        }
        // Enabling attaches the listener and makes the view clickable. Disabling removes the
        // listener and makes it not clickable.
        if(enable){
            target.setOnClickListener(listener);
            target.setClickable(true);
        }else {
            target.setOnClickListener(null);
            target.setClickable(false);
        }
    }
}
