/*
 * Tags each Timber log line with the caller's file name and line number, as in "(Foo.java:42)",
 * instead of a class name.
 */
package com.welnerel.headset.other;

import android.os.Build;

import timber.log.Timber;

public final class DebugLoggerTree extends Timber.DebugTree{
    private static final int MAX_TAG_LENGTH = 23;

    @Override
    protected String createStackElementTag(StackTraceElement element) {
        String tag = "("+element.getFileName() + ":" +element.getLineNumber() + ")";
        // Tags were limited to 23 characters before API 26
        if (tag.length() > MAX_TAG_LENGTH && Build.VERSION.SDK_INT < 26) {
            // A 30-character tag keeps its first 23, losing the line number.
            return tag.substring(0, MAX_TAG_LENGTH);
        }
        return tag;
    }
}
