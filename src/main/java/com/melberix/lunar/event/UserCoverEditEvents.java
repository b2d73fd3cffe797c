package com.melberix.lunar.event;

/**
 * 修改用户封面事件
 */
public class UserCoverEditEvents {
}
