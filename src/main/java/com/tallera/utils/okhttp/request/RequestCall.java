/*
 * Wraps one built OkHttp request. execute enqueues it on the shared client from OkHttpUtils and
 * posts the outcome through that class's main-thread handler. Callback methods therefore run on
 * the main thread, with onAfter following either onResponse or onError.
 */
package com.tallera.utils.okhttp.request;

import com.tallera.utils.okhttp.OkHttpUtils;
import com.tallera.utils.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Runs one request asynchronously and delivers its outcome on the main thread.
 */
public class RequestCall {
    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    public void execute(final StringCallback callback) {
        final OkHttpUtils utils = OkHttpUtils.getInstance();
        // enqueue returns at once; the methods below run on an OkHttp worker thread.
        utils.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                utils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(call, e);
                        callback.onAfter();
                    }
                });
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        // A non-2xx status becomes an IOException, for example with the message
                        // "HTTP 404", so it reaches onError.
                        throw new IOException("HTTP " + response.code());
                    }
                    // The body is read here on the worker thread, before finally closes the
                    // response.
                    final String body = response.body().string();
                    utils.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(body);
                            callback.onAfter();
                        }
                    });
                } catch (IOException e) {
                    // Status failures and body read errors share the failure path, which posts
                    // onError and then onAfter.
                    onFailure(call, e);
                } finally {
                    response.close();
                }
            }
        });
    }
}
