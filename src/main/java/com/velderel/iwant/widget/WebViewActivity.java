/*
 * Hosts a single WebView. onCreate sets the title, enables JavaScript and fit-to-screen viewport
 * settings, keeps link navigation inside the view, ties the progress bar to load progress and
 * loads the url extra. onBackPressed walks the page history first, and onDestroy tears the WebView
 * down.
 */
package com.velderel.iwant.widget;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.velderel.iwant.BaseActivity;
import com.velderel.iwant.R;

/**
 * Shows the web page of the "url" extra under a title bar with the "title" extra. Links open in
 * the same view; the back key goes back in the page history first, the title bar's back closes.
 */
public class WebViewActivity extends BaseActivity {

	private WebView mWebView;
	private ProgressBar mProgressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		String title = getIntent().getStringExtra("title");
		// An empty or missing title leaves the activity's default title in place.
		if (!TextUtils.isEmpty(title)) {
			setTitle(title);
		}
		mProgressBar = (ProgressBar) findViewById(R.id.myProgressBar);
		mWebView = (WebView) findViewById(R.id.myWebView);

		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDefaultTextEncodingName("utf-8");
		// Wide viewport together with overview mode shows pages laid out for a wide screen zoomed
		// out to fit the view.
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading here and returning true keeps a clicked link in this WebView instead of
				// handing it to another app.
				view.loadUrl(url);
				return true;
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar hides at 100 and shows again when the next load reports progress below
				// 100.
				if (newProgress >= 100) {
					mProgressBar.setVisibility(View.GONE);
				} else {
					mProgressBar.setVisibility(View.VISIBLE);
					mProgressBar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});

		String url = getIntent().getStringExtra("url");
		// With no url nothing is loaded and the page stays blank.
		if (!TextUtils.isEmpty(url)) {
			mWebView.loadUrl(url);
		}
	}

	@Override
	public void onBackPressed() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		if (null != mWebView) {
			mWebView.stopLoading();
			// A WebView is destroyed only after it has left its parent.
			if (mWebView.getParent() instanceof ViewGroup) {
				((ViewGroup) mWebView.getParent()).removeView(mWebView);
			}
			mWebView.destroy();
			mWebView = null;
		}
		super.onDestroy();
	}
}
