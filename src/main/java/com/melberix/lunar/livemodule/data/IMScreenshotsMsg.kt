package com.melberix.lunar.livemodule.data

//巡堂截图按钮的显示与隐藏
class IMScreenshotsMsg : IMHandlerMsg
