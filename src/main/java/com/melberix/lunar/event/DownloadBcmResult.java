/*
 * Event carrying a CreateData together with a status and a type. Depending on the constructor, it
 * also holds either a view holder or a list position.
 */
package com.melberix.lunar.event;

import com.melberix.lunar.bean.CreateData;
import com.prinetia.xzz.adapter.rv.holder.RVBaseViewHolder;

public class DownloadBcmResult {
    public int status;
    public RVBaseViewHolder holder;
    public CreateData createData;
    public int type;
    public int position;

    /**
     * With this form, position stays 0 and the item is identified only by holder.
     */
    public DownloadBcmResult(CreateData createData, RVBaseViewHolder holder, int status, int type) {
        this.holder = holder;
        this.status = status;
        this.createData = createData;
        this.type = type;
    }

    /**
     * With this form, holder stays null and the item is identified by position.
     */
    public DownloadBcmResult(CreateData createData, int position, int status, int type) {
        this.position = position;
        this.status = status;
        this.createData = createData;
        this.type = type;
    }

    /**
     * This form leaves status, type and position at 0 and holder null.
     */
    public DownloadBcmResult(CreateData data) {
        this.createData = data;
    }
}
