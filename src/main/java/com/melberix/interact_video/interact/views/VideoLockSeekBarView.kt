/*
 * A progress bar that the user cannot move, with a play button beside it. It inflates a pad or
 * phone layout into itself, and a touch listener that consumes every event locks the bar. Progress
 * changes only through setLockProgress. Clicks on the play image go to the lambda given to
 * setLockPlayClick, and setIsPlay shows the play state through the image's selected flag.
 */
package com.melberix.interact_video.interact.views

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import com.melberix.interact_video.R
import com.melberix.interact_video.utils.click
import com.melberix.utils.util.isPadDevice

@SuppressLint("ClickableViewAccessibility")
class VideoLockSeekBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(
    context, attrs, defStyleAttr
) {

    private var sbLockProgress: ProgressBar? = null
    private var ivLockPlay: ImageView? = null

    init {
        View.inflate(
            context,
            if (isPadDevice(context)) {
                R.layout.interact_layout_lock_seek_bar_pad
            } else {
                R.layout.interact_layout_lock_seek_bar
            },
            this
        )
        ivLockPlay = findViewById(R.id.iv_lock_play)
        sbLockProgress = findViewById(R.id.sb_lock_progress)
        // Consume all touches so the progress can't be changed by the user
        sbLockProgress?.setOnTouchListener { _, _ -> true }
        // A click before setLockPlayClick is called does nothing, because the lambda is still
        // null.
        ivLockPlay?.click {
            onLockPlayClick?.invoke()
        }
    }

    fun setLockProgress(progress: Int) {
        sbLockProgress?.progress = progress
    }

    private var onLockPlayClick: (() -> Unit)? = null

    fun setLockPlayClick(lockPlayClick: () -> Unit) {
        onLockPlayClick = lockPlayClick
    }

    fun setIsPlay(isPlay: Boolean) {
        // The image reflects the play state through isSelected, so the layout's drawable decides
        // how each state looks.
        ivLockPlay?.isSelected = isPlay
    }
}
