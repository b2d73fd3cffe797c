/*
 * Shares a web page link to a WeChat chat or to Moments. onShare checks that WeChat is installed
 * and that its supported API level is high enough, then starts a ShareAsyncTask. onPreExecute
 * builds the message with the link, the title and a byte-capped description. doInBackground
 * fetches the share image scaled to 120x120, or falls back to ShareConfig.defDrawableId.
 * onPostExecute compresses that image into thumbnail bytes and sends the request. The result
 * callback is used here only for the two pre-check failures, and only one task is kept at a time.
 */
package cn.melberix.android.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import cn.melberix.android.share.bean.ShareConfig;
import cn.melberix.android.share.bean.ShareMedia;
import cn.melberix.android.share.interfaces.Ishare;
import cn.melberix.android.share.interfaces.IshareInfo;
import cn.melberix.android.share.interfaces.IshareResult;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * WECHAT WECHATCIRCLE(微信朋友圈)
 */

public class WechatShare implements Ishare {

    private Activity mActivity;
    private IWXAPI mWeixinAPI;
    /**
     * Kept so a new share or onDestroy can cancel a download still in flight.
     */
    private ShareAsyncTask mShareAsyncTask;//网络图片获取

    public WechatShare(Activity activity) {
        // Fails before creating the WeChat API when no WeChat id was configured through
        // MelbeRixShare.Builder.
        if(TextUtils.isEmpty(ShareConfig.wechatId)){
            throw new NullPointerException("wechatId is null!");
        }
        mActivity=activity;
        mWeixinAPI = WXAPIFactory.createWXAPI(mActivity, ShareConfig.wechatId);
    }

    @Override
    public void onShare(IshareInfo iShareInfo, IshareResult iShareResult) {
        //判断微信是否安装
        if(!mWeixinAPI.isWXAppInstalled()){
            if(iShareResult != null) {
                iShareResult.onFailure("您的设备尚未安装微信");
            }
            return;
        }
        //判断微信API版本（需553779201以上）
        int wxSdkVersion = mWeixinAPI.getWXAppSupportAPI();
        // A supported API level below this threshold gets onFailure, and no request is sent.
        if (wxSdkVersion < 553779201) {
            if(iShareResult != null) {
                iShareResult.onFailure("您的微信版本太低，暂不支持分享");
            }
        } else {
            share(iShareInfo);
        }
    }

    private void share(IshareInfo info) {
        // A cancelled AsyncTask skips onPostExecute, so only the newest share sends a request.
        if (mShareAsyncTask != null) {
            mShareAsyncTask.cancel(true);
            mShareAsyncTask = null;
        }
        mShareAsyncTask = new ShareAsyncTask(info);
        mShareAsyncTask.execute(info.getShareImgURL());//网络图片url
    }

    /**
     * 异步任务--获取网络图片
     */
    class ShareAsyncTask extends AsyncTask<String, Void, Bitmap> {

        private IshareInfo mInfo;
        /**
         * Created in onPreExecute and given its thumbnail in onPostExecute, so only the UI thread
         * touches it.
         */
        private WXMediaMessage msg;

        public ShareAsyncTask( IshareInfo info) {
            super();
            mInfo = info;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = mInfo.getShareLink();

            msg = new WXMediaMessage(webpage);
            msg.title = mInfo.getShareTitle();
            String msgTitle= mInfo.getShareText();
            // doLimitString keeps the description below 1024 bytes.
            msg.description = doLimitString(msgTitle,1024);
        }

        @Override
        protected Bitmap doInBackground(String... strings) {
            // Runs off the UI thread; only the first URL passed to execute is used.
            return getBitmap(strings[0]);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // bitmap is null only when both the download and the default resource fail to decode;
            // the message is then sent without a thumbnail.
            if (bitmap != null) {//压缩图片
                // compressImage lowers JPEG quality toward 32 KB and decodes the result;
                // bmpToByteArray then encodes it as PNG and recycles it.
                msg.thumbData = bmpToByteArray(compressImage(bitmap, 32), true);
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            // WECHATCIRCLE goes to the timeline scene; WECHAT, or any other value, goes to the
            // chat session scene.
            req.scene =(mInfo.getShareMedia()== ShareMedia.WECHATCIRCLE)
                    ?SendMessageToWX.Req.WXSceneTimeline:SendMessageToWX.Req.WXSceneSession;
            mWeixinAPI.sendReq(req);
        }
    }

    /**
     * 限制字节长度
     * @param inputString
     * @param maxBytes
     * @return
     */
    private String doLimitString(String inputString, int maxBytes) {
        // Bytes are counted in the platform default charset.
        byte[] mytem = inputString.getBytes();
        // Two characters are removed per pass until the byte length is below maxBytes, so even a
        // string of exactly maxBytes is cut; with 1024, a 1030-byte ASCII string goes to 1028,
        // 1026, 1024 and stops at 1022.
        if (mytem.length >= maxBytes) {
            while (mytem.length >= maxBytes) {
                inputString = inputString.substring(0, inputString.length() - 2);
                mytem = inputString.getBytes();
            }
        }
        // The result is rebuilt from the bytes last measured, in the same default charset.
        return new String(mytem);
    }

    /**
     * 获取网络图片
     * @param url
     * @return
     */
    private Bitmap getBitmap(String url) {
        Bitmap bitmap = null;
        InputStream is = null;
        try {
            is = new URL(url).openStream();
            // Any exception from opening, decoding or scaling is caught below and leaves bitmap
            // null.
            bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeStream(is), 120, 120, true);
            //压缩图片
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Falls back to the default icon set through MelbeRixShare.Builder, loaded from the
        // activity's resources.
        if (bitmap == null) {//获取失败则加载本地图片
            bitmap = BitmapFactory.decodeResource(mActivity.getResources(), ShareConfig.defDrawableId);
        }
        return bitmap;
    }

    /**
     * 质量压缩bitmap
     * @param image
     * @return
     */
    private Bitmap compressImage(Bitmap image, int maxKb) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality starts at 100 and drops by 10 per pass until the JPEG fits; with maxKb 32 the
        // limit is 32768 bytes, so a 50000-byte encoding is redone at 90, then 80, and so on.
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        while (baos.toByteArray().length > maxKb * 1024) {
            baos.reset();
            options -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        BitmapFactory.Options newops = new BitmapFactory.Options();
        // RGB_565 decodes the compressed data at two bytes per pixel with no alpha.
        newops.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeStream(isBm, null, newops);
    }

    /**
     * bitmap转成byte
     * @param bitmap
     * @param needRecycle
     * @return
     */
    private byte[] bmpToByteArray(final Bitmap bitmap, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect on it.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycling waits until the pixels are encoded; the caller must not use the bitmap
        // afterwards.
        if (needRecycle) {
            bitmap.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 生成请求的唯一标识
     * @param type
     * @return
     */
    private String buildTransaction(final String type) {
        // Joins the type and the current time in milliseconds, for example "webpage" followed by
        // the millis value.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    public void onDestroy() {
        // Cancelling a pending task stops its onPostExecute, so no request is sent after release.
        if (mShareAsyncTask != null) {
            mShareAsyncTask.cancel(true);
            mShareAsyncTask = null;
        }
        mActivity = null;
    }

    /**
     * Left empty; only QQshare acts on activity results.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

}
