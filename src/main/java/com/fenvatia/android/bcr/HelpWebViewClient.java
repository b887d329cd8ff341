/*
 * WebView client for the help screen that overrides onPageFinished with an empty body and keeps
 * the rest of WebViewClient's loading behavior.
 */
package com.fenvatia.android.bcr;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Page loads need no action.
 */
final class HelpWebViewClient extends WebViewClient {
	final AHelp help;
	
	HelpWebViewClient(AHelp help){
		super();
		this.help=help;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
	}
}
