/*
 * Singleton that opens the authorization activity and keeps the caller's listener until that
 * activity reports back through onResult or onFailed. Both result methods take the listener and
 * clear the field before calling it, so a second report finds nothing to call. A newer auth call
 * replaces a listener that is still pending.
 */
package cn.melberix.android.account.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.melberix.android.account.dralatro.MyRBStandardAuthActivity;

import com.dralatro.personalsettingauth.data.UserInfoResult;

/**
 * 读书郎个人中心授权：打开授权页，授权页的结果（成功或失败原因）交给调用方的回调，每次授权回调一次
 */
public class DralatroManager {
    private static final DralatroManager INSTANCE = new DralatroManager();
    private Listener listener;

    public interface Listener {
        void onResult(UserInfoResult userInfoResult);

        void onFailed(String msg);
    }

    public static DralatroManager get() {
        return INSTANCE;
    }

    public void auth(Context context, Listener listener) {
        this.listener = listener;
        Intent intent = new Intent(context, MyRBStandardAuthActivity.class);
        // A non-Activity context has no task to start into, so FLAG_ACTIVITY_NEW_TASK is needed or
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void onResult(UserInfoResult userInfoResult) {
        Listener l = listener;
        listener = null;
        if (l != null) {
            l.onResult(userInfoResult);
        }
    }

    public void onFailed(String msg) {
        Listener l = listener;
        listener = null;
        if (l != null) {
            l.onFailed(msg);
        }
    }
}
