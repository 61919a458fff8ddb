/*
 * Parses a control JSON's "name" into rules. e splits the name on ';', keeps each entry for which
 * a_2.a returns anything but a_2.None, and stores the quoted arguments that cY finds inside its
 * parentheses. The static a acts on a rule only when it has exactly three arguments and the first
 * one is empty. In that case it passes the second and third arguments to the tracker.
 */
package com.alipay.sdk.m.r;

import android.content.Context;
import android.text.TextUtils;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class b_2 {
    /**
     * b holds the raw rule text, bEl the kind from a_2.a, and bEm the arguments parsed by cY,
     * which stays null when none were parsed.
     */
    public String b;
    public a_2 bEl;
    public String[] bEm;

    public b_2(String b) {
        this.b = b;
    }

    public b_2(String b, a_2 bEl) {
        this.b = b;
        this.bEl = bEl;
    }

    public static void a(b_2 rule) {
        String[] parts = rule.QU();
        if (parts.length != 3) {
            //错误格式直接返回
            return;
        } else if (TextUtils.equals("", parts[0])) {
            Context context = (Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(com.alipay.sdk.m.environment.EnvironmentHelper.getInstance().getContext(), "com.bytedance.minigame.transfer.plugin"), Context.class,"com.bytedance.minigame.transfer.plugin");
            com.alipay.sdk.m.am.a_2 tracker = com.alipay.sdk.m.am.a_2.bv(context);
            // The tracker is obtained first, but it is only called when both the second and third
            // arguments are non-empty.
            if (TextUtils.isEmpty(parts[1]) || TextUtils.isEmpty(parts[2])) {
                return;
            }
            tracker.a(parts[1], parts[2]);
        }
    }

    public static String[] cY(String name) {
        List<String> list = new ArrayList<String>();
        int bracketStart = name.indexOf('(');
        int bracketEnd = name.lastIndexOf(')');
        // Returns null when either bracket is missing or the last ')' comes before the first '(',
        // as in "x)(".
        if ((bracketStart == -1) || (bracketEnd == -1) || (bracketEnd <= bracketStart)) {
            return null;
        }
        bracketStart = bracketStart + 1;
        String content = name.substring(bracketStart, bracketEnd);
        // Splitting on quote-comma-quote with limit -1 keeps empty entries. For x('','k','v'), the
        // content '','k','v' splits into ', k and v', and stripping the quotes leaves "", "k" and
        // "v".
        String[] parts = content.split("' *, *'", -1);
        for (String part : parts) {
            list.add(part.trim().replaceAll("'", "").replaceAll("\"", ""));
        }
        return list.toArray(new String[0]);
    }

    public static List<b_2> e(JSONObject control) {
        List<b_2> ruleList = new ArrayList<b_2>();
        if (control == null) {
            return ruleList;
        }
        // A missing name becomes "", which cZ turns into null, so the method returns an empty
        // list.
        String name = control.optString("name", "");
        String[] rules = cZ(name);
        if (rules == null) {
            return ruleList;
        }
        for (int i = 0; i < rules.length; i++) {
            a_2 kind = a_2.a(rules[i]);
            if (kind != a_2.None) {
                b_2 rule = new b_2(rules[i], kind);
                rule.bEm = cY(rules[i]);
                ruleList.add(rule);
            }
        }
        return ruleList;
    }

    public static String[] cZ(String name) {
        if (!TextUtils.isEmpty(name)) {
            // Splitting on ';' keeps inner empty entries but drops trailing ones, so "a;;b" yields
            // "a", "" and "b".
            return name.split(";");
        }
        return null;
    }

    public String b() {
        return b;
    }

    public a_2 QT() {
        return bEl;
    }

    public String[] QU() {
        return bEm;
    }

}
