// Replacement for the Kotlin Android Extensions' generated views of layout extend_function_topic (no compiler plugin for this Kotlin)
package kotlinx.android.synthetic.main.extend_function_topic.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.melberix.lunarb2c.R

val View.eftBg: ImageView get() = findViewById(R.id.eftBg)
val View.efTopBg: View get() = findViewById(R.id.efTopBg)
val View.eftFirstTitle: TextView get() = findViewById(R.id.eftFirstTitle)
val View.eftSecondTitle: TextView get() = findViewById(R.id.eftSecondTitle)
