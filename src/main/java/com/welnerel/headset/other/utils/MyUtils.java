/*
 * Static helpers for checking and opening location settings, for finding the connected classic
 * Bluetooth device through hidden platform methods reached by reflection, for trimming a path to
 * its last segment and for splitting a byte into 4-bit halves. They keep no state of their own;
 * they read through Utils.getApp() or the default adapter.
 */
package com.welnerel.headset.other.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;

import java.lang.reflect.Method;
import java.util.Set;

public class MyUtils {

    public static boolean isLocationEnabled() {
        boolean locationEnabled = true;
        // Below Android 6.0 (API 23) no check runs and true is returned. From 23 on, either the
        // network or the GPS provider being on counts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            LocationManager locationManager = (LocationManager) Utils.getApp().getSystemService(Context.LOCATION_SERVICE);
            locationEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                    || locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
        return locationEnabled;
    }

    public static void openLocationSettings() {
        // Started from the application context, not an Activity, so FLAG_ACTIVITY_NEW_TASK is
        // required.
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        Utils.getApp().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    // 获取已连接的经典蓝牙设备
    public static BluetoothDevice getConnectDevice() {

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        try {
            // getConnectionState is not public API, so it is found by reflection. A lookup failure
            // or a null adapter throws into the catch, and the method returns null.
            Method method = BluetoothAdapter.class.getDeclaredMethod("getConnectionState", (Class[]) null);
            method.setAccessible(true);
            int state = (int) method.invoke(bluetoothAdapter, (Object[]) null);

            // Bonded devices are scanned only when the adapter reports a connection. The first one
            // whose hidden isConnected returns true is returned.
            if (state == BluetoothAdapter.STATE_CONNECTED) {
                LogUtils.d("获取经典蓝牙", "BluetoothAdapter.STATE_CONNECTED");
                Set<BluetoothDevice> devices = bluetoothAdapter.getBondedDevices();
                LogUtils.d("获取经典蓝牙", "devices:" + devices.size());
                for (BluetoothDevice device : devices) {
                    method = BluetoothDevice.class.getDeclaredMethod("isConnected", (Class[]) null);
                    method.setAccessible(true);
                    boolean isConnected = (boolean) method.invoke(device, (Object[]) null);
                    if (isConnected) {
                        return device;
                    } else {
                        Log.d("test", device.getName() + " connect false(" + device.getAddress() + ")");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getFileName(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        // Keeps the slash, so "/a/b.mp3" gives "/b.mp3". With no slash, lastIndexOf is -1 and
        // substring throws StringIndexOutOfBoundsException.
        return path.substring(path.lastIndexOf("/"));
    }

    public static int getByteHigh4(byte byte1) {
        // The byte is widened to int with its sign, and masking first drops those extra bits; 0xA5
        // becomes 0xA0, and >> 4 gives 10.
        return (byte1 & 0xF0) >> 4;
    }

    /**
     * For the same byte 0xA5 this gives 5.
     */
    public static int getByteLow4(byte byte1) {
        return byte1 & 0x0F;
    }
}
