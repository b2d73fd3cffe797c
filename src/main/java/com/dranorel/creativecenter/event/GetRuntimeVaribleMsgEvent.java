/*
 * Pairs a runtime variable message with the uid of its work. The constructor fills both public
 * fields, which stay mutable.
 */
package com.dranorel.creativecenter.event;

import com.dranorel.creativestore.bean.GetRuntimeVaribleMsg;

/**
 * 运行中的变量值，带作品 uid，由调试面板显示
 */
public class GetRuntimeVaribleMsgEvent {
    public String workUid;
    public GetRuntimeVaribleMsg result;

    public GetRuntimeVaribleMsgEvent(String workUid, GetRuntimeVaribleMsg result) {
        this.workUid = workUid;
        this.result = result;
    }
}
