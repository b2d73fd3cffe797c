/*
 * Hosts NewBcmFragmentV2 full screen in a FrameLayout built in code, and forwards restarts, touch
 * events, activity results and back presses to it. onCreate either takes over the fragment the
 * FragmentManager restored into the container, or fills a fresh one's arguments from the launching
 * Intent and adds it. Every forwarding method goes through the newBcmFragmentV2 field.
 */
package com.melberix.lunar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.dranorel.creativecenter.base.BaseCreativeActivity;
import com.melberix.lunar.bean.EnterClassBean;
import com.melberix.lunar.bean.LoadingConfig;
import com.melberix.lunar.fragment.NewBcmFragmentV2;
import com.melberix.lunarb2c.R;

public class NewBcmActivityV2 extends BaseCreativeActivity {

    private NewBcmFragmentV2 newBcmFragmentV2 = new NewBcmFragmentV2();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideBottomUIMenu();
        View view = new FrameLayout(this);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setId(R.id.fl_bcm_container);
        setContentView(view);
        // After recreation the manager has already re-added the old fragment, so the field is
        // pointed at it and no second one is added. If none is found, a new one is added as on a
        // first launch.
        if (savedInstanceState != null
                && getSupportFragmentManager().findFragmentById(R.id.fl_bcm_container) instanceof NewBcmFragmentV2) {
            newBcmFragmentV2 = (NewBcmFragmentV2) getSupportFragmentManager().findFragmentById(R.id.fl_bcm_container);
            return;
        }

        Bundle bundle = new Bundle();
        // Copied even when the extra is absent, so the fragment then sees null under this key.
        bundle.putSerializable("worksEvent", getIntent().getSerializableExtra("worksEvent"));
        LoadingConfig loadingConfig = (LoadingConfig) getIntent().getSerializableExtra("loading_config");
        if (loadingConfig != null) {
            bundle.putSerializable("loading_config", loadingConfig);
        }
        bundle.putInt("pageStyle", 1);
        EnterClassBean enterClassBean = getIntent().getParcelableExtra("course_detail");
        if (enterClassBean != null) {
            bundle.putParcelable("course_detail", enterClassBean);
            if (enterClassBean.isFromDetailPage()) {
                // Recorded with elapsedRealtime, a clock that counts from boot and does not change
                // with wall-clock time.
                bundle.putLong("enterTime", SystemClock.elapsedRealtime());
            }
        }
        newBcmFragmentV2.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.fl_bcm_container, newBcmFragmentV2).commit();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        newBcmFragmentV2.onRestart();
    }

    protected void hideBottomUIMenu() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
        window.setAttributes(params);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The fragment sees each event first; its result is ignored and normal dispatch always
        // follows.
        newBcmFragmentV2.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        newBcmFragmentV2.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back does not finish the activity here; the fragment decides
        // what happens.
        newBcmFragmentV2.onBackPressed();
    }

    public NewBcmFragmentV2 getNewBcmFragmentV2() {
        return newBcmFragmentV2;
    }
}
