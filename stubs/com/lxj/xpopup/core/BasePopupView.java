// Working replacement of XPopup 2.x (com.lxj.xpopup, not served): only the members the app calls.
package com.lxj.xpopup.core;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.animator.EmptyAnimator;
import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.enums.PopupStatus;

/**
 * A popup: a full-window layer holding its content, shown in a FullScreenDialog, or added to the
 * activity's decor view in view mode. The content is inflated at the first show; then
 * initPopupContent and onCreate run once, and each show and dismiss animates and calls its hooks.
 */
public abstract class BasePopupView extends FrameLayout implements LifecycleObserver {
    static final int DURATION = 300;
    public PopupInfo popupInfo;
    public PopupStatus popupStatus = PopupStatus.Dismiss;
    public FullScreenDialog dialog;
    ViewGroup container = this;
    private View implView;
    private PopupAnimator animator;
    private boolean isCreated;
    private int keyboardHeight;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable afterShow = this::doAfterShow, afterDismiss = this::doAfterDismiss;
    private final LifecycleEventObserver lifecycleObserver = (owner, event) -> {
        if (event == Lifecycle.Event.ON_DESTROY) destroy();
    };
    private final ViewTreeObserver.OnGlobalLayoutListener keyboardWatcher = () -> {
        Rect r = new Rect();
        getWindowVisibleDisplayFrame(r);
        int h = Math.max(0, getRootView().getHeight() - r.bottom);
        if (h != keyboardHeight) onKeyboardHeightChange(keyboardHeight = h);
    };

    public BasePopupView(Context context) {
        super(context);
    }

    /** A layout that is the whole popup (for direct subclasses). */
    protected int getInnerLayoutId() { return 0; }

    /** The content layout, placed by the popup's type. */
    protected int getImplLayoutId() { return 0; }

    protected int getMaxWidth() { return popupInfo.maxWidth; }

    /** No height limit unless a subclass gives one. */
    protected int getMaxHeight() { return 0; }

    protected int getPopupWidth() { return popupInfo.popupWidth; }

    protected int getPopupHeight() { return popupInfo.popupHeight; }

    /** The animator when the builder names none: each popup type has its own. */
    protected PopupAnimator getPopupAnimator() {
        return new ContentAnimator(getPopupContentView(), DURATION, true, 1f, false);
    }

    public View getPopupContentView() { return getChildAt(0); }

    public View getPopupImplView() { return implView; }

