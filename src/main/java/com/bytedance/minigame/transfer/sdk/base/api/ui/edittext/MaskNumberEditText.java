/*
 * Keeps the text of an edit field in a masked number format. After each edit, the text is
 * reformatted in place: it gets thousands separators, an optional one-character currency prefix
 * and leading-zero cleanup, and the decimal part is cut or padded to a set number of places, with
 * auto-filled zeros drawn in a separate color. An internal TextWatcher is the only watcher
 * registered with the superclass; it forwards events to the watchers callers add and runs
 * reformat, which switches itself and the input filters off while formatSpans rewrites the text.
 * Display-only characters are tagged with MaskSpan spans so toPlainNumber can strip them and
 * recover the typed number. setFilters adds a MaskInputFilter when none is present; that filter
 * previews each insertion through the same formatting to cap the value at maxNumberValue, and
 * saved state stores the plain number so that restoring runs the formatting again.
 */
package com.bytedance.minigame.transfer.sdk.base.api.ui.edittext;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.NoCopySpan;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;

import com.bytedance.minigame.transfer.plugin.R;
import com.bytedance.minigame.transfer.sdk.base.api.framework.log.SdkLogger;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * All editing state lives in the view's own Editable, where spans record which characters the mask
 * added; those spans must survive from one edit to the next.
 */
public class MaskNumberEditText extends FontWeightEditText {
    private static final String TAG = "MaskNumberEditText";

    private static final String ZERO_DIGIT = "0";
    private static final String DECIMAL_POINT = ".";
    private static final String THOUSANDS_SEPARATOR = ",";
    /**
     * Span object placed over the selection during reformat; as a SPAN_MARK_MARK span it shifts
     * with inserts and deletes before it, so the cursor can be put back beside the same
     * characters.
     */
    private static final Object CURSOR_MARKER = new Object();
    /**
     * Swapped in by reformat so that neither MaskInputFilter nor a caller's filters can reject or
     * alter the formatting edits.
     */
    private static final InputFilter[] NO_FILTERS = new InputFilter[0];
    private static final char DECIMAL_POINT_CHAR = DECIMAL_POINT.charAt(0);
    private static final char SEPARATOR_CHAR = THOUSANDS_SEPARATOR.charAt(0);
    private static final char ZERO_CHAR = ZERO_DIGIT.charAt(0);

    /**
     * True while reformat is editing the text; MaskInputFilter and the internal watcher skip their
     * work while it is set.
     */
    private boolean isFormatting = false;
    /**
     * True while the superclass restores its saved text; the internal watcher then forwards
     * nothing and does not reformat, and MaskInputFilter lets everything through.
     */
    private boolean isRestoringState = false;
    /**
     * True while onRestoreInstanceState sets the saved number; reformat then skips cursor tracking
     * because the saved selection is applied afterwards.
     */
    private boolean isRestoringText = false;
    /**
     * At most one character, or null for no prefix.
     */
    private String currencySymbol;
    /**
     * -1 means the symbol uses the current text color.
     */
    private int currencySymbolTextColor = -1;

    /**
     * -1 turns off cutting and padding of the decimal part; 0 or more is the number of decimal
     * places kept.
     */
    private int decimalLength = -1;
    /**
     * -1 means no limit and makes MaskInputFilter return at once; setMaxNumberValue never stores
     * any other negative value.
     */
    private double maxNumberValue = -1;
    /**
     * When set, an empty integer part gets a 0 and missing decimal places are padded with zeros,
     * both in the filled color.
     */
    private boolean autoFillNumbers = false;
    private int autoFillNumbersTextColor = -1;
    private boolean showThousandsSeparator = true;

    /**
     * The one watcher registered with the superclass; reformat unregisters and re-registers it
     * around its own edits.
     */
    private MaskTextWatcher internalWatcher;
    /**
     * Watchers added through addTextChangedListener, created on the first add; only the internal
     * watcher calls them.
     */
    private List<TextWatcher> textWatchers;

