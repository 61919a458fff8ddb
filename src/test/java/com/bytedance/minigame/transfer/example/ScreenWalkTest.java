/*
 * Drives the screens in a Robolectric run with native graphics on a 360 by 740 dp phone. One test
 * walks a sign-in by touch: the host asks for login, and the login page is built from the started
 * intent. The close control is touched and slid off, then each page's fields and buttons are
 * filled and pressed until the account service reports a login, which is then undone. press and
 * fill share the onScreen rule, so a control that is hidden, has no size or lies outside its
 * window fails by name before being touched.
 */
package com.bytedance.minigame.transfer.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bytedance.minigame.transfer.plugin.R;
import com.bytedance.minigame.transfer.sdk.account.impl.login.LoginManager;
import com.bytedance.minigame.transfer.sdk.account.impl.login.ui.LoginActivity;
import com.bytedance.minigame.transfer.sdk.api.business.api.account.IAccountService;
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.ScreenMetrics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import localserver.LocalServer;

/**
 * The screens from the start on a phone of 360 by 740 dp, drawn by the native graphics: the game
 * asks for login, and a minor signs in by touch through the login, real-name, guardian, confirm
 * and success pages. Each control is touched in its middle as a finger would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class ScreenWalkTest {

    @Test
    public void aMinorSignsInByTouchFromTheLoginPage() throws Exception {
        LocalServer.start();
        Application app = RuntimeEnvironment.getApplication();
        IAccountService account = AccountJobs.startAccount();
        // Clears stored auto-login info so the flow starts from the plain login page rather than
        // an automatic sign-in.
        LoginManager.AutoLoginStore.INSTANCE.clearAutoLoginInfo();
        idle(Duration.ofSeconds(1));
        account.login(Robolectric.buildActivity(Activity.class).setup().get());
        idle(Duration.ZERO);
        // The login page is built from the intent the login call started and then set up, so its
        // controls have sizes before any press.
        Activity page = Robolectric.buildActivity(LoginActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        idle(Duration.ofSeconds(1));
        // Slides off the close control: it must take the touch, but with click false the page is
        // not closed.
        press(page, R.id.iv_minigame_base_fragment_close, false);
        press(page, R.id.ll_login_main_button, true);
        assertNotNull("Douyin's authorization is asked", shadowOf(app).getNextStartedActivity());
        // The nanosecond suffix makes each run send an authorization code not sent before.
        AccountJobs.douyinReplies("code_minor_" + System.nanoTime());
        fill(page, R.id.et_real_name_self_name, "李小明", R.id.et_real_name_self_code, "110101201501011234");
        press(page, R.id.cb_real_name_self_protocol, true);
        press(page, R.id.tv_real_name_self_verify, true);
        fill(page, R.id.et_real_name_guardian_name, "李大明", R.id.et_real_name_guardian_code, "110101198001011234");
        press(page, R.id.tv_real_name_guardian_verify, true);
        // The confirm page follows the guardian check's answer, so its control is awaited rather
        // than looked up at once.
        await(page, R.id.tv_real_name_confirm_agree);
        press(page, R.id.cb_real_name_confirm_protocol, true);
        press(page, R.id.tv_real_name_confirm_agree, true);
        await(page, R.id.tv_real_name_confirm_success_confirm);
        press(page, R.id.tv_real_name_confirm_success_confirm, true);
        // Sign-in finishes asynchronously, so this polls for up to 20 seconds of wall time,
        // advancing the main looper a second per round.
        for (long end = System.currentTimeMillis() + 20_000; !account.isLogin() && System.currentTimeMillis() < end; ) {
            idle(Duration.ofSeconds(1));
        }
        assertTrue("signed in", account.isLogin());
        // Logs out so later tests in the same process start without a signed-in account.
        account.logout(StartJobs.hostActivity());
        idle(Duration.ZERO);
    }

    @Test
    public void aMatchParentTextIsMeasuredAtTheScreenWidthSoALongOneWraps() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        int[] heights = new int[2];
        // A short text and the same text repeated 60 times; at screen width the long one must wrap
        // and measure taller.
        String[] texts = {"实名认证", "实名认证".repeat(60)};
        for (int i = 0; i < 2; i++) {
            TextView view = new TextView(page);
            view.setText(texts[i]);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            heights[i] = ScreenMetrics.INSTANCE.measureViewHeight(view);
        }
        assertTrue(heights[0] + " then " + heights[1], heights[1] > heights[0]);
    }

    /** Waits for a form's fields, which must show with a size, and types into them. */
    private static void fill(Activity page, int nameId, String name, int codeId, String code) throws InterruptedException {
        for (int id : new int[] {nameId, codeId}) {
            View field = await(page, id);
            // onScreen returns an empty string when nothing hides the field, so any other text
            // names the reason in the failure message.
            assertEquals(page.getResources().getResourceEntryName(id) + " shows", "", onScreen(field));
            ((EditText) field).setText(id == nameId ? name : code);
        }
        idle(Duration.ofSeconds(1));
    }

    /**
     * Touches the middle of the control: it must show, have a size, lie within the window and take
     * the touch (pressed). The finger lifts (a click) or slides away (no click).
     */
    private static void press(Activity page, int id, boolean click) {
        View view = page.findViewById(id);
        String name = page.getResources().getResourceEntryName(id);
        assertNotNull(name, view);
        assertEquals(name, "", onScreen(view));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The touch point is the window position plus half the size: a 100 by 40 view at 20,300 is
        // touched at 70,320.
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        page.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        idle(Duration.ofMillis(200));
        assertTrue(name + " takes the touch", view.isPressed());
        page.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
                click ? MotionEvent.ACTION_UP : MotionEvent.ACTION_CANCEL, x, y, 0));
        idle(Duration.ofSeconds(1));
    }

    /** What keeps the view from being seen: not shown, no size, or out of its window; empty when none. */
    private static String onScreen(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View window = view.getRootView();
        if (!view.isShown()) {
            return "hidden";
        }
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return "size " + view.getWidth() + "x" + view.getHeight();
        }
        // The whole rectangle must lie inside the root view: at 0,700 a view of height 60
        // overflows a window 740 high.
        if (at[0] < 0 || at[1] < 0 || at[0] + view.getWidth() > window.getWidth() || at[1] + view.getHeight() > window.getHeight()) {
            return "at " + at[0] + "," + at[1] + " out of " + window.getWidth() + "x" + window.getHeight();
        }
        return "";
    }

    /** The view once the sign-in service has answered (AccountJobs.await); it must be there. */
    private static View await(Activity page, int id) throws InterruptedException {
        View view = AccountJobs.await(page, id);
        assertNotNull(page.getResources().getResourceEntryName(id), view);
        return view;
    }

    private static void idle(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }
}
