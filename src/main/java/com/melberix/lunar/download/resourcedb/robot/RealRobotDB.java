package com.melberix.lunar.download.resourcedb.robot;

import com.melberix.lunar.bean.NoProguard;
import com.melberix.lunar.util.MelbeRixHelper;

/**
 * Fields are public and mutable; userId is filled from MelbeRixHelper when the object is built, not
 * when it is saved.
 */
public class RealRobotDB implements NoProguard {
    public long sucaiId;
    public String bcmPath;
    public long userId;
    public long courseId;
    /**
     * Defaults to false until set.
     */
    public boolean opened;
    public long materialVersion;

    public RealRobotDB() {
        this.userId = MelbeRixHelper.INSTANCE.getUserId();
    }
}
