/*
 * Gathers shared constants into nested static classes: a config file name and a storage server
 * address, update type codes, a message string, and the key strings used to hand values between
 * screens.
 */
package com.welnerel.headset.other;

public class AppConstant {
    public static final String CONFIG_JSON = "config.json";

    public static final String ALI_OSS_SERVER = "https://lorvevel.oss-cn-shenzhen.aliyuncs.com/";


    /**
     * The three codes are distinct ints, 0 to 2, so a stored update type can be compared with
     * these.
     */
    public static class FotaType{
        public static final int SINGLE_BIN = 0;
        public static final int MCSYNC_BIN = 1;
        public static final int NVR = 2;

    }

    public static class BusString {
        public static final String EDIT_ID_OK = "EditIdOk";
    }

    /**
     * Each key is a distinct string, so a value put under one key is never read back through
     * another.
     */
    public static class IntentKey{
        public static final String IS_SHOW_CHIP_TYPE = "isShowChipType";//显示芯片类型
        public static final String IS_SHOW_ONE_KEY_UPDATE = "isShowOneKeyUpdate";//显示一键升级
        public static final String ONE_KEY_UPDATE_VERSION_CODE = "oneKeyUpdateVersionCode";
        public static final String HEADSET_CODE = "HeadsetCode";
        public static final String HARDWARE_MODEL = "hardwareModel";
        public static final String DATA = "data";
        public static final String FOTA_TYPE = "fota_type";//升级类型
        public static final String CUSTOM_FLAG = "customFlag";
        public static final String PUBLISH_DATE = "publishDate";
    }

}
