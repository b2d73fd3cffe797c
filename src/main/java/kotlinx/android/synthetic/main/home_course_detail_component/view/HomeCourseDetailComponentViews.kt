// Replacement for the Kotlin Android Extensions' generated views of layout home_course_detail_component (no compiler plugin for this Kotlin)
package kotlinx.android.synthetic.main.home_course_detail_component.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.melberix.lunarb2c.R

val View.homeCdWrap: View get() = findViewById(R.id.homeCdWrap)
val View.homeCdBg: View get() = findViewById(R.id.homeCdBg)
val View.homeCdIcon: ImageView get() = findViewById(R.id.homeCdIcon)
val View.homeCdTitle: TextView get() = findViewById(R.id.homeCdTitle)
val View.homeCdStarOne: ImageView get() = findViewById(R.id.homeCdStarOne)
val View.homeCdStarTwo: ImageView get() = findViewById(R.id.homeCdStarTwo)
val View.homeCdStarThree: ImageView get() = findViewById(R.id.homeCdStarThree)
