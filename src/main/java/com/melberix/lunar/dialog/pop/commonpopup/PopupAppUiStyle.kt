package com.melberix.lunar.dialog.pop.commonpopup

import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes

/**
 * The app's look for CvCommonCenterPopupViewV2: head images, button colours (solid or gradient),
 * strokes and corner radii. A null value leaves the layout's own.
 */
class PopupAppUiStyle(
    @DrawableRes val headBgRes: Int,
    @DrawableRes val headIconDefaultRes: Int,
    @DrawableRes val headIconQuestionRes: Int,
    @ColorRes val primaryBtnTextColorRes: Int,
    @ColorRes val primaryBtnBgColorRes: Int? = null,
    @ColorRes val primaryBtnBgStartColorRes: Int? = null,
    @ColorRes val primaryBtnBgEndColorRes: Int? = null,
    @ColorRes val primaryBtnStrokeColorRes: Int? = null,
    val primaryBtnStrokeWidth: Int? = null,
    @ColorRes val secondaryBtnTextColorRes: Int,
    @ColorRes val secondaryBtnBgColorRes: Int? = null,
    @ColorRes val secondaryBtnBgStartColorRes: Int? = null,
    @ColorRes val secondaryBtnBgEndColorRes: Int? = null,
    @ColorRes val secondaryBtnStrokeColorRes: Int? = null,
    val secondaryBtnStrokeWidth: Int? = null,
    @DimenRes val btnRadiusRes: Int,
    @DimenRes val btnRadiusPadRes: Int,
)
