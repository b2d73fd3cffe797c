/*
 * Tracks the app's activities for the rest of the app. Every lifecycle event except those of
 * FirstActivity updates the shared ActivityUtils list and current activity, and a count of started
 * activities reports foreground and background changes through the callback. On each resume it
 * also applies the stored soft-light setting. For users with cached info it also looks in the
 * clipboard for a code wrapped in &$ and $& markers and offers it through showPop when the resumed
 * screen is MainActivityV2. Destroy removes the activity and its soft-light record.
 */
package com.melberix.lunar.util;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.melberix.lunar.MainActivityV2;
import com.melberix.lunar.activity.NewCourseStepActivity;
import com.melberix.lunar.hook.PrivacyProxyCall;
import com.melberix.lunar.sdk.stat.CmHelper;
import com.melberix.lunar.sdk.stat.StatHelper;
import com.melberix.lunarb2c.activity.FirstActivity;
import com.prinetia.xzz.utils.SPUtil;

public class ActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    private final String TAG = "ActivityLifecycleCallbacks";

    /**
     * Number of started but not yet stopped activities; the 0 to 1 and 1 to 0 transitions mark the
     * app entering foreground and background.
     */
    private int activityActive = 0;
    /**
     * Receives foreground changes, the clipboard popup request and the after-resume hook.
     */
    private ProcessChangeCallBack mCallBack;

    public interface ProcessChangeCallBack {
        void onChanged(boolean isForeground);

        void showPop(Activity activity, int flag, String content);

        void afterResumed();
    }

    public ActivityLifecycleCallbacks(ProcessChangeCallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // FirstActivity is left out of every callback, so it never appears in the list, the
        // current activity or the started count.
        if (this.ignoreFirst(activity)) {
            return;
        }
        ActivityUtils.get().addActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (this.ignoreFirst(activity)) {
            return;
        }
        activityActive += 1;
        // Only the first started activity triggers onChanged(true); when moving between screens
        // the new one starts before the old one stops, so the count stays above zero.
        if (activityActive == 1) {
            if (mCallBack != null)
                mCallBack.onChanged(true);
        }
    }

    @Override
    public void onActivityResumed(final Activity activity) {
        if (this.ignoreFirst(activity)) {
            return;
        }
        ActivityUtils.get().setCurrentActivity(activity);
        StatHelper.diffViewName(activity);

        //软光初始化 软光检测
        SoftLightManager.get().initSoftLightView(activity);
        // Soft light is set up for every resumed activity and then switched on or off from the
        // stored keySoftLight flag, which defaults to off.
        final boolean isBool = SPUtil.getInstance(SPUtil.NAME_COURSE).getBoolean("keySoftLight", false);
        SoftLightManager.get().toggleSlMode(activity, isBool);

        //无缓存用户信息时 不显示妙码弹窗
        if (MelbeRixHelper.INSTANCE.getCachedUserInfo() != null) {
            // Posting to the decor view runs the check later from the view's message queue rather
            // than inside onResume; without a window it runs straight away.
            if (activity.getWindow() != null && activity.getWindow().getDecorView() != null) {
                activity.getWindow().getDecorView().post(new Runnable() {
                    @Override
                    public void run() {
                        checkMiaoCode(activity);
                    }
                });
            } else {
                checkMiaoCode(activity);
            }
        }

        // Called synchronously, so it runs before any check posted above.
        if (mCallBack != null)
            mCallBack.afterResumed();
    }

    private void checkMiaoCode(Activity activity) {
        //检查剪切版妙码
        try {
            ClipboardManager cmb = (ClipboardManager) activity.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData cd = PrivacyProxyCall.Proxy.getPrimaryClip(cmb);
            if (cd == null) {
                return;
            }
            // Only the first clip item is read; text that yields no marked code does nothing.
            ClipData.Item item = cd.getItemAt(0);
            if (!TextUtils.isEmpty(item.getText())) {
                String miaoCode = getSplitMiaoCodeContent(item.getText().toString());
                if (!TextUtils.isEmpty(miaoCode)) {

                    // Codes the app put there itself are kept in AppConstants.GENERATE_MIAOCODE
                    // and skipped, so they never trigger the popup.
                    if (AppConstants.GENERATE_MIAOCODE.contains(miaoCode)) {
                        //自己生成的妙码 跳过
                        return;
                    }
                    // The popup, with flag 1, is only offered on MainActivityV2; on other screens
                    // the code is left in the clipboard.
                    if (activity instanceof MainActivityV2) {
                        mCallBack.showPop(activity, 1, miaoCode);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the part after the last &$ (the whole text if there is none), then the part after its
     * last $&, and returns null if no $& splits it. Example: "see &$abc$&XYZ" becomes "abc$&XYZ",
     * then "abc" and "XYZ", returning XYZ. Text ending in $& gives null because split drops the
     * trailing empty piece.
     */
    private String getSplitMiaoCodeContent(String msg) {
        String content = null;
        try {
            String[] data = msg.split("&\\$");
            if (data.length > 0) {
                String[] codeSplit = data[data.length - 1].split("\\$&");
                if (codeSplit.length >= 2) {
                    content = codeSplit[codeSplit.length - 1];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (ignoreFirst(activity)) {
            return;
        }
        // Cleared only if the pausing activity is still the recorded one, so an activity that has
        // already become current is not wiped.
        if (ActivityUtils.get().getCurrentActivity() == activity) {
            ActivityUtils.get().setCurrentActivity(null);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (this.ignoreFirst(activity)) {
            return;
        }
        // Clamped at zero so an unmatched stop cannot drive the count negative.
        activityActive = activityActive > 0 ? activityActive - 1 : activityActive;
        if (activityActive == 0) {
            if (mCallBack != null) {
                mCallBack.onChanged(false);

                // When the app leaves the foreground from a NewCourseStepActivity, its report map
                // is sent as a classroom pause, but only when a callback was supplied.
                if (activity instanceof NewCourseStepActivity) {
                    CmHelper.INSTANCE.sendPauseClassroom(activity, ((NewCourseStepActivity) activity).getReportMap());
                }
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (this.ignoreFirst(activity)) {
            return;
        }
        // Undoes the add in onActivityCreated and drops the activity's soft-light record.
        ActivityUtils.get().removeActivity(activity);
        SoftLightManager.get().clearRecord(activity);
    }

    private boolean ignoreFirst(Activity activity) {
        if (activity instanceof FirstActivity) {
            return true;
        }
        return false;
    }
}
