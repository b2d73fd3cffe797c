/*
 * Shows a confirm/cancel alert whose buttons report to a NemoDialogListener and then close the
 * dialog. The caller sets the texts through the setters and opens it with showDialog, which sizes
 * and places the window.
 */
package com.melberix.lunar.view;

import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.melberix.lunar.listener.NemoDialogListener;
import com.melberix.lunarb2c.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class NemoAlertDialog extends AlertDialog {

  private Context context;
  private TextView mContent;
  private TextView mConfirm;
  private TextView mCancel;
  private NemoDialogListener dialogListener;

  public NemoAlertDialog(Context context, NemoDialogListener listener) {
    super(context);
    this.context = context;
    this.dialogListener = listener;

    init();
  }

  private void init() {
    // Inflated with no parent and handed to setView, so the layout becomes the dialog's custom
    // content before it is shown.
    View root = LayoutInflater.from(context).inflate(R.layout.dialog, null);
    mConfirm = root.findViewById(cn.melberix.cv.imview.R.id.tv_confirm);
    mCancel = root.findViewById(R.id.tv_cancel);
    mCancel.setOnClickListener(new View.OnClickListener() {
      @Override
      @SensorsDataInstrumented
      public void onClick(View v) {
        // The listener given to the constructor is called before dismiss, so it must be non-null
        // by the time a button is tapped.
        dialogListener.onClickListener(v);
        dismiss();
      }
    });
    mConfirm.setOnClickListener(new View.OnClickListener() {
      @Override
      @SensorsDataInstrumented
      public void onClick(View v) {
        dialogListener.onConfirmListener(v);
        dismiss();
      }
    });
    mContent = root.findViewById(com.melberix.im.R.id.content);
    setView(root);
  }

  //内容
  public void setContext(String str) {
    mContent.setText(str);
  }

  //取消
  public void setCancel(String str) {
    mCancel.setText(str);
  }

  //确认
  public void setConfirm(String str) {
    mConfirm.setText(str);
  }

  /**
   * description: 显示弹窗，设置宽度、遮罩和位置
   */
  public void showDialog() {
    // The window settings are changed after show(). Example: a 1080-pixel-wide display gives a
    // dialog (int)(1080 * 0.72) = 777 pixels wide, centred, with the background dimmed to 0.6.
    show();
    Display display = getWindow().getWindowManager().getDefaultDisplay();
    WindowManager.LayoutParams lp = getWindow().getAttributes();
    lp.width = (int) (display.getWidth() * 0.72);
    getWindow().setAttributes(lp);
    getWindow().setDimAmount(0.6f);
    getWindow().setGravity(Gravity.CENTER);
    getWindow().setWindowAnimations(R.style.dialog_anim);
  }
}
