/*
 * EditText subclass adding no behavior; its only constructor takes an AttributeSet, the form
 * layout inflation uses.
 */
package cn.melberix.android.sketch.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 文字贴纸的输入框
 */
@SuppressLint("AppCompatCustomView")
public class CmEditText extends EditText {
    public CmEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
