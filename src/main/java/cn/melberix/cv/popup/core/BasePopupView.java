/*
 * Moves each popup through the states DISMISS, SHOWING, SHOW, DISMISSING and back to DISMISS. show
 * attaches the view and posts layoutAndAnimate. initAndStartAnimation picks the animator once and
 * schedules doAfterShow after its duration. dismiss animates out and schedules doAfterDismiss,
 * which detaches and may destroy. Both delayed steps run through mainHandler, so dismiss and
 * destroy can cancel them.
 */
package cn.melberix.cv.popup.core;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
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
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.List;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import cn.melberix.cv.popup.animator.EmptyAnimator;
import cn.melberix.cv.popup.animator.PopupAnimator;
import cn.melberix.cv.popup.animator.ScaleAlphaAnimator;
import cn.melberix.cv.popup.enums.PopupAnimation;
import cn.melberix.cv.popup.interfaces.XPopupCallback;
import cn.melberix.cv.popup.util.KeyboardUtils;

/**
 * A popup: a layer over the whole window holding the content, added to the activity's decor view
 * (view mode) or shown in a full-window dialog. The content is inflated at the first show, then
 * initPopupContent and onCreate run once; each show and dismiss animates the content and the
 * shadow, and calls the hooks and popupInfo.xPopupCallback.
 */
public abstract class BasePopupView extends FrameLayout implements LifecycleObserver {
    /**
     * status guards each step: show starts only from DISMISS, dismiss only from SHOWING or SHOW,
     * and the posted show step runs only while the popup is still SHOWING.
     */
    private static final int DISMISS = 0, SHOWING = 1, SHOW = 2, DISMISSING = 3;
    public PopupInfo popupInfo;
    /**
     * addInnerContent puts the impl layout here; AttachPopupView replaces this with a container
     * from newContainer.
     */
    ViewGroup container = this;
    private View implView;
    private PopupAnimator animator;
    private Dialog dialog;
    private int status = DISMISS, keyboardHeight;
    private boolean isCreated;
    /**
     * keyboardBaseY is NaN until the first keyboard change after each show, when it records the
     * content's resting translationY.
     */
    private float downX, downY, keyboardBaseY = Float.NaN;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable afterShow = this::doAfterShow, afterDismiss = this::doAfterDismiss;
    private final LifecycleEventObserver lifecycleObserver = (owner, event) -> {
        if (event == Lifecycle.Event.ON_DESTROY) destroy();
    };
    private final ViewTreeObserver.OnGlobalLayoutListener keyboardWatcher = () -> {
        Rect r = new Rect();
        getWindowVisibleDisplayFrame(r);
        // Keyboard height is the root view's height minus the bottom of the visible frame, never
        // below 0: a root of 2400 with a visible bottom at 1500 gives 900.
        int h = Math.max(0, getRootView().getHeight() - r.bottom);
        // The callback and the move-up run only when the height changes, not on every layout pass.
        if (h != keyboardHeight) onKeyboardHeightChange(keyboardHeight = h);
    };

    public BasePopupView(Context context) {
        super(context);
    }

    public Activity getActivity() {
        Context c = getContext();
        while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
        return c instanceof Activity ? (Activity) c : null;
    }

    /** A layout that is the whole popup (for direct subclasses). */
    protected int getInnerLayoutId() { return 0; }

    /** The content layout, placed by the popup's type. */
    protected int getImplLayoutId() { return 0; }

    /** No width limit unless a subclass gives one. */
    protected int getMaxWidth() { return 0; }

    protected int getPopupWidth() { return popupInfo.popupWidth; }

    protected int getPopupHeight() { return popupInfo.popupHeight; }

    protected int getAnimationDuration() { return popupInfo.animationDuration; }

    /** The animator when the options name none: each popup type has its own. */
    protected PopupAnimator getPopupAnimator() {
        return new ScaleAlphaAnimator(getPopupContentView(), getAnimationDuration(), PopupAnimation.ScaleAlphaFromCenter);
    }

