/*
 * Shows a picture in a ShareEditView in portrait, lets the user adjust it, and writes the edited
 * result to a file. onCreate reads the intent extras first and then builds the views, because
 * initView uses the path, offsets and toast helper that initData sets up. The picture is decoded
 * right away from an asset or a file path. The frame rectangle and the button positions wait for a
 * one-shot layout callback that supplies the view's real size. The confirm button goes through a
 * permission check, then saveAsFile encodes the view's final bitmap, returns the edit info as the
 * result and closes with a fade.
 */
package cn.melberix.android.sketch.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.melberix.android.sketch.R;
import cn.melberix.android.sketch.listener.PermissionListener;
import cn.melberix.android.sketch.utils.ToastUtils;
import cn.melberix.android.sketch.view.ShareEditView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ShareBitmapEditActivityPortrait extends BaseActivity {

    private RelativeLayout rootView;
    private ToastUtils toastUtils;
    private ShareEditView shareEditView;
    private ImageView btnBack;
    private ImageView btnSure;
    /**
     * Frame rectangle in view pixels, built by initLocation inside the layout callback; it stays
     * null until that callback has run.
     */
    private RectF outEdgeRect;

    private String imagePath;
    private String fileName;
    /**
     * Final bitmap taken from the edit view when the permission request succeeds; saveAsFile
     * writes it and then recycles it.
     */
    private Bitmap mCacheBitmap;
    /**
     * Initial zoom and offsets from the intent, defaulting to 1, 0 and 0, handed to the edit view
     * before layout.
     */
    private float zoomScale;
    private float offsetX;
    private float offsetY;
    //screen
    private int screenHeight;
    /**
     * Both sizes start as display metrics from initData and are replaced by the edit view's
     * measured size in the layout callback, so the file decode uses the display size while the
     * frame and buttons use the view size.
     */
    private int screenWitdh;
    private RelativeLayout rlBack;
    private TextView tvDes;
    /**
     * The same two storage permissions are passed to requestPermission and later rechecked by
     * checkMorePermission.
     */
    public String[] permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run first: initView reads imagePath, the offsets and toastUtils, and may
        // finish at once if the path is empty.
        initData();
        initView();
    }


    /**
     * 计算外框的位置
     */
    private void initLocation() {
        // Builds a frame 72% of the width wide and 0.942 times that tall, centred, then lifted by
        // 6.2% of the height. With a 1000 x 2000 view: width 720, height 678.24, left 140, right
        // 860, top 660.88; after the -124 offset the frame spans top 536.88 to bottom 1215.12.
        outEdgeRect = new RectF();

        float edgeWidth = screenWitdh * 0.72f;
        float edgeHeight = edgeWidth * 0.942f;

        // This value is the frame's right edge; the left edge is derived from it below.
        float left = (screenWitdh - edgeWidth) / 2 + edgeWidth;
        float top = (screenHeight - edgeHeight) / 2;
        outEdgeRect.left = left - edgeWidth;
        outEdgeRect.right = left;
        outEdgeRect.top = top;
        outEdgeRect.bottom = top + edgeHeight;
        outEdgeRect.offset(0, screenHeight * -0.062f);


    }

    private void initView() {

        setContentView(R.layout.activity_share_bitmap_edit);

        shareEditView = findViewById(R.id.share_edit_view);
        btnBack = findViewById(R.id.btn_share_edit_back);
        btnSure = findViewById(R.id.btn_share_edit_sure);
        rlBack = findViewById(R.id.rl_share_edit_back);
        tvDes = findViewById(R.id.tv_des);
        rootView = findViewById(R.id.rootview);


        rootView.setBackgroundResource(R.mipmap.bg_share_edit_por);

        // Applies the intent's zoom and offsets before the view is measured.
        shareEditView.initOffsetAndScale(offsetX, offsetY, zoomScale);


        // Real sizes are only known after layout, so frame and button placement happen here; the
        // listener removes itself at the end so it runs once.
        shareEditView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                //基础view布局设置完毕后的回调，此时可以获取到view的宽度、高度，可以设置或刷新布局、计算布局等
                screenWitdh = shareEditView.getWidth();
                screenHeight = shareEditView.getHeight();

                //init location
                initLocation();

                //重新设置各元素的位置
                RelativeLayout.LayoutParams rlBackParams = (RelativeLayout.LayoutParams) rlBack.getLayoutParams();
                RelativeLayout.LayoutParams btnSureParams = (RelativeLayout.LayoutParams) btnSure.getLayoutParams();
                RelativeLayout.LayoutParams tvDesParams = (RelativeLayout.LayoutParams) tvDes.getLayoutParams();
                // Puts the description 6% of the height above the frame; with the example frame
                // top 536.88 and height 2000 the top margin is 416.
                tvDesParams.setMargins(0, (int) (outEdgeRect.top - screenHeight * 0.06f), 0, 0);
                tvDes.setLayoutParams(tvDesParams);

                // The confirm button is a square 16/125 of the width, centred horizontally and
                // reaching 10 px above the frame's bottom; for width 1000 it is 128 px with a left
                // margin of 436.
                btnSureParams.width = screenWitdh * 16 / 125;
                btnSureParams.height = screenWitdh * 16 / 125;
                btnSureParams.setMargins(screenWitdh / 2 - screenWitdh * 8 / 125, (int) (outEdgeRect.bottom - 10), 0, 0);

                //back button
                rlBackParams.width = screenWitdh * 8 / 125;
                rlBackParams.height = screenWitdh * 8 / 125;
                rlBackParams.setMargins(screenWitdh * 4 / 125, screenWitdh * 16 / 375, 0, 0);
                rlBack.setLayoutParams(rlBackParams);
                btnSure.setLayoutParams(btnSureParams);

                //移除监听
                shareEditView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        shareEditView.setOrientation(Configuration.ORIENTATION_PORTRAIT);

        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // finish also plays the fade transition.
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                saveBitmap();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        // Without an image path there is nothing to edit, so the activity toasts and closes.
        if (TextUtils.isEmpty(imagePath)) {
            toastUtils.showCenterShortToast(getString(R.string.nemoide_sketch_enter_correct_image));
            finish();
        } else {
            // Paths with the asset prefix lose their "asset:/" part, so "asset:/img/a.png" opens
            // "img/a.png" from the app assets; anything else is read as a file path.
            if (imagePath.startsWith("asset")) {
                //从asset文件夹读取
                String assetPath = imagePath.replace("asset:/", "");
                initAssetImg(assetPath);
            } else {
                //从文件读取
                initFileImg(imagePath);
            }
        }

    }


    private void initData() {

        toastUtils = new ToastUtils(this);
        // savePath names the output file for saveAsFile; imagePath is the picture to load.
        imagePath = getIntent().getStringExtra("imagePath");
        fileName = getIntent().getStringExtra("savePath");
        zoomScale = getIntent().getFloatExtra("zoomScale", 1f);
        offsetX = getIntent().getFloatExtra("offsetX", 0);
        offsetY = getIntent().getFloatExtra("offsetY", 0);
        //屏幕高度
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        // These display sizes serve only the file decode, which runs before layout; the layout
        // callback overwrites them.
        screenWitdh = getResources().getDisplayMetrics().widthPixels;
    }

    private void initFileImg(String filePath) {
        //从文件读取
        File file = new File(filePath);
        // A missing file toasts and closes without decoding.
        if (!file.exists()) {
            toastUtils.showCenterShortToast(getString(R.string.nemoide_sketch_enter_correct_image));
            finish();
            return;
        }

        try {
            int bitmapScale = 1;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions, so no pixel memory is allocated; the
            // stream is then reopened for the real decode.
            options.inJustDecodeBounds = true;
            FileInputStream fis = new FileInputStream(filePath);
            BitmapFactory.decodeStream(fis, null, options);
            fis.close();

            int bitmapWidth = options.outWidth;
            int bitmapHeight = options.outHeight;

            // Integer division tells how many times the image exceeds the screen on each axis, and
            // the larger factor becomes inSampleSize. For 4000 x 3000 on 1080 x 2000, 3 and 1 give
            // 3, which BitmapFactory rounds down to 2, halving each side. An image smaller than
            // the screen gives 0, which the decoder treats as 1.
            int vw = bitmapWidth / screenWitdh;
            int vh = bitmapHeight / screenHeight;

            bitmapScale = Math.max(vw, vh);

            BitmapFactory.Options options2 = new BitmapFactory.Options();
            options2.inSampleSize = bitmapScale;
            fis = new FileInputStream(filePath);
            Bitmap bitmap = BitmapFactory.decodeStream(fis, null, options2);
            fis.close();
            // A null result means the data could not be decoded; like an IO error, it toasts and
            // closes.
            if (bitmap != null) {
                shareEditView.setBackgroundBitmap(bitmap);
            } else {
                toastUtils.showCenterShortToast(getString(R.string.nemoide_sketch_enter_correct_image));
                finish();
            }
        } catch (IOException e) {
            e.printStackTrace();
            toastUtils.showCenterShortToast(getString(R.string.nemoide_sketch_enter_correct_image));
            finish();
        }
    }

    private void initAssetImg(String assetPath) {
        //从asset文件夹读取
        AssetManager assetManager = getResources().getAssets();

        try {
            InputStream inputStream = assetManager.open(assetPath);
            // Assets are decoded at full size, with no sampling pass.
            Bitmap assetBitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            if (assetBitmap != null) {
                shareEditView.setBackgroundBitmap(assetBitmap);
            } else {
                toastUtils.showCenterShortToast(getString(R.string.nemoide_sketch_enter_correct_image));
                finish();
            }
        } catch (IOException e) {
            e.printStackTrace();
            toastUtils.showCenterShortToast(getString(R.string.nemoide_sketch_enter_correct_image));
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        // The edit view is released before the superclass teardown.
        shareEditView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // The fade applies to every exit, including error closes and the close after a save.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    private void saveBitmap() {
        // Request code 100 goes to the inherited requestPermission. On success the final bitmap is
        // taken, the storage permissions are checked again, and either the file is written or a
        // platform request with code 1 is made. Failure shows the no-permission toast.
        requestPermission(100, new PermissionListener() {
            @Override
            public void permissionSuccess() {
                mCacheBitmap = shareEditView.getFinalBackGroundBitmap();
                if (checkMorePermission(permissions)) {
                    saveAsFile();
                } else {
                    ActivityCompat.requestPermissions(ShareBitmapEditActivityPortrait.this, permissions, 1);
                }
            }

            @Override
            public void permissionFail() {
                toastUtils.showNoPermisson();
            }
        }, permissions);

    }

    protected boolean checkMorePermission(String[] permissions) {
        // Below Android 6.0 permissions are granted at install time, so this returns true.
        // Otherwise it returns true only when every listed permission is granted; an empty array
        // also gives true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        boolean shouldRequest = false;
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) !=
                    PackageManager.PERMISSION_GRANTED) {
                shouldRequest = true;
            }
        }
        if (shouldRequest) {
            return false;
        } else {
            return true;
        }
    }

    private void saveAsFile() {
        try {
            // An empty save path toasts and returns, leaving the activity open.
            if (TextUtils.isEmpty(fileName)) {
                toastUtils.showCenterShortToast(getString(R.string.nemoide_sketch_enter_correct_image));
                return;
            }
            File file = new File(fileName);
            // Missing parent directories are created and an existing file is removed before
            // writing.
            File parentFile = new File(file.getParent());
            if (!parentFile.exists()) {
                // mkdirs creates every missing level of the parent path.
                parentFile.mkdirs();
            }
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream out = new FileOutputStream(file);
            try {
                // Names that end in neither .webp nor .png are encoded as JPEG, and the others
                // take the WEBP branch, both at quality 100. The stream is closed in finally even
                // if compress throws.
                if (!fileName.endsWith(".webp") && !fileName.endsWith(".png")) {
                    mCacheBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                } else {
                    mCacheBitmap.compress(Bitmap.CompressFormat.WEBP, 100, out);
                }
                out.flush();
            } finally {
                out.close();
            }
            // The result carries the edit view's info under resultInfo. The bitmap is recycled
            // only after it has been written and the info read, and then the activity closes.
            Intent intent = new Intent();
            intent.putExtra("resultInfo", shareEditView.getShareBitmapEditInfo());
            setResult(RESULT_OK, intent);
            if (!mCacheBitmap.isRecycled()) {
                mCacheBitmap.recycle();
            }
            finish();
        } catch (Exception e) {
            // Any exception while writing toasts the save failure and keeps the activity open
            // without setting a result.
            toastUtils.showCenterShortToast(getResources().getString(R.string.nemoide_sketch_failed_to_save_image));
            e.printStackTrace();
        }
    }

}
