/*
 * Public-field status display result: three int resource fields and three final-status flags that
 * start false.
 */
package com.melberix.lunar.bean;

public class StatusResultBean implements NoProguard {
    public int stringRes;
    public int textColorRes;
    public int tintBgColorRes;

    public boolean isBcmWorkFinalStatus = false;
    public boolean isVideoSignFinalStatus = false;
    public boolean isChanllengeWorkFinalStatus = false;

}
