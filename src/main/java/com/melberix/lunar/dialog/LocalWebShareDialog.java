/*
 * Shows a bottom-anchored share sheet with WeChat friend, QQ and copy-link entries, and hands the
 * chosen target to MelbeRixShare. The constructor keeps the given ShareModel and builds a second
 * model for WeChat Moments from it. It then creates the WeChat and QQ SDK handles that the install
 * checks use. onCreate inflates the layout, wires the clicks and hides entries whose app is
 * missing, and show() repeats that check on every later display. Each click goes through share(),
 * which either stamps the target medium onto a model and passes it on with the listener, or copies
 * the link to the clipboard.
 */
package com.melberix.lunar.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.melberix.android.share.MelbeRixShare;
import cn.melberix.android.share.bean.ShareMedia;
import cn.melberix.android.share.interfaces.IshareResult;

import com.melberix.lunar.bean.ShareModel;
import com.melberix.lunar.hook.PrivacyProxyCall;
import com.melberix.lunar.util.RxToastKt;
import com.melberix.lunar.util.ToastUtil;
import com.melberix.lunarb2c.R;
import com.prinetia.xzz.utils.NetworkHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

public class LocalWebShareDialog extends Dialog {

    private IshareResult listener;
    /**
     * Codes passed to share(); the click listeners below send only SHARE_WECHAT, SHARE_QQ and
     * SHARE_LINK.
     */
    private final int SHARE_WECHAT = 0;       //微信好友
    private final int SHARE_MOMENT = 1;       //微信朋友圈
    private final int SHARE_QQ = 2;           //QQ好友
    private final int SHARE_QZONE = 3;        //QQ空间
    private final int SHARE_LINK = 4;         //复制链接
    private final int SHARE_QRCODE = 5;       //二维码

    private ArrayList<String> myImgs = new ArrayList<>();

    LinearLayout ll_Share_wechat;
    LinearLayout ll_Share_qq;
    ImageView tv_cancel;
    LinearLayout ll_Share_link;

    private Activity mContext;
    private int type;
    private ShareModel shareModel;
    /**
     * Copy of shareModel used only by the Moments branch; it is filled once in the constructor and
     * setShareModel does not change it.
     */
    private ShareModel shareModelWX;
    private IWXAPI api;
    private Tencent mTencent;

    private ClipboardManager clipManager;

