package com.melberix.creativecenter.utils;

import com.dranorel.creativecenter.utils.CreativeToastUtil;
import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.melberix.creativecenter.R;
import com.melberix.creativecenter.activity.MultiImageSelectorActivityV2;

import java.util.ArrayList;

/**
 * One process-wide builder whose settings persist between uses. Callers must set every field they
 * rely on, or values from an earlier launch carry over.
 */
public class MultiImageSelectorV2 {

    private boolean mShowCamera = true;
    /**
     * No setter exists, so the count sent is always 9.
     */
    private int mMaxCount = 9;
    private int mMode = 1;

    private static MultiImageSelectorV2 sSelector;

    private String mPath;

    private String mBgPath;

    private int mType;

    private String mTitle;

    private boolean isLandscapeStage;
    private String mCurWorkUid;

    private ArrayList<String> mOriginData;

    private MultiImageSelectorV2() {

    }


    public static MultiImageSelectorV2 create() {
        if (sSelector == null) {
            sSelector = new MultiImageSelectorV2();
        }
        return sSelector;
    }

    /*
    设置当前作品的WorkUid
     */
    public MultiImageSelectorV2 setWorkUid(String workUid) {
        mCurWorkUid = workUid;
        // Every setter returns the shared instance, which is the same object as this.
        return sSelector;
    }

    /**
     * Show camera, Default is true
     */
    public MultiImageSelectorV2 showCamera(boolean show) {
        mShowCamera = show;
        return sSelector;
    }

    /**
     * Picture file path
     */
    public MultiImageSelectorV2 setPath(String path) {
        mPath = path;
        return sSelector;
    }

    public MultiImageSelectorV2 setBgPath(String path) {
        mBgPath = path;
        return sSelector;
    }

    public MultiImageSelectorV2 setType(int type) {
        mType = type;
        return sSelector;
    }

    public MultiImageSelectorV2 setTitle(String title) {
        mTitle = title;
        return sSelector;
    }

    /**
     * Single mode
     */
    public MultiImageSelectorV2 single() {
        // Mode 0 is single and 1 is multi, sent as "select_count_mode".
        mMode = 0;
        return sSelector;
    }

    /**
     * Multi mode, by default
     */
    public MultiImageSelectorV2 multi() {
        mMode = 1;
        return sSelector;
    }


    public MultiImageSelectorV2 setLandscapeStage(boolean landscape) {
        isLandscapeStage = landscape;
        return sSelector;
    }


    /**
     * Start image selector activity with request code
     *
     * @param activity
     * @param requestCode
     */
    public void startToSketch(Activity activity, int requestCode) {
        // Only READ_EXTERNAL_STORAGE is checked. Without it a toast is shown and no permission is
        // requested.
        if (hasPermission(activity)) {
            activity.startActivityForResult(createSketchIntent(activity), requestCode);
            // Must follow the start call so the transition applies to that launch.
            activity.overridePendingTransition(R.anim.creative_common_in_bottom, R.anim.creative_common_exit_top);
        } else {
            CreativeToastUtil.showDefaultShortToast(activity, "无权限");
        }

    }

    private boolean hasPermission(Context context) {
        return ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }


    private Intent createSketchIntent(Context context) {
        // The extra keys below must match the ones MultiImageSelectorActivityV2 reads.
        Intent intent = new Intent(context, MultiImageSelectorActivityV2.class);
        // whether show camera
        intent.putExtra("show_camera", mShowCamera);
        // max select image amount
        intent.putExtra("max_select_count", mMaxCount);
        intent.putExtra("select_path", mPath);
        intent.putExtra("select_bgpath", mBgPath);
        intent.putExtra("select_type", mType);
        intent.putExtra("select_title", mTitle);
        intent.putExtra("extra_work_uid", mCurWorkUid);

        if (mOriginData != null) {
            intent.putStringArrayListExtra("default_list", mOriginData);
        }
        // select mode
        intent.putExtra("select_count_mode", mMode);

        //横屏舞台
        intent.putExtra("extra_is_landscape_stage", isLandscapeStage);
        return intent;
    }

}
