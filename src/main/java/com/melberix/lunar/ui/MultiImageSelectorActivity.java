/*
 * Hosts the image grid fragment and keeps the list of chosen paths. Camera shots, selections and
 * back or close actions arrive here from the fragment and from the system. Mode 0 keeps at most
 * one path and mode 1 allows several. The type extra picks what a submit or camera shot does: 4
 * opens the avatar editor, and 7 returns the path as this activity's result. Closing without a
 * choice posts a null GetImagePathResult, so a waiting BlackActivity also closes. EventBus edit
 * events from other screens also close this activity.
 */
package com.melberix.lunar.ui;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import cn.melberix.android.sketch.model.ResultInfo;

import com.melberix.lunar.activity.UserAvatarEditActivity;
import com.melberix.lunar.event.GetImagePathResult;
import com.melberix.lunar.event.UserAvatarEditEvents;
import com.melberix.lunar.event.UserCoverEditEvents;
import com.melberix.lunar.event.WorkCoverEditEvents;
import com.melberix.lunar.util.RxToastKt;
import com.melberix.lunarb2c.R;
import com.prinetia.xzz.utils.FileUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 多图选择
 */
public class MultiImageSelectorActivity extends AppCompatActivity implements MultiImageSelectorFragment.Callback {

    private ArrayList<String> resultList = new ArrayList<>();
    private Button mSubmitButton;
    private ImageView mImageViewSubmit;
    private int mDefaultCount = 9;
    private int mode;
    private File mTmpFile;

    private String path;
    private int type;
    private String title;

