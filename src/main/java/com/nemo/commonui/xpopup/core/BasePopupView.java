/*
 * Runs each popup through four states. show moves Dismiss to Showing and attaches the view, and a
 * posted runnable starts the enter animation. After the animation length, doAfterShow sets Show.
 * dismiss moves Show or Showing to Dismissing, and after the exit animation doAfterDismiss
 * detaches the view and sets Dismiss. Subclasses choose the content holder through container and
 * newContainer, and the hidden pose through hiddenState. show fills in a default PopupInfo when
 * the builder gave none.
 */
package com.nemo.commonui.xpopup.core;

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
import android.view.ViewPropertyAnimator;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.nemo.commonui.xpopup.enums.PopupAnimation;
import com.nemo.commonui.xpopup.enums.PopupStatus;
import com.nemo.commonui.xpopup.util.KeyboardUtils;

/**
 * A popup: a layer over the whole activity window (added to its decor view) holding the content.
 * The content is inflated at the first show, then initPopupContent and onCreate run once; each
 * show and dismiss animates the content and the shadow and calls onShow / onDismiss.
 */
public abstract class BasePopupView extends FrameLayout {
    /**
     * Milliseconds used for every enter, exit and shadow animation except NoAnimation; the
     * keyboard shift always uses it.
     */
    protected static final int DURATION = 300;
    public PopupInfo popupInfo;
    public PopupStatus popupStatus = PopupStatus.Dismiss;
    /**
     * Defaults to the popup itself. Subclasses replace it with a newContainer holder, and
     * initPopupContent inflates into whichever it is.
     */
    ViewGroup container = this;
    /**
     * Keeps inflation and onCreate to the first show, since the same view instance is reused for
     * later shows.
     */
    private boolean isCreated;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * These are kept as fields because removeCallbacks in dismiss needs the same Runnable instance
     * that postDelayed received.
     */
    private final Runnable afterShow = this::doAfterShow, afterDismiss = this::doAfterDismiss;

    public BasePopupView(Context context) {
        super(context);
    }

    /**
     * 0 means no layout, so initPopupContent adds nothing.
     */
    protected int getImplLayoutId() { return 0; }

    /**
     * This is child 0 of the popup. For subclasses that call newContainer it is the holder frame
     * rather than the inflated layout, and it is what gets animated and hit-tested.
     */
    public View getPopupContentView() { return getChildAt(0); }

    protected void initPopupContent() {
        // The child-count check keeps a layout from being added twice.
        if (getImplLayoutId() != 0 && container.getChildCount() == 0) {
            container.addView(LayoutInflater.from(getContext()).inflate(getImplLayoutId(), container, false));
        }
    }

    protected void onCreate() {}

    protected void onShow() {}

    protected void onDismiss() {}

    public BasePopupView show() {
        if (popupInfo == null) popupInfo = new PopupInfo();
        Activity activity = activityOf(getContext());
        // Ignored, returning this, while Showing, Show or Dismissing, or when the context does not
        // unwrap to an Activity.
        if (popupStatus != PopupStatus.Dismiss || activity == null) return this;
        popupStatus = PopupStatus.Showing;
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (!isCreated) {
            isCreated = true;
            initPopupContent();
            onCreate();
        }
        // Posted so the animation runs after layout, when getHeight and the content's size are no
        // longer 0. The status check skips it if dismiss came first.
        post(() -> {
            if (popupStatus != PopupStatus.Showing) return;
            animateContent(true);
            // With NoAnimation the delay is 0, so doAfterShow follows immediately.
            mainHandler.postDelayed(afterShow, getAnimationDuration());
        });
        return this;
    }

    protected void doAfterShow() {
        popupStatus = PopupStatus.Show;
        // Taking focus lets dispatchKeyEvent receive the back key.
        setFocusableInTouchMode(true);
        requestFocus();
        // The keyboard listener is registered per show, and doAfterDismiss removes it.
        if (popupInfo.moveUpToKeyboard) KeyboardUtils.registerSoftInputChangedListener(activityOf(getContext()), this, this::moveUpToKeyboard);
        onShow();
        EditText input = popupInfo.autoOpenSoftInput ? firstEditText(this) : null;
        if (input != null) KeyboardUtils.showSoftInput(input);
    }

    public void dismiss() {
        // Repeated calls during Dismissing or after Dismiss are ignored.
        if (popupStatus != PopupStatus.Show && popupStatus != PopupStatus.Showing) return;
        // Cancelling afterShow stops a dismiss during the enter animation from later setting the
        // status back to Show.
        mainHandler.removeCallbacks(afterShow);
        popupStatus = PopupStatus.Dismissing;
        KeyboardUtils.hideSoftInput(this);
        // ViewPropertyAnimator starts from the current values, so a mid-enter dismiss reverses
        // from wherever the content is.
        animateContent(false);
        mainHandler.postDelayed(afterDismiss, getAnimationDuration());
    }

