/*
 * Plain holder that pairs a BluetoothDevice with byte-sized settings. These are the model, the
 * press function and in-ear state for each ear, and a mode. The byte fields are public and are set
 * directly.
 */
package com.welnerel.headset.other.bean;

import android.bluetooth.BluetoothDevice;

public class DeviceInfo {
    public byte model;
    public byte leftPressFunc;
    public byte rightPressFunc;
    public byte leftEnterEar;
    public byte rightEnterEar;
    public byte mode;

    private BluetoothDevice bluetoothDevice;
    public void setBluetoothDevice(BluetoothDevice bluetoothDevice){
        this.bluetoothDevice = bluetoothDevice;
    }
    public BluetoothDevice getBluetoothDevice(){
        return this.bluetoothDevice;
    }
    public void setData(byte[] data){
    }
}
