package com.melberix.lunar.bean.course

/** 同 checkLinkCanFinish(status) */
fun Int?.checkLinkCanFinish() = checkLinkCanFinish(this)
