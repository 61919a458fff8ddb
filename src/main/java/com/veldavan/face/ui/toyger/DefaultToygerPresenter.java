/*
 * Connects the scan screen's fragment, activity and run callback. init wires the fragment's back
 * and close buttons to the activity, resets the session through the callback and records the
 * setup. Of the lifecycle hooks, only resume records an event and destroy flushes the record
 * service. setCallback has to come before init for the session reset to happen.
 */
package com.veldavan.face.ui.toyger;

import android.content.Intent;

import com.veldavan.face.api.IDTFragment;
import com.veldavan.face.log.RecordService;
import com.veldavan.face.ui.ToygerActivity;

/**
 * The scan screen's presenter. The camera and the liveness algorithm (the native toyger library)
 * are absent here, so it starts the session, records the screen's life and lets the close button
 * end the run as the user's exit (Z1008).
 */
public class DefaultToygerPresenter implements ToygerPresenter, ToygerCallbackHost {
    public IDTFragment fragment;
    public ToygerActivity activity;
    public ToygerCallback callback;

    @Override
    public void setCallback(ToygerCallback callback) {
        this.callback = callback;
    }

    @Override
    public void init(IDTFragment fragment, final ToygerActivity activity) {
        this.activity = activity;
        bindFragment(fragment, activity);
        // Skipped when setCallback was not called first, and the session is then left as it was.
        if (callback != null) {
            callback.resetSession();
        }
        // fragment must be non-null, since its class name is read for the event.
        RecordService.getInstance().recordEvent(2, "presenterInit", "fragment", fragment.getClass().getSimpleName());
    }

    @Override
    public void bindFragment(IDTFragment fragment, final ToygerActivity activity) {
        this.fragment = fragment;
        fragment.setCloseCallBack(new IDTFragment.ICloseCallBack() {
            @Override
            public void onBack() {
                activity.onBackPressed();
            }

            @Override
            public void onClose() {
                // Close always ends the run as a user exit, unlike back, which leaves the decision
                // to the activity.
                com.veldavan.face.FaceCollector.getInstance().sendError("Z1008", null);
                activity.finish();
            }
        });
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
        RecordService.getInstance().recordEvent(2, "presenterResume");
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        RecordService.getInstance().flush(false);
    }

    @Override
    public boolean onBackPressed() {
        // Returning false lets the activity handle the back key itself.
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
