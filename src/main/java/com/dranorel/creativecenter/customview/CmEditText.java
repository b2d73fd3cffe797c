/*
 * Wraps the keyboard's input connection so that text the keyboard commits is screened before it
 * reaches the field. Each committed chunk must fully match the current regex filter, ccc by
 * default. When interception is on, the commit must also keep the counted length within 16.
 * setFilter, setHasFiter and setNeedIntercept change these rules at any time. Only commitText is
 * checked; key events and selection changes pass straight through.
 */
package com.dranorel.creativecenter.customview;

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

    public CmEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    // Chinese characters, letters, digits, spaces, brackets, '-' and '_'
    public static String bbb = "[\\u0020\\u0028\\u0029\\uff08\\uff09\\u002d\\u005f\\u4e00-\\u9fa5A-Za-z0-9]*";
    // Chinese characters, letters and digits only
    public static String ccc = "[\\u4e00-\\u9fa5A-Za-z0-9]*";
    /**
     * A regex string that must match the whole committed chunk; both built-in patterns end in *,
     * so an empty commit always passes.
     */
    String filter = ccc;
    private boolean hasFiter = true;
    /**
     * Off by default, so no length limit applies until setNeedIntercept(true) is called.
     */
    private boolean needIntercept = false;


    public void setFilter(String filter) {
        this.filter = filter;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // A new wrapper is created each time the framework asks for a connection, so filter
        // changes apply to the next commit without rebuilding.
        InnerInputConnecttion inputConnection = new InnerInputConnecttion(super.onCreateInputConnection(outAttrs), false);

        return inputConnection;

    }

    class InnerInputConnecttion extends InputConnectionWrapper implements InputConnection {
        public InnerInputConnecttion(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean commitText(CharSequence text, int newCursorPosition) {
            // Returning false without calling super drops the chunk entirely; a partly matching
            // chunk is not trimmed.
            if (hasFiter && !Pattern.matches(filter, text)) {
                return false;
            } else {
                if (needIntercept) {
                    // The length after the commit is the new text plus the existing text minus the
                    // selection it would replace, all counted by CreativeStringUtil.getLength. For
                    // example, existing 14, selection 2 and new 3 give 3 + 12 = 15, which is
                    // accepted; the same commit with no selection gives 17, which is rejected.
                    int afterSubtraction = CreativeStringUtil.getLength(text.toString()) + (CreativeStringUtil.getLength(getText().toString()) - getSelectionLength());
                    if (afterSubtraction > 16) {
                        return false;
                    }
                }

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

    private int getSelectionLength() {
        int selectionLength = 0;
        try {
            // A reversed selection is ordered first. A missing selection makes substring throw. The
            // exception is caught and the length counts as 0.
            String selectionString = getText().toString().substring(Math.min(getSelectionStart(), getSelectionEnd()), Math.max(getSelectionStart(), getSelectionEnd()));
            selectionLength = CreativeStringUtil.getLength(selectionString);
            // A negative count from getLength is clamped to 0, so it can never raise the computed
            // total.
            if (selectionLength < 0) {
                selectionLength = 0;
            }
        } catch (Exception e) {

        }
        return selectionLength;
    }

    public void setNeedIntercept(boolean needIntercept) {
        this.needIntercept = needIntercept;
    }

    public void setHasFiter(boolean hasFiter) {
        this.hasFiter = hasFiter;
    }
}
