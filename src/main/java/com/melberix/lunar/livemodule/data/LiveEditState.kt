package com.melberix.lunar.livemodule.data

//当前相机的编辑状态
enum class LiveEditState {
    /**
     * CODING pairs with CODE_FINISH and ANSWERING with ANSWER_FINISH; NONE means neither.
     */
    NONE, //无
    CODING, //正在编程
    ANSWERING, //正在答题
    CODE_FINISH, //编程完成
    ANSWER_FINISH//答题完成

}
