// Replacement for the Kotlin Android Extensions' generated views of layout activity_mine_work (no compiler plugin for this Kotlin)
package kotlinx.android.synthetic.main.activity_mine_work

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.melberix.lunarb2c.R

val Fragment.tab_layout: SlidingTabLayout get() = requireView().findViewById(R.id.tab_layout)
val Fragment.view_pager: ViewPager get() = requireView().findViewById(R.id.view_pager)
