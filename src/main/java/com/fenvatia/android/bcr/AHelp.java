/*
 * Loads the page from the help_url string resource into the layout's WebView, with a
 * HelpWebViewClient attached before loading.
 */
package com.fenvatia.android.bcr;

import android.os.Bundle;
import android.webkit.WebView;

import com.fenvatia.android.bcr.base.ActivityBCR;

import mellerel.plate.number.R;

public class AHelp extends ActivityBCR {
	private WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.bcr_help);
		webView = (WebView) findViewById(R.id.introduction_contents);

		HelpWebViewClient client = new HelpWebViewClient(this);
		webView.setWebViewClient(client);
		webView.loadUrl(this.getString(R.string.help_url));
	}

}
