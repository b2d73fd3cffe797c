// Replacement for the Kotlin Android Extensions' generated views of layout course_live_item (no compiler plugin for this Kotlin)
package kotlinx.android.synthetic.main.course_live_item.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.melberix.lunarb2c.R
import com.melberix.shapeableui.shape.CvShapeTextView

val View.root: View get() = findViewById(R.id.root)
val View.iv_live_item: ImageView get() = findViewById(R.id.iv_live_item)
val View.lottie_live_view: LottieAnimationView get() = findViewById(R.id.lottie_live_view)
val View.tv_live_name: TextView get() = findViewById(R.id.tv_live_name)
val View.tv_live_label: CvShapeTextView get() = findViewById(R.id.tv_live_label)
