/*
 * Hosts third-party sharing. It reads a ShareVO and a template_type (3 QQ page, 4 QQ image, 5
 * WeChat page, 6 WeChat image), then starts the matching share. The QQ listener turns SDK
 * callbacks into WXShareResultEvent codes: 0 done, 1 error, 2 cancel. The activity does not close
 * on those events. Instead, each onResume after the first schedules finish one second later, which
 * happens when the user returns from the share app.
 */
package com.melberix.lunar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import cn.melberix.android.account.MelbeRixAccount;

import com.melberix.lunar.bean.ShareVO;
import com.melberix.lunar.event.WXShareResultEvent;
import com.melberix.lunar.util.ActivityUtils;
import com.melberix.lunar.util.ToolUtils;
import com.melberix.lunar.wxapi.WXShare;
import com.melberix.lunarb2c.R;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ThirdPartBlackActivity extends AppCompatActivity {

    private WXShare wxShare;

    private int mType;
    /**
     * Set by the first onResume, so the launch itself never triggers the delayed finish.
     */
    private boolean onResume;

    private ShareVO mShareVO;

    private boolean isWeChatShare;

    private IUiListener mIUiListener = new IUiListener() {


        @Override
        public void onComplete(Object o) {
            //回调成功
            EventBus.getDefault().post(new WXShareResultEvent(0));
        }

        @Override
        public void onError(UiError uiError) {
            EventBus.getDefault().post(new WXShareResultEvent(1));

        }

        @Override
        public void onCancel() {
            EventBus.getDefault().post(new WXShareResultEvent(2));
        }

        @Override
        public void onWarning(int i) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ToolUtils.INSTANCE.hideBottomUIMenu(this);
        EventBus.getDefault().register(this);
        initData();
    }

    private void initData() {
        mType = getIntent().getIntExtra("template_type", 0);
        mShareVO = (ShareVO) getIntent().getSerializableExtra("share");
        // WeChat shares start translucent with no content view. onWXShareResultEvent later makes
        // the screen opaque and shows the black layout. Other types show the black layout straight
        // away.
        isWeChatShare = (mType == 5 || mType == 6);
        if (isWeChatShare) {
            ActivityUtils.convertActivityToTranslucent(this);
        } else {
            setContentView(R.layout.activity_black);
        }
        // Any type outside 3 to 6 starts no share. The activity stays until a later onResume
        // finishes it.
        switch (mType) {
            case 3:
                shareToQQ(mShareVO);
                break;
            case 4:
                shareImageToQQ(mShareVO);
                break;
            case 5:
                shareToWX(mShareVO);
                break;
            case 6:
                shareImageToWX(mShareVO);
        }
    }

    private void shareToQQ(ShareVO shareVO) {
        Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext(), "com.melberix.lunarb2c.qq.fileprovider");
        final Bundle params = new Bundle();
        params.putString(QQShare.SHARE_TO_QQ_TITLE, shareVO.getTitle());
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, shareVO.getDescription());
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, shareVO.getUrlString());
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, shareVO.getImageUrl());
        // shareType 0 sets QQ key type 1. With shareType 1 the same title, summary and URLs go to
        // Qzone, with a one-item image list. Any other value calls shareToQQ without a key type.
        switch (shareVO.getShareType()) {
            case 0:
                params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, 1);
                mTencent.shareToQQ(ThirdPartBlackActivity.this, params, mIUiListener);
                break;
            case 1:
                params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, 1);
                ArrayList<String> imgUrlList = new ArrayList<>();
                imgUrlList.add(shareVO.getImageUrl());
                params.putStringArrayList(QzoneShare.SHARE_TO_QZONE_IMAGE_URL, imgUrlList);
                mTencent.shareToQzone(ThirdPartBlackActivity.this, params, mIUiListener);
                break;
            default:
                mTencent.shareToQQ(ThirdPartBlackActivity.this, params, mIUiListener);
        }
    }

    private void shareImageToQQ(ShareVO shareVO) {
        Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext(), "com.melberix.lunarb2c.qq.fileprovider");
        //本地图片
        final Bundle params = new Bundle();
        // Only shareType 0 fills the bundle, with getImageUrl used as a local image path. Every
        // other value calls shareToQQ with an empty bundle.
        switch (shareVO.getShareType()) {
            default:
                mTencent.shareToQQ(ThirdPartBlackActivity.this, params, mIUiListener);
                break;
            case 0:
                params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);
                params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, shareVO.getImageUrl());
                mTencent.shareToQQ(ThirdPartBlackActivity.this, params, mIUiListener);
                break;
        }
    }

    private void shareToWX(ShareVO shareVO) {
        // A new WXShare is created and registered for each share. onWXShareResultEvent unregisters
        // it.
        wxShare = new WXShare(this);
        wxShare.register();
        wxShare.sharePage(shareVO.getShareType(), shareVO.getUrlString(), shareVO.getTitle(), shareVO.getDescription(), shareVO.getImageUrl());


    }

    private void shareImageToWX(ShareVO shareVO) {
        wxShare = new WXShare(this);
        wxShare.register();
        wxShare.shareImage(shareVO.getShareType(), shareVO.getImageUrl());

    }

    /**
     * Delivered on the main thread because it swaps the window's translucency and content view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWXShareResultEvent(WXShareResultEvent result) {
        if (isWeChatShare) {
            ActivityUtils.convertActivityFromTranslucent(this);
            setContentView(R.layout.activity_black);
        }
        // For QQ types wxShare stays null, so only WeChat shares are unregistered here.
        if (wxShare != null) {
            wxShare.unregister();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for these two codes go to the Tencent SDK, which calls mIUiListener. All other
        // codes go to MelbeRixAccount.
        if (requestCode == 10103 ||
                requestCode == 10104) {
            Tencent.onActivityResultData(requestCode, resultCode, data, mIUiListener);
        } else {
            MelbeRixAccount.onActivityResult(requestCode, resultCode, data);
        }

    }

    private void delayFinish() {
        // The one-second delay comes from onResume on the main thread, so finish runs there too.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1000);
    }

    @Override
    public void finish() {
        super.finish();
        // No enter animation is played, and the closing screen uses black_anim, as in
        // BlackActivity.
        overridePendingTransition(0, R.anim.black_anim);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The first call only sets the flag. Each later return to this screen schedules another
        // delayed finish.
        if (onResume) {
            delayFinish();
        }
        onResume = true;
    }
}
