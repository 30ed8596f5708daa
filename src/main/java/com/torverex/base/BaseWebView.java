/*
 * Configures a JavaScript-bridge WebView for embedded pages. The constructor applies settings,
 * runs the overridable setupHook, installs the clients, and then adds a download listener that
 * hands download URLs to any activity able to view them. The lazily created BaseWebViewClient
 * routes navigation: wvjbscheme bridge URLs go to the bridge superclass, other non-http schemes go
 * to external apps, and everything else loads in this view. Subclasses may override setupHook,
 * initClients, getViewClient and onPageLoaded; the client calls onPageLoaded after each page
 * finishes.
 */
package com.torverex.base;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class BaseWebView extends com.gzsll.jsbridge.WVJBWebView {

	private BaseWebViewClient viewClient;

	public BaseWebView(Context context) {
		super(context);
		initSettings();
		// setupHook runs after the settings are applied but before any client is installed, so a
		// hook sees the configured settings and no clients yet.
		setupHook();
		initClients();
		setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				// NEW_TASK is required because getContext() need not be an Activity, and starting
				// an activity from a non-Activity context needs this flag.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					getContext().startActivity(intent);
				} catch (ActivityNotFoundException ex) {
					// When no app can view the URL, the download is only logged and otherwise
					// dropped.
					Logger.error("activity not found to handle download for:" + url, ex); //$NON-NLS-1$
				}
			}
		});
	}

	private void initSettings() {
		setBackgroundColor(Color.TRANSPARENT);
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);

		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setDatabaseEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setDefaultTextEncodingName("utf-8"); //$NON-NLS-1$
		settings.setDisplayZoomControls(false);
		// Geolocation data is kept in a private app directory created or returned by getDir.
		settings.setGeolocationDatabasePath(getContext().getDir("fr_rn_database", Context.MODE_PRIVATE).getPath());
		settings.setGeolocationEnabled(true);
		settings.setSavePassword(false);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Remote debugging of web contents is turned on only for debuggable builds.
			if ((getContext().getApplicationInfo().flags &
				ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
				setWebContentsDebuggingEnabled(true);
			}
		}
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// With NEVER_ALLOW, an https page does not load http subresources.
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}
	}

	/**
	 * 设置WebViewClient和WebChromeClient
	 */
	protected void initClients() {
		setWebViewClient(getViewClient());
		setWebChromeClient(new BaseChromeClient());
	}

	protected BaseWebViewClient getViewClient() {
		// Lazy creation means initClients and any overriding caller always get the same client
		// instance.
		if (viewClient == null) {
			viewClient = new BaseWebViewClient(this);
		}
		return viewClient;
	}

	protected void setupHook() {
	}

	protected class BaseWebViewClient extends com.gzsll.jsbridge.WVJBWebViewClient {

		public BaseWebViewClient(com.gzsll.jsbridge.WVJBWebView webView) {
			super(webView);
		}


		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// The no-op hook runs only after the bridge superclass has finished its own page-load
			// handling.
			onPageLoaded();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Uri uri = Uri.parse(url);
			// 非http的自定义scheme：桥接消息交给父类处理，其余交给外部应用
			if (!TextUtils.isEmpty(uri.getScheme()) && !url.startsWith("http")) {
				if(url.startsWith("wvjbscheme")){
					return super.shouldOverrideUrlLoading(view, url);
				}
		        try {
		        	Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		        	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			        BaseWebView.this.getContext().startActivity(intent);
		        	return true;
		        } catch (ActivityNotFoundException ex) {
		            Logger.error("activity not found to handle uri scheme for:" + url, ex); //$NON-NLS-1$
		        }
		    }

            view.loadUrl(url);
            return true;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
			// The request-based overload forwards to the string overload, so both callbacks share
			// one routing rule.
			return shouldOverrideUrlLoading(webView, webResourceRequest.getUrl().toString());
		}


		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Cancelling aborts the load on any certificate error; no error is ever allowed to
			// proceed.
			handler.cancel();
		}

	}

	protected class BaseChromeClient extends WebChromeClient {

		@Override
		public void onGeolocationPermissionsShowPrompt(String origin,
			GeolocationPermissions.Callback callback) {
		}

	}

	public void onPageLoaded(){

	}
}
