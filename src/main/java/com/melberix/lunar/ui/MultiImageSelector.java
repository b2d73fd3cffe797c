package com.melberix.lunar.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.melberix.lunar.util.RxToastKt;
import com.melberix.lunarb2c.R;

import java.util.ArrayList;

/**
 * 图片选择 builder 类，设置启动 MultiImageSelectorActivity 选择照片的前置参数
 */
public class MultiImageSelector {

    /**
     * One shared instance, so settings persist between create() calls. A caller that skips a
     * setter inherits the previous caller's value, except mMode, which create() resets to 1.
     */
    private static MultiImageSelector sSelector;

    /**
     * 私有化 MISSelector，设置默认启动设置
     */
    private MultiImageSelector() {
        // These defaults apply only when create() first builds the instance; create() resets mMode on every call.
        mShowCamera = true;
        mMaxCount = 9;
        mMode = 1;
    }

    /**
     * 是否显示相机
     */
    private boolean mShowCamera;

    /**
     * 选择上限
     */
    private int mMaxCount;

    /**
     * 选择模式
     */
    private int mMode;

    private String mPath;

    private int mType;

    private String mTitle;
    /**
     * 选中的图片
     */
    private ArrayList<String> mOriginData;

    /**
     * 构造 selector 实例
     */
    public static MultiImageSelector create() {
        if (sSelector == null) {
            sSelector = new MultiImageSelector();
        }
        sSelector.mMode = 1;
        return sSelector;
    }

    /**
     * 是否显示相机
     */
    public MultiImageSelector showCamera(boolean show) {
        // The setters write to sSelector, which is the same object as this once create() has run.
        sSelector.mShowCamera = show;
        return sSelector;
    }

    public MultiImageSelector setPath(String path) {
        sSelector.mPath = path;
        return sSelector;
    }

    public MultiImageSelector setType(int type) {
        sSelector.mType = type;
        return sSelector;
    }

    public MultiImageSelector setTitle(String tilte) {
        sSelector.mTitle = tilte;
        return sSelector;
    }

    /**
     * 只需要单选模式
     */
    public MultiImageSelector single() {
        sSelector.mMode = 0;
        return sSelector;
    }

    /**
     * 通过一个 Activity 启动 MultiImageSelector
     *
     * @param activity    Activity 实例
     * @param requestCode 回调 code 值
     */
    public void start(Activity activity, final int requestCode) {
        // Without permission only a toast is shown. No activity starts, so the caller gets no
        // result for requestCode.
        if (hasPermission(activity)) {
            final Intent intent = createIntent(activity);
            activity.startActivityForResult(intent, requestCode);
            activity.overridePendingTransition(R.anim.common_in_bottom, R.anim.common_exit_top);
        } else {
            RxToastKt.toastError(R.string.mis_error_no_permission);
        }
    }

    private boolean hasPermission(Context mContext) {
        String str = "android.permission.READ_EXTERNAL_STORAGE";
        // From API 33 (TIRAMISU) image reads need READ_MEDIA_IMAGES; earlier versions use
        // READ_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            str = "android.permission.READ_MEDIA_IMAGES";
        }
        return ContextCompat.checkSelfPermission(mContext, str) == PackageManager.PERMISSION_GRANTED;

    }

    private Intent createIntent(Context context) {
        final Intent intent = new Intent(context, MultiImageSelectorActivity.class);
        // 是否显示拍摄图片
        intent.putExtra("show_camera", mShowCamera);
        // 最大可选择图片数量
        intent.putExtra("max_select_count", mMaxCount);

        intent.putExtra("select_path", mPath);

        intent.putExtra("select_type", mType);

        intent.putExtra("select_title", mTitle);
        // 默认选择
        if (mOriginData != null) {
            intent.putStringArrayListExtra("default_list", mOriginData);
        }
        // 选择模式
        intent.putExtra("select_count_mode", mMode);
        return intent;
    }

}
