package com.melberix.lunar.coursemodule.view

import android.content.Context
import android.view.View
import android.view.animation.Animation
import android.widget.FrameLayout

import cn.melberix.mediaplayer.core.controller.ControlWrapper
import cn.melberix.mediaplayer.core.controller.IControlComponent

import com.melberix.lunar.coursemodule.ICourseLink
import com.melberix.lunar.coursemodule.ICourseStep

/**
 * Player control component that starts hidden and forwards play, seek, position, duration and
 * show-state requests to the ControlWrapper it receives in attach. Before attach, the actions do
 * nothing and the getters return null. onInit stores the course link and the current step for
 * subclasses, and subclasses can override the empty player callbacks.
 */
open class DelegateControlView : FrameLayout, IControlComponent {
	constructor(context: Context) : super(context) {
		visibility = View.GONE
	}

	var controlWrapper: ControlWrapper? = null
	var courseLink: ICourseLink? = null
	var curStep: ICourseStep? = null

	fun onInit(courseLink: ICourseLink?, curStep: ICourseStep?) {
		this.courseLink = courseLink
		this.curStep = curStep
	}

	override fun attach(controlWrapper: ControlWrapper) {
		this.controlWrapper = controlWrapper
	}

	open fun togglePlay() {
		controlWrapper?.togglePlay()
	}
	open fun seekTo(interval: Long) {
		controlWrapper?.seekTo(interval)
	}
	open fun getCurrentPosition(): Long? = controlWrapper?.currentPosition
	open fun getDuration(): Long? = controlWrapper?.duration
	fun startFadeOut() {
		controlWrapper?.toggleShowState()
	}

	/**
	 * The component's view is this layout itself.
	 */
	override fun getView(): View {
		return this
	}

	override fun onVisibilityChanged(isVisibility: Boolean, anim: Animation?) {

	}

	override fun onPlayStateChanged(playState: Int) {

	}

	override fun onPlayerStateChanged(playerState: Int) {

	}

	override fun setProgress(duration: Int, position: Int) {
	}

	override fun isShowBackButton(show: Boolean) {
	}

	override fun onLockStateChanged(isLocked: Boolean) {
	}
}
