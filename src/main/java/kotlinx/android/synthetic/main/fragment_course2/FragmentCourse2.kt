// Replacement for the Kotlin Android Extensions' generated views of layout fragment_course2 (no compiler plugin for this Kotlin)
package kotlinx.android.synthetic.main.fragment_course2

import android.view.View
import androidx.fragment.app.Fragment
import com.melberix.lunar.view.ShadowFrameLayout
import com.melberix.lunarb2c.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * Each getter goes through requireView(), which throws IllegalStateException while the fragment
 * has no view, before onCreateView returns and after onDestroyView. Reading these from callbacks
 * that can outlive the view, such as delayed or network results, needs a check of view first.
 */
val Fragment.addCardAction: ShadowFrameLayout get() = requireView().findViewById(R.id.addCardAction)
/**
 * Typed as SmartRefreshLayout, so its refresh calls are reachable directly; the id must name that
 * type or the read throws ClassCastException.
 */
val Fragment.srLayout: SmartRefreshLayout get() = requireView().findViewById(R.id.srLayout)
val Fragment.addCardClose: View get() = requireView().findViewById(R.id.addCardClose)
val Fragment.addCardConfirm: View get() = requireView().findViewById(R.id.addCardConfirm)
val Fragment.openNoticeAction: View get() = requireView().findViewById(R.id.openNoticeAction)
val Fragment.openNoticeClose: View get() = requireView().findViewById(R.id.openNoticeClose)
val Fragment.openNoticeConfirm: View get() = requireView().findViewById(R.id.openNoticeConfirm)
/**
 * Declared as plain View, like most getters here, so callers reach only View members unless they
 * cast; the search runs again on every read.
 */
val Fragment.tvTab: View get() = requireView().findViewById(R.id.tvTab)
val Fragment.tvTab_scroll: View get() = requireView().findViewById(R.id.tvTab_scroll)
val Fragment.tv_action: View get() = requireView().findViewById(R.id.tv_action)
val Fragment.tv_beginner_guide: View get() = requireView().findViewById(R.id.tv_beginner_guide)
val Fragment.tv_toolbar_scroll_back: View get() = requireView().findViewById(R.id.tv_toolbar_scroll_back)
val Fragment.iv_back2top: View get() = requireView().findViewById(R.id.iv_back2top)
val Fragment.iv_course_head_weixin_close: View get() = requireView().findViewById(R.id.iv_course_head_weixin_close)
val Fragment.iv_avatar_end: View get() = requireView().findViewById(R.id.iv_avatar_end)
