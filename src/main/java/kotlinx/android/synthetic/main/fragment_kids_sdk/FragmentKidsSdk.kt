// Replacement for the Kotlin Android Extensions' generated views of layout fragment_kids_sdk (no compiler plugin for this Kotlin)
package kotlinx.android.synthetic.main.fragment_kids_sdk

import androidx.fragment.app.Fragment
import com.melberix.lunarb2c.R
import com.melberix.toolssdk.view.ToolsWebView

val Fragment.toolsWebView: ToolsWebView? get() = view?.findViewById(R.id.toolsWebView)
