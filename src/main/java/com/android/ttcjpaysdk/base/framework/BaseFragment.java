/*
 * Base fragment for payment pages that runs a fixed setup sequence and reads launch parameters
 * from the host activity. onCreateView restores or auto-wires saved fields, records the source,
 * wraps the activity context into mContext, and inflates getLayoutId. It then lets subclasses wrap
 * and bind the root and optionally adds a full-size mask. onViewCreated runs initData, initViews
 * and bindListeners in that order. Visibility is tracked from onResume, onPause and
 * setUserVisibleHint, which start and end a performance record keyed by class. The param getters
 * look first at intent extras and then at the data URI's query parameters, falling back to
 * defaults.
 */
package com.android.ttcjpaysdk.base.framework;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.android.ttcjpaysdk.base.CJPayPerformance;
import com.android.ttcjpaysdk.base.SourceTracker;
import com.android.ttcjpaysdk.base.service.api.CJPayDataKeepAPI;
import com.android.ttcjpaysdk.base.utils.DebouncedClickListener;
import com.android.ttcjpaysdk.base.utils.ViewAnimUtils;
import com.bytedance.minigame.transfer.plugin.R;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.io.Serializable;
import java.util.ArrayList;

public abstract class BaseFragment extends androidx.fragment.app.Fragment {

    /**
     * Read and written only through getVisibleState and setVisibleState; volatile, so a write on
     * one thread is seen by reads on another.
     */
    protected volatile boolean visibleState = false;
    /**
     * True between a visible and an invisible trackPageVisible call.
     */
    protected boolean pageShowing = false;
    /**
     * Set only after onViewCreated has finished all three init hooks.
     */
    protected boolean viewCreated = false;
    /**
     * Wrapped host activity context, set in onCreateView before addMaskView, which returns early
     * without it.
     */
    protected Context mContext;
    /**
     * Assigned only at the end of onCreateView, after bindViews and addMaskView, so those calls
     * cannot rely on it for the current view.
     */
    protected View rootView;
    /**
     * Stored in wrapped form by setPageHost and read back by getPageHostAs.
     */
    private PageHost pageHost;
    /**
     * Full-size overlay added by addMaskView; stays null when the mask is disabled or the
     * container is not a ViewGroup.
     */
    private View maskView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null bundle means recreation, so saved fields are restored; otherwise
        // autoWiredData fills them.
        if (savedInstanceState != null) {
            CJPayDataKeepAPI.restoreData(savedInstanceState, this);
        } else {
            CJPayDataKeepAPI.autoWiredData(savedInstanceState, this);
        }
        SourceTracker.setSource(getSource());
        super.onCreateView(inflater, container, savedInstanceState);
        // The activity is wrapped, cast-checked as FragmentActivity and wrapped again; mContext
        // must be set here because addMaskView below returns early when it is null.
        mContext = (Context) ZeusTransformUtils.wrapperContext((FragmentActivity) ZeusTransformUtils.preCheckCast((Context) ZeusTransformUtils.wrapperContext(getActivity(),
                "com.bytedance.minigame.transfer.plugin"), FragmentActivity.class, "com.bytedance.minigame.transfer.plugin"),
                "com.bytedance.minigame.transfer.plugin");
        // Inflated without attaching to container, because the fragment manager attaches the
        // returned view itself.
        View rawView = ZeusTransformUtils.inflate(inflater, getLayoutId(), container, false,
                "com.bytedance.minigame.transfer.plugin");

