/*
 * Keeps one app-wide status integer, starting at -1, in a singleton created on first use of the
 * nested holder and changed through setCurrentAppStatus.
 */
package com.melberix.lunar;

/**
 * 整个app状态保存的管理
 */

public class AppStatusManager {
    /**
     * 当前app状态
     */
    public int defaultStatus = -1;

    private AppStatusManager() {

    }

    public static class AppStatusManagerInner {
        public static final AppStatusManager instance = new AppStatusManager();
    }

    public static AppStatusManager getInstance() {
        return AppStatusManagerInner.instance;
    }

    public void setCurrentAppStatus(int status) {
        defaultStatus = status;
    }
}
