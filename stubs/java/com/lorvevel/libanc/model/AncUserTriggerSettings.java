// Stand-in for the headset vendor's SDK (com.lorvevel.*): the outcome of a user-triggered ANC run.
package com.lorvevel.libanc.model;

/** The data (status byte first) each earbud answered, or null for an earbud that did not answer. */
public class AncUserTriggerSettings {

    private final byte[] mLeftResult;
    private final byte[] mRightResult;

    public AncUserTriggerSettings(byte[] leftResult, byte[] rightResult) {
        mLeftResult = leftResult;
        mRightResult = rightResult;
    }

    public byte[] getLeftResult() {
        return mLeftResult;
    }

    public byte[] getRightResult() {
        return mRightResult;
    }
}
