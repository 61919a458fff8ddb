/*
 * Stand-in for AgentWeb's WebViewClient base (not served here): a plain WebViewClient.
 */
package com.just.agentweb;

import android.webkit.WebViewClient;

public class bo extends WebViewClient {
}
