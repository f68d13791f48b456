package com.welnerel.headset.other;

import android.text.method.ReplacementTransformationMethod;

/**
 * Shows typed letters in upper case, as the device receives them; the text itself is unchanged.
 */
public final class TransInformation extends ReplacementTransformationMethod {

    private static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz".toCharArray();
    private static final char[] UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    @Override
    protected char[] getOriginal() {
        return LOWER;
    }

    @Override
    protected char[] getReplacement() {
        return UPPER;
    }
}
