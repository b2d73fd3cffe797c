/*
 * Shows a full-screen upload progress dialog with a cancel button. Progress and max are counted in
 * file counts times 100, progress only moves forward, and max only grows until resetProgress
 * clears both. Cancel closes the dialog and, when a CreateData was given, cancels that cover's
 * upload by its path.
 */
package com.melberix.lunar.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melberix.lunar.bean.CreateData;
import com.melberix.lunar.util.CallUtil;
import com.melberix.lunarb2c.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ReactUploadDialog extends Dialog {
    ProgressBar progress_bar;
    ImageView cancel_upload;
    boolean mIsEngineCourse = false;

    private int beforeProgress;

    /**
     * initView reads this once in onCreate, so it must be set before the dialog is first shown to
     * change the label.
     */
    public void setIsEngineCourse(boolean isEngineCourse){
        mIsEngineCourse = isEngineCourse;
    }

    private CreateData data;
    public ReactUploadDialog(Context context, CreateData uploadingCover) {
        super(context, R.style.input_dialog);
        mContext = context;
        data = uploadingCover;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        init();
    }



    @Override
    protected void onStart() {
        super.onStart();
        //全屏，隐藏导航栏
        Window window = getWindow();
        // The fullscreen flag and the system UI flags hide the status and navigation bars each
        // time the dialog starts.
        int uiOptions = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        window.setFlags(uiOptions, uiOptions);
        int uiOption = window.getDecorView().SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | window.getDecorView().SYSTEM_UI_FLAG_FULLSCREEN
                | window.getDecorView().SYSTEM_UI_FLAG_LAYOUT_STABLE
                | window.getDecorView().SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | window.getDecorView().SYSTEM_UI_FLAG_IMMERSIVE;
        window.getDecorView().setSystemUiVisibility(uiOption);
    }

    public void setProgress(int successFileCount) {
        // Example: after setMax(4), where max is 400, setProgress(2) shows 200. A later
        // setProgress(1) gives 100, which is below 200 and is ignored. An equal value passes.
        int progress=successFileCount*100;
        if(progress >= beforeProgress) {
            beforeProgress = progress;
            progress_bar.setProgress(progress);
        }
    }

    public void setMax(int totalFileCount){
        int max = totalFileCount*100;
        // Max only grows: a max of 400 ignores setMax(3), which asks for 300. Both this and
        // setProgress need onCreate to have run so progress_bar exists.
        if(progress_bar.getMax() == 0 || progress_bar.getMax() < max)   progress_bar.setMax(max);
    }

    public void resetProgress(){
        // Unlike the setters, this checks for a missing progress bar, so it can be called before
        // the dialog is created.
        beforeProgress = 0;
        if(progress_bar != null){
            progress_bar.setProgress(0);
            progress_bar.setMax(0);
        }
    }





    private void initView(){
        setContentView(LayoutInflater.from(mContext).inflate(R.layout.dialog_react_upload,null,false));
        progress_bar = findViewById(R.id.progress_bar);
        cancel_upload = findViewById(R.id.cancel_upload);
        if(mIsEngineCourse){
            TextView mTextTV = findViewById(R.id.tv_submit);
            mTextTV.setText("程序提交...");
        }

    }
    private Context mContext;
    public ReactUploadDialog(Context context) {
        super(context,R.style.input_dialog);
        mContext = context;
    }


    private void init() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //取消对话框与屏幕的padding
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setAttributes(lp);
        // Starts at 0 so the first setMax always applies.
        progress_bar.setMax(0);
        cancel_upload.setOnClickListener(new View.OnClickListener(){
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();
                // With the constructor that takes only a Context, data is null and cancel just
                // closes the dialog.
                if (data != null) {
                    CallUtil.cancelUploadById(data.coverPath);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
