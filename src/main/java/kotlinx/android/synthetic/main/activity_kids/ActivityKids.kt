// Replacement for the Kotlin Android Extensions' generated views of layout activity_kids (no compiler plugin for this Kotlin)
package kotlinx.android.synthetic.main.activity_kids

import android.app.Activity
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import com.melberix.lunar.view.LoadView2
import com.melberix.lunarb2c.R

val Activity.kidsRoot: ConstraintLayout get() = findViewById(R.id.kidsRoot)
val Activity.v_white_bg: View get() = findViewById(R.id.v_white_bg)
val Activity.ivExpand: ImageView get() = findViewById(R.id.ivExpand)
val Activity.loading: LoadView2 get() = findViewById(R.id.loading)
val Activity.line: Guideline get() = findViewById(R.id.line)
