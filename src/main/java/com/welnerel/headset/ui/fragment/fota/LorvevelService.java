/*
 * A bindable service: onBind always returns the same LocalBinder, and its getService hands
 * in-process clients this instance. Those clients therefore share the stored linker and SPP link
 * parameters.
 */
package com.welnerel.headset.ui.fragment.fota;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.lorvevel.liblinker.LorvevelLinker;
import com.lorvevel.liblinker.model.SppLinkParam;

/**
 * Bound service holding the SDK linker and the SPP link parameters that SettingActivity sets up,
 * for the firmware update screens.
 */
public class LorvevelService extends Service {

    private final IBinder mBinder = new LocalBinder();
    /**
     * Both fields are null until set. Each setter replaces the previous value, and the getters
     * return whatever is stored.
     */
    private LorvevelLinker mLorvevelLinker;
    private SppLinkParam mLinkParam;

    /**
     * An inner class, so getService can return its enclosing service.
     */
    public class LocalBinder extends Binder {
        public LorvevelService getService() {
            return LorvevelService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void setLorvevelLinker(LorvevelLinker lorvevelLinker) {
        mLorvevelLinker = lorvevelLinker;
    }

    public LorvevelLinker getLorvevelLinker() {
        return mLorvevelLinker;
    }

    public void saveLinkParam(SppLinkParam linkParam) {
        mLinkParam = linkParam;
    }

    public SppLinkParam getLinkParam() {
        return mLinkParam;
    }
}
