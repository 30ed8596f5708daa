/*
 * Bridges a JavaScript file upload to FileUploader and answers through a promise, under the name
 * FCTFSManager. uploadFile converts the request options map to JSON and reads url, timeout and
 * headers from it. It configures a new FileUploader for each call and maps the uploader's success
 * and failure callbacks onto resolve and reject.
 */
package com.torverex.filesystem;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.torverex.base.Logger;
import com.torverex.base.resource.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FCTFSManager extends ReactContextBaseJavaModule {
    private static final String NAME = "FCTFSManager";

    public FCTFSManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void uploadFile(String filePath, int index, int maxTime, ReadableMap requestOptions, final Promise promise) {
        JSONObject jsonRequestOptions = null;
        try {
            jsonRequestOptions = JsonUtils.toJsonObject(requestOptions);
        } catch (JSONException e) {
            Logger.log(NAME, "Error in convert ReadableMap to JSONObject!");
        }
        // Both a conversion exception and a null result from toJsonObject end here, so the promise
        // is rejected rather than left pending.
        if (jsonRequestOptions == null) {
            promise.reject(new Throwable("Error in parse requestOptions"));
            return;
        }

        //callback -> promise
        String url = jsonRequestOptions.optString("url");
        int timeOut = jsonRequestOptions.optInt("timeout");
        JSONObject headers = jsonRequestOptions.optJSONObject("headers");

        FileUploader fileUploader = new FileUploader(getReactApplicationContext());
        fileUploader.setTimeout(timeOut);
        fileUploader.setUrl(url);
        fileUploader.setHeaders(headers);
        // index and maxTime pass straight through; on failure, the uploader's own error code and
        // message reach the JavaScript side unchanged.
        fileUploader.upload(filePath, index, maxTime, new FileUploader.UploadCallback() {
            @Override
            public void onSuccess(String result) {
                promise.resolve(result);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage, Throwable throwable) {
                promise.reject(errorCode, errorMessage, throwable);
            }
        });
    }

    @Override
    public String getName() {
        return NAME;
    }
}
