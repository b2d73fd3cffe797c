/*
 * Pairs an UpdateResulListEvent with a work uid; both public fields are set once by the
 * constructor.
 */
package com.dranorel.creativecenter.event;

/**
 * 带作品 uid 的 UpdateResulListEvent，只有同一作品的页面处理
 */
public class UpdateResulListEventWrapper {
    public String workUid;
    public UpdateResulListEvent result;

    public UpdateResulListEventWrapper(String workUid, UpdateResulListEvent result) {
        this.workUid = workUid;
        this.result = result;
    }
}
