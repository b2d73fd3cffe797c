package com.dranorel.creativecenter.utils.bcm.bean;

import java.io.Serializable;

/**
 * Holds the three abilities flags listed above; no accessor exposes them.
 */
public class Abilities implements Serializable {
    /**
     * is_praised : false
     * is_owned : false
     * is_collected : false
     */

    private boolean is_praised;
    private boolean is_owned;
    private boolean is_collected;
}
