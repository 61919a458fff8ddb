/*
 * Hosts the face-verification screen as a single fragment inside a full-screen FrameLayout and
 * hands lifecycle events to a presenter. onCreate first attaches the fragment, then builds the
 * presenter, binds the callback and calls init. It closes with an error code when setup fails.
 * Later lifecycle, back and result events are forwarded to the presenter, and onStart rebinds the
 * fragment each time. A change in screen width while running ends the session with error Z1044.
 */
package com.veldavan.face.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.veldavan.face.FaceCollector;
import com.veldavan.face.FaceVerifyManager;
import com.veldavan.face.api.IDTFragment;
import com.veldavan.face.api.IDTWish;
import com.veldavan.face.display.DisplayUtils;
import com.veldavan.face.log.RecordService;
import com.veldavan.face.ui.toyger.DefaultToygerPresenter;
import com.veldavan.face.ui.toyger.FaceShowElderlyFragment;
import com.veldavan.face.ui.toyger.FaceShowFragment;
import com.veldavan.face.ui.toyger.NearFarFaceShowFragment;
import com.veldavan.face.ui.toyger.ToygerCallbackHost;
import com.veldavan.face.ui.toyger.ToygerPresenter;
import com.veldavan.face.utils.JsonUtils;
import com.volcengine.zeus.transform.ZeusTransformUtils;

/**
 * Presentation framework Activity: hosts a face fragment that is driven by a presenter.
 */
