/*
 * Sends every URL a WebView navigates to through the wrapped UrlLoader and reports load errors
 * through ErrorReporter, stepping two static counters shared by all instances modulo 128.
 */
package com.norlanex.mdt.core.network;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class LoaderWebViewClient extends WebViewClient {

	private UrlLoader loader;

	private static int cursor = 1;
	private static int savedCursor;

	LoaderWebViewClient(UrlLoader loader) {
		this.loader = loader;
	}

	@Override
	public final void onReceivedError(WebView webview, int code, String reason, String url) {
		cursor = (savedCursor + 123 - 1 - 1) % 128;
		super.onReceivedError(webview, code, reason, url);
		ErrorReporter.reportWebError();
		savedCursor = (cursor + 77) % 128;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView webview, String url) {
		int k = (cursor ^ 0x44) + ((cursor & 0x44) << 1) - 1;
		savedCursor = k % 128;
		loader.loadUrl(url);
		int i = savedCursor;
		// j equals savedCursor + 117, because (x&m)+(x|m) is x+m; it is odd, returning true,
		// whenever savedCursor is even.
		int j = (i & 0x75) + (i | 0x75);
		cursor = j % 128;
		if(j % 2 != 0) {
			return true;
		} else {
			((LoaderWebViewClient) (null)).superHashCode();
		}
		throw null;
	}

	private int superHashCode() {
		return super.hashCode();
	}
}
