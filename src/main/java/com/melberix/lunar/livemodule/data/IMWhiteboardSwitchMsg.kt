package com.melberix.lunar.livemodule.data

//白板切换：打开白板还是回到教材
class IMWhiteboardSwitchMsg : IMHandlerMsg
