// Replacement for the Kotlin Android Extensions' generated views of layout fragment_kids (no compiler plugin for this Kotlin)
package kotlinx.android.synthetic.main.fragment_kids

import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.melberix.lunar.view.KidsImEntryView
import com.melberix.lunarb2c.R
import com.melberix.toolssdk.view.ToolsWebView

val Fragment.kidsRoot: ConstraintLayout get() = requireView().findViewById(R.id.kidsRoot)
val Fragment.v_white_bg: View get() = requireView().findViewById(R.id.v_white_bg)
val Fragment.ivExpand: ImageView get() = requireView().findViewById(R.id.ivExpand)
val Fragment.ivVideo: ImageView get() = requireView().findViewById(R.id.ivVideo)
val Fragment.ivTips: ImageView get() = requireView().findViewById(R.id.ivTips)
val Fragment.ivSubmit: ImageView get() = requireView().findViewById(R.id.ivSubmit)
val Fragment.imEntryView: KidsImEntryView get() = requireView().findViewById(R.id.imEntryView)
// the tools web view lies in the child KidsFragment's layout, inside contentFrame
val Fragment.toolsWebView: ToolsWebView get() = requireView().findViewById(R.id.toolsWebView)
