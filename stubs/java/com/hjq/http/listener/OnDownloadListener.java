// Stand-in for EasyHttp (com.hjq.http), which no registry serves: the callbacks of one download,
// each run on the main thread, onEnd last.
package com.hjq.http.listener;

import java.io.File;

public interface OnDownloadListener {

    void onStart(File file);

    /** @param progress percent of the body written so far, 0..100 */
    void onProgress(File file, int progress);

    void onComplete(File file);

    void onError(File file, Exception e);

    void onEnd(File file);
}
