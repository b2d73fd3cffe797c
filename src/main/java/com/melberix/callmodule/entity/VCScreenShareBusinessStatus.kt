package com.melberix.callmodule.entity

/** 屏幕共享业务状态 */
enum class VCScreenShareBusinessStatus { IDLE, SHARING }
