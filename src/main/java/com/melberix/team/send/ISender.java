package com.melberix.team.send;

/**
 * <p>
 * 协同帧的发送通道（如 IM 消息）
 * </p>
 */
public interface ISender {
    void send(String msg);
}
