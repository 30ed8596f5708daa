/*
 * Loads text content from two places: a raw resource looked up by name in the app package and read
 * fully into a string, or a remote URL fetched asynchronously with the shared React Native OkHttp
 * client. The fetched text reaches a LoadCallback only when the response succeeds and has a body.
 */
package com.torverex.base.resource;

import android.content.Context;

import com.facebook.react.modules.network.OkHttpClientProvider;
import com.torverex.base.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ResourceLoader {

    public static String readRawResource(Context context, String name) {
        String result = "";
        // A null context or empty name returns the empty result without touching resources.
        if (context == null || StringUtils.isEmpty(name)) {
            return result;
        }
        // getIdentifier returns 0 for an unknown name; opening resource 0 throws, and the catch
        // returns the empty result.
        int res = context.getResources().getIdentifier(name, "raw", context.getApplicationInfo().packageName);
        try {
            InputStream is = context.getResources().openRawResource(res);
            int len;
            byte buf[] = new byte[1024];
            ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
            // Copies in 1024-byte chunks until read returns -1 at end of stream.
            while ((len = is.read(buf)) != -1) {
                arrayOutputStream.write(buf, 0, len);
            }
            arrayOutputStream.close();
            is.close();
            // Decodes the bytes with the platform default charset.
            result = arrayOutputStream.toString();
        } catch (Exception e) {
            return result;
        }
        return result;
    }

    public static void loadRemoteSource(String url, LoadCallback callback) {
        OkHttpClient client = OkHttpClientProvider.getOkHttpClient();
        Request request = new Request.Builder().url(url).get().build();

        // enqueue runs the request off the calling thread; onResponse and onFailure run on an
        // OkHttp worker thread, so onLoaded does too.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // failures are only logged, the callback is not invoked
                Logger.log("readRemoteSource cause Exception", e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                // An error status (404, 500...) is not content: the callback is not invoked.
                if (response.isSuccessful() && body != null) {
                    // body.string() reads the whole body into memory and closes the response.
                    callback.onLoaded(body.string());
                } else {
                    response.close();
                }
            }
        });
    }

    public interface LoadCallback {

        void onLoaded(String content);

    }
}