    private MultiImageSelectorFragment multiImageSelectorFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mis_activity_default);
        EventBus.getDefault().register(this);
        getWindow().setStatusBarColor(Color.BLACK);
        Toolbar toolbar = this.findViewById(R.id.toolbar);
        toolbar.setTitle("选择图片");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close);
        }
        Intent intent = getIntent();
        mDefaultCount = intent.getIntExtra("max_select_count", 9);
        // Mode defaults to 1 (multi-select), and MultiImageSelector.single() sends 0. The
        // default_list extra is only honoured in mode 1.
        mode = intent.getIntExtra("select_count_mode", 1);
        boolean isShow = intent.getBooleanExtra("show_camera", true);

        path = intent.getStringExtra("select_path");
        type = intent.getIntExtra("select_type", 0);
        title = intent.getStringExtra("select_title");


        if (mode == 1 && intent.hasExtra("default_list")) {
            resultList = intent.getStringArrayListExtra("default_list");
        }

        mSubmitButton = findViewById(R.id.commit);
        mImageViewSubmit = findViewById(R.id.iv_commit);
        // Single mode shows the icon button and hides the text button. updateDoneText still
        // updates the hidden text button.
        if (mode != 1) {
            mImageViewSubmit.setVisibility(View.VISIBLE);
            mSubmitButton.setVisibility(View.GONE);
        } else {
            mImageViewSubmit.setVisibility(View.GONE);
            mSubmitButton.setVisibility(View.VISIBLE);
        }
        updateDoneText(resultList);
        mSubmitButton.setOnClickListener(submitListener);
        mImageViewSubmit.setOnClickListener(submitListener);

        // On recreation the fragment manager restores the fragment itself, so only the reference
        // is looked up. Without it, multiImageSelectorFragment would be null when onCameraShot
        // calls addFile.
        if (savedInstanceState == null) {
            Bundle bundle = new Bundle();
            bundle.putInt("max_select_count", mDefaultCount);
            bundle.putInt("select_count_mode", mode);
            bundle.putBoolean("show_camera", isShow);
            bundle.putStringArrayList("default_list", resultList);

            multiImageSelectorFragment = new MultiImageSelectorFragment();
            multiImageSelectorFragment.setArguments(bundle);
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.image_grid, multiImageSelectorFragment)
                    .commit();
        } else {
            multiImageSelectorFragment = (MultiImageSelectorFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.image_grid);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 100 is the capture started in showCarmera. When the capture is not OK, the loop
        // keeps deleting the temp file until it no longer exists. The field is cleared once a
        // delete succeeds.
        if (requestCode == 100) {
            if (resultCode != RESULT_OK) {
                while (mTmpFile != null && mTmpFile.exists()) {
                    boolean success = mTmpFile.delete();
                    if (success) {
                        mTmpFile = null;
                    }
                }
            } else {
                if (mTmpFile != null) {
                    onCameraShot(mTmpFile);
                }
            }
        }
        // Any request's data is passed through as an OK result.
        setResult(RESULT_OK, data);
        // For these two codes, the ResultInfo under "resultInfo" is posted with the stored type. A
        // null is posted when no data came back. Either way this activity then finishes.
        if (requestCode == 7777 || requestCode == 20001) {
            if (data != null) {
                ResultInfo resultInfo = (ResultInfo) data.getExtras().getSerializable("resultInfo");
                EventBus.getDefault().post(new GetImagePathResult(resultInfo, type));
            } else {
                EventBus.getDefault().post(new GetImagePathResult(null, type));
            }
            finish();
        }

    }

    @Override
    @SensorsDataInstrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        final int i = item.getItemId();
        // The home button shows ic_close, so it behaves like back and posts a null result. Both
        // paths record the tap for analytics before returning.
        if (i == android.R.id.home) {
            sendNullResult();
            SensorsDataAutoTrackHelper.trackMenuItem(this, item);
            return true;
        }
        boolean handled = super.onOptionsItemSelected(item);
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return handled;
    }

    /**
     * 更新完成按钮文字
     */
    private void updateDoneText(ArrayList<String> resultList) {
        // The label always comes from the format string as (done label, count, max). For example,
        // 2 paths chosen with max 9 gives the arguments (done, 2, 9). A null or empty list gives a
        // count of 0 and disables the button.
        int size = 0;
        if (resultList == null || resultList.size() <= 0) {
            mSubmitButton.setText(R.string.mis_action_done);
            mSubmitButton.setEnabled(false);
        } else {
            size = resultList.size();
            mSubmitButton.setEnabled(true);
        }
        mSubmitButton.setText(getString(R.string.mis_action_button_string,
                getString(R.string.mis_action_done), size, mDefaultCount));
    }

    @Override
    public void onImageSelected(String path) {
        // Clearing first in single mode keeps the list at one path. The contains check skips
        // duplicates, so picking the same path twice leaves the size unchanged.
        if (mode == 0) {
            resultList.clear();
        }
        if (!resultList.contains(path)) {
            resultList.add(path);
        }
        updateDoneText(resultList);
    }

    @Override
    public void onImageUnselected(String path) {
        if (resultList.contains(path)) {
            resultList.remove(path);
        }
        updateDoneText(resultList);
    }

    @Override
    public void onCameraShot(File imageFile) {
        if (imageFile != null) {
            String absolutePath = imageFile.getAbsolutePath();
            // notify system the image has change
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            // The media scan broadcast lets the system index the new photo. addFile then puts it
            // into the grid without a reload.
            mediaScanIntent.setData(Uri.fromFile(imageFile));
            sendBroadcast(mediaScanIntent);
            // refresh data
            multiImageSelectorFragment.addFile(imageFile);
            // For type 4 the photo goes straight to the avatar editor. This activity stays open
            // until UserAvatarEditEvents arrives.
            if (type == 4) {
                Intent intent = new Intent(MultiImageSelectorActivity.this, UserAvatarEditActivity.class);
                intent.putExtra("imagePath", absolutePath);
                startActivity(intent);
            }
        }
    }

    @Override
    public void showCarmera() {
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity returns null when no app can take the capture intent, which leads to the
        // no-camera toast.
        if (captureIntent.resolveActivity(getPackageManager()) != null) {
            try {
                // If creation throws, mTmpFile is cleared and the exists check below reports the
                // error.
                mTmpFile = FileUtil.createTmpFile(this);
            } catch (IOException e) {
                e.printStackTrace();
                mTmpFile = null;
            }
            if (mTmpFile != null && mTmpFile.exists()) {
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(this, this.getPackageName() + ".mis.fileprovider", mTmpFile);
                } else {
                    uri = Uri.fromFile(mTmpFile);
                }
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                try {
                    startActivityForResult(captureIntent, 100);
                    overridePendingTransition(R.anim.common_in_bottom, R.anim.common_exit_top);
                } catch (Exception exception) {
                    RxToastKt.toastError("请开启相机权限");
                }
            } else {
                RxToastKt.toastError(R.string.mis_error_image_not_exist);
            }
        } else {
            RxToastKt.toastError(R.string.mis_msg_no_camera);

        }
    }

    private View.OnClickListener submitListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // Nothing happens with an empty list, and only the first path is used. Types other
            // than 4 and 7 only record the click.
            if (resultList.size() > 0) {
                if (type == 4) {
                    Intent intent = new Intent(MultiImageSelectorActivity.this, UserAvatarEditActivity.class);
                    intent.putExtra("imagePath", resultList.get(0));
                    startActivity(intent);
                } else if (type == 7) {
                    Intent intent = new Intent();
                    intent.putExtra("imagePath", resultList.get(0));
                    // For type 7 the path goes back to the caller in the "imagePath" extra.
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here, so the default finish never runs and the null result is always
        // posted first.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            sendNullResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void sendNullResult() {
        // The posted null result lets a waiting BlackActivity close along with this screen.
        EventBus.getDefault().post(new GetImagePathResult(null, type));
        finish();
    }

    /**
     * These three subscribers use EventBus's default posting mode, so finish runs on the thread
     * that posted the event.
     */
    @Subscribe
    public void chooseWorkCoverSuccess(WorkCoverEditEvents events) {
        finish();
    }

    @Subscribe
    public void chooseUserCoverSuccess(UserCoverEditEvents events) {
        finish();
    }

    @Subscribe
    public void chooseAvatarSuccess(UserAvatarEditEvents events) {
        finish();
    }


    @Override
    public void finish() {
        super.finish();
        // These animations play the opposite way to the ones MultiImageSelector.start uses when
        // opening this screen.
        overridePendingTransition(R.anim.common_in_top, R.anim.common_exit_bottom);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
