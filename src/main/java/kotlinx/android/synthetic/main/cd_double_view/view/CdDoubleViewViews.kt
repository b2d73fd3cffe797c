// Replacement for the Kotlin Android Extensions' generated views of layout cd_double_view (no compiler plugin for this Kotlin)
package kotlinx.android.synthetic.main.cd_double_view.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.melberix.lunarb2c.R
import com.melberix.shapeableui.shape.CvShapeTextView

/**
 * Each getter here searches the receiver and its descendants anew on every read, so nothing is
 * cached and a view swapped out of the tree is never held. The result is cast to the declared
 * type, so the id must name a view of that type or the read throws ClassCastException.
 */
val View.cdDoubleTop: View get() = findViewById(R.id.cdDoubleTop)
val View.cdDoubleBottom: View get() = findViewById(R.id.cdDoubleBottom)
val View.cdDoubleIconTop: ImageView get() = findViewById(R.id.cdDoubleIconTop)
val View.cdDoubleIconBottom: ImageView get() = findViewById(R.id.cdDoubleIconBottom)
val View.cdDoubleStarTop: ImageView get() = findViewById(R.id.cdDoubleStarTop)
val View.cdDoubleStarBottom: ImageView get() = findViewById(R.id.cdDoubleStarBottom)
val View.cdDoubleContentTop: TextView get() = findViewById(R.id.cdDoubleContentTop)
/**
 * Same name, receiver type and id as the getter in the cd_double_item.view package, so importing
 * both packages makes this name ambiguous at the call site.
 */
val View.cdDoubleContentBottom: TextView get() = findViewById(R.id.cdDoubleContentBottom)
val View.cdDoubleContentLabelTop: TextView get() = findViewById(R.id.cdDoubleContentLabelTop)
val View.cdItemReview: CvShapeTextView get() = findViewById(R.id.cdItemReview)
val View.cdLifeLoadView: View get() = findViewById(R.id.cdLifeLoadView)
val View.group_top: Group get() = findViewById(R.id.group_top)
val View.group_bottom: Group get() = findViewById(R.id.group_bottom)
