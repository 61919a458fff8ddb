/*
 * Validity rests only on errMsg: it is valid exactly when errMsg is null, even with empty content.
 */
package com.veldavan.face.config;

/**
 * A caller's custom UI settings, and the parse error when they are not usable.
 */
public class CustomUIConfig {
    public int type;
    public String content;
    public String errMsg;

    public boolean isValid() {
        return errMsg == null;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
