/*
 * A sidebar for fragments that picks a tablet or phone layout once, in setSidebarVM, from the
 * global CreateConfigManager isPad flag, so only one of the two bindings is set afterwards. Both
 * variants bind the SidebarVM and the view itself. Both also listen to currentStatus, selecting
 * the run button while the status is negative and showing the top container for status 0 or 1.
 * Hosts can place a view in that top container through addLeftTopView, and clicks are forwarded to
 * the view model's mCallback. The accessors read whichever binding was inflated, so they need
 * setSidebarVM to have run.
 */
package com.dranorel.creativecenter.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.Observable;
import androidx.databinding.ObservableField;

import com.dranorel.creativecenter.R;
import com.dranorel.creativecenter.databinding.RobotcreativeLayoutSidebarForFragmentBinding;
import com.dranorel.creativecenter.databinding.RobotcreativeLayoutSidebarForFragmentPadBinding;
import com.melberix.creativecenter.utils.CreateConfigManager;
import com.dranorel.creativecenter.utils.CreativeScreenUtils;
import com.dranorel.creativecenter.view.SideBarInterface;
import com.dranorel.creativecenter.vm.SidebarVM;

public class CmSideBarForFragment extends ConstraintLayout implements SideBarInterface {

    private SidebarVM sidebarVM;
    private boolean isShowSlectcor = false;


    private String workId;

    //pad适配使用
    private boolean isPad;
    /**
     * Screen height read in setSidebarVM; only the tablet layout uses it, to size the top
     * container.
     */
    private int screenHeight;


    private RobotcreativeLayoutSidebarForFragmentBinding sidebarBinding;//手机
    private RobotcreativeLayoutSidebarForFragmentPadBinding sidebarBindingPad;//pad


    public CmSideBarForFragment(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CmSideBarForFragment(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void setSidebarVM(SidebarVM sidebarVM, String workId, boolean showUpload) {
        this.workId = workId;
        // Read before inflation because initPad scales the top container from it.
        screenHeight = CreativeScreenUtils.getScreenHeight(getContext());
        this.sidebarVM = sidebarVM;
        //判断pad
        isPad = CreateConfigManager.getInstance().isPad;
        // Only one layout is inflated and the other binding stays null. addLeftTopView and
        // getBottomView rely on that null to tell the variants apart.
        if (isPad) {
            sidebarBindingPad = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.robotcreative_layout_sidebar_for_fragment_pad, this, true);
        } else {
            sidebarBinding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.robotcreative_layout_sidebar_for_fragment, this, true);
        }
        if (isPad) {
            initPad();
        } else {
            init();
        }
    }

    @Override
    public boolean isHasVideo() {
        return false;
    }

    @Override
    public void changeSWStatus(int i) {

    }

    @Override
    public void setScreenSelect(boolean b) {

    }

    private void initPad() {
        sidebarBindingPad.setVm(sidebarVM);
        sidebarBindingPad.setSidebar(this);
        int w = 0;
        // Scales the top container to 306/768 of the screen height, multiplying first to keep
        // integer precision: 768 gives 306, 1080 gives 430 and 1536 gives 612. A non-positive
        // height leaves the layout's own size.
        if (screenHeight > 0) {
            w = 306 * screenHeight / 768;
            ViewGroup.LayoutParams layoutParams = sidebarBindingPad.topview.getLayoutParams();
            layoutParams.height = w;
        }

        sidebarVM.currentStatus.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable observable, int i) {
                ObservableField observableField = (ObservableField) observable;
                // The status must hold an Integer; a negative value means the run button is
                // selected.
                sidebarBindingPad.run.setSelected((int) observableField.get() < 0);

                // Only 0 and 1 change visibility, and only to show the top container; other values
                // leave it as it is.
                switch ((int) observableField.get()) {
                    case 0:
                        sidebarBindingPad.topview.setVisibility(VISIBLE);
                        break;
                    case 1:
                        sidebarBindingPad.topview.setVisibility(VISIBLE);
                        break;
                }

            }
        });
    }

    /**
     * Phone counterpart of initPad, with the same status rules but no height scaling.
     */
    private void init() {
        sidebarBinding.setVm(sidebarVM);

        sidebarBinding.setSidebar(this);
        sidebarVM.currentStatus.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable observable, int i) {
                ObservableField observableField = (ObservableField) observable;
                sidebarBinding.run.setSelected((int) observableField.get() < 0);

                switch ((int) observableField.get()) {
                    case 0:
                        sidebarBinding.topview.setVisibility(VISIBLE);

                        break;
                    case 1:
                        sidebarBinding.topview.setVisibility(VISIBLE);
                        break;
                }

            }
        });
    }


    public void setShowUpload(boolean b) {

    }

    @Override
    public void setCurrentAcotr(String actor,boolean iscan) {
        
    }

    @Override
    public void hideSlectcor() {
        if (sidebarBindingPad != null) {
            isShowSlectcor = false;
        } else {
            isShowSlectcor = false;

        }
    }


    /**
     * Forwarded to the view model's callback; needs setSidebarVM first.
     */
    public void clickBluetoothBtn() {
        sidebarVM.mCallback.clickBluetoothBtn();
    }

    public void clickRunOrStop() {
        sidebarVM.mCallback.clickRunOrStop();
    }


    @Override
    public void addLeftTopView(View view) {
        // A null view is ignored.
        if (view == null) {
            return;
        }
        if (sidebarBindingPad != null) {
            // The added view fills the top container, with the same params in both layouts.
            view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            sidebarBindingPad.topview.addView(view);
        } else {
            view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            sidebarBinding.topview.addView(view);
        }

    }

    public View getRunView() {
        // Follows isPad, so setSidebarVM must already have inflated the matching binding.
        if (isPad) {
            return sidebarBindingPad.run;
        } else {
            return sidebarBinding.run;
        }
    }

    public View getSw() {
        return null;
    }

    public View getBottomView() {
        // Falls back to the phone binding; needs setSidebarVM first.
        if (sidebarBindingPad != null) {
            return sidebarBindingPad.bottom;
        }
        return sidebarBinding.bottom;
    }
}
