/*
 * Shows a full-screen editor for text of at most 20 characters, typed on a CustomKeyboard placed
 * in the layout's keyboardParent container. It reports to the same InputStatusListener type as the
 * long-text popup. The constructor's starting text is filled in and fully selected in a task
 * posted to the field. The keyboard's done key and a tap on the backdrop both call onDone, which
 * hands the text to the listener and then dismisses; the close button cancels instead. onDismiss
 * posts the hidden event and unregisters from EventBus, and doAfterDismiss recycles the backdrop
 * bitmap.
 */
package com.melberix.creativecenter.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.melberix.creativecenter.R;
import com.melberix.creativecenter.customview.keyboard.CustomKeyboard;
import com.melberix.creativecenter.event.CreateViewLevelVisibleEvent;
import com.melberix.creativecenter.event.EmptyEvent;
import com.melberix.creativecenter.utils.CreativeImageUtils;
import com.nemo.commonui.NemoUIConfigManager;
import com.nemo.commonui.xpopup.impl.FullScreenPopupView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FullScreenEditWithCustomKeyboardPop extends FullScreenPopupView {

    private String content;
    private EditText edit;
    private ImageView blur;
    private FullScreenEditPopLongText.InputStatusListener listener;
    private View viewCover;
    /**
     * Set right after the starting text is selected. The next afterTextChanged moves the cursor to
     * the end and clears the flag.
     */
    private boolean isTextChanged = false;

    public FullScreenEditWithCustomKeyboardPop(Context context,String content) {
        super(context);
        this.content = content;
    }

    public FullScreenEditWithCustomKeyboardPop setListener(FullScreenEditPopLongText.InputStatusListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        // Paired with the unregister call in onDismiss.
        EventBus.getDefault().register(this);

        edit = findViewById(R.id.edit);
        blur = findViewById(R.id.blur);
        viewCover = findViewById(R.id.v_cover);

        initBlurBackground();
        initEditText(edit);
        initKeyboard(edit);

        findViewById(R.id.close).setOnClickListener(v -> quite());
        // Tapping the backdrop outside the field confirms rather than cancels.
        blur.setOnClickListener(v -> onDone(edit));

        EventBus.getDefault().post(new CreateViewLevelVisibleEvent(952790, true));
    }

    private void initBlurBackground() {
        if (NemoUIConfigManager.INSTANCE.getLowAnimationLevel()) {
            viewCover.setVisibility(View.GONE);
            blur.setBackgroundColor(Color.parseColor("#FA221D4E"));
        } else {
            viewCover.setVisibility(View.VISIBLE);
            CreativeImageUtils.takeBlurScreenShot((Activity) getContext(), blur);
        }
    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    private void initKeyboard(EditText editText) {
        //初始化键盘
        ViewGroup keyboardParent = findViewById(R.id.keyboardParent);
        CustomKeyboard ck = new CustomKeyboard(getContext(),this, keyboardParent);
        ck.register(editText, 1);
        // The keyboard's done key confirms with the current text; keyCode is not consulted.
        ck.setOnKeyDoneListener(((view, keyCode) -> onDone(editText)));
    }

    /**
     * Unlike the long-text popup, unchanged text still goes to onDone, and the popup closes even
     * when there is no listener.
     */
    private void onDone(EditText editText) {
        if (null != listener) {
            listener.onDone(editText.getText().toString());
        }
        dismiss();
    }

    private void initEditText(EditText editText) {
        editText.setSingleLine(false);
        editText.setHorizontallyScrolling(false);
        // Input is limited to 20 characters.
        InputFilter[] filters = {new InputFilter.LengthFilter(20)};
        editText.setFilters(filters);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (editText.getLineCount() > 1) {
                    editText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                } else {
                    editText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                }
                // The setText call in the posted task fires this callback before the flag is set.
                // So the jump to the end happens on the first change after prefilling, not on the
                // prefill itself.
                if(isTextChanged){
                    editText. setSelection(s.length());
                    isTextChanged = false;
                }


            }
        });
        editText.post(()->{
            editText.setCursorVisible(true);
            if (!TextUtils.isEmpty(content)) {
                editText.setText(content);
                // Measuring at the popup's exact width, and up to 3000 px tall, lets getLineCount
                // reflect the new text before the gravity is chosen.
                int widthMeasureSpec = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);
                int heightMeasureSpec =  MeasureSpec.makeMeasureSpec(3000, MeasureSpec.AT_MOST);
                editText.measure(widthMeasureSpec, heightMeasureSpec);
                if (editText.getLineCount() > 1) {
                    editText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                } else {
                    editText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                }
                editText.setSelection(0, editText.getText().length());
                isTextChanged = true;
            }
        });
    }


    @Override
    protected int getImplLayoutId() {
        return R.layout.creative_pop_fullscreen_edit_with_custom_keyboard;
    }

    @Override
    protected void doAfterDismiss() {
        super.doAfterDismiss();
        CreativeImageUtils.recycleImageBitmap(blur);
    }



    /**
     * The popup is dismissed whether or not a listener is set.
     */
    private void quite() {
        if (null != listener) {
            listener.onCancel();
        }
        dismiss();
    }

    @Override protected void onDismiss() {
        super.onDismiss();
        EventBus.getDefault().post(new CreateViewLevelVisibleEvent(952790, false));
        EventBus.getDefault().unregister(this);
    }

    @Subscribe public void holder(EmptyEvent onHolderCloseEvent) {
    }
 }
