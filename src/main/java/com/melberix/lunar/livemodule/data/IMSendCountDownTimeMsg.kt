package com.melberix.lunar.livemodule.data

//开播倒计时
class IMSendCountDownTimeMsg : IMHandlerMsg
