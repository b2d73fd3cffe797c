/*
 * Shows a full-screen video-guide popup from robotcreative_pop_fullscreen_guide_video and wires
 * all of its clickable views in onCreate. The root area and the close view share this class's
 * onClick, which always dismisses. The run icon dismisses and then forwards the click to the
 * constructor's listener, and each tap is reported to Sensors Data. When type is 1, the root
 * background and the run icon's image and background are cleared. initSize then places the run
 * icon and two neighbouring views, using pad values from CreateConfigManager or smaller phone
 * values.
 */
package com.dranorel.creativecenter.pop;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dranorel.creativecenter.R;
import com.melberix.creativecenter.utils.CreateConfigManager;
import com.dranorel.creativecenter.utils.CreativeScreenUtils;
import com.nemo.commonui.xpopup.impl.FullScreenPopupView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class FullScreenGuildVideoPop extends FullScreenPopupView implements View.OnClickListener {
    private View.OnClickListener onClickListener;
    private TextView textView;
    private String content;
    private ImageView ivRun;
    private View cl_root ,vBg,vRight;
    private View close;
    /**
     * Starts at -1; onCreate changes the look only when it equals 1.
     */
    private int type = -1;

    public FullScreenGuildVideoPop(Context context, View.OnClickListener onClickListener) {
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
        // The root and close views are wired here in onCreate, so both dismiss through the shared
        // onClick below.
        cl_root.setOnClickListener(this);
        close.setOnClickListener(this);

        // Set even without a listener; with a null listener, a tap only dismisses and tracks.
        ivRun.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                dismiss();
                if (onClickListener != null) {
                    onClickListener.onClick(view);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // The layout's own text stays when content is null or empty.
        if (!TextUtils.isEmpty(content)) {
            textView.setText(content);
        }

        if (type == 1) {
            // A colour value of 0 is fully transparent; together with the cleared drawable and
            // background, the run icon keeps only its size and padding as a tap target.
            cl_root.setBackgroundColor(0);
            ivRun.setImageDrawable(null);
            ivRun.setBackground(null);
        }
        // Runs after the type check, so sizing applies in both looks.
        initSize();
    }

    /**
     * Uses large bottom margins that lift the icon far above the bottom edge; vBg sits slightly
     * higher and vRight slightly lower (pad 188 and 177 against the icon's 186 dp; phone 140 and
     * 132 against 139 dp). Padding leaves 24 dp of image on a pad (44 − 2×10) and 22 dp on a phone
     * (36 − 2×7).
     */
    private void initSize() {
        if (CreateConfigManager.getInstance().isPad) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) ivRun.getLayoutParams();
            layoutParams.width = CreativeScreenUtils.dp2px(getContext(), 44);
            layoutParams.height = CreativeScreenUtils.dp2px(getContext(), 44);
            layoutParams.bottomMargin = CreativeScreenUtils.dp2px(getContext(), 186);
            layoutParams.setMarginStart(CreativeScreenUtils.dp2px(getContext(), 14));
            ivRun.setLayoutParams(layoutParams);

            int padding = CreativeScreenUtils.dp2px(getContext(), 10);
            ivRun.setPadding(padding,padding,padding,padding);

            ((ConstraintLayout.LayoutParams) vBg.getLayoutParams()).setMarginStart(CreativeScreenUtils.dp2px(getContext(), 15));
            ((ConstraintLayout.LayoutParams) vBg.getLayoutParams()).bottomMargin = CreativeScreenUtils.dp2px(getContext(), 188);

            ((ConstraintLayout.LayoutParams) vRight.getLayoutParams()).bottomMargin = CreativeScreenUtils.dp2px(getContext(), 177);
        } else {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) ivRun.getLayoutParams();
            layoutParams.width = CreativeScreenUtils.dp2px(getContext(), 36);
            layoutParams.height = CreativeScreenUtils.dp2px(getContext(), 36);
            layoutParams.bottomMargin = CreativeScreenUtils.dp2px(getContext(), 139);
            layoutParams.setMarginStart(CreativeScreenUtils.dp2px(getContext(), 14));
            // Re-applies the edited params so the icon takes its new size and margins.
            ivRun.setLayoutParams(layoutParams);

            int padding = CreativeScreenUtils.dp2px(getContext(), 7);
            ivRun.setPadding(padding,padding,padding,padding);

            ((ConstraintLayout.LayoutParams) vBg.getLayoutParams()).setMarginStart(CreativeScreenUtils.dp2px(getContext(), 8));
            ((ConstraintLayout.LayoutParams) vBg.getLayoutParams()).bottomMargin = CreativeScreenUtils.dp2px(getContext(), 140);

            ((ConstraintLayout.LayoutParams) vRight.getLayoutParams()).bottomMargin = CreativeScreenUtils.dp2px(getContext(), 132);
        }
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.robotcreative_pop_fullscreen_guide_video;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        // Closes for any tap on the root or close view, with no flag to keep the popup open.
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