    /**
     * Each constructor hands its wrapped arguments to the matching superclass constructor and then
     * to init; this form passes no attributes, so init skips the attribute block and the fields
     * keep their defaults.
     */
    public MaskNumberEditText(Context context) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context,
                Context.class, "com.bytedance.minigame.transfer.plugin"));
        init((Context) ZeusTransformUtils.wrapperContextForParams(context,
                Context.class, "com.bytedance.minigame.transfer.plugin"), null, 0);
    }

    public MaskNumberEditText(Context context, AttributeSet attrs) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context,
                Context.class, "com.bytedance.minigame.transfer.plugin"),
                (AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs,
                        AttributeSet.class, "com.bytedance.minigame.transfer.plugin"));
        init((Context) ZeusTransformUtils.wrapperContextForParams(context,
                Context.class, "com.bytedance.minigame.transfer.plugin"),
                (AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs,
                        AttributeSet.class, "com.bytedance.minigame.transfer.plugin"), 0);
    }

    public MaskNumberEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context,
                Context.class, "com.bytedance.minigame.transfer.plugin"),
                (AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs,
                        AttributeSet.class, "com.bytedance.minigame.transfer.plugin"), defStyleAttr);
        init((Context) ZeusTransformUtils.wrapperContextForParams(context,
                Context.class, "com.bytedance.minigame.transfer.plugin"),
                (AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs,
                        AttributeSet.class, "com.bytedance.minigame.transfer.plugin"), defStyleAttr);
    }

    /**
     * Shared by every constructor: reads the styled attributes through the setters, then formats
     * any text already present.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context,
                Context.class, "com.bytedance.minigame.transfer.plugin");
        attrs = (AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs,
                AttributeSet.class, "com.bytedance.minigame.transfer.plugin");
        // Registered before the text is touched below, so the setText call at the end passes
        // through the watcher and is formatted.
        super.addTextChangedListener(internalWatcher = new MaskTextWatcher());
        if (attrs != null) {
            // Color attributes are read as plain ints, with -1 as the unset value that the color
            // getters fall back from.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MinigameBaseMaskNumberEditText, defStyleAttr, 0);
            try {
                setCurrencySymbol(a.getString(R.styleable.MinigameBaseMaskNumberEditText_mask_edit_currencySymbol));
                setCurrencySymbolTextColor(
                        a.getInt(R.styleable.MinigameBaseMaskNumberEditText_mask_edit_currencySymbolTextColor,
                                -1));
                setDecimalLength(a.getInt(R.styleable.MinigameBaseMaskNumberEditText_mask_edit_decimalLength, -1));
                setAutoFillNumbers(a.getBoolean(R.styleable.MinigameBaseMaskNumberEditText_mask_edit_autoFillNumbers,
                        false));
                setAutoFillNumbersTextColor(
                        a.getInt(R.styleable.MinigameBaseMaskNumberEditText_mask_edit_autoFillNumbersTextColor,
                                -1));
                setShowThousandsSeparator(
                        a.getBoolean(R.styleable.MinigameBaseMaskNumberEditText_mask_edit_showThousandsSeparator,
                                true));

                // The maximum is a string attribute parsed as a double; an unparsable value is
                // logged and the limit stays -1, and setMaxNumberValue drops a negative one.
                String maxNumberValueStr = a.getString(R.styleable.MinigameBaseMaskNumberEditText_mask_edit_maxNumberValue);
                if (maxNumberValueStr != null) {
                    try {
                        setMaxNumberValue(Double.parseDouble(maxNumberValueStr));
                    } catch (NumberFormatException e) {
                        SdkLogger.INSTANCE.w(TAG, "The value of attribute mask_edit_maxNumberValue is not a Double", null);
                    }
                }
            } finally {
                // Recycled in finally so the TypedArray is released even if a setter throws.
                a.recycle();
            }
        }
        Editable text = getText();
        // Text present at construction is formatted once by a direct call, and the cursor is moved
        // to its end.
        if (text != null && text.length() != 0) {
            reformat(text);
            int textLength = text.length();
            Selection.setSelection(text, textLength);
        } else if (autoFillNumbers || currencySymbol != null) {
            // With an empty field but an active mask, setting empty text sends it through the
            // internal watcher, so the currency symbol or the auto-filled zeros show before any
            // input.
            setText("");
        }
    }

    /**
     * Caller watchers are kept in a private list instead of being registered with the superclass,
     * so they hear only what the internal watcher forwards; a watcher added twice is called twice.
     */
    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        watcher = (TextWatcher) ZeusTransformUtils.wrapperContextForParams(watcher,
                TextWatcher.class, "com.bytedance.minigame.transfer.plugin");
        if (textWatchers == null) {
            textWatchers = new ArrayList<>();
        }
        textWatchers.add(watcher);
    }

    /**
     * Removes one occurrence; an unknown watcher, or a call before any add, changes nothing.
     */
    @Override
    public void removeTextChangedListener(TextWatcher watcher) {
        watcher = (TextWatcher) ZeusTransformUtils.wrapperContextForParams(watcher,
                TextWatcher.class, "com.bytedance.minigame.transfer.plugin");
        if (textWatchers != null) {
            textWatchers.remove(watcher);
        }
    }

    /**
     * A null array is ignored and leaves the current filters in place. When no MaskInputFilter is
     * present, a new one is put in front of the given filters; when one is present, the array is
     * used as it is.
     */
    @Override
    public void setFilters(InputFilter[] filters) {
        if (filters == null) {
            return;
        }
        boolean hasMaskInputFilter = false;
        for (InputFilter filter : filters) {
            if (ZeusTransformUtils.instanceOf(filter,
                    MaskInputFilter.class)) {
                hasMaskInputFilter = true;
                break;
            }
        }
        if (!hasMaskInputFilter) {
            InputFilter[] newFilters = new InputFilter[filters.length + 1];
            newFilters[0] = new MaskInputFilter();
            System.arraycopy(filters, 0, newFilters, 1, filters.length);
            super.setFilters(newFilters);
        } else {
            super.setFilters(filters);
        }
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    /**
     * A symbol longer than one character is ignored and the old symbol kept, because
     * applyCurrencySymbol spans the symbol and moves the cursor by exactly one character.
     */
    public void setCurrencySymbol(String currencySymbol) {
        if (currencySymbol != null && currencySymbol.length() > 1) {
            return;
        }
        this.currencySymbol = currencySymbol;
    }

    public int getCurrencySymbolTextColor() {
        return currencySymbolTextColor;
    }

    public void setCurrencySymbolTextColor(int currencySymbolTextColor) {
        this.currencySymbolTextColor = currencySymbolTextColor;
    }

    public int getDecimalLength() {
        return decimalLength;
    }

    /**
     * Like the other setters, this only stores the value; the text changes at the next reformat.
     */
    public void setDecimalLength(int decimalLength) {
        this.decimalLength = decimalLength;
    }

    public boolean isAutoFillNumbers() {
        return autoFillNumbers;
    }

    public void setAutoFillNumbers(boolean autoFillNumbers) {
        this.autoFillNumbers = autoFillNumbers;
    }

    public int getAutoFillNumbersTextColor() {
        return autoFillNumbersTextColor;
    }

    public void setAutoFillNumbersTextColor(int autoFillNumbersTextColor) {
        this.autoFillNumbersTextColor = autoFillNumbersTextColor;
    }

    public boolean isShowThousandsSeparator() {
        return showThousandsSeparator;
    }

    public void setShowThousandsSeparator(boolean showThousandsSeparator) {
        this.showThousandsSeparator = showThousandsSeparator;
    }

    public double getMaxNumberValue() {
        return maxNumberValue;
    }

    /**
     * Negative values are ignored, so once a limit is set, a call with -1 leaves it in place.
     */
    public void setMaxNumberValue(double maxNumberValue) {
        if (maxNumberValue < 0) {
            return;
        }
        this.maxNumberValue = maxNumberValue;
    }

    /**
     * Never returns an empty string. Example with autoFillNumbers and decimalLength 2 on an
     * untouched field: "0.00" loses its filled zeros and its leading 0, leaving "."; the trailing
     * point is dropped, giving "", which becomes "0".
     */
    public String getRealNumber() {
        return getNumberText(false);
    }

    /**
     * Works on a copy of the text, so stripping the mask characters never touches the view;
     * maintainInputNumber keeps a bare leading or trailing point as typed.
     */
    private String getNumberText(boolean maintainInputNumber) {
        Editable text = getText();
        if (text == null || text.length() == 0) {
            return "";
        }
        SpannableStringBuilder maskBuffer = new SpannableStringBuilder(text);
        String str = toPlainNumber(maskBuffer, maintainInputNumber);
        if (!maintainInputNumber && TextUtils.isEmpty(str)) {
            return "0";
        }
        return str;
    }

    /**
     * Strips the mask characters in place and then clears the buffer, so callers pass a copy. The
     * decimal point is not a MaskSpan and stays. Example: "$1,234.5" followed by one filled 0
     * gives "1234.5"; without maintainInputNumber, "12." gives "12" and ".5" gives "0.5".
     */
    private String toPlainNumber(Editable mask, boolean maintainInputNumber) {
        mask = (Editable) ZeusTransformUtils.wrapperContextForParams(mask,
                Editable.class, "com.bytedance.minigame.transfer.plugin");
        if (mask == null || mask.length() == 0) {
            return "";
        }
        // 删除掩码Span覆盖的字符（分隔符、货币符号、自动填充的数字）
        removeMarkerSpans(mask);

        String number = mask.toString();

        // 清空mask和其附带的span，便于下次使用
        mask.clear();

        if (!maintainInputNumber && number.length() > 0) {
            char lastCh = number.charAt(number.length() - 1);
            if (lastCh == DECIMAL_POINT_CHAR) {
                // "123." 这种需要去掉 .
                return number.substring(0, number.length() - 1);
            } else if (number.charAt(0) == DECIMAL_POINT_CHAR) {
                // ".1" 这种需要补 0
                return ZERO_DIGIT + number;
            }
        }
        return number;
    }

    /**
     * Deletes the characters under each MaskSpan: separators, the currency symbol, the leading
     * zero inserted before a point or for an empty integer part, and padded decimal zeros.
     */
    private void removeMarkerSpans(Editable mask) {
        mask = (Editable) ZeusTransformUtils.wrapperContextForParams(mask,
                Editable.class, "com.bytedance.minigame.transfer.plugin");
        MaskSpan[] spans = mask.getSpans(0, mask.length(), MaskSpan.class);
        for (MaskSpan span : spans) {
            int start = mask.getSpanStart(span);
            int end = mask.getSpanEnd(span);
            mask.delete(start, end);
        }
    }

    /**
     * Calls each caller watcher in the order they were added, using the size read before the loop.
     */
    private void notifyBeforeTextChanged(CharSequence s, int start, int count, int after) {
        s = (CharSequence) ZeusTransformUtils.wrapperContextForParams(s,
                CharSequence.class, "com.bytedance.minigame.transfer.plugin");
        //防止空指针异常
        if (textWatchers != null) {
            final int count1 = textWatchers.size();
            for (int i = 0; i < count1; i++) {
                ((TextWatcher) ZeusTransformUtils.preCheckCast(textWatchers.get(i),
                        TextWatcher.class, "com.bytedance.minigame.transfer.plugin"))
                        .beforeTextChanged(s, start, count, after);
            }
        }
    }

    /**
     * Called from the internal watcher before reformat runs, so caller watchers see the edit
     * before the mask is rebuilt.
     */
    private void notifyTextChanged(CharSequence s, int start, int before, int count) {
        s = (CharSequence) ZeusTransformUtils.wrapperContextForParams(s,
                CharSequence.class, "com.bytedance.minigame.transfer.plugin");
        //防止空指针异常
        if (textWatchers != null) {
            final int count1 = textWatchers.size();
            for (int i = 0; i < count1; i++) {
                ((TextWatcher) ZeusTransformUtils.preCheckCast(textWatchers.get(i),
                        TextWatcher.class, "com.bytedance.minigame.transfer.plugin"))
                        .onTextChanged(s, start, before, count);
            }
        }
    }

    /**
     * Reached after the internal onTextChanged has already reformatted, so caller watchers get the
     * final masked text here.
     */
    private void notifyAfterTextChanged(Editable s) {
        s = (Editable) ZeusTransformUtils.wrapperContextForParams(s,
                Editable.class, "com.bytedance.minigame.transfer.plugin");
        //防止空指针异常
        if (textWatchers != null) {
            final int count1 = textWatchers.size();
            for (int i = 0; i < count1; i++) {
                ((TextWatcher) ZeusTransformUtils.preCheckCast(textWatchers.get(i),
                        TextWatcher.class, "com.bytedance.minigame.transfer.plugin"))
                        .afterTextChanged(s);
            }
        }
    }

    /**
     * 重新格式化文本并保持光标位置，校正数值如：0000.12->0.12
     */
    private void reformat(Editable s) {
        s = (Editable) ZeusTransformUtils.wrapperContextForParams(s,
                Editable.class, "com.bytedance.minigame.transfer.plugin");

        // Raised first so that MaskInputFilter and the watcher ignore the edits below; it is
        // cleared only at the end.
        isFormatting = true;
        boolean isRestoringText = this.isRestoringText;
        // Unregistering the internal watcher keeps formatSpans' own inserts and deletes from
        // re-entering reformat or reaching caller watchers.
        super.removeTextChangedListener(internalWatcher);
        // Filters are set aside because inserting separators, points or padding through them could
        // be rejected, for example by a caller's length filter.
        InputFilter[] tempFilters = s.getFilters();
        s.setFilters(NO_FILTERS);

        // The marker tracks the cursor across the rebuild: typing 4 after "123" gives "1234" with
        // the marker at 4, and the separator inserted at index 1 shifts it to 5, after the 4 in
        // "1,234".
        if (!isRestoringText) {
            int cursorStart = Selection.getSelectionStart(s);
            int cursorEnd = Selection.getSelectionEnd(s);
            s.setSpan(CURSOR_MARKER, cursorStart, cursorEnd, Spannable.SPAN_MARK_MARK);
        }

        formatSpans(s);

        if (!isRestoringText) {
            int newCursorPosition = s.getSpanStart(CURSOR_MARKER);
            int newCursorEnd = s.getSpanEnd(CURSOR_MARKER);

            s.removeSpan(CURSOR_MARKER);
            s.setFilters(tempFilters);
            // Filters are restored before the selection is set; in the restoring branch the
            // selection is left to onRestoreInstanceState.
            Selection.setSelection(s, Math.min(newCursorPosition, s.length()), Math.min(newCursorEnd, s.length()));
        } else {
            s.setFilters(tempFilters);
        }
        isFormatting = false;
        // Re-registered last, so the next user edit is reformatted again.
        super.addTextChangedListener(internalWatcher);
    }

    private void formatSpans(Editable s) {
        s = (Editable) ZeusTransformUtils.wrapperContextForParams(s,
                Editable.class, "com.bytedance.minigame.transfer.plugin");
        // Starts from the typed characters only; the separators, currency symbol and filled zeros
        // from the last pass are removed here and rebuilt below.
        removeMarkerSpans(s);

        // A DecimalPointSpan left by an earlier pass marks which point is the real one.
        DecimalPointSpan[] decimalPointSpans = s.getSpans(0, s.length(), DecimalPointSpan.class);

        if (decimalPointSpans.length > 0) {
            DecimalPointSpan decimalPointSpan = decimalPointSpans[0];

            int spanDecimalPointIndex = s.getSpanStart(decimalPointSpan);
            int decimalPointIndex = s.toString().indexOf(DECIMAL_POINT_CHAR);
            // A point typed before the marked one takes over: ".12.3" with the span on the second
            // point becomes ".123" with the span on the first, and formatIntegerPart then makes it
            // "0.123". A point typed after the marked one is later deleted by formatDecimalPart as
            // a non-digit.
            if (decimalPointIndex != spanDecimalPointIndex) {
                s.delete(spanDecimalPointIndex, spanDecimalPointIndex + 1);
                decimalPointSpan = new DecimalPointSpan(getCurrentTextColor());
                s.setSpan(decimalPointSpan, decimalPointIndex, decimalPointIndex + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Integer formatting inserts and deletes before the point, so the point's index is
            // read from its span each time rather than kept.
            formatIntegerPart(s, s.getSpanStart(decimalPointSpan));

            int decimalPointStart = s.getSpanStart(decimalPointSpan);
            boolean filled = formatDecimalPart(s, decimalPointStart);
            int oldColor = decimalPointSpan.color;
            // A ForegroundColorSpan's color is fixed when it is built, so changing the color means
            // replacing the span at its current place. The point takes the normal color once a
            // decimal digit is typed and the filled color otherwise.
            int newColor = filled ? getCurrentTextColor() : getFilledTextColorForSpan();
            if (oldColor != newColor) {
                int decimalPointNewIndex = s.getSpanStart(decimalPointSpan);
                s.removeSpan(decimalPointSpan);
                decimalPointSpan = new DecimalPointSpan(newColor);
                s.setSpan(decimalPointSpan, decimalPointNewIndex, decimalPointNewIndex + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // 小数点前自动补的0与小数点使用相同颜色
            TrackedColorSpan[] todo = s.getSpans(0, decimalPointStart, TrackedColorSpan.class);
            // The 0 that formatIntegerPart inserted before the point is found by its span and
            // given the point's new color, again by replacing the span; only the first such span
            // is handled.
            if (todo.length > 0) {
                TrackedColorSpan todoSpan = todo[0];
                int todoSpanColor = todoSpan.color;
                if (todoSpanColor != newColor) {
                    int todoSpanNewIndex = s.getSpanStart(todoSpan);
                    s.removeSpan(todoSpan);
                    todoSpan = new TrackedColorSpan(newColor);
                    s.setSpan(todoSpan, todoSpanNewIndex, todoSpanNewIndex + 1,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        } else {
            String sequence = s.toString();
            int decimalPointIndex = sequence.indexOf(DECIMAL_POINT_CHAR);
            // No point anywhere. With autoFillNumbers and a positive decimalLength, a point in the
            // filled color is appended and the decimals padded: "5" becomes "5.00" when
            // decimalLength is 2.
            if (decimalPointIndex == -1) {
                formatIntegerPart(s, s.length());
                if (autoFillNumbers && decimalLength > 0) {
                    int decimalPointStart = s.length();
                    s.insert(s.length(), DECIMAL_POINT);
                    s.setSpan(new DecimalPointSpan(getFilledTextColorForSpan()),
                            decimalPointStart, decimalPointStart + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // This start is the index just after the new point, so formatDecimalPart
                    // counts -1 decimals and pads the full decimalLength.
                    formatDecimalPart(s, s.length());
                }
            } else {
                // A point typed for the first time gets the normal color; the integer part is
                // formatted first, and the point's index is then searched again because separators
                // and deletions move it.
                s.setSpan(new DecimalPointSpan(getCurrentTextColor()),
                        decimalPointIndex, decimalPointIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                formatIntegerPart(s, decimalPointIndex);

                formatDecimalPart(s, s.toString().indexOf(DECIMAL_POINT_CHAR));
            }
        }

        // The currency symbol goes on last, so the integer loop never sees it.
        applyCurrencySymbol(s);
    }

    private void applyCurrencySymbol(Editable s) {
        s = (Editable) ZeusTransformUtils.wrapperContextForParams(s,
                Editable.class, "com.bytedance.minigame.transfer.plugin");

        if (currencySymbol != null) {
            s.insert(0, currencySymbol);
            // -1 falls back to the current text color.
            s.setSpan(new CurrencySpan(currencySymbolTextColor != -1 ?
                            currencySymbolTextColor : getCurrentTextColor()), 0, 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // A SPAN_MARK_MARK marker at 0 stays in place when text is inserted there, which would
            // leave the cursor before the symbol, so it is moved just past it; a selection that
            // starts at 0 collapses to index 1.
            if (s.getSpanStart(CURSOR_MARKER) == 0) {
                s.removeSpan(CURSOR_MARKER);
                s.setSpan(CURSOR_MARKER, 1, 1, Spannable.SPAN_MARK_MARK);
            }
        }
    }

    /**
     * 裁剪出非法字符，并插入千位分隔符
     */
    private void formatIntegerPart(Editable mask, int start) {
        mask = (Editable) ZeusTransformUtils.wrapperContextForParams(mask,
                Editable.class, "com.bytedance.minigame.transfer.plugin");
        // numberCount is the number of digits already passed on the right, so a separator goes
        // after every third one: "1234567" becomes "1,234,567".
        int numberCount = 0;
        while (start > 0) {
            int rightPos = start - 1;
            char rightCh = mask.charAt(rightPos);
            if (Character.isDigit(rightCh)) {
                // The walk goes from right to left, so inserts and deletes at start leave every
                // index still to visit unchanged.
                if (numberCount != 0 && numberCount % 3 == 0 && showThousandsSeparator) {
                    mask.insert(start, THOUSANDS_SEPARATOR);
                    mask.setSpan(new ThousandsSeparatorSpan(), start, start + 1,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                ++numberCount;
            } else {
                // 删除非数字
                mask.delete(rightPos, start);
            }
            start = rightPos;
        }
        if (mask.length() > 0) {
            // 删除非法分隔符"," ","正常切割只能是后面至少会有一位整数数字，所以非法的只能删除
            if (mask.charAt(0) == SEPARATOR_CHAR) {
                mask.delete(0, 1);
            } else if (mask.charAt(0) == DECIMAL_POINT_CHAR) {
                mask.insert(0, ZERO_DIGIT);
                mask.setSpan(new TrackedColorSpan(getFilledTextColorForSpan()),
                        0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (mask.charAt(0) == ZERO_CHAR && mask.length() > 1 && Character.isDigit(mask.charAt(1))) {
                // 01.123 ->1.123
                int index = 1;
                // index stops at the first non-zero character, or steps back one when that
                // character is the point so that one 0 stays before it; the clamp keeps one
                // character when all are zeros: "0012" gives "12", "000.5" gives "0.5", "000"
                // gives "0".
                while (index < mask.length()) {
                    char charAt = mask.charAt(index);
                    if (charAt == ZERO_CHAR) {
                        index++;
                        continue;
                    }
                    if (charAt == DECIMAL_POINT_CHAR) {
                        index--;
                    }
                    break;
                }
                index = Math.min(index, mask.length() - 1);
                mask.delete(0, index);
            }
        } else if (autoFillNumbers) {
            // 如果全部被删除了，就自动填充0
            mask.insert(0, ZERO_DIGIT);
            // When the whole text was deleted and autoFillNumbers is on, a 0 in the filled color
            // stands in for the integer part.
            mask.setSpan(new TrackedColorSpan(getFilledTextColorForSpan()),
                    0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * 裁剪出非法字符，并按小数位数截断或补全
     *
     * @return 是否输入了小数位
     */
    private boolean formatDecimalPart(Editable mask, int start) {
        mask = (Editable) ZeusTransformUtils.wrapperContextForParams(mask,
                Editable.class, "com.bytedance.minigame.transfer.plugin");

        // newIntSuffixIndex is the first decimal index. The loop moves start over digits and
        // deletes anything else, extra points included: "1.2a3" becomes "1.23".
        int newIntSuffixIndex = start + 1;
        int numberCount = 0;
        int end = mask.length();
        while (start + 1 < end) {
            char rightCh = mask.charAt(start + 1);
            if (Character.isDigit(rightCh)) {
                ++start;
                ++numberCount;
            } else {
                mask.delete(start + 1, start + 2);
                end -= 1;
            }
        }
        // With decimalLength 2, "3.14159" is cut to "3.14", and with autoFillNumbers "3.1" is
        // padded to "3.10", the added 0 in a FilledDigitSpan; a decimalLength of 0 removes every
        // decimal but keeps the point.
        if (decimalLength >= 0) {
            // This local shadows the field; the field is read through this.
            int decimalLength = mask.length() - newIntSuffixIndex;
            if (decimalLength > this.decimalLength) {
                mask.delete(newIntSuffixIndex + this.decimalLength, mask.length());
            } else if (decimalLength < this.decimalLength && autoFillNumbers) {
                // 补全位数
                int end1 = mask.length();
                // fc is the number of zeros still missing; a count of zero or less, from a start
                // one past the point, pads the full decimalLength.
                int fc = decimalLength > 0 ? this.decimalLength - decimalLength : this.decimalLength;
                while (fc > 0) {
                    mask.insert(end1, ZERO_DIGIT);
                    mask.setSpan(new FilledDigitSpan(getFilledTextColorForSpan()),
                            end1, end1 + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    --fc;
                }
            }
        }
        // True only when a decimal digit was typed and decimal places are in use; formatSpans then
        // gives the point the normal color.
        return numberCount != 0 && this.decimalLength > 0;
    }

    /**
     * -1 is the unset value, so a stored -1, which as an ARGB int is opaque white, falls back to
     * the hint text color.
     */
    private int getFilledTextColorForSpan() {
        if (autoFillNumbersTextColor != -1) {
            return autoFillNumbersTextColor;
        } else {
            return getCurrentHintTextColor();
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        int selectionStart = getSelectionStart();
        int selectionEnd = getSelectionEnd();
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.currencySymbol = currencySymbol;
        savedState.decimalLength = decimalLength;
        savedState.autoFillNumbersTextColor = autoFillNumbersTextColor;
        savedState.autoFillNumbers = autoFillNumbers;
        savedState.showThousandsSeparator = showThousandsSeparator;
        savedState.selectionStart = selectionStart;
        savedState.selectionEnd = selectionEnd;
        // Saved with maintainInputNumber, so a bare "." or "5." typed so far comes back as typed;
        // mask characters are not saved and are rebuilt on restore.
        savedState.realNumber = getNumberText(true);
        return savedState;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        state = (Parcelable) ZeusTransformUtils.wrapperContextForParams(state,
                Parcelable.class, "com.bytedance.minigame.transfer.plugin");
        // State of any other type goes straight to the superclass.
        if (!(ZeusTransformUtils.instanceOf(state,
                MaskNumberEditText.SavedState.class))) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState savedState = (SavedState) ZeusTransformUtils.preCheckCast(state,
                SavedState.class, "com.bytedance.minigame.transfer.plugin");
        // Mask settings are restored before the setText below, so the reformat it triggers uses
        // them.
        currencySymbol = savedState.currencySymbol;
        decimalLength = savedState.decimalLength;
        autoFillNumbersTextColor = savedState.autoFillNumbersTextColor;
        autoFillNumbers = savedState.autoFillNumbers;
        showThousandsSeparator = savedState.showThousandsSeparator;
        if (savedState.realNumber != null) {
            // The superclass restores its saved text with notifications and the max filter off;
            // that text is then replaced by formatting the saved plain number, with
            // isRestoringText telling reformat not to track the cursor. Caller watchers hear only
            // the setText change.
            isRestoringState = true;
            super.onRestoreInstanceState(savedState.getSuperState());
            isRestoringState = false;
            isRestoringText = true;
            setText(savedState.realNumber);
            isRestoringText = false;
            Editable text = getText();
            // The saved selection is clamped because the rebuilt text can be shorter than the
            // saved one.
            Selection.setSelection(text, Math.min(savedState.selectionStart, text.length()),
                    Math.min(savedState.selectionEnd, text.length()));
        } else {
            super.onRestoreInstanceState(savedState.getSuperState());
        }
    }

    /**
     * Fields are written and read in the same order, so a new field must go at the same place in
     * both writeToParcel and the Parcel constructor.
     */
    private static class SavedState extends View.BaseSavedState {
        /**
         * Parcelable requires this creator to rebuild the state from a Parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
        private String realNumber;
        private String currencySymbol;
        private int currencySymbolTextColor;
        private int decimalLength;
        private int autoFillNumbersTextColor;
        private boolean autoFillNumbers = true;
        private boolean showThousandsSeparator = true;
        private int selectionStart;
        private int selectionEnd;

        private SavedState(Parcel in) {
            super(in);
            realNumber = in.readString();
            currencySymbol = in.readString();
            currencySymbolTextColor = in.readInt();
            decimalLength = in.readInt();
            autoFillNumbersTextColor = in.readInt();
            autoFillNumbers = in.readInt() != 0;
            showThousandsSeparator = in.readInt() != 0;
            selectionStart = in.readInt();
            selectionEnd = in.readInt();
        }

        SavedState(Parcelable superState) {
            super((Parcelable) ZeusTransformUtils.wrapperContextForParams(superState,
                    Parcelable.class, "com.bytedance.minigame.transfer.plugin"));
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeString(realNumber);
            out.writeString(currencySymbol);
            out.writeInt(currencySymbolTextColor);
            out.writeInt(decimalLength);
            out.writeInt(autoFillNumbersTextColor);
            out.writeInt(autoFillNumbers ? 1 : 0);
            out.writeInt(showThousandsSeparator ? 1 : 0);
            out.writeInt(selectionStart);
            out.writeInt(selectionEnd);
        }
    }

    /**
     * The sole watcher on the superclass: it relays each change to caller watchers and triggers
     * reformat from onTextChanged.
     */
    private class MaskTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            s = (CharSequence) ZeusTransformUtils.wrapperContextForParams(s,
                    CharSequence.class, "com.bytedance.minigame.transfer.plugin");
            //数值恢复状态下，不触发任何监听事件及文本变化
            if (isRestoringState) {
                return;
            }
            MaskNumberEditText.this.notifyBeforeTextChanged(s, start, count, after);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            s = (CharSequence) ZeusTransformUtils.wrapperContextForParams(s,
                    CharSequence.class, "com.bytedance.minigame.transfer.plugin");
            //数值恢复状态下，不触发任何监听事件及文本变化
            if (isRestoringState) {
                return;
            }
            MaskNumberEditText.this.notifyTextChanged(s, start, before, count);
            // reformat edits in place, so it runs only on an Editable; isFormatting guards against
            // re-entry even though reformat also unregisters this watcher.
            if (!MaskNumberEditText.this.isFormatting && ZeusTransformUtils.instanceOf(s,
                    Editable.class)) {
                MaskNumberEditText.this.reformat((Editable) ZeusTransformUtils.preCheckCast(s,
                        Editable.class, "com.bytedance.minigame.transfer.plugin"));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            s = (Editable) ZeusTransformUtils.wrapperContextForParams(s,
                    Editable.class, "com.bytedance.minigame.transfer.plugin");
            //数值恢复状态下，不触发任何监听事件及文本变化
            if (isRestoringState) {
                return;
            }
            MaskNumberEditText.this.notifyAfterTextChanged(s);
        }
    }

    /**
     * Caps the value at maxNumberValue by formatting a copy of the text with each candidate
     * insertion, just as the view would, and then reading its plain number.
     */
    private class MaskInputFilter implements InputFilter {

        /**
         * Scratch copy of the destination text, reused between calls and cleared before returning.
         */
        private SpannableStringBuilder spanBuffer;

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            source = (CharSequence) ZeusTransformUtils.wrapperContextForParams(source,
                    CharSequence.class, "com.bytedance.minigame.transfer.plugin");
            dest = (Spanned) ZeusTransformUtils.wrapperContextForParams(dest,
                    Spanned.class, "com.bytedance.minigame.transfer.plugin");
            //数值恢复、格式化过程中或未设置最大值时，不做任何处理
            if (isRestoringState || isFormatting || maxNumberValue == -1) {
                return null;
            }
            String destStr = dest.toString();
            // Spans are copied along with the text because formatSpans relies on the
            // DecimalPointSpan and MaskSpan positions to rebuild the mask correctly.
            Object[] spans = dest.getSpans(0, dest.length(), Object.class);
            if (spanBuffer == null) {
                spanBuffer = new SpannableStringBuilder();
            }
            copySpans(dest, destStr, spans);
            if (dstart - dend != 0) {
                // 说明是删除或者替换
                spanBuffer.delete(dstart, dend);
            } else if (exceedsMaxNumber(toPlainNumber(spanBuffer, false))) {
                // 已经超过最大值了，禁止再输入
                return "";
            }
            // Source characters are tried one more at a time, and toPlainNumber clears the buffer,
            // so it is rebuilt from dest on every step. With a limit of 500, pasting "1234" into
            // an empty field keeps "123"; typing 9 after "99" with a limit of 100 returns "", so
            // nothing is inserted.
            for (int index = start; index < end; index++) {
                copySpans(dest, destStr, spans);
                spanBuffer.delete(dstart, dend);
                spanBuffer.insert(dstart, source.subSequence(start, index + 1));
                formatSpans(spanBuffer);
                if (exceedsMaxNumber(toPlainNumber(spanBuffer, false))) {
                    end = index;
                    break;
                }
            }
            // Returning the prefix accepts it; an empty prefix rejects the whole insertion.
            spanBuffer.clear();
            return source.subSequence(start, end);
        }

        /**
         * Spans that implement NoCopySpan are left out; the others are attached to the buffer as
         * the same objects, at their dest positions and flags.
         */
        private void copySpans(Spanned dest, String destStr, Object[] spans) {
            dest = (Spanned) ZeusTransformUtils.wrapperContextForParams(dest,
                    Spanned.class, "com.bytedance.minigame.transfer.plugin");

            spanBuffer.clear();
            spanBuffer.append(destStr);
            for (Object span : spans) {
                if (!(ZeusTransformUtils.instanceOf(span,
                        NoCopySpan.class))) {
                    spanBuffer.setSpan(span, dest.getSpanStart(span),
                            dest.getSpanEnd(span), dest.getSpanFlags(span));
                }
            }
        }

        /**
         * An empty number never exceeds the limit here, since the filter has already returned for
         * -1 and no other negative can be stored; a string Double cannot parse counts as over the
         * limit and is rejected.
         */
        private boolean exceedsMaxNumber(String numberStr) {
            if (TextUtils.isEmpty(numberStr)) {
                return maxNumberValue < 0;
            } else {
                try {
                    double number = Double.parseDouble(numberStr);
                    return maxNumberValue < number;
                } catch (NumberFormatException e) {
                    return true;
                }
            }
        }
    }

    /**
     * Marks characters added only for display; removeMarkerSpans deletes whatever these spans
     * cover.
     */
    private interface MaskSpan {
    }

    /**
     * Carries no style; it only marks an inserted separator.
     */
    private static class ThousandsSeparatorSpan implements MaskSpan {
    }

    private static class CurrencySpan extends ForegroundColorSpan implements MaskSpan {
        CurrencySpan(int color) {
            super(color);
        }
    }

    /**
     * Not a MaskSpan, so the point survives stripping and its span records which point is the real
     * one between passes; the color is kept so formatSpans can tell when to replace the span.
     */
    private static class DecimalPointSpan extends ForegroundColorSpan {
        private final int color;

        DecimalPointSpan(int color) {
            super(color);
            this.color = color;
        }
    }

    /**
     * Marks the 0 inserted before a bare point or for an empty integer part; the color is kept so
     * formatSpans can match it to the point's color.
     */
    private static class TrackedColorSpan extends ForegroundColorSpan implements MaskSpan {
        private final int color;

        TrackedColorSpan(int color) {
            super(color);
            this.color = color;
        }
    }

    /**
     * Marks a zero padded onto the decimal part; it is removed and rebuilt on every pass.
     */
    private static class FilledDigitSpan extends ForegroundColorSpan implements MaskSpan {
        FilledDigitSpan(int color) {
            super(color);
        }
    }
}
