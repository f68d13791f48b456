// Stand-in for the headset vendor's SDK (com.lorvevel.*), which no registry serves: the headset
// to connect to.
package com.lorvevel.sdk.api.device;

import com.lorvevel.sdk.api.utils.ConnectionProtocol;

public class LorvevelDevice {

    private ApiStrategy mApiStrategy;
    private String mTargetAddr;
    private String mDeviceName;
    private ConnectionProtocol mPreferredProtocol;

    public void setApiStrategy(ApiStrategy apiStrategy) {
        mApiStrategy = apiStrategy;
    }

    public void setTargetAddr(String targetAddr) {
        mTargetAddr = targetAddr;
    }

    public String getTargetAddr() {
        return mTargetAddr;
    }

    public void setDeviceName(String deviceName) {
        mDeviceName = deviceName;
    }

    public void setPreferredProtocol(ConnectionProtocol protocol) {
        mPreferredProtocol = protocol;
    }
}
