/*
 * Restricts what an input method can commit to this EditText by wrapping its InputConnection. Each
 * commitText call is first checked against the filter regex and then, when interception is on,
 * against a cap of 16 units measured with CreativeStringUtil.getLength. A rejected commit returns
 * false and never reaches the wrapped connection, so the field stays unchanged.
 */
package com.melberix.creativecenter.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

import com.melberix.creativestore.utils.CreativeStringUtil;

import java.util.regex.Pattern;

@SuppressLint("AppCompatCustomView")
public class CmEditText extends EditText {
   /**
    * Pattern.matches requires the whole committed chunk to match, and the trailing star lets an
    * empty chunk pass; bbb accepts everything ccc does plus several extra escaped characters.
    */
   public static String bbb = "[\\u0020\\u0028\\u0029\\uff08\\uff09\\u002d\\u005f\\u4e00-\\u9fa5A-Za-z0-9]*";
    public static String ccc = "[\\u4e00-\\u9fa5A-Za-z0-9]*";
    /**
     * Defaults to ccc; setFilter can swap in any regex, such as bbb.
     */
    String filter = ccc;
    private boolean hasFiter = true;
    /**
     * Off by default, so the length cap applies only after setNeedIntercept(true).
     */
    private boolean needIntercept=false;

    public CmEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Other calls on the wrapper are passed straight to the framework connection.
        return new InnerInputConnecttion(super.onCreateInputConnection(outAttrs), false);
    }

    class InnerInputConnecttion extends InputConnectionWrapper implements InputConnection {

        public InnerInputConnecttion(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean commitText(CharSequence text, int newCursorPosition) {
            // Only the newly committed chunk is tested, not the whole field.
            if (hasFiter && !Pattern.matches(filter, text)) {
                return false;
            }
            // Projected length is new text plus current text minus the selection the commit will
            // replace; with 10 units present and 3 selected, a 9-unit commit gives 9 + 10 - 3 = 16
            // and passes, while 10 units gives 17 and is rejected.
            if (needIntercept&&CreativeStringUtil.getLength(text.toString()) + ((CreativeStringUtil.getLength((getText().toString())) - getSelectionLength())) > 16) {
                return false;
            }
            return super.commitText(text, newCursorPosition);
        }


        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            return super.sendKeyEvent(event);
        }

        @Override
        public boolean setSelection(int start, int end) {
            return super.setSelection(start, end);
        }

    }

    /**
     * Any exception from substring, such as -1 selection bounds, leaves the length at
     * 0.
     */
    private int getSelectionLength() {
        int length = 0;
        try {
            length = CreativeStringUtil.getLength((getText().toString()).substring(Math.min(getSelectionStart(), getSelectionEnd()), Math.max(getSelectionStart(), getSelectionEnd()))
            );
            length = length < 0 ? 0 : length;
        } catch (Exception et) {
        }
        return length;
    }

    public void setNeedIntercept(boolean needIntercept) {
        this.needIntercept = needIntercept;
    }

    public void setHasFiter(boolean hasFiter) {
        this.hasFiter = hasFiter;
    }
}
