/*
 * init hands over the fragment and the activity together, while bindFragment attaches a fragment
 * on its own. The other methods mirror the activity's lifecycle, its back key and its
 * activity-result callback.
 */
package com.veldavan.face.ui.toyger;

import android.content.Intent;

import com.veldavan.face.api.IDTFragment;
import com.veldavan.face.ui.ToygerActivity;

/**
 * Drives the scan screen's fragment through the activity's life.
 */
public interface ToygerPresenter {
    void init(IDTFragment fragment, ToygerActivity activity);

    void bindFragment(IDTFragment fragment, ToygerActivity activity);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    /** True when the presenter took the back key. */
    boolean onBackPressed();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
