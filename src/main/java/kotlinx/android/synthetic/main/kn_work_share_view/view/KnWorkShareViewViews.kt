// Replacement for the Kotlin Android Extensions' generated views of layout kn_work_share_view (no compiler plugin for this Kotlin)
package kotlinx.android.synthetic.main.kn_work_share_view.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.melberix.lunarb2c.R

/**
 * Each getter searches the receiver's subtree again on every read, with no caching, and casts the
 * result to its declared type. A layout that holds another view type under one of these ids makes
 * the read throw ClassCastException.
 */
val View.iv_share_app_icon: ImageView get() = findViewById(R.id.iv_share_app_icon)
val View.tv_share_app_name: TextView get() = findViewById(R.id.tv_share_app_name)
/**
 * This close getter and the four v_share_ getters are declared as plain View, which is enough for
 * click listeners and visibility without a cast.
 */
val View.iv_share_close: View get() = findViewById(R.id.iv_share_close)
val View.v_share_wx: View get() = findViewById(R.id.v_share_wx)
val View.v_share_wx_moments: View get() = findViewById(R.id.v_share_wx_moments)
val View.v_share_qq: View get() = findViewById(R.id.v_share_qq)
val View.v_share_save_img: View get() = findViewById(R.id.v_share_save_img)
val View.cl_share_content: ConstraintLayout get() = findViewById(R.id.cl_share_content)
val View.iv_share_picture: ImageView get() = findViewById(R.id.iv_share_picture)
val View.iv_share_2d_code: ImageView get() = findViewById(R.id.iv_share_2d_code)
val View.iv_share_user_avator: ImageView get() = findViewById(R.id.iv_share_user_avator)
val View.tv_share_bottom_tips: TextView get() = findViewById(R.id.tv_share_bottom_tips)
