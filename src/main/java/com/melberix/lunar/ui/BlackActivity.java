/*
 * Hosts a black screen that, based on its intent extras, launches either the sketch centre-editor
 * or the single-image picker. It then closes about 300 ms after any GetImagePathResult is posted
 * on EventBus. Both the picker and this activity's own onActivityResult post that event. The
 * activity stays subscribed from onCreate until onDestroy.
 */
package com.melberix.lunar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import cn.melberix.android.sketch.MelberixSketch;
import cn.melberix.android.sketch.model.ResultInfo;

import com.melberix.lunar.event.GetImagePathResult;
import com.melberix.lunar.util.ToolUtils;
import com.melberix.lunarb2c.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BlackActivity extends AppCompatActivity {

    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ToolUtils.INSTANCE.hideBottomUIMenu(this);
        setContentView(R.layout.activity_black);
        // Registering before initData keeps this screen subscribed while the launched screen is in
        // front. Without it, the event posted from there would be missed and this screen would
        // never close.
        EventBus.getDefault().register(this);
        initData();
    }

    private void initData() {
        String title = getIntent().getStringExtra("roleName");
        String filePath = getIntent().getStringExtra("savePath");
        type = getIntent().getIntExtra("template_type", 0);
        // Type 1000 opens the editor centred on centerX/centerY, which default to 0. Any other
        // type opens the picker, but only when isPhoto is true. Otherwise nothing is launched, and
        // the screen waits for an event.
        if (type == 1000) {
            double centerX = getIntent().getDoubleExtra("centerX", 0);
            double centerY = getIntent().getDoubleExtra("centerY", 0);
            MelberixSketch.instance().goCenterEditActivity(BlackActivity.this, filePath, (float)  centerX, (float) centerY, false);

        } else {//拍照
            boolean isPhoto = getIntent().getBooleanExtra("isPhoto", false);
            if (isPhoto) {
                MultiImageSelector.create()
                        .showCamera(false)
                        .single()
                        .setPath(filePath)
                        .setTitle(title)
                        .setType(type)
                        .start(this, 20001);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetImagePathResult(GetImagePathResult result) {
        // Handler() binds to the current looper, which is the main one because this subscriber
        // runs on the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 300);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == MelberixSketch.REQUEST_CODE) {
            if (data != null) {
                // A missing intent still posts a null result, so the subscriber above still closes
                // this screen.
                ResultInfo resultInfo = (ResultInfo) data.getExtras().getSerializable("resultInfo");
                EventBus.getDefault().post(new GetImagePathResult(resultInfo, type));
            } else {
                EventBus.getDefault().post(new GetImagePathResult(null, type));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.black_anim);
    }
}
