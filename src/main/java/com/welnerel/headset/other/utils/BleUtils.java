/*
 * Keeps one shared classic Bluetooth SPP link and moves bytes over it. Callers must set
 * bluetoothDevice, which listenData and closeAndDisconnect use to create sockets. listenData runs
 * a background loop that reconnects when needed and hands each chunk it reads to DataListener,
 * while sendData writes only after checkAndConnect succeeds. Any read or connect error ends the
 * loop, swaps in a fresh socket and notifies ErrorListener.
 */
package com.welnerel.headset.other.utils;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.welnerel.headset.ui.fragment.fota.LorvevelService;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BleUtils {

    private static BleUtils instance;
    public BluetoothDevice bluetoothDevice;
    /**
     * volatile because the read loop, sendData and closeAndDisconnect read or replace it from
     * different threads.
     */
    public volatile BluetoothSocket bluetoothSocket;
    /**
     * The standard Serial Port Profile UUID, used for every RFCOMM socket made here.
     */
    public final static String SPP_UUID = "00001101-0000-1000-8000-00805F9B34FB";
    public DataListener mDataListener;
    public ErrorListener mErrorListener;

    /**
     * 是否更新FOTA
     */
    private boolean isUpdateFota;

    /**
     * 升级服务
     */
    private LorvevelService mLorvevelService = null;

    /**
     * The upgrade service and the FOTA flag are only stored and returned here; nothing in this
     * class acts on them.
     */
    public LorvevelService getLorvevelService() {
        return mLorvevelService;
    }

    public void setLorvevelService(LorvevelService lorvevelService) {
        this.mLorvevelService = lorvevelService;
    }

    public boolean isUpdateFota() {
        return isUpdateFota;
    }

    public void setUpdateFota(boolean updateFota) {
        isUpdateFota = updateFota;
    }

    /**
     * Replaces the shared listeners, then starts a new read loop on its own thread, so every call
     * adds one more loop.
     */
    public void listenData(DataListener dataListener, ErrorListener errorListener) {
        this.mDataListener = dataListener;
        this.mErrorListener = errorListener;

        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            // Each read fills at most 32 bytes into this reused array. The listener gets a copy of
            // just the bytes that read returned.
            byte[] inputBytes = new byte[32];
            try {
                while (true) {
                    // When not connected, a new socket is made and connect blocks until it
                    // succeeds or throws.
                    if (bluetoothSocket != null && bluetoothSocket.isConnected()) {
                        InputStream inputStream = bluetoothSocket.getInputStream();
                        int count = inputStream.read(inputBytes);
                        if (count > 0) {
                            LogUtils.e("蓝牙 收到数据", inputBytes, ConvertUtils.bytes2HexString(inputBytes));
                            // Only the bytes just read are passed on; a 7-byte read gives a
                            // 7-element array. The callback runs on this background thread.
                            mDataListener.onReceiveData(Arrays.copyOf(inputBytes, count));
                        } else {
                            // Reached only when read returns -1; the loop simply tries again.
                            continue;
                        }
                    } else {
                        // 未连接时重新建立 SPP 连接
                        BluetoothSocket socket = bluetoothDevice.createRfcommSocketToServiceRecord(UUID.fromString(SPP_UUID));
                        bluetoothSocket = socket;
                        socket.connect();
                    }
                }
            } catch (Exception e) {
                closeAndDisconnect();
                mErrorListener.onError(e);
                LogUtils.e("蓝牙 监听报错：", e.getMessage());
            }
        });
        // shutdown only stops new tasks; the running loop continues, and its thread exits when the
        // loop ends.
        executor.shutdown();
    }

    public static BleUtils getInstance() {
        if (instance == null) {
            instance = new BleUtils();
        }
        return instance;
    }

    /**
     * If checkAndConnect returns false, the bytes are dropped, not queued. Write errors are logged
     * and never thrown to the caller.
     */
    public void sendData(byte[] bytes) {
        try {
            if (checkAndConnect()) {
                LogUtils.e("蓝牙 发送数据", bytes, ConvertUtils.bytes2HexString(bytes));
                OutputStream outputStream = bluetoothSocket.getOutputStream();
                outputStream.write(bytes);
            }
        } catch (Exception e) {
            LogUtils.e("蓝牙 发送数据 连接报错：", e.getMessage());
        }


    }

    /**
     * Returns true only when the socket is connected. If it is not, connect() runs on a new
     * thread and this returns false without waiting.
     */
    public boolean checkAndConnect() {
        // The volatile field is read once so the null check, isConnected and the connect thread
        // all use the same socket.
        BluetoothSocket socket = bluetoothSocket;
        if (socket == null) {
            return false;
        }
        if (socket.isConnected()) {
            return true;
        } else {
            new Thread(() -> {
                try {
                    socket.connect();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }).start();
            return false;
        }
    }

    public interface DataListener {
        void onReceiveData(byte[] dataBytes);
    }

    /**
     * Closes both streams before the socket. A closed socket can't connect again, so a new one to
     * the same device takes its place; checkAndConnect still finds a socket afterwards.
     */
    public void closeAndDisconnect() {
        try {
            if (bluetoothSocket != null) {
                bluetoothSocket.getInputStream().close();
                bluetoothSocket.getOutputStream().close();
                bluetoothSocket.close();
                bluetoothSocket = bluetoothDevice.createRfcommSocketToServiceRecord(UUID.fromString(SPP_UUID));
            }
        } catch (Exception e) {
            // If any close throws, no replacement is made and the closed socket stays in the
            // field.
            LogUtils.e("蓝牙 关闭报错：", e.getMessage());
        }
    }

    /**
     * Called on the read loop thread after closeAndDisconnect has run.
     */
    public interface ErrorListener {
        void onError(Exception e);
    }
}
