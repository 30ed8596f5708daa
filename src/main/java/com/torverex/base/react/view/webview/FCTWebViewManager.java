package com.torverex.base.react.view.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.views.webview.ReactWebViewManager;
import com.torverex.base.resource.FilePathUtils;
import com.torverex.base.resource.PermissionRequester;
import com.torverex.base.resource.PhotoPicker;

import java.util.List;
import java.util.Map;

public class FCTWebViewManager extends ReactWebViewManager
{

	public static final String CLASS_NAME = "RCTWebView";

	/**
	 * Replaced on every createViewInstance and read by the chrome clients when a chooser or prompt
	 * fires, so they use the most recent view's context.
	 */
	private ReactContext reactContext;

	@Override
	public String getName()
	{
		return CLASS_NAME;
	}

	@ReactProp(name = "loadWithOverviewMode")
	public void setLoadWithOverviewMode(WebView view, boolean overview) {
		view.getSettings().setLoadWithOverviewMode(overview);
	}

	@Override
	protected WebView createViewInstance(ThemedReactContext reactContext)
	{
		this.reactContext = reactContext;
		return super.createViewInstance(reactContext);
	}

	@Override
	protected void addEventEmitters(final ThemedReactContext reactContext, final WebView webView)
	{
		// These clients are installed by this override, so the parent's own emitter setup does not
		// run.
		webView.setWebViewClient(new SecureWebViewClient());
		webView.setWebChromeClient(new FileChooserChromeClient());

		// setting up the event emitters on the WebView
		webView.setDownloadListener(new DownloadListener()
		{
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength)
			{
				WritableMap event = Arguments.createMap();
				event.putString("url", url);
				event.putString("userAgent", userAgent);
				event.putString("contentDisposition", contentDisposition);
				event.putString("mimetype", mimetype);
				// WritableMap has no long type, so the byte count travels as a double.
				event.putDouble("contentLength", contentLength);
				FCTWebViewManager.dispatchEvent(
					webView, new DownloadEvent(webView.getId(), event));
			}
		});
	}

	@Override public Map<String, Object> getExportedCustomDirectEventTypeConstants()
	{
		// Extends the parent's map, or a new one when the parent returns null, so JS's
		// onDownloadStart prop receives topDownloadStart events.
		Map<String, Object> eventsMap = super.getExportedCustomDirectEventTypeConstants();
		if (eventsMap == null) {
			eventsMap = MapBuilder.newHashMap();
		}
		eventsMap.put("topDownloadStart", MapBuilder.of("registrationName", "onDownloadStart"));
		return eventsMap;
	}

	class SecureWebViewClient extends ReactWebViewManager.ReactWebViewClient
	{
		@Override
		public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error)
		{
			// Refuse pages with certificate errors
			handler.cancel();
		}
	}

	class FileChooserChromeClient extends WebChromeClient
	{
		/**
		 * Holds the page's callback from the chooser request until PhotoPicker reports a file or a
		 * cancel.
		 */
		private ValueCallback filePathCallback;

		@SuppressLint("NewApi")
		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams)
		{
			String acceptType = "";
			if (fileChooserParams.getAcceptTypes().length > 0) {
				acceptType = fileChooserParams.getAcceptTypes()[0];
			}
			final Activity currentActivity = reactContext.getCurrentActivity();
			if (fileChooserParams.getMode() == FileChooserParams.MODE_OPEN) {
				// Stored for any single-file request, including requests that fall through to
				// super.
				this.filePathCallback = filePathCallback;
				if (acceptType.equals("image/*")) {//选择图片
					// Output goes to the web view directory and is named by the current time in
					// milliseconds.
					String outPutPath = FilePathUtils.getWebviewDir(currentActivity) + "/" + System.currentTimeMillis() + ".jpg";
					PhotoPicker.with(currentActivity)
						.setOutputPath(outPutPath)
						.pickImage(new FileChooserCallback());
					// Returning true tells WebView that the callback will be answered later.
					return true;
				}
				else if (acceptType.equals("video/*")) {//选择视频
					String outPutPath = FilePathUtils.getWebviewDir(currentActivity) + "/" + System.currentTimeMillis() + ".mp4";
					PhotoPicker.with(currentActivity)
						.setOutputPath(outPutPath)
						.pickVideo(new FileChooserCallback());
					return true;
				}
			}
			// Other modes, such as multiple files, and other types reach the base client, which
			// returns false, so WebView shows no chooser.
			return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(String s, GeolocationPermissions.Callback callback)
		{
			boolean hasPermission = PermissionRequester.hasPermission(reactContext, "android.permission.ACCESS_FINE_LOCATION");
			if (hasPermission) {
				// Grants the origin for this request only, because false for retain means the
				// grant is not remembered.
				callback.invoke(s, true, false);
			}
			else {
				//请求权限
				PermissionRequester.with(reactContext)
					.permissions("android.permission.ACCESS_FINE_LOCATION")
					.request(reactContext.getCurrentActivity(), PermissionRequester.REQUEST_CODE,
						new PermissionRequester.PermissionCallback()
						{
						@Override public void onGranted()
						{
							callback.invoke(s, true, false);
						}

						@Override public void onDenied(List<String> rejectedPermissions)
						{
						}

						});
			}
		}

		class FileChooserCallback implements PhotoPicker.PickCallback
		{
			@Override
			public void onFileSelected(Uri uri)
			{
				if (filePathCallback != null) {
					filePathCallback.onReceiveValue(new Uri[]{uri});
				}
			}

			@Override
			public void onFileCancelled()
			{
				// Null tells WebView that the choice was cancelled.
				filePathCallback.onReceiveValue(null);
			}
		}
	}
}
