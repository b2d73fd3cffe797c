/*
 * Holds the new name and work type for renaming a work; both are filled in through the setters.
 */
package com.dranorel.creativecenter.utils.bcm.bean;

import java.io.Serializable;

public class RenameWorkVO implements Serializable {

    private String name;
    private int work_type;

    public void setWork_type(int work_type) {
        this.work_type = work_type;
    }

    public void setName(String name) {
        this.name = name;
    }
}
