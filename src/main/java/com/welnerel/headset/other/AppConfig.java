/*
 * Holds fixed build settings as static methods plus one constant, so any caller reads the same
 * debug and log switches, version data and host without creating an instance; only the cache path
 * is computed.
 */
package com.welnerel.headset.other;

import com.blankj.utilcode.util.PathUtils;

public final class AppConfig {

    public static boolean isDebug() {
        return false;
    }

    public static boolean isLogEnable() {
        return false;
    }

    public static String getPackageName() {
        return "com.welnerel.headset2";
    }

    public static String getCachePath() {
        // Ends with the platform separator, so a file name can be appended directly.
        return PathUtils.getCachePathExternalFirst() + getFileSep();
    }

    public static String getFileSep() {
        return System.getProperty("file.separator");
    }

    public static String getBuglyId() {
        return "YOUR_BUGLY_APP_ID";
    }

    public static String getVersionName() {
        return "1.4";
    }

    public static int getVersionCode() {
        return 14;
    }


    public static String getHostUrl() {
        return "https://www.baidu.com/";
    }

    public static String getBuildType() {
        return "release";
    }

    public static final String CHANNEL_MODE_PWD = "123456";
}