        // The wrapped view, not the raw one, gets the click listener, is passed to bindViews, and
        // is returned as the fragment view.
        View wrappedView = wrapRootView(rawView);
        // Swallows clicks so they don't reach views underneath
        wrappedView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void doClick(View v) {

            }
        });
        bindViews(wrappedView);
        // Runs after bindViews, so a subclass's getMaskContainer can return a view bound there.
        addMaskView();
        rootView = wrappedView;
        return wrappedView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: data is set up first so initViews can use it, then views, then listeners.
        initData();
        initViews(view, savedInstanceState);
        bindListeners(view);
        viewCreated = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fragment whose user-visible hint is false is not tracked as visible on resume.
        if (getUserVisibleHint()) {
            trackPageVisible(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Tracking ends on every pause, even if the page was never marked visible.
        trackPageVisible(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        getUserVisibleHint();
        // Before resume only the hint is stored; onResume reads it later and tracks the page then.
        if (isResumed()) {
            trackPageVisible(isVisibleToUser);
        }
    }

    public void trackPageVisible(boolean visible) {
        if (visible) {
            SourceTracker.setSource(getSource());
            // Keyed by getClass().toString(), e.g. "class com.example.PayFragment", so the start
            // and end calls pair up per subclass.
            CJPayPerformance.getInstance().startKeepPage(getClass().toString());
            pageShowing = true;
        } else {
            CJPayPerformance.getInstance().endKeepPage(getClass().toString());
            pageShowing = false;
        }
    }

    /**
     * Reads key from the intent extras if present, otherwise from the data URI query; for example,
     * data ending in ?amount=5 with no amount extra gives "5". A missing activity, intent or key,
     * or a null value, gives an empty string.
     */
    public String getStringParam(String key) {
        if ((FragmentActivity) ZeusTransformUtils.preCheckCast((Context) ZeusTransformUtils.wrapperContext(getActivity(),
                "com.bytedance.minigame.transfer.plugin"), FragmentActivity.class, "com.bytedance.minigame.transfer.plugin") == null) {
            return "";
        }
        String value = "";
        if (((FragmentActivity) ZeusTransformUtils.preCheckCast((Context) ZeusTransformUtils.wrapperContext(getActivity(),
                "com.bytedance.minigame.transfer.plugin"), FragmentActivity.class, "com.bytedance.minigame.transfer.plugin")).getIntent() != null) {
            if (((FragmentActivity) ZeusTransformUtils.preCheckCast((Context) ZeusTransformUtils.wrapperContext(getActivity(),
                    "com.bytedance.minigame.transfer.plugin"), FragmentActivity.class, "com.bytedance.minigame.transfer.plugin")).getIntent().hasExtra(key)) {
                value = ((FragmentActivity) ZeusTransformUtils.preCheckCast((Context) ZeusTransformUtils.wrapperContext(getActivity(),
                        "com.bytedance.minigame.transfer.plugin"), FragmentActivity.class, "com.bytedance.minigame.transfer.plugin")).getIntent().getStringExtra(key);
            } else if (((FragmentActivity) ZeusTransformUtils.preCheckCast((Context) ZeusTransformUtils.wrapperContext(getActivity(),
                    "com.bytedance.minigame.transfer.plugin"), FragmentActivity.class, "com.bytedance.minigame.transfer.plugin")).getIntent().getData() != null) {
                value = ((FragmentActivity) ZeusTransformUtils.preCheckCast((Context) ZeusTransformUtils.wrapperContext(getActivity(),
                        "com.bytedance.minigame.transfer.plugin"), FragmentActivity.class, "com.bytedance.minigame.transfer.plugin")).getIntent().getData().getQueryParameter(key);
            }
        }
        if (value == null) {
            return "";
        } else {
            return value;
        }
    }

    /**
     * An extra is read with getIntExtra and defValue. A query value is parsed with
     * Integer.valueOf, so "12" gives 12, while "1.5", "abc" or a missing parameter throw and give
     * defValue.
     */
    public int getIntParam(String key, int defValue) {
        if ((FragmentActivity) ZeusTransformUtils.preCheckCast((Context) ZeusTransformUtils.wrapperContext(getActivity(),
                "com.bytedance.minigame.transfer.plugin"), FragmentActivity.class, "com.bytedance.minigame.transfer.plugin") != null) {
            if (((FragmentActivity) ZeusTransformUtils.preCheckCast((Context) ZeusTransformUtils.wrapperContext(getActivity(),
                    "com.bytedance.minigame.transfer.plugin"), FragmentActivity.class, "com.bytedance.minigame.transfer.plugin")).getIntent() != null) {
                if (((FragmentActivity) ZeusTransformUtils.preCheckCast((Context) ZeusTransformUtils.wrapperContext(getActivity(),
                        "com.bytedance.minigame.transfer.plugin"), FragmentActivity.class, "com.bytedance.minigame.transfer.plugin")).getIntent().hasExtra(key)) {
                    return ((FragmentActivity) ZeusTransformUtils.preCheckCast((Context) ZeusTransformUtils.wrapperContext(getActivity(),
                            "com.bytedance.minigame.transfer.plugin"), FragmentActivity.class, "com.bytedance.minigame.transfer.plugin")).getIntent().getIntExtra(key, defValue);
                } else if (((FragmentActivity) ZeusTransformUtils.preCheckCast((Context) ZeusTransformUtils.wrapperContext(getActivity(),
                        "com.bytedance.minigame.transfer.plugin"), FragmentActivity.class, "com.bytedance.minigame.transfer.plugin")).getIntent().getData() != null) {
                    String value = ((FragmentActivity) ZeusTransformUtils.preCheckCast((Context) ZeusTransformUtils.wrapperContext(getActivity(),
                    "com.bytedance.minigame.transfer.plugin"), FragmentActivity.class, "com.bytedance.minigame.transfer.plugin")).getIntent().getData().getQueryParameter(key);
                    try {
                        return Integer.valueOf(value);
                    } catch (Exception e) {
                        return defValue;
                    }

                }
            }
        }
        return defValue;
    }

    /**
     * Same lookup as getIntParam but with Long.valueOf; for example, "9000000000" parses here
     * although it exceeds the int range.
     */
    public long getLongParam(String key, long defValue) {
        if ((FragmentActivity) ZeusTransformUtils.preCheckCast((Context) ZeusTransformUtils.wrapperContext(getActivity(),
                "com.bytedance.minigame.transfer.plugin"), FragmentActivity.class, "com.bytedance.minigame.transfer.plugin") != null) {
            if (((FragmentActivity) ZeusTransformUtils.preCheckCast((Context) ZeusTransformUtils.wrapperContext(getActivity(),
                    "com.bytedance.minigame.transfer.plugin"), FragmentActivity.class, "com.bytedance.minigame.transfer.plugin")).getIntent() != null) {
                if (((FragmentActivity) ZeusTransformUtils.preCheckCast((Context) ZeusTransformUtils.wrapperContext(getActivity(),
                        "com.bytedance.minigame.transfer.plugin"), FragmentActivity.class, "com.bytedance.minigame.transfer.plugin")).getIntent().hasExtra(key)) {
                    return ((FragmentActivity) ZeusTransformUtils.preCheckCast((Context) ZeusTransformUtils.wrapperContext(getActivity(),
                            "com.bytedance.minigame.transfer.plugin"), FragmentActivity.class, "com.bytedance.minigame.transfer.plugin")).getIntent().getLongExtra(key, defValue);
                } else if (((FragmentActivity) ZeusTransformUtils.preCheckCast((Context) ZeusTransformUtils.wrapperContext(getActivity(),
                        "com.bytedance.minigame.transfer.plugin"), FragmentActivity.class, "com.bytedance.minigame.transfer.plugin")).getIntent().getData() != null) {
                    String value = ((FragmentActivity) ZeusTransformUtils.preCheckCast((Context) ZeusTransformUtils.wrapperContext(getActivity(),
                            "com.bytedance.minigame.transfer.plugin"), FragmentActivity.class, "com.bytedance.minigame.transfer.plugin")).getIntent().getData().getQueryParameter(key);
                    try {
                        return Long.valueOf(value);
                    } catch (Exception e) {
                        return defValue;
                    }
                }

            }
        }
        return defValue;
    }

    /**
     * Extras use getBooleanExtra with defValue; query values go through
     * Uri.getBooleanQueryParameter, which returns defValue when the parameter is absent.
     */
    public Boolean getBooleanParam(String key, Boolean defValue) {
        if ((FragmentActivity) ZeusTransformUtils.preCheckCast((Context) ZeusTransformUtils.wrapperContext(getActivity(),
                "com.bytedance.minigame.transfer.plugin"), FragmentActivity.class, "com.bytedance.minigame.transfer.plugin") != null) {
            if (((FragmentActivity) ZeusTransformUtils.preCheckCast((Context) ZeusTransformUtils.wrapperContext(getActivity(),
                "com.bytedance.minigame.transfer.plugin"), FragmentActivity.class, "com.bytedance.minigame.transfer.plugin")).getIntent() != null) {
                if (((FragmentActivity) ZeusTransformUtils.preCheckCast((Context) ZeusTransformUtils.wrapperContext(getActivity(),
                        "com.bytedance.minigame.transfer.plugin"), FragmentActivity.class, "com.bytedance.minigame.transfer.plugin")).getIntent().hasExtra(key)) {
                    return ((FragmentActivity) ZeusTransformUtils.preCheckCast((Context) ZeusTransformUtils.wrapperContext(getActivity(),
                    "com.bytedance.minigame.transfer.plugin"), FragmentActivity.class, "com.bytedance.minigame.transfer.plugin")).getIntent().getBooleanExtra(key, defValue);
                } else if (((FragmentActivity) ZeusTransformUtils.preCheckCast((Context) ZeusTransformUtils.wrapperContext(getActivity(),
                        "com.bytedance.minigame.transfer.plugin"), FragmentActivity.class, "com.bytedance.minigame.transfer.plugin")).getIntent().getData() != null) {
                    try {
                        return ((FragmentActivity) ZeusTransformUtils.preCheckCast((Context) ZeusTransformUtils.wrapperContext(getActivity(),
                                    "com.bytedance.minigame.transfer.plugin"), FragmentActivity.class, "com.bytedance.minigame.transfer.plugin")).getIntent().getData().getBooleanQueryParameter(key, defValue);
                    } catch (Exception e) {
                        return defValue;
                    }
                }

            }
        }
        return defValue;
    }

    /**
     * Returns the extra as stored, or the query parameter as a String; a missing activity, intent
     * or key, or a null value, gives an empty String rather than null.
     */
    public Serializable getSerializableParam(String key) {
        if ((FragmentActivity) ZeusTransformUtils.preCheckCast((Context) ZeusTransformUtils.wrapperContext(getActivity(),
                "com.bytedance.minigame.transfer.plugin"), FragmentActivity.class, "com.bytedance.minigame.transfer.plugin") == null) {
            return "";
        }
        Serializable value = "";
        if (((FragmentActivity) ZeusTransformUtils.preCheckCast((Context) ZeusTransformUtils.wrapperContext(getActivity(),
                "com.bytedance.minigame.transfer.plugin"), FragmentActivity.class, "com.bytedance.minigame.transfer.plugin")).getIntent() != null) {
            if (((FragmentActivity) ZeusTransformUtils.preCheckCast((Context) ZeusTransformUtils.wrapperContext(getActivity(),
                    "com.bytedance.minigame.transfer.plugin"), FragmentActivity.class, "com.bytedance.minigame.transfer.plugin")).getIntent().hasExtra(key)) {
                value = ((FragmentActivity) ZeusTransformUtils.preCheckCast((Context) ZeusTransformUtils.wrapperContext(getActivity(),
                        "com.bytedance.minigame.transfer.plugin"), FragmentActivity.class, "com.bytedance.minigame.transfer.plugin")).getIntent().getSerializableExtra(key);
            } else if (((FragmentActivity) ZeusTransformUtils.preCheckCast((Context) ZeusTransformUtils.wrapperContext(getActivity(),
                    "com.bytedance.minigame.transfer.plugin"), FragmentActivity.class, "com.bytedance.minigame.transfer.plugin")).getIntent().getData() != null) {
                value = ((FragmentActivity) ZeusTransformUtils.preCheckCast((Context) ZeusTransformUtils.wrapperContext(getActivity(),
                        "com.bytedance.minigame.transfer.plugin"), FragmentActivity.class, "com.bytedance.minigame.transfer.plugin")).getIntent().getData().getQueryParameter(key);
            }
        }
        if (value == null) {
            return "";
        } else {
            return value;
        }
    }

    /**
     * Any String result becomes null, including the empty fallback and every query-parameter
     * value, so only non-String extras pass through.
     */
    public Serializable getSafeSerializableParam(String key) {
        Serializable value = getSerializableParam(key);
        if (ZeusTransformUtils.instanceOf(value, String.class)) {
            return null;
        }
        return value;
    }

    /**
     * Only intent extras are consulted; when the key is absent, or there is no activity or intent,
     * the result is null.
     */
    public <T extends Parcelable> ArrayList<T> getParcelableListParam(String key) {
        if ((FragmentActivity) ZeusTransformUtils.preCheckCast((Context) ZeusTransformUtils.wrapperContext(getActivity(),
                "com.bytedance.minigame.transfer.plugin"), FragmentActivity.class, "com.bytedance.minigame.transfer.plugin") != null) {
            if (((FragmentActivity) ZeusTransformUtils.preCheckCast((Context) ZeusTransformUtils.wrapperContext(getActivity(),
                    "com.bytedance.minigame.transfer.plugin"), FragmentActivity.class, "com.bytedance.minigame.transfer.plugin")).getIntent() != null) {
                if (((FragmentActivity) ZeusTransformUtils.preCheckCast((Context) ZeusTransformUtils.wrapperContext(getActivity(),
                        "com.bytedance.minigame.transfer.plugin"), FragmentActivity.class, "com.bytedance.minigame.transfer.plugin")).getIntent().hasExtra(key)) {
                    return ((FragmentActivity) ZeusTransformUtils.preCheckCast((Context) ZeusTransformUtils.wrapperContext(getActivity(),
                            "com.bytedance.minigame.transfer.plugin"), FragmentActivity.class, "com.bytedance.minigame.transfer.plugin")).getIntent().getParcelableArrayListExtra(key);
                } else {
                    ((FragmentActivity) ZeusTransformUtils.preCheckCast((Context) ZeusTransformUtils.wrapperContext(getActivity(),
                            "com.bytedance.minigame.transfer.plugin"), FragmentActivity.class, "com.bytedance.minigame.transfer.plugin")).getIntent().getData();
                }

            }
        }
        return null;
    }

    /**
     * The context passes through the wrapper first; a null result gives an empty string.
     */
    public String getStringRes(Context context, int id) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class,
                "com.bytedance.minigame.transfer.plugin");
        if (context != null) {
            return context.getString(id);
        }
        return "";
    }

    /**
     * Same as getStringRes, but formatArgs fill the resource's placeholders.
     */
    public String getFormattedString(Context context, int id, Object... formatArgs) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class,
                "com.bytedance.minigame.transfer.plugin");
        if (context != null) {
            return context.getString(id, formatArgs);
        }
        return "";
    }

    public boolean getVisibleState() {
        return this.visibleState;
    }

    public void setVisibleState(boolean visible) {
        this.visibleState = visible;
    }

    public void setPageHost(PageHost pageHost) {
        // Stored after passing through the wrapper, so getPageHostAs casts the wrapped object.
        this.pageHost = (PageHost) ZeusTransformUtils.wrapperContextForParams(pageHost, PageHost.class,
                "com.bytedance.minigame.transfer.plugin");
    }

    /**
     * Returns the page host cast to the given type, or null if it is absent or not of that type.
     */
    @SuppressWarnings("unchecked")
    public <T> T getPageHostAs(Class<T> clazz) {
        if (pageHost == null) return null;
        try {
            return clazz.cast(pageHost);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        CJPayDataKeepAPI.saveData(outState, this);
        super.onSaveInstanceState(outState);
    }

    /**
     * Empty hook for subclasses; nothing in this class calls it.
     */
    public void onKeepStateChanged(boolean restore, boolean clear) {}

    /**
     * Does nothing when the mask is disabled or was never added. The animation receives visible
     * and the container background resource, and when it ends the mask is set to GONE in every
     * case.
     */
    public void hideMaskAnimated(boolean visible) {
        if (!shouldShowMask() || maskView == null) return;
        ViewAnimUtils.animateScrimTimed(maskView, visible, R.drawable.cj_pay_bg_fragment_container, new ViewAnimUtils.AnimCallback() {
            @Override
            public void onStart() {}

            @Override
            public void onEnd() {
                if (maskView != null) {
                    maskView.setVisibility(View.GONE);
                }
            }
        });
    }

    public void addMaskView() {
        // All three are required: the mask must be enabled, a container supplied, and mContext
        // set, which onCreateView does before calling this.
        if (!shouldShowMask() || getMaskContainer() == null || mContext == null) {
            return;
        }
        maskView = new View(mContext);
        // Created hidden; once added, it covers the whole container through MATCH_PARENT.
        maskView.setVisibility(View.GONE);
        // getMaskContainer is called again here and on the next line, so overrides should return
        // the same view each time.
        if (ZeusTransformUtils.instanceOf(getMaskContainer(), ViewGroup.class)) {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ((ViewGroup) ZeusTransformUtils.preCheckCast(getMaskContainer(), ViewGroup.class,
                    "com.bytedance.minigame.transfer.plugin")).addView(maskView, layoutParams);
        } else {
            // A non-ViewGroup container cannot hold children, so the mask is dropped and
            // hideMaskAnimated stays a no-op.
            maskView = null;
        }
    }

    /**
     * Called first in onViewCreated, before initViews.
     */
    public abstract void initData();

    public int getTopOffset() {
        return -1;
    }

    public int getBottomOffset() {
        return -1;
    }

    /**
     * Layout resource inflated as the fragment's view
     */
    public abstract int getLayoutId();

    /**
     * The default false disables both addMaskView and hideMaskAnimated.
     */
    public boolean shouldShowMask() {
        return false;
    }

    public View getMaskContainer() {
        return null;
    }


    public int getDefaultHeightDp() {
        return 470;
    }

    /**
     * Called from onViewCreated after initData and before bindListeners.
     */
    public abstract void initViews(View view, Bundle savedInstanceState);

    /**
     * View binding before initViews call
     */
    public abstract void bindViews(View view);

    /**
     * Called last in onViewCreated, after the views are initialised.
     */
    public abstract void bindListeners(View view);

    /**
     * Generate root view
     */
    public View wrapRootView(View rootView) {
        // The default returns the inflated view unchanged; whatever an override returns gets the
        // root click listener and becomes the fragment view.
        return rootView;
    }

    /**
     * Passed to SourceTracker in onCreateView and whenever the page becomes visible; the default
     * is null.
     */
    public String getSource() {
        return null;
    }
}
