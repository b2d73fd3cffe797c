/*
 * Serializable wrapper for a list of recommended users. The list starts empty rather than null,
 * but setUserInfos replaces it with whatever reference is passed, null included.
 */
package com.melberix.lunar.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RecommendUserList implements Serializable{
       private List<RecommendUserInfo> userInfos=new ArrayList<>();

        public List<RecommendUserInfo> getUserInfos() {
                return userInfos;
        }

        public void setUserInfos(List<RecommendUserInfo> userInfos) {
                this.userInfos = userInfos;
        }
}
