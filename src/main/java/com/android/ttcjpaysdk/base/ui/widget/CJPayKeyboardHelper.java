/*
 * Switches an EditText between a CJPayKeyboardView keypad and the system soft keyboard. In custom
 * mode, showKeyboard suppresses the system IME, makes the keypad visible with a slide-in and
 * routes its key and delete events into the EditText's current selection. Otherwise it hides the
 * keypad and asks the IME to show. Hiding goes through the static hideKeyboardAnimated, which the
 * static isAnimating flag blocks for 500 ms after a show, so every instance shares that guard.
 * Both paths report visibility changes to an optional AnimationListener.
 */
package com.android.ttcjpaysdk.base.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.android.ttcjpaysdk.base.PayHostInfo;
import com.android.ttcjpaysdk.base.ui.CJPayBaseKeyboard;
import com.bytedance.minigame.transfer.plugin.R;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.lang.reflect.Method;

public class CJPayKeyboardHelper extends CJPayBaseKeyboard {
    
    /**
     * Static, so shared by every helper: set true when the keypad is shown and reset by a task
     * posted 500 ms later; while it is true, hideKeyboardAnimated returns false without touching
     * any view.
     */
    private static boolean isAnimating;
    
    private CJPayKeyboardView keyboardView; 
    
    private DeleteListener deleteListener;
    
    /**
     * Used only by showKeyboard's hide path and by showKeyboardPanel; static hide calls get their
     * listener as an argument instead.
     */
    private AnimationListener animationListener;
    
    /**
     * Chooses the branch in showKeyboard; it is set by the constructor and by setKeyboardMode and
     * read at each showKeyboard call.
     */
    private boolean isCustomKeyboard;
    
    /**
     * Applied to the keypad as auto-show mode on every showKeyboardPanel call, so a setAutoShow
     * change takes effect at the next show.
     */
    private boolean isAutoShow;

    // isAutoShow 默认为 false
    public CJPayKeyboardHelper(boolean isCustomKeyboard, CJPayKeyboardView keyboardView) {
        this(isCustomKeyboard, keyboardView, false);
    }

    /**
     * Keeps its own copies of both flags besides passing them to the base constructor; the setters
     * below update only these copies.
     */
    public CJPayKeyboardHelper(boolean isCustomKeyboard, CJPayKeyboardView keyboardView, boolean isAutoShow) {
        super(isCustomKeyboard, null, isAutoShow);
        this.isCustomKeyboard = isCustomKeyboard;
        this.keyboardView = keyboardView;
        this.isAutoShow = isAutoShow;
    }
    
