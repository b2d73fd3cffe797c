/*
 * Lets a user pick a server environment from six buttons, each calling setEnv with a fixed name.
 * setEnv logs out first. Only when BcmHelperV2 accepts the new config does it clear platform
 * config and session cookies and relaunch the app.
 */
package com.melberix.lunar.activity;

import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import cn.melberix.android.account.MelbeRixAccount;
import cn.melberix.android.account.util.PlatformConfig;

import com.blankj.utilcode.util.AppUtils;
import com.melberix.lunar.MainApplication;
import com.melberix.lunar.util.BcmHelperV2;
import com.melberix.lunarb2c.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class SwitchEnvActivity extends BaseActivity2 {
    @Override
    protected int contentViewId() {
        return R.layout.activity_switch_env;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void setEnv(String env) {
        // Both callbacks are empty and the logout is not awaited, so it is started whatever the
        // config switch returns.
        MelbeRixAccount.logout(result -> {

        }, (code, msg) -> {

        });

        // Clearing and relaunch are skipped when setConfigVO returns false, leaving the current
        // environment's state as it is.
        if (BcmHelperV2.setConfigVO(this, env)) {
            PlatformConfig.clear();
            clearCookie();
            AppUtils.relaunchApp(true);
        }
    }

    private void clearCookie() {
        // createInstance must come before CookieSyncManager.getInstance, which otherwise throws
        // IllegalStateException. removeSessionCookie drops only session cookies, and sync flushes
        // the change.
        CookieSyncManager.createInstance(MainApplication.get());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookie();
        CookieSyncManager.getInstance().sync();
    }

    @Override
    protected void initData() {
        initListener();
    }

    private void initListener() {
        findViewById(R.id.tv_default).setOnClickListener(v -> {
            setEnv("default");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        findViewById(R.id.tv_test).setOnClickListener(v -> {
            setEnv("test");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        findViewById(R.id.tv_dev).setOnClickListener(v -> {
            setEnv("dev");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        findViewById(R.id.tv_staging).setOnClickListener(v -> {
            setEnv("staging");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        findViewById(R.id.tv_release).setOnClickListener(v -> {
            setEnv("release");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        findViewById(R.id.tv_itest).setOnClickListener(v -> {
            // This button maps to the name test01, not to its id.
            setEnv("test01");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    public String viewName() {
        return "";
    }
}
