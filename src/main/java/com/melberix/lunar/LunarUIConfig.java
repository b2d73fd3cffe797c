/*
 * Builds the one-key login authorization page by filling a Builder for OneKeyUIConfig. It first
 * computes a top gap that vertically centers a 415dp block. Most vertical offsets that follow
 * (number, slogan, login button, other-way link, privacy text) add that gap, so the group moves
 * together. Two plain TextViews are handed to the builder: an other-login link, and tips pinned to
 * the bottom. The protocol map fills up to three app privacy entries and also the text of a custom
 * toast for the page.
 */
package com.melberix.lunar;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melberix.android.onekeylogin.config.OneKeyUIConfig;
import cn.melberix.android.onekeylogin.utils.QLScreenUtils;

import com.melberix.lunarb2c.R;

import java.util.LinkedHashMap;
import java.util.Map;

public class LunarUIConfig extends OneKeyUIConfig {

    @Override
    public Builder getUIConfig(Context context, LinkedHashMap<String, String> protocolMap) {
        Builder builder = new Builder();
        // 将其域内，居中处理
        int centerSpace = (QLScreenUtils.getScreenHeight(context) - QLScreenUtils.dp2px(context, 415)) / 2;
        // centerSpace is first the px gap above a centered 415dp block, then turned into dp for
        // the builder offsets; for example a 2340px tall screen at density 3 gives (2340 - 1245) /
        // 2 = 547px, about 182dp.
        centerSpace = QLScreenUtils.px2dip(context, centerSpace);
        //授权页背景图
        builder.setAuthBGImgPath(context.getResources().getDrawable(R.mipmap.icon_one_key_login_lunar_school_top));
        //是否跳过默认的协议页
        builder.setSkipPrivacy(true);
        //设置状态栏背景色
        builder.setStatusBarColor(Color.TRANSPARENT);
        //状态栏hide状态设置
        builder.setStatusBarHidden(false);
        //状态栏字体是否为黑
        builder.setLightColor(true);
        //授权页导航栏顶部关闭按钮
        builder.setNavReturnImgPath(context.getResources().getDrawable(R.mipmap.icon_one_key_lunar_close));
        //授权页导航栏标题
        builder.setNavText("");
        //授权页导航栏关闭按键偏移量X
        builder.setNavReturnBtnOffsetX(QLScreenUtils.px2dip(context, 32));
        //授权页导航栏关闭按键偏移量Y
        builder.setNavReturnBtnOffsetY(-QLScreenUtils.px2dip(context, 5));
        //授权页导航栏是否隐藏
        builder.setAuthNavHidden(false);
        //授权页logo隐藏
        builder.setLogoHidden(true);
        //字体和颜色
        builder.setNumberColor(Color.parseColor("#FF0D002C"));
        builder.setNumberSize(28);
        builder.setNumberBold(true);
        //设置授权页号码字体偏移量Y
        builder.setNumFieldOffsetY(centerSpace + 20);
        //slogan字体和颜色
        builder.setSloganTextColor(Color.parseColor("#FFC3BFCB"));
        builder.setSloganTextSize(12);
        // Offsets stack on the same base: number at centerSpace + 20, slogan 45 lower, login
        // button at +109, privacy text at +231; with centerSpace 182 the slogan lands at 247.
        builder.setSloganOffsetY(centerSpace + 45 + 20);

        // 底部一键登录Btn
        int loginBtnWidth = QLScreenUtils.px2dip(context, QLScreenUtils.getScreenWidth(context)) - 64;
        // Button width is the screen width in dp less 64, leaving 32 on each side; a 1080px screen
        // at density 3 is 360dp, giving 296.
        builder.setLogBtnTextBold(true);
        builder.setLogBtnHeight(56);
        builder.setLogBtnOffsetY(centerSpace + 64 + 45);//从距离屏幕顶端给按钮的距离
        builder.setLogBtnTextColor(Color.parseColor("#FFFFFFFF"));
        builder.setLogBtnTextSize(18);
        builder.setLogBtnImgPath(context.getResources().getDrawable(R.drawable.icon_one_key_login_btn_lunar_school));
        builder.setLogBtnWidth(loginBtnWidth);

        //其他登录方式

        TextView tvOtherWay = new TextView(context);
        tvOtherWay.setText(context.getString(R.string.str_onekey_lunar_school));
        tvOtherWay.setTextColor(Color.parseColor("#5C7AF6"));
        tvOtherWay.setGravity(Gravity.CENTER);
        tvOtherWay.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        RelativeLayout.LayoutParams tvOtherWayLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tvOtherWayLayoutParams.height = QLScreenUtils.dp2px(context, 52);
        // centerSpace is in dp here, so it is added to 163 before converting back to px; with
        // centerSpace 182 the link's top margin is dp2px(345).
        tvOtherWayLayoutParams.setMargins(0, QLScreenUtils.dp2px(context, 163 + centerSpace), 0, 0);
        tvOtherWayLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tvOtherWay.setLayoutParams(tvOtherWayLayoutParams);

        // 协议部分
        //复选框隐藏
        builder.setCheckBoxHidden(false);
        //设置授权界面是否勾选服务条款
        builder.setPrivacyState(true);
        // 底部协议
        builder.setPrivacyOffsetY(231 + centerSpace);
        builder.setPrivacyTextBold(true);
        builder.setPrivacyTextSize(13);
        builder.setcheckBoxOffsetXY(30, 8);
        builder.setPrivacyState(false);
        builder.setCheckBoxMargin(22, 22, 5, 22);
        builder.setPrivacyNameUnderline(false);
        builder.setUncheckedImgPath(context.getResources().getDrawable(R.mipmap.icon_one_key_privacy_unsel_lunar));
        builder.setCheckedImgPath(context.getResources().getDrawable(R.mipmap.icon_one_key_privacy_sel_lunar));
        builder.setOperatorPrivacyAtLast(true);
        builder.setAppPrivacyColor(Color.parseColor("#CCCCCC"), Color.parseColor("#5C7AF6"));

        //设置自己服务条款的颜色与内容
        builder.setPrivacyText(context.getString(R.string.str_shanyan_privacy_tips),"","","","");

        // 增加协议后面

        TextView tvBottomTips = new TextView(context);
        tvBottomTips.setText(context.getString(R.string.str_one_key_login_bottom_tips));
        tvBottomTips.setTextColor(Color.parseColor("#FFC3BFCB"));
        tvBottomTips.setGravity(Gravity.CENTER);
        tvBottomTips.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        // The tips span the full width and are anchored to the parent's bottom edge with a 32dp
        // bottom margin, so unlike the other pieces they do not follow centerSpace.
        RelativeLayout.LayoutParams tvBottomTipsLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tvBottomTipsLayoutParams.setMargins(0, 0, 0, QLScreenUtils.dp2px(context, 32));
        tvBottomTipsLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        tvBottomTips.setLayoutParams(tvBottomTipsLayoutParams);


        // Collects the toast text: a format string followed by each protocol name in 《》, or a
        // fixed message when the map is null or empty.
        StringBuilder toastMsg = new StringBuilder();
        //拼接协议名称
        if (protocolMap != null && protocolMap.size() > 0) {
            toastMsg.append(context.getString(R.string.str_one_key_toast_err_lunar_format));
            int size = 0;
            // LinkedHashMap iterates in insertion order, so the first three entries become privacy
            // one, two and three, key as name and value as second argument. Later entries skip the
            // builder but are still named in the toast. Example: {A: a, B: b} sets one to (A, a),
            // two to (B, b) and appends 《A》《B》.
            for (Map.Entry<String, String> entry : protocolMap.entrySet()) {
                if (size == 0) {
                    builder.setAppPrivacyOne(entry.getKey(), entry.getValue());
                } else if (size == 1) {
                    builder.setAppPrivacyTwo(entry.getKey(), entry.getValue());
                }else if (size == 2) {
                    builder.setAppPrivacyThree(entry.getKey(), entry.getValue());
                }
                size++;
                toastMsg.append("《").append(entry.getKey()).append("》");
            }
            // The bottom privacy offset is set only when at least one protocol was added.
            builder.setPrivacyOffsetBottomY(30);
        } else {
            toastMsg.append(context.getString(R.string.str_one_key_toast_err_lunar));
        }

        // The toast uses its own inflated layout with the message in tv_center and is placed at
        // the top, 52 + 32 = 84dp down; the builder receives it as the page's privacy toast.
        Toast toast = new Toast(context);
        View toastView = View.inflate(context, R.layout.one_key_toast_layout, null);
        TextView toTextView = toastView.findViewById(R.id.tv_center);
        toTextView.setText(toastMsg.toString());
        toast.setView(toastView);
        //下方 + 高度
        toast.setGravity(Gravity.TOP, 0, QLScreenUtils.dp2px(context, 52 + 32));
        builder.setPrivacyCustomToast(toast);

        //其他登录方式
        builder.addOtherWayView(tvOtherWay);
        // The tips view gets a click listener with an empty body, so tapping it runs no code of
        // its own.
        builder.addCustomView(tvBottomTips, false, false, new View.OnClickListener() {
            @Override public void onClick(View v) {

            }
        });
        //设置字体是否为dp
        builder.setTextSizeIsdp(true);
        return builder;
    }
}
