/*
 * Pairs a push type string with its info text; both are public and null until assigned.
 */
package com.melberix.lunar.bean;

import java.io.Serializable;

public class PushVO implements Serializable {
    public String type;
    public String info;
}
