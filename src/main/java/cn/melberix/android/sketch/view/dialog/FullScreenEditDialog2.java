/*
 * Presents a full-screen text editor over a blurred sketch screen and returns the entered text
 * through ListenTextAction. The constructor cuts any initial text to 200 characters, matching the
 * 200-character input filter set in onCreate. When the host is SketchActivity2, onCreate also
 * starts a KeyboardHeightProvider, whose onKeyboardHeightChanged callback lifts the edit area
 * above the soft keyboard; doAfterDismiss closes the provider. The Sure button passes the trimmed
 * text and the close button passes null. Both hide the keyboard and dismiss.
 */
package cn.melberix.android.sketch.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.melberix.android.sketch.R;
import cn.melberix.android.sketch.SketchActivity2;
import cn.melberix.android.sketch.utils.KeyboardHeightObserver;
import cn.melberix.android.sketch.utils.KeyboardHeightProvider;
import cn.melberix.android.sketch.utils.SoftInputUtils;
import cn.melberix.android.sketch.utils.UiUtil;
import cn.melberix.android.sketch.view.BlurringView;
import cn.melberix.android.sketch.view.CmEditText;
import com.lxj.xpopup.impl.FullScreenPopupView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class FullScreenEditDialog2 extends FullScreenPopupView implements View.OnClickListener, KeyboardHeightObserver {
    private ListenTextAction listener;
    private CmEditText mEditText;
    /**
     * Last keyboard height applied as the bottom margin; starts at 0 and is used to filter out
     * small changes.
     */
    private int lastHeight;
    private View fl_edit_space, iv_shadow_top, iv_shadow_bottom;
    private RelativeLayout.LayoutParams layoutParams;
    private KeyboardHeightProvider keyboardHeightProvider;
    private Context mContext;
    /**
     * Becomes true once onShow has run; dismiss is ignored until then.
     */
    private boolean show;
    /**
     * Set in onCreate; while it is still zero, keyboard height changes are ignored.
     */
    private int screenHeight;
    /**
     * Initial text of at most 200 characters, or null when none was given.
     */
    private String selText;
    private BlurringView blurringView;
    private View sure;

    public FullScreenEditDialog2(Context context, String selText) {
        this(context);
        if (!TextUtils.isEmpty(selText)) {
            // Keeps the preset text within the 200-character filter, so the cursor placed at its
            // end in onCreate stays in range, e.g. a 250-character string keeps its first 200.
            if (selText.length() > 200) {
                selText = selText.substring(0, 200);
            }
            this.selText = selText;
        }

    }

    public FullScreenEditDialog2(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onShow() {
        show = true;
        super.onShow();
    }

    @Override
    public void dismiss() {
        // Does nothing before onShow, so dismissing a dialog that was never shown has no effect.
        if (show) {
            super.dismiss();
        }
    }

    @Override
    protected void doAfterDismiss() {
        super.doAfterDismiss();
        // The provider exists only when the host is SketchActivity2.
        if (keyboardHeightProvider != null) {
            keyboardHeightProvider.close();
        }
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_fullscreen_edit2;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        findViewById(R.id.close).setOnClickListener(this);
        sure = findViewById(R.id.sure);
        sure.setOnClickListener(this);
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        mEditText = findViewById(R.id.editText);
        fl_edit_space = findViewById(R.id.fl_edit_space);
        iv_shadow_top = findViewById(R.id.iv_shadow_top);
        iv_shadow_bottom = findViewById(R.id.iv_shadow_bottom);
        blurringView = findViewById(R.id.blur);
        InputFilter[] filters = {new InputFilter.LengthFilter(200)};
        mEditText.setFilters(filters);
        // Kept so onKeyboardHeightChanged can change the edit area's bottom margin in place.
        layoutParams = (RelativeLayout.LayoutParams) fl_edit_space.getLayoutParams();
        if (mContext instanceof SketchActivity2) {
            SketchActivity2 activity2 = (SketchActivity2) mContext;
            View view = activity2.getRootview();
            blurringView.setBlurredView(view);
            keyboardHeightProvider = new KeyboardHeightProvider(activity2);
            keyboardHeightProvider.setKeyboardHeightObserver(this);
            // Start is deferred to a posted runnable, so it runs after onCreate returns.
            post(new Runnable() {
                @Override
                public void run() {
                    keyboardHeightProvider.start();
                }
            });
        }
        if (TextUtils.isEmpty(selText)) {
            mEditText.setText("");
        } else {
            mEditText.setText(selText);
            mEditText.setSelection(selText.length());
            // Text longer than 20 characters is left-aligned instead of keeping the layout's
            // gravity.
            if (selText.length() > 20) {
                mEditText.setGravity(Gravity.LEFT);
            }
        }
        // Show the top/bottom shadows only while the text reaches the edges of the edit area
        mEditText.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Top shadow shows when the text's top lies within half the shadow's height, e.g.
                // a 40 px shadow with top at 10 px is visible. The bottom shadow uses the gap
                // between the edit area's height and the text's bottom in the same way.
                iv_shadow_top.setVisibility(top < iv_shadow_top.getHeight() / 2 ? View.VISIBLE : View.INVISIBLE);
                iv_shadow_bottom.setVisibility(fl_edit_space.getHeight() - bottom >= iv_shadow_bottom.getHeight() / 2 ? View.INVISIBLE : View.VISIBLE);
            }
        });
        mEditText.setFocusable(true);
        mEditText.requestFocus();
        // The keyboard opens in a posted runnable, after focus has been requested.
        mEditText.post(() -> SoftInputUtils.openSoftInput(mEditText));
    }

    public FullScreenEditDialog2 listenText(ListenTextAction listener) {
        this.listener = listener;
        return this;
    }


    @Override
    protected void doAfterShow() {
        super.doAfterShow();
        if (mContext instanceof SketchActivity2) {
            UiUtil.hideNavigationBar((Activity) mContext);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Stays null for the close button, so listeners get null on cancel and the trimmed,
        // possibly empty, text on confirm.
        String text = null;
        if (v.getId() == R.id.sure) {
            text = mEditText.getText().toString().trim();
        }
        if (listener != null) {
            listener.onText(text);
        }
        SoftInputUtils.hideSoftInput(mEditText);
        // The listener is notified before the dialog dismisses.
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        if (screenHeight != 0) {
            // Keep the edit area above the keyboard
            if (Math.abs(lastHeight - height) > 10) {
                int newHeight = height;
                lastHeight = newHeight;
                layoutParams.bottomMargin = newHeight;
                fl_edit_space.setLayoutParams(layoutParams);
                ViewGroup.MarginLayoutParams layoutParams = (RelativeLayout.LayoutParams) sure.getLayoutParams();
                // If the Sure button reaches past the dialog's right edge, its end margin grows by
                // the overflow, e.g. a right edge at 1100 in a 1080-wide dialog adds 20 px.
                if (sure.getRight() > getWidth()) {
                    layoutParams.setMarginEnd(layoutParams.getMarginEnd() + sure.getRight() - getWidth());
                    sure.setLayoutParams(layoutParams);
                }

            }
        }
    }

    public interface ListenTextAction {
        void onText(String text);
    }
}
