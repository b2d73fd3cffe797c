/*
 * Reports when the app moves between foreground and background by counting started activities.
 * onActivityStarted raises the count and onActivityStopped lowers it, and the callback fires only
 * at the edges: false when the count leaves zero, true when it returns to zero.
 */
package com.melberix.creativecenter.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 按已启动的页面数判断应用进入后台或回到前台
 */
public class CreativeLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    public interface ProcessChangeCallBack {
        void onChanged(boolean isBackground);
    }

    private final ProcessChangeCallBack callBack;
    private int startedCount;

    public CreativeLifecycleCallbacks(ProcessChangeCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The post-increment compares the old value, so only the step from 0 to 1 reports
        // foreground; later starts only raise the count.
        if (startedCount++ == 0 && callBack != null) {
            callBack.onChanged(false);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--startedCount == 0 && callBack != null) {
            callBack.onChanged(true);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
