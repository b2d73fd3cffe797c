package com.melberix.lunar.livemodule.data

//播放器状态控制
class IMVideoOperateMsg : IMHandlerMsg
