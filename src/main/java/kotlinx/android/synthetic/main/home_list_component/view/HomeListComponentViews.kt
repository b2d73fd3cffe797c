// Replacement for the Kotlin Android Extensions' generated views of layout home_list_component (no compiler plugin for this Kotlin)
package kotlinx.android.synthetic.main.home_list_component.view

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melberix.lunarb2c.R

val View.homeListTitle: TextView get() = findViewById(R.id.homeListTitle)
val View.homeListContent: RecyclerView get() = findViewById(R.id.homeListContent)
