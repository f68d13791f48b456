package com.welnerel.headset.other.utils;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.welnerel.headset.ui.fragment.fota.LorvevelService;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * Process-wide holder of one SPP (RFCOMM) socket to a classic Bluetooth device, plus the FOTA
 * update state.
 */
public class BleUtils {

    private static BleUtils instance;
    public BluetoothDevice bluetoothDevice;
    public BluetoothSocket bluetoolthSocket;
    /**
     * Standard Serial Port Profile UUID; the device must expose this service record.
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
     * Each call starts a new single-thread reader. It loops until an exception, then closes the
     * socket and reports the error once. bluetoothDevice must be set whenever no socket is
     * connected.
     */
    public void listenData(DataListener dataListener, ErrorListener errorListener) {
        this.mDataListener = dataListener;
        this.mErrorListener = errorListener;

        Executors.newSingleThreadExecutor().execute(() -> {
            // Each read fills at most 32 bytes into this reused array. The whole array goes to the
            // listener without the count, so bytes past a short read are left over from earlier
            // reads, and listeners must copy what they keep.
            byte[] inputBytes = new byte[32];
            try {
                while (true) {
                    if (bluetoolthSocket != null && bluetoolthSocket.isConnected()) {
                        InputStream inputStream = bluetoolthSocket.getInputStream();
                        if (inputStream.read(inputBytes) > 0) {
                            LogUtils.e("蓝牙 收到数据", inputBytes, ConvertUtils.bytes2HexString(inputBytes));
                            mDataListener.onReceiveData(inputBytes);
                        } else {
                            continue;
                        }
                    } else {
                        // 未连接时重新建立 SPP 连接
                        bluetoolthSocket = bluetoothDevice.createRfcommSocketToServiceRecord(UUID.fromString(SPP_UUID));
                        // connect() blocks; if it fails, the exception ends the loop.
                        bluetoolthSocket.connect();
                    }
                }
            } catch (Exception e) {
                closeAndDisconnect();
                mErrorListener.onError(e);
                LogUtils.e("蓝牙 监听报错：", e.getMessage());
            }
        });
    }

    public static BleUtils getInstance() {
        if (instance == null) {
            instance = new BleUtils();
        }
        return instance;
    }

    /**
     * Failures are only logged; callers get no signal that the write failed.
     */
    public void sendData(byte[] bytes) {
        try {
            if (checkAndConnect()) {
                LogUtils.e("蓝牙 发送数据", bytes, ConvertUtils.bytes2HexString(bytes));
                OutputStream outputStream = bluetoolthSocket.getOutputStream();
                outputStream.write(bytes);
            }
        } catch (Exception e) {
            LogUtils.e("蓝牙 发送数据 连接报错：", e.getMessage());
        }


    }

    /**
     * Returns true whenever a socket exists. If it is not connected, connect() runs on a new
     * thread and this returns without waiting.
     */
    public boolean checkAndConnect() {
        if (bluetoolthSocket == null) {
            return false;
        }
        if (bluetoolthSocket.isConnected()) {
            return true;
        } else {
            new Thread(() -> {
                try {
                    bluetoolthSocket.connect();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }).start();
            return true;
        }
    }

    public interface DataListener {
        void onReceiveData(byte[] dataBytes);
    }

    /**
     * Closes both streams before the socket. The field is not cleared, so checkAndConnect still
     * finds a socket afterwards.
     */
    public void closeAndDisconnect() {
        try {
            if (bluetoolthSocket != null) {
                bluetoolthSocket.getInputStream().close();
                bluetoolthSocket.getOutputStream().close();
                bluetoolthSocket.close();
            }
        } catch (Exception e) {
            LogUtils.e("蓝牙 关闭报错：", e.getMessage());
        }
    }

    public interface ErrorListener {
        void onError(Exception e);
    }
}
