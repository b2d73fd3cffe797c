/*
 * Records a named sound for a work. goRecordSound opens the page for a result. onCreate reads the
 * save path and the colon-separated names already taken, picks the first free default name and,
 * once the view is attached, starts the recorder view and keyboard tracking. CmRecordView drives
 * the page through callbacks: permission requests, volume levels drawn by VoiceLineView, state
 * changes that hide or show the name, and addSound, which returns a MaterialActorBean as RESULT_OK
 * and finishes. Keyboard height changes are turned into a RectEvent that is posted on EventBus
 * with the work uid.
 */
package com.melberix.creativecenter.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import cn.melberix.android.sketch.utils.UiUtil;

import com.melberix.creativecenter.R;
import com.melberix.creativecenter.CreativeCenterUtils;
import com.melberix.creativecenter.callback.KeyboardHeightObserver;
import com.melberix.creativecenter.callback.KeyboardHeightProvider;
import com.melberix.creativecenter.customview.CmRecordView;
import com.melberix.creativecenter.customview.VoiceLineView;
import com.melberix.creativecenter.event.RectEvent;
import com.melberix.creativecenter.pop.CreateCustomDialogPopOne;
import com.melberix.creativecenter.pop.FullScreenEditPop;
import com.melberix.creativecenter.utils.CreateConfigManager;
import com.melberix.creativecenter.utils.CreativePermissionNoticeTool;
import com.dranorel.creativecenter.utils.CreativeStatusBarUtil;
import com.melberix.creativestore.CreativeStoreConstants;
import com.dranorel.creativestore.bean.MaterialActorBean;
import com.nemo.commonui.BaseNemoUIActivity;
import com.nemo.commonui.xpopup.XPopup;
import com.nemo.commonui.xpopup.enums.PopupAnimation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RecordSoundActivity extends BaseNemoUIActivity implements View.OnClickListener, CmRecordView.CmRecordListener, KeyboardHeightObserver {
    /**
     * This request code is used both when asking for the microphone through
     * CreativePermissionNoticeTool and when matching the answer in onRequestPermissionsResult.
     */
    private final int REQUEST_AUDIO = 55;

    /**
     * Opens the recorder for a result under request code 6550. exitBlockFileNames is a
     * colon-separated list of names already in use, for example "a:b", which onCreate splits into
     * exitNames.
     */
    public static void goRecordSound(Activity activity, String path, String exitBlockFileNames, String workUid, String workId) {
        Intent intent = new Intent(activity, RecordSoundActivity.class);
        intent.putExtra("workUid", workUid);
        intent.putExtra("workId", workId);
        intent.putExtra("path", path);
        intent.putExtra("exitName", exitBlockFileNames);
        activity.startActivityForResult(intent, 6550);
    }

    private View iv_close;
    private TextView edit_record;
    private ImageView iv_edit;
    private CmRecordView crv;
    private VoiceLineView vlv;
    private String path;
    private String curWorkUid;
    /**
     * Read once when the activity object is built, and used in onCreate to pick between the pad
     * and phone layouts.
     */
    private final boolean isPad = CreateConfigManager.getInstance().isPad;
    private String workId;
    private boolean saveFile;

    private List<String> exitNames;
    private KeyboardHeightProvider keyboardHeightProvider;
    /**
     * Numeric suffix of the default name. It starts at 1 and only grows as markName skips names
     * that are already taken.
     */
    private int BASE_RECORD_INDEX = 1;
    private String BASE_RECORD_NAME;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must be set before markName runs below, because the default name is built from it.
        BASE_RECORD_NAME = getResources().getString(R.string.creative_nemo_ide_recording);
        CreativeStatusBarUtil.setStatusBarDark(this, true, 0);
        CreativeStatusBarUtil.hideNavigationBar(this);
        if (CreativeStoreConstants.NOTCHMARGIN != 0) {
            getWindow().getDecorView().setPadding(CreativeStoreConstants.NOTCHMARGIN, 0, CreativeStoreConstants.NOTCHMARGIN, 0);
        }
        setContentView(isPad ? R.layout.creative_activity_recorder_pad : R.layout.creative_activity_recorder);
        path = getIntent().getStringExtra("path");
        workId = getIntent().getStringExtra("workId");
        curWorkUid = getIntent().getStringExtra("workUid");
        String exitFileNames = getIntent().getStringExtra("exitName");
        edit_record = findViewById(R.id.edit_record);
        vlv = findViewById(R.id.vlv);
        iv_edit = findViewById(R.id.iv_edit);
        iv_close = findViewById(R.id.iv_close);
        crv = findViewById(R.id.crv);
        crv.setCmRecordListener(this);
        iv_close.setOnClickListener(this);
        iv_edit.setOnClickListener(this);
        crv.setPath(path);
        // When no names are passed, exitNames stays null and markName is skipped, so the name
        // field keeps its layout text.
        if (!TextUtils.isEmpty(exitFileNames)) {
            exitNames = Arrays.asList(exitFileNames.split(":"));
            markName();
        }
        keyboardHeightProvider = new KeyboardHeightProvider(this);
        keyboardHeightProvider.setKeyboardHeightObserver(this);
        // Posted so that the work runs once the view is attached. The volume line is reset with
        // -1, recording starts at once, and keyboard tracking begins.
        vlv.post(new Runnable() {
            @Override
            public void run() {
                vlv.setVolume(-1);
                crv.clickStart();//打开录音
                if (keyboardHeightProvider != null) {
                    keyboardHeightProvider.start();
                }
            }
        });
    }

    /**
     * Picks the first free default name by recursion. With base name N and exitNames holding N1
     * and N2, N1 is taken so the index becomes 2, N2 is taken so it becomes 3, and N3 is shown.
     * The index stays in the field, so any later call starts from it.
     */
    private void markName() {
        String recoderName = BASE_RECORD_NAME + BASE_RECORD_INDEX;
        if (exitNames.contains(recoderName)) {
            BASE_RECORD_INDEX++;
            markName();
        } else {
            edit_record.setText(recoderName);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (crv != null) {
            crv.onResume();
        }
        // The observer is set again here because onPause clears it, so keyboard changes are
        // delivered only while the page is in front.
        if (keyboardHeightProvider != null) {
            keyboardHeightProvider.setKeyboardHeightObserver(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (crv != null) {
            crv.onPause();
        }

        if (keyboardHeightProvider != null) {
            keyboardHeightProvider.setKeyboardHeightObserver(null);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the audio request is handled. An empty result array counts as a denial and shows
        // the toast.
        if (requestCode == REQUEST_AUDIO) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (crv != null) {
                    crv.onPermissionPassed();
                }
            } else {
                Toast.makeText(this, R.string.creative_permission_cannot_record, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // A click that comes too soon after the previous one is dropped, but it is still reported
        // to the tracker.
        if (UiUtil.isFastClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        if (v.getId() == R.id.iv_close) {
            // Confirmation is asked for only when a recording exists and the view is in its
            // playing state. Otherwise the page logs the event and closes straight away.
            if (crv.hasRecordFile() && crv.isPlayingState()) {
                CreateCustomDialogPopOne createCustomDialogPopOne = new CreateCustomDialogPopOne(RecordSoundActivity.this).contentStr(getResources().getString(R.string.creative_nemo_ide_confirm_cancel_recording));
                createCustomDialogPopOne.leftBtnStr(getResources().getString(R.string.creative_nemo_cancel)).rightBtnStr(getResources().getString(R.string.creative_nemo_exit_confirm)).setRightClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        createCustomDialogPopOne.dismiss();
                        CreativeCenterUtils.getInstance().sendEventLog("\u5f55\u97f3\u9875", "\u5f55\u97f3-\u53d6\u6d88", null);
                        // The popup is gone at once, so the page closes right after.
                        finish();
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
                // Back and outside touches can't close the dialog, and only its right button gets
                // a listener here.
                new XPopup.Builder(this).dismissOnBackPressed(false).dismissOnTouchOutside(false).popupAnimation(PopupAnimation.TranslateAlphaFromBottom).asCustom(createCustomDialogPopOne).show();
                // The click is tracked here because the return below skips the tracking call at
                // the end of the method.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            CreativeCenterUtils.getInstance().sendEventLog("\u5f55\u97f3\u9875", "\u5f55\u97f3-\u53d6\u6d88", null);
            finish();
        } else if (v.getId() == R.id.iv_edit) {
            CreativeCenterUtils.getInstance().sendEventLog("\u5f55\u97f3\u9875", "\u5f55\u97f3-\u91cd\u547d\u540d", null);
            // The edit popup receives the work uid, the taken names and the current name. Only
            // onDoneVariable writes a result back into the name field, while onDone and onCancel
            // leave it as it is.
            new XPopup.Builder(RecordSoundActivity.this)
                    .autoOpenSoftInput(true)
                    .popupAnimation(PopupAnimation.TranslateAlphaFromBottom)
                    .asCustom(new FullScreenEditPop(RecordSoundActivity.this, curWorkUid, 12).setPools(exitNames)
                            .setDisplayName(edit_record.getText().toString())
                            .listen(new FullScreenEditPop.InputStatusListener() {
                                @Override
                                public void onDone(String name) {

                                }

                                @Override
                                public void onDoneVariable(String s, boolean b) {
                                    edit_record.setText(s);
                                }

                                @Override
                                public void onCancel() {

                                }
                            })).show();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Every way out of the page passes through here, so each one slides out with the same exit
     * animation and no enter animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.creative_exit_bottom);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // saveFile tells the recorder's release whether addSound handed the file back. It is false
        // on every close path other than addSound.
        if (crv != null) {
            crv.release(saveFile);
        }
        if (keyboardHeightProvider != null) {
            keyboardHeightProvider.close();
        }
    }

    @Override
    public void onSoundSize(int size) {
        // Forwards each volume level reported by the recorder to the voice line view.
        if (vlv != null)
            vlv.setVolume(size);
    }

    /**
     * Returns true when the microphone is already granted. Otherwise it starts the request and
     * returns false, and the recorder is told to continue later through onPermissionPassed, either
     * from onAgree here or from onRequestPermissionsResult.
     */
    @Override
    public boolean onRequestPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            CreativePermissionNoticeTool.INSTANCE.checkPermissionInOrigin(
                    this,
                    REQUEST_AUDIO,
                    getString(R.string.creative_permission_cannot_record),
                    "CREATE_TYPE_RECORD_MUSIC",
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    new CreativePermissionNoticeTool.PermissionCallBack() {
                        @Override
                        public void onAgree() {
                            if (crv != null) {
                                crv.onPermissionPassed();
                            }
                        }

                        @Override
                        public void onDenyRequest() {
                            Toast.makeText(RecordSoundActivity.this, R.string.creative_permission_cannot_record, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onDenyRequestAndDontShow() {

                        }
                    }
            );
        }
        return false;
    }

    @Override
    public void addSound(String fileName) {
        CreativeCenterUtils.getInstance().sendEventLog("\u5f55\u97f3\u9875", "\u5f55\u97f3-\u786e\u5b9a", null);
        // saveFile is set before finish so that onDestroy passes true to release. The result
        // carries a record bean built from the trimmed name and the recorder's file name, under
        // the key record_data.
        saveFile = true;
        MaterialActorBean materialActorBean = MaterialActorBean.createRecordBean(edit_record.getText().toString().trim(), fileName);
        Intent data = new Intent();
        data.putExtra("record_data", materialActorBean);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onStateChange(int state) {
        // States 1 and 2 hide the name and its edit button, state 6 only logs and leaves them as
        // they are, and every other state shows them again.
        switch (state) {
            case 1:
                CreativeCenterUtils.getInstance().sendEventLog("\u5f55\u97f3\u9875", "\u5f55\u97f3-\u5f00\u59cb", null);
                // falls through: the name views are hidden as in state 2
            case 2:
                edit_record.setVisibility(View.GONE);
                iv_edit.setVisibility(View.GONE);
                break;
            case 6:
                CreativeCenterUtils.getInstance().sendEventLog("\u5f55\u97f3\u9875", "\u5f55\u97f3-\u53d6\u6d88\u64ad\u653e", null);
                break;
            default:
                edit_record.setVisibility(View.VISIBLE);
                iv_edit.setVisibility(View.VISIBLE);
                break;
        }
    }


    @Override
    public void onReRecord() {
        CreativeCenterUtils.getInstance().sendEventLog("\u5f55\u97f3\u9875", "\u5f55\u97f3-\u91cd\u5f55", null);

    }

    /**
     * -9999 marks that no height has arrived yet. The first reported height becomes the baseline
     * that all later heights are measured from.
     */
    private int mInitHeight = -9999;

    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {

        // The baseline is taken even when the screen sizes below are still unknown and the method
        // returns early, in which case no event is posted.
        if (mInitHeight == -9999) {
            mInitHeight = height;
        }
        if (CreativeStoreConstants.SYSTEM_LAND_HEIGHT == 0 || CreativeStoreConstants.SYSTEM_WIDTH == 0) {
            return;
        }
        boolean isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
        int definedKeyboardHeight = isLandscape ? CreativeStoreConstants.SYSTEM_LAND_HEIGHT : CreativeStoreConstants.SYSTEM_WIDTH;
        // The keyboard counts as shown when it has risen more than a quarter of the reference
        // size. For example, in landscape with SYSTEM_LAND_HEIGHT 1080 the threshold is 270, so a
        // baseline of 0 and a height of 400 mark it as shown.
        if (height - mInitHeight > definedKeyboardHeight / 4) {
            isKeyboadShow = true;
        } else {
            if (isKeyboadShow) {
                isKeyboadShow = false;
            }

        }
        // The rise above the baseline goes out in rect.bottom together with the work uid. It is
        // posted on every call that passes the size check, whether or not the keyboard counts as
        // shown.
        Rect rect = new Rect();
        rect.bottom = height - mInitHeight;
        EventBus.getDefault().post(new RectEvent(curWorkUid, rect));
    }

    private boolean isKeyboadShow;

}
