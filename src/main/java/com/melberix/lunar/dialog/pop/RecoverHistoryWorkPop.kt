/*
 * Shows a centred popup with a title, a close icon and a vertical list of the strings in data.
 * Each row turns white while pressed and goes back to _7245FF when released or cancelled. Tapping
 * a row passes its index to onSelected, then closes the popup when the popup's autoDismiss setting
 * is on.
 */
package com.melberix.lunar.dialog.pop

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melberix.lunarb2c.R
import com.lxj.xpopup.core.CenterPopupView

class RecoverHistoryWorkPop(
  context: Context,
  private val title: CharSequence,
  val data: List<String>,
  val onSelected: (index: Int) -> Unit,
) : CenterPopupView(context) {

  override fun getImplLayoutId(): Int = R.layout.load_bcm_error_history_pop

  override fun onCreate() {
    super.onCreate()

    findViewById<View>(R.id.iv_close).setOnClickListener { dismiss() }

    findViewById<TextView>(R.id.tv_title).text = title

    val recyclerView = findViewById<RecyclerView>(cn.melberix.cv.imview.R.id.recyclerView)
    recyclerView.layoutManager = LinearLayoutManager(context)
    recyclerView.adapter =
      object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
          val root: View =
            LayoutInflater.from(context).inflate(R.layout.load_bcm_error_history_item, parent, false)
          return object : RecyclerView.ViewHolder(root) {}
        }

        override fun getItemCount(): Int {
          return data.size
        }

        @SuppressLint("ClickableViewAccessibility")
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
          val item = holder.itemView.findViewById<TextView>(cn.melberix.cv.imview.R.id.tv_text)
          // getOrNull gives null for a position past the end of data, so the row shows empty text
          // instead of throwing.
          item.text = data.getOrNull(position)

          // Highlight the item text while it is pressed
          holder.itemView.setOnTouchListener { v, event ->
            when (event.action) {
              MotionEvent.ACTION_DOWN -> {
                item.setTextColor(resources.getColor(com.melberix.boxtool.R.color.white))
              }
              MotionEvent.ACTION_UP,
              MotionEvent.ACTION_CANCEL -> {
                item.setTextColor(resources.getColor(R.color._7245FF))
              }
            }
            // Returning false leaves the touch unconsumed, so the click listener below still
            // receives the tap.
            false
          }

          holder.itemView.setOnClickListener {
            // The position is the one captured at bind time, so it is checked against the current
            // count; with three items, position 3 is ignored.
            if (position < 0 || position >= itemCount) return@setOnClickListener
            onSelected(position)
            // onSelected always runs before the dismiss, so the callback sees the popup still
            // open.
            if (this@RecoverHistoryWorkPop.popupInfo.autoDismiss)
              this@RecoverHistoryWorkPop.dismiss()
          }
        }
      }
  }
}
