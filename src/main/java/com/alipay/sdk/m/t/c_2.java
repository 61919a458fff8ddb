/*
 * Holds a three-state flag, where null means unset, plus a key. The flag reads as false until set,
 * and an empty key never matches.
 */
package com.alipay.sdk.m.t;

import android.text.TextUtils;

public class c_2 {

    public Boolean bBJ;
    public String a;

    public void a(boolean flag) {
        this.bBJ = flag;
    }

    public boolean a() {
        // This reports only whether the flag was ever set; b() reads its value and treats unset as
        // false.
        return bBJ != null;
    }

    public boolean a(String key) {

        if (TextUtils.isEmpty(key)) {
            return false;
        }
        return TextUtils.equals(this.a, key);
    }

    public void b(String key) {
        this.a = key;
    }

    public boolean b() {
        if (bBJ != null) {
            return bBJ;
        }
        return false;
    }
}
