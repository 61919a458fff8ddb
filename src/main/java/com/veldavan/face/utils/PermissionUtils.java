/*
 * Each check passes fixed class names to one shared probe and gets back the names that fail to
 * load, joined into a single string.
 */
package com.veldavan.face.utils;

/**
 * Checks that the classes each step needs are in the build; each returns the missing names, empty
 * when none is missing.
 */
public class PermissionUtils {

    private static String missing(String... classNames) {
        // Each missing name is followed by ';', so two missing classes A and B give "A;B;".
        StringBuilder result = new StringBuilder();
        for (String name : classNames) {
            try {
                // Class.forName with one argument also runs the static initializer of each class
                // it finds.
                Class.forName(name);
            } catch (ClassNotFoundException e) {
                result.append(name).append(';');
            }
        }
        return result.toString();
    }

    public static String checkFaceClasses() {
        return missing("com.veldavan.face.ui.ToygerActivity", "com.veldavan.face.ui.toyger.FaceShowFragment");
    }

    public static String checkOcrClasses() {
        return missing("com.veldavan.face.ocr.OcrResultCallbackImpl");
    }

    public static String checkWishClasses() {
        return missing("com.veldavan.face.ui.toyger.DefaultToygerPresenter");
    }

    public static String checkNfcClasses() {
        return missing("com.veldavan.face.network.model.NfcInfo");
    }
}
