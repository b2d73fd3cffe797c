// Replacement for the Kotlin Android Extensions' generated views of layout activity_h5_simple (no compiler plugin for this Kotlin)
package kotlinx.android.synthetic.main.activity_h5_simple

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.melberix.creativestore.dsbridge.DWebView
import com.melberix.lunarb2c.R

val Activity.webview: DWebView get() = findViewById(R.id.webview)
val Activity.tvTitle: TextView get() = findViewById(R.id.tvTitle)
val Activity.ivBack: View get() = findViewById(R.id.ivBack)
