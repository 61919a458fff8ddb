/*
 * Shows a numeric password keypad on top of the platform KeyboardView, loading its key layout from
 * XML and acting as its own OnKeyboardActionListener. onKey turns key codes into calls on a
 * KeyInputListener for digits, X and delete, and on an OnDoneListener for the done key. onDraw
 * lets the base class draw first and then repaints the special keys: X, done, blank, delete and an
 * icon key. Icon settings from SettingsManager decide whether the insurance layout is used and
 * whether a remote bitmap is fetched through ImageLoader. Once that bitmap arrives, the view is
 * invalidated and the bitmap is drawn near its top edge. The showX flag, set from an XML attribute
 * or from enableShowX and disableShowX, controls both drawing and input of the X key.
 */
package com.android.ttcjpaysdk.base.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.android.ttcjpaysdk.base.imagecache.ImageLoader;
import com.android.ttcjpaysdk.base.settings.SettingsManager;
import com.android.ttcjpaysdk.base.settings.model.IconSettings;
import com.android.ttcjpaysdk.base.utils.CJPayBasicUtils;
import com.bytedance.minigame.transfer.plugin.R;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.List;

public class PwdKeyboardView extends KeyboardView implements KeyboardView.OnKeyboardActionListener{
    /**
     * Custom key codes are negative so they cannot collide with the character codes that onKey
     * turns into text.
     */
    private static final int KEY_X = -10;
    private static final int KEY_BLANK = -300;
    private static final int KEY_ICON = -500;
    /**
     * Bounds for the delete icon. They are computed on the first draw that needs them and reused
     * afterwards while non-empty.
     */
    private Rect drawableBounds;
    private boolean showX;//是否显示X键,默认false
    private KeyInputListener keyListener;
    private OnDoneListener doneListener;
    private Paint textPaint;

    private static final String TAG = "PwdKeyboardView";
    /**
     * Read from SettingsManager by loadKeyboardIcon or useInsuranceKeyboard; onDraw reads its show
     * flag when it draws an icon key.
     */
    private IconSettings iconSettings;
    /**
     * Stays null until the image load succeeds; while it is null, drawIcon skips drawing.
     */
    private Bitmap iconBitmap;