    /**
     * The first child: the inflated inner layout, implView itself, or a container from
     * newContainer.
     */
    public View getPopupContentView() { return getChildAt(0); }

    public View getPopupImplView() { return implView; }

    protected void addInnerContent() {
        // The layout is inflated at most once, and not at all when the subclass gives no impl
        // layout.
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
        // Only positive sizes override the layout's own; 0 keeps the size from the XML.
        if (getPopupWidth() > 0) content.getLayoutParams().width = getPopupWidth();
        if (getPopupHeight() > 0) content.getLayoutParams().height = getPopupHeight();
    }

    protected void onCreate() {}

    protected void onShow() {}

    protected void beforeDismiss() {}

    protected void onDismiss() {}

    /** Runs when the popup is destroyed: after a dismiss with isDestroyOnDismiss, or with its activity. */
    protected void onDestroy() {}

    /** Simple class names of the fragments this popup put in its activity: removed when it is destroyed. */
    protected List<String> getInternalFragmentNames() { return null; }

    /** Returns true when the back press is handled here instead of dismissing. */
    protected boolean onBackPressed() { return false; }

    public boolean isShow() { return status != DISMISS; }
    public boolean isCreated() { return isCreated; }

    public BasePopupView show() {
        if (popupInfo == null) popupInfo = new PopupOptions().getPopupInfo(getContext());
        Activity activity = getActivity();
        // A second show while the popup is on screen, or a context with no Activity, returns with
        // no effect.
        if (status != DISMISS || activity == null) return this;
        status = SHOWING;
        if (popupInfo.isViewMode) {
            ((ViewGroup) activity.getWindow().getDecorView()).addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            if (dialog == null) dialog = newDialog(activity);
            dialog.show();
        }
        XPopupCallback callback = popupInfo.xPopupCallback;
        // isCreated limits content setup, onCreate, onCreated and the lifecycle observer to the
        // first show.
        if (!isCreated) {
            isCreated = true;
            initPopupContent();
            onCreate();
            if (callback != null) callback.onCreated(this);
            if (activity instanceof LifecycleOwner) ((LifecycleOwner) activity).getLifecycle().addObserver(lifecycleObserver);
        }
        if (callback != null) callback.beforeShow(this);
        // Posted so that placement runs after this view is attached and measured.
        post(this::layoutAndAnimate);
        return this;
    }

    /** Places the content once it is measured, then animates it in. */
    void layoutAndAnimate() {
        initAndStartAnimation();
    }

    void initAndStartAnimation() {
        // A dismiss that lands before this posted step changes status, and nothing is animated.
        if (status != SHOWING) return;
        if (animator == null) {
            PopupAnimation anim = popupInfo.popupAnimation;
            // Order of choice: customAnimator, then EmptyAnimator for NoAnimation, then the named
            // popupAnimation, else the subclass's getPopupAnimator. Later shows reuse the chosen
            // animator.
            animator = popupInfo.customAnimator != null ? popupInfo.customAnimator
                    : anim == PopupAnimation.NoAnimation ? new EmptyAnimator(getPopupContentView(), getAnimationDuration())
                    : anim != null ? new ScaleAlphaAnimator(getPopupContentView(), getAnimationDuration(), anim) : getPopupAnimator();
            // An animator made with the no-argument constructor gets its target and duration here.
            if (animator.targetView == null) animator.targetView = getPopupContentView();
            if (animator.animationDuration == 0) animator.animationDuration = getAnimationDuration();
        }
        animator.initAnimator();
        animator.animateShow();
        animateShadow(true);
        // A dismiss before this delay ends cancels doAfterShow.
        mainHandler.postDelayed(afterShow, animator.animationDuration);
    }

    protected void doAfterShow() {
        status = SHOW;
        keyboardBaseY = Float.NaN;
        // Taking focus routes key events, the back key among them, to dispatchKeyEvent.
        setFocusableInTouchMode(true);
        requestFocus();
        getViewTreeObserver().addOnGlobalLayoutListener(keyboardWatcher);
        onShow();
        if (popupInfo.xPopupCallback != null) popupInfo.xPopupCallback.onShow(this);
    }

