/*
 * Request body for collecting materials: an item list that starts empty, each item with a name, a
 * type and its resource URLs.
 */
package com.melberix.creativecenter.utils.bcm.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏素材的请求体
 */
public class AddCollectionMaterialRequestData {
    public List<ItemsBean> items = new ArrayList<>();

    public static class ItemsBean {
        public String resource_name;
        public int type;
        public List<String> resource_url;
    }
}
