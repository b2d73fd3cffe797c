/*
 * Immutable pairing of a sketch ResultInfo with an int type code; both are set in the constructor
 * and only read afterwards.
 */
package com.dranorel.creativecenter.bean;

import cn.melberix.android.sketch.model.ResultInfo;

public class CreativeGetImagePathResult {
    private ResultInfo resultInfo;
    private int type;

    public CreativeGetImagePathResult(ResultInfo resultInfo, int type) {
        this.resultInfo = resultInfo;
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public ResultInfo getResultInfo() {
        return resultInfo;
    }
}
