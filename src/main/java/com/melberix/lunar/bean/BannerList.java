/*
 * Wraps a list of BannerData items behind a getter and setter; items stays null until set.
 */
package com.melberix.lunar.bean;

import java.io.Serializable;
import java.util.List;

public class BannerList implements Serializable {

    private List<BannerData> items;

    public List<BannerData> getItems() {
        return items;
    }

    public void setItems(List<BannerData> items) {
        this.items = items;
    }
}
