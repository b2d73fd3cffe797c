/*
 * Holds three boolean flags, each read and written through a plain getter and setter pair. The
 * class is Serializable, so an instance can be passed or stored whole with its flags.
 */
package com.melberix.lunar.bean;

import java.io.Serializable;

public class Abilities implements Serializable {
    /**
     * All three flags start false until a setter assigns them.
     */
    private boolean is_collected;
    private boolean is_praised;
    private boolean is_owned;

    public boolean isIs_collected() {
        return is_collected;
    }

    public void setIs_collected(boolean is_collected) {
        this.is_collected = is_collected;
    }

    public boolean isIs_praised() {
        return is_praised;
    }

    public void setIs_praised(boolean is_praised) {
        this.is_praised = is_praised;
    }

    public boolean isIs_owned() {
        return is_owned;
    }

    public void setIs_owned(boolean is_owned) {
        this.is_owned = is_owned;
    }
}
