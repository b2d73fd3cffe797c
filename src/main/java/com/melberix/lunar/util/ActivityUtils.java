/*
 * Keeps a process-wide record of live activities, fed by the lifecycle callbacks. A list in
 * creation order serves top-activity lookup, class checks and bulk finishing, and the current
 * activity is held in a field of its own. A single instance is held by an enum, so it is created
 * once on first use. Two static helpers call hidden Activity methods by reflection to switch a
 * window to and from translucent, ignoring any failure.
 */
package com.melberix.lunar.util;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Application;

import com.melberix.lunar.MainActivityV2;
import com.melberix.lunar.activity.NewBcmActivityV2;
import com.melberix.lunar.activity.mine.MineWorkActivity;

import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.List;

/**
 * Activity管理类
 */
public class ActivityUtils {
    private ActivityUtils() {
    }

    public static ActivityUtils get() {
        return Singleton.instance.get();
    }

    /**
     * The enum constant is built during class initialisation, which the JVM runs once and
     * thread-safely, so every caller gets the same ActivityUtils.
     */
    private enum Singleton {
        instance;

        private ActivityUtils mActivityUtils = null;

        Singleton() {
            this.mActivityUtils = new ActivityUtils();
        }

        private ActivityUtils get() {
            return mActivityUtils;
        }
    }

    /**
     * Additions and removals lock on the class; the reading methods iterate without that lock.
     */
    private List<Activity> mActivityList = new LinkedList<Activity>();
    private Application sApplication;
    private Activity mCurrentActivity;

    public void init(Application application) {
        sApplication = application;
    }

    /**
     * Returns the most recently added activity still listed, which follows creation order rather
     * than what is on screen; null when the list is empty.
     */
    public Activity getTopActivity() {
        int s = mActivityList.size();
        if (s == 0) return null;
        return mActivityList.get(s - 1);
    }

    /**
     * Set on resume and cleared on pause by ActivityLifecycleCallbacks, so it is null while no
     * tracked activity is resumed.
     */
    public void setCurrentActivity(Activity activity) {
        mCurrentActivity = activity;
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public void addActivity(Activity activity) {
        if (activity == null) return;
        synchronized (ActivityUtils.class) {
            // The contains check keeps an activity from being listed twice.
            if (!mActivityList.contains(activity)) {
                mActivityList.add(activity);
            }
        }
    }

    public void removeActivity(Activity activity) {
        if (activity == null) return;
        synchronized (ActivityUtils.class) {
            if (mActivityList.contains(activity)) {
                mActivityList.remove(activity);
            }
        }
    }

    /**
     * Finishes every listed activity except MainActivityV2, NewBcmActivityV2 and MineWorkActivity;
     * finish only starts teardown, and the entries leave the list later through
     * onActivityDestroyed.
     */
    public void enterBCM() {
        for (Activity activity : mActivityList) {
            if (!activity.getClass().equals(MainActivityV2.class) && !activity.getClass().equals(NewBcmActivityV2.class) && !activity.getClass().equals(MineWorkActivity.class)) {
                activity.finish();
            }
        }
    }

    /**
     * Compares exact classes, so an instance of a subclass does not count.
     */
    public boolean activityClassIsLive(Class<?> cls) {
        for (Activity activity : mActivityList) {
            if (activity.getClass().equals(cls)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 恢复推到后台的  透明activity
     *
     * @param activity
     */
    public static void convertActivityFromTranslucent(Activity activity) {
        try {
            // convertFromTranslucent is not public API, so it is looked up and opened by
            // reflection; on any Throwable the call does nothing.
            Method method = Activity.class.getDeclaredMethod("convertFromTranslucent");
            method.setAccessible(true);
            method.invoke(activity);
        } catch (Throwable throwable) {
        }
    }

    public static void convertActivityToTranslucent(Activity activity) {
        convertActivityToTranslucentAfterL(activity);
    }

    /**
     * 通过反射调用 convertToTranslucent 将activity转为透明
     *
     * @param activity
     */
    private static void convertActivityToTranslucentAfterL(Activity activity) {
        try {
            Method getActivityOptions = Activity.class.getDeclaredMethod("getActivityOptions");
            getActivityOptions.setAccessible(true);
            Object options = getActivityOptions.invoke(activity);

            // The listener type is a nested class of Activity found by its simple name, since it
            // is not public; a null listener is passed along with the activity's own options.
            Class<?>[] classes = Activity.class.getDeclaredClasses();
            Class<?> translucentConversionListenerClazz = null;
            for (Class clazz : classes) {
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    translucentConversionListenerClazz = clazz;
                }
            }
            Method convertToTranslucent = Activity.class.getDeclaredMethod("convertToTranslucent", translucentConversionListenerClazz, ActivityOptions.class);
            convertToTranslucent.setAccessible(true);
            convertToTranslucent.invoke(activity, null, options);

        } catch (Throwable e) {
        }
    }
}
