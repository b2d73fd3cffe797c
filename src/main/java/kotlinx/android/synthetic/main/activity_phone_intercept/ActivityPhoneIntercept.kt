// Replacement for the Kotlin Android Extensions' generated views of layout activity_phone_intercept (no compiler plugin for this Kotlin)
package kotlinx.android.synthetic.main.activity_phone_intercept

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.melberix.lunar.view.CommonRowView
import com.melberix.lunarb2c.R

/**
 * Each getter calls findViewById on every access with no caching. Because the declared type is
 * non-null, a missing id fails with NullPointerException, and a view of another class fails with
 * ClassCastException.
 */
val Activity.crvPhoneIntercept: CommonRowView get() = findViewById(R.id.crvPhoneIntercept)
/**
 * slPhonePermission and slCallRecordPermission are typed only as View, so they expose no subclass
 * methods and survive a change of their class in the layout.
 */
val Activity.slPhonePermission: View get() = findViewById(R.id.slPhonePermission)
val Activity.slCallRecordPermission: View get() = findViewById(R.id.slCallRecordPermission)
val Activity.iv_phone_right: ImageView get() = findViewById(R.id.iv_phone_right)
val Activity.tv_phone: TextView get() = findViewById(R.id.tv_phone)
val Activity.iv_call_record_right: ImageView get() = findViewById(R.id.iv_call_record_right)
val Activity.tv_call_record: TextView get() = findViewById(R.id.tv_call_record)
