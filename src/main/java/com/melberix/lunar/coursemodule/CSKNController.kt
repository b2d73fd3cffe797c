/*
 * Manages the popups of a course step fragment: step help shown as an image banner or a video, a
 * redo confirmation, two styles of generic dialog, and a share sheet. Most popups are built lazily
 * from the fragment's context, so they are first created on first use. The fragment must forward
 * onResume, onPause, onDestroy and onActivityResult so that video playback, open dialogs and the
 * share flow follow its lifecycle. State kept between calls includes the remembered banner slide
 * for each step id, the pending redo action and the link that the share sheet copies.
 */
package com.melberix.lunar.coursemodule

import android.content.Intent
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import com.melberix.lunar.coursemodule.im.IMCatGuideHelper
import androidx.core.content.ContextCompat
import com.melberix.creativestore.CreativeStoreConstants
import com.melberix.lunar.MainApplication
import com.melberix.lunar.coursemodule.step.CSKNFragment
import com.melberix.lunar.dialog.pop.CommonCenterPopupView
import com.melberix.lunar.dialog.pop.commonpopup.CvAudioCenterPopupView
import com.melberix.lunar.dialog.pop.commonpopup.CvCommonCenterPopupViewV2
import com.melberix.lunar.dialog.pop.commonpopup.PopupViewParams
import cn.melberix.cv.popup.sample.CustomPopup
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunar.util.putTextIntoClip
import com.melberix.lunar.util.string
import com.melberix.lunar.util.toastError
import com.melberix.lunar.util.toastSuccess
import com.melberix.lunar.view.BcmHelpBannerView
import com.melberix.lunar.view.BcmHelpVideoView
import com.melberix.lunar.view.KnSharePopupView
import com.melberix.lunarb2c.R
import com.melberix.toolssdk.model.dsbridge.SaveResult
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.interfaces.SimpleCallback

class CSKNController(private val fragment: CSKNFragment) {

	/**
	 * Built once and reused for every banner display. The popup width is taken from the screen
	 * height and its height from the screen width.
	 */
	private val helpBannerPopup by lazy {
		XPopup.Builder(fragment.requireContext())
			.hasStatusBar(false)
			.hasNavigationBar(false)
			.dismissOnBackPressed(false)
			.dismissOnTouchOutside(false)
			.popupWidth(ScreenUtils.getScreenHeight())
			.popupHeight(ScreenUtils.getScreenWidth())
			.popupAnimation(PopupAnimation.NoAnimation)
			.shadowBgColor(ContextCompat.getColor(MainApplication.context, R.color.black_trans_90))
			.setPopupCallback(object : SimpleCallback() {
				var enterTime: Long = 0L

				override fun onShow(popupView: BasePopupView?) {
					val bannerView = popupView as? BcmHelpBannerView ?: return
					// let is called on a nullable id, so the block also runs for a null id and
					// falls back to slide 0. For example, opening step "a" for the first time
					// shows slide 0 and records 0; later openings restore the stored value.
					fragment.currentStepData?.id.let { id ->
						if (id.isNullOrEmpty().not()) {
							if (stepMap.containsKey(id).not()) {
								bannerView.updateCurrentItem(0)
								stepMap[id!!] = 0
							} else {
								bannerView.updateCurrentItem(stepMap[id]!!)
							}
						} else bannerView.updateCurrentItem(0)
					}
					enterTime = SystemClock.elapsedRealtime()
					bannerView.setCommonMap(fragment.getReportParams())//上报所需参数
					val arrayText = (fragment.currentStepData?.kittenNDetail?.tipsContent?.tipsMaterials ?: emptyList())
					// Each material yields one entry, even when its url is null, so the list is
					// empty only when there are no materials.
					val urlArray = if (arrayText.isNullOrEmpty()) arrayListOf() else List(arrayText.size) { arrayText[it].url ?: "" }
					// With no images the user gets an error toast, but the open event below is
					// still sent.
					if (urlArray.isEmpty()) toastError(R.string.bcm_empty_tips)
					else bannerView.updateIconPos(helpIconPosArr, CreativeStoreConstants.NOTCHMARGIN)
						.updateBannerImage(urlArray)
						.setResList2(arrayText)
					// Reports the material at the current slide; getOrNull turns an out-of-range
					// index into empty strings.
					CmHelper.sendKnOpenTipsEvent(fragment.context,
						arrayText?.getOrNull(bannerView.getCurrentItemIndex())?.materialId?.toString() ?: "",
						arrayText?.getOrNull(bannerView.getCurrentItemIndex())?.materialName ?: "", fragment.getReportParams())
				}

				override fun onDismiss(popupView: BasePopupView?) {
					super.onDismiss(popupView)
					val bannerView = popupView as? BcmHelpBannerView ?: return
					fragment.currentStepData?.id.let {
						// Stores the banner's getCurrentItemCount() under the step id, and the
						// next onShow for the same step passes that value to updateCurrentItem.
						if (it.isNullOrEmpty().not()) stepMap[it!!] = bannerView.getCurrentItemCount()
					}
				}
			}).asCustom(BcmHelpBannerView(fragment.requireContext(), 1))
	}

