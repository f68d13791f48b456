// Stand-in for the headset vendor's SDK (com.lorvevel.*): the SDK's logger (java.util.logging, no Android needed).
package com.lorvevel.libutils;

import java.util.logging.Logger;

public class LorvevelLogger {

    public void d(String tag, String msg) {
        Logger.getLogger(tag).fine(msg);
    }

    public void e(String tag, String msg) {
        Logger.getLogger(tag).severe(msg);
    }
}
