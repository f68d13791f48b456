/*
 * Runs once at app start: sets up toasts and their interceptor, plants the debug Timber tree only
 * when AppConfig enables logging, then initializes the utility library and the Lorvevel SDK with
 * this application.
 */
package com.welnerel.headset.app;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.hjq.toast.ToastUtils;
import com.lorvevel.sdk.LorvevelSDK;
import com.welnerel.headset.other.AppConfig;
import com.welnerel.headset.other.DebugLoggerTree;
import com.welnerel.headset.other.ToastLogInterceptor;

import timber.log.Timber;

public final class AppApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ToastUtils.init(this);
        ToastUtils.setInterceptor(new ToastLogInterceptor());
        if (AppConfig.isLogEnable()) {
            Timber.plant(new DebugLoggerTree());
        }
        Utils.init(this);
        LorvevelSDK.getInst().init(this);
    }
}
