package com.melberix.lunar.retro2

/**
 * 广告服务
 */
interface AdService