	/**
	 * Kept as its own field so the lifecycle methods drive the same view instance that the video
	 * popup shows.
	 */
	private val helpVideoView by lazy { BcmHelpVideoView(fragment.requireContext()) }

	/**
	 * True only between the video popup's onShow and onDismiss, so onResume resumes playback only
	 * while the popup is visible.
	 */
	private var isVideoHelpShow = false

	private val helpVideoPopup by lazy {
		val pop = XPopup.Builder(fragment.requireContext())
			.hasStatusBar(false)
			.hasNavigationBar(false)
			.dismissOnBackPressed(false)
			.dismissOnTouchOutside(false)
			.popupWidth(ScreenUtils.getScreenHeight())
			.popupHeight(ScreenUtils.getScreenWidth())
			.popupAnimation(PopupAnimation.NoAnimation)
			.shadowBgColor(ContextCompat.getColor(MainApplication.context, R.color.black_trans_90))
			.setPopupCallback(object : SimpleCallback() {
				var enterTime: Long = 0L

				override fun onShow(popupView: BasePopupView?) {
					isVideoHelpShow = true
					val videoView = popupView as? BcmHelpVideoView ?: return
					videoView.setCommonMap(fragment.getReportParams())//上报所需参数
					enterTime = SystemClock.elapsedRealtime()
					val arrayText = fragment.currentStepData?.kittenNDetail?.tipsContent?.tipsMaterials
					// Only the first material's url is played.
					val videoUrl = if (arrayText.isNullOrEmpty()) "" else arrayText[0].url
					CmHelper.sendKnOpenTipsEvent(fragment.context,
						arrayText?.firstOrNull()?.materialId?.toString() ?: "",
						arrayText?.firstOrNull()?.materialName ?: "", fragment.getReportParams())
					if (videoUrl.isNullOrEmpty()) toastError(R.string.bcm_empty_tips)
					else videoView.updateIconPos(helpIconPosArr, CreativeStoreConstants.NOTCHMARGIN).startPlay(videoUrl)
				}

				override fun onDismiss(popupView: BasePopupView?) {
					super.onDismiss(popupView)
					isVideoHelpShow = false
				}
			}).asCustom(helpVideoView)
		pop
	}

	fun onResume() {
		if (isVideoHelp() && isVideoHelpShow) helpVideoView.onResume()
	}

	fun onPause() {
		// Reading helpVideoView here creates the view if it was not yet created, whenever the step
		// uses video help.
		if (isVideoHelp()) helpVideoView.onPause()
		// Only a dialog that is showing is dismissed; commonPop refers only to the most recent
		// one.
		commonPop?.run {
			if (isShow.not()) null else this
		}?.dismiss()
		commonPopV2?.takeIf { it.isShow() }?.dismiss()
	}

	fun onDestroy() {
		// runCatching swallows any exception, so a failure in one step skips the rest, including
		// clearing mRedoCall. These lazy properties are also created here if they were never used.
		runCatching {
			helpVideoView.onDestroy()
			helpBannerPopup.destroy()
			helpVideoPopup.destroy()
			redoConfirmPopup.destroy()
			mRedoCall = null
		}
	}


