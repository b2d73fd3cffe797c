/*
 * A sidebar view that inflates its layout only when setSidebarVM is called, binding both the
 * SidebarVM and itself into it. A callback on the view model's currentStatus keeps the run button
 * selected while the status is negative. For status 0 it shows the menu, line and Bluetooth
 * button; for status 1 it shows the menu and line. clickBluetoothBtn and clickRunOrStop pass
 * button actions on to the view model's mCallback.
 */
package com.dranorel.creativecenter.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.Observable;
import androidx.databinding.ObservableField;

import com.dranorel.creativecenter.R;
import com.dranorel.creativecenter.databinding.RobotcreativeLayoutSidebarBinding;
import com.dranorel.creativecenter.view.SideBarInterface;
import com.dranorel.creativecenter.vm.SidebarVM;

public class CmSideBar extends ConstraintLayout implements SideBarInterface {

    private SidebarVM sidebarVM;
    private boolean isShowSlectcor = false;

    private boolean showUpload = true;

    private String workId;


    /**
     * Null until setSidebarVM runs, so getRunView returns null before then.
     */
    private RobotcreativeLayoutSidebarBinding sidebarBinding;


    public CmSideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CmSideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void setSidebarVM(SidebarVM sidebarVM, String workId, boolean showUpload) {
        this.workId = workId;
        this.showUpload = showUpload;
        this.sidebarVM = sidebarVM;
        // Each call inflates and attaches another copy of the layout and adds another status
        // callback, so call this once.
        sidebarBinding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.robotcreative_layout_sidebar, this, true);
        sidebarBinding.setVm(sidebarVM);

        sidebarBinding.setSidebar(this);
        sidebarVM.currentStatus.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable observable, int i) {
                ObservableField observableField = (ObservableField) observable;
                // The status must hold an Integer. Any negative value selects the run button; for
                // example, -1 selects it and 0 does not.
                sidebarBinding.run.setSelected((int) observableField.get() < 0);

                // Other values leave visibility unchanged, and nothing here hides a view, so views
                // once shown stay visible.
                switch ((int) observableField.get()) {
                    case 0:
                        sidebarBinding.menu.setVisibility(VISIBLE);
                        sidebarBinding.line.setVisibility(VISIBLE);
                        sidebarBinding.bluetoothBtn.setVisibility(VISIBLE);
                        break;
                    case 1:
                        sidebarBinding.menu.setVisibility(VISIBLE);
                        sidebarBinding.line.setVisibility(VISIBLE);
                        break;
                }

            }
        });


    }

    @Override
    public void setScreenSelect(boolean b) {

    }


    public void clickBluetoothBtn() {
        // Needs setSidebarVM first, since sidebarVM is read directly.
        sidebarVM.mCallback.clickBluetoothBtn();
    }
	 @Override
	 public void setCurrentAcotr(String actor,boolean isTouch) {
        
    }



    @Override
    public void changeSWStatus(int i) {

    }

    @Override
    public void hideSlectcor() {
        isShowSlectcor = false;
    }

    public void clickRunOrStop() {
        sidebarVM.mCallback.clickRunOrStop();
    }


    @Override
    public void addLeftTopView(View view) {

    }

    public void setShowUpload(boolean b) {
        showUpload = b;
    }

    public RobotcreativeLayoutSidebarBinding getSidebarBinding() {
        return sidebarBinding;
    }

    public View getRunView() {
        if (sidebarBinding != null) {
            return sidebarBinding.run;
        }
        return null;
    }

    /**
     * Always null for this sidebar.
     */
    public View getSw() {
        return null;
    }

    public View getBottomView() {
        return null;
    }

    @Override
    public boolean isHasVideo() {
        return false;
    }
}
