/*
 * Public-field payload of os and platform codes, a device id and a push id.
 */
package com.melberix.lunar.bean;

public class RegisterVO {

    public int os;
    public int platform;
    public String imei;
    public String push_id;
}
