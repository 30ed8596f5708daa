/*
 * Exposes barcode reading from an image to JavaScript as "FCTImageManager": the options map
 * becomes a source through BarCodeDecoder.resolveSource, that source is decoded, and the promise
 * is settled from the decode callback.
 */
package com.torverex.base.react.modules;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.torverex.base.resource.BarCodeDecoder;
import com.torverex.base.resource.StringUtils;

public class FCTImageModule extends ReactContextBaseJavaModule {

    private ReactContext reactContext;
    
    public FCTImageModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return "FCTImageManager";
    }

    @ReactMethod
    public void readBarCodeImage(ReadableMap options, Promise promise) {
        // The promise is settled only inside the callback, so the JavaScript side waits until
        // decoding reports back.
        BarCodeDecoder.decode(BarCodeDecoder.resolveSource(reactContext, options), new BarCodeDecoder.DecodeCallback() {
            @Override
            public void onDecoded(String content) {
                if (promise != null) {
                    // Empty content counts as failure, so the promise is rejected rather than
                    // resolved with an empty string.
                    if (!StringUtils.isEmpty(content)) {
                        promise.resolve(content);
                    } else {
                        promise.reject("cause error or no content");
                    }
                }
            }
        });
    }
}