    public PwdKeyboardView(Context context, AttributeSet attrs) {
        super((Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"), (AttributeSet)ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class, "com.bytedance.minigame.transfer.plugin"));

        initView((Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"), (AttributeSet)ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class, "com.bytedance.minigame.transfer.plugin"));
    }

    public PwdKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super((Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"), (AttributeSet)ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class, "com.bytedance.minigame.transfer.plugin"), defStyleAttr);

        initView((Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"), (AttributeSet)ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class, "com.bytedance.minigame.transfer.plugin"));
    }

    /**
     * Sets the default number layout and registers this view as its own action listener, so key
     * taps reach onKey. Key preview popups are turned off. The styled attributes are read after
     * setup, and showX defaults to false when the attribute is absent.
     */
    private void initView(Context context, AttributeSet attrs) {
        setKeyboard(new Keyboard((Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"), R.xml.cj_pay_key_board_number));//将自定义的Keyboard对象设置给PwdKeyboardView
        this.setEnabled(true);
        this.setFocusable(true);
        this.setPreviewEnabled(false);
        this.setOnKeyboardActionListener(this);
        initPaint();

        TypedArray a = ((Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin")).obtainStyledAttributes((AttributeSet)ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class, "com.bytedance.minigame.transfer.plugin"), R.styleable.CJPayKeyboardView);
        showX = a.getBoolean(R.styleable.CJPayKeyboardView_CJPayShowX, false);
        a.recycle();
    }

    /**
     * Does nothing unless settings enable the icon and give a non-empty URL. On success with a
     * non-null, non-recycled bitmap, the field is set and invalidate triggers onDraw to paint it.
     * A failure leaves any earlier bitmap in place.
     */
    private void loadKeyboardIcon(){
        iconSettings = SettingsManager.getInstance().getIconSettings();
        if(iconSettings.show && !TextUtils.isEmpty(iconSettings.keyboard_icon)) {
            ImageLoader.Companion.getInstance().loadWithListener(iconSettings.keyboard_icon, new ImageLoader.ImageLoadListener() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    if (bitmap != null && !bitmap.isRecycled()) {
                        iconBitmap = bitmap;
                        invalidate();
                    }
                }

                @Override
                public void onFailure(Bitmap bitmap) {

                }
            });
        }
    }

    /**
     * Swaps in the layout that has a done key, then tries to fetch the icon bitmap.
     */
    public void useDoneKeyboard(){
        setKeyboard(new Keyboard((Context)ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(this.getContext(), "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin"), R.xml.cj_pay_key_board_number_contains_done));
        loadKeyboardIcon();
    }

    /**
     * Switches layout only when the icon is enabled with a non-empty URL. Otherwise the current
     * keyboard is kept and no image is loaded.
     */
    public void useInsuranceKeyboard() {
        iconSettings = SettingsManager.getInstance().getIconSettings();
        if(iconSettings.show && !TextUtils.isEmpty(iconSettings.keyboard_icon)) {
            setKeyboard(new Keyboard((Context)ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(this.getContext(), "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin"), R.xml.cj_pay_key_board_number_with_insurance));
            loadKeyboardIcon();
        }
    }


    /**
     * Invalidate is needed because onDraw reads showX to decide whether the X label is painted.
     */
    public void enableShowX() {
        showX = true;
        this.invalidate();
    }

    public void disableShowX() {
        showX = false;
        this.invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Runs after super.onDraw so these keys are painted over the default rendering. Only
        // codes[0] of each key is matched, and a key can enter at most one branch because the
        // constants all differ.
        List<Keyboard.Key> keyList = this.getKeyboard().getKeys();
        for(Object element: keyList) {
            Keyboard.Key key =  (Keyboard.Key)ZeusTransformUtils.preCheckCast(element, Keyboard.Key.class, "com.bytedance.minigame.transfer.plugin");
            if (key.codes[0] == KEY_X){//如果是X键,则根据showX变量绘制X键
                // The background is repainted even when showX is false; only the label is left out
                // in that case.
                drawKeyBackground(key,canvas);
                if(showX){
                    drawKeyLabel(key,canvas, CJPayBasicUtils.dipToPx((Context)ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(this.getContext(), "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin"),22.0F),0);
                }
            }
            if (key.codes[0] == Keyboard.KEYCODE_DONE){//如果是完成键,则绘制完成键
                drawKeyBackground(key,canvas);
                // The done label uses 16dp text and is shifted right by a third of the key width.
                // For example, a 300 px wide key puts the text center at key.x + 150 + 100.
                drawKeyLabel(key,canvas, CJPayBasicUtils.dipToPx((Context)ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(this.getContext(), "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin"),16.0F),key.width/3);
            }
            if (key.codes[0] == KEY_BLANK){//如果是空白键,则绘制空白键
                drawKeyBackground(key,canvas);
            }
            if (key.codes[0] == Keyboard.KEYCODE_DELETE){//如果是删除键,则绘制删除键
                drawKeyBackground(key,canvas);
                drawKeyIcon(key,canvas, ZeusTransformUtils.getResources(getContext(), "com.bytedance.minigame.transfer.plugin").getDrawable(R.drawable.cj_pay_icon_pwd_delete));
            }
            if (key.codes[0] == KEY_ICON){//如果是图标键,则绘制图标
                // The key gets its background here, but drawIcon places the bitmap relative to the
                // screen width and the view's top, not relative to this key.
                drawKeyBackground(key,canvas);
                if(iconSettings.show) {
                    drawIcon(canvas, iconBitmap);
                }
            }
        }
    }

    /**
     * Fetches the drawable on each call and stretches it to the full key rectangle.
     */
    private void drawKeyBackground(Keyboard.Key key,Canvas canvas) {
        android.graphics.drawable.Drawable buttonDrawable = ZeusTransformUtils.getResources(getContext(), "com.bytedance.minigame.transfer.plugin").getDrawable(R.drawable.cj_pay_bg_pwd_delete_and_empty_key_board);
        buttonDrawable.setBounds(key.x,key.y,key.x + key.width,key.y + key.height);
        buttonDrawable.draw(canvas);
    }

    /**
     * Nothing is drawn until the bitmap has loaded. The icon is 182dp by 12dp, centered
     * horizontally on the screen width and 15dp from the view's top. For example, if the width
     * converts to 546 px on a 1080 px screen, the left edge is (1080 - 546) / 2 = 267.
     */
    private void drawIcon(Canvas canvas, Bitmap bitmap) {
        if((Context)ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(this.getContext(), "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin") == null ||
                bitmap == null){
            return;
        }
        int iconWidth = CJPayBasicUtils.dipToPx((Context)ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(this.getContext(), "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin"), 182.0F);
        int iconHeight = CJPayBasicUtils.dipToPx((Context)ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(this.getContext(), "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin"), 12.0F);
        int iconX = (CJPayBasicUtils.getScreenWidth((Context)ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(this.getContext(), "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin")) - iconWidth) / 2;
        int iconY = CJPayBasicUtils.dipToPx((Context)ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(this.getContext(), "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin"), 15.0F);
        Drawable drawable = new BitmapDrawable(ZeusTransformUtils.getResources((Context)ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(this.getContext(), "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin"), "com.bytedance.minigame.transfer.plugin"), bitmap);
        drawable.setBounds(iconX,iconY,iconX + iconWidth,iconY + iconHeight);
        drawable.draw(canvas);
    }

    /**
     * Scales the icon down to fit the key while keeping its aspect ratio, then centers it. For
     * example, a 120x60 icon in a 100x80 key is wider than the key, so height becomes 100/120*60 =
     * 50 and width becomes 100. It is then placed 25 px above and 50 px left of the key center.
     * Width is checked first, so the height branch runs only when the width already fits.
     */
    private void drawKeyIcon(Keyboard.Key key,Canvas canvas,android.graphics.drawable.Drawable icon) {
        if (icon == null) {
            return;
        }
        Rect realueDrawableBounds = this.drawableBounds;
        if (!((realueDrawableBounds != null) && !realueDrawableBounds.isEmpty())) {
            int width = icon.getIntrinsicWidth();
            int height = icon.getIntrinsicHeight();
            if (width > key.width) {//缩小到键宽
                height = (int) ((key.width * 1.0F/ width) * height);//按比例计算高度
                width = key.width;
            } else if (height > key.height) {//缩小到键高
                width = (int) ((key.height * 1.0F/ height) * width);
                height = key.height;
            }

            int delTop = key.y + (key.height / 2) - height / 2;//计算绘制的Y坐标
            int delLeft = key.x + (key.width / 2) - width / 2;//计算绘制的X坐标
            // Cached in the field, so later calls skip this computation and reuse the same bounds.
            this.drawableBounds = new Rect(delLeft, delTop, delLeft + width, delTop + height);
        }

        if((this.drawableBounds != null) && !this.drawableBounds.isEmpty()) {
            icon.setBounds(this.drawableBounds);
            icon.draw(canvas);//画删除ICON
        }
    }

    private void drawKeyLabel(Keyboard.Key key, Canvas canvas,int size,int offset){
        if (key.label == null) {
            return;
        }

        textPaint.setTextSize(size);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Puts the vertical center of the text box on the key center. For top = -30 and bottom =
        // 8, the baseline is centerY + 19 - 8 = centerY + 11. Because the paint is center-aligned,
        // the x passed here is the text's center.
        double baseline = key.y + key.height/2.0 + (fontMetrics.bottom - fontMetrics.top)/2.0f - fontMetrics.bottom;
        canvas.drawText(key.label.toString(),key.x + key.width / 2 + offset,(float)baseline,textPaint);
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        // Icon key taps are swallowed. X input happens only when showX is on. Delete, done and
        // digit keys all require a KeyInputListener, so the done listener is not called without
        // one.
        if(primaryCode == KEY_ICON){
            return;
        }

        if (primaryCode == KEY_X) {
            if (showX && keyListener != null) {
                keyListener.onInput("X");
            }
            return;
        }
        if(keyListener != null){
            if (primaryCode == Keyboard.KEYCODE_DELETE) {
                keyListener.onDelete();
                return;
            }
            if(primaryCode == Keyboard.KEYCODE_DONE){
                if(doneListener != null){
                    doneListener.onDone();
                }
                return;
            }
            if(primaryCode == KEY_BLANK){
                return;
            }
            // Any other code is treated as a character code; for example, 49 becomes "1".
            keyListener.onInput(String.valueOf((char) primaryCode));
        }
    }

    /**
     * onKey does not read keyCodes, so the placeholder array has no effect.
     */
    public void simulateKey(int primaryCode){
        //假装触发OnKey，实际按键不变
        onKey(primaryCode, new int[]{0});
    }

    @Override
    public void onPress(int primaryCode) {

    }

    @Override
    public void onRelease(int primaryCode) {

    }

    @Override
    public void onText(CharSequence text) {
        // Text input is not acted on; the wrapped value is only stored in a local.
        CharSequence charSequence = (CharSequence)ZeusTransformUtils.wrapperContextForParams(text, CharSequence.class, "com.bytedance.minigame.transfer.plugin");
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

    public void setOnKeyListener(KeyInputListener listener){
        keyListener = (KeyInputListener)ZeusTransformUtils.wrapperContextForParams(listener, KeyInputListener.class, "com.bytedance.minigame.transfer.plugin");
    }

    public void setOnDoneListener(OnDoneListener listener){
        doneListener = (OnDoneListener)ZeusTransformUtils.wrapperContextForParams(listener, OnDoneListener.class, "com.bytedance.minigame.transfer.plugin");
    }

    /**
     * Center alignment matters because drawKeyLabel passes the key's horizontal center as x. The
     * 24dp size is a starting value that drawKeyLabel overwrites for each key.
     */
    private void initPaint(){
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);

        textPaint.setTextSize(CJPayBasicUtils.dipToPx((Context)ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(this.getContext(), "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin"), 24.0F));
        textPaint.setColor(ContextCompat.getColor((Context)ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(this.getContext(), "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin"), R.color.cj_pay_color_black_34));
    }


    /**
     * onInput receives a single digit or "X"; onDelete is sent for the delete key.
     */
    public interface KeyInputListener{
        void onInput(String key);
        void onDelete();
    }

    public interface OnDoneListener{
        void onDone();
    }
}
