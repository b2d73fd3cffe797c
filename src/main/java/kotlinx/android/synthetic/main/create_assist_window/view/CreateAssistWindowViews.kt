// Replacement for the Kotlin Android Extensions' generated views of layout create_assist_window (no compiler plugin for this Kotlin)
package kotlinx.android.synthetic.main.create_assist_window.view

import android.view.View
import android.widget.FrameLayout
import com.melberix.lunar.assist.view.AssistView
import com.melberix.lunarb2c.R

val View.assist: AssistView get() = findViewById(R.id.assist)
val View.popView: FrameLayout get() = findViewById(R.id.popView)