public class ToygerActivity extends PermissionGuideActivity {
    /**
     * Set only when attachFragment succeeds; a null value makes onCreate close with Z7001.
     */
    public Fragment currentFragment;
    public ToygerPresenter presenter;
    public FrameLayout contentLayout;
    /**
     * Stays (0, 0) until the end of a successful onCreate, so an early exit leaves width 0 for the
     * check in onConfigurationChanged.
     */
    public Point screenSize = new Point(0, 0);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content layout must exist before attachFragment, which uses its id for the fragment
        // tag and container.
        setupContentView();
        attachFragment();
        try {
            if (FaceVerifyManager.getInstance().getWishConfig() != null) {
                Class<?> clz = FaceVerifyManager.getInstance().getActivityClass();
                // A configured class that is not a DefaultToygerPresenter subclass throws below;
                // the catch records it and leaves presenter null.
                if (clz != null && DefaultToygerPresenter.class.isAssignableFrom(clz)) {
                    presenter = (ToygerPresenter) ZeusTransformUtils.preCheckCast(clz.newInstance(),
                            ToygerPresenter.class, "com.bytedance.minigame.transfer.plugin");
                } else {
                    throw new RuntimeException(clz != null ? clz.getCanonicalName() : "NullWish");
                }
            } else {
                presenter = new DefaultToygerPresenter();
            }
            presenter = FaceVerifyManager.getInstance().getWishConfig() != null
                    ? (ToygerPresenter) ZeusTransformUtils.preCheckCast(FaceVerifyManager.getInstance().getActivityClass()
                    .newInstance(), ToygerPresenter.class, "com.bytedance.minigame.transfer.plugin")
                    : new DefaultToygerPresenter();
        } catch (Throwable t) {
            // Failures are only recorded here; the null checks below decide whether the activity
            // closes.
            RecordService.getInstance().recordEvent(2, "ToygerActivityInit", "msg", RecordService.getStackTraceString(t));
        }
        if (isFinishedWithException()) {
            RecordService.getInstance().recordEvent(2, "ToygerActivityInit", "msg", sessionRecord);
            closeWithError("Z1008", "");
            return;
        }
        // Both the fragment and the presenter are required; the callback is bound before init so
        // the presenter can use it during init.
        if (currentFragment != null && presenter != null) {
            bindFragmentCallback();
            presenter.init((IDTFragment) ZeusTransformUtils.preCheckCast(currentFragment, IDTFragment.class,
                    "com.bytedance.minigame.transfer.plugin"), this);
        } else {
            closeWithError("Z7001", "");
            return;
        }
        // The custom event is recorded only when the launching intent has no comeFrom extra.
        if (this.getIntent().getStringExtra("comeFrom") == null) {
            RecordService.getInstance().recordEventCustomZimId("ab05c5fe1172477aa023e3046a6abbd2");
        }
        // Passes 1.0f as the brightness value for this activity's window.
        JsonUtils.setScreenBrightness(this, 1.0f);
        // Passing null reads the current screen size in dp as the baseline for
        // onConfigurationChanged.
        screenSize = DisplayUtils.getScreenSizeDp(null);
    }

    private void setupContentView() {
        contentLayout = new FrameLayout(this);
        FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        contentLayout.setLayoutParams(llp);
        contentLayout.setId(android.R.id.primary);
        this.setContentView(contentLayout);
    }

    /**
     * Reuses a fragment with the same tag if the fragment manager still holds one, for example
     * after recreation; otherwise it creates a new instance. onCreate ignores the return value and
     * relies on currentFragment.
     */
    private IDTFragment attachFragment() {
        Class<?> fragment = getFragmentClass();
        if (fragment == null) {
            RecordService.getInstance().recordEvent(2, "ToygerActivityInit", "msg", "FragmentClz Null");
            return null;
        }
        Fragment frag;
        try {
            // Example tag: "ToygerActivity:<id>:class com.veldavan.face.ui.toyger.FaceShowFragment".
            // Class.toString adds the "class " prefix.
            String tag = this.getClass().getSimpleName() + ":" + contentLayout.getId() + ":" + fragment;
            FragmentManager fm = this.getFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            frag = fm.findFragmentByTag(tag);
            if (frag != null) {
                // A reused fragment without arguments gets the intent bundle; one with arguments
                // has the intent extras merged over them.
                if (frag.getArguments() == null) {
                    try {
                        frag.setArguments(getIntentBundle(this.getIntent()));
                    } catch (Exception e) {
                        RecordService.getInstance().recordException(e);
                    }
                } else {
                    frag.getArguments().putAll(getIntentBundle(this.getIntent()));
                }
                transaction.attach(frag);
            } else {
                frag = (Fragment) ZeusTransformUtils.preCheckCast(fragment.newInstance(), Fragment.class,
                        "com.bytedance.minigame.transfer.plugin");
                frag.setArguments(getIntentBundle(this.getIntent()));
                // Replaces anything in the content layout with the new fragment under the computed
                // tag.
                transaction.replace(contentLayout.getId(), frag, tag);
            }
            // Commits even if the state has already been saved, accepting that the change may be
            // lost on restore instead of throwing.
            transaction.commitAllowingStateLoss();
            currentFragment = frag;
        } catch (Exception e) {
            // Returns before currentFragment is set, so onCreate later closes with Z7001.
            RecordService.getInstance().recordEvent(2, "ToygerActivityInit", "msg", RecordService.getStackTraceString(e));
            return null;
        }
        return (IDTFragment) ZeusTransformUtils.preCheckCast(frag, IDTFragment.class,
                "com.bytedance.minigame.transfer.plugin");
    }

    private void closeWithError(String code, String msg) {
        // Records the code, reports it through the collector, then finishes; the msg argument is
        // forwarded only to sendError.
        RecordService.getInstance().recordEvent(2, "ToygerActivityClose", "errCode", code);
        FaceCollector.getInstance().sendError(code, msg);
        this.finish();
    }

    /**
     * A custom fragment class is used first; otherwise wish, full screen, near/far, elderly or the default fragment.
     */
    @SuppressWarnings("rawtypes")
    public Class getFragmentClass() {
        // Example: a custom class that is not a Fragment becomes null. With no wish config, not
        // full screen, not near/far, and suitable type "1", the result is FaceShowElderlyFragment.
        Class<?> fragClass = FaceVerifyManager.getInstance().getLivenessFragment();
        if (fragClass != null && !Fragment.class.isAssignableFrom(fragClass)) {
            fragClass = null;
        }

        // When a wish config exists, a custom fragment must also implement IDTWish, or it is
        // dropped in favour of the manager's fragment class.
        if (fragClass != null && FaceVerifyManager.getInstance().getWishConfig() != null) {
            if (!IDTWish.class.isAssignableFrom(fragClass)) {
                fragClass = null;
            }
        }


        if (fragClass == null) {
            String suitableType = FaceVerifyManager.getInstance().getSuitableType();
            if (FaceVerifyManager.getInstance().getWishConfig() != null) {
                fragClass = FaceVerifyManager.getInstance().getFragmentClass();
            } else if (FaceVerifyManager.getInstance().isFullScreenUi()) {
                fragClass = FaceVerifyManager.getInstance().getVerifyFragment();
            } else if (FaceVerifyManager.getInstance().isNearFarLiveness()) {
                fragClass = NearFarFaceShowFragment.class;
            } else if (TextUtils.equals(suitableType, "1")) {
                fragClass = FaceShowElderlyFragment.class;
            } else {
                fragClass = FaceShowFragment.class;
            }
        }
        return fragClass;
    }

    public void bindFragmentCallback() {
        // Only presenters that implement ToygerCallbackHost receive the callback; others are left
        // without one.
        if (presenter != null && ZeusTransformUtils.instanceOf(presenter, ToygerCallbackHost.class)) {
            ((ToygerCallbackHost) ZeusTransformUtils.preCheckCast(presenter, ToygerCallbackHost.class,
                    "com.bytedance.minigame.transfer.plugin")).setCallback(new ToygerActivity$1(this));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (presenter != null) {
            presenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The presenter can consume the back press by returning true; otherwise default handling
        // runs.
        if (presenter != null && presenter.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Point newScreenSize = DisplayUtils.getScreenSizeDp(newConfig);
        // Example: a baseline of (360, 640) and a new size of (640, 360) differ in x, so the
        // session reports Z1044 and finishes. A new width of 0 never triggers this.
        if (newScreenSize.x != 0 && screenSize.x != newScreenSize.x) {
            RecordService.getInstance().recordEvent(2, "onConfigurationChanged",
                    "screenSize", screenSize.toString(),
                    "newScreenSize", newScreenSize.toString());
            FaceCollector.getInstance().sendError("Z1044", null);
            finish();
        }
        // Updated even after finishing, so later changes compare against the latest size.
        screenSize = newScreenSize;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (presenter != null) {
            // The fragment is bound again on every start before onStart is forwarded.
            presenter.bindFragment((IDTFragment) ZeusTransformUtils.preCheckCast(currentFragment, IDTFragment.class,
                    "com.bytedance.minigame.transfer.plugin"), this);
            presenter.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (presenter != null) {
            presenter.onStop();
        }
    }

    @Override
    public void onDestroy() {
        // The presenter is torn down before the activity's own destroy handling.
        if (presenter != null) {
            presenter.onDestroy();
        }
        super.onDestroy();

    }

}
