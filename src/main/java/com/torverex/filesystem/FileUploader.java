/*
 * Builds a fresh okhttp request and client on every upload call from the values the setters
 * stored, then sends it asynchronously. send enqueues the same request again after a failure until
 * the tries run out. Results arrive on okhttp's callback thread, not the caller's. Every error
 * reaches onFailure with a code: -1 for local and network errors, otherwise the HTTP status.
 */
package com.torverex.filesystem;

import android.content.Context;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads a local file as a multipart POST (the file under "file", its index under "index") and
 * hands back the server's answer. A failed try is repeated until maxTime tries are spent.
 */
public class FileUploader {
    private final Context context;
    private int timeout;
    private String url;
    private JSONObject headers;

    public FileUploader(Context context) {
        this.context = context;
    }

    /** In milliseconds; 0 keeps okhttp's own timeouts. */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setHeaders(JSONObject headers) {
        this.headers = headers;
    }

    public void upload(String filePath, int index, int maxTime, UploadCallback callback) {
        File file = new File(filePath == null ? "" : filePath.replaceFirst("^file://", ""));
        if (!file.isFile()) {
            // Reported at once on the caller's thread, before any network work.
            callback.onFailure("-1", "file not found: " + filePath, null);
            return;
        }
        Request.Builder request;
        try {
            // A malformed URL makes url throw; the throw is caught and reported as -1 instead of
            // escaping.
            request = new Request.Builder().url(url);
        } catch (IllegalArgumentException e) {
            callback.onFailure("-1", "invalid url: " + url, e);
            return;
        }
        if (headers != null) {
            for (Iterator<String> keys = headers.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Each header value is read as a string, so numbers or booleans in the JSON are
                // sent as text.
                request.header(key, headers.optString(key));
            }
        }
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("index", String.valueOf(index))
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        // One value sets all three timeouts; for example, 30000 gives 30 s each for connect, read
        // and write.
        if (timeout > 0) {
            client.connectTimeout(timeout, TimeUnit.MILLISECONDS)
                    .readTimeout(timeout, TimeUnit.MILLISECONDS)
                    .writeTimeout(timeout, TimeUnit.MILLISECONDS);
        }
        // A maxTime of 0 or less still makes one try.
        send(client.build(), request.post(body).build(), Math.max(1, maxTime), callback);
    }

    private void send(final OkHttpClient client, final Request request, final int triesLeft, final UploadCallback callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // For example, with maxTime 3 the first call has triesLeft 3, so two retries come
                // before onFailure.
                if (triesLeft > 1) {
                    // Retries at once, with no delay, on the same client and request.
                    send(client, request, triesLeft - 1, callback);
                } else {
                    callback.onFailure("-1", e.getMessage(), e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read in full before the status check, so it can be handed back
                // either way.
                String answer = response.body() == null ? "" : response.body().string();
                if (response.isSuccessful()) {
                    callback.onSuccess(answer);
                } else if (response.code() >= 500 && triesLeft > 1) {
                    send(client, request, triesLeft - 1, callback);
                } else {
                    // The body text is preferred as the message; the HTTP reason phrase is used
                    // only when the body is empty.
                    callback.onFailure(String.valueOf(response.code()), answer.isEmpty() ? response.message() : answer, null);
                }
                // Runs after the callbacks, once the body has been read into answer.
                response.close();
            }
        });
    }

    /**
     * Both methods are called from okhttp's background thread, except for the two early failures
     * in upload.
     */
    public interface UploadCallback {
        void onSuccess(String result);

        void onFailure(String errorCode, String errorMessage, Throwable throwable);
    }
}
