/*
 * JSON bean wrapping a map from style id to user image entry. The map starts empty, and the setter
 * can replace it outright, including with null.
 */
package com.dranorel.creativestore.bean;

import com.melberix.creativestore.bean.BaseJsonBean;
import com.melberix.creativestore.bean.ImgDictVO;

import com.melberix.creativestore.utils.CreativeGsonUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 作品的 .userimg 文件：造型 id 到用户图片
 */
public class UserImgDictVO extends BaseJsonBean {
    private Map<String, ImgDictVO> user_img_dict = new HashMap<>();

    public Map<String, ImgDictVO> getUser_img_dict() {
        return user_img_dict;
    }

    public void setUser_img_dict(Map<String, ImgDictVO> user_img_dict) {
        this.user_img_dict = user_img_dict;
    }

    /**
     * Builds a new object by parsing this object's toString text as JSON. The copy therefore has
     * its own map and entries instead of sharing them with this one.
     */
    public UserImgDictVO copy() {
        return CreativeGsonUtil.getInstance().parseJson(toString(), UserImgDictVO.class);
    }
}
