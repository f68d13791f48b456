// Stand-in for EasyHttp (com.hjq.http), which no registry serves: the callbacks of one request,
// each run on the main thread, onEnd last.
package com.hjq.http.listener;

import okhttp3.Call;

public interface OnHttpListener<T> {

    default void onStart(Call call) {
    }

    void onSucceed(T result);

    void onFail(Exception e);

    default void onEnd(Call call) {
    }
}
