/*
 * Registers a React Native web view component named FCTFRWebPage whose views are PreviewWebView
 * instances instead of the base web view. When a source URI contains ".cpt" or ".frm", the view is
 * flagged before the base class loads the source. After the base event emitters are attached, the
 * view's client is replaced with PreviewWebViewClient, so link navigation stays inside the view.
 * The needBlockPanGesture prop is stored on each view and read in its touch handling to decide
 * whether the parent may take over drag gestures.
 */
package com.reactnativecommunity.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

/**
 * 自定义 WebView 支持 "cpt" 与 "frm" 两种格式的网页预览
 */
public class FCTWebPageComponentManager extends RNCWebViewManager {
  private Context context;

  @Override
  protected PreviewWebView createRNCWebViewInstance(ThemedReactContext reactContext) {
    return new PreviewWebView(reactContext);
  }

  @Override
  protected WebView createViewInstance(ThemedReactContext reactContext) {
    this.context = reactContext;
    return super.createViewInstance(reactContext);
  }

  @Override
  @ReactProp(name = "source")
  public void setSource(WebView view, ReadableMap source) {
    // A null source, or one without a "uri" key, goes straight to the base setter with no flag
    // change.
    if (source != null && source.hasKey("uri")) {
      String url = source.getString("uri");
      if (url.indexOf(".cpt") > -1 || url.indexOf(".frm") > -1) {
        ((PreviewWebView)view).setH5Preview(true);
      }
    }
    super.setSource(view, source);
  }

  @ReactProp(name = "needBlockPanGesture")
  public void setNeedBlockPanGesture(PreviewWebView webView, boolean block) {
    webView.setNeedBlockPanGesture(block);
  }

  /**
   * 覆盖原因：包括自定义 WebViewClient
   */
  @Override
  protected void addEventEmitters(ThemedReactContext reactContext, WebView webView) {
    super.addEventEmitters(reactContext, webView);
    // This is set after the base call, so if the base method installs its own client, this one
    // replaces it.
    webView.setWebViewClient(new PreviewWebViewClient(reactContext));
  }

  @Override
  public String getName() {
    return "FCTFRWebPage";
  }

  static class PreviewWebViewClient extends RNCWebViewManager.b_2 {
    public PreviewWebViewClient(Context context) {
      super(context);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String requestUrl) {
      // Returning false for "about:blank" lets the WebView load it itself, without asking the base
      // client.
      if (requestUrl.equals("about:blank")) {
        return  false;
      }
      boolean result = super.shouldOverrideUrlLoading(view, requestUrl);
      // If the base client does not handle the URL, it is loaded explicitly in this same view.
      // Either way true is returned, so the system never navigates on its own.
      if (!result) {
        view.loadUrl(requestUrl);
      }
      return true;
    }
  }

  protected static class PreviewWebView extends RNCWebViewManager.RNCWebView {
    private boolean h5Preview = false;
    private boolean needBlockPanGesture = false;

    @SuppressLint("JavascriptInterface")
    public PreviewWebView(ThemedReactContext reactContext) {
      super(reactContext);
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
              ViewGroup.LayoutParams.MATCH_PARENT));
        this.getSettings().setSupportZoom(true);
        // This exposes this object to page JavaScript as H5NativeBridge. On Android 4.2 and later,
        // only methods marked @JavascriptInterface are callable.
        this.addJavascriptInterface(this, "H5NativeBridge");
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
      // On touch down, the parent is told not to intercept, so the web view keeps the gesture. On
      // a move with blocking enabled, interception is allowed again and false is returned, so the
      // parent can take the pan. Every other event goes to the base handler.
      if (ev.getAction() == MotionEvent.ACTION_DOWN) {
        if (getParent() != null) {
          getParent().requestDisallowInterceptTouchEvent(true);
        }
      } else if (ev.getAction() == MotionEvent.ACTION_MOVE && this.needBlockPanGesture) {
        if (getParent() != null) {
          getParent().requestDisallowInterceptTouchEvent(false);
        }
        return false;
      }
      return super.onTouchEvent(ev);
    }

    public void setH5Preview(boolean webview) {
      this.h5Preview = webview;
    }

    public void setNeedBlockPanGesture(boolean block) {
      this.needBlockPanGesture = block;
    }

    @JavascriptInterface
    public void preventParentTouch(boolean finishPreventTouch) {
    }
  }
}
