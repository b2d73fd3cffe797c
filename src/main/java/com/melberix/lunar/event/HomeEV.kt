package com.melberix.lunar.event

/**
 * 首页ev
 */
class HomeEV(val isForeground: Boolean)
