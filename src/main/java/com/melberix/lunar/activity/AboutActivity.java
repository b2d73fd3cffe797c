/*
 * Shows the about screen with three underlined protocol links: user service, privacy and
 * children's privacy, taken by position 0, 1 and 2 from the protocol list MelbeRixHelper returns.
 * onCreate binds views and listeners, styles the links, then fills their titles from the list.
 * Each link opens a web page at the list's address, or at a built-in address when that entry or
 * its address is missing.
 */
package com.melberix.lunar.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melberix.android.account.bean.ProtocolsListResult;

import com.melberix.lunar.RouterKt;
import com.melberix.lunar.util.MelbeRixHelper;
import com.melberix.lunar.util.ScreenUtils;
import com.melberix.lunarb2c.R;

import java.util.List;

/**
 * BaseActivity2 关于页面
 */

public class AboutActivity extends BaseActivity2 {
    ImageView ivClose;
    TextView tvPrivate;
    TextView tvChildPrivate;
    TextView tvUserAgreement;
    /**
     * Protocol list read in init; null or a short list leaves the layout's titles and the built-in
     * addresses in use.
     */
    private List<ProtocolsListResult.ProtocolsItemInfo> infoList;

    @Override protected int contentViewId() { return R.layout.activity_about; }

    @Override public String viewName() {
        return "关于页面";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initListener();
        ScreenUtils.getScreenWidth();
        // setFlags replaces the whole flag set, dropping anti-aliasing, so setAntiAlias(true)
        // turns it back on after each underline.
        tvPrivate.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tvPrivate.getPaint().setAntiAlias(true);//抗锯齿
        tvUserAgreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tvUserAgreement.getPaint().setAntiAlias(true);//抗锯齿
        tvChildPrivate.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tvChildPrivate.getPaint().setAntiAlias(true);//抗锯齿
        // init runs after initListener; this works because the click handlers read infoList when
        // tapped, not when attached.
        init();
    }

    private void initView() {
        ivClose = (ImageView) findViewById(R.id.iv_close);
        tvPrivate = (TextView) findViewById(R.id.tv_private);
        tvUserAgreement = (TextView) findViewById(R.id.tv_provision);
        tvChildPrivate = (TextView) findViewById(R.id.tv_child_private);
    }

    private void init(){
        // A title is replaced only when its index exists and its name is non-empty, wrapped in 《》;
        // for example a two-item list sets the user and privacy titles and leaves the children's
        // title as laid out.
        infoList = MelbeRixHelper.INSTANCE.getProtocolInfos();
        if (infoList != null){
            if (infoList.size() > 0){
                String userServiceProtocolName = infoList.get(0).protocolName;
                if (!TextUtils.isEmpty(userServiceProtocolName)){
                    tvUserAgreement.setText("《"+userServiceProtocolName+"》");
                }
            }

            if (infoList.size() > 1){
                String privacyProtocolName = infoList.get(1).protocolName;
                if (!TextUtils.isEmpty(privacyProtocolName)){
                    tvPrivate.setText("《"+privacyProtocolName+"》");
                }
            }

            if (infoList.size() > 2){
                String childrenPrivacyProtectProtocol = infoList.get(2).protocolName;
                if (!TextUtils.isEmpty(childrenPrivacyProtectProtocol)){
                    tvChildPrivate.setText("《"+childrenPrivacyProtectProtocol+"》");
                }
            }
        }
    }

    private void initListener() {
        ivClose.setOnClickListener(v -> finish());
        tvPrivate.setOnClickListener(v -> {
            // Uses entry 1's address when the list has it and it is non-empty, otherwise the
            // built-in privacy page; the other two links follow the same rule for entries 2 and 0.
            if (infoList != null && infoList.size() > 1 && !TextUtils.isEmpty(infoList.get(1).protocolAddress)){
                RouterKt.goWeb(AboutActivity.this,infoList.get(1).protocolAddress,false,false, false);
            }else {
                RouterKt.goWeb(AboutActivity.this,"https://static-platform.example/protocols/privacyProtocol.html",false,false, false);
            }
        });

        tvChildPrivate.setOnClickListener(v -> {
            if (infoList != null && infoList.size() > 2 && !TextUtils.isEmpty(infoList.get(2).protocolAddress)){
                RouterKt.goWeb(AboutActivity.this,infoList.get(2).protocolAddress,false,false, false);
            }else {
                RouterKt.goWeb(AboutActivity.this,"https://static-platform.example/protocols/childrenPrivacyProtectProtocol.html",false,false, false);
            }
        });
        tvUserAgreement.setOnClickListener(v -> {
            if (infoList != null && infoList.size() > 0 && !TextUtils.isEmpty(infoList.get(0).protocolAddress)){
                RouterKt.goWeb(AboutActivity.this,infoList.get(0).protocolAddress,false,false, false);
            }else {
                RouterKt.goWeb(AboutActivity.this,"https://static-platform.example/protocols/userserviceProtocol.html",false,false, false);
            }
        });
    }

    /**
     * Protocol data is loaded in init from onCreate, so this hook has nothing to do.
     */
    @Override protected void initData() {

    }
}
