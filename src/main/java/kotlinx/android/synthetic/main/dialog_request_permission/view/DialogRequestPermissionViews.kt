// Replacement for the Kotlin Android Extensions' generated views of layout dialog_request_permission (no compiler plugin for this Kotlin)
package kotlinx.android.synthetic.main.dialog_request_permission.view

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.melberix.lunarb2c.R

/**
 * Every read looks the id up again below the receiver, so a view replaced after inflation is found
 * anew, while repeated reads in one method repeat the search.
 */
val View.tv_permission_title: TextView get() = findViewById(R.id.tv_permission_title)
val View.ll_permission_list: LinearLayout get() = findViewById(R.id.ll_permission_list)
val View.permission_check: ImageView get() = findViewById(R.id.permission_check)
val View.permission_check2: ImageView get() = findViewById(R.id.permission_check2)
val View.permission_check3: ImageView get() = findViewById(R.id.permission_check3)
/**
 * Declared as plain View, so only View members such as click listeners and visibility are
 * reachable without a cast.
 */
val View.b_agree: View get() = findViewById(R.id.b_agree)
val View.confirm_container: View get() = findViewById(R.id.confirm_container)
val View.confirm_cancel: View get() = findViewById(R.id.confirm_cancel)
val View.go_settings: View get() = findViewById(R.id.go_settings)
