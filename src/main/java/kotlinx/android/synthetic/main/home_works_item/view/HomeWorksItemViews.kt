// Replacement for the Kotlin Android Extensions' generated views of layout home_works_item (no compiler plugin for this Kotlin)
package kotlinx.android.synthetic.main.home_works_item.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.melberix.lunar.ui.test.IndexPrepareView
import com.melberix.lunarb2c.R

val View.itemHwWrap: View get() = findViewById(R.id.itemHwWrap)
val View.itemHwTitle: TextView get() = findViewById(R.id.itemHwTitle)
val View.itemMute: ImageView get() = findViewById(R.id.itemMute)
val View.itemHwPlayerPrepareView: IndexPrepareView get() = findViewById(R.id.itemHwPlayerPrepareView)
val View.itemUserName: TextView get() = findViewById(R.id.itemUserName)
val View.group_like: View get() = findViewById(R.id.group_like)
val View.iv_like: ImageView get() = findViewById(R.id.iv_like)
val View.tv_like: TextView get() = findViewById(R.id.tv_like)
