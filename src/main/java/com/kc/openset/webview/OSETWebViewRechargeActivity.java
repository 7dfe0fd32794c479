package com.kc.openset.webview;

import com.kc.openset.activity.OSETWebViewActivity;

/**
 * The electricity and phone recharge pages: the extra "url" in the plain WebView page.
 */
public class OSETWebViewRechargeActivity extends OSETWebViewActivity {
}
