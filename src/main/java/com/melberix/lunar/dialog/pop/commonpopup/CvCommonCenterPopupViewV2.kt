/*
 * Builds a centered popup whose layout is chosen by device type, then fills it in during onCreate
 * in a fixed order: look up views, style the header and buttons from the companion style, set
 * texts and visibilities from PopupViewParams, wire clicks, and cap the height once layout has
 * run. initUIStyle, initContents and initListeners all depend on the view fields that findViews
 * assigns, so findViews must run first. measureHeight can only read real sizes after a layout
 * pass, so it defers its work to a global layout listener. The companion object holds the style
 * every instance reads and offers helpers that build, or build and show, the popup through
 * CvPopup.
 */
package com.melberix.lunar.dialog.pop.commonpopup

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import cn.melberix.cv.popup.CvPopup
import cn.melberix.cv.popup.core.CenterPopupView
import cn.melberix.cv.popup.core.PopupOptions
import cn.melberix.cv.popup.enums.PopupAnimation
import cn.melberix.cv.popup.sample.CustomPopup
import cn.melberix.cv.popup.util.XPopupUtils
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.componentbase.tools.gone
import com.melberix.lunar.componentbase.tools.visible
import com.melberix.lunar.util.dimen
import com.melberix.lunarb2c.R
import com.melberix.shapeableui.shape.CvShapeTextView
import com.melberix.utils.util.isPadDevice

/**
 * The lint check for the standard view constructors is suppressed because the only constructor
 * also takes PopupViewParams.
 */
