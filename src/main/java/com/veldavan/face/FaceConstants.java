/*
 * Collects shared constants in one place: capture type names, error code strings, numbered status
 * and result codes, key strings, and file names for the verification video and metadata; nothing
 * here is computed at run time.
 */
package com.veldavan.face;

public class FaceConstants {

    /**
     * VERSION_NAME and LIB_VERSION near the end are independent values, so changing one does not
     * change the other.
     */
    public static final String VERSION_NAME = "1.0.0";

    /**
     * Each type value equals the constant's own suffix, e.g. TYPE_OCR holds "OCR".
     */
    public static final String TYPE_EKYC = "EKYC";
    public static final String TYPE_LIVENESS = "LIVENESS";
    public static final String TYPE_FACE = "FACE";
    public static final String TYPE_OCR = "OCR";
    public static final String TYPE_NFC = "NFC";
    public static final String TYPE_WISH = "WISH";

    /**
     * Codes are plain strings whose constant names mirror their values, so ERROR_Z1000 holds
     * "Z1000"; most are a letter followed by four digits.
     */
    public static class ErrorCodes {
        public static final String ERROR_Z1000 = "Z1000";
        public static final String ERROR_Z1001 = "Z1001";
        public static final String ERROR_Z1002 = "Z1002";
        public static final String ERROR_Z1003 = "Z1003";
        public static final String ERROR_Z1004 = "Z1004";
        public static final String ERROR_Z1005 = "Z1005";
        public static final String ERROR_Z1006 = "Z1006";
        public static final String ERROR_Z1008 = "Z1008";
        public static final String ERROR_Z1009 = "Z1009";
        public static final String ERROR_Z1011 = "Z1011";
        public static final String ERROR_Z1012 = "Z1012";
        public static final String ERROR_Z1013 = "Z1013";
        public static final String ERROR_Z1018 = "Z1018";
        public static final String ERROR_Z1019 = "Z1019";
        public static final String ERROR_Z1020 = "Z1020";
        public static final String ERROR_Z1021 = "Z1021";

        public static final String ERROR_Z1023 = "Z1023";
        public static final String ERROR_Z1024 = "Z1024";
        public static final String ERROR_Z1025 = "Z1025";
        public static final String ERROR_Z1026 = "Z1026";

        public static final String ERROR_Z5113 = "Z5113";
        public static final String ERROR_Z5114 = "Z5114";
        /**
         * Some codes carry an underscore sub-number, e.g. "Z5115_1"; each is a distinct string of
         * its own, not a code plus a separate field.
         */
        public static final String ERROR_Z5115_1 = "Z5115_1";
        public static final String ERROR_Z5115_2 = "Z5115_2";
        public static final String ERROR_Z5115_3 = "Z5115_3";
        public static final String ERROR_Z5115_4 = "Z5115_4";
        public static final String ERROR_Z5115_6 = "Z5115_6";
        public static final String ERROR_Z5116 = "Z5116";
        public static final String ERROR_Z6001 = "Z6001";
        public static final String ERROR_Z6002 = "Z6002";
        public static final String ERROR_Z6003 = "Z6003";
        public static final String ERROR_Z6004 = "Z6004";
        public static final String ERROR_Z6005 = "Z6005";
        public static final String ERROR_Z7001 = "Z7001";

        public static final String ERROR_Z3001 = "Z3001";
        public static final String ERROR_Z3002 = "Z3002";
        public static final String ERROR_Z3003 = "Z3003";
        public static final String ERROR_Z3004 = "Z3004";
        public static final String ERROR_Z3005 = "Z3005";
        /**
         * Codes with the A prefix run from A4001 to A4006.
         */
        public static final String ERROR_A4001 = "A4001";
        public static final String ERROR_A4002 = "A4002";
        public static final String ERROR_A4003 = "A4003";

