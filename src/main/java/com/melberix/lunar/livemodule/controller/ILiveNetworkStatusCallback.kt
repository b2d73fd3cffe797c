package com.melberix.lunar.livemodule.controller

/**
 * 网络状态回调，由 LiveProxy 持有
 */
interface ILiveNetworkStatusCallback
