/*
 * Holds the settings for a one-tap login screen: a subclass implements getUIConfig, reads the
 * given context and string parameters, fills a Builder and returns it. The Builder is a plain
 * mutable holder. Simple fields are assigned directly. Grouped fields such as checkbox margins,
 * privacy texts and links, the other-way view and custom views have private setters and change
 * only through the set and add methods, so each group is written together. Fields start at -1,
 * null, false, true or an empty string, and nothing here checks values or call order. Later calls
 * overwrite earlier ones, except addCustomView, which appends.
 */
package cn.melberix.android.onekeylogin.config

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.Toast
import java.util.LinkedHashMap

/**
 * 动态UI配置的接口交互类, 可选实现
 */
abstract class OneKeyUIConfig {
    /**
     * The parameters arrive as a LinkedHashMap, so they keep their insertion order while the
     * implementation reads them; the returned Builder is the whole result.
     */
    abstract fun getUIConfig(context: Context, params: LinkedHashMap<String, String>): Builder


    /**
     * The primary constructor is empty, so every field keeps its initializer value until a caller
     * assigns it.
     */
    class Builder() {
        // 状态栏颜色，透明 普通颜色
        var statusBarColor: Int = -1
        var authBGImgPath: Drawable? = null
        var lightColor = false
        var statusBarHidden = false
        var navReturnImgPath: Drawable? = null
        var navText = ""
        var navReturnBtnOffsetX = -1
        var navReturnBtnOffsetY = -1
        /**
         * Several Int fields are declared nullable with a -1 default, so code reading them must
         * handle both null and -1.
         */
        var navReturnBtnWidth: Int? = -1
            private set
        var navReturnBtnHeight: Int? = -1
            private set
        var authNavHidden = false
        var logoHidden = false
        var logoImgPath: Drawable? = null
            private set
        var logoWidth: Int? = -1
            private set
        var logoHeight: Int? = -1
            private set
        var logoOffsetY: Int? = -1
            private set
        var numberColor: Int? = -1
        var numberSize: Int? = -1
        var numberBold: Boolean? = false
        var numFieldOffsetY: Int? = -1
        var sloganTextColor: Int? = -1
        var sloganTextSize: Int? = -1
        var sloganOffsetY: Int? = -1
        var logBtnTextBold: Boolean? = true
        var logBtnHeight: Int? = -1
        var logBtnOffsetY: Int? = -1
        var logBtnTextColor: Int? = -1
        var logBtnImgPath: Drawable? = null
        var logBtnTextSize: Int? = -1
        var logBtnWidth: Int? = -1
        var checkBoxHidden: Boolean? = false //false显示 true不显示
        var privacyState: Boolean? = false   //false默认需手动勾选
        var uncheckedImgPath: Drawable? = null
        var checkedImgPath: Drawable? = null
        var privacyOffsetY: Int? = -1
        var operatorPrivacyAtLast: Boolean? = false
        var privacyTextBold: Boolean? = false
        var privacyTextSize: Int? = -1
        var appPrivacyColor1: Int? = -1
            private set
        var appPrivacyColor2: Int? = -1
            private set
        /**
         * s0 to s4 are the five text pieces placed around the protocol names, in the order shown
         * in setPrivacyText's comment; they start empty.
         */
        var s0: String? = ""
            private set
        var s1: String? = ""
            private set
        var s2: String? = ""
            private set
        var s3: String? = ""
            private set
        var s4: String? = ""
            private set
        var checkBoxOffsetX: Int? = -1
            private set
        var checkBoxOffsetY: Int? = -1
            private set
        var checkBoxMarginLeft: Int? = -1
            private set
        var checkBoxMarginTop: Int? = -1
            private set
        var checkBoxMarginRight: Int? = -1
            private set
        var checkBoxMarginBottom: Int? = -1
            private set
        var privacyNameUnderline: Boolean? = false
        /**
         * Unlike the other Boolean flags, this one starts true.
         */
        var skipPrivacy = true
        var privacyOneKey = ""
            private set
        var privacyOneValue = ""
            private set
        var privacyTwoKey = ""
            private set
        var privacyTwoValue = ""
            private set
        var privacyThreeKey = ""
            private set
        var privacyThreeValue = ""
            private set
        var textSizeIsdp: Boolean? = false
        var otherWayView: View? = null
            private set
        var privacyCustomToast: Toast? = null
        var privacyOffsetBottomY: Int? = -1
            private set
        /**
         * Stays null until the first addCustomView call, so code reading it must treat null as no
         * custom views.
         */
        var customViewList: MutableList<CustomViewModel>? = null
            private set


