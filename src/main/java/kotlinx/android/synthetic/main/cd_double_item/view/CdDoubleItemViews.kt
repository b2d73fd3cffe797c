// Replacement for the Kotlin Android Extensions' generated views of layout cd_double_item (no compiler plugin for this Kotlin)
package kotlinx.android.synthetic.main.cd_double_item.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.melberix.lunar.view.CdDoubleItemView
import com.melberix.lunarb2c.R

val View.cdDoubleContentView: CdDoubleItemView get() = findViewById(R.id.cdDoubleContentView)
val View.cdDoubleComplete: ImageView get() = findViewById(R.id.cdDoubleComplete)
val View.cdDoubleLineTop: View get() = findViewById(R.id.cdDoubleLineTop)
val View.cdDoubleLineBottom: View get() = findViewById(R.id.cdDoubleLineBottom)
val View.cdDoubleContentBottom: TextView get() = findViewById(R.id.cdDoubleContentBottom)
