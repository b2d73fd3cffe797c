/*
 * Centered popup that asks the user to turn on notifications. Both the close button and the
 * onDismiss hook write false to the isFirstOpenApp preference, so the flag is cleared however the
 * popup closes. The other button dismisses the popup and then opens the system notification
 * settings through NotificationUtil.
 */
package com.melberix.lunar.dialog.pop;

import android.content.Context;
import android.view.View;

import com.melberix.lunarb2c.R;
import com.prinetia.xzz.utils.SPUtil;
import com.prinetia.xzz.utils.notify.NotificationUtil;
import com.lxj.xpopup.core.CenterPopupView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

/**
 * 授权dialog
 */
public class NotificationAuthDialog extends CenterPopupView {

    Context context;

    public NotificationAuthDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.notification_auth_dialog;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        findViewById(R.id.close).setOnClickListener(view -> {
            // onDismiss writes the same flag again once the popup finishes closing.
            SPUtil.getInstance().put("isFirstOpenApp", false);
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        findViewById(R.id.open_notification_auth).setOnClickListener(view -> {
            dismiss();
            // The popup is dismissed before the settings screen is opened, so it is already
            // closing when the user returns.
            NotificationUtil.openNotificationSettings(context);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        // This hook covers every way of closing the popup, including paths with no click handler.
        SPUtil.getInstance().put("isFirstOpenApp", false);
    }
}
