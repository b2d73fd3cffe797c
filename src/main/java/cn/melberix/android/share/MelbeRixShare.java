/*
 * Static entry point for QQ and WeChat sharing. A Builder copies the QQ id, WeChat id and default
 * icon resource into ShareConfig. share() then picks a sharer from the info's share media, starts
 * it and keeps it in a static list. Host activities forward onActivityResult and call destory, so
 * the kept sharer gets result data and drops its activity. Build must run before share, because
 * each sharer's constructor throws when its id in ShareConfig is empty.
 */
package cn.melberix.android.share;

import android.app.Activity;
import android.content.Intent;

import cn.melberix.android.account.util.WechatManager;
import cn.melberix.android.share.bean.ShareConfig;
import cn.melberix.android.share.interfaces.Ishare;
import cn.melberix.android.share.interfaces.IshareInfo;
import cn.melberix.android.share.interfaces.IshareResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享
 */

public class MelbeRixShare {
    /**
     * Holds only the sharer created by the latest call to share; each call replaces it.
     */
    private static List<Ishare> sIshares;

    /**
     * Construction only writes the static ShareConfig fields; the instance itself keeps no state.
     */
    private MelbeRixShare(Builder builder){
        ShareConfig.QQId = builder.QQId;
        ShareConfig.wechatId = builder.wechatId;
        ShareConfig.defDrawableId = builder.drawableId;
    }

    /**
     *  具体分享方式
     * @param activity
     * @param iShareInfo 分享信息
     * @param iShareResult 分享结果回调
     */
    public static void share(Activity activity, IshareInfo iShareInfo, IshareResult iShareResult){
        // The previous call's list is discarded, so later results reach only the sharer created by
        // this call.
        if(sIshares != null){
            sIshares.clear();
            sIshares = null;
        }

        sIshares = new ArrayList<>();
        // Any media value other than the four listed leaves the list empty and starts no share.
        switch (iShareInfo.getShareMedia()){
            case QQ :
            case QQZONE :
                Ishare qqShare = new QQshare(activity);
                qqShare.onShare(iShareInfo,iShareResult);
                sIshares.add(qqShare);
                break;

            case WECHAT :
            case WECHATCIRCLE :
                Ishare wechatshare = new WechatShare(activity);
                wechatshare.onShare(iShareInfo,iShareResult);
                //对微信分享结果回调单独设置
                WechatManager.getInstance().setIshareResult(iShareResult);
                sIshares.add(wechatshare);
                break;
        }
    }

    /**
     *  释放资源
     */
    public static void destory(){
        if(sIshares == null){
            return;
        }
        // Only each sharer's own resources are released; the list itself stays in place.
        for(Ishare ishare : sIshares){
            if(ishare != null){
                ishare.onDestroy();
            }
        }
    }

    /**
     * 回调请加上
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data){
        if(sIshares == null){
            return;
        }
        // Every kept sharer gets the call, but only QQshare acts on it, since WechatShare's
        // override is empty.
        for(Ishare ishare : sIshares){
            if(ishare != null){
                ishare.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public static Builder newBuilder(){
        return new Builder();
    }

    /**
     * 初始化第三方分享
     */
    public static class Builder{
        private String QQId;
        private String wechatId;
        private int drawableId;// 默认消息图标id
        public Builder setQQId(String QQId){
            this.QQId = QQId;
            return this;
        }
        public Builder setWechatId(String wechatId){
            this.wechatId = wechatId;
            return this;
        }
        public Builder setDrawableId(int drawableId){
            this.drawableId = drawableId;
            return this;
        }
        /**
         * Fields never set on the Builder are written to ShareConfig as null or 0.
         */
        public MelbeRixShare build(){
            return new MelbeRixShare(this);
        }
    }
}
