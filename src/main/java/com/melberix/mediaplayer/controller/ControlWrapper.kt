package com.melberix.mediaplayer.controller

/** 同 cn.melberix.mediaplayer.core.controller.ControlWrapper */
typealias ControlWrapper = cn.melberix.mediaplayer.core.controller.ControlWrapper

/** 同 cn.melberix.mediaplayer.core.controller.IControlComponent */
typealias IControlComponent = cn.melberix.mediaplayer.core.controller.IControlComponent
