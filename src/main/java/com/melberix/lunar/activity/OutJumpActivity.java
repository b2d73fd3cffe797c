/*
 * Receives an incoming link Uri and routes it according to which screens are already running. It
 * finishes itself on every path, including a null Uri or any exception.
 */
package com.melberix.lunar.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.melberix.lunar.MainActivityV2;
import com.melberix.lunar.MainApplication;
import com.melberix.lunar.util.LocalJumpHelper;
import com.melberix.lunar.util.RxToastKt;
import com.melberix.lunar.util.SystemUtil;
import com.melberix.lunarb2c.activity.FirstActivity;

public class OutJumpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Uri uri = getIntent().getData();
        try {
            if (uri != null) {
                jump(uri);
            } else {
                finish();
            }
        } catch (Exception e) {
            finish();
        }
    }

    private void jump(Uri uri) {
        // Checked first: while the editor activity runs, the link is refused with an error toast.
        // If the main screen runs, the link is handled at once. Otherwise the Uri is stored on the
        // application and the app starts from FirstActivity in a new task.
        if (SystemUtil.isLaunchedActivity(this, NewBcmActivityV2.class)) {
            RxToastKt.toastError("请保存作品后再尝试");
            finish();
        } else if (SystemUtil.isLaunchedActivity(this, MainActivityV2.class)) {
            LocalJumpHelper.jump(uri, this, true, true);
            finish();
        } else {
            MainApplication.sApplication.setOutJumUri(uri);
            Intent intent = new Intent(this, FirstActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    }
}
