// Replacement for the Kotlin Android Extensions' generated views of layout pop_feedback (no compiler plugin for this Kotlin)
package kotlinx.android.synthetic.main.pop_feedback.view

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.donkingliang.labels.LabelsView
import com.melberix.lunarb2c.R

val View.label_list_view: LabelsView get() = findViewById(R.id.label_list_view)
val View.submit: TextView get() = findViewById(R.id.submit)
val View.cancel: TextView get() = findViewById(R.id.cancel)
val View.close: ImageView get() = findViewById(R.id.close)
val View.loading: ProgressBar get() = findViewById(R.id.loading)
val View.question_content: EditText get() = findViewById(R.id.question_content)
