/*
 * Holds flags, limits and mutable static state shared across the app, such as download markers and
 * the codes the app generated itself.
 */
package com.melberix.lunar.util;

import com.melberix.lunar.bean.CreateData;

import java.util.ArrayList;
import java.util.List;

public class AppConstants {
    public static final boolean IS_DEBUG = false;
    public static final boolean IS_RELEASE = true;
    public static int SYSTEM_HEIGHT;
    //自己生成的妙码
    public static List<String> GENERATE_MIAOCODE = new ArrayList<>();
    public static boolean HAS_ROBOT_DOWNLOAD;
    /**
     * CallUtil.cancelDownloadById resets this to false and clears DOWNLOADING_BCM_ID.
     */
    public static boolean HAS_BCM_DOWNLOAD;

    public static String DOWNLOADING_ROBOT_ID;
    public static String DOWNLOADING_BCM_ID;
    public static List<CreateData> DOWNLOAD_DATAS = new ArrayList<>();
    public static boolean FIRST_ENTER = true;
    public static boolean isNotB2CUser = true;
    public static boolean hasRegister = false;

    //观看时长提示(分钟)
    public static int WATCH_TIPS_MINUTE = 40;

    //空白时长(s/秒)
    public static int NEMO_BLANK_TIME = 60;

    //无点击行为时长(s/秒)
    public static int NO_TOUCH_TIME = 120;

    //创作教案无点击行为多久上报(s/秒)
    public static int CREATE_STEP_NO_TOUCH_REPORT_TIME = 60;

}
