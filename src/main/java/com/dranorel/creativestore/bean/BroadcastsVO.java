/*
 * Wrapper for a map from string keys to BroadcastVO entries. The map can be set but not read
 * through this class.
 */
package com.dranorel.creativestore.bean;

import com.melberix.creativestore.bean.BaseJsonBean;

import java.util.Map;

public class BroadcastsVO extends BaseJsonBean {
    private Map<String,BroadcastVO> broadcast_dict;

    public void setBroadcast_dict(Map<String, BroadcastVO> broadcast_dict) {
        this.broadcast_dict = broadcast_dict;
    }
}
