/*
 * Integer codes that the bridge APIs pass to ICallback.onFail. The codes from 400000 upward are
 * consecutive, one per failure case, and -400000 is the one negative value.
 */
package com.l30.api;

public final class ErrorCode {
    public static final int UNKNOW = -400000;

    public static final int PERMISSION_EMPTY = 400000;
    public static final int PERMISSION_REQUEST_FAIL = 400001;

    public static final int FILE_NAME_IS_NULL = 400002;
    public static final int IMAGE_DATA_IS_NULL = 400003;
    public static final int IMAGE_DATA_INCORRECT = 400004;
    public static final int IMAGE_SAVED_FAIL = 400005;
    public static final int SDCARD_NOT_EXIST = 400006;

    public static final int NOT_SELECT_PICTURE = 400007;
    public static final int PERMISSION_DENIED_NOT_ASK = 400008;

    public static final int PATH_IS_NULL = 400009;
    public static final int VIDEO_SAVED_FAIL = 400010;

    public static final int SHARE_NO_CONTENT_TYPE = 400011;
    public static final int SHARE_FAIL = 400012;
}
