package cn.melberix.cv.imview.helper

/**
 * IM 面板的动画（面板目前只用进出场动画资源）
 */
internal class AnimHelper
