/*
 * Registers an FCTFRWebPage React Native view manager whose web views support zoom, expose a
 * JavaScript bridge object and control how touches are shared with parent views. The manager
 * remembers the context of the most recently created view. Its replacement web view client uses
 * that context to open non-http schemes in external apps and loads all other URLs in the web view.
 * The source prop marks pages whose URI contains .cpt or .frm as previews before the base manager
 * loads the source.
 */
package com.torverex.base;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.views.webview.ReactWebViewManager;

public class FCTWebPageComponentManager extends ReactWebViewManager {
	/**
	 * Each createViewInstance call overwrites this field, so every client uses the context of the
	 * latest view; it is null until the first view is created.
	 */
	private Context context;

	@Override
	protected WebPageView createViewInstance(ThemedReactContext reactContext) {
		context = reactContext;
		return new WebPageView(reactContext);
	}

	@ReactProp(name = "source")
	public void setSource(WebPageView webPageView, ReadableMap source) {
		if(source != null && source.hasKey("uri")) {
			String uri = source.getString("uri");
			// For example, a URI of report.frm?id=1 marks the view as a preview. The flag is only
			// ever set to true here, so a later source without these markers leaves it as it was.
			if(uri.indexOf(".cpt") > -1 || uri.indexOf(".frm") > -1) {
				webPageView.setH5Preview(true);
			}
		}
		super.setSource(webPageView, source);
	}

	@ReactProp(name = "needBlockPanGesture")
	public void setNeedBlockPanGesture(WebPageView webPageView, boolean needBlockPanGesture) {
		webPageView.setNeedBlockPanGesture(needBlockPanGesture);
	}

	@Override
	protected void addEventEmitters(ThemedReactContext reactContext, WebView view) {
		super.addEventEmitters(reactContext, view);
		// This runs after super, so this client replaces whatever client the base manager
		// installed.
		view.setWebViewClient(new WebPageViewClient());
	}

	@Override
	public String getName() {
		return "FCTFRWebPage"; //$NON-NLS-1$
	}

	protected static class WebPageView extends ReactWebViewManager.ReactWebView {
		private boolean h5Preview = false;
		// 移动端是否需要拦截上下左右滑动事件
		private boolean needBlockPanGesture = false;

		@SuppressLint("JavascriptInterface")
		public WebPageView(ThemedReactContext reactContext) {
			super(reactContext);
			setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			WebSettings settings = getSettings();
			settings.setSupportZoom(true);
			// Registers this view under the name H5NativeBridge, so page scripts can call its
			// @JavascriptInterface methods.
			addJavascriptInterface(this, "H5NativeBridge");
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// 按下时禁止父view拦截触摸事件
				if (getParent() != null) {
					// Claiming the gesture on press stops scrolling parents from stealing the
					// touch sequence.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			}  else if (event.getAction() == MotionEvent.ACTION_MOVE && needBlockPanGesture) {
				if (getParent() != null) {
					// When blocking is on, moves are handed back: the parent may intercept again,
					// and returning false without calling super leaves the move unconsumed by the
					// web view.
					getParent().requestDisallowInterceptTouchEvent(false);
				}
				return false;
			}

			return super.onTouchEvent(event);
		}

		public void setH5Preview(boolean h5Preview) {
			this.h5Preview = h5Preview;
		}

		public void setNeedBlockPanGesture(boolean needBlockPanGesture) {
			this.needBlockPanGesture = needBlockPanGesture;
		}

		/**
		 * 供js调用的接口，当前为空实现
		 */
		@JavascriptInterface
		public void preventParentTouch(boolean preventParentTouch) {
		}
	}

	class WebPageViewClient extends ReactWebViewManager.ReactWebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Uri uri = Uri.parse(url);
			// 非http的自定义scheme交给外部应用处理
			if (!TextUtils.isEmpty(uri.getScheme()) && !url.startsWith("http")) {
				// Unlike BaseWebView, no bridge scheme is exempt here. When no app handles the
				// scheme, the URL falls through to loading in the web view.
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
					return true;
				} catch (ActivityNotFoundException ex) {
					Logger.error("activity not found to handle uri scheme for:" + url, ex); //$NON-NLS-1$
				}
			}
			// 其他链接直接在当前WebView中加载
			view.loadUrl(url);
			return true;
		}
	}
}
