// Stand-in for the headset vendor's SDK (com.lorvevel.*), which no registry serves: how a connect
// attempt waits and retries (the stand-in's connect answers at once, so it never waits).
package com.lorvevel.sdk.api.device;

public class ApiStrategy {

    private int mConnectTimeout;
    private int mMaxRetryOnFail;

    public void setConnectTimeout(int timeoutMs) {
        mConnectTimeout = timeoutMs;
    }

    public void setMaxRetryOnFail(int maxRetry) {
        mMaxRetryOnFail = maxRetry;
    }
}