	/**
	 * The message text is chosen when the popup is first built, so later changes to
	 * isSupportEngineerCourse do not change it.
	 */
	private val redoConfirmPopup by lazy {
		XPopup.Builder(fragment.requireContext())
			.dismissOnBackPressed(false)
			.dismissOnTouchOutside(false)
			.hasStatusBar(false)
			.hasNavigationBar(false)
			.popupAnimation(PopupAnimation.NoAnimation).asCustom(
				CommonCenterPopupView(fragment.requireContext()).apply {
					setContent(string(if (fragment.isSupportEngineerCourse()) R.string.bcm_reset_tips2 else R.string.bcm_reset_tips))
					setCancelTxt(string(R.string.cancel))
					setConfirmTxt(context.getString(R.string.bcm_redo))
					// mRedoCall is read at click time, so the action from the latest checkSureRedo
					// runs.
					setConfirmCallback {
						dismiss()
						mRedoCall?.invoke()
					}
				})
	}

	private var commonPop: BasePopupView? = null
	private var mRedoCall: (() -> Unit)? = null
	/**
	 * This two-int array is shared by both help popups through updateIconPos.
	 */
	private val helpIconPosArr = IntArray(2)
	/**key:stepId  value:slideIndex**/
	private val stepMap = mutableMapOf<String, Int>()

	/**
	 * @param contentStr - 内容
	 * @param leftBtnStr - 左按钮文案
	 * @param rightBtnStr - 右按钮文案
	 */
	fun showCommonDialog(
		title: String? = null,
		contentStr: String,
		leftBtnStr: String,
		leftClickListener: ((View) -> Unit)? = null,
		rightBtnStr: String,//rightClickListener 用于传递 右按钮点击事件
		rightClickListener: ((View) -> Unit)? = null
	) {
		if (fragment.context == null) return
		// Each call builds a new popup and overwrites commonPop, so earlier dialogs are no longer
		// reachable from onPause.
		commonPop = XPopup.Builder(fragment.requireContext())
			.dismissOnBackPressed(false)
			.dismissOnTouchOutside(false)
			.hasStatusBar(false)
			.hasNavigationBar(false)
			.popupAnimation(PopupAnimation.NoAnimation).asCustom(
				CommonCenterPopupView(fragment.requireContext()).apply {
					setTitle(title)
					setContent(contentStr)
					setCancelTxt(leftBtnStr)
					// Both buttons close the dialog before calling the listener, and a null
					// listener only closes it.
					setCancelCallback {
						dismiss()
						leftClickListener?.invoke(it)
					}
					setConfirmTxt(rightBtnStr)
					setConfirmCallback {
						dismiss()
						rightClickListener?.invoke(it)
					}
				}
			).show()
	}

	/**
	 * 新样式通用弹窗（头图类型、内容、左侧取消 / 右侧确认按钮，按钮点击先关闭弹窗再回调）；
	 * audioCover 不为空时弹窗展示时播放该音频。按钮文案为空时不显示该按钮。
	 */
	fun showCommonDialog(
		headIconType: PopupViewParams.PopupHeadIconType = PopupViewParams.PopupHeadIconType.TYPE_DEFAULT,
		message: String?,
		cancelBtnText: String?,
		cancelCallback: (() -> Unit)? = null,
		actionBtnText: String?,
		actionCallback: (() -> Unit)? = null,
		audioCover: CvAudioCenterPopupView.AudioConfig? = null
	) {
		if (fragment.context == null) return
		// Overwrites commonPopV2 on each call, and onPause dismisses only the latest one.
		commonPopV2 = CvAudioCenterPopupView.showAudioPopup(
			fragment.context,
			CvCommonCenterPopupViewV2.getDefaultPopupOptions().dismissOnBackPressed(false),
			PopupViewParams(
				headIconType, content = message,
				secondaryText = cancelBtnText, secondaryCallback = { cancelCallback?.invoke() },
				primaryText = actionBtnText, primaryCallback = { actionCallback?.invoke() }
			),
			audioCover
		)
	}

