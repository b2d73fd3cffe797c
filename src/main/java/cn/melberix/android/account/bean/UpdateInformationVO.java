/*
 * Fields are boxed so untouched ones stay null, and the default Gson used by the client leaves
 * nulls out of the JSON. As a result, only fields set through the chained setters are sent. Each
 * setter returns this; for example, new UpdateInformationVO().nickname("a").grade(3) sends just
 * nickname and grade.
 */
package cn.melberix.android.account.bean;

/**
 * 修改账号资料：只提交设置过的字段
 */
public class UpdateInformationVO {
    private String avatar_url;
    private Integer sex;
    private String fullname;
    private String nickname;
    private Long birthday;
    private Integer grade;

    public UpdateInformationVO avatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
        return this;
    }

    public UpdateInformationVO sex(int sex) {
        this.sex = sex;
        return this;
    }

    public UpdateInformationVO fullname(String fullname) {
        this.fullname = fullname;
        return this;
    }

    public UpdateInformationVO nickname(String nickname) {
        this.nickname = nickname;
        return this;
    }

    public UpdateInformationVO birthday(long birthday) {
        this.birthday = birthday;
        return this;
    }

    public UpdateInformationVO grade(int grade) {
        this.grade = grade;
        return this;
    }
}
