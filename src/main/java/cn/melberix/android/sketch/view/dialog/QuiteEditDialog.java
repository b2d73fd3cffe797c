/*
 * Asks whether to leave editing, in a rounded, centered card with cancel and confirm buttons and a
 * checkbox. Each button tells the OnDissMissListener which one was pressed, passes the inverse of
 * the checkbox and then dismisses. onDismiss stores that same inverted value under the
 * "show_quite" preference key.
 */
package cn.melberix.android.sketch.view.dialog;

import android.content.Context;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.melberix.android.sketch.R;
import cn.melberix.android.sketch.utils.SpUtil;
import cn.melberix.android.sketch.utils.UiUtil;
import com.lxj.xpopup.core.CenterPopupView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class QuiteEditDialog extends CenterPopupView {
    private TextView tvCancel, tvConfirm;
    private OnDissMissListener onDissMissListener;
    private CheckBox chk;
    private View rootView;

    public QuiteEditDialog(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_exit_edit;
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        // Written on every dismissal, whichever way the dialog closes, so a checked box saves
        // false.
        SpUtil.putBoolean(getContext(), "show_quite", !chk.isChecked());
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        tvCancel = findViewById(R.id.tv_cancel);
        tvConfirm = findViewById(R.id.tv_confirm);
        chk = findViewById(R.id.chk);
        tvCancel.setOnClickListener(v -> {
            if (onDissMissListener != null) {
                onDissMissListener.onClose(!chk.isChecked());
            }
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        tvConfirm.setOnClickListener(v -> {
            if (onDissMissListener != null) {
                onDissMissListener.onConfirm(!chk.isChecked());
            }
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        rootView = findViewById(R.id.root);
        clipViewCornerByDp(rootView);
    }

    /**
     * Returns this so the call can be chained while building the popup.
     */
    public QuiteEditDialog setOnDismissListener(OnDissMissListener onDissMissListener) {
        this.onDissMissListener = onDissMissListener;
        return this;
    }

    public interface OnDissMissListener {
        /**
         * show is true when the checkbox is left unchecked.
         */
        void onClose(boolean show);

        void onConfirm(boolean show);
    }

    /**
     * Clips the view to a rounded rectangle with 16 dp corners, sized from the view's current
     * width and height each time the outline is requested.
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
