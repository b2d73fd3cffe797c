// Replacement for the Kotlin Android Extensions' generated views of layout mine_introduction_view (no compiler plugin for this Kotlin)
package kotlinx.android.synthetic.main.mine_introduction_view.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.melberix.lunarb2c.R

val View.tv_leftTitle: TextView get() = findViewById(R.id.tv_leftTitle)
val View.iv_rightTitle: ImageView get() = findViewById(R.id.iv_rightTitle)
val View.iv_content_one: ImageView get() = findViewById(R.id.iv_content_one)
val View.iv_content_two: ImageView get() = findViewById(R.id.iv_content_two)
val View.iv_content_three: ImageView get() = findViewById(R.id.iv_content_three)
