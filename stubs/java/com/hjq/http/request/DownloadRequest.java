// Stand-in for EasyHttp (com.hjq.http), which no registry serves: a download whose body is
// streamed into a file, reporting progress in percent. okhttp runs it on its own threads; every
// callback is posted to the main thread and dropped once the lifecycle owner is destroyed.
package com.hjq.http.request;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnDownloadListener;
import com.hjq.http.model.HttpMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class DownloadRequest {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final LifecycleOwner mLifecycleOwner;
    private HttpMethod mMethod = HttpMethod.GET;
    private File mFile;
    private String mUrl;
    private OnDownloadListener mListener;

    public DownloadRequest(LifecycleOwner lifecycleOwner) {
        mLifecycleOwner = lifecycleOwner;
    }

    public DownloadRequest method(HttpMethod method) {
        mMethod = method;
        return this;
    }

    public DownloadRequest file(File file) {
        mFile = file;
        return this;
    }

    public DownloadRequest url(String url) {
        mUrl = url;
        return this;
    }

    public DownloadRequest listener(OnDownloadListener listener) {
        mListener = listener;
        return this;
    }

    public void start() {
        File file = mFile;
        OnDownloadListener listener = mListener;
        post(() -> listener.onStart(file));
        Request request;
        try {
            request = new Request.Builder().url(mUrl).method(mMethod.name(), null).build();
        } catch (RuntimeException e) {
            fail(file, listener, e);
            return;
        }
        EasyHttp.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(file, listener, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("HTTP " + response.code() + " " + response.message());
                    }
                    File parent = file.getParentFile();
                    if (parent != null && !parent.exists() && !parent.mkdirs()) {
                        throw new IOException("cannot create " + parent);
                    }
                    long total = body.contentLength();
                    long written = 0;
                    int lastPercent = -1;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            written += read;
                            int percent = total > 0 ? (int) (written * 100 / total) : 0;
                            if (percent != lastPercent) {
                                lastPercent = percent;
                                post(() -> listener.onProgress(file, percent));
                            }
                        }
                    }
                    if (lastPercent != 100) {
                        post(() -> listener.onProgress(file, 100));
                    }
                    post(() -> {
                        listener.onComplete(file);
                        listener.onEnd(file);
                    });
                } catch (Exception e) {
                    fail(file, listener, e);
                }
            }
        });
    }

    private void fail(File file, OnDownloadListener listener, Exception e) {
        post(() -> {
            listener.onError(file, e);
            listener.onEnd(file);
        });
    }

    /**
     * Once the owner is destroyed, this stub only drops the callbacks and lets okhttp finish the
     * download, whereas EasyHttp cancels a lifecycle-bound request when its owner is destroyed.
     */
    private void post(Runnable runnable) {
        mHandler.post(() -> {
            if (mLifecycleOwner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) {
                runnable.run();
            }
        });
    }
}
