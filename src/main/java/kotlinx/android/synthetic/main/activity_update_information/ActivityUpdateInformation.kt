// Replacement for the Kotlin Android Extensions' generated views of layout activity_update_information (no compiler plugin for this Kotlin)
package kotlinx.android.synthetic.main.activity_update_information

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import com.melberix.lunarb2c.R

val Activity.rg_sex: RadioGroup get() = findViewById(R.id.rg_sex)
val Activity.et_username: EditText get() = findViewById(R.id.et_username)
val Activity.iv_username_clear: ImageView get() = findViewById(R.id.iv_username_clear)
val Activity.tv_confirm: TextView get() = findViewById(R.id.tv_confirm)
val Activity.tv_birthday: TextView get() = findViewById(R.id.tv_birthday)
