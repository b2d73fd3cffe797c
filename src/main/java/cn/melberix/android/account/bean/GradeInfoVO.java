/*
 * Reply element of queryGradesList: a stage name with its grades, each a numeric grade with
 * display text.
 */
package cn.melberix.android.account.bean;

import java.util.List;

/**
 * 学段（stage）及其年级列表
 */
public class GradeInfoVO {
    private String stage;
    private List<Grade> gradeList;

    public String getStage() {
        return stage;
    }

    public List<Grade> getGradeList() {
        return gradeList;
    }

    public static class Grade {
        private int grade;
        private String desc;

        public int getGrade() {
            return grade;
        }

        public String getDesc() {
            return desc;
        }
    }
}
