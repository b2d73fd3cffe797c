package com.melberix.toolssdk.manager

/**
 * 离线包下载进度的回调
 */
interface ProgressMsgCallback
