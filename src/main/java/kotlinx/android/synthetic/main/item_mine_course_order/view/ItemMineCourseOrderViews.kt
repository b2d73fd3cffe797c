// Replacement for the Kotlin Android Extensions' generated views of layout item_mine_course_order (no compiler plugin for this Kotlin)
package kotlinx.android.synthetic.main.item_mine_course_order.view

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.melberix.lunarb2c.R

val View.cl_root: ConstraintLayout get() = findViewById(R.id.cl_root)
val View.tv_status: TextView get() = findViewById(R.id.tv_status)
val View.tv_num: TextView get() = findViewById(R.id.tv_num)
val View.tv_title: TextView get() = findViewById(R.id.tv_title)
val View.tv_time: TextView get() = findViewById(R.id.tv_time)
val View.tv_price: TextView get() = findViewById(R.id.tv_price)
