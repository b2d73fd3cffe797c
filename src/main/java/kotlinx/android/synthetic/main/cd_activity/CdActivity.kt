// Replacement for the Kotlin Android Extensions' generated views of layout cd_activity (no compiler plugin for this Kotlin)
package kotlinx.android.synthetic.main.cd_activity

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.melberix.lunar.view.LoadView2
import com.melberix.lunarb2c.R

/**
 * Each property is a fresh lookup in the activity's current content view. Using one before
 * setContentView, or with a layout lacking the id, fails with NullPointerException.
 */
val Activity.cdWrap: View get() = findViewById(R.id.cdWrap)
/**
 * Typed as RecyclerView, so changing that view to another list class in the layout shows up as a
 * ClassCastException on first access.
 */
val Activity.cdContent: RecyclerView get() = findViewById(R.id.cdContent)
val Activity.cdAppBar: AppBarLayout get() = findViewById(R.id.cdAppBar)
/**
 * Views declared as plain View skip the subclass cast, so they keep working if the layout changes
 * that view's class.
 */
val Activity.cdHeadBack: View get() = findViewById(R.id.cdHeadBack)
val Activity.ftv_action: View get() = findViewById(R.id.ftv_action)
val Activity.cdToolbar: View get() = findViewById(R.id.cdToolbar)
val Activity.cdToolbarBack: View get() = findViewById(R.id.cdToolbarBack)
val Activity.cdHeadTitle: TextView get() = findViewById(R.id.cdHeadTitle)
val Activity.cdToolbarContent: TextView get() = findViewById(R.id.cdToolbarContent)
val Activity.cdHeadIcon: ImageView get() = findViewById(R.id.cdHeadIcon)
/**
 * Typed as LoadView2, so the layout must use exactly that class or a subclass for this id.
 */
val Activity.cdLoadView: LoadView2 get() = findViewById(R.id.cdLoadView)
val Activity.cdEmpty: View get() = findViewById(R.id.cdEmpty)
val Activity.cdStudyReport: ImageView get() = findViewById(R.id.cdStudyReport)
