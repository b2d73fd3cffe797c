package com.melberix.callmodule.entity

/** 通话一方的昵称与头像 */
data class VCUserInfo(val nickname: String?, val avatar: String?)
