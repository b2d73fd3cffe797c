/*
 * Named item with a drawable resource and a selection flag that starts false.
 */
package com.melberix.lunar.bean;

import java.io.Serializable;

public class MaterialLeftBean implements Serializable{
    public MaterialLeftBean(String name, int srcRes){
        this.name = name;
        this.srcRes = srcRes;
    }
    public String name;
    public boolean isSelect;
    public int srcRes;
}
