// Stand-in for the headset vendor's SDK (com.lorvevel.*): what a link to the headset is opened with.
package com.lorvevel.liblinker.model;

public class LinkParam {

    private final String mAddress;

    public LinkParam(String address) {
        mAddress = address;
    }

    public String getAddress() {
        return mAddress;
    }
}
