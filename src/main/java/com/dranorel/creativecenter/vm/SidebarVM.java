/*
 * Holds bindable sidebar state and reports every change of currentStatus to the callback. run sets
 * the status to -1 after saving the previous non-negative value in lastStatus, and stop restores
 * it. changeStatus and runOrStop follow the same save-on-going-negative rule.
 */
package com.dranorel.creativecenter.vm;

import androidx.databinding.Observable;
import androidx.databinding.ObservableField;

public class SidebarVM {
    public boolean isPad =false;
    public ObservableField<Boolean> isLandModel=new ObservableField<>(true);
    public ObservableField<Integer> currentStatus=new ObservableField<>(0);
    public ObservableField<Boolean> canRevert=new ObservableField<>(false);
    public ObservableField<Boolean> canRedo=new ObservableField<>(false);
    public ObservableField<Boolean> blockCanRedo=new ObservableField<>(false);
    public ObservableField<Boolean> blockCanUndo=new ObservableField<>(false);

    public ObservableField<Boolean> isLandscapeMode=new ObservableField<>(false);
    public ObservableField<Boolean> isBluetoothConnected=new ObservableField<>(false);
    /**
     * Last non-negative status, restored when leaving a negative one; starts at 0.
     */
    private int lastStatus=0;
    public CallBack mCallback;
    public interface CallBack{
        void clickMenu();
        void clickBluetoothBtn();
        void clickRunOrStop();
        void statusChanged(int realTimeStatus);
    }
    public SidebarVM(CallBack callBack, boolean isPad){
        mCallback = callBack;
        this.isPad = isPad;
        currentStatus.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                // Runs from the field's change notification, so mCallback must be non-null before
                // any status change.
                mCallback.statusChanged(currentStatus.get());
            }
        });
    }
    public void changeStatus(int status){
        Integer current=currentStatus.get();
        // Only a change from non-negative to negative saves the old value. Example: at 3,
        // changeStatus(-1) stores 3, and a following changeStatus(-2) keeps 3.
        if(current>=0&&status<0){
            lastStatus=current;
        }
        currentStatus.set(status);
    }
    public void runOrStop(){
        Integer curState=currentStatus.get();
        // Toggle: from 2 it stores 2 and sets -1; calling it again sets 2 back.
        if(curState>=0){
            lastStatus = curState;
            currentStatus.set(-1);
        }else{
            currentStatus.set(lastStatus);
        }
    }
    public void run(){
        Integer curState=currentStatus.get();
        // Unlike runOrStop, run and stop each go one way and check for null, so repeating either
        // call changes nothing.
        if(curState!=null&&curState>=0){
            lastStatus = curState;
            currentStatus.set(-1);
        }
    }
    public void stop(){
        Integer curState=currentStatus.get();
        if(curState!=null&&curState<0){
            currentStatus.set(lastStatus);
        }
    }
}
