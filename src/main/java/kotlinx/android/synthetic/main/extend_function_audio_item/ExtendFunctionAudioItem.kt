// Replacement for the Kotlin Android Extensions' generated views of layout extend_function_audio_item (no compiler plugin for this Kotlin)
package kotlinx.android.synthetic.main.extend_function_audio_item

import android.widget.ImageView
import android.widget.TextView
import com.melberix.lunar.adapter.LayoutContainerViewHolder
import com.melberix.lunarb2c.R

val LayoutContainerViewHolder.efaItemIcon: ImageView get() = containerView.findViewById(R.id.efaItemIcon)
val LayoutContainerViewHolder.efaItemTitle: TextView get() = containerView.findViewById(R.id.efaItemTitle)
