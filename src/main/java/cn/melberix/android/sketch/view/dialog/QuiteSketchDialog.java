/*
 * Asks whether to leave the sketch screen, in a rounded, centered card. Cancel only dismisses.
 * Confirm calls out() on the host SketchActivity2 and does not dismiss the dialog itself; with any
 * other context it only records the click for analytics.
 */
package cn.melberix.android.sketch.view.dialog;

import android.content.Context;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.TextView;

import cn.melberix.android.sketch.R;
import cn.melberix.android.sketch.SketchActivity2;
import cn.melberix.android.sketch.utils.UiUtil;
import com.lxj.xpopup.core.CenterPopupView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class QuiteSketchDialog extends CenterPopupView {
    private TextView tvCancel, tvConfirm;
    private View rootView;
    /**
     * Context kept so the confirm button can reach SketchActivity2.
     */
    private Context mContext;

    public QuiteSketchDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_exit_sketch;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        tvCancel = findViewById(R.id.tv_cancel);
        tvConfirm = findViewById(R.id.tv_confirm);
        tvCancel.setOnClickListener(onClickListener);
        tvConfirm.setOnClickListener(v -> {
            if (mContext instanceof SketchActivity2) {
                ((SketchActivity2) mContext).out();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        rootView = findViewById(R.id.root);
        clipViewCornerByDp(rootView);
    }


    /**
     * Cancel handler: it dismisses the dialog and reports the click for analytics.
     */
    private View.OnClickListener onClickListener = v -> {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    };

    /**
     * Rounds the card to 16 dp corners by clipping it to an outline sized from the view.
     */
    private void clipViewCornerByDp(View v) {
        v.setClipToOutline(true);
        v.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), UiUtil.dp2px(view.getContext(), 16f));
            }
        });
    }
}
