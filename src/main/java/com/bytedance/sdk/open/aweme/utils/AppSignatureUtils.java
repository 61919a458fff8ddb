/*
 * Reads an installed package's signing certificates and turns each into an MD5 hex string, then
 * compares a given digest against them. getSignatureMd5List does the lookup, verifySignature
 * builds on it for a case-insensitive match, and join formats a list as comma-separated text.
 */
package com.bytedance.sdk.open.aweme.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AppSignatureUtils
{
    /**
     * Returns null for an empty package name, an unknown package (NameNotFoundException) or a null
     * signatures array. An empty signatures array yields an empty list. The loop runs exactly
     * once, since every path returns.
     */
    public static List<String> getSignatureMd5List(final Context context, final String s) {
        final Context context2 = (Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        if (TextUtils.isEmpty((CharSequence)s)) {
            return null;
        }
        while (true) {
            try {
                // Flag 64 is PackageManager.GET_SIGNATURES, which is what fills
                // packageInfo.signatures.
                final PackageInfo packageInfo = context2.getPackageManager().getPackageInfo(s, 64);
                final ArrayList<String> list = new ArrayList<String>();
                if (packageInfo.signatures != null) {
                    final Signature[] signatures = packageInfo.signatures;
                    for (int length = signatures.length, i = 0; i < length; ++i) {
                        list.add(Md5Utils.md5(signatures[i].toByteArray()));
                    }
                    return list;
                }
                return null;
            }
            catch (PackageManager.NameNotFoundException ex) {
                return null;
            }
        }
    }
    
    /**
     * Joins with commas and no spaces, so ["a","b"] gives "a,b". Returns null, not "", for a null
     * or empty list.
     */
    public static String join(List<String> obj) {
        obj = (List<String>)ZeusTransformUtils.wrapperContextForParams(obj, List.class, "com.bytedance.minigame.transfer.plugin");
        if (obj != null && !obj.isEmpty()) {
            final StringBuilder sb = new StringBuilder();
            for (int i = 0; i < ((List)obj).size(); ++i) {
                if (i != 0) {
                    sb.append(",");
                }
                sb.append((String)ZeusTransformUtils.preCheckCast(((List)obj).get(i), String.class, "com.bytedance.minigame.transfer.plugin"));
            }
            return sb.toString();
        }
        return null;
    }
    
    /**
     * Returns false for an empty package name, empty digest, null context, or a package with no
     * signatures. Otherwise it returns true as soon as any certificate digest equals anObject
     * ignoring case, so an upper-case hex digest also matches.
     */
    public static boolean verifySignature(final Context context, final String s, final String anObject) {
        final Context context2 = (Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        if (!TextUtils.isEmpty((CharSequence)s) && !TextUtils.isEmpty((CharSequence)anObject) && context2 != null) {
            final List<String> signatureMd5List = getSignatureMd5List(context2, s);
            if (signatureMd5List != null && signatureMd5List.size() > 0) {
                final Iterator<String> iterator = signatureMd5List.iterator();
                while (iterator.hasNext()) {
                    if (anObject.equalsIgnoreCase((String)ZeusTransformUtils.preCheckCast(iterator.next(), String.class, "com.bytedance.minigame.transfer.plugin"))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
