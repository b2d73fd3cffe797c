/*
 * Records which whole seconds of a video were actually played, so that watched time and watched
 * ranges can be reported. It has no visible view and ignores every player callback except
 * setProgress, which fills a set of seconds. actualTimeLength and getReportObject read that set,
 * and getReportObject also empties it.
 */
package com.melberix.lunar.coursemodule.view

import android.view.View
import android.view.animation.Animation

import cn.melberix.mediaplayer.core.controller.ControlWrapper
import cn.melberix.mediaplayer.core.controller.IControlComponent
import cn.melberix.mediaplayer.core.util.PlayerUtils

import com.melberix.lunar.MainApplication

import java.util.HashSet

class ActualTimeControlComonent : IControlComponent {
	private var duration: Int = 0
	private val timeSet: HashSet<Int> by lazy { HashSet<Int>() }

	override fun getView(): View {
		return View(MainApplication.get())
	}

	override fun attach(controlWrapper: ControlWrapper) {
	}

	override fun isShowBackButton(show: Boolean) {
	}

	override fun onPlayStateChanged(playState: Int) {
	}

	override fun onLockStateChanged(isLocked: Boolean) {
	}

	override fun onPlayerStateChanged(playerState: Int) {
	}

	override fun onVisibilityChanged(isVisible: Boolean, anim: Animation?) {
	}

	override fun setProgress(duration: Int, position: Int) {
		if (duration <= 0) {
			return
		}
		this.duration = duration
		// Position is in milliseconds and is truncated to the second: 2999 counts as second 2.
		val time = position * 1.0 / 1000
		timeSet.add(time.toInt())
	}

	val actualTimeLength: String
		get() = PlayerUtils.stringForTime((timeSet.size - 1) * 1000L)

	fun getDuration(): String = PlayerUtils.stringForTime(duration.toLong())

	fun getReportObject(): List<IntArray> {
		val split = mutableListOf<IntArray>()
		// Starting at -2 makes the first second always open a new range.
		var k = -2
		val keys = timeSet.sorted()
		timeSet.clear()
		var item: IntArray? = null
		// Consecutive seconds extend the open range and a gap closes it: seconds 0, 1, 2, 5, 6, 9
		// give [0,2], [5,6] and [9,9].
		keys.forEach { timeSize ->
			if (timeSize - k == 1) {
				item?.let {
					item!![1] = timeSize
				}
			} else {
				item?.let {
					split.add(item!!)
				}
				item = intArrayOf(timeSize, timeSize)
			}
			k = timeSize
		}
		item?.let {
			split.add(item!!)
		}
		return split
	}


	fun clear() {
		timeSet.clear()
	}
}
