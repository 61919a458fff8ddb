/*
 * Stand-in for the AgentWeb library (not served here): builds on a real WebView in the given
 * parent, with the clients, settings, headers and progress indicator handed to the builder.
 * Only the members the plug-in calls, under the names it calls them by.
 */
package com.just.agentweb;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

public final class AgentWeb {
    public enum SecurityType { DEFAULT_CHECK, STRICT_CHECK }

    private final b creator;
    private final c lifeCycle;

    private AgentWeb(d builder) {
        creator = new b(builder);
        lifeCycle = new c(creator.webView);
    }

    /** with(activity) */
    public static d aX(Activity activity) {
        return new d(activity);
    }

    /** getWebCreator() */
    public b cth() {
        return creator;
    }

    /** getWebLifeCycle() */
    public c cte() {
        return lifeCycle;
    }

    /** The builder. */
    public static final class d {
        final Activity activity;
        ViewGroup parent;
        int index;
        ViewGroup.LayoutParams layoutParams;
        n indicator;
        View errorView;
        WebView webView;
        bo webViewClient;
        bd webChromeClient;
        a_2 settings;
        final Map<String, Map<String, String>> headers = new HashMap<>();

        d(Activity activity) {
            this.activity = activity;
        }

        /** setAgentWebParent */
        public d a(ViewGroup parent, int index, ViewGroup.LayoutParams layoutParams) {
            this.parent = parent;
            this.index = index;
            this.layoutParams = layoutParams;
            return this;
        }

        /** setCustomIndicator */
        public d a(n indicator) {
            this.indicator = indicator;
            return this;
        }

        /** setMainFrameErrorView */
        public d fy(View errorView) {
            // The error view is only stored; nothing in this stub ever shows it, whereas AgentWeb
            // shows it when the main frame fails to load.
            this.errorView = errorView;
            return this;
        }

        /** setWebView */
        public d z(WebView webView) {
            this.webView = webView;
            return this;
        }

        /** setWebViewClient */
        public d a(bo client) {
            this.webViewClient = client;
            return this;
        }

        /** setWebChromeClient */
        public d a(bd client) {
            this.webChromeClient = client;
            return this;
        }

        /** setAgentWebWebSettings */
        public d a(a_2 settings) {
            this.settings = settings;
            return this;
        }

        /** interceptUnkownUrl */
        public d cto() {
            // Returns the builder unchanged, whereas AgentWeb turns on interception of links with
            // unknown schemes here.
            return this;
        }

        /** additionalHttpHeader(url, headers) */
        public d x(String url, Map<String, String> headers) {
            this.headers.put(url, new HashMap<>(headers));
            return this;
        }

        /** setSecurityType */
        public d a(SecurityType type) {
            // The security type is ignored in this stub, whereas AgentWeb uses it when adding
            // JavaScript interfaces.
            return this;
        }

        /** createAgentWeb */
        public d ctp() {
            // Returns the builder unchanged, so the web view is first built in ctt, unlike
            // AgentWeb, where this step already builds it.
            return this;
        }

        /** ready */
        public e ctt() {
            return new e(new AgentWeb(this), headers);
        }
    }

    /** The web view, built and ready to load. */
    public static final class e {
        private final AgentWeb agentWeb;
        private final Map<String, Map<String, String>> headers;

        e(AgentWeb agentWeb, Map<String, Map<String, String>> headers) {
            this.agentWeb = agentWeb;
            this.headers = headers;
        }

        /** get */
        public AgentWeb ctu() {
            return agentWeb;
        }

        /** go(url): loads the url with the headers given for it, if any. */
        public AgentWeb Dh(String url) {
            Map<String, String> extra = headers.get(url);
            WebView webView = agentWeb.creator.webView;
            if (extra == null) {
                webView.loadUrl(url);
            } else {
                webView.loadUrl(url, extra);
            }
            return agentWeb;
        }
    }

    /** The web creator: the parent layout that holds the web view and its indicator. */
    public static final class b {
        final WebView webView;
        private final FrameLayout layout;

        b(d builder) {
            webView = builder.webView != null ? builder.webView : new au(builder.activity);
            layout = new FrameLayout(builder.activity);
            layout.addView(webView, new FrameLayout.LayoutParams(-1, -1));
            if (builder.indicator != null) {
                layout.addView(builder.indicator, builder.indicator.aZW());
            }
            if (builder.parent != null) {
                builder.parent.addView(layout, builder.index, builder.layoutParams);
            }
            if (builder.settings != null) {
                builder.settings.s(webView);
            }
            if (builder.webViewClient != null) {
                webView.setWebViewClient(builder.webViewClient);
            }
            if (builder.webChromeClient != null) {
                builder.webChromeClient.indicator = builder.indicator;
                webView.setWebChromeClient(builder.webChromeClient);
            }
        }

        /** getWebView */
        public WebView getWebView() {
            return webView;
        }

        /** getWebParentLayout */
        public FrameLayout ctW() {
            return layout;
        }
    }

    /** The web view's lifecycle. */
    public static final class c {
        private final WebView webView;

        c(WebView webView) {
            this.webView = webView;
        }

        public void onResume() {
            webView.onResume();
            webView.resumeTimers();
        }

        public void onDestroy() {
            webView.stopLoading();
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
        }
    }
}
