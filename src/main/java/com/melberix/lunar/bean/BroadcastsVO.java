/*
 * Maps string keys to BroadcastVO entries in broadcast_dict, which is null until set, and prints
 * itself as JSON through BaseJsonBean.
 */
package com.melberix.lunar.bean;

import java.io.Serializable;
import java.util.Map;

public class BroadcastsVO extends BaseJsonBean implements Serializable {
    private Map<String, BroadcastVO> broadcast_dict;

    public Map<String, BroadcastVO> getBroadcast_dict() {
        return broadcast_dict;
    }

    public void setBroadcast_dict(Map<String, BroadcastVO> broadcast_dict) {
        this.broadcast_dict = broadcast_dict;
    }
}