@SuppressLint("ViewConstructor")
open class CvCommonCenterPopupViewV2(
    private val context: Context,
    private val popupViewParams: PopupViewParams
) : CenterPopupView(context) {

    /**
     * Root of the inflated layout; measureHeight compares its laid-out height against the screen
     * cap.
     */
    private var clPopupRoot: View? = null

    //头部
    private var ivTopBg: ImageView? = null
    /**
     * Header icon drawn over ivTopBg; which image it gets depends on headIconType in initUIStyle.
     */
    private var ivTopCat: ImageView? = null

    //中间部分
    private var tvWhiteBg: CvShapeTextView? = null
    /**
     * Scrollable middle area; it is the only view measureHeight shrinks, and initSpecialUI adds
     * top padding to it on pads.
     */
    private var svMiddle: ScrollView? = null
    /**
     * Spacers shown only when headIconType is TYPE_NONE, standing in for the missing header image.
     */
    private var viewNoImageBlankTop: View? = null
    private var viewNoImageBlankBottom: View? = null
    private var tvTitle: TextView? = null
    private var tvContent: TextView? = null
    /**
     * Single text line used instead of tvTitle and tvContent when the two are not both present.
     */
    private var tvOnlyOne: TextView? = null
    private var tvSecondaryBtn: CvShapeTextView? = null
    private var tvPrimaryBtn: CvShapeTextView? = null
    private var ivClose: ImageView? = null
    /**
     * Groups toggle the visibility of several views at once.
     */
    private var groupTop: Group? = null
    private var groupSecondaryBtn: Group? = null
    private var groupPrimaryBtn: Group? = null

    /**
     * Picks the pad layout when isPadDevice is true; both layouts are expected to use the same
     * view ids.
     */
    override fun getImplLayoutId(): Int {
        return if (isPadDevice(context)) {
            R.layout.view_common_center_popup_v2_pad
        } else {
            R.layout.view_common_center_popup_v2
        }
    }

    /**
     * Styling and content need the fields that findViews sets, and measureHeight must be
     * registered after the content is set so the first layout reflects it.
     */
    override fun onCreate() {
        super.onCreate()
        findViews()
        initUIStyle()
        initContents()
        initListeners()
        measureHeight()
    }

    /**
     * Every field is nullable, and later steps reach views through safe calls, so an id missing
     * from the chosen layout leaves that view untouched.
     */
    fun findViews() {
        clPopupRoot = findViewById(R.id.cl_popup_root)
        //头部
        ivTopBg = findViewById(R.id.iv_top_bg)
        ivTopCat = findViewById(R.id.iv_top_cat)
        tvWhiteBg = findViewById(R.id.tv_white_bg)
        svMiddle = findViewById(R.id.sv_middle)
        viewNoImageBlankTop = findViewById(R.id.view_no_image_blank_top)
        viewNoImageBlankBottom = findViewById(R.id.view_no_image_blank_bottom)
        // Title, content and close ids come from the com.melberix.live R class, not this module's
        // R.
        tvTitle = findViewById(com.melberix.live.R.id.tv_title)
        tvContent = findViewById(com.melberix.live.R.id.tv_content)
        tvOnlyOne = findViewById(R.id.tv_only_one)
        tvSecondaryBtn = findViewById(R.id.tv_secondary_btn)
        tvPrimaryBtn = findViewById(R.id.tv_primary_btn)
        ivClose = findViewById(com.melberix.live.R.id.iv_close)
        groupTop = findViewById(R.id.group_top)
        groupSecondaryBtn = findViewById(R.id.group_secondary_btn)
        groupPrimaryBtn = findViewById(R.id.group_primary_btn)
    }

    fun initUIStyle() {
        // When the companion style is null, no header image, button shape or button text color is
        // applied.
        popupAppUiStyle?.let { style ->
            ivTopBg?.setImageResource(
                when (popupViewParams.headIconType) {
                    // A custom background is used only for TYPE_CUSTOMIZE and only when set;
                    // otherwise the style's background applies.
                    PopupViewParams.PopupHeadIconType.TYPE_CUSTOMIZE -> {
                        popupViewParams.customHeadIconBgRes ?: style.headBgRes
                    }

                    else -> style.headBgRes
                }
            )
            // TYPE_CUSTOMIZE uses the custom icon or falls back to the default, TYPE_QUESTION uses
            // the question icon, and every other type, TYPE_NONE included, gets the default icon.
            ivTopCat?.setImageResource(
                when (popupViewParams.headIconType) {
                    PopupViewParams.PopupHeadIconType.TYPE_CUSTOMIZE -> {
                        popupViewParams.customHeadIconCatRes ?: style.headIconDefaultRes
                    }

                    PopupViewParams.PopupHeadIconType.TYPE_QUESTION -> style.headIconQuestionRes
                    else -> style.headIconDefaultRes
                }
            )
            // getDimension returns pixels as a float; the same radius is applied to both buttons.
            val btnRadius = resources.getDimension(
                if (isPadDevice(context)) {
                    style.btnRadiusPadRes
                } else {
                    style.btnRadiusRes
                }
            )
            // Only the style entries that are non-null are applied; the default style gives the
            // primary button a gradient start and end color but no solid color or stroke.
            style.primaryBtnBgColorRes?.let {
                tvPrimaryBtn?.shapeBuilder?.setShapeSolidColor(ContextCompat.getColor(context, it))
            }
            style.primaryBtnBgStartColorRes?.let {
                tvPrimaryBtn?.shapeBuilder?.setShapeGradientStartColor(
                    ContextCompat.getColor(
                        context,
                        it
                    )
                )
            }
            style.primaryBtnBgEndColorRes?.let {
                tvPrimaryBtn?.shapeBuilder?.setShapeGradientEndColor(ContextCompat.getColor(context, it))
            }
            style.primaryBtnStrokeColorRes?.let {
                tvPrimaryBtn?.shapeBuilder?.setShapeStrokeColor(ContextCompat.getColor(context, it))
            }
            style.primaryBtnStrokeWidth?.let {
                tvPrimaryBtn?.shapeBuilder?.setShapeStrokeWidth(it)
            }
            // The corner radius is added to the builder before into, which applies everything set
            // so far to the view, so into has to come last.
            tvPrimaryBtn?.shapeBuilder?.setShapeCornersRadius(btnRadius)
            tvPrimaryBtn?.shapeBuilder?.into(tvPrimaryBtn!!)
            // The text color resource is not optional in the style, so it is always applied.
            tvPrimaryBtn?.setTextColor(ContextCompat.getColor(context, style.primaryBtnTextColorRes))
            // Same steps as the primary button; the default style gives the secondary button a
            // white fill plus a stroke color and width.
            style.secondaryBtnBgColorRes?.let {
                tvSecondaryBtn?.shapeBuilder?.setShapeSolidColor(ContextCompat.getColor(context, it))
            }
            style.secondaryBtnBgStartColorRes?.let {
                tvSecondaryBtn?.shapeBuilder?.setShapeGradientStartColor(
                    ContextCompat.getColor(
                        context,
                        it
                    )
                )
            }
            style.secondaryBtnBgEndColorRes?.let {
                tvSecondaryBtn?.shapeBuilder?.setShapeGradientEndColor(
                    ContextCompat.getColor(
                        context,
                        it
                    )
                )
            }
            style.secondaryBtnStrokeColorRes?.let {
                tvSecondaryBtn?.shapeBuilder?.setShapeStrokeColor(ContextCompat.getColor(context, it))
            }
            style.secondaryBtnStrokeWidth?.let {
                tvSecondaryBtn?.shapeBuilder?.setShapeStrokeWidth(it)
            }
            tvSecondaryBtn?.shapeBuilder?.setShapeCornersRadius(btnRadius)
            tvSecondaryBtn?.shapeBuilder?.into(tvSecondaryBtn!!)
            tvSecondaryBtn?.setTextColor(
                ContextCompat.getColor(
                    context, style.secondaryBtnTextColorRes
                )
            )
        }
    }

    /**
     * initTopImage runs first because it fixes the close icon and spacers that the rest of the
     * layout relies on.
     */
    fun initContents() {
        initTopImage()
        ivClose?.visibility = if (popupViewParams.isShowClose) View.VISIBLE else View.GONE
        // Both texts must be non-blank; for example title "Hi" with content "  " gives false, so
        // tvOnlyOne shows "Hi".
        val hasTitleAndContent = !popupViewParams.title.isNullOrBlank() && !popupViewParams.content.isNullOrBlank()
        tvTitle?.let {
            it.text = popupViewParams.title
            it.visibility = if (hasTitleAndContent) View.VISIBLE else View.GONE
        }
        tvContent?.let {
            it.text = popupViewParams.content
            it.visibility = if (hasTitleAndContent) View.VISIBLE else View.GONE
        }
        tvOnlyOne?.let {
            if (hasTitleAndContent) {
                it.visibility = View.GONE
            } else {
                // The title wins over the content; when both are blank, all three text views are
                // hidden.
                when {
                    !popupViewParams.title.isNullOrBlank() -> {
                        it.text = popupViewParams.title
                        it.visibility = View.VISIBLE
                    }

                    !popupViewParams.content.isNullOrBlank() -> {
                        it.text = popupViewParams.content
                        it.visibility = View.VISIBLE
                    }

                    else -> {
                        it.visibility = View.GONE
                    }
                }
            }
        }
        // Button text is set even when blank, but the group, and so the button, is shown only for
        // non-blank text.
        groupPrimaryBtn?.let {
            tvPrimaryBtn?.text = popupViewParams.primaryText
            it.visibility = if (popupViewParams.primaryText.isNullOrBlank().not()) View.VISIBLE else View.GONE
        }
        groupSecondaryBtn?.let {
            tvSecondaryBtn?.text = popupViewParams.secondaryText
            it.visibility = if (popupViewParams.secondaryText.isNullOrBlank().not()) View.VISIBLE else View.GONE
        }
        // Pass the flag so the pad spacing rule uses the same text check as above.
        initSpecialUI(hasTitleAndContent)
    }

    /**
     * 处理特殊UI逻辑
     */
    fun initSpecialUI(hasTitleAndContent: Boolean) {
        // Applies only when the texts are not both present and there is no header image; the
        // offset then goes to the middle's top padding and both buttons' bottom margins.
        if (!hasTitleAndContent && popupViewParams.headIconType == PopupViewParams.PopupHeadIconType.TYPE_NONE) {
            // 仅在pad设备上，为中间区域和按钮增加偏移
            if (isPadDevice(context)) {
                // The offset is added to the existing values, so each call increases them again;
                // onCreate calls this once.
                val offsetDp = dimen(com.melberix.live.R.dimen.pad_dp_8)

                svMiddle?.let { view ->
                    view.setPadding(
                        view.paddingLeft,
                        view.paddingTop + offsetDp,
                        view.paddingRight,
                        view.paddingBottom
                    )
                }
                tvSecondaryBtn?.let { view ->
                    (view.layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
                        params.bottomMargin += offsetDp
                        // Assigning layoutParams again makes the view pick up the changed margin
                        // on the next layout.
                        view.layoutParams = params
                    }
                }
                tvPrimaryBtn?.let { view ->
                    (view.layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
                        params.bottomMargin += offsetDp
                        view.layoutParams = params
                    }
                }
            }
        }
    }

    /**
     * 处理顶部图案（猫咪）的展示，区分TYPE_NONE和其他类型。
     */
    fun initTopImage() {
        // TYPE_NONE gets a card with rounded top corners and no header; any other type joins the
        // white area flush to the header image.
        when (popupViewParams.headIconType) {
            // Top radius is pad_dp_24 on pads and dp_16 on phones, and the close button uses the
            // no-image icon.
            PopupViewParams.PopupHeadIconType.TYPE_NONE -> {
                groupTop?.gone()

                val radius = resources.getDimension(
                    if (isPadDevice(context)) {
                        com.melberix.live.R.dimen.pad_dp_24
                    } else {
                        com.melberix.live.R.dimen.dp_16
                    }
                )
                tvWhiteBg?.shapeBuilder?.setShapeCornersTopLeftRadius(radius)
                    ?.setShapeCornersTopRightRadius(radius)
                    ?.into(tvWhiteBg!!)
                viewNoImageBlankTop?.visible()
                viewNoImageBlankBottom?.visible()
                ivClose?.setImageResource(R.drawable.ic_popup_close_no_image)
            }

            else -> {
                groupTop?.visible()
                // Zero top radius so the white background meets the header image without a visible
                // gap.
                tvWhiteBg?.shapeBuilder?.setShapeCornersTopLeftRadius(0f)
                    ?.setShapeCornersTopRightRadius(0f)?.into(tvWhiteBg!!)
                viewNoImageBlankTop?.gone()
                viewNoImageBlankBottom?.gone()
                ivClose?.setImageResource(R.drawable.ic_popup_close_with_image)
            }
        }
    }

    /**
     * Each button dismisses first and then passes the clicked view to its callback; the close icon
     * only dismisses.
     */
    fun initListeners() {
        ivClose?.click {
            dismiss()
        }
        tvPrimaryBtn?.click {
            dismiss()
            popupViewParams.primaryCallback?.invoke(it)
        }
        tvSecondaryBtn?.click {
            dismiss()
            popupViewParams.secondaryCallback?.invoke(it)
        }
    }

    /**
     * Heights are known only after layout, so the check is deferred to the first global layout
     * pass.
     */
    fun measureHeight() {
        clPopupRoot?.let { root ->
            root.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // The listener removes itself on its first call, so the cap is worked out once
                    // and later layouts keep the fixed height.
                    root.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                    // Limit is 85% of screen height; for a 2000 px screen that is 1700 px.
                    val maxHeight = (XPopupUtils.getScreenHeight(context) * 0.85f).toInt()
                    if (root.height > maxHeight) {
                        val topBg = ivTopBg
                        val topHeight = if (topBg != null && popupViewParams.headIconType !=
                            PopupViewParams.PopupHeadIconType.TYPE_NONE) {
                            // Header height includes its top margin and counts only when a header
                            // is shown; the cast expects ConstraintLayout params.
                            topBg.height + (topBg.layoutParams as ConstraintLayout.LayoutParams).topMargin
                        } else {
                            0
                        }
                        // The primary button is preferred as the bottom button, matching the order
                        // in which visibility was decided.
                        val lastBtn = if (popupViewParams.primaryText.isNullOrBlank().not()) {
                            tvPrimaryBtn
                        } else if (popupViewParams.secondaryText.isNullOrBlank().not()) {
                            tvSecondaryBtn
                        } else {
                            null
                        }

                        val btnHeight = lastBtn?.let { btn ->
                            btn.height + (btn.layoutParams as ConstraintLayout.LayoutParams).bottomMargin
                        } ?: 0
                        // With a 1700 px limit, a 300 px header and a 150 px button area, the
                        // middle gets 1250 px; a negative result is raised to 0.
                        val middleHeight = (maxHeight - topHeight - btnHeight).coerceAtLeast(0)
                        // Only the scroll view's height is fixed, so overflowing text scrolls
                        // inside it while the header and buttons keep their size.
                        svMiddle?.let { sv ->
                            sv.layoutParams = sv.layoutParams?.apply { height = middleHeight }
                        }
                    }
                }
            })
        }
    }

    companion object {
        /**
         * Built once when the companion loads and read by every instance in initUIStyle.
         */
        private var popupAppUiStyle: PopupAppUiStyle? = PopupAppUiStyle(
            headBgRes = R.drawable.bg_common_popup_top,
            headIconDefaultRes = R.drawable.ic_common_popup_image_default,
            headIconQuestionRes = R.drawable.ic_common_popup_image_question,
            primaryBtnTextColorRes = com.melberix.live.R.color.white,
            primaryBtnBgStartColorRes = R.color.main_color_6994ff,
            primaryBtnBgEndColorRes = R.color.color_1A5CFF,
            secondaryBtnBgColorRes = com.melberix.live.R.color.white,
            secondaryBtnTextColorRes = R.color.color_71767c,
            secondaryBtnStrokeColorRes = cn.melberix.cv.imview.R.color.im_color_d7dce1,
            secondaryBtnStrokeWidth = isPadDevice().let {
                // The secondary stroke width is resolved here through isPadDevice() with no
                // context, unlike the radius, which is resolved per instance.
                if (it) {
                    dimen(com.melberix.live.R.dimen.pad_dp_1)
                } else {
                    dimen(com.melberix.live.R.dimen.dp_1)
                }
            },
            btnRadiusRes = com.melberix.live.R.dimen.dp_24,
            btnRadiusPadRes = com.melberix.live.R.dimen.dp_24
        )

        /**
         * Returns null without showing anything when the context is null; otherwise builds the
         * popup and shows it.
         */
        fun showPopup(context: Context?, options: PopupOptions, viewParams: PopupViewParams): CustomPopup? {
            return context?.let {
                CvPopup.with(context)
                    .config(options)
                    .asCustom(CvCommonCenterPopupViewV2(context, viewParams))
                    .show()
            }
        }

        /**
         * Same as showPopup but returns the popup unshown, so the caller decides when to call
         * show.
         */
        fun getPopup(context: Context?, options: PopupOptions, viewParams: PopupViewParams): CustomPopup? {
            return context?.let {
                CvPopup.with(context)
                    .config(options)
                    .asCustom(CvCommonCenterPopupViewV2(context, viewParams))
            }
        }

        /**
         * Default options: back press dismisses, touches outside do not, there is no animation,
         * and status and navigation bars are not accounted for.
         */
        fun getDefaultPopupOptions(): PopupOptions = PopupOptions()
            .dismissOnBackPressed(true)
            .dismissOnTouchOutside(false)
            .isViewMode(false)
            .hasStatusBar(false)
            .hasNavigationBar(false)
            .popupAnimation(PopupAnimation.NoAnimation)
    }
}
