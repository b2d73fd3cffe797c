/*
 * View model for the editor sidebar, exposing observable flags for data binding and forwarding
 * each status change to a CallBack. A negative status means stopped, and lastStatus remembers the
 * non-negative status to return to.
 */
package com.melberix.creativecenter.vm;

import android.view.View;

import androidx.databinding.Observable;
import androidx.databinding.ObservableField;

public class SidebarVM {
    public static interface CallBack {
        public boolean checkCanClickVideo();

        public void statusChanged(int status);

        public void clickRestore();

        public void clickRevoke();

        public void clickMenu();

        public void clickScreen();

        public void clickUpload(View view);

        public void clickRunOrStop();

        public void clickHead();

        public void clickBlcokRestore();

        public void clickBlockRevoke();
    }

    public boolean isPad = false;
    public CallBack mCallback;
    public ObservableField<Boolean> canRevert = new ObservableField<>(false);
    public ObservableField<Boolean> canRedo = new ObservableField<>(false);
    public ObservableField<Boolean> blockCanRedo = new ObservableField<>(false);
    public ObservableField<Boolean> blockCanUndo = new ObservableField<>(false);
    public ObservableField<Boolean> isLandModel = new ObservableField<>(true);
    public ObservableField<Boolean> isLandscapeMode = new ObservableField<>(false);
    public ObservableField<Integer> currentStatus = new ObservableField<>(0);

    public SidebarVM(CallBack callback, boolean isPad) {
        this.mCallback = callback;
        this.isPad = isPad;
        // Every change to currentStatus, whether from changeStatus or runOrStop, is forwarded, so
        // mCallback must be non-null whenever the status is set.
        currentStatus.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable observable, int i) {
                mCallback.statusChanged(currentStatus.get());
            }
        });
    }

    public void changeStatus(int status) {
        Integer oldStatus = currentStatus.get();
        // The saved status is only overwritten when going from a non-negative status to a negative
        // one. For example, at 2, changeStatus(-1) saves 2, and a later changeStatus(-3) keeps 2.
        if (oldStatus >= 0) {
            if (status < 0) {
                lastStatus = oldStatus;
            }
        }
        currentStatus.set(status);
    }

    /**
     * Starts at 0, so runOrStop from a negative status that was never saved restores 0.
     */
    private int lastStatus = 0;

    public int getLastStatus() {
        return lastStatus;
    }

    /**
     * Toggles between running and stopped. For example, at status 3 one call saves 3 and sets -1,
     * and a second call sets 3 again.
     */
    public void runOrStop() {
        Integer oldStatus = currentStatus.get();
        if (oldStatus >= 0) {
            lastStatus = oldStatus;
            currentStatus.set(-1);
        } else {
            currentStatus.set(lastStatus);
        }
    }
}