        public static final String ERROR_A4004 = "A4004";
        public static final String ERROR_A4005 = "A4005";
        public static final String ERROR_A4006 = "A4006";
        public static final String ERROR_Z1027 = "Z1027";
        public static final String ERROR_Z1028 = "Z1028";
        public static final String ERROR_Z1029 = "Z1029";
        public static final String ERROR_Z1030 = "Z1030";
        public static final String ERROR_Z1031 = "Z1031";
        public static final String ERROR_Z1032 = "Z1032";
        public static final String ERROR_Z1033 = "Z1033";
        public static final String ERROR_Z1034 = "Z1034";
        public static final String ERROR_Z1035 = "Z1035";
        public static final String ERROR_Z1036 = "Z1036";
        public static final String ERROR_Z1037 = "Z1037";
        public static final String ERROR_Z1056 = "Z1056";
        public static final String ERROR_Z1039 = "Z1039";
        public static final String ERROR_Z1040 = "Z1040";
        public static final String ERROR_Z1041 = "Z1041";
        public static final String ERROR_Z1042 = "Z1042";
        public static final String ERROR_Z1043 = "Z1043";
        public static final String ERROR_Z1044 = "Z1044";
        public static final String ERROR_Z1045 = "Z1045";
        public static final String ERROR_Z1046 = "Z1046";
        public static final String ERROR_Z1047 = "Z1047";
        public static final String ERROR_Z1048 = "Z1048";
        public static final String ERROR_Z5120 = "Z5120";
        public static final String ERROR_Z5110 = "Z5110";
        /**
         * Unlike the rest, this value is not a code: it is the word VerifyError followed by a "|"
         * separator.
         */
        public static final String ERROR_VERIFY_ERROR_PREFIX = "VerifyError|";
        public static final String ERROR_Z5112 = "Z5112";
    }

    /**
     * Each status equals its suffix, 0 through 8, so STATUS_3 == 3; an int outside 0 to 8 matches
     * none of them.
     */
    public static final int STATUS_0 = 0;
    public static final int STATUS_1 = 1;
    public static final int STATUS_2 = 2;
    public static final int STATUS_3 = 3;
    public static final int STATUS_4 = 4;
    public static final int STATUS_5 = 5;
    public static final int STATUS_6 = 6;
    public static final int STATUS_7 = 7;
    public static final int STATUS_8 = 8;


    /**
     * Result codes form one contiguous run from 900 to 924, 25 values, each equal to its suffix.
     */
    public static final int RESULT_CODE_900 = 900;
    public static final int RESULT_CODE_901 = 901;

    public static final int RESULT_CODE_902 = 902;
    public static final int RESULT_CODE_903 = 903;
    public static final int RESULT_CODE_904 = 904;
    public static final int RESULT_CODE_905 = 905;
    public static final int RESULT_CODE_906 = 906;

    public static final int RESULT_CODE_907 = 907;
    public static final int RESULT_CODE_908 = 908;
    public static final int RESULT_CODE_909 = 909;
    public static final int RESULT_CODE_910 = 910;
    public static final int RESULT_CODE_911 = 911;
    public static final int RESULT_CODE_912 = 912;
    public static final int RESULT_CODE_913 = 913;

    public static final int RESULT_CODE_914 = 914;
    public static final int RESULT_CODE_915 = 915;
    public static final int RESULT_CODE_916 = 916;
    public static final int RESULT_CODE_917 = 917;
    public static final int RESULT_CODE_918 = 918;
    public static final int RESULT_CODE_919 = 919;
    public static final int RESULT_CODE_920 = 920;
    public static final int RESULT_CODE_921 = 921;
    public static final int RESULT_CODE_922 = 922;
    public static final int RESULT_CODE_923 = 923;
    public static final int RESULT_CODE_924 = 924;

    /**
     * Key values are camelCase and differ in case from the constant names, e.g. KEY_FACE_ID holds
     * "faceID" and KEY_HAS_FACE holds "hasFace".
     */
    public static final String KEY_LIP_MOVEMENT = "lipMovement";
    public static final String KEY_HAS_FACE = "hasFace";
    public static final String KEY_FACE_ID = "faceID";
    public static final String KEY_ACTION_CODE = "actionCode";
    public static final String KEY_MESSAGE_CODE = "messageCode";
    public static final String KEY_TARGET_FACE_RATIO = "targetFaceRatio";

    /**
     * The zip and mp4 file names equal VERIFY_VIDEO_NAME plus a dot and ZIP_EXTENSION or
     * MP4_EXTENSION, but they are written out rather than built from those constants, so renaming
     * the base means editing all three.
     */
    public static final String VERIFY_VIDEO_NAME = "toyger_verify_video";
    public static final String VERIFY_VIDEO_ZIP_FILE = "toyger_verify_video.zip";
    public static final String VERIFY_VIDEO_MP4_FILE = "toyger_verify_video.mp4";
    public static final String ZIP_EXTENSION = "zip";
    public static final String MP4_EXTENSION = "mp4";

    public static final String META_INFO_NAME = "toyger_meta_info";
    /**
     * Only a file name; the class holds no key material.
     */
    public static final String LOG_PUBLIC_KEY_FILE = "bid-log-key-public.key";

    public static final String LIB_VERSION = "2.3.37.4";

}
