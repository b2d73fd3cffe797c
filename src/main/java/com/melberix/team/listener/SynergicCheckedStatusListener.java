package com.melberix.team.listener;

/**
 * <p>
 * 协同开关状态变化
 * </p>
 */
public interface SynergicCheckedStatusListener {
    void toggle(boolean isOpen);
}
