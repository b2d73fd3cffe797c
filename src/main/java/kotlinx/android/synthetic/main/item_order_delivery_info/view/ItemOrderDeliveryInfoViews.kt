// Replacement for the Kotlin Android Extensions' generated views of layout item_order_delivery_info (no compiler plugin for this Kotlin)
package kotlinx.android.synthetic.main.item_order_delivery_info.view

import android.view.View
import android.widget.TextView
import com.melberix.lunarb2c.R

val View.product_name: TextView get() = findViewById(R.id.product_name)
val View.delivery_time: TextView get() = findViewById(R.id.delivery_time)
val View.delivery_company: TextView get() = findViewById(R.id.delivery_company)
val View.delivery_num: TextView get() = findViewById(R.id.delivery_num)
