/*
 * Each alert method takes one text and returns a string, and onPermissionRequest gets the
 * activity, the permissions not granted and a scene name.
 */
package com.veldavan.face.api;

import android.app.Activity;

import java.util.List;

/**
 * A caller's hooks into the run's UI: the scan page's close image, permission requests and the
 * alert texts.
 */
public interface IDTUIListener {
    int onPageScanCloseImage();

    boolean onIsPageScanCloseImageLeft();

    boolean onPermissionRequest(Activity activity, List<String> notPermissions, String scene);

    String onAlertTitle(String title);

    String onAlertMessage(String message);

    String onAlertOKButton(String message);

    String onAlertCancelButton(String message);
}
