package com.melberix.lunar.view;

import android.content.Context;
import android.os.Bundle;
import android.app.Dialog;

import com.melberix.lunarb2c.R;

/**
 * Short "work received" dialog shown while the app opens the work it just downloaded; the caller
 * dismisses it.
 */
public class ReWorkSuccessDialog extends Dialog {

    public ReWorkSuccessDialog(Context context) {
        super(context, R.style.input_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_re_work_success);
        setCancelable(false);
    }
}
