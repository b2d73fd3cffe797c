/*
 * User profile as returned with login and by changeAccountInfo, and cached through PlatformConfig.
 * Field names match the JSON keys so Gson maps them directly, and primitive fields stay 0 when a
 * key is missing. Only nickname and fullname have setters; other fields change only when a new
 * reply is read.
 */
package cn.melberix.android.account.bean;

import java.io.Serializable;

/**
 * 账号用户信息
 */
public class UserInfoVO implements Serializable {
    private long id;
    private String nickname;
    private String fullname;
    private String avatar_url;
    private int sex;
    private long birthday;
    private int grade;
    private String grade_desc;
    private int authlevel;

    public long getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public int getSex() {
        return sex;
    }

    public long getBirthday() {
        return birthday;
    }

    public int getGrade() {
        return grade;
    }

    public String getGrade_desc() {
        return grade_desc;
    }

    public int getAuthlevel() {
        return authlevel;
    }
}
