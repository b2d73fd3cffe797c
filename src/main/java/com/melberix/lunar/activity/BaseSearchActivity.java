/*
 * Provides the shared behavior of search screens, leaving the hint, the search action and the
 * cancel action to subclasses. onCreate binds views, wires listeners, filters typed text, opens
 * the keyboard and plays an enter animation that slides and fades in the search bar and cancel
 * button. A keyboard height provider reports heights to this activity only while resumed, and
 * those heights decide whether the cursor and delete icon show. finish() is routed into an exit
 * animation that calls finishAnim at its end, while the back key goes to doCancel.
 */
package com.melberix.lunar.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.melberix.lunar.util.RxToastKt;
import com.melberix.lunar.util.ScreenUtils;
import com.melberix.lunar.util.SoftInputUtils;
import com.melberix.lunar.util.StringUtil;
import com.melberix.lunar.view.KeyboardHeightObserver;
import com.melberix.lunar.view.KeyboardHeightProvider;
import com.melberix.lunarb2c.R;

/**
 * 搜索页基类
 */

public abstract class BaseSearchActivity extends BaseActivity2 implements
        KeyboardHeightObserver {
    View root;
    View shade_area;
    View cancelTv;
    View animRoot;
    EditText search_edit;
    ImageView search_delete;
    protected KeyboardHeightProvider mKeyboardHeightProvider;
    /**
     * Set from the trimmed text on each keyboard search action, even when empty; doSearch receives
     * it only when non-empty.
     */
    protected String keyword;

    protected abstract String getHint();

    protected abstract void doSearch(String keyword);

    protected abstract void doCancel();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initListener();
        search_edit.setHint(getHint());
        mKeyboardHeightProvider = new KeyboardHeightProvider(this);
        // Starting is posted to the edit view so it runs after the view is attached to a window,
        // not during onCreate.
        search_edit.post(new Runnable() {
            @Override public void run() {
                mKeyboardHeightProvider.start();
            }
        });
        // Each inserted chunk is passed through getFilterSearchStr; the original is kept when
        // unchanged, otherwise the filtered string is inserted in its place.
        InputFilter[] filters = {new InputFilter() {

            @Override public CharSequence filter(CharSequence source, int start, int end,
                                                 Spanned dest, int dstart, int dend) {
                String filterSearchStr = StringUtil.getFilterSearchStr(source.toString());
                if(filterSearchStr.equals(source.toString())) {
                    return source;
                } else {
                    return filterSearchStr;
                }
            }
        }};
        search_edit.setFilters(filters);
        SoftInputUtils.openSoftInput(search_edit);
        // The root is made transparent before enterAnim so its fade starts from nothing.
        root.setAlpha(0);
        enterAnim();
    }

    private void initView() {
        root = findViewById(R.id.root);
        shade_area = findViewById(R.id.shade_area);
        cancelTv = findViewById(R.id.cancel_tv);
        animRoot = findViewById(R.id.animRoot);
        search_edit = (EditText) findViewById(R.id.search_edit);
        search_delete = (ImageView) findViewById(R.id.delete_iv);
    }

    private void initListener() {
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                doCancel();
            }
        });
        search_delete.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                search_edit.setText("");
            }
        });
        // Touching the shade hides the cursor and keyboard on press and forwards a click on
        // release; returning false leaves the event to the view's normal handling.
        shade_area.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        search_edit.setCursorVisible(false);
                        SoftInputUtils.hideSoftInput(search_edit);
                        break;
                    case MotionEvent.ACTION_UP:
                        shade_area.performClick();
                        break;
                }
                return false;
            }
        });
        // Tapping the field shows the shade again after a search has hidden it.
        search_edit.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                shade_area.setVisibility(View.VISIBLE);
            }
        });
        search_edit.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count,
                                                    int after) {
            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    search_delete.setVisibility(View.GONE);
                } else {
                    search_delete.setVisibility(View.VISIBLE);
                }
            }

            @Override public void afterTextChanged(Editable s) {

            }
        });
        search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; blank input shows an error toast
                // and keeps the keyboard up, otherwise the keyboard and shade are hidden before
                // doSearch runs. Other actions return false for default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keyword = search_edit.getText().toString().trim();
                    if (TextUtils.isEmpty(keyword)) {
                        RxToastKt.toastError("搜索内容不能为空");
                    } else {
                        SoftInputUtils.hideSoftInput(v);
                        shade_area.setVisibility(View.GONE);
                        doSearch(keyword);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * The observer is attached only while resumed and removed in onPause, so keyboard changes
     * while paused are not delivered.
     */
    @Override protected void onResume() {
        super.onResume();
        mKeyboardHeightProvider.setKeyboardHeightObserver(this);
    }

    @Override protected void onPause() {
        mKeyboardHeightProvider.setKeyboardHeightObserver(null);
        super.onPause();
    }

    @Override protected void onDestroy() {
        mKeyboardHeightProvider.close();
        super.onDestroy();
    }

    protected void enterAnim() {
        // Posted so the cancel button's margins and animRoot's size and edges are read after
        // layout.
        animRoot.post(new Runnable() {
            @Override public void run() {
                ConstraintLayout.LayoutParams lp =
                        (ConstraintLayout.LayoutParams) cancelTv.getLayoutParams();
                // The cancel button starts shifted right by its right margin and slides into place
                // while fading in; fillAfter keeps the end state after the 333ms run.
                TranslateAnimation translateAnimation =
                        new TranslateAnimation(lp.rightMargin, 0, 0, 0);
                AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
                AnimationSet set = new AnimationSet(true);
                set.setDuration(333);
                set.setFillAfter(true);
                set.addAnimation(translateAnimation);
                set.addAnimation(alphaAnimation);
                cancelTv.startAnimation(set);

                ObjectAnimator rootAnim =
                        ObjectAnimator.ofFloat(root, "alpha", new float[]{0, 1});
                rootAnim.setDuration(333);
                rootAnim.start();

                final int width = animRoot.getMeasuredWidth();
                final int borderLeft = animRoot.getLeft();
                final int borderRight = animRoot.getRight();
                ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
                animator.setDuration(333);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override public void onAnimationUpdate(ValueAnimator animation) {
                        float fraction = (float) animation.getAnimatedValue();
                        // animRoot's left edge moves in from one width to the right: with
                        // borderLeft 40 and width 600 it is 640 at fraction 0, 340 at 0.5 and 40
                        // at 1. The edit field's left goes from -480 to 0 over the same run.
                        int left = (int) (borderLeft + width * (1 - fraction));
                        int right = (int) (borderRight + borderLeft * (1 - fraction));
                        animRoot.layout(left, animRoot.getTop(), right, animRoot.getBottom());
                        search_edit.layout((int) (-(0.8 * width) * (1 - fraction)), search_edit.getTop(), borderRight
                                , search_edit.getBottom());
                        animRoot.setAlpha(fraction);
                    }
                });
                animator.start();
            }
        });
    }

    protected void exitAnim() {
        SoftInputUtils.hideSoftInput(search_edit);
        ConstraintLayout.LayoutParams lp =
                (ConstraintLayout.LayoutParams) cancelTv.getLayoutParams();
        // The cancel button slides right by its right margin while fading out, the reverse of
        // enterAnim.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, lp.rightMargin, 0, 0);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        AnimationSet set = new AnimationSet(true);
        set.setDuration(333);
        set.addAnimation(translateAnimation);
        set.addAnimation(alphaAnimation);
        cancelTv.startAnimation(set);

        ObjectAnimator rootAnim =
                ObjectAnimator.ofFloat(root, "alpha", new float[]{1, 0});
        rootAnim.setDuration(333);
        rootAnim.start();

        final int width = animRoot.getWidth();
        ValueAnimator animator = ValueAnimator.ofFloat(1, 0);
        animator.setDuration(333);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                // The right edge shrinks toward the left: with left 40 and width 600, fraction 0.5
                // gives right 340 and fraction 0 gives 40. finishAnim(0, 0) runs once the value
                // reaches exactly 0.
                int right = (int) (animRoot.getLeft() + width * fraction);
                animRoot.layout(animRoot.getLeft(), animRoot.getTop(), right,
                        animRoot.getBottom());
                animRoot.setAlpha(fraction);
                if (fraction == 0) {
                    finishAnim(0, 0);
                }
            }
        });
        animator.start();
    }

    /**
     * Every finish() call is redirected to exitAnim; super.finish() is not called here.
     */
    @Override public void finish() {
        exitAnim();
    }

    /**
     * Back goes to the subclass's doCancel rather than the default handling.
     */
    @Override public void onBackPressed() {
        doCancel();
    }

    @Override public void onKeyboardHeightChanged(int height, int orientation) {
        // A height above a quarter of the screen counts as an open keyboard: with a screen height
        // of 2340 the limit is 585, so 900 shows the cursor and, if there is text, the delete
        // icon; smaller heights hide both.
        if (height > 0.25 * ScreenUtils.getScreenHeight()) {
            search_edit.setCursorVisible(true);
            if (!TextUtils.isEmpty(search_edit.getText().toString())) {
                search_delete.setVisibility(View.VISIBLE);
            }
        } else {
            search_edit.setCursorVisible(false);
            search_delete.setVisibility(View.GONE);
        }
    }
}