    public void dismiss() {
        // A second dismiss while DISMISSING, or one on a dismissed popup, is ignored.
        if (status != SHOW && status != SHOWING) return;
        // Cancels a pending doAfterShow, so onShow never follows a dismiss.
        mainHandler.removeCallbacks(afterShow);
        status = DISMISSING;
        KeyboardUtils.hideSoftInput(this);
        beforeDismiss();
        if (popupInfo.xPopupCallback != null) popupInfo.xPopupCallback.beforeDismiss(this);
        if (animator != null) animator.animateDismiss();
        animateShadow(false);
        mainHandler.postDelayed(afterDismiss, animator != null ? animator.animationDuration : 0);
    }

    void doAfterDismiss() {
        // status becomes DISMISS only after detaching, so a show called from onDismiss can attach
        // again.
        detach();
        status = DISMISS;
        onDismiss();
        if (popupInfo.xPopupCallback != null) popupInfo.xPopupCallback.onDismiss(this);
        if (popupInfo.isDestroyOnDismiss) destroy();
    }

    /** Takes the popup off the window at once and releases it. */
    public void destroy() {
        mainHandler.removeCallbacksAndMessages(null);
        detach();
        status = DISMISS;
        // Dismissing the dialog leaves this view inside it, so the view is also taken from its
        // parent; the next show then builds a new dialog around it.
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
        dialog = null;
        Activity activity = getActivity();
        if (activity instanceof LifecycleOwner) ((LifecycleOwner) activity).getLifecycle().removeObserver(lifecycleObserver);
        List<String> names = getInternalFragmentNames();
        // Fragments are removed only when names are given and the fragment manager is still alive;
        // any fragment with a matching simple class name goes.
        if (names != null && activity instanceof FragmentActivity && !((FragmentActivity) activity).getSupportFragmentManager().isDestroyed()) {
            FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            for (Fragment f : fm.getFragments()) if (names.contains(f.getClass().getSimpleName())) transaction.remove(f);
            // commitAllowingStateLoss allows the removal after the activity has saved its state,
            // as when destroy runs from ON_DESTROY.
            transaction.commitAllowingStateLoss();
        }
        onDestroy();
    }

    private void detach() {
        getViewTreeObserver().removeOnGlobalLayoutListener(keyboardWatcher);
        if (dialog != null) dialog.dismiss();
        else if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
    }

