// Replacement for the Kotlin Android Extensions' generated views of layout li_activity (no compiler plugin for this Kotlin)
package kotlinx.android.synthetic.main.li_activity

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.melberix.lunarb2c.R

/**
 * Each getter uses Activity.findViewById, which searches the activity's window. It finds these
 * views only after the layout has been set with setContentView, and it searches again on every
 * read.
 */
val Activity.liWrap: View get() = findViewById(R.id.liWrap)
val Activity.liName: TextView get() = findViewById(R.id.liName)
val Activity.liIcon: ImageView get() = findViewById(R.id.liIcon)
val Activity.liContent: TextView get() = findViewById(R.id.liContent)
val Activity.liConfirm: TextView get() = findViewById(R.id.liConfirm)
val Activity.liTitle: TextView get() = findViewById(R.id.liTitle)
/**
 * These two getters, along with liEmpty and liBack, are plain View, so only View members are
 * reachable without a cast.
 */
val Activity.stv_submit_photo_work: View get() = findViewById(R.id.stv_submit_photo_work)
val Activity.stv_submit_program_work: View get() = findViewById(R.id.stv_submit_program_work)
val Activity.liEmpty: View get() = findViewById(R.id.liEmpty)
val Activity.liBack: View get() = findViewById(R.id.liBack)
