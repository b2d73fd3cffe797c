/*
 * Binds one EditText per EditItem. A TextWatcher per holder writes typed text back into data,
 * focus and key events go to listeners the page sets, and the page steers focus and edge padding
 * through currentFocusPosition and setKeyboardShowed, both of which are read only during binding.
 */
package com.melberix.toolssdk.activity.edit_list_elements.adapter

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.melberix.toolssdk.R

/**
 * 列表元素的输入框: 输入写回 EditItem, 焦点和按键交给页面处理; currentFocusPosition 为获得焦点的行(-1 为无)
 */
class ItemEditAdapter(private val context: Context, private val data: MutableList<EditItem>) :
    RecyclerView.Adapter<ItemEditAdapter.Holder>() {
    var currentFocusPosition = -1

    private var itemFocusListener: ItemFocusListener? = null
    private var itemKeyEventListener: ItemKeyEventListener? = null

    fun setItemFocusListener(listener: ItemFocusListener) {
        itemFocusListener = listener
    }

    fun setItemKeyEventListener(listener: ItemKeyEventListener) {
        itemKeyEventListener = listener
    }

    /** 软键盘打开时首尾两行去掉外侧留白, 收起时恢复(页面随后刷新这两行) */
    private var keyboardShowed = false
    /**
     * Only stores the flag; the padding changes at the next bind.
     */
    fun setKeyboardShowed(showed: Boolean) {
        keyboardShowed = showed
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.toolsdk_item_edit, parent, false))

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val editText = holder.editText
        // Removed first so that setText below does not fire afterTextChanged and write into
        // whatever row adapterPosition names at that moment.
        editText.removeTextChangedListener(holder.watcher)
        editText.setText(data[position].editStr)
        // 重新绑定前保存的光标位置
        (editText.getTag(R.id.toolsdk_edittext_selection) as? Int)?.let {
            editText.setSelection(it.coerceIn(0, editText.text.length))
            editText.setTag(R.id.toolsdk_edittext_selection, null)
        }
        editText.addTextChangedListener(holder.watcher)
        // Reads the position when focus changes rather than at bind time, and skips holders that
        // are no longer in the adapter.
        editText.setOnFocusChangeListener { _, hasFocus ->
            val pos = holder.adapterPosition
            if (pos != RecyclerView.NO_POSITION) itemFocusListener?.onItemFocusListener(holder.itemView, editText, pos, hasFocus)
        }
        // With no listener, the key is not consumed.
        editText.setOnKeyListener { v, keyCode, event -> itemKeyEventListener?.onItemKeyEventListener(v, keyCode, event) ?: false }
        if (position == currentFocusPosition && !editText.hasFocus()) editText.requestFocus()
        // 12 dp in pixels, e.g. 36 px at density 3, or 0 while the keyboard is open.
        val edge = if (keyboardShowed) 0 else (12 * context.resources.displayMetrics.density).toInt()
        // The first row gets the top edge and the last row the bottom edge; a single row gets
        // both.
        holder.itemView.setPadding(0, if (position == 0) edge else 0, 0, if (position == data.size - 1) edge else 0)
    }

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val editText: EditText = itemView.findViewById(R.id.et_input)
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val pos = adapterPosition
                // The range check drops NO_POSITION and positions that went stale after removals.
                if (pos in data.indices) data[pos].editStr = s?.toString().orEmpty()
            }
        }
    }

    interface ItemFocusListener {
        fun onItemFocusListener(itemView: View, editText: EditText, position: Int, hasFocus: Boolean)
    }

    interface ItemKeyEventListener {
        fun onItemKeyEventListener(view: View?, keyCode: Int, event: KeyEvent?): Boolean
    }
}
