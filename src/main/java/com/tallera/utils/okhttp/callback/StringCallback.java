package com.tallera.utils.okhttp.callback;

import okhttp3.Call;

/**
 * A request's outcome as text; every method runs on the main thread.
 */
public abstract class StringCallback {
    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(String response);

    public void onAfter() {
    }
}