    protected void addInnerContent() {
        if (implView != null || getImplLayoutId() == 0) return;
        implView = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), container, false);
        container.addView(implView);
    }

    protected void initPopupContent() {
        if (getInnerLayoutId() != 0 && getChildCount() == 0) {
            LayoutInflater.from(getContext()).inflate(getInnerLayoutId(), this, true);
        } else {
            addInnerContent();
        }
        View content = getPopupContentView();
        if (content == null) return;
        if (getPopupWidth() > 0) content.getLayoutParams().width = getPopupWidth();
        if (getPopupHeight() > 0) content.getLayoutParams().height = getPopupHeight();
    }

    protected void onCreate() {}

    protected void beforeShow() {}

    protected void onShow() {}

    protected void beforeDismiss() {}

    protected void onDismiss() {}

    /** Runs when the popup is destroyed: by destroy(), after a dismiss with isDestroyOnDismiss, or with its activity. */
    public void onDestroy() {}

    protected void onKeyboardHeightChange(int height) {
        View content = getPopupContentView();
        if (!popupInfo.moveUpToKeyboard || content == null) return;
        int over = content.getBottom() - (getHeight() - height);
        content.animate().translationY(height > 0 && over > 0 ? -over : 0).setDuration(DURATION).start();
    }

    public BasePopupView show() {
        if (popupInfo == null) new XPopup.Builder(getContext()).asCustom(this);
        Activity activity = activityOf(getContext());
        if (popupStatus != PopupStatus.Dismiss || activity == null) return this;
        popupStatus = PopupStatus.Showing;
        if (popupInfo.isViewMode) {
            ((ViewGroup) activity.getWindow().getDecorView()).addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            if (dialog == null) dialog = new FullScreenDialog(getContext(), this);
            dialog.show();
        }
        if (!isCreated) {
            isCreated = true;
            initPopupContent();
            onCreate();
            if (popupInfo.callback != null) popupInfo.callback.onCreated(this);
            if (activity instanceof LifecycleOwner) ((LifecycleOwner) activity).getLifecycle().addObserver(lifecycleObserver);
        }
        beforeShow();
        if (popupInfo.callback != null) popupInfo.callback.beforeShow(this);
        post(this::layoutAndAnimate);
        return this;
    }

    /** Places the content once it is measured, then animates it in. */
    void layoutAndAnimate() {
        initAndStartAnimation();
    }

    protected void initAndStartAnimation() {
        if (popupStatus != PopupStatus.Showing) return;
        if (animator == null) {
            PopupAnimation anim = popupInfo.popupAnimation;
            animator = popupInfo.customAnimator != null ? popupInfo.customAnimator
                    : anim == PopupAnimation.NoAnimation ? new EmptyAnimator(getPopupContentView(), 0)
                    : anim == PopupAnimation.TranslateAlphaFromBottom
                    ? new ContentAnimator(getPopupContentView(), DURATION, true, 1f, true) : getPopupAnimator();
            if (animator == null) animator = new EmptyAnimator(getPopupContentView(), 0);
            if (animator.targetView == null) animator.targetView = getPopupContentView();
        }
        animator.initAnimator();
        animator.animateShow();
        animateShadow(true);
        mainHandler.postDelayed(afterShow, animator.animationDuration);
    }

    protected void doAfterShow() {
        popupStatus = PopupStatus.Show;
        setFocusableInTouchMode(true);
        requestFocus();
        getViewTreeObserver().addOnGlobalLayoutListener(keyboardWatcher);
        onShow();
        if (popupInfo.callback != null) popupInfo.callback.onShow(this);
        EditText input = popupInfo.autoOpenSoftInput && popupInfo.autoFocusEditText ? firstEditText(this) : null;
        if (input != null) {
            input.requestFocus();
            inputMethodManager().showSoftInput(input, 0);
        }
    }

    public void dismiss() {
        if (popupStatus != PopupStatus.Show && popupStatus != PopupStatus.Showing) return;
        mainHandler.removeCallbacks(afterShow);
        popupStatus = PopupStatus.Dismissing;
        inputMethodManager().hideSoftInputFromWindow(getWindowToken(), 0);
        beforeDismiss();
        if (animator != null) animator.animateDismiss();
        animateShadow(false);
        mainHandler.postDelayed(afterDismiss, animator != null ? animator.animationDuration : 0);
    }

    protected void doAfterDismiss() {
        detach();
        popupStatus = PopupStatus.Dismiss;
        onDismiss();
        if (popupInfo.callback != null) popupInfo.callback.onDismiss(this);
        if (popupInfo.isDestroyOnDismiss) destroy();
    }

    public boolean isShow() { return popupStatus != PopupStatus.Dismiss; }

    public boolean isDismiss() { return popupStatus == PopupStatus.Dismiss; }

    public void toggle() {
        if (isShow()) dismiss(); else show();
    }

    /** Takes the popup off the window at once and releases it. */
    public void destroy() {
        mainHandler.removeCallbacksAndMessages(null);
        detach();
        popupStatus = PopupStatus.Dismiss;
        Activity activity = activityOf(getContext());
        if (activity instanceof LifecycleOwner) ((LifecycleOwner) activity).getLifecycle().removeObserver(lifecycleObserver);
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
        dialog = null;
        onDestroy();
    }

    private void detach() {
        getViewTreeObserver().removeOnGlobalLayoutListener(keyboardWatcher);
        if (dialog != null) dialog.close();
        else if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The library dismisses only when the finger has moved less than the touch slop since the
        // press. Here any release outside the content dismisses, including the end of a drag.
        if (event.getAction() == MotionEvent.ACTION_UP && popupInfo != null && popupInfo.dismissOnTouchOutside) {
            Rect r = new Rect();
            getPopupContentView().getHitRect(r);
            if (!r.contains((int) event.getX(), (int) event.getY())) dismiss();
        }
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK || popupInfo == null) return super.dispatchKeyEvent(event);
        if (event.getAction() == KeyEvent.ACTION_UP && popupInfo.dismissOnBackPressed) dismiss();
        return true;
    }

    private void animateShadow(boolean in) {
        if (!popupInfo.hasShadowBg) return;
        ValueAnimator a = ValueAnimator.ofObject(new ArgbEvaluator(),
                in ? Color.TRANSPARENT : popupInfo.shadowBgColor, in ? popupInfo.shadowBgColor : Color.TRANSPARENT);
        a.addUpdateListener(v -> setBackgroundColor((Integer) v.getAnimatedValue()));
        a.setDuration(animator != null ? animator.animationDuration : DURATION).start();
    }

    private InputMethodManager inputMethodManager() {
        return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private static EditText firstEditText(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (!(v instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = firstEditText(((ViewGroup) v).getChildAt(i));
            if (e != null) return e;
        }
        return null;
    }

    static Activity activityOf(Context c) {
        while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
        return c instanceof Activity ? (Activity) c : null;
    }

    /** A content holder that keeps its content within the popup's max width and height. */
    FrameLayout newContainer(int gravity) {
        FrameLayout frame = new FrameLayout(getContext()) {
            @Override
            protected void onMeasure(int w, int h) {
                super.onMeasure(limit(w, getMaxWidth()), limit(h, getMaxHeight()));
            }
        };
        addView(frame, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return frame;
    }

    private static int limit(int spec, int max) {
        if (max <= 0 || MeasureSpec.getSize(spec) <= max) return spec;
        return MeasureSpec.makeMeasureSpec(max, MeasureSpec.getMode(spec) == MeasureSpec.EXACTLY ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
    }
}
