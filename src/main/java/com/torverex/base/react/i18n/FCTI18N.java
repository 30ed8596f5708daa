/*
 * Bridges the app language to JavaScript: getConstants exposes the current locale once as a
 * language-country tag, setLanguage stores a chosen language through LanguageUtils, and
 * getLanguage reads it back through a callback.
 */
package com.torverex.base.react.i18n;

import android.content.Context;
import android.os.Build;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.torverex.base.resource.LanguageUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FCTI18N extends ReactContextBaseJavaModule {

    protected static final String TAG = "FCTI18n";

    private Context context;
    
    public FCTI18N(ReactApplicationContext reactContext) {
        super(reactContext);
        this.context = reactContext;
    }

    @Override
    public String getName() {
        return TAG;
    }

    @Override
    public Map<String, Object> getConstants() {
        HashMap<String, Object> constants = new HashMap<>();
        Locale locale = LanguageUtils.currentLocale();
        // Joins language and country with a hyphen, so Locale("en", "US") gives "en-US", and a
        // locale without a country gives "en-".
        constants.put("language", locale.getLanguage() + "-" + locale.getCountry());
        return constants;
    }

    @ReactMethod
    public void setLanguage(String language) {
        // The locale is applied directly only below API 24; from N onward only the saved value
        // changes here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            LanguageUtils.updateLocale(context, language);
        }
        LanguageUtils.saveLanguage(context, language);
    }

    @ReactMethod
    public void getLanguage(Callback callback) {
        String language = LanguageUtils.getLanguage(getCurrentActivity());
        // A null callback still performs the lookup but delivers nothing.
        if (callback != null) {
            callback.invoke(language);
        }
    }
}
