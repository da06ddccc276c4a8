/*
 * Holds shared constants: a permission request code, the platform name and a root directory path
 * built from it.
 */
package com.sdk.game.sdk.constant;

import java.io.File;

public class Constants {

    // 请求号码
    public static final int PERMISSION_REQUEST_CODE = 17;

    // 平台名称
    public static final String PLATFORM_NAME = "SDK";

    public static final String ROOT_DIR = PLATFORM_NAME + File.separator + "AndroidGameSDK";
}
