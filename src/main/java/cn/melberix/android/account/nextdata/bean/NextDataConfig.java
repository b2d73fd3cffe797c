/*
 * Holds the settings for a captcha dialog, and only the nested Builder can create one because the
 * constructor is private. The Builder creates one config up front, each setter writes straight
 * into it and returns the builder for chaining, and build hands back that same object. The getters
 * expose the values. The class is Serializable, so a config can travel in an Intent or a Bundle.
 */
package cn.melberix.android.account.nextdata.bean;

import android.view.Gravity;

import java.io.Serializable;

/**
 * 一墨验证码的参数
 */
public class NextDataConfig implements Serializable {
    /**
     * A color resource id rather than a color value, so setBgColor expects an R.color id too.
     */
    private static final int DEFAULT_COLOR_ID = android.R.color.transparent;
    /**
     * 一墨分配的appId
     */
    private String mAppId;

    /**
     * Dialog背景
     */
    private int mBgColorId = DEFAULT_COLOR_ID;

    /**
     * 验证码模式，默认滑块
     */
    private String mCaptchaMode = "slide";

    /**
     * 操作提示
     */
    private String mTip = "";

    /**
     * 渠道码
     */
    private String mChannel = "";

    /**
     * 极验窗口宽与屏幕宽的比值
     */
    private float mCaptchaWidthRatio = 0.9f;

    /**
     * 极验窗口的高度与宽度的比值
     */
    private float mWHRatio = 1.5f;

    /**
     * Dialog是否可以触摸外部取消
     */
    private boolean isCloseByTouchOutside = true;

    /**
     * Dialog的位置
     */
    private int mShowGravity = Gravity.CENTER;

    /**
     * 是否展示关闭按钮
     */
    private boolean needShowClose = true;

    /**
     * 重新校验多少次
     */
    private int mReCheckNum = 3;

    private NextDataConfig() {

    }

    /**
     * Unlike the other fields, the app id can still be changed on a built config.
     */
    public void setAppId(String appId) {
        mAppId = appId;
    }

    public int getReCheckNum() {
        return mReCheckNum;
    }

    public boolean isNeedShowClose() {
        return needShowClose;
    }

    public String getAppId() {
        return mAppId;
    }

    public int getBgColorId() {
        return mBgColorId;
    }

    public String getCaptchaMode() {
        return mCaptchaMode;
    }

    public String getTip() {
        return mTip;
    }

    public String getChannel() {
        return mChannel;
    }

    public float getCaptchaWidthRatio() {
        return mCaptchaWidthRatio;
    }

    public float getWHRatio() {
        return mWHRatio;
    }

    public boolean isCloseByTouchOutside() {
        return isCloseByTouchOutside;
    }

    public int getShowGravity() {
        return mShowGravity;
    }

    /**
     * build returns the builder's single instance rather than a copy, so calling a setter after
     * build, or building twice, changes every config already handed out.
     */
    public static class Builder {
        private final NextDataConfig mConfig = new NextDataConfig();

        /**
         * Delegates to the appId constructor, so the id starts as an empty, non-null string
         * instead of null.
         */
        public Builder(){
            this("");
        }
        public Builder(String appId) {
            mConfig.mAppId = appId;
        }

        public NextDataConfig build() {
            return mConfig;
        }

        /**
         * Ratios and counts are stored as given with no range check, so a zero or negative value
         * comes back unchanged from the getter.
         */
        public Builder setCaptchaWidth(float ratio) {
            mConfig.mCaptchaWidthRatio = ratio;
            return this;
        }

        public Builder setRatio(float ratio) {
            mConfig.mWHRatio = ratio;
            return this;
        }

        public Builder setTip(String tip) {
            mConfig.mTip = tip;
            return this;
        }

        public Builder setMode(String mode) {
            mConfig.mCaptchaMode = mode;
            return this;
        }

        public Builder setChannel(String channel) {
            mConfig.mChannel = channel;
            return this;
        }

        /**
         * Dialog整体的背景color
         */
        public Builder setBgColor(int colorId) {
            mConfig.mBgColorId = colorId;
            return this;
        }

        public Builder setCloseByTouchOutside(boolean cancelByOutside) {
            mConfig.isCloseByTouchOutside = cancelByOutside;
            return this;
        }

        public Builder setGravity(int gravity) {
            mConfig.mShowGravity = gravity;
            return this;
        }

        public Builder setShowClose(boolean showClose) {
            mConfig.needShowClose = showClose;
            return this;
        }

        public Builder setReCheckNum(int reCheckNum) {
            mConfig.mReCheckNum = reCheckNum;
            return this;
        }
        public Builder setAppId(String appId) {
            mConfig.mAppId = appId;
            return this;
        }
    }
}