    protected void doAfterDismiss() {
        KeyboardUtils.removeLayoutChangeListener(activityOf(getContext()).getWindow().getDecorView(), this);
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
        // The status resets before onDismiss, so onDismiss may call show again, without
        // re-inflating.
        popupStatus = PopupStatus.Dismiss;
        onDismiss();
    }

    /**
     * Also true during Showing and Dismissing, not only Show.
     */
    public boolean isShow() { return popupStatus != PopupStatus.Dismiss; }

    public boolean isDismiss() { return popupStatus == PopupStatus.Dismiss; }

    public int getAnimationDuration() {
        return popupInfo.popupAnimation == PopupAnimation.NoAnimation ? 0 : DURATION;
    }

    /** Where the content starts from and goes back to: [dx, dy, alpha, scale]; each popup type has its own. */
    protected float[] hiddenState() {
        // The default is a pure fade: no offset, alpha 0, scale 1.
        return new float[]{0, 0, 0, 1};
    }

    private void animateContent(boolean in) {
        View content = getPopupContentView();
        float[] hidden;
        PopupAnimation anim = popupInfo.popupAnimation;
        // A null animation falls through to hiddenState. For TranslateFromBottom, dy is the popup
        // height minus the content top: with a height of 2000 and a top of 1400, the content
        // starts 600 px down, just below the bottom edge.
        if (anim == PopupAnimation.NoAnimation) hidden = new float[]{0, 0, 1, 1};
        else if (anim == PopupAnimation.TranslateFromBottom) hidden = new float[]{0, getHeight() - content.getTop(), 1, 1};
        else if (anim == PopupAnimation.TranslateAlphaFromBottom) hidden = new float[]{0, content.getHeight(), 0, 1};
        else if (anim == PopupAnimation.TranslateAlphaFromTop) hidden = new float[]{0, -content.getHeight(), 0, 1};
        else hidden = hiddenState();
        // On enter the content jumps to the hidden pose and animates to rest; on exit it animates
        // from its current pose toward hidden.
        if (in) {
            content.setTranslationX(hidden[0]);
            content.setTranslationY(hidden[1]);
            content.setAlpha(hidden[2]);
            content.setScaleX(hidden[3]);
            content.setScaleY(hidden[3]);
        }
        ViewPropertyAnimator a = content.animate().setDuration(getAnimationDuration());
        if (in) a.translationX(0).translationY(0).alpha(1).scaleX(1).scaleY(1).start();
        else a.translationX(hidden[0]).translationY(hidden[1]).alpha(hidden[2]).scaleX(hidden[3]).scaleY(hidden[3]).start();
        // Without hasShadowBg the background is left untouched; otherwise the shadow colour fades
        // over the same duration.
        if (!popupInfo.hasShadowBg) return;
        int shadow = Color.parseColor("#7F000000");
        ValueAnimator bg = ValueAnimator.ofObject(new ArgbEvaluator(), in ? Color.TRANSPARENT : shadow, in ? shadow : Color.TRANSPARENT);
        bg.addUpdateListener(v -> setBackgroundColor((Integer) v.getAnimatedValue()));
        bg.setDuration(getAnimationDuration()).start();
    }

    private void moveUpToKeyboard(int height) {
        View content = getPopupContentView();
        // over is how far the content bottom reaches below the keyboard top. With a height of
        // 2000, a keyboard of 800 and a bottom of 1500, over is 300, so the content shifts up 300.
        // A negative over, or a height of 0, returns the translation to 0.
        int over = content.getBottom() - (getHeight() - height);
        content.animate().translationY(height > 0 && over > 0 ? -over : 0).setDuration(DURATION).start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An ACTION_UP outside child 0's hit rect dismisses the popup. Returning true in every
        // case keeps touches from reaching the activity underneath.
        if (event.getAction() == MotionEvent.ACTION_UP && popupInfo != null && popupInfo.dismissOnTouchOutside) {
            Rect r = new Rect();
            getPopupContentView().getHitRect(r);
            if (!r.contains((int) event.getX(), (int) event.getY())) dismiss();
        }
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Keys other than back go to normal dispatch. Back is consumed on both down and up, and
        // dismisses only on up when allowed.
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK || popupInfo == null) return super.dispatchKeyEvent(event);
        if (event.getAction() == KeyEvent.ACTION_UP && popupInfo.dismissOnBackPressed) dismiss();
        return true;
    }

    /**
     * Depth-first in child order, so the first EditText in layout order wins.
     */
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

    /** A holder for the content, placed by gravity, that the popup types put their layout in. */
    FrameLayout newContainer(int width, int height, int gravity) {
        // Called from subclass constructors before anything else is added, so this frame becomes
        // child 0.
        FrameLayout frame = new FrameLayout(getContext());
        addView(frame, new LayoutParams(width, height, gravity));
        return frame;
    }
}
