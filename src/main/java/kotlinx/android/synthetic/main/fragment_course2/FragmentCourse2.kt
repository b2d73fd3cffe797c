// Replacement for the Kotlin Android Extensions' generated views of layout fragment_course2 (no compiler plugin for this Kotlin)
package kotlinx.android.synthetic.main.fragment_course2

import androidx.fragment.app.Fragment
import com.melberix.lunar.view.ShadowFrameLayout
import com.melberix.lunarb2c.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout

val Fragment.addCardAction: ShadowFrameLayout get() = requireView().findViewById(R.id.addCardAction)
val Fragment.srLayout: SmartRefreshLayout get() = requireView().findViewById(R.id.srLayout)
