/*
 * Base activity with a permission helper that tracks one request at a time. requestPermission
 * checks every permission and answers at once when all are held. Otherwise it stores the request
 * code and listener until the system result arrives, and a newer request replaces an older pending
 * one.
 */
package cn.melberix.android.sketch.activity;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.melberix.android.sketch.listener.PermissionListener;

/**
 * 画板页面基类：动态权限申请
 */
public class BaseActivity extends AppCompatActivity {
    private int permissionRequestCode = -1;
    private PermissionListener permissionListener;

    /**
     * 已全部授权时直接回调成功，否则向系统申请，结果在 onRequestPermissionsResult 回调
     */
    public void requestPermission(int requestCode, PermissionListener listener, String... permissions) {
        boolean granted = true;
        for (String permission : permissions) {
            // The &= keeps checking every permission, but the result stays false after any denial;
            // an empty list counts as granted.
            granted &= ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            listener.permissionSuccess();
            return;
        }
        permissionRequestCode = requestCode;
        permissionListener = listener;
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes, or results arriving after the listener has been used,
        // are ignored.
        if (requestCode != permissionRequestCode || permissionListener == null) {
            return;
        }
        PermissionListener listener = permissionListener;
        // The listener is cleared before the callback, so it runs once per request.
        permissionListener = null;
        // An empty result array, which the system sends when the request is interrupted, counts as
        // failure.
        if (grantResults.length == 0) {
            listener.permissionFail();
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                listener.permissionFail();
                return;
            }
        }
        listener.permissionSuccess();
    }
}
