package com.melberix.lunar.livemodule.data

//白板权限状态
class IMWhiteboardPermissionMsg : IMHandlerMsg
