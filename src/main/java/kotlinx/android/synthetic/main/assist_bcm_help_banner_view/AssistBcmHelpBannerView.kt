// Replacement for the Kotlin Android Extensions' generated views of layout assist_bcm_help_banner_view (no compiler plugin for this Kotlin)
package kotlinx.android.synthetic.main.assist_bcm_help_banner_view

import android.view.View
import android.widget.ImageView
import com.melberix.lunarb2c.R

val View.assist: ImageView get() = findViewById(R.id.assist)
val View.view_bg: View get() = findViewById(R.id.view_bg)
