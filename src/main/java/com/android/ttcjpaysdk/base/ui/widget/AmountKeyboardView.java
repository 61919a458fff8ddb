/*
 * Draws and handles a custom numeric amount keyboard on top of the platform KeyboardView.
 * Construction reads the theme mode, loads a keyboard layout from XML, registers the view as its
 * own action listener and creates the paints. onDraw then repaints keys by key code: themed
 * gradient backgrounds, centered labels, a delete icon, a done key whose look follows doneEnabled
 * and showDoneText, and an optional remote icon. Presses arrive in onKey and go to an
 * OnKeyListener as characters or delete events, or to an OnDoneListener as done clicks.
 * setEnableDone and setDoneState change the shared done state, redraw, and push the matching
 * background, text and color to the OnDoneListener.
 */
package com.android.ttcjpaysdk.base.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.android.ttcjpaysdk.base.imagecache.ImageLoader;
import com.android.ttcjpaysdk.base.settings.SettingsManager;
import com.android.ttcjpaysdk.base.settings.model.IconSettings;
import com.android.ttcjpaysdk.base.theme.PaymentThemeManager;
import com.android.ttcjpaysdk.base.theme.ThemeUtils;
import com.android.ttcjpaysdk.base.ui.helper.TypefaceUtils;
import com.android.ttcjpaysdk.base.utils.CJPayBasicUtils;
import com.android.ttcjpaysdk.base.utils.TextStrokeUtils;
import com.bytedance.minigame.transfer.plugin.R;
import com.volcengine.zeus.transform.ZeusTransformUtils;

public class AmountKeyboardView extends KeyboardView implements KeyboardView.OnKeyboardActionListener {

    private static final String TAG = "AmountKeyboardView";
    /**
     * Keys with this code or ICON_KEY_CODE get no background or label in onDraw, and onKey drops
     * them before any listener is called.
     */
    private static final int PLACEHOLDER_CODE = -9999;

    private static final int ICON_KEY_CODE = -600;
    public static final int THEME_LIGHT = 0;
    public static final int THEME_DARK = 1;

    /**
     * Receives character and delete input from onKey; while it is null, onKey ignores every key,
     * the done key included.
     */
    private OnKeyListener keyListener;

    private OnDoneListener doneListener;
    /**
     * Gates both the done key's look and whether onDoneClick fires; it changes only through
     * setEnableDone.
     */
    private boolean doneEnabled = false;

    private Paint textPaint;
    private Paint doneTextPaint;
    /**
     * When false, drawDoneKeyBackground and drawDoneLabel skip their draw calls, so the done key
     * shows only what super.onDraw painted.
     */
    private boolean showDoneText = true;
    /**
     * Field initializers run after the KeyboardView constructor returns, so getContext() already
     * has a value here; setDoneState may later replace this text.
     */
    private String doneText = ((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getContext(),
            "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin"))
            .getString(R.string.cj_pay_amount_key_board_view);

    /**
     * Opacity fraction used for the disabled done text and background; applyAlpha turns 0.34 into
     * an alpha byte of 86.
     */
    private float alpha = 0.34f;
    /**
     * Set once in init from the theme manager and never refreshed, so loadIcon picks its icon URL
     * from the theme at construction time.
     */
    private int themeMode = THEME_LIGHT;
    private Bitmap iconBitmap;
    /**
     * Stays null until refreshInsuranceKeyboard or loadIcon reads the icon settings; onDraw reads
     * its show flag for the icon key.
     */
    private IconSettings amountKeyboardConfig;

