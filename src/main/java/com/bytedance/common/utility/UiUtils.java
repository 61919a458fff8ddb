/*
 * Static helpers for Android UI work: showing toasts, converting between sp, dp and pixels,
 * reading screen metrics, changing layout params, margins, padding, text and visibility, and
 * computing view positions. Every toast entry point ends in showToastInternal. That method reposts
 * itself to the main looper when called from another thread. It then lets the optional global
 * interceptor consume the request, then hands it to a context that is a ReportSink, and only
 * otherwise shows a platform Toast. Most Context arguments first go through
 * ZeusTransformUtils.wrapperContextForParams with the same fixed string argument. The screen size
 * string and density dpi are cached in static fields after the first read, and
 * sharedEllipsisResult is one shared mutable result holder.
 */
package com.bytedance.common.utility;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.volcengine.zeus.transform.ZeusTransformUtils;

/**
 * Not instantiable because the constructor is private; every method is static and the only state
 * is in static fields.
 */
public final class UiUtils {
    /**
     * Sentinel for setLayoutSize, setLayoutMargins and setTopMarginDp that leaves that width,
     * height or margin untouched. It differs from MATCH_PARENT (-1) and WRAP_CONTENT (-2), so both
     * of those can still be passed as real values.
     */
    public static final int UNSET = -3;
    /**
     * Added before truncation in dpToPx and pxToDp so positive results round to the nearest whole
     * pixel or dp.
     */
    private static final float ROUNDING_OFFSET = 0.5f;
    /**
     * The single horizontal ellipsis character that ellipsizeText appends after the text it cuts.
     */
    public static final char ELLIPSIS = '\u2026';

    /**
     * Global hook read by showToastInternal on the main thread; while it is null, no toast is
     * intercepted.
     */
    private static ToastInterceptor toastInterceptor = null;

    private UiUtils() {

    }

    /**
     * Replaces the single global interceptor; the stored value is whatever wrapperContextForParams
     * returns for the argument.
     */
    public static void setToastInterceptor(ToastInterceptor interceptor) {
        toastInterceptor = (ToastInterceptor) ZeusTransformUtils.wrapperContextForParams(interceptor, ToastInterceptor.class, "com.bytedance.minigame.transfer.plugin");
    }

    /**
     * Resolves the string resource through the wrapped context, then follows the same path as
     * showToast with event type 0.
     */
    public static void showToastRes(final Context context, int resId) {
        final Context context2 = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        showToast(context2, context2.getString(resId));
    }

    /**
     * Shows msg with event type 0, duration 0 (Toast.LENGTH_SHORT) and centered gravity.
     */
    public static void showToast(final Context context, final String msg) {
        Context wrappedContext = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        showToastAtType(wrappedContext, 0, msg);
    }

    /**
     * Same as showToast, but the caller's event type reaches the interceptor or the ReportSink.
     */
    public static void showToastWithType(Context context, final int eventType, final String msg) {
        Context wrappedContext = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        showToastAtType(wrappedContext, eventType, msg);
    }

    /**
     * The position argument is a Gravity value that later goes to Toast.setGravity; the duration
     * stays 0.
     */
    public static void showToastResAtPosition(Context context, int resId, int position) {
        Context wrappedContext = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        showToastWithDuration(wrappedContext, wrappedContext.getString(resId), position);
    }

    /**
     * The duration is passed as is: Toast.makeText gets it directly, while on the ReportSink path
     * 1 means onStart and 0 becomes 2000.
     */
    public static void showToastResWithDuration(Context context, final int duration, int resId) {
        Context context2 = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        showToastInternal(context2, 0, context2.getString(resId), duration, Gravity.CENTER);
    }

    /**
     * position is used as the Toast gravity with zero x and y offsets; despite the method name,
     * the duration passed on is always 0.
     */
    public static void showToastWithDuration(Context context, final String msg, final int position) {
        Context wrappedContext = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        showToastInternal(wrappedContext, 0, msg, 0, position);
    }

    /**
     * Plain-string entry that the other non-resource overloads reach; it fixes duration 0 and
     * centered gravity.
     */
    public static void showToastAtType(final Context context, final int eventType, final String msg) {
        Context wrappedContext = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        showToastInternal(wrappedContext, eventType, msg, 0, Gravity.CENTER);
    }