	/** 带音频的通用弹窗（默认头图） */
	fun showCommonAudioDialog(
		message: String?,
		cancelBtnText: String?,
		cancelCallback: (() -> Unit)? = null,
		actionBtnText: String?,
		actionCallback: (() -> Unit)? = null,
		audioCover: CvAudioCenterPopupView.AudioConfig? = null
	) = showCommonDialog(message = message, cancelBtnText = cancelBtnText, cancelCallback = cancelCallback,
		actionBtnText = actionBtnText, actionCallback = actionCallback, audioCover = audioCover)

	private var commonPopV2: CustomPopup? = null

	/** 切换学伴前先收起正展示的 IM 小猫引导气泡，再执行 action */
	fun checkShowGuide(action: () -> Unit) {
		// The bubble is dismissed before action runs, so the action never overlaps a visible guide
		// bubble.
		IMCatGuideHelper.dismissBubble()
		action()
	}

	/** 引导气泡淡出后从父布局移除 */
	fun bubbleAnimLose(bubble: View) {
		// The view is removed only after the 300 ms fade ends, and only when its parent is a
		// ViewGroup.
		bubble.animate().alpha(0f).setDuration(300L)
			.withEndAction { (bubble.parent as? ViewGroup)?.removeView(bubble) }.start()
	}

	//确认重做
	fun checkSureRedo(mRedoCall: (() -> Unit)?) {
		// Replaces any earlier pending action; redoConfirmPopup calls it on confirm.
		this.mRedoCall = mRedoCall
		redoConfirmPopup.show()
	}

	private var mShareUrl: String? = null
	/**
	 * One share view is created lazily and reused by every showShare call, each with a new
	 * builder.
	 */
	val knSharePopupView: KnSharePopupView by lazy {
		KnSharePopupView(fragment.requireContext(), object : KnSharePopupView.KnShareCallback {
			override fun onSuccess() = Unit

			override fun onFail() {
				toastError(string(R.string.bcm_share_failure))
			}

			override fun onCancel() = Unit

			override fun onCopyLink() {
				// Copies whichever link was set last, either by showShare or through the shareUrl
				// setter.
				if (mShareUrl.isNullOrEmpty()) toastError(R.string.copy_link_failure)
				else {
					putTextIntoClip(fragment.requireContext(), mShareUrl!!)
					toastSuccess("复制成功，请粘贴至PC端打开")
				}
			}

			override fun checkPermission(type: Int) {
				// Continues the requested share type with an empty completion block.
				knSharePopupView.continueExecute(type) {
				}
			}
		})
	}

	var shareUrl: String?//分享链接
		get() = mShareUrl
		set(value) {
			mShareUrl = value
		}

	fun showShare(saveResult: SaveResult) {
		if (fragment.context == null) return
		// The link is stored before the popup is built, so a copy made from this popup uses this
		// result's url.
		mShareUrl = saveResult.url
		knSharePopupView.setIsSupportEnginCourse(fragment.isSupportEngineerCourse())
		XPopup.Builder(fragment.requireContext())
			.hasStatusBar(false)
			.hasNavigationBar(false)
			.dismissOnBackPressed(false)
			.dismissOnTouchOutside(false)
			.popupWidth(ScreenUtils.getScreenHeight())
			.popupHeight(ScreenUtils.getScreenWidth())
			.popupAnimation(PopupAnimation.NoAnimation)
			.setPopupCallback(object : SimpleCallback() {
				// Each time the popup is shown, the copy-link option, the cached user avatar and a
				// QR code built from the saved work are refreshed.
				override fun onShow(popupView: BasePopupView?) {
					(popupView as KnSharePopupView?)?.showCopyLink()?.updateUserAvatar(MelbeRixHelper.getCachedUserInfo()?.avatar_url)
						?.generateKnQrCode(saveResult.url.toString(), saveResult.cover, saveResult.workName, saveResult.workId) {
						}
				}
			})
			.asCustom(knSharePopupView).show()
	}

	/**
	 * Video help applies only when the step's tips type equals 2; every other value uses the
	 * banner.
	 */
	private fun isVideoHelp() = fragment.currentStepData?.kittenNDetail?.tipsContent?.type == 2

	fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		// Passes results through to the share view, which creates it lazily if it does not exist
		// yet.
		knSharePopupView.onActivityResult(requestCode, resultCode, data)
	}

	companion object

}
