// Replacement for the Kotlin Android Extensions' generated views of layout extend_function_video_item (no compiler plugin for this Kotlin)
package kotlinx.android.synthetic.main.extend_function_video_item.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.melberix.lunarb2c.R

val View.efvItemIcon: ImageView get() = findViewById(R.id.efvItemIcon)
val View.efvItemTitle: TextView get() = findViewById(R.id.efvItemTitle)
