// Stand-in for the headset vendor's SDK (com.lorvevel.*), which no registry serves: opens and
// closes the link to the headset and reports its state to the registered listeners.
package com.lorvevel.sdk;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.lorvevel.liblinker.LorvevelLinker;
import com.lorvevel.sdk.api.device.LorvevelDevice;
import com.lorvevel.sdk.api.message.LorvevelBaseMsg;
import com.lorvevel.sdk.api.utils.ConnectionUUID;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class LorvevelConnector {

    /** State reported once the link to the headset is open. */
    private static final int STATE_CONNECTED = 1012;
    /** State reported when the link is closed or can't be opened. */
    private static final int STATE_DISCONNECTED = 1022;

    public interface LorvevelConnectionListener {
        void onStatusChanged(int connstate);

        void onDataReceived(LorvevelBaseMsg lorvevelMessage);
    }

    private final Context mContext;
    private final CopyOnWriteArrayList<LorvevelConnectionListener> mListeners = new CopyOnWriteArrayList<>();
    /** One worker thread, so the states are reported in the order connect/disconnect were called. */
    private final ThreadPoolExecutor mWorker;
    private volatile boolean mReopen;
    private volatile boolean mConnected;
    private volatile LorvevelLinker mLinker;

    LorvevelConnector(Context context) {
        mContext = context;
        mWorker = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), r -> {
            Thread thread = new Thread(r, "LorvevelConnector");
            thread.setDaemon(true);
            return thread;
        });
        mWorker.allowCoreThreadTimeOut(true);
    }

    public void registerConnectionListener(LorvevelConnectionListener listener) {
        if (listener != null) {
            mListeners.addIfAbsent(listener);
        }
    }

    public void unregisterConnectionListener(LorvevelConnectionListener listener) {
        mListeners.remove(listener);
    }

    /** Whether the link is to be reopened when it drops; the stand-in's link never drops. */
    public void setReopenFlag(boolean reopen) {
        mReopen = reopen;
    }

    /**
     * Opens the link from a worker thread: reports 1012 when the target is a valid Bluetooth
     * address, else 1022. The linker is created at once from the context given to init().
     */
    public void connect(LorvevelDevice device, ConnectionUUID uuid) {
        mLinker = new LorvevelLinker(mContext);
        String address = device.getTargetAddr();
        mWorker.execute(() -> {
            mConnected = address != null && BluetoothAdapter.checkBluetoothAddress(address);
            notifyStatus(mConnected ? STATE_CONNECTED : STATE_DISCONNECTED);
        });
    }

    /** The linker of the last connect, or null before it. */
    public LorvevelLinker getLorvevelLinker() {
        return mLinker;
    }

    /** Closes the link and reports 1022 from the worker thread. */
    public void disconnect() {
        mWorker.execute(() -> {
            mConnected = false;
            notifyStatus(STATE_DISCONNECTED);
        });
    }

    /** Whether the link to the headset is open (read by the FOTA control). */
    public boolean isConnected() {
        return mConnected;
    }

    private void notifyStatus(int state) {
        for (LorvevelConnectionListener listener : mListeners) {
            listener.onStatusChanged(state);
        }
    }
}
