// Stand-in for EasyHttp (com.hjq.http), which no registry serves: the entry point of a request,
// handing the work to okhttp. The OkHttpClient is replaceable (setClient), as the real library's
// configuration allows, e.g. to point the config server at this machine.
package com.hjq.http;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.request.DownloadRequest;
import com.hjq.http.request.GetRequest;

import okhttp3.OkHttpClient;

public final class EasyHttp {

    private static OkHttpClient sClient = new OkHttpClient();

    private EasyHttp() {
    }

    public static void setClient(OkHttpClient client) {
        sClient = client;
    }

    public static OkHttpClient getClient() {
        return sClient;
    }

    public static GetRequest get(LifecycleOwner lifecycleOwner) {
        return new GetRequest(lifecycleOwner);
    }

    public static DownloadRequest download(LifecycleOwner lifecycleOwner) {
        return new DownloadRequest(lifecycleOwner);
    }
}
