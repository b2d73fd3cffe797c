package com.melberix.lunar.coursemodule.step

//data修饰，自动生成hashcode和equals
data class EventInfo(val type: String, val data: Any? = null)
