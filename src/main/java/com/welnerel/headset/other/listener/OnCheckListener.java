/*
 * Single-method callback that hands over a checked state, so it can be written as a lambda.
 */
package com.welnerel.headset.other.listener;

public interface OnCheckListener {
    void onCheck(boolean isChecked);
}