    public LocalWebShareDialog(Activity context, ShareModel shareModel,int type) {
        super(context, R.style.share_dialog_trans);
        mContext = context;
        this.type = type;
        this.shareModel = shareModel;

        // Copies the image URLs, image, bitmap, link and both descriptions, but takes its title
        // from getTitleWX instead of the normal title; the share medium is left unset here and is
        // chosen in share().
        shareModelWX = new ShareModel(shareModel.getContentType());
        shareModelWX.setImgUrls(shareModel.getImgUrls());
        shareModelWX.setImgUrl(shareModel.getImgUrl());
        shareModelWX.setTitle(shareModel.getTitleWX());
        shareModelWX.setBitmap(shareModel.getBitmap());
        shareModelWX.setCopyLink(shareModel.getCopyLink());
        shareModelWX.setDescription(shareModel.getDescription());
        shareModelWX.setDescriptionMoment(shareModel.getDescriptionMoment());
        //微信注册的初始化
        api = WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID");
        //qq注册的初始化
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mContext.getApplicationContext(), "com.melberix.lunarb2c.qq.fileprovider");
    }


    /**
     * Returns this for chaining. The listener is passed as is to MelbeRixShare and stays null if
     * never set.
     */
    public LocalWebShareDialog setShareListener(IshareResult listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first, because initListener and init read the view fields it fills and
        // would throw on null otherwise.
        initView();
        initListener();
        init();
    }

    private void initView() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.share_dialog_local, null, false);
        setContentView(contentView);
        tv_cancel = (ImageView) findViewById(R.id.tv_cancel);
        ll_Share_wechat = (LinearLayout) findViewById(R.id.ll_Share_wechat);
        ll_Share_qq = findViewById(R.id.ll_Share_qq);
        ll_Share_link = findViewById(R.id.ll_Share_link);
    }


    private void init() {
        // Anchors the window at the bottom, as wide as its parent and as tall as its content.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        getWindow().setGravity(Gravity.BOTTOM);
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }

        });
        //检测是否安装qq
        boolean qqInstall = mTencent.isQQInstalled(mContext.getApplicationContext());
        //微信的安装检测
        boolean wxAppInstall = api.isWXAppInstalled();

        // A missing app hides its entry with GONE, so the remaining entries close up instead of
        // leaving blank space.
        if (!qqInstall){
            ll_Share_qq.setVisibility(View.GONE);
        }else {
            ll_Share_qq.setVisibility(View.VISIBLE);
        }
        if (!wxAppInstall){
            ll_Share_wechat.setVisibility(View.GONE);
        }else {
            ll_Share_wechat.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Swaps the model used by the WeChat friend, QQ, QZone and link branches; shareModelWX keeps
     * the data taken from the constructor's model.
     */
    public LocalWebShareDialog setShareModel(ShareModel shareModel) {
        this.shareModel = shareModel;
        return this;
    }

    /**
     * 按分享类型分享或复制链接
     */
    private void share(int shareType) {
        // Each SDK branch overwrites the medium on the model it shares, so the object the caller
        // passed in keeps the last chosen target afterwards. Codes with no case, such as
        // SHARE_QRCODE, do nothing.
        switch (shareType) {

            case SHARE_WECHAT:
                //微信好友
                shareModel.setShareMedia(ShareMedia.WECHAT);
                MelbeRixShare.share(mContext, shareModel, listener);
                break;

            // The only branch that shares shareModelWX, so Moments gets the WeChat-specific title.
            case SHARE_MOMENT:
                //微信朋友圈
                shareModelWX.setShareMedia(ShareMedia.WECHATCIRCLE);
                MelbeRixShare.share(mContext, shareModelWX, listener);
                break;

            case SHARE_QQ:
                //qq好友
                shareModel.setShareMedia(ShareMedia.QQ);
                MelbeRixShare.share(mContext, shareModel, listener);
                break;

            case SHARE_QZONE:
                //QQ空间
                shareModel.setShareMedia(ShareMedia.QQZONE);
                MelbeRixShare.share(mContext, shareModel, listener);
                break;

            case SHARE_LINK:
                //复制链接的逻辑
                ClipData simple_text = ClipData.newPlainText("simple text", shareModel.getCopyLink());
                // The clipboard comes from the application context; if the service lookup yields
                // null, an error toast is shown and nothing is copied.
                clipManager = (ClipboardManager) mContext.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipManager != null) {
                    PrivacyProxyCall.Proxy.setPrimaryClip(clipManager,simple_text);
                    RxToastKt.toastSuccess("链接已复制到剪贴板");
                } else {
                    RxToastKt.toastError("复制失败");
                }
                break;
        }
    }

    private void initListener() {
        ll_Share_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Network-dependent targets check connectivity first and show the network error
                // toast instead of sharing when offline; the link entry skips this check because
                // copying is local.
                if (!NetworkHelper.isConnect(mContext)) {
                    ToastUtil.showNetErrorToast(mContext);
                }else {
                    share(SHARE_QQ);
                }
            }
        });

        ll_Share_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(SHARE_LINK);
            }
        });

        ll_Share_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkHelper.isConnect(mContext)) {
                    ToastUtil.showNetErrorToast(mContext);
                }else {
                    share(SHARE_WECHAT);
                }
            }
        });
    }


    @Override
    public void show() {
        //检测是否安装qq
        boolean qqInstall = mTencent.isQQInstalled(mContext.getApplicationContext());
        //微信的安装检测
        boolean wxAppInstall = api.isWXAppInstalled();
        // On the first show the views are still null, because Dialog.show runs onCreate only
        // inside super.show(), and init does the check then. On later shows this block refreshes
        // visibility, so an app installed or removed in between is reflected.
        if (ll_Share_qq != null && ll_Share_wechat != null) {
            if (!qqInstall){
                ll_Share_qq.setVisibility(View.GONE);
            }else {
                ll_Share_qq.setVisibility(View.VISIBLE);
            }
            if (!wxAppInstall){
                ll_Share_wechat.setVisibility(View.GONE);
            }else {
                ll_Share_wechat.setVisibility(View.VISIBLE);
            }
        }
        super.show();
    }

    /**
     * Dialog has no such lifecycle callback, so this runs only when the owner calls it explicitly.
     */
    public void onDestroy() {
        MelbeRixShare.destory();
    }
}
