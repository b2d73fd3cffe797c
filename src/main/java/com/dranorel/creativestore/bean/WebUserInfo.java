package com.dranorel.creativestore.bean;

/**
 * Holds user profile and login data. The constructor fills name, id, token and avatar and sets
 * user_level to -1; bcm_version stays null and isLogin starts true.
 */
public class WebUserInfo {

    public String nickname; //用户名
    public String avatar_url; //头像地址
    public String user_id; //用户id
    public String user_token; //用户token验证信息
    public int user_level;  //用户级别
    public String bcm_version; //bcm版本号
    public boolean isLogin = true;

    public WebUserInfo(String nickname, String user_id, String user_token, String avatar_url) {
        this.user_token = user_token;
        this.nickname = nickname;
        this.avatar_url = avatar_url;
        this.user_id = user_id;
        this.user_level = -1;
    }
}
