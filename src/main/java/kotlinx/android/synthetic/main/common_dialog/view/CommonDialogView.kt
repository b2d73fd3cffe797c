// Replacement for the Kotlin Android Extensions' generated views of layout common_dialog (no compiler plugin for this Kotlin)
package kotlinx.android.synthetic.main.common_dialog.view

import android.view.View
import android.widget.TextView
import android.widget.VideoView
import com.melberix.lunarb2c.R

/**
 * Each getter runs findViewById on the receiver at every read, so it finds a view only when the
 * receiver's subtree holds that id, and each read costs a fresh tree search.
 */
val View.tv_pop_title: TextView get() = findViewById(R.id.tv_pop_title)
val View.tv_pop_detail: TextView get() = findViewById(R.id.tv_pop_detail)
val View.bt_left: View get() = findViewById(R.id.bt_left)
val View.bt_text_left: TextView get() = findViewById(R.id.bt_text_left)
val View.bt_right: View get() = findViewById(R.id.bt_right)
val View.bt_text_right: TextView get() = findViewById(R.id.bt_text_right)
val View.bt_bg_center: View get() = findViewById(R.id.bt_bg_center)
val View.tv_bt_center: TextView get() = findViewById(R.id.tv_bt_center)
val View.cv_video_cotainer: View get() = findViewById(R.id.cv_video_cotainer)
/**
 * Typed as VideoView, so playback calls need no cast; if a different view type sits under this id,
 * the read throws ClassCastException.
 */
val View.video_view: VideoView get() = findViewById(R.id.video_view)