    /**
     * In the custom branch the system IME is suppressed and the keypad shown; in the other branch
     * the keypad is hidden first, using this helper's animation listener, so the two keyboards
     * don't overlap, and then the IME is requested.
     */
    @Override
    public void showKeyboard(Context context, EditText editText) {
        context = (Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        if (this.isCustomKeyboard) {
            this.installKeyListener(context, editText);
        }
        else {
            hideKeyboardAnimated(context, this.keyboardView, this.animationListener);
            showSoftInput(context, (View)editText);
        }
    }

    /**
     * Form with no listener; it returns whatever hideKeyboardAnimated returns.
     */
    public static boolean hideKeyboard(Context context, CJPayKeyboardView keyboardView) {
        return hideKeyboardAnimated((Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"), keyboardView, null);
    }

    public static boolean hideKeyboardAnimated(Context context, CJPayKeyboardView keyboardView, AnimationListener animationListener) {
        context = (Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        animationListener = (AnimationListener)ZeusTransformUtils.wrapperContextForParams(animationListener, AnimationListener.class, "com.bytedance.minigame.transfer.plugin");
        // Hides only a keypad that exists, is not GONE (8), has no animation attached and is
        // outside the 500 ms post-show window; otherwise it returns false. Below API 21 the keypad
        // goes straight to GONE with no slide-out and no listener callback.
        if (keyboardView != null && keyboardView.getVisibility() != 8 && keyboardView.getAnimation() == null && !CJPayKeyboardHelper.isAnimating) {
            if (Build.VERSION.SDK_INT < 21) {
                keyboardView.setVisibility(8);
                return true;
            }
            return hideKeyboardPanel(context, keyboardView, animationListener);
        }

        return false;
    }

    /**
     * Order matters: the IME is dismissed and its show-on-focus turned off before the keypad
     * appears, so focusing the EditText afterwards does not bring the system keyboard back.
     */
    @Override
    public void installKeyListener(Context context, EditText editText) {
        context = (Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        disableSoftInput(context, editText);
        this.showKeyboardPanel(context);

        this.keyboardView.setOnKeyListener(new KeyboardListeners.KeyListener() {
            @Override
            public void onKeyInput(String value) {
                // The selection ends are ordered because start can exceed end for a backward
                // selection; a negative minimum means there is no selection, and the key is
                // dropped. For example, text "1234" with selection 1 to 3 and value "9" becomes
                // "194".
                int min_selection = Math.min(editText.getSelectionStart(), editText.getSelectionEnd());
                int max_selection = Math.max(editText.getSelectionStart(), editText.getSelectionEnd());
                if (min_selection >= 0) {
                    editText.getText().replace(min_selection, max_selection, value);
                }
            }

            @Override
            public void onDelete() {
                // A range selection is removed whole; otherwise the one character before the
                // cursor is deleted, clamped at 0. Text "1234" with the cursor at 4 becomes "123",
                // while a cursor at 0 deletes nothing yet still notifies deleteListener.
                int min_selection = Math.min(editText.getSelectionStart(), editText.getSelectionEnd());
                int max_selection = Math.max(editText.getSelectionStart(), editText.getSelectionEnd());
                if (min_selection >= 0) {
                    if (min_selection != max_selection) {
                        editText.getText().delete(min_selection, max_selection);
                    } 
                    else {
                        editText.getText().delete(Math.max(0, min_selection - 1), min_selection);
                    }
                    if (deleteListener != null) {
                        deleteListener.onDelete();
                    }
                }
            }
        });
    }

    /**
     * Any exception from the IME lookup or call is swallowed, so this is only a best-effort
     * request.
     */
    public static void showSoftInput(Context context, View view) {
        context = (Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        try {
            InputMethodManager inputMethodManager = (InputMethodManager)ZeusTransformUtils.preCheckCast(context.getSystemService("input_method"), InputMethodManager.class, "com.bytedance.minigame.transfer.plugin");
            if (inputMethodManager != null) {
                inputMethodManager.showSoftInput(view, 0);
            }
        } catch (Exception e) {
        }
        
    }
   
    /**
     * Dismisses any open IME for the field's window, then turns off show-on-focus by reflection,
     * choosing the method name by API level.
     */
    public static void disableSoftInput(Context context, EditText editText) {
        context = (Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        try {
           
            InputMethodManager inputMethodManager = (InputMethodManager)ZeusTransformUtils.preCheckCast(context.getSystemService("input_method"), InputMethodManager.class, "com.bytedance.minigame.transfer.plugin");
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
            
        } catch (Exception e) {
        }
        // API 16 and up use setShowSoftInputOnFocus, API 14 and 15 use setSoftInputShownOnFocus;
        // below 14 no name is chosen, so the input type is set to 0 (TYPE_NULL) instead.
        String method = null;
        if (Build.VERSION.SDK_INT >= 16) {
            method = "setShowSoftInputOnFocus";
        } 
        else if (Build.VERSION.SDK_INT >= 14) {
            method = "setSoftInputShownOnFocus";
        }

        if (method == null) {
            editText.setInputType(0);
            return;
        }

        // A reflection failure is only printed, which leaves show-on-focus enabled.
        try {
            Method declaredMethod = EditText.class.getMethod(method, new Class[]{Boolean.TYPE});
            declaredMethod.setAccessible(true);
            declaredMethod.invoke(editText, new Object[]{Boolean.valueOf(false)});
            
        } 
        catch (Exception exception) {
            exception.printStackTrace();
        }
        
    }

    /**
     * Works only when the context is an Activity; it uses the focused view's window token with
     * flag 2 (HIDE_NOT_ALWAYS) and does nothing when no view has focus.
     */
    public static void hideSoftInput(Context context) {
        context = (Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        if (!ZeusTransformUtils.instanceOf(context, Activity.class)) {
            return;
        }

        Activity activity = (Activity)ZeusTransformUtils.preCheckCast(context, Activity.class, "com.bytedance.minigame.transfer.plugin");
        InputMethodManager inputMethodManager = (InputMethodManager)ZeusTransformUtils.preCheckCast(context.getSystemService("input_method"), InputMethodManager.class, "com.bytedance.minigame.transfer.plugin");
        if (inputMethodManager != null) {
            View currentFocus = activity.getCurrentFocus();
            if (currentFocus != null) {
                inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 2);
            }
        }
    }
    
    public void setDeleteListener(DeleteListener deleteListener) {
        this.deleteListener = (DeleteListener)ZeusTransformUtils.wrapperContextForParams(deleteListener, DeleteListener.class, "com.bytedance.minigame.transfer.plugin");
    }
    
    public void setAnimationListener(AnimationListener animationListener) {
        this.animationListener = (AnimationListener)ZeusTransformUtils.wrapperContextForParams(animationListener, AnimationListener.class, "com.bytedance.minigame.transfer.plugin");
    }

    /**
     * Auto-show mode is reapplied before the visibility check, so it updates even when the keypad
     * is already VISIBLE (0); in that case the method returns without animating, arming
     * isAnimating or notifying the listener.
     */
    private void showKeyboardPanel(Context context) {
        context = (Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        if (this.keyboardView == null) {
            return;
        }
        if (this.isAutoShow) {
            this.keyboardView.enableAutoShowMode();
        } 
        else {
            this.keyboardView.disableAutoShowMode();
        }
        if (this.keyboardView.getVisibility() == 0) return;
        this.keyboardView.setVisibility(0);
        // 短时间内阻止再次隐藏键盘
        isAnimating = true;
        this.keyboardView.postDelayed(new Runnable() {
            @Override
            public void run() {
                CJPayKeyboardHelper.isAnimating = false;
            }
        }, 500);
        
        // From API 21, if PayHostInfo.errorCodeMap is null the bundled
        // cj_pay_slide_in_from_bottom_with_bezier is used; if it is non-null, the resource id
        // under TTCJPayKeySlideInFromBottomAnimationResource is used, and when that key is absent
        // the keypad appears with no animation.
        if (Build.VERSION.SDK_INT >= 21) {
            
            if (PayHostInfo.errorCodeMap != null) {
                if (PayHostInfo.errorCodeMap.containsKey("TTCJPayKeySlideInFromBottomAnimationResource")) {
                    Animation animation = AnimationUtils.loadAnimation(context, ((Integer)ZeusTransformUtils.preCheckCast(PayHostInfo.errorCodeMap.get("TTCJPayKeySlideInFromBottomAnimationResource"), Integer.class, "com.bytedance.minigame.transfer.plugin")).intValue());
                    this.keyboardView.startAnimation(animation);
                }
            } 
            else {
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.cj_pay_slide_in_from_bottom_with_bezier);
                this.keyboardView.startAnimation(animation);
            }
            
        }

        // Reported after the visibility change, whether or not an animation started.
        if (this.animationListener != null) {
            this.animationListener.onVisibilityChanged(true);
        }
    }

    /**
     * Returns true whenever the keypad was visible and idle, even if no animation ran. With an
     * animation, the view stays VISIBLE until onAnimationEnd sets it GONE and clears the
     * animation, which makes getAnimation() return null again so later hides pass the check.
     */
    private static boolean hideKeyboardPanel(Context context, final CJPayKeyboardView keyboardView, AnimationListener animationListener) {
        Animation animation = null;
        context = (Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        animationListener = (AnimationListener)ZeusTransformUtils.wrapperContextForParams(animationListener, AnimationListener.class, "com.bytedance.minigame.transfer.plugin");
        if (keyboardView != null && keyboardView.getVisibility() != 8 && keyboardView.getAnimation() == null) {
            // Same resource choice as the show path: a null map selects the bundled slide-out, and
            // a map without TTCJPayKeySlideOutToBottomAnimationResource yields no animation.
            if (PayHostInfo.errorCodeMap != null) {
                if (PayHostInfo.errorCodeMap.containsKey("TTCJPayKeySlideOutToBottomAnimationResource")) {
                    animation = AnimationUtils.loadAnimation(context, ((Integer)ZeusTransformUtils.preCheckCast(PayHostInfo.errorCodeMap.get("TTCJPayKeySlideOutToBottomAnimationResource"), Integer.class, "com.bytedance.minigame.transfer.plugin")).intValue());
                }
            } 
            else {
                animation = AnimationUtils.loadAnimation(context, R.anim.cj_pay_slide_out_to_bottom_with_bezier);
            }
            
            if (animation != null) {
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation1) {
                        keyboardView.setVisibility(8);
                        keyboardView.clearAnimation();
                    }

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }
                });
            }
            
            // Without an animation the keypad is hidden at once.
            if (animation == null) {
                keyboardView.setVisibility(8);
            }

            // The listener hears false before the slide-out starts, so it learns of the change at
            // the animation's start, not its end.
            if (animationListener != null) {
                animationListener.onVisibilityChanged(false);
            }
            
            if (animation != null) {
                keyboardView.startAnimation(animation);
                
            }
            return true;
        }
        return false;
    }
    
    /**
     * Changes only this helper's copy; the new mode applies at the next showKeyboard, and a key
     * listener already installed or an IME already shown stays as it is.
     */
    @Override
    public void setKeyboardMode(boolean isCustomKeyboard) {
        this.isCustomKeyboard = isCustomKeyboard;
    }
    
    @Override
    public void setAutoShow(boolean isAutoShow) {
        this.isAutoShow = isAutoShow;
    }
    
    /**
     * Told true after the keypad is shown and false when hiding begins; it is not told anything
     * when the keypad was already in that state.
     */
    public interface AnimationListener {
        void onVisibilityChanged(boolean visible);
    }
    
    /**
     * Called after the delete key acts on a valid selection, even when there was nothing before
     * the cursor to remove.
     */
    public interface DeleteListener {
        void onDelete();
    }
}
