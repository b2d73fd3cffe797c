package com.melberix.lunar.componentbase.uicomponent

// 默认映射：把字符串稳定地变成 Int
fun getHashCodeMapper(): (String) -> Int = { it.hashCode() }
