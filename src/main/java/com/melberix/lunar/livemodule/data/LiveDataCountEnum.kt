package com.melberix.lunar.livemodule.data

//type 字段  播报类型，即点击监听区域所需字段：
//发言次数: speeknum
//回答次数: speektime
//奖励次数: awardsnum
//准时出勤: ispunctual
//完成课堂作业: iscomplete
//上课小时数: classhours
enum class LiveDataCountEnum(val type: String) {
    /**
     * Constant names spell SPEAK, but the type strings keep speek; match the strings, not the
     * names.
     */
    SPEAK_NUM("speeknum"),
    SPEAK_TIME("speektime"),
    AWARDS_NUM("awardsnum"),
    IS_PUNCTUAL("ispunctual"),
    IS_COMPLETE("iscomplete"),
    CLASS_HOURS("classhours"),
}
