/*
 * Event holding a ResultInfo and an int type, both private and set only in the constructor.
 */
package com.melberix.lunar.event;

import cn.melberix.android.sketch.model.ResultInfo;

public class GetImagePathResult {

    private ResultInfo resultInfo;
    private int type;

    public GetImagePathResult(ResultInfo resultInfo, int type) {
        this.resultInfo = resultInfo;
        this.type = type;
    }
}
