/*
 * Process-wide singleton that only reads AppStatusManager's status and reports whether the launch
 * page has not yet run in this process.
 */
package com.melberix.lunar.relaunch;

import com.melberix.lunar.AppStatusManager;

/**
 * 进程被回收后重建的判断。启动页 FirstActivity 把 AppStatusManager 的状态置为 STATUS_NORMAL；
 * 状态仍是初始值 -1 时，页面是系统在新进程里直接恢复的，没有经过启动页，应用需从启动页重新进入。
 */
public class AppRelaunchStatusManager {
    public static final int STATUS_FORCE_KILLED = -1;
    public static final int STATUS_NORMAL = 1;

    private static final AppRelaunchStatusManager INSTANCE = new AppRelaunchStatusManager();

    public static AppRelaunchStatusManager getInstance() {
        return INSTANCE;
    }

    public boolean isAppKilled() {
        // Any status other than -1 counts as not killed.
        return AppStatusManager.getInstance().defaultStatus == STATUS_FORCE_KILLED;
    }
}
