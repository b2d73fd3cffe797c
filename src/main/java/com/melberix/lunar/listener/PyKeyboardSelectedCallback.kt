package com.melberix.lunar.listener

/**
 * 拼音键盘被选中回调
 **/
interface PyKeyboardSelectedCallback {

    /**
     *
     *@param keyboardType     输入键的类型
     **/
    fun onSelectedKeyboardType(keyboardType: String)

}
