/*
 * Shows a full-screen guide overlay whose tap targets are wired in onCreate and then sized for pad
 * or phone by initSize. Tapping the root area or the close view only dismisses the popup. Tapping
 * the run button dismisses it and then forwards the tap to the listener passed to the constructor.
 * Every tap handler reports the tapped view to the analytics auto-track helper as its last step.
 */
package com.melberix.creativecenter.pop;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.melberix.creativecenter.R;
import com.melberix.creativecenter.utils.CreateConfigManager;
import com.melberix.creativecenter.utils.CreativeScreenUtils;
import com.nemo.commonui.xpopup.impl.FullScreenPopupView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class FullScreenGuildVideoPop extends FullScreenPopupView implements View.OnClickListener {
    private View cl_root;
    private ImageView ivRun;
    private View vBg;
    private View vRight;
    /**
     * Caller-supplied action run after the popup dismisses when the run button is tapped; when
     * null, the run button only dismisses.
     */
    private View.OnClickListener onClickListener;
    private TextView textView;
    private String content;
    private View close;
    /**
     * Display mode: -1 keeps the layout's own look, and 1 switches onCreate to a bare variant.
     */
    private int type = -1;

    public FullScreenGuildVideoPop(@NonNull Context context, View.OnClickListener onClickListener) {
        super(context);
        this.onClickListener = onClickListener;
    }


    @Override
    protected void onCreate() {
        super.onCreate();
        vBg = findViewById(R.id.iv2);
        vRight = findViewById(R.id.imageView2);
        textView = findViewById(R.id.tv_content);
        cl_root = findViewById(R.id.cl_root);
        ivRun = findViewById(R.id.iv1);
        close = findViewById(R.id.close);

        cl_root.setOnClickListener(this);
        close.setOnClickListener(this);
        ivRun.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Dismissal comes before the callback, so whatever the caller does next starts
                // after this overlay has begun closing.
                dismiss();
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // An empty or null content leaves the text already set in the layout.
        if (!TextUtils.isEmpty(content)){
            textView.setText(content);
        }
        // Mode 1 makes the root background transparent and strips both image and background from
        // the run button, leaving it as an invisible target that still takes taps.
        if (type==1){
            cl_root.setBackgroundColor(Color.TRANSPARENT);
            ivRun.setImageDrawable(null);
            ivRun.setBackground(null);
        }

      initSize();
    }

    /**
     * Overwrites the run button and the two decoration views' layout values with pixel sizes
     * converted from dp. On pad, the 44 dp button with 10 dp padding on each side leaves a 24 dp
     * icon area; on phone, 36 dp with 7 dp padding leaves 22 dp. The casts require all three views
     * to sit directly in a ConstraintLayout.
     */
    private void initSize() {
      if (CreateConfigManager.getInstance().isPad){
              ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) ivRun.getLayoutParams();
              layoutParams.width =CreativeScreenUtils.dp2px(getContext(),44);
              layoutParams.height = CreativeScreenUtils.dp2px(getContext(),44);
              layoutParams.bottomMargin =CreativeScreenUtils.dp2px(getContext(),186);
              layoutParams.setMarginStart(CreativeScreenUtils.dp2px(getContext(),14));
              ivRun.setLayoutParams(layoutParams);
              int padding =CreativeScreenUtils.dp2px(getContext(),10);
              ivRun.setPadding(padding,padding,padding,padding);

           ((ConstraintLayout.LayoutParams)vBg.getLayoutParams()).setMarginStart(CreativeScreenUtils.dp2px(getContext(),15));
          ((ConstraintLayout.LayoutParams)vBg.getLayoutParams()).bottomMargin =CreativeScreenUtils.dp2px(getContext(),188);
          ((ConstraintLayout.LayoutParams)vRight.getLayoutParams()).bottomMargin =CreativeScreenUtils.dp2px(getContext(),177);

      }else {
          ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) ivRun.getLayoutParams();
          layoutParams.width =CreativeScreenUtils.dp2px(getContext(),36);
          layoutParams.height = CreativeScreenUtils.dp2px(getContext(),36);
          layoutParams.bottomMargin =CreativeScreenUtils.dp2px(getContext(),139);
          layoutParams.setMarginStart(CreativeScreenUtils.dp2px(getContext(),14));
          ivRun.setLayoutParams(layoutParams);
          int padding =CreativeScreenUtils.dp2px(getContext(),7);
          ivRun.setPadding(padding,padding,padding,padding);

           ((ConstraintLayout.LayoutParams)vBg.getLayoutParams()).setMarginStart(CreativeScreenUtils.dp2px(getContext(),8));
          ((ConstraintLayout.LayoutParams)vBg.getLayoutParams()).bottomMargin =CreativeScreenUtils.dp2px(getContext(),140);
          ((ConstraintLayout.LayoutParams)vRight.getLayoutParams()).bottomMargin =CreativeScreenUtils.dp2px(getContext(),132);

      }

    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.creative_pop_fullscreen_guide_video;
    }

    /**
     * Shared handler for the root area and the close view; both only dismiss.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
