/*
 * Empty event; obtain creates a fresh instance on every call.
 */
package com.melberix.lunar.event;

/**
 * 重置密码
 */
public class ResetPasswordEvent {

    /**
     * 实例化
     */
    public static ResetPasswordEvent obtain() {

        return new ResetPasswordEvent();
    }

}
