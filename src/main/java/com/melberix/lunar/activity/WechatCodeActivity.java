/*
 * Shows a WeChat login QR code and reacts to the login result. login() reports the button click,
 * then starts MelbeRixAccount.loginByWechatCode. In its callbacks, QR bytes are decoded into the
 * image, and a new account is sent to BindPhoneActivity while this screen closes. An existing
 * account goes through queryUserRole and a login event. Error paths replace the QR with an error
 * picture or open a dialog, and tapping the image calls login() again for a fresh code.
 */
package com.melberix.lunar.activity;

import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melberix.android.account.MelbeRixAccount;
import cn.melberix.android.account.listener.WechatCodeListener;

import com.melberix.lunar.sdk.stat.CmHelper;
import com.melberix.lunar.util.ToastUtil;
import com.melberix.lunar.util.UtilKt;
import com.melberix.lunar.util.sensors.SensorsCustomReport;
import com.tencent.mm.opensdk.diffdev.OAuthErrCode;

public class WechatCodeActivity extends BaseEditActivity {

    private ImageView mIvQrCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.melberix.lunarb2c.R.layout.dialog_wechat_code);
        mIvQrCode = findViewById(com.melberix.lunarb2c.R.id.ivQrcode);
        login();
        mIvQrCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        //神策 点击微信登录按钮
        SensorsCustomReport.INSTANCE.loginButtonClick();
        // The first listener handles the QR stage: raw image bytes arrive in onAuthGotQrcode, and
        // an auth that ends with a network error swaps in the error picture.
        MelbeRixAccount.loginByWechatCode(new WechatCodeListener() {
            @Override
            public void onAuthGotQrcode(byte[] bytes) {
                mIvQrCode.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
            }

            @Override
            public void onAuthFinish(OAuthErrCode errCode) {
                if (OAuthErrCode.WechatAuth_Err_NetworkErr == errCode) {
                    mIvQrCode.setImageDrawable(getDrawable(com.melberix.lunarb2c.R.drawable.wechat_code_error));
                }
            }
        }, vo -> {
            // When getExisted() is false, the phone binding screen opens with "THIRD_PARTY" and
            // "scan" and this one finishes. Otherwise queryUserRole runs and a login event with
            // "6" is sent.
            if (!vo.getExisted()) {
                BindPhoneActivity.Companion.start(this, vo, "THIRD_PARTY", getUri(), "scan");
                finish();
            } else {
                queryUserRole(vo);
                CmHelper.INSTANCE.sendLoginEvent(this, "6", false);
            }
        }, (errorCode, errorMessage) -> {
            // This code is treated as a network error: after the toast, the error picture is shown
            // and a tap on it retries.
            if (errorCode.equals("800003")) {
                ToastUtil.showCenterShortToast(this, "网络错误");
                mIvQrCode.setImageDrawable(getDrawable(com.melberix.lunarb2c.R.drawable.wechat_code_error));
            } else if (errorCode.equals("800034")) {
                // This code opens a dialog and leaves the picture unchanged, while any other code
                // only shows the error picture.
                showWxOpenFailureDialog();
            } else {
                mIvQrCode.setImageDrawable(getDrawable(com.melberix.lunarb2c.R.drawable.wechat_code_error));
            }
        });

    }

    private void showWxOpenFailureDialog() {
        // Skips building the dialog once the activity is destroyed, since the error callback can
        // fire after that.
        if (UtilKt.isDestroy(this)) {
            return;
        }
        View inflate = View.inflate(this, com.melberix.lunarb2c.R.layout.dialog_wx_open_failure, null);
        TextView tvConfirm = inflate.findViewById(cn.melberix.cv.imview.R.id.tv_confirm);
        Dialog dialog = new Dialog(this);
        dialog.setContentView(inflate);
        UtilKt.setDialogWindow(dialog, this, .5f);
        tvConfirm.setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void close(View view) {
        finish();
    }

    /**
     * Left empty so back presses do nothing. The screen closes through close(View) or the binding
     * branch of the login callbacks.
     */
    @Override
    public void onBackPressed() {

    }


    @Override
    public String viewName() {
        return "微信扫码登录页面";
    }
}
