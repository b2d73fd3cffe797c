/*
 * Wraps an input field and a delete icon, configured at construction from FontTextInputLayout
 * styleable attributes for hint, maximum length, maximum lines and content type. Input first
 * passes a length filter. It then passes a filter that substitutes StringUtil.getFilterSearchStr's
 * result whenever that result differs from the typed text. Each text change is forwarded to
 * textChangeListener. The same change shows the delete icon only while the field is focused and
 * not empty, and tapping the icon empties the field.
 */
package com.melberix.lunar.view

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.melberix.lunar.listener.ITextChangelistener
import com.melberix.lunar.util.StringUtil
import com.melberix.lunarb2c.R

class FontTextInputLayout @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    LinearLayout(context, attributeSet, defStyleAttr) {
    var etContent: FontEditText
    var ivDelete: ImageView
    var textChangeListener: ITextChangelistener? = null

    init {
        val typedArray =
            context.obtainStyledAttributes(attributeSet, com.melberix.lunar.R.styleable.FontTextInputLayout)
        // Attributes are read by index within the styleable: 1 is the hint, 3 the length limit
        // (default 100), 4 the line limit (default 1) and 2 the content type (default 0).
        val hintResId = typedArray.getString(1)
        val inputLength = typedArray.getInt(3, 100)
        val inputMaxLines = typedArray.getInt(4, 1)
        val contentType = typedArray.getInt(2, 0)
        val inputFontStyle = typedArray.getInt(7, 0)

        // Recycled before inflation because every needed value has already been copied into a
        // local.
        typedArray.recycle()

        val view = LayoutInflater.from(context).inflate(R.layout.view_font_text_input, this)

        etContent = view.findViewById(R.id.et_content)
        ivDelete = view.findViewById(R.id.iv_delete)
        etContent.apply {
            // An absent or empty hint attribute leaves the layout's own hint in place.
            if (!TextUtils.isEmpty(hintResId)) this.hint = hintResId
            // 最大输入长度
            this.filters = arrayOf(InputFilter.LengthFilter(inputLength), object : InputFilter {
                override fun filter(
                    source: CharSequence?,
                    start: Int,
                    end: Int,
                    dest: Spanned?,
                    dstart: Int,
                    dend: Int
                ): CharSequence {
                    val filterSearchStr = StringUtil.getFilterSearchStr(source.toString())
                    // Returning source when filtering removes nothing keeps its spans; otherwise
                    // the filtered string replaces the inserted range.
                    if (filterSearchStr == source.toString())
                        return source!!
                    else
                        return filterSearchStr
                }

            })
            this.maxLines = inputMaxLines

            // Content type applies only to single-line fields; with more lines, the layout's input
            // type stays and there is no ellipsis. Type 3 keeps the current input type and only
            // masks the characters.
            if (inputMaxLines == 1) {
                this.ellipsize = TextUtils.TruncateAt.END
                when (contentType) {
                    1 -> this.inputType = InputType.TYPE_CLASS_PHONE
                    2 -> this.inputType = InputType.TYPE_CLASS_NUMBER
                    3 -> this.transformationMethod = PasswordTransformationMethod()
                    else -> this.inputType = InputType.TYPE_CLASS_TEXT
                }
            }

        }
        setListener()
    }

    private fun setListener() {
        // Mirrors input focus into this layout's selected state.
        etContent.onFocusChangeListener = OnFocusChangeListener { v, hasFocus ->
            isSelected = hasFocus
        }
        etContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(editable: Editable?) {
                textChangeListener?.afterText(editable)
                // Both sides are always evaluated. Text set while the field is unfocused, for
                // example through setText, hides the icon even when the text is not empty.
                ivDelete.visibility =
                    if ((editable?.isNotEmpty() == true) and etContent.isFocused) View.VISIBLE else View.GONE
            }

        })
        ivDelete.setOnClickListener {
            // Emptying the text runs afterTextChanged, which hides the icon and notifies the
            // listener with an empty editable.
            etContent.setText("")
        }
    }

    fun clearBG() {
        val root = findViewById<View>(R.id.ll_root)
        root.background = null
    }

    fun getText(): String {
        return etContent.text.toString()
    }

    fun setText(content: String?) {
        etContent.setText(content)
    }


    fun addChangeListener(listener: ITextChangelistener?) {
        textChangeListener = listener
    }
}