        /**
         * 运营商隐私协议文字颜色 ==> 普通状态文字颜色
         * @param appPrivacyColor1 文字颜色1
         * @param appPrivacyColor2 文字颜色2
         */
        fun setAppPrivacyColor(appPrivacyColor1: Int?, appPrivacyColor2: Int) {
            // Because of the parameter types, the first color may be null and the second may not;
            // both are replaced on every call.
            this.appPrivacyColor1 = appPrivacyColor1
            this.appPrivacyColor2 = appPrivacyColor2
        }

        /**
         * 自定义协议文字  ==> 按钮上方协议文字前的文案
         * 格式   [s0] 协议名称[s1]  协议名称[s2]  协议名称[s3]  协议名称[s4]
         * @param s0 文字说明一
         * @param s1 文字说明二
         * @param s2 文字说明三
         * @param s3 文字说明四
         * @param s4 文字说明五(可选)
         */

        fun setPrivacyText(s0: String, s1: String, s2: String, s3: String, s4: String) {
            // Every call replaces all five pieces at once, so changing one means passing the other
            // four again.
            this.s0 = s0
            this.s1 = s1
            this.s2 = s2
            this.s3 = s3
            this.s4 = s4
        }

        /**
         * 登录页复选框控件的X、Y轴偏移
         * @param x X轴偏移量
         * @param y Y轴偏移量
         */
        fun setcheckBoxOffsetXY(x: Int, y: Int) {
            // Both offsets are written together, and the parameters are non-null Int, so after
            // this call neither field is null.
            checkBoxOffsetX = x
            checkBoxOffsetY = y
        }


        /**
         *  设置隐私栏checkbox控件的左、上、右、下边距
         * @param left 左边距
         * @param top 上边距
         * @param right 右边距
         * @param bottom 下边距
         */
        fun setCheckBoxMargin(left: Int, top: Int, right: Int, bottom: Int) {
            // Values are stored in left, top, right, bottom order; for example,
            // setCheckBoxMargin(8, 0, 8, 0) gives left and right 8 and top and bottom 0.
            checkBoxMarginLeft = left
            checkBoxMarginTop = top
            checkBoxMarginRight = right
            checkBoxMarginBottom = bottom;
        }

        /**
         * appPrivacy
         * @param key 隐私协议一名称
         * @param value 隐私协议一链接地址
         */
        fun setAppPrivacyOne(key: String, value: String) {
            // The name and link of the first protocol are stored as a pair; the second and third
            // slots work the same way through their own setters.
            this.privacyOneKey = key
            this.privacyOneValue = value
        }

        /**
         *  appPrivacy
         * @param key 隐私协议二名称
         * @param value 隐私协议二链接地址
         */
        fun setAppPrivacyTwo(key: String, value: String) {
            this.privacyTwoKey = key
            this.privacyTwoValue = value
        }

        /**
         * appPrivacy
         * @param key 隐私协议三名称
         * @param value  隐私协议三链接地址
         */
        fun setAppPrivacyThree(key: String, value: String) {
            this.privacyThreeKey = key
            this.privacyThreeValue = value
        }

        /**
         * 隐私栏底部相对于屏幕底部的Y轴偏移
         * @param privacyOffsetBottomY Y轴偏移
         */
        fun setPrivacyOffsetBottomY(privacyOffsetBottomY: Int?) {
            // Unlike most setters here, this one accepts null, so a caller can set the field to
            // null instead of -1.
            this.privacyOffsetBottomY = privacyOffsetBottomY
        }


        /**
         * 自定义其他登录方式布局
         * @param otherWayView
         */
        fun addOtherWayView(
            otherWayView: View
        ) {
            // Only one view is kept; a second call replaces the first.
            this.otherWayView = otherWayView
        }

        /**
         * 添加自定义view控件
         * @param aimView
         * @param isFinish
         * @param type
         * @param listener
         */
        fun addCustomView(
            aimView: View?,
            isFinish: Boolean,
            type: Boolean,
            listener: View.OnClickListener
        ) {
            // The list is created on first use, so the field stays null when no custom view is
            // ever added.
            if(customViewList == null){
                customViewList = mutableListOf<CustomViewModel>()
            }
            // Views are appended in call order and duplicates are kept, so adding the same view
            // twice yields two entries.
            customViewList?.add(CustomViewModel(aimView, isFinish, type, listener))
        }

        /**
         * Records the arguments of one addCustomView call; every field is nullable with a default,
         * though addCustomView always supplies both flags and the listener.
         */
        data class CustomViewModel constructor(
            val aimView: View? = null,
            val isFinish: Boolean? = false,
            val type: Boolean? = false,
            // 点击事件
            val listener: View.OnClickListener? = null
        )
    }

}