    public AmountKeyboardView(Context context, AttributeSet attrs) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"),
                (AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class, "com.bytedance.minigame.transfer.plugin"));
        this.init((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"),
                (AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class, "com.bytedance.minigame.transfer.plugin"));
    }

    public AmountKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"),
                (AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class, "com.bytedance.minigame.transfer.plugin"), defStyleAttr);
        this.init((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"),
                (AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class, "com.bytedance.minigame.transfer.plugin"));
    }

    /**
     * updateTheme runs before setupKeyboard so themeMode is known before any icon loading that
     * depends on it.
     */
    private void init(Context context, AttributeSet attrs) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        attrs = (AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class, "com.bytedance.minigame.transfer.plugin");
        this.updateTheme(context);
        this.setupKeyboard(context, attrs);
    }

    private void updateTheme(Context context) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        if (PaymentThemeManager.getInstance().isLightTheme(context)) {
            themeMode = THEME_LIGHT;
        } else {
            themeMode = THEME_DARK;
        }
    }

    /**
     * setOnKeyboardActionListener(this) is what routes presses into onKey, and initPaints must run
     * here because drawKeyLabel and drawDoneLabel use the paints on the first draw.
     */
    private void setupKeyboard(Context context, AttributeSet attrs) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        attrs = (AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class, "com.bytedance.minigame.transfer.plugin");
        this.alpha = 0.34f;
        Keyboard keyboard = new Keyboard(context, R.xml.cj_pay_amount_key_board_number);
        this.setKeyboard(keyboard);
        this.setEnabled(true);
        this.setFocusable(true);
        // The per-key preview popup is turned off; onDraw paints pressed states itself instead.
        this.setPreviewEnabled(false);
        this.setOnKeyboardActionListener(this);
        this.initPaints();
    }

    /**
     * Stores the flag, schedules a redraw, and mirrors the state to the done listener: it gets the
     * drawable from getDoneKeyBackground, the current doneText, and the cj_pay_color_white color,
     * fully opaque when enabled or with applyAlpha(alpha) when disabled.
     */
    public void setEnableDone(boolean enabled) {
        this.doneEnabled = enabled;
        this.invalidate();
        if (this.doneListener != null) {
            this.doneListener.updateDoneButton(this.getDoneKeyBackground(), this.doneText, this.doneEnabled
                    ? ContextCompat.getColor((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(this.getContext(),
                    "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin"),
                    R.color.cj_pay_color_white)
                    : this.applyAlpha(this.alpha,
                    ContextCompat.getColor((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(this.getContext(),
                    "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin"),
                    R.color.cj_pay_color_white)), this.doneEnabled);
        }

    }

    /**
     * Picks the light or dark icon URL from the settings by themeMode, leaving url null when the
     * matching field is empty. On a successful load the bitmap is kept and the view is redrawn so
     * drawIcon can paint it; failures are ignored and the icon area stays blank.
     */
    private void loadIcon() {
        this.amountKeyboardConfig = SettingsManager.getInstance().getIconSettings();
        if (this.amountKeyboardConfig.show) {
            String url = null;
            if (this.themeMode == THEME_LIGHT) {
                if (!TextUtils.isEmpty(this.amountKeyboardConfig.light_amount_keyboard_icon)) {
                    url = this.amountKeyboardConfig.light_amount_keyboard_icon;
                }
            } else if (this.themeMode == THEME_DARK) {
                if (!TextUtils.isEmpty(this.amountKeyboardConfig.dark_amount_keyboard_icon)) {
                    url = this.amountKeyboardConfig.dark_amount_keyboard_icon;
                }
            } else if (!TextUtils.isEmpty(this.amountKeyboardConfig.light_amount_keyboard_icon)) {
                url = this.amountKeyboardConfig.light_amount_keyboard_icon;
            }

            ImageLoader.Companion.getInstance().loadWithListener(url, new ImageLoader.ImageLoadListener() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    // A null or recycled bitmap is not stored, so drawIcon keeps skipping the
                    // icon.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        AmountKeyboardView.this.iconBitmap = bitmap;
                        AmountKeyboardView.this.invalidate();
                    }
                }

                @Override
                public void onFailure(Bitmap data) {
                }
            });
        }
    }

    /**
     * Swaps in the layout that includes the icon key only when the settings say to show it and
     * give a non-empty keyboard_icon; otherwise the current layout stays. loadIcon then reads the
     * settings again and starts fetching the themed icon.
     */
    public void refreshInsuranceKeyboard() {
        this.amountKeyboardConfig = SettingsManager.getInstance().getIconSettings();
        if (this.amountKeyboardConfig.show && !TextUtils.isEmpty(this.amountKeyboardConfig.keyboard_icon)) {
            Keyboard keyboard = new Keyboard((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(this.getContext(),
                    "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin"),
                    R.xml.cj_pay_amount_key_board_number_with_insurance);
            this.setKeyboard(keyboard);
            this.loadIcon();
        }
    }

    /**
     * A null text leaves doneText unchanged for drawing, but the listener gets the argument as
     * passed, so it receives null in that case. The color sent follows doneEnabled the same way as
     * in setEnableDone.
     */
    public void setDoneState(boolean showText, String text) {
        this.showDoneText = showText;
        if (text != null) {
            this.doneText = text;
        }
        this.invalidate();
        if (this.doneListener != null) {
            this.doneListener.updateDoneButton(this.getDoneKeyBackground(), text, this.doneEnabled
                    ? ContextCompat.getColor((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(this.getContext(),
                    "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin"),
                    R.color.cj_pay_color_white)
                    : this.applyAlpha(this.alpha,
                    ContextCompat.getColor((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(this.getContext(),
                    "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin"),
                    R.color.cj_pay_color_white)), this.doneEnabled);
        }

    }

    @Override
    public void onDraw(Canvas canvas) {
        // The base class paints first; everything below draws over it key by key, so layering
        // depends on this order.
        super.onDraw(canvas);
        // Each key is sorted by its first code: ordinary keys get a themed background and label,
        // the done key gets its state-driven background and text, the delete key gets a background
        // plus the themed delete icon, and the icon key gets the remote bitmap.
        for (Object keyObject : this.getKeyboard().getKeys()) {
            Keyboard.Key key = (Keyboard.Key) ZeusTransformUtils.preCheckCast(keyObject, Keyboard.Key.class,
                    "com.bytedance.minigame.transfer.plugin");
            // -4 is the done key, -5 the delete key
            if (key.codes[0] != -4 && key.codes[0] != -5 && key.codes[0] != PLACEHOLDER_CODE && key.codes[0] != ICON_KEY_CODE) {
                this.drawKeyBackground(key, canvas);
                this.drawKeyLabel(key, canvas);
            }

            if (key.codes[0] == -4) {
                this.drawDoneKeyBackground(key, canvas, this.doneEnabled);
                this.drawDoneLabel(key, canvas, this.doneEnabled);
            }

            if (key.codes[0] == -5) {
                this.drawKeyBackground(key, canvas);
                if ((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(this.getContext(),
                        "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin") != null) {
                    this.drawKeyIcon(key, canvas,
                            ThemeUtils.getThemeDrawable((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(this.getContext(),
                            "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin"),
                            R.attr.cj_pay_amount_keyboard_delete));
                }
            }

            // The icon key's own bounds are not passed; drawIcon places the bitmap at a fixed spot
            // near the top of the view.
            if (key.codes[0] == ICON_KEY_CODE && this.amountKeyboardConfig.show) {
                this.drawIcon(canvas, this.iconBitmap);
            }
        }
    }

    /**
     * When enabled, the drawable follows the key's pressed state; when disabled, the key is forced
     * out of the pressed state and the drawable keeps its default (normal) entry. The background
     * is sized to the full key but drawn only while showDoneText is true.
     */
    private void drawDoneKeyBackground(Keyboard.Key key, Canvas canvas, boolean enabled) {
        StateListDrawable background = this.getDoneKeyBackground();
        if (enabled) {
            int[] drawableState = key.getCurrentDrawableState();
            // A key whose first code is 0 keeps the drawable's default state.
            if (key.codes[0] != 0) {
                background.setState(drawableState);
            }
        } else {
            key.pressed = false;
        }

        background.setBounds(key.x, key.y, key.x + key.width, key.y + key.height);
        if (this.showDoneText) {
            background.draw(canvas);
        }
    }

    /**
     * Builds a fresh drawable on each call from a corner radius in dp: while doneEnabled is true
     * it returns the enabled gradient, with a slightly different color for the pressed state;
     * otherwise it returns defaultBackground, built just above.
     */
    public StateListDrawable getDoneKeyBackground() {
        // radius stays 8 unless the string parses to a non-negative number
        int radius = 8;
        try {
            if (Integer.parseInt("") >= 0) {
                radius = Integer.parseInt("");
            }
        } catch (Exception ignored) {
        }

        StateListDrawable defaultBackground = TextUtils.isEmpty("") && TextUtils.isEmpty("")
                ? this.createStateDrawable(radius, this.applyAlpha(this.alpha, Color.parseColor("#FE2C55")),
                this.applyAlpha(this.alpha, Color.parseColor("#FE2C55")), this.applyAlpha(this.alpha, Color.parseColor("#FE2C55")),
                this.applyAlpha(this.alpha, Color.parseColor("#FE2C55")))
                : this.createStateDrawable(radius, Color.parseColor(""), Color.parseColor(""), Color.parseColor(""), Color.parseColor(""));

        return this.doneEnabled
                ? this.createStateDrawable(radius, Color.parseColor("#FE2C55"), Color.parseColor("#FE2C55"), Color.parseColor("#F02B52"),
                Color.parseColor("#F02B52"))
                : defaultBackground;
    }

    /**
     * Draws the bitmap 182 by 12 dp, centered on the screen width rather than the view, 10 dp from
     * the top. For example, if the screen is 1080 px and 182 dp converts to 546 px, left = (1080 -
     * 546) / 2 = 267.
     */
    private void drawIcon(Canvas canvas, Bitmap bitmap) {
        if ((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(this.getContext(),
                "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin") != null && bitmap != null) {
            int width = CJPayBasicUtils.dipToPx((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(this.getContext(),
                    "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin"), 182.0F);
            int height = CJPayBasicUtils.dipToPx((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(this.getContext(),
                    "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin"), 12.0F);
            int left = (CJPayBasicUtils.getScreenWidth((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(this.getContext(),
                    "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin")) - width) / 2;
            int top = CJPayBasicUtils.dipToPx((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(this.getContext(),
                    "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin"), 10.0F);
            BitmapDrawable drawable = new BitmapDrawable(ZeusTransformUtils.getResources((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(this.getContext(),
                    "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin"),
                    "com.bytedance.minigame.transfer.plugin"), bitmap);
            drawable.setBounds(left, top, left + width, top + height);
            drawable.draw(canvas);
        }
    }

    /**
     * Builds two rounded (4 dp) state drawables from theme colors: a shadow at the full key height
     * and the main background 1 dp shorter. Drawing the shadow first leaves a 1 dp strip of it
     * visible along the key's bottom edge.
     */
    private void drawKeyBackground(Keyboard.Key key, Canvas canvas) {
        if ((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(this.getContext(),
                "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin") != null) {
            int normalBackgroundColor = ThemeUtils.getThemeColor((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(this.getContext(),
                    "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin"),
                    R.attr.cj_pay_amount_keyboard_item_normal_bg_color);
            int normalShadowBackgroundColor = ThemeUtils.getThemeColor((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(this.getContext(),
                    "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin"),
                    R.attr.cj_pay_amount_keyboard_item_normal_shadow_bg_color);
            int pressedBackgroundColor = ThemeUtils.getThemeColor((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(this.getContext(),
                    "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin"),
                    R.attr.cj_pay_amount_keyboard_item_pressed_bg_color);
            int pressedShadowBackgroundColor = ThemeUtils.getThemeColor((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(this.getContext(),
                    "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin"),
                    R.attr.cj_pay_amount_keyboard_item_pressed_shadow_bg_color);
            StateListDrawable background = this.createStateDrawable(4, normalBackgroundColor, normalBackgroundColor, pressedBackgroundColor, pressedBackgroundColor);
            StateListDrawable shadowBackground = this.createStateDrawable(4, normalShadowBackgroundColor, normalShadowBackgroundColor, pressedShadowBackgroundColor, pressedShadowBackgroundColor);
            // Key state drives the pressed gradient; the shadow drawable is never given a state,
            // so it always draws its normal color.
            int[] drawableState = key.getCurrentDrawableState();
            if (key.codes[0] != 0) {
                background.setState(drawableState);
            }

            background.setBounds(key.x, key.y, key.x + key.width, key.y + key.height
                    - CJPayBasicUtils.dipToPx((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(this.getContext(),
                    "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin"), 1.0F));
            shadowBackground.setBounds(key.x, key.y, key.x + key.width, key.y + key.height);
            shadowBackground.draw(canvas);
            background.draw(canvas);
        }

    }

    /**
     * Centers a 24 by 24 dp icon in the key. For example, with a key at x 0 and width 120 px and
     * an icon of 72 px, x = 0 + (120 - 72) / 2 = 24. An empty rect (zero or negative size) skips
     * drawing.
     */
    private void drawKeyIcon(Keyboard.Key key, Canvas canvas, Drawable drawable) {
        if (drawable != null) {
            int width = CJPayBasicUtils.dipToPx((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(this.getContext(),
                    "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin"), 24.0F);
            int height = CJPayBasicUtils.dipToPx((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(this.getContext(),
                    "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin"), 24.0F);
            int x = key.x + (key.width - width) / 2;
            int y = key.y + (key.height - height) / 2;
            Rect iconRect = new Rect(x, y, x + width, y + height);
            if (!iconRect.isEmpty()) {
                drawable.setBounds(iconRect.left, iconRect.top, iconRect.right, iconRect.bottom);
                drawable.draw(canvas);
            }
        }
    }

    /**
     * Paint color, size and font are set on each draw so theme changes are picked up. The text is
     * drawn at the key's horizontal center, which works because textPaint is center-aligned in
     * initPaints.
     */
    private void drawKeyLabel(Keyboard.Key key, Canvas canvas) {
        if (key.label != null) {
            this.textPaint.setColor(ThemeUtils.getThemeColor((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(this.getContext(),
                    "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin"),
                    R.attr.cj_pay_amount_keyboard_text_color));
            this.textPaint.setAntiAlias(true);
            this.textPaint.setTextSize((float) CJPayBasicUtils.spToPx((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(this.getContext(),
                    "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin"), 22.0F));
            TypefaceUtils.applyDinProMediumFontToPaint((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(this.getContext(),
                    "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin"), this.textPaint);
            Rect bounds = new Rect(key.x, key.y, key.x + key.width, key.y + key.height);
            Paint.FontMetricsInt fm = this.textPaint.getFontMetricsInt();
            // Centers the glyph box vertically. For example, with top 0, bottom 100, fm.top -40
            // and fm.bottom 10, baseline = (100 + 0 - 10 + 40) / 2 = 65, so the text spans 25 to
            // 75 around the middle at 50.
            int baseline = (bounds.bottom + bounds.top - fm.bottom - fm.top) / 2;
            canvas.drawText(key.label.toString(), (float) bounds.centerX(), (float) baseline, this.textPaint);
        }

    }

    /**
     * The key's own label only decides whether anything is drawn; the text shown is always
     * doneText. White at full opacity when enabled, or with applyAlpha when disabled, matching the
     * color sent to the done listener.
     */
    private void drawDoneLabel(Keyboard.Key key, Canvas canvas, boolean enabled) {
        if (key.label != null) {
            this.doneTextPaint.setColor(enabled
                    ? ContextCompat.getColor((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(this.getContext(),
                    "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin"),
                    R.color.cj_pay_color_white)
                    : this.applyAlpha(this.alpha,
                    ContextCompat.getColor((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(this.getContext(),
                    "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin"),
                    R.color.cj_pay_color_white)));
            this.doneTextPaint.setAntiAlias(true);
            // The stroke is applied before measuring, so the font metrics used for the baseline
            // include it.
            TextStrokeUtils.applyStroke(this.doneTextPaint, 0.5F);
            this.doneTextPaint.setTextSize((float) CJPayBasicUtils.spToPx((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(this.getContext(),
                    "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin"), 16.0F));

            Rect bounds = new Rect(key.x, key.y, key.x + key.width, key.y + key.height);
            Paint.FontMetricsInt fm = this.doneTextPaint.getFontMetricsInt();
            int baseline = (bounds.bottom + bounds.top - fm.bottom - fm.top) / 2;
            // Paint setup and baseline math run even when showDoneText is false; only the draw
            // call is skipped.
            if (this.showDoneText) {
                canvas.drawText(this.doneText, (float) bounds.centerX(), (float) baseline, this.doneTextPaint);
            }
        }

    }

    /**
     * All routing sits inside the keyListener null check, so with no key listener even the done
     * key does nothing. A done press calls onDoneClick only when a done listener exists and
     * doneEnabled is true.
     */
    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        if (this.keyListener != null) {
            if (primaryCode == ICON_KEY_CODE || primaryCode == PLACEHOLDER_CODE) {
                return;
            }

            switch (primaryCode) {
                case -5:
                    this.keyListener.onDeletePressed();
                    break;
                case -4:
                    if (this.doneListener != null && this.doneEnabled) {
                        this.doneListener.onDoneClick();
                    }
                    break;
                default:
                    // Any other code is turned into a single character; a code of 49, for example,
                    // yields "1".
                    this.keyListener.onCharInput(String.valueOf((char) primaryCode));
            }

        }
    }

    /**
     * Press, release, text and swipe callbacks are required by OnKeyboardActionListener but do no
     * work here; all input goes through onKey.
     */
    @Override
    public void onPress(int primaryCode) {
    }

    @Override
    public void onRelease(int primaryCode) {
    }

    @Override
    public void onText(CharSequence text) {
        // Only the parameter is reassigned; text input is not forwarded anywhere.
        text = (CharSequence) ZeusTransformUtils.wrapperContextForParams(text, CharSequence.class, "com.bytedance.minigame.transfer.plugin");
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeUp() {
    }

    public interface OnKeyListener {
        void onCharInput(String input);

        void onDeletePressed();
    }

    /**
     * updateDoneButton lets a host mirror the done key's background, text, text color and enabled
     * flag onto its own button; it is called from setEnableDone and setDoneState.
     */
    public interface OnDoneListener {
        void onDoneClick();

        void updateDoneButton(StateListDrawable background, String text, int textColor, Boolean enabled);
    }

    public void setOnKeyListener(OnKeyListener listener) {
        this.keyListener = (OnKeyListener) ZeusTransformUtils.wrapperContextForParams(listener, OnKeyListener.class,
                "com.bytedance.minigame.transfer.plugin");
    }

    public void setOnDoneListener(OnDoneListener listener) {
        this.doneListener = (OnDoneListener) ZeusTransformUtils.wrapperContextForParams(listener, OnDoneListener.class,
                "com.bytedance.minigame.transfer.plugin");
    }

    private void initPaints() {
        // Flag 1 is Paint.ANTI_ALIAS_FLAG; center alignment makes the x passed to drawText the
        // horizontal middle of the text.
        this.textPaint = new Paint(1);
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        this.doneTextPaint = new Paint(1);
        this.doneTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Replaces the top byte of color with alpha times 255, clamped to 0..255, and keeps the low 24
     * RGB bits. For example, alpha 0.34 gives (int) 86.7 = 86 = 0x56, so 0xFF123456 becomes
     * 0x56123456. The + acts like a bitwise or here, because the two parts share no bits.
     */
    private int applyAlpha(float alpha, int color) {
        return (Math.min(255, Math.max(0, (int) (alpha * 255.0F))) << 24) + (color & 0xffffff);
    }

    /**
     * Converts radius from dp to px, using 4 dp for negative values, and builds a pressed and a
     * normal top-to-bottom gradient with the same radius on all four corners (eight values, an x
     * and a y per corner).
     */
    public StateListDrawable createStateDrawable(int radius, int normalStartColor, int normalEndColor, int pressStartColor, int pressEndColor) {
        StateListDrawable drawable = new StateListDrawable();
        int keyRadius = CJPayBasicUtils.dipToPx((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(this.getContext(),
                "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin"),
                radius >= 0 ? radius : 4.0F);
        float[] radii = new float[]{(float) keyRadius, (float) keyRadius, (float) keyRadius, (float) keyRadius, (float) keyRadius, (float) keyRadius, (float) keyRadius, (float) keyRadius};
        GradientDrawable normal = this.createGradient(normalStartColor, normalEndColor, radii);
        GradientDrawable pressed = this.createGradient(pressStartColor, pressEndColor, radii);
        // StateListDrawable uses the first entry that matches, so the pressed, selected and
        // focused sets come first. The empty set, which matches any state, must stay last; if it
        // moved up, the entries after it would never be used.
        int[] window_focused = new int[]{android.R.attr.state_pressed, android.R.attr.state_window_focused};
        drawable.addState(window_focused, pressed);
        window_focused = new int[]{android.R.attr.state_pressed, -android.R.attr.state_focused};
        drawable.addState(window_focused, pressed);
        window_focused = new int[]{android.R.attr.state_selected};
        drawable.addState(window_focused, pressed);
        window_focused = new int[]{android.R.attr.state_focused};
        drawable.addState(window_focused, pressed);
        window_focused = new int[0];
        drawable.addState(window_focused, normal);
        return drawable;
    }

    /**
     * startColor is painted at the top edge and endColor at the bottom; when both are equal the
     * result is a flat color.
     */
    public GradientDrawable createGradient(int startColor, int endColor, float[] radii) {
        int[] gradientColors = new int[]{startColor, endColor};
        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, gradientColors);
        gradient.setCornerRadii(radii);
        return gradient;
    }
}
