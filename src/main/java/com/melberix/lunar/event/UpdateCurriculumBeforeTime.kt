package com.melberix.lunar.event

//去上课界面的beforeTime
class UpdateCurriculumBeforeTime(val newBeforeTime: Long)
