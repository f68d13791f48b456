// Stand-in for the headset vendor's SDK (com.lorvevel.*), which no registry serves: the chip type
// that the headset reports.
package com.lorvevel.sdk;

public class ChipType {

    private final String mName;

    ChipType(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
