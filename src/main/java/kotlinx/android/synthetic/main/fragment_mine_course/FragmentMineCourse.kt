// Replacement for the Kotlin Android Extensions' generated views of layout fragment_mine_course (no compiler plugin for this Kotlin)
package kotlinx.android.synthetic.main.fragment_mine_course

import android.view.View
import androidx.fragment.app.Fragment
import com.melberix.lunar.view.ShadowFrameLayout
import com.melberix.lunar.view.coordinaterecylerView.LoadMoreRecyclerView
import com.melberix.lunarb2c.R

val Fragment.ll_action: ShadowFrameLayout get() = requireView().findViewById(R.id.ll_action)
val Fragment.scrollHeader: View get() = requireView().findViewById(R.id.scrollHeader)
val Fragment.swipe_target: LoadMoreRecyclerView get() = requireView().findViewById(R.id.swipe_target)
