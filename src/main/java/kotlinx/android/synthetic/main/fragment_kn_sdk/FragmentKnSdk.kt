// Replacement for the Kotlin Android Extensions' generated views of layout fragment_kn_sdk (no compiler plugin for this Kotlin)
package kotlinx.android.synthetic.main.fragment_kn_sdk

import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.melberix.lunarb2c.R
import com.melberix.toolssdk.view.ToolsWebView

val Fragment.webView: ToolsWebView get() = requireView().findViewById(R.id.webView)
val Fragment.fl_parent: FrameLayout get() = requireView().findViewById(R.id.fl_parent)
