/*
 * Takes the place of React Native's IntentAndroid module and changes two things. getInitialURL
 * builds the URL reported to JavaScript from the launching intent: intent extras become query
 * parameters. On a VIEW deep link they are added to the intent's URI, which must then contain
 * every required query key. When another app launches this one without a scheme, they go on a new
 * URI. openURL adds new-task flags and a browser chooser, and canOpenURL keeps the parent's
 * behavior.
 */
package com.torverex.base.react.modules

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import com.facebook.react.bridge.JSApplicationIllegalArgumentException
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.modules.intent.IntentModule
import com.torverex.base.R
import com.torverex.base.resource.StringUtils

class IntentAndroidWithExtras(context: ReactApplicationContext) : IntentModule(context) {
    /** Takes the place of RN's own IntentAndroid module. */
    override fun canOverrideExistingModule() = true

    @ReactMethod
    override fun getInitialURL(promise: Promise) {
        try {
            // With no current activity the promise resolves with null.
            val initialUrl = when (val activity = currentActivity) {
                null -> null
                else -> {
                    val intent = activity.intent
                    val action = intent.action
                    val bundle = intent.extras
                    var uri = intent.data
                    //如果是VIEW action跳转，这种情况是跳原生的deeplink
                    if (Intent.ACTION_VIEW == action && uri != null) {
                        if (bundle != null) {
                            val builder = uri.buildUpon()
                            appendQueryFromBundle(builder, bundle)
                            uri = builder.build()
                        }
                        // A deep link that lacks any required key is reported as null instead of a
                        // partial URL.
                        uri = filterIntentUri(uri!!)
                    } else if (intent.scheme.isNullOrBlank() && isFromOutApp(intent)) {
                        if (bundle != null && !bundle.isEmpty) {
                            // The URI has the app's fixed scheme and an empty authority, and it is
                            // built only when the extras are non-empty.
                            val builder = Uri.Builder().scheme("finereport").authority("")
                            appendQueryFromBundle(builder, bundle)
                            uri = builder.build()
                        }
                    }
                    // In all other cases the intent's data URI is reported unchanged, or null if
                    // it has none.
                    uri?.toString()
                }
            }
            promise.resolve(initialUrl)
        } catch (exception: Exception) {
            promise.reject(JSApplicationIllegalArgumentException("Could not get the initial URL : " + exception.message))
        }
    }

    @ReactMethod
    override fun canOpenURL(url: String?, promise: Promise) {
        super.canOpenURL(url, promise)
    }

    @ReactMethod
    override fun openURL(url: String?, promise: Promise) {
        // Null or blank URLs are rejected before parsing.
        if (url == null || url.isBlank()) {
            promise.reject(JSApplicationIllegalArgumentException("Invalid URL: $url"))
        } else {
            try {
                val currentActivity = getCurrentActivity()
                val uri = Uri.parse(url)
                var intent = Intent(Intent.ACTION_VIEW, uri)
                val currentPackage = reactApplicationContext.packageName
                // An unresolvable intent yields an empty package name, so it counts as another app
                // and gets the new-task flag.
                val intentPackage = intent.resolveActivity(reactApplicationContext.packageManager)?.packageName ?: ""
                //如果打开的app是要被包含在当前app里，就要用这个flag
                if (currentActivity == null || currentPackage != intentPackage) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                // A chooser appears only for http or https links that more than one activity can
                // handle.
                if ((uri.scheme == "http" || uri.scheme == "https") && reactApplicationContext.packageManager.queryIntentActivities(intent, 0).size > 1) {
                    intent = Intent.createChooser(intent, reactApplicationContext.getString(R.string.fr_base_choose_browser))
                }
                if (currentActivity != null) {
                    currentActivity.startActivity(intent)
                } else {
                    // Started outside an activity, the chooser needs a task of its own too.
                    reactApplicationContext.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                }
                // The promise resolves true once startActivity returns, and a thrown exception
                // rejects it instead.
                promise.resolve(true)
            } catch (e: Exception) {
                promise.reject(JSApplicationIllegalArgumentException("Could not open URL '$url': " + e.message))
            }
        }
    }

    private fun isFromOutApp(intent: Intent): Boolean {
        return isLaunchByActivityClassName(intent) || isLaunchByPackageName(intent)
    }

    private fun isLaunchByActivityClassName(intent: Intent): Boolean = TextUtils.equals(intent.type, "launchAppByActivityClassName")

    private fun isLaunchByPackageName(intent: Intent): Boolean {
        // Only MAIN actions with non-empty extras that contain at least one launch-package key
        // count.
        if (Intent.ACTION_MAIN == intent.action) {
            val extras = intent.extras
            return when {
                extras == null -> false
                extras.isEmpty -> false
                else -> ExtraKeys.launchPackageKeys().any { extras.containsKey(it) }
            }
        }
        return false
    }

    /**
     * Each extra is added as a query parameter, using its toString value.
     */
    private fun appendQueryFromBundle(builder: Uri.Builder, bundle: Bundle?) {
        if (bundle == null) return
        val keys = bundle.keySet()
        for (key in keys) {
            val value = bundle[key]
            builder.appendQueryParameter(key, value?.toString())
        }
    }

    /**
     * 检查URI是否含有必填字段
     */
    private fun filterIntentUri(uri: Uri): Uri? {
        for (item in ExtraKeys.filterQueryKeys()) {
            if (StringUtils.isEmpty(uri.getQueryParameter(item))) {
                return null
            }
        }
        return uri
    }
}
