package com.melberix.lunar.event

/**
 * 我要用bcm兜底
 */
class GoBcmEV
