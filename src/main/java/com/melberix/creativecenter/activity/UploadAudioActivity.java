/*
 * Shows a list of local audio files and copies the chosen one into a target folder, then hands the
 * result back to the screen that opened it. goUploadSound starts this screen for a result with
 * request code 6552 and passes the folder under "saveParentPath", which onCreate stores in
 * parentPath before initView builds the list. A row tap, or the copyAndImportAudio callback, ends
 * in backToUpload, which moves the file through AudioUploadHelper and, on success, returns a
 * MaterialActorBean under "record_data" with RESULT_OK and closes. The bottom-in animation started
 * here is matched by the bottom-out animation in finish.
 */
package com.melberix.creativecenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melberix.creativecenter.R;
import com.dranorel.creativecenter.adpater.MaterialUploadAdapter;
import com.melberix.creativecenter.bean.MaterialUploadBean;
import com.melberix.creativecenter.callback.CreativeLocalAudioMoveInterface;
import com.melberix.creativecenter.pop.FullScreenBlockHelpPop;
import com.melberix.creativecenter.utils.AudioUploadHelper;
import com.dranorel.creativecenter.utils.CreativeStatusBarUtil;
import com.dranorel.creativecenter.utils.CreativeToastUtil;
import com.melberix.creativestore.CreativeStoreConstants;
import com.dranorel.creativestore.bean.MaterialActorBean;
import com.nemo.commonui.BaseNemoUIActivity;
import com.nemo.commonui.xpopup.XPopup;
import com.nemo.commonui.xpopup.enums.PopupAnimation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class UploadAudioActivity extends BaseNemoUIActivity implements CreativeLocalAudioMoveInterface {

    /**
     * The caller receives the result in its own onActivityResult under request code 6552; the
     * extra key must match the one read in onCreate.
     */
    public static void goUploadSound(Activity context,String parentPath) {
        Intent intent = new Intent(context, UploadAudioActivity.class);
        intent.putExtra("saveParentPath",parentPath);
        context.startActivityForResult(intent, 6552);
        context.overridePendingTransition(cn.melberix.android.sketch.R.anim.bottom_in, 0);
    }

    private List<MaterialUploadBean> mData = new ArrayList<>();
    private String parentPath;

    /**
     * Overridden so every way out, the close button and backToUpload included, plays the slide-out
     * animation; it has to run after super.finish to apply to this exit.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, cn.melberix.android.sketch.R.anim.bottom_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CreativeStatusBarUtil.setStatusBarDark(this, true, 0);
        CreativeStatusBarUtil.hideNavigationBar(this);
        setContentView(R.layout.creative_activity_local_audio);
        // Null when the screen was started without this extra; the value goes unchanged to every
        // AudioUploadHelper.moveFileToPath call.
        parentPath = getIntent().getStringExtra("saveParentPath");
        // Side padding is applied only when a notch margin is set; zero leaves the decor view's
        // padding as it is.
        if (CreativeStoreConstants.NOTCHMARGIN != 0) {
            getWindow().getDecorView().setPadding(CreativeStoreConstants.NOTCHMARGIN, 0, CreativeStoreConstants.NOTCHMARGIN, 0);
        }
        initView();
    }

    private void initView() {
        ImageView iv_local_close = findViewById(R.id.iv_local_close);
        iv_local_close.setOnClickListener(v -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        TextView tv_audio_tip = findViewById(R.id.tv_audio_tip);
        tv_audio_tip.setOnClickListener(v -> {
            new XPopup.Builder(UploadAudioActivity.this)
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .popupAnimation(PopupAnimation.TranslateAlphaFromBottom)
                    .asCustom(new FullScreenBlockHelpPop(this,"import_music"))
                    .show();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        RecyclerView rv_audio = findViewById(R.id.rv_audio);
        rv_audio.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        // mData starts empty; the list fills only when queryAllAudio hands its results to
        // adapter::setData.
        MaterialUploadAdapter adapter = new MaterialUploadAdapter(mData, this);
        // A row tap first moves the file; on success backToUpload calls moveFileToPath again and
        // only then sets the result, while on failure a toast shows and the screen stays open.
        adapter.setOnItemClickListener(uploadBean-> AudioUploadHelper.moveFileToPath(uploadBean, parentPath, getApplicationContext(), result -> {
            if(result)
                backToUpload(uploadBean);
            else
                CreativeToastUtil.showDefaultShortToast(UploadAudioActivity.this,getString(R.string.creative_nemo_ide_upload_failed));
        }));
        rv_audio.setAdapter(adapter);
        AudioUploadHelper.queryAllAudio(getApplicationContext(), adapter::setData);
    }

    /**
     * A bean with a null or empty audioName gets a format-error toast and no move is tried.
     */
    @Override
    public void copyAndImportAudio(MaterialUploadBean bean) {
        if(TextUtils.isEmpty(bean.audioName)){
            CreativeToastUtil.showDefaultShortToast(UploadAudioActivity.this,getString(R.string.creative_nemo_ide_import_format_error));
            return;
        }
        backToUpload(bean);
    }

    /**
     * On a failed move the screen stays open after the toast; on success the returned bean is
     * built from audioName, uuid and extName, and setResult runs before finish so the caller
     * receives the data.
     */
    private void backToUpload(MaterialUploadBean bean){
        if(null == bean)
            return;
        AudioUploadHelper.moveFileToPath(bean, parentPath, getApplicationContext(), result -> {
            if(!result){
                CreativeToastUtil.showDefaultShortToast(UploadAudioActivity.this,getString(R.string.creative_nemo_ide_upload_failed));
                return;
            }
            CreativeToastUtil.showDefaultShortToast(UploadAudioActivity.this,getString(R.string.creative_nemo_ide_upload_success));
            MaterialActorBean materialActorBean = MaterialActorBean.createUploadBean(bean.audioName, bean.uuid,bean.extName);
            Intent data = new Intent();
            data.putExtra("record_data", materialActorBean);
            setResult(RESULT_OK, data);
            finish();
        });
    }
}
