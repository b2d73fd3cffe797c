/*
 * An EditText that caps its content at a length limit taken from XML attributes or set in code.
 * The length is plain character count, or StringUtil.getWorkNameLength when the work-name flag is
 * on. The watcher saves the text and selection before each edit, and when an edit pushes the
 * length past the limit it restores that saved text (filtered through StringUtil in work-name
 * mode) and puts the old selection back where it still fits.
 */
package com.melberix.lunar.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.melberix.lunar.R;
import com.melberix.lunar.util.StringUtil;

public class TextCountLimitEditText extends AppCompatEditText {

  private boolean isWorkName;
  private boolean isWorkDes;
  private int limitCount;
  private String beforeText;
  private int lastIndex;
  private int lastIndexEnd;

  public TextCountLimitEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  public int getLimitCount() {
    return limitCount;
  }

  public void setLimitCount(int limitCount) {
    this.limitCount = limitCount;
  }

  public void setWorkName(boolean workName) {
    isWorkName = workName;
  }

  private void init(Context context, AttributeSet attrs) {
    // With null attrs, limitCount stays 0 until setLimitCount is called, so any non-empty text
    // would be reverted.
    if (attrs != null) {
      TypedArray typedArray =
          context.obtainStyledAttributes(attrs, R.styleable.TextCountLimitEditText);
      // Attributes are read by index: 1 is the work-name flag, 0 the description flag, 2 the
      // limit, which defaults to Integer.MAX_VALUE so no cap applies.
      isWorkName = typedArray.getBoolean(1, false);
      isWorkDes = typedArray.getBoolean(0, false);
      limitCount =
          typedArray.getInt(2, Integer.MAX_VALUE);
      typedArray.recycle();
    }

    this.addTextChangedListener(
        new TextWatcher() {
          @Override
          public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // This snapshot is what onTextChanged compares against and reverts to.
            beforeText = s.toString();
            lastIndex = getSelectionStart();
            lastIndexEnd = getSelectionEnd();

            getTextTextWather();
          }

          @Override
          public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Identical text means no real change, so the length check is skipped.
            if (!beforeText.equals(s.toString())) {
              int length;
              if (isWorkName) {
                length = StringUtil.getWorkNameLength(s.toString());
              } else {
                length = s.length();
              }

              // 对超出限制的内容进行截断
              if (length > limitCount) {
                // Detached so setText below does not re-enter this watcher; re-added afterwards.
                // Example: limit 5, text "abcde", typing "f" gives 6 > 5, so the text goes back to
                // "abcde".
                removeTextChangedListener(this);
                String adjustS = beforeText;

                if (isWorkName) {
                  adjustS = StringUtil.getFilterWorkName(beforeText);
                }

                setText(adjustS);
                getTextTextWather();

                // 恢复到修改前的光标位置
                if (lastIndex < getText().length()) {
                  if (lastIndexEnd < getText().length()) { // 选择了文字进行删除
                    setSelection(lastIndex, lastIndexEnd);
                  } else {
                    setSelection(lastIndex);
                  }
                } else {
                  setSelection(getText().length());
                }

                addTextChangedListener(this);
              } else {
                getTextTextWather();
              }
            } else {
              getTextTextWather();
            }
          }

          @Override
          public void afterTextChanged(Editable s) {
            getTextTextWather();
          }
        });
  }

  public CountLimitEditTextTextWather getTextTextWather() {
    return null;
  }

  public void setTextTextWather(CountLimitEditTextTextWather textTextWather) {}

  public interface CountLimitEditTextTextWather {}
}
