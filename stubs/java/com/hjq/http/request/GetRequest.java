// Stand-in for EasyHttp (com.hjq.http), which no registry serves: a GET of server + api, whose
// body string is the result. okhttp runs it on its own threads; every callback is posted to the
// main thread and dropped once the lifecycle owner is destroyed.
package com.hjq.http.request;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class GetRequest {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final LifecycleOwner mLifecycleOwner;
    private String mServer = "";
    private String mApi = "";

    public GetRequest(LifecycleOwner lifecycleOwner) {
        mLifecycleOwner = lifecycleOwner;
    }

    public GetRequest server(String server) {
        mServer = server;
        return this;
    }

    public GetRequest api(String api) {
        mApi = api;
        return this;
    }

    public void request(OnHttpListener<String> listener) {
        Call call = EasyHttp.getClient().newCall(new Request.Builder().url(mServer + mApi).get().build());
        post(() -> listener.onStart(call));
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                post(() -> {
                    listener.onFail(e);
                    listener.onEnd(c);
                });
            }

            @Override
            public void onResponse(Call c, Response response) {
                String result = null;
                Exception error = null;
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        error = new IOException("HTTP " + response.code() + " " + response.message());
                    } else {
                        // The raw body text is the result here, whereas EasyHttp converts the body
                        // into the listener's generic type through its configured request handler.
                        result = body != null ? body.string() : "";
                    }
                } catch (IOException e) {
                    error = e;
                }
                String finalResult = result;
                Exception finalError = error;
                post(() -> {
                    if (finalError != null) {
                        listener.onFail(finalError);
                    } else {
                        listener.onSucceed(finalResult);
                    }
                    listener.onEnd(c);
                });
            }
        });
    }

    /**
     * Only callbacks are dropped after destruction; EasyHttp itself also cancels the request.
     */
    private void post(Runnable runnable) {
        mHandler.post(() -> {
            if (mLifecycleOwner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) {
                runnable.run();
            }
        });
    }
}
