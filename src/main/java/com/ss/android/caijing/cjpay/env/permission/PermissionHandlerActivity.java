/*
 * Runs one permission request that PermissionManager stored under a request code. onCreate takes
 * the request, or the one kept across a configuration change, then joins any non-empty rationales
 * into a dialog and asks the system only after the user continues. onRequestPermissionsResult
 * copies the answers into the request, dispatches them and finishes the page. The request object
 * and the requested flag survive recreation through onRetainNonConfigurationInstance and the saved
 * bundle, so a rotated page neither asks twice nor loses its callback.
 */
package com.ss.android.caijing.cjpay.env.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.minigame.transfer.plugin.R;

/**
 * A see-through page that carries out one PermissionManager request: the rationales first (when
 * there are any), then the system's request; the results go to the request's callback, a refused
 * rationale denies them all.
 */
public class PermissionHandlerActivity extends Activity {
    /**
     * Bundle key under which the requested flag outlives recreation.
     */
    private static final String KEY_REQUESTED = "requested";

    private PermissionRequest request;
    private int requestCode;
    /**
     * Set once the system request has gone out; it is saved so that a recreated page waits for the
     * result instead of asking again.
     */
    private boolean requested;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestCode = getIntent().getIntExtra(PermissionManager.EXTRA_REQUEST_CODE, 0);
        // A page recreated by a configuration change gets its request back here, because
        // takeRequest already removed it from the manager the first time.
        request = (PermissionRequest) getLastNonConfigurationInstance();
        if (request == null) {
            request = PermissionManager.getInstance().takeRequest(requestCode);
        }
        // No request under this code (already taken or never stored) means there is nothing to
        // ask, so the page just closes.
        if (request == null) {
            finish();
            return;
        }
        requested = savedInstanceState != null && savedInstanceState.getBoolean(KEY_REQUESTED);
        // The system request is already pending from before recreation, and its answer will arrive
        // in onRequestPermissionsResult.
        if (requested) {
            return;
        }
        StringBuilder rationale = new StringBuilder();
        for (String text : request.getRationales()) {
            if (!TextUtils.isEmpty(text)) {
                // Non-empty rationales are joined one per line; the rationales "a", "" and "b"
                // give the message "a\nb".
                rationale.append(rationale.length() == 0 ? "" : "\n").append(text);
            }
        }
        // With no rationale text at all, the system is asked directly without a dialog.
        if (rationale.length() == 0) {
            requested = true;
            requestPermissions(request.getPermissions(), requestCode);
            return;
        }
        // The dialog is not cancelable, so it can end only through one of its two buttons.
        new AlertDialog.Builder(this)
                .setMessage(rationale)
                .setCancelable(false)
                .setPositiveButton(R.string.cj_pay_permission_continue, (dialog, which) -> {
                    requested = true;
                    requestPermissions(request.getPermissions(), requestCode);
                })
                .setNegativeButton(R.string.cj_pay_permission_cancel, (dialog, which) -> {
                    // Cancel reports the whole request as denied without asking the system.
                    request.dispatchDenied();
                    finish();
                })
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int code, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(code, permissions, grantResults);
        // Without a request there is no callback to answer, so the page only closes.
        if (request == null) {
            finish();
            return;
        }
        // Names and results are paired by index, stopping at the shorter array, so empty arrays
        // record nothing before the dispatch.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            request.putResult(permissions[i], grantResults[i]);
        }
        request.dispatchResult();
        finish();
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Hands the live request to the next instance after a configuration change; onCreate reads
        // it back.
        return request;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_REQUESTED, requested);
    }
}