    /**
     * Uses duration 1. On a ReportSink context that calls onStart instead of reportEvent, and on a
     * plain context it is Toast.LENGTH_LONG. A resource that resolves to an empty string shows
     * nothing.
     */
    public static void showToastResDefault(final Context context, final int eventType, final int resId) {
        Context wrappedContext = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        if (wrappedContext == null) {
            return;
        }
        final String toastStr = wrappedContext.getString(resId);
        if (StringUtils.isEmpty(toastStr)) {
            return;
        }
        showToastInternal(wrappedContext, eventType, toastStr, 1, Gravity.CENTER);
    }

    /**
     * Steps run in a fixed order: drop a null context or empty text, move to the main thread, ask
     * the interceptor, report to a ReportSink, and only then create a Toast.
     */
    private static void showToastInternal(Context context, final int eventType, final String msg, final int duration, final int position) {
        Context wrappedContext = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        if (wrappedContext == null || StringUtils.isEmpty(msg)) {
            return;
        }

        // Off the main thread, the request is posted to the main looper and this call returns at
        // once. The posted runnable calls this method again, and that call passes the thread check
        // and continues below.
        if (!isMainThread()) {
            final Context wrappedContext1 = ZeusTransformUtils.wrapperContext((Context) ZeusTransformUtils.wrapperContextForParams(wrappedContext, Context.class, "com.bytedance.minigame.transfer.plugin"), "com.bytedance.minigame.transfer.plugin");
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showToastInternal((Context) ZeusTransformUtils.wrapperContextForParams(wrappedContext1, Context.class, "com.bytedance.minigame.transfer.plugin"), eventType, msg, duration, position);
                }
            });
            return;
        }
        // Reads the static field once into a local, so the null check and the intercept call use
        // the same instance even if setToastInterceptor runs in between.
        ToastInterceptor interceptor = toastInterceptor;
        // A true result from intercept consumes the toast completely; false lets normal handling
        // continue.
        if (interceptor != null && interceptor.intercept(wrappedContext, eventType, msg, duration, position)) {
            return;
        }

        // A context that implements ReportSink receives the event instead, and no visible Toast is
        // created on this path.
        if (ZeusTransformUtils.instanceOf(wrappedContext, ReportSink.class)) {
            // Duration 1, as used by showToastResDefault, goes to onStart without duration or
            // position.
            if (duration == 1) {
                ((ReportSink) ZeusTransformUtils.preCheckCast(wrappedContext, ReportSink.class, "com.bytedance.minigame.transfer.plugin")).onStart(eventType, msg);
            } else {
                // Duration 0 is reported as 2000, so showToast(ctx, "hi") becomes reportEvent(0,
                // "hi", 2000, Gravity.CENTER); any other value, such as 3500, is passed through
                // unchanged.
                final int reportDuration = duration == 0 ? 2000 : duration;
                ((ReportSink) ZeusTransformUtils.preCheckCast(wrappedContext, ReportSink.class, "com.bytedance.minigame.transfer.plugin")).reportEvent(eventType, msg, reportDuration, position);
            }
            return;
        }

        // Exceptions from creating or showing the Toast go to Logger.throwException instead of
        // leaving this method directly.
        try {
            Toast toast = Toast.makeText(wrappedContext, msg, duration);
            if (null != toast) {
                toast.setGravity(position, 0, 0);
                toast.show();
            }
        } catch (Exception ex) {
            Logger.throwException(ex);
        }
    }

    /**
     * 将sp值转换为px值，保证文字大小不变
     *
     * @param spValue sp值
     * @return 转换后大小
     */
    public static float spToPx(Context context, float spValue) {
        // Returns 0 for a null wrapped context. applyDimension with COMPLEX_UNIT_SP scales by the
        // display's font-scaled density, so 14sp at density 3.0 and font scale 1.0 gives 42.0.
        final Context context1 = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        if (context1 != null) {
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                    spValue, ZeusTransformUtils.getResources(context1, "com.bytedance.minigame.transfer.plugin").getDisplayMetrics());
        }
        return 0;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static float dpToPx(Context context, float dpValue) {
        // The result is a float that already includes 0.5, so a caller's (int) cast rounds to the
        // nearest pixel: 3dp at density 2.625 is 7.875, plus 0.5 is 8.375, and the cast gives 8
        // rather than 7.
        final Context context1 = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        if (context1 != null) {
            final float scale = ZeusTransformUtils.getResources(context1, "com.bytedance.minigame.transfer.plugin").getDisplayMetrics().density;
            return dpValue * scale + ROUNDING_OFFSET; //使用实际分辨率转为px
        }
        return 0;
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int pxToDp(Context context, float pxValue) {
        // Divides by density and rounds to the nearest integer by adding 0.5 before truncating.
        // For example, 100px at density 3.0 is 33.33, plus 0.5 is 33.83, which truncates to 33.
        final Context context1 = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        if (context1 != null) {
            final float scale = ZeusTransformUtils.getResources(context1, "com.bytedance.minigame.transfer.plugin").getDisplayMetrics().density;
            return (int) (pxValue / scale + ROUNDING_OFFSET);
        }
        return 0;
    }

    /**
     * 扩大某个view的触摸区域
     *
     * @param view    被扩大触摸区域的view
     * @param left    左边扩大的大小
     * @param top     上面扩大的大小
     * @param right   右边扩大的大小
     * @param bottom  下面扩大的大小
     */
    public static void expandTouchArea(final View view, final int left, final int top, final int right, final int bottom){
        // Posting to the view's message queue makes getHitRect run later, usually after layout has
        // given the view its bounds. Because each value is added to its edge, growing the area up
        // or left needs negative top or left values: left=-10 and right=10 widen the area by 20
        // px.
        view.post(new Runnable() {
            @Override
            public void run() {
                final Rect bounds = new Rect();
                view.getHitRect(bounds);
                bounds.top += top;
                bounds.bottom += bottom;
                bounds.left += left;
                bounds.right += right;

                TouchDelegate touchDelegate = new TouchDelegate(bounds, view);
                // getHitRect is in the parent's coordinates, which matches a delegate set on the
                // parent. This replaces any delegate the parent already had, so only one child per
                // parent keeps an expanded area.
                if(ZeusTransformUtils.instanceOf(view.getParent(), View.class)) {
                    ((View) ZeusTransformUtils.preCheckCast(view.getParent(), View.class, "com.bytedance.minigame.transfer.plugin")).setTouchDelegate(touchDelegate);
                }
            }
        });
    }

    /**
     * Setting a background can replace the view's padding with the drawable's own padding, so the
     * four values are saved first and restored afterwards.
     */
    public static void setBackgroundResourceKeepPadding(View view, int res) {
        if (view == null) {
            return;
        }
        int paddingLeft = view.getPaddingLeft();
        int paddingRight = view.getPaddingRight();
        int paddingTop = view.getPaddingTop();
        int paddingBottom = view.getPaddingBottom();
        view.setBackgroundResource(res);
        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    /**
     * color is a color resource id resolved through res.getColor, not an ARGB value.
     */
    public static void setBackgroundColorKeepPadding(View view, Resources res, int color) {
        if (view == null) {
            return;
        }
        int paddingLeft = view.getPaddingLeft();
        int paddingRight = view.getPaddingRight();
        int paddingTop = view.getPaddingTop();
        int paddingBottom = view.getPaddingBottom();
        view.setBackgroundColor(res.getColor(color));
        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    /**
     * Keeps the same padding-restoring order as the resource variant, for a Drawable that may be
     * null.
     */
    public static void setBackgroundDrawableKeepPadding(View view, Drawable background) {
        if (view == null) {
            return;
        }
        int paddingLeft = view.getPaddingLeft();
        int paddingRight = view.getPaddingRight();
        int paddingTop = view.getPaddingTop();
        int paddingBottom = view.getPaddingBottom();
        view.setBackgroundDrawable(background);
        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    /**
     * Width in pixels for the current orientation; it returns 0 when the wrapped context or its
     * display metrics are null.
     */
    public static int getScreenWidth(final Context context) {
        Context wrappedContext = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        if (wrappedContext == null) {
            return 0;
        }

        DisplayMetrics dm = ZeusTransformUtils.getResources(wrappedContext, "com.bytedance.minigame.transfer.plugin").getDisplayMetrics();
        return null != dm ? dm.widthPixels : 0;
    }

    /**
     * 屏幕宽度乘以比率
     */
    public static int getScreenWidthPercent(final Context context, float widthPercent) {
        // widthPercent is a fraction, not a percentage, and the product is truncated: 1080 px ×
        // 0.8 = 864. Unlike getScreenWidth, the context is not checked for null before
        // getResources.
        final DisplayMetrics dm = ZeusTransformUtils.getResources(
                (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"),
                "com.bytedance.minigame.transfer.plugin")
                .getDisplayMetrics();
        return dm == null ? 0 : (int) (dm.widthPixels * widthPercent);
    }

    /**
     * A thread without a looper gets null from myLooper, so it counts as not main.
     */
    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * 必须在UI线程才可以。
     */
    public static void checkMainThread() {
        // Off the main thread this only reports through Logger.alertErrorInfo; it does not stop
        // the caller here.
        if (isMainThread()) {
            return;
        }

        Logger.alertErrorInfo("not in UI thread");
    }

    /**
     * Height in pixels, with the same null handling as getScreenWidth.
     */
    public static int getScreenHeight(final Context context) {
        Context wrappedContext = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        if (wrappedContext == null) {
            return 0;
        }

        DisplayMetrics dm = ZeusTransformUtils.getResources(wrappedContext, "com.bytedance.minigame.transfer.plugin").getDisplayMetrics();
        return null != dm ? dm.heightPixels : 0;
    }

    /**
     * An empty value means not yet computed. Once set, it is never recomputed, so it keeps the
     * first width*height seen, such as "1080*2340", even after rotation.
     */
    private static String cachedScreenSize = "";

    public static String getScreenSizeString(final Context context) {
        Context wrappedContext = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        // The value is stored only when both dimensions are positive, so a failed read leaves the
        // cache empty and a later call tries again.
        if (StringUtils.isEmpty(cachedScreenSize) && wrappedContext != null) {
            int screenWidth = getScreenWidth(wrappedContext);
            int screenHeight = getScreenHeight(wrappedContext);
            if (screenWidth > 0 && screenHeight > 0) {
                cachedScreenSize = screenWidth + "*" + screenHeight;
            }
        }

        return cachedScreenSize;
    }

    /**
     * -1 marks the cache as not yet filled.
     */
    private static int cachedDensityDpi = -1;

    public static int getDensityDpi(final Context context) {
        Context wrappedContext = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        // Reads densityDpi once from the application context; after that, the cached value is
        // returned and the context argument is ignored, even if it is null.
        if (cachedDensityDpi == -1 && wrappedContext != null) {
            Context wrappedAppContext = ZeusTransformUtils.wrapperContext(wrappedContext.getApplicationContext(), "com.bytedance.minigame.transfer.plugin");
            Context onlyWrappedAppContext = (Context) ZeusTransformUtils.preCheckCast(wrappedAppContext, Context.class, "com.bytedance.minigame.transfer.plugin");
            cachedDensityDpi = ZeusTransformUtils.getResources(onlyWrappedAppContext, "com.bytedance.minigame.transfer.plugin").getDisplayMetrics().densityDpi;
        }

        return cachedDensityDpi;
    }

    /**
     * Numerator and denominator together give a 13.75% ratio; 20 is the extra margin in dp.
     */
    private static final int SCREEN_RATIO_DENOMINATOR = 10000;
    private static final int TITLE_BAR_RATIO_NUMERATOR = 1375;
    private static final int DEFAULT_MARGIN_DP = 20;

    public static int getSideMargin(final Context context) {
        Context wrappedContext = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        // Multiplying before dividing keeps integer precision: for a width of 1080 px, 1080*1375 =
        // 1,485,000, and dividing by 10000 gives 148 after truncation.
        int sideMarginBasedOnScreenWidth = ZeusTransformUtils.getResources(wrappedContext, "com.bytedance.minigame.transfer.plugin").getDisplayMetrics().widthPixels * TITLE_BAR_RATIO_NUMERATOR / SCREEN_RATIO_DENOMINATOR;
        int DEFAULT_SIDE_MARGIN_PIXEL = (int) dpToPx(wrappedContext, DEFAULT_MARGIN_DP);
        // With density 3.0, dpToPx(20) is 60.5, which becomes 60, so a 1080 px wide screen gives a
        // side margin of 148 + 60 = 208 px.
        return sideMarginBasedOnScreenWidth + DEFAULT_SIDE_MARGIN_PIXEL;
    }

    /**
     * Looks up the platform dimen named status_bar_height in the android package. getIdentifier
     * returns 0 when it is missing, and this method then returns 0.
     */
    public static int getStatusBarHeight(final Context context) {
        Context wrappedContext = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        if (wrappedContext == null) {
            return 0;
        }

        // 获取status_bar_height资源的ID
        int resourceId = ZeusTransformUtils.getIdentifier(ZeusTransformUtils.getResources(wrappedContext, "com.bytedance.minigame.transfer.plugin"), "status_bar_height", "dimen", "android", "com.bytedance.minigame.transfer.plugin");
        return resourceId > 0 ? ZeusTransformUtils.getResources(wrappedContext, "com.bytedance.minigame.transfer.plugin").getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * Does nothing when the visibility is already the requested one or when the value is not
     * VISIBLE, GONE or INVISIBLE; invalid values are ignored without notice.
     */
    public static void setVisibilityIfChanged(View view, int visibility) {
        if (view == null) {
            return;
        }

        if (view.getVisibility() != visibility && isVisibilityValid(visibility)) {
            view.setVisibility(visibility);
        }
    }

    public static boolean isVisible(View view) {
        if (view == null) {
            return false;
        }

        return view.getVisibility() == View.VISIBLE;
    }

    /**
     * location is both scratch space and output. The result is baseView's window position minus
     * view's, plus half of baseView's size when centerBased. With view at (100,200) and a 40×20
     * baseView at (150,260), it gives (50,60), or (70,70) centered.
     */
    public static void computeRelativeLocation(View view, View baseView, int[] location, boolean centerBased) {
        if (view == null || baseView == null || location == null || location.length < 2) {
            return;
        }

        view.getLocationInWindow(location);
        int x0 = location[0];
        int y0 = location[1];
        // view's coordinates are saved in x0 and y0 before this call overwrites the shared array.
        baseView.getLocationInWindow(location);

        int x = location[0] - x0;
        int y = location[1] - y0;

        if (centerBased) {
            int w = baseView.getWidth();
            int h = baseView.getHeight();

            x = x + (w / 2);
            y = y + (h / 2);
        }

        location[0] = x;
        location[1] = y;
    }

    /**
     * Writes only when a stored width or height differs from the argument; a dimension passed as
     * UNSET is left as it was.
     */
    public static void setLayoutSize(final View v, final int width, final int height) {
        if (v == null) {
            return;
        }

        ViewGroup.LayoutParams lps = v.getLayoutParams();
        if (lps == null) {
            return;
        }

        if (lps.width != width || lps.height != height) {
            if (width != UNSET) {
                lps.width = width;
            }
            if (height != UNSET) {
                lps.height = height;
            }
            v.setLayoutParams(lps);
        }
    }

    /**
     * Only MarginLayoutParams can hold margins, so views whose params are of another type are left
     * unchanged.
     */
    public static void setLayoutMargins(final View v, final int left, final int top, final int right, final int bottom) {
        if (v == null) {
            return;
        }
        final ViewGroup.LayoutParams layoutObject = v.getLayoutParams();
        if (layoutObject == null) {
            return;
        }

        if (ZeusTransformUtils.instanceOf(layoutObject, ViewGroup.MarginLayoutParams.class)) {
            ViewGroup.MarginLayoutParams mLp = (ViewGroup.MarginLayoutParams) ZeusTransformUtils.preCheckCast(layoutObject, ViewGroup.MarginLayoutParams.class, "com.bytedance.minigame.transfer.plugin");
            applyMargins(v, mLp, left, top, right, bottom);
        }
    }

    /**
     * Returns early when all four margins already match, which avoids a needless setLayoutParams
     * call and the layout request it causes.
     */
    private static void applyMargins(View v, ViewGroup.MarginLayoutParams mLp, final int left, final int top, final int right, final int bottom) {
        if (v == null || mLp == null) {
            return;
        }

        if (mLp.leftMargin == left && mLp.topMargin == top && mLp.rightMargin == right && mLp.bottomMargin == bottom) {
            return;
        }

        if (left != UNSET) {
            mLp.leftMargin = left;
        }
        if (top != UNSET) {
            mLp.topMargin = top;
        }
        if (right != UNSET) {
            mLp.rightMargin = right;
        }
        if (bottom != UNSET) {
            mLp.bottomMargin = bottom;
        }
        v.setLayoutParams(mLp);
    }

    /**
     * 设置 view 的 margin-top 值
     *
     * @param view      目标view
     * @param topMargin margin-top dp值
     */
    public static void setTopMarginDp(final View view, float topMargin) {
        if (view == null) {
            return;
        }
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                topMargin, ZeusTransformUtils.getResources((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(view.getContext(), "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin"), "com.bytedance.minigame.transfer.plugin").getDisplayMetrics());
        setLayoutMargins(view, UiUtils.UNSET, margin, UiUtils.UNSET, UiUtils.UNSET);
    }

    /**
     * Uses Integer.MIN_VALUE as the skip value, not UNSET. It always calls setLayoutParams without
     * checking for change, and v must not be null.
     */
    public static void setLayoutSizeIfSet(final View v, final int width, final int height) {
        final ViewGroup.LayoutParams lps = v.getLayoutParams();
        if (lps == null) {
            return;
        }
        if (width != Integer.MIN_VALUE) {
            lps.width = width;
        }

        if (height != Integer.MIN_VALUE) {
            lps.height = height;
        }
        v.setLayoutParams(lps);
    }

    /**
     * Null or empty text hides the view with GONE and keeps its old text; other text makes it
     * visible and sets the text.
     */
    public static void setTextOrHide(final TextView tv, final CharSequence value) {
        CharSequence ctxValue = (CharSequence) ZeusTransformUtils.wrapperContextForParams(value, CharSequence.class, "com.bytedance.minigame.transfer.plugin");
        if (tv == null) {
            return;
        }

        if (TextUtils.isEmpty(ctxValue)) {
            setVisibilityIfChanged(tv, View.GONE);
        } else {
            setVisibilityIfChanged(tv, View.VISIBLE);
            tv.setText(ctxValue);
        }
    }

    /**
     * Keeps the current text when value is null or empty.
     */
    public static void setTextIfNotEmpty(final TextView tv, final CharSequence value) {
        CharSequence ctxValue = (CharSequence) ZeusTransformUtils.wrapperContextForParams(value, CharSequence.class, "com.bytedance.minigame.transfer.plugin");
        if (tv == null || TextUtils.isEmpty(ctxValue)) {
            return;
        }
        tv.setText(ctxValue);
    }

    /**
     * Only a ViewGroup parent can remove the view; exceptions from removeView go to
     * Logger.throwException.
     */
    public static void removeFromParent(final View v) {
        if (v == null || v.getParent() == null) {
            return;
        }
        final android.view.ViewParent parent = v.getParent();
        if (!ZeusTransformUtils.instanceOf(parent, ViewGroup.class)) {
            return;
        }

        try {
            ((ViewGroup) ZeusTransformUtils.preCheckCast(parent, ViewGroup.class, "com.bytedance.minigame.transfer.plugin")).removeView(v);
        } catch (Exception e) {
            Logger.throwException(e);
        }
    }

    /**
     * getMinimumHeight exists only from JELLY_BEAN on, so on older releases the height is always
     * set.
     */
    public static void setMinHeight(final View v, final int height) {
        if (v == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            int curHeight = v.getMinimumHeight();
            if (curHeight == height) {
                return;
            }
        }

        v.setMinimumHeight(height);
    }

    /**
     * Values of 0 or less are ignored. On JELLY_BEAN and later, nothing happens when maxLines
     * already matches.
     */
    public static void setMaxLinesCompat(TextView tv, int maxLines) {
        if (tv == null || maxLines <= 0) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && tv.getMaxLines() == maxLines) {
            return;
        }

        // setSingleLine changes the line limit itself, so setMaxLines must come after it for
        // maxLines to take effect.
        tv.setSingleLine(maxLines == 1);
        tv.setMaxLines(maxLines);
    }

    /**
     * @param child        view that need to computer position
     * @param ancestorView position of child related to ancestorView
     * @return position of child relative to ancestorView, or null if the params are invalid
     */
    public static int[] getRelativePosition(View child, View ancestorView) {
        if (child == null || ancestorView == null) {
            Logger.alertErrorInfo("invalid params: child:" + child + ",ancestor:" + ancestorView);
            return null;
        }

        // Uses float sums and rounds once at the end.
        int[] result = new int[2];//Returned Result
        float[] tempPosition = {0, 0};//Temporary vector


        // Starts from the child's left and top, then walks up the parents. Each parent below
        // ancestorView adds its own left and top and subtracts its scroll. ancestorView's own
        // offset and scroll are not included.
        tempPosition[0] += child.getLeft();
        tempPosition[1] += child.getTop();

        android.view.ViewParent viewParent = child.getParent();
        boolean isValidPosition = false;
        // The walk stops at the first parent that is not a View, such as the view root; reaching
        // it without finding ancestorView returns null.
        while (ZeusTransformUtils.instanceOf(viewParent, View.class)) {
            final View viewParentTmp = (View) ZeusTransformUtils.preCheckCast(viewParent, View.class, "com.bytedance.minigame.transfer.plugin");
            if (viewParent == ancestorView) {
                isValidPosition = true;
                break;
            } else {
                // Example: a child with left 10 inside a parent at left 30 that is scrolled by 5
                // gives 10 - 5 + 30 = 35 in ancestorView.
                tempPosition[0] -= viewParentTmp.getScrollX();
                tempPosition[1] -= viewParentTmp.getScrollY();
                tempPosition[0] += viewParentTmp.getLeft();
                tempPosition[1] += viewParentTmp.getTop();
                viewParent = viewParentTmp.getParent();
            }
        }
        if (!isValidPosition) {
            Logger.alertErrorInfo("ancestorView:" + ancestorView + " is not the ancestor of child : " + child);
            return null;
        }
        // Adds 0.5 before truncation to round to the nearest pixel. Transforms from translation
        // are ignored because only getLeft and getTop are used.
        result[0] = (int) (tempPosition[0] + 0.5f);
        result[1] = (int) (tempPosition[1] + 0.5f);
        return result;

    }

    /**
     * 单行自动裁剪文本
     *
     * @param content         the content to be ellipsized
     * @param maxWidth        max width, the text will be ellipsized according to this width
     * @param paint           text paint.
     * @param postEllipsisLen post ellipsis length. e.g. "..." is behind originContent
     * @param result          receives the ellipsized content and its width.
     */
    public static void ellipsizeText(final String content, final int maxWidth, final Paint paint, final int postEllipsisLen, final TextEllipsisResult result) {
        // postEllipsisLen is a width in pixels kept free for the ellipsis. Text whose width,
        // rounded up by ceilToInt, fits within maxWidth is returned as it is. Otherwise breakText
        // finds how many characters fit in maxWidth - postEllipsisLen.
        if (maxWidth > postEllipsisLen && !StringUtils.isEmpty(content)) {
            int desireWidth = ceilToInt(paint.measureText(content));
            if (desireWidth <= maxWidth) {
                result.text = content;
                result.length = desireWidth;
                return;
            }
            StringBuilder ellipsized = new StringBuilder();
            int len = paint.breakText(content, 0, content.length(), true, maxWidth - postEllipsisLen, null);
            if (len > 0) {
                ellipsized.append(content.substring(0, len)).append(ELLIPSIS);
                result.text = ellipsized.toString();
                // Reports maxWidth instead of measuring: with maxWidth 100 and postEllipsisLen 12,
                // the cut text fits in 88 px, and length is still 100.
                result.length = maxWidth;//because of offset, actual width might be maxWidth at most.
                return;
            }
        }
        // Reached for empty content, when maxWidth is not larger than postEllipsisLen, or when no
        // character fits; the result is empty text with length 0.
        result.text = "";
        result.length = 0;
    }

    /**
     * Full screen means landscape plus FLAG_FULLSCREEN; otherwise portrait with the flag cleared.
     * A null or finishing activity is left alone.
     */
    public static void setFullScreen(final Activity activity, boolean isFullScreen) {
        final Activity wrappedActivity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin");
        if (wrappedActivity != null && !wrappedActivity.isFinishing()) {
            wrappedActivity.setRequestedOrientation(isFullScreen ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if (isFullScreen) {
                ZeusTransformUtils.getWindow(wrappedActivity, "com.bytedance.minigame.transfer.plugin").setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                final Window window = ZeusTransformUtils.getWindow(wrappedActivity, "com.bytedance.minigame.transfer.plugin");
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    /**
     * True from API 20 onward, because the comparison is strictly greater than KITKAT (19).
     */
    public static final boolean SDK_ABOVE_19 = Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT;

    /**
     * Returns -1 when there is no parent or the parent is not a ViewGroup, and otherwise the
     * child's index in its parent.
     */
    public static int getChildIndex(final View child){
        if(child == null || child.getParent() == null){
            return -1;
        }
        final android.view.ViewParent parent = child.getParent();
        if(ZeusTransformUtils.instanceOf(parent, ViewGroup.class)){
            return ((ViewGroup) ZeusTransformUtils.preCheckCast(parent, ViewGroup.class, "com.bytedance.minigame.transfer.plugin")).indexOfChild(child);
        }
        return -1;
    }

    /**
     * Returns true only when an animation was attached and has been cleared.
     */
    public static boolean clearAnimationIfRunning(final View v) {
        if (v == null || v.getAnimation() == null) {
            return false;
        }
        v.clearAnimation();
        return true;
    }

    /**
     * Enabling sets the listener and makes the view clickable. Disabling removes the listener and
     * makes it not clickable, so it stops taking clicks.
     */
    public static void setClickListenerEnabled(final boolean enabled, final View v, final View.OnClickListener listener) {
        final View.OnClickListener ctxListener = (View.OnClickListener) ZeusTransformUtils.wrapperContextForParams(listener, View.OnClickListener.class, "com.bytedance.minigame.transfer.plugin");
        if (v == null) {
            return;
        }

        if (enabled) {
            v.setOnClickListener(ctxListener);
            v.setClickable(true);
        } else {
            v.setOnClickListener(null);
            v.setClickable(false);
        }
    }

    /**
     * Offset added before truncation so that positive values are rounded up.
     */
    private static final float CEIL_OFFSET = 0.999f;

    /**
     * Perform ceiling operation on the float value.
     *
     * @param value float value to be ceiled to an integer.
     * @return ceiled value of the float. e.g. 3 for 2.1
     */
    public static int ceilToInt(float value) {
        // Adds 0.999 and truncates, which acts as a ceiling for non-negative values: 2.1 gives 3
        // and 2.0 gives 2. A fraction under 0.001 is lost, so 2.0005 gives 2, and negative values
        // are truncated toward zero.
        return (int) (value + CEIL_OFFSET);
    }

    /**
     * Output holder for ellipsizeText: text is the shown string and length is its width in pixels.
     */
    public static class TextEllipsisResult {
        public int length;
        public String text;
    }

    /**
     * One shared mutable instance; each call that uses it overwrites the previous result, so read
     * it before the next call.
     */
    public static TextEllipsisResult sharedEllipsisResult = new TextEllipsisResult();

    /**
     * Together these constants clamp alpha to 0..255, keep the low 24 RGB bits, and move alpha
     * into the top byte by multiplying by 2^24.
     */
    private static final int MAX_ALPHA = 255;
    private static final int RGB_MASK = 0xffffff;
    private static final int ALPHA_SHIFT = 0x1000000;

    /**
     * Reset alpha channel to the color.
     *
     * @param rawColor any color.
     * @param alpha    [0,255]   value.If out of range, it will be saturated to range .
     * @return the color with specified alpha channel.
     */
    public static int withAlpha(int rawColor, int alpha) {
        // Out-of-range alpha is clamped, so 300 becomes 255 and -5 becomes 0.
        if (alpha > MAX_ALPHA) {
            alpha = MAX_ALPHA;
        } else if (alpha < 0) {
            alpha = 0;
        }
        // withAlpha(0xFF336699, 128) keeps 0x336699 and adds 128 * 0x1000000 = 0x80000000, giving
        // 0x80336699; the product overflows to a negative int but still has the right bits.
        return (rawColor & RGB_MASK) | alpha * ALPHA_SHIFT;
    }

    /**
     * Accepts only the three standard View visibility constants.
     */
    private static boolean isVisibilityValid(final int visibility) {
        return (visibility == View.VISIBLE) || (visibility == View.GONE) || (visibility == View.INVISIBLE);
    }

    /**
     * Called only from showToastInternal, on the main thread and after the null and empty checks;
     * the int duration is widened to long.
     */
    public interface ToastInterceptor {
        // 返回true拦截，不再自动处理
        boolean intercept(Context context, int eventType, CharSequence text, long duration, int gravity);
    }
}
