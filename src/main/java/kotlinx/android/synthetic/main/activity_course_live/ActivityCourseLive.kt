// Replacement for the Kotlin Android Extensions' generated views of layout activity_course_live (no compiler plugin for this Kotlin)
package kotlinx.android.synthetic.main.activity_course_live

import android.app.Activity
import com.melberix.lunar.view.LoadView2
import com.melberix.lunarb2c.R

val Activity.loading: LoadView2 get() = findViewById(R.id.loading)
