// Replacement for the Kotlin Android Extensions' generated views of layout ss_dynamic_title (no compiler plugin for this Kotlin)
package kotlinx.android.synthetic.main.ss_dynamic_title.view

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.melberix.lunarb2c.R

val View.channel_world: TextView get() = findViewById(R.id.channel_world)
val View.channel_mine: ConstraintLayout get() = findViewById(R.id.channel_mine)
val View.channel_mine_tx: TextView get() = findViewById(R.id.channel_mine_tx)
val View.redDot: TextView get() = findViewById(R.id.redDot)