    private Dialog newDialog(Activity activity) {
        Dialog d = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar) {
            @Override
            public void onBackPressed() {
                backPressed();
            }
        };
        d.setContentView(this);
        // Without a status bar the dialog window goes full screen; without a navigation bar it
        // hides that bar in sticky immersive mode.
        if (!popupInfo.hasStatusBar) d.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (!popupInfo.hasNavigationBar) d.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        return d;
    }

    private void backPressed() {
        XPopupCallback callback = popupInfo.xPopupCallback;
        // The subclass's onBackPressed is asked first, then the callback; either returning true
        // stops the dismiss.
        if (onBackPressed() || callback != null && callback.onBackPressed(this)) return;
        if (popupInfo.dismissOnBackPressed) dismiss();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK || popupInfo == null) return super.dispatchKeyEvent(event);
        // The back key is consumed on both down and up but handled only at ACTION_UP, so one press
        // handles it once.
        if (event.getAction() == KeyEvent.ACTION_UP) backPressed();
        return true;
    }

    private void onKeyboardHeightChange(int height) {
        if (popupInfo.xPopupCallback != null) popupInfo.xPopupCallback.onKeyBoardStateChanged(this, height);
        View content = getPopupContentView();
        if (!popupInfo.moveUpToKeyboard || content == null) return;
        if (Float.isNaN(keyboardBaseY)) keyboardBaseY = content.getTranslationY();
        // How far the content's bottom would sit below the keyboard's top. With base 0, a bottom
        // at 1800 in a 2400 popup and a 900 keyboard give 1800 − 1500 = 300, so the content rises
        // 300. At height 0 it returns to keyboardBaseY.
        int over = content.getBottom() + (int) keyboardBaseY - (getHeight() - height);
        content.animate().translationY(keyboardBaseY + (height > 0 && over > 0 ? -over : 0)).setDuration(getAnimationDuration()).start();
    }

    /** Where the content goes when dragged away: 0 no drag, 1 down, 2 left, 3 right. */
    int dragAway() { return 0; }

    /**
     * A tap outside the content dismisses the popup (dismissOnTouchOutside); with isClickThrough or
     * isTouchThrough such touches also reach the views below. With enableDrag, the content of a
     * bottom or drawer popup follows a drag and dismisses past a third of its size.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View content = getPopupContentView();
        if (popupInfo == null || content == null) return super.onTouchEvent(event);
        Rect r = new Rect();
        content.getHitRect(r);
        boolean outside = !r.contains((int) event.getX(), (int) event.getY());
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        }
        // Dragging applies only with enableDrag, a touch inside the content, and a direction from
        // the subclass.
        int away = popupInfo.enableDrag && !outside ? dragAway() : 0;
        float moved = away == 1 ? event.getY() - downY : away == 2 ? downX - event.getX() : away == 3 ? event.getX() - downX : 0;
        int size = away == 1 ? content.getHeight() : content.getWidth();
        if (away != 0 && action == MotionEvent.ACTION_MOVE) {
            // Movement the other way clamps to 0, so the content never passes its resting place.
            // The callback gets pixels, the fraction of size, and true unless the drag is to the
            // right.
            float d = Math.max(0, moved);
            if (away == 1) content.setTranslationY(d); else content.setTranslationX(away == 2 ? -d : d);
            if (popupInfo.xPopupCallback != null) popupInfo.xPopupCallback.onDrag(this, (int) d, d / size, away != 3);
        }
        if (away != 0 && action == MotionEvent.ACTION_UP && moved > 0) {
            // A drag past a third of the size dismisses: a bottom popup 600px high needs more than
            // 200px down, and a shorter drag springs back.
            if (moved > size / 3f) dismiss(); else content.animate().translationX(0).translationY(0).start();
            return true;
        }
        // With click or touch through, an outside touch is handled at ACTION_DOWN and not
        // consumed; otherwise it is handled at ACTION_UP and consumed.
        boolean through = outside && (popupInfo.isClickThrough || popupInfo.isTouchThrough);
        if (outside && action == (through ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP)) {
            if (popupInfo.xPopupCallback != null) popupInfo.xPopupCallback.onClickOutside(this);
            if (popupInfo.dismissOnTouchOutside) dismiss();
        }
        return !through;
    }

    private void animateShadow(boolean in) {
        // The popup's own background fades between transparent and shadowBgColor, and only when
        // hasShadowBg is set.
        if (!popupInfo.hasShadowBg) return;
        ValueAnimator a = ValueAnimator.ofObject(new ArgbEvaluator(),
                in ? Color.TRANSPARENT : popupInfo.shadowBgColor, in ? popupInfo.shadowBgColor : Color.TRANSPARENT);
        a.addUpdateListener(v -> setBackgroundColor((Integer) v.getAnimatedValue()));
        a.setDuration(getAnimationDuration()).start();
    }

    /** A holder for the content that keeps it within getMaxWidth(). */
    FrameLayout newContainer(int width, int height, int gravity) {
        FrameLayout frame = new FrameLayout(getContext()) {
            @Override
            protected void onMeasure(int w, int h) {
                int max = getMaxWidth();
                // An offer wider than getMaxWidth becomes AT_MOST that width: an offer of 1080px
                // with a max of 800 measures the content in at most 800px.
                if (max > 0 && MeasureSpec.getSize(w) > max) w = MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST);
                super.onMeasure(w, h);
            }
        };
        addView(frame, new LayoutParams(width, height, gravity));
        return frame;
    }
}
