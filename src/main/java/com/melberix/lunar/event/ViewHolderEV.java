/*
 * Event pairing a class-name string with an RVBaseViewHolder; both are public fields set by the
 * constructor.
 */
package com.melberix.lunar.event;

import com.prinetia.xzz.adapter.rv.holder.RVBaseViewHolder;

public class ViewHolderEV {
    public String clsName;
    public RVBaseViewHolder mHolder;

    public ViewHolderEV(String clsName, RVBaseViewHolder mHolder) {
        this.clsName = clsName;
        this.mHolder = mHolder;
    }
}
