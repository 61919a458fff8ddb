/*
 * Collects the extras and transition animations for one navigation, then hands itself to the
 * RouterManager singleton. Callers chain with* and animation setters on the result of buildRoute
 * and finish with open or openForResult. Which target opens depends on the route group and path
 * the manager last stored in buildRoute, not on anything held here.
 */
package com.android.ttcjpaysdk.base.router;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import com.android.ttcjpaysdk.base.utils.CJPayAnimationUtils;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.io.Serializable;

public final class RouteRequest {

    /**
     * RouterManager copies it into activity intent extras or uses it as fragment arguments. After
     * setBundle, the with* calls write into the supplied bundle, and passing null makes them throw
     * NullPointerException.
     */
    private Bundle bundle = new Bundle();
    /**
     * Zero means no animation; route overrides the transition only when at least one of the two is
     * non-zero.
     */
    public int enterAnim = 0;
    public int exitAnim = 0;

    Bundle getBundle() {
        return bundle;
    }

    public Object open(Context context){
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        // Passes -1 so route always takes the plain startActivity path.
        return RouterManager.getInstance().route(context, this, -1);
    }

    public Object openForResult(Context context, int requestCode){
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        // Only a requestCode above zero with an Activity context leads to startActivityForResult;
        // otherwise it falls back to a plain start.
        return RouterManager.getInstance().route(context, this, requestCode);
    }

    /**
     * Each with* call overwrites any earlier value stored under the same key, whatever its type.
     */
    public RouteRequest withString(String key, String value) {
        bundle.putString(key, value);
        return this;
    }

    public RouteRequest withBoolean(String key, boolean value) {
        bundle.putBoolean(key, value);
        return this;
    }

    public RouteRequest withInt(String key, int value) {
        bundle.putInt(key, value);
        return this;
    }

    public RouteRequest withLong(String key, long value) {
        bundle.putLong(key, value);
        return this;
    }

    public RouteRequest withSerializable(String key, Serializable value) {
        value = (Serializable) ZeusTransformUtils.wrapperContextForParams(value, Serializable.class, "com.bytedance.minigame.transfer.plugin");
        bundle.putSerializable(key, value);
        return this;
    }

    public RouteRequest withParcelable(String key, Parcelable value) {
        value = (Parcelable) ZeusTransformUtils.wrapperContextForParams(value, Parcelable.class, "com.bytedance.minigame.transfer.plugin");
        bundle.putParcelable(key, value);
        return this;
    }

    public RouteRequest setAnim(int enterAnim, int exitAnim) {
        this.enterAnim = enterAnim;
        this.exitAnim = exitAnim;
        return this;
    }

    /**
     * Preset 1 takes the add/remove pair and preset 3 the fade pair, using index 0 as enter and
     * index 1 as exit. Any other value leaves the current animations unchanged.
     */
    public RouteRequest setAnimPreset(int animPreset) {

        if (1 == animPreset) {
            int[] animArr = CJPayAnimationUtils.getActivityAddRemoveAnimations();
            this.enterAnim = animArr[0];
            this.exitAnim = animArr[1];
        } else if (3 == animPreset){
            int[] animArr = CJPayAnimationUtils.getActivityFadeAnimations();
            this.enterAnim = animArr[0];
            this.exitAnim = animArr[1];
        }
        return this;
    }

    public RouteRequest setBundle(Bundle bundle) {
        this.bundle = bundle;
        return this;
    }
}
