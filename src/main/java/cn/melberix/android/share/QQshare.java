/*
 * Shares a titled link to QQ or Qzone through the Tencent SDK. The constructor creates the Tencent
 * instance from ShareConfig.QQId. onShare checks that QQ is installed, builds a Bundle for the
 * chosen target and sends it with an MUiListener, which turns SDK callbacks into IshareResult
 * calls. That listener is also kept in mUiListener, so onActivityResult can pass result data back
 * to the SDK. A newer share therefore replaces the listener that an earlier one would report to.
 */
package cn.melberix.android.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.melberix.android.share.bean.ShareConfig;
import cn.melberix.android.share.interfaces.Ishare;
import cn.melberix.android.share.interfaces.IshareInfo;
import cn.melberix.android.share.interfaces.IshareResult;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

/**
 * QQ和QQzone
 */

public class QQshare implements Ishare {

    private Activity mActivity;
    private Tencent mTencent;
    private MUiListener mUiListener;

    public QQshare(Activity activity){
        // Fails before Tencent.createInstance when no QQ id was configured through
        // MelbeRixShare.Builder.
        if(TextUtils.isEmpty(ShareConfig.QQId)){
            throw new NullPointerException("QQId is null!");
        }
        mActivity=activity;
        mTencent=Tencent.createInstance(ShareConfig.QQId, mActivity);
        // A static SDK setting, applied again on every construction rather than per share.
        Tencent.setIsPermissionGranted(true);
    }

    @Override
    public void onShare(IshareInfo iShareInfo, IshareResult iShareResult) {
        // When QQ is missing the callback gets onFailure and no listener is created, so
        // mUiListener keeps any earlier value.
        if (!mTencent.isQQInstalled(mActivity)) {
            if (iShareResult != null) {
                iShareResult.onFailure("您的设备尚未安装QQ");
            }
            return;
        }
        // Only QQ and QQZONE are handled, the two values MelbeRixShare routes here; any other
        // value sends nothing.
        switch (iShareInfo.getShareMedia()){
            case QQ :
                shareToQQ(iShareInfo,iShareResult);
                break;

            case QQZONE :
                shareToQzeon(iShareInfo,iShareResult);
                break;
        }
    }

    /**
     * 分享QQ
     * @param info
     * @param result
     */
    private void shareToQQ(final IshareInfo info, IshareResult result) {
        Bundle params = new Bundle();
        // Stored in the field before sending, so onActivityResult reports to this share's
        // callback.
        mUiListener = new MUiListener(result);
        // The Qzone request below uses the same req_type value.
        params.putInt("req_type", 1);
        params.putString("title", info.getShareTitle());//标题
        params.putString("targetUrl", info.getShareLink());//分享内容跳转链接
        params.putString("summary", info.getShareText());//文本内容
        // QQ takes a single image URL string, while Qzone below takes a list.
        params.putString("imageUrl", info.getShareImgURL());//icon的url地址
        mTencent.shareToQQ(mActivity, params, mUiListener);
    }

    /**
     * 分享QQ空间
     * @param info
     * @param result
     */
    private void shareToQzeon(final IshareInfo info, IshareResult result) {
        Bundle params = new Bundle();
        mUiListener = new MUiListener(result);
        params.putInt("req_type", 1);
        params.putString("title", info.getShareTitle());//分享标题
        params.putString("targetUrl", info.getShareLink());//分享的跳转链接
        params.putString("summary", info.getShareText());//分享信息
        ArrayList<String> imageUrls = new ArrayList<>();
        // A null image URL gives an empty list rather than a list that holds null.
        if(info.getShareImgURL() != null) {
            imageUrls.add(info.getShareImgURL());
        }
        params.putStringArrayList("imageUrl", imageUrls);//分享图地址
        mTencent.shareToQzone(mActivity, params, mUiListener);
    }

    /**
     * Maps each SDK outcome to exactly one IshareResult call with a fixed message; with a null
     * result, every callback does nothing.
     */
    class MUiListener implements IUiListener {
        private IshareResult mResult;

        public MUiListener(IshareResult result) {
            mResult = result;
        }

        @Override
        public void onComplete(Object response) {
            if(mResult != null) {
                mResult.onSuccess("分享成功");
            }
        }

        @Override
        public void onError(UiError e) {
            if(mResult != null) {
                mResult.onFailure("分享失败");
            }
        }

        @Override
        public void onCancel() {
            if(mResult != null) {
                mResult.onCancel("分享取消");
            }
        }

        /**
         * Warnings are ignored and produce no result callback.
         */
        @Override
        public void onWarning(int i) {

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the listener of the latest share, so the SDK reports that share's outcome.
        if (mTencent != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, mUiListener);
        }
    }

    @Override
    public void onDestroy() {
        // Only the activity reference is released; mTencent and mUiListener are kept.
        mActivity=null;
    }
}
