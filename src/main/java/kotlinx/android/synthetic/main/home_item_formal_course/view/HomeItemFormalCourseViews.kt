// Replacement for the Kotlin Android Extensions' generated views of layout home_item_formal_course (no compiler plugin for this Kotlin)
package kotlinx.android.synthetic.main.home_item_formal_course.view

import android.view.View
import android.widget.ImageView
import com.melberix.lunarb2c.R

val View.itemEcIcon: ImageView get() = findViewById(R.id.itemEcIcon)
