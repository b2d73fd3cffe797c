/*
 * Counts rapid taps and calls the listener's showEasterEgg on the sixth tap, as long as each tap
 * comes within 2000 ms of the previous one; a longer gap restarts the count at 1.
 */
package com.melberix.lunar.util;

/**
 * 彩蛋
 */

public class EasterEgg {
    /**
     * 点击次数
     */
    public int count;
    /**
     * 最后一次点击的时间
     */
    public long mLastClickTime;
    public TriggerAmazingThingListener mTriggerAmazingThingListener;

    public void triggerClick() {
        // Zero means no tap has been recorded yet, both at the start and after a trigger.
        if (mLastClickTime == 0) {
            mLastClickTime = System.currentTimeMillis();
            count++;
        } else {
            long currentTimeMillis = System.currentTimeMillis();
            long elapsed = currentTimeMillis - mLastClickTime;
            //当第二次点击时间大于2000毫秒时,重新开始点击凑够六次点击,触发显示效果
            if (elapsed > 2000) {
                count = 1;
                mLastClickTime = currentTimeMillis;
            } else {
                mLastClickTime = currentTimeMillis;
                count++;
            }
        }
        //6次连续点有彩蛋, 触发showEasterEgg
        if (count >= 6 && mTriggerAmazingThingListener != null) {
            mTriggerAmazingThingListener.showEasterEgg();
            // Clearing both fields sends the next tap into the first branch.
            count = 0;
            mLastClickTime = 0;
        }
    }

    public void setTriggerAmazingThing(TriggerAmazingThingListener triggerAmazingThingListener) {
        mTriggerAmazingThingListener = triggerAmazingThingListener;
    }

    public interface TriggerAmazingThingListener {
        /**
         * 显示彩蛋
         */
        void showEasterEgg();
    }
}
