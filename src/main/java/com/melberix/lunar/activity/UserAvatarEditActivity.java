/*
 * Lets the user crop a picture into a circular avatar and then upload it. The source path arrives
 * as the "imagePath" intent extra. One of three loaders (asset, base64 ".cover" text file or plain
 * image file) decodes it into the CircleEditView. On confirm the calls run saveBitmap → saveAsFile
 * → uploadImage → uploadBcmFile: the edited bitmap is written as JPEG to a fixed file, an upload
 * token is fetched, the file is posted as multipart, and an EventBus event carries the local path
 * and remote URL before the screen closes. The loading dialog is hidden on the failure paths and
 * when the upload answers.
 */
package com.melberix.lunar.activity;

import android.Manifest;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.melberix.lunar.MainApplication;
import com.melberix.lunar.bean.BucketData;
import com.melberix.lunar.bean.BucketVO;
import com.melberix.lunar.bean.UploadRequestVO;
import com.melberix.lunar.bean.UploadResponseVO;
import com.melberix.lunar.dialog.LoadingDialog;
import com.melberix.lunar.event.InstallPermissionResult;
import com.melberix.lunar.event.UserAvatarEditEvents;
import com.melberix.lunar.http.DiscoveryNetUtil;
import com.melberix.lunar.retro2.api.BcmService;
import com.melberix.lunar.util.BcmHelperV2;
import com.melberix.lunar.util.CompatUtilKt;
import com.melberix.lunar.util.PermissionUtils;
import com.melberix.lunar.util.RequestPermissionHelper;
import com.melberix.lunar.util.RxToastKt;
import com.melberix.lunar.util.ToastUtil;
import com.melberix.lunar.view.CircleEditView;
import com.prinetia.xzz.http.RetrofitManager;
import com.prinetia.xzz.utils.NetworkHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserAvatarEditActivity extends BaseActivity2 {

    /**
     * Display size in pixels, read once in initData2, and used as the divisors for the
     * downsampling factor in initFileImg and initBase64.
     */
    private int screenHeight;
    private int screenWitdh;
    private CircleEditView shareEditView;

    private Bitmap mCacheBitmap;//最终保存的Bitmap
    /**
     * Fixed target path of the saved image under BcmHelperV2.getBasePath. Its ".jpeg" suffix
     * selects JPEG in saveAsFile, and the same path is sent in the result event.
     */
    private String fileName;
    /**
     * Source picture path from the intent. An "asset" prefix or a ".cover" suffix chooses the
     * loader in initView.
     */
    private String imagePath;
    /**
     * Created on the first save and then reused. hideLoading only hides it, while onDestroy
     * dismisses it.
     */
    private LoadingDialog loadingDialog;


    /**
     * Checked in saveBitmap before saving. If the check fails, WRITE_EXTERNAL_STORAGE is requested
     * instead.
     */
    public String[] permissions=CompatUtilKt.buildImagePermissions();

    @Override
    protected void initData() {

    }
    private DiscoveryNetUtil discoveryNetUtil;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        discoveryNetUtil=new DiscoveryNetUtil(this);
        // Order matters: initView needs the path and screen size set by initData2, and
        // initListener needs the views that initView's layout provides.
        initData2();
        initView();
        initListener();
    }

    private void initData2() {
        fileName = BcmHelperV2.getBasePath(this) + "/edited_avatar.jpeg";
        imagePath = getIntent().getStringExtra("imagePath");

        screenHeight = getResources().getDisplayMetrics().heightPixels;
        screenWitdh = getResources().getDisplayMetrics().widthPixels;
    }

    private void initView() {
        shareEditView = findViewById(com.melberix.lunarb2c.R.id.circle_edit_view);
        // finish() does not return from onCreate, so initListener still runs after this branch and
        // the activity closes afterwards.
        if (TextUtils.isEmpty(imagePath)){
            ToastUtil.showCenterShortToast(this, "请传入正确的图片目录");
            finish();
        }else {
            // Example: "asset:/img/a.png" becomes "img/a.png" for AssetManager.open. Assets are
            // decoded at full size, without the downsampling used for files.
            if (imagePath.startsWith("asset")){
                initAssetImg(imagePath.replace("asset:/",""));
            }else if(imagePath.endsWith(".cover")){
                //.cover 文件的内容是 base64 编码的图片
                initBase64(imagePath);
            }else {
                initFileImg(imagePath);
            }
        }
    }

    private void initListener() {
        findViewById(cn.melberix.cv.imview.R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveBitmap();
            }
        });

        findViewById(com.melberix.lunarb2c.R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel(v);
            }
        });
    }

    @Override
    protected int contentViewId() {
        return com.melberix.lunarb2c.R.layout.activity_avatar_edit;
    }

    @Override
    public String viewName() {
        return "相册页面";
    }
    //图片获取形式
    private void initFileImg(String imagePath){
        File file = new File(imagePath);
        if (!file.exists()) {
            ToastUtil.showCenterShortToast(this,"请传入正确的图片目录");
            finish();
            return;
        }

        try {
            //尺寸处理
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;//只解析图片边沿，获取宽高
            FileInputStream fileInputStream = null;
            // The bounds pass consumes this stream, so a second stream is opened for the real
            // decode.
            fileInputStream = new FileInputStream(imagePath);
            BitmapFactory.decodeStream(fileInputStream, null, options);
            fileInputStream.close();
            int outWidth = options.outWidth;
            int outHeight = options.outHeight;

            // Integer ratios pick the subsample. A 4000x3000 image on a 1080x2340 screen gives
            // max(3, 1) = 3, which the decoder rounds down to the power of two 2, yielding
            // 2000x1500. An image smaller than the screen gives 0, which the decoder treats as 1.
            int scale = Math.max(outWidth / screenWitdh, outHeight / screenHeight);
            BitmapFactory.Options options1 = new BitmapFactory.Options();
            options1.inSampleSize = scale;
            FileInputStream is = new FileInputStream(imagePath);
            Bitmap bitmap = BitmapFactory.decodeStream(is, null, options1);
            is.close();
            if (bitmap == null) {
                ToastUtil.showCenterShortToast(this,"请传入正确的图片目录");
                finish();
            } else {
                shareEditView.setBackgroundBitmap(bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initBase64(String imagePath){
        File file = new File(imagePath);
        if (!file.exists()) {
            ToastUtil.showCenterShortToast(this,"请传入正确的图片目录");
            finish();
            return;
        }

        try {
            //尺寸处理
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;//只解析图片边沿，获取宽高
            FileInputStream fileInputStream = null;
            fileInputStream = new FileInputStream(imagePath);
            BitmapFactory.decodeStream(fileInputStream, null, options);
            fileInputStream.close();
            int outWidth = options.outWidth;
            int outHeight = options.outHeight;

            int scale = Math.max(outWidth / screenWitdh, outHeight / screenHeight);
            BitmapFactory.Options options1 = new BitmapFactory.Options();
            options1.inSampleSize = scale;

            // The text is read in full, with line breaks dropped, before the payload is decoded
            // using the sample size computed above.
            FileInputStream base64Bis = new FileInputStream(imagePath);
            BufferedReader reader = new BufferedReader(new InputStreamReader(base64Bis));

            StringBuilder stringBuilder = new StringBuilder();
            String line;

            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }

            reader.close();

            String encodedImageString = stringBuilder.toString();
            // The content is taken as a header, a comma, then the payload. Only the part after the
            // first comma is decoded, with default Base64 flags. With no comma, split[1] throws
            // and the catch below only logs it.
            String[] split = encodedImageString.split(",");
            byte[] decodedBytes = Base64.decode(split[1], 0);
            Bitmap bitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length, options1);
            if (bitmap == null) {
                ToastUtil.showCenterShortToast(this,"请传入正确的图片目录");
                finish();
            } else {
                shareEditView.setBackgroundBitmap(bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initAssetImg(String imagePath){
        AssetManager assets = getResources().getAssets();
        try {
            InputStream is = assets.open(imagePath);
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            if (bitmap == null) {
                ToastUtil.showCenterShortToast(this,"请传入正确的图片目录");
                finish();
            } else {
                shareEditView.setBackgroundBitmap(bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    void saveBitmap() {
        // Connectivity is checked first, so nothing is written or shown while offline.
        if (!NetworkHelper.isConnect(this)) {
            ToastUtil.showNetErrorToast(this);
            return;
        }

        if (PermissionUtils.checkPermission(this, permissions)) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this, "正在上传");
            }
            loadingDialog.show();
            // The edited bitmap is taken at confirm time, and saveAsFile reads it from
            // mCacheBitmap.
            mCacheBitmap = shareEditView.getFinalBackGroundBitmap();
            saveAsFile();
        } else {
            // When isAtLeastT() holds, saving goes ahead without the permission and without
            // showing the loading dialog.
            if (CompatUtilKt.isAtLeastT()){
                mCacheBitmap = shareEditView.getFinalBackGroundBitmap();
                saveAsFile();
                return;
            }
           // On grant, saveBitmap runs again, so the network and permission checks are repeated
           // before saving.
           RequestPermissionHelper.INSTANCE.checkPermission(this, "需要文件读写权限", "打开相册需要文件读写权限", new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, true, true, granted -> {
                if (granted) {
                    saveBitmap();
                } else {
                    RxToastKt.toastError("无访问权限，图片保存失败");
                }

                // The callback has a non-void return type, so the lambda returns null.
                return null;
            });
        }
    }

    void cancel(View view) {
        finish();
    }

    /**
     * 保存到文件
     */
    private void saveAsFile() {
        try {
            if (TextUtils.isEmpty(fileName)) {
                ToastUtil.showCenterShortToast(this,"请传入目标目录");
                hideLoading();
                return;
            }
            File file = new File(fileName);
            // mkdir creates only the last directory level, so the base path's own parent must
            // already exist.
            File parent = new File(file.getParent());

            if (!parent.exists()) {
                parent.mkdir();
            }
            // Any earlier edited avatar at the same path is removed so the new one replaces it.
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream fos = new FileOutputStream(file);

            // fileName is built with ".jpeg", so this branch applies and the bitmap is written as
            // JPEG at quality 80. WEBP applies only to other suffixes.
            if (fileName.endsWith(".jpg") || fileName.endsWith(".jpeg")) {
                mCacheBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            } else {
                mCacheBitmap.compress(Bitmap.CompressFormat.WEBP, 80, fos);
            }

            fos.flush();
            fos.close();
            if (mCacheBitmap.isRecycled()) {
                mCacheBitmap.recycle();
            }
            // The upload reads the file back from disk by path, so it runs only after the stream
            // is flushed and closed.
            uploadImage(fileName);
        } catch (Exception e) {
            hideLoading();
            ToastUtil.showCenterShortToast(this, "图片上传失败");
            e.printStackTrace();
        }
    }
    private void uploadImage(String imagePath){
        // The token request asks for the jpeg type with a fixed prefix. The host comes from
        // MainApplication.configVO.
        String urlPath = MainApplication.configVO.getApi_tiger().getHost()
                + "/tiger/cdn/token/1?type=jpeg&prefix=nemo";
        RetrofitManager.get()
                .create(BcmService.class)
                .getBucket(urlPath)
                .enqueue(new Callback<BucketVO>() {
                    @Override
                    public void onResponse(Call<BucketVO> call, Response<BucketVO> response) {
                        if (response.isSuccessful()) {
                            BucketVO bucketVO = response.body();
                            // Only the first data entry's token is used, while bucket_url is
                            // passed on to build the final address.
                            BucketData bucketData = bucketVO.getData().get(0);
                            File file = new File(imagePath);
                            UploadRequestVO request = new UploadRequestVO();
                            request.setToken(bucketData.getToken());
                            request.setFile(file);
                            // The file goes to a fixed upload endpoint rather than the token host,
                            // and the loading dialog stays up until that call answers.
                            uploadBcmFile("https://upload.qiniup.com", request, bucketVO.getBucket_url());
                        } else {
                            hideLoading();
                            ToastUtil.showCenterShortToast(UserAvatarEditActivity.this, "图片上传失败");
                        }
                    }

                    @Override
                    public void onFailure(Call<BucketVO> call, Throwable t) {
                        hideLoading();
                        ToastUtil.showCenterShortToast(UserAvatarEditActivity.this, "图片上传失败");
                    }
                });
    }
    /**
     * Sends the token as a part typed application/json and the file as form field "file" under its
     * own name, typed image/jpeg. On success it builds the public URL, posts the result event and
     * finishes.
     */
    public void uploadBcmFile(String url, UploadRequestVO request, String bucketUrl) {
        //1、token
        RequestBody token = RequestBody.create(MediaType.parse("application/json"), request.getToken());
        //2、图片
        RequestBody file = RequestBody.create(MediaType.parse("image/jpeg"), request.getFile());
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", request.getFile().getName(), file);
        RetrofitManager.get()
                .create(BcmService.class)
                .uploadFile(url, token, part)
                .enqueue(new Callback<UploadResponseVO>() {
                    @Override
                    public void onResponse(Call<UploadResponseVO> call, Response<UploadResponseVO> response) {
                        hideLoading();
                        if (response.isSuccessful()) {
                            UploadResponseVO responseVO = response.body();
                            // Example: bucket URL B and response key K give "B/K".
                            String finalUrl = bucketUrl + "/" + responseVO.getKey();
                            // Subscribers receive both the local file path and the remote URL, and
                            // finish then closes the screen with the transition animation.
                            EventBus.getDefault().post(UserAvatarEditEvents.creatAvatarEditEvent(fileName, finalUrl));
                            finish();
                        } else {
                            ToastUtil.showCenterShortToast(UserAvatarEditActivity.this, "图片上传失败");
                        }
                    }

                    @Override
                    public void onFailure(Call<UploadResponseVO> call, Throwable t) {
                        hideLoading();
                        ToastUtil.showCenterShortToast(UserAvatarEditActivity.this, "图片上传失败");
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // The edit view is released before super.onDestroy. The dialog is dismissed so its window
        // does not outlive the activity.
        shareEditView.onDestroy();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after every finish call, including the early ones on bad input, so each close uses
        // the top-in and bottom-exit animations.
        overridePendingTransition(com.melberix.lunarb2c.R.anim.common_in_top, com.melberix.lunarb2c.R.anim.common_exit_bottom);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A matching successful result is forwarded as an InstallPermissionResult event, and all
        // other results are ignored.
        if (resultCode == RESULT_OK && requestCode == 10086) {
            EventBus.getDefault().post(new InstallPermissionResult(1));
        }
    }

    private void hideLoading() {
        // Uses hide rather than dismiss so the same dialog instance can be shown again on the next
        // confirm.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.hide();
        }
    }
}
