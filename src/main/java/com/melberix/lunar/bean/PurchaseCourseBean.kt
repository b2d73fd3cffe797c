package com.melberix.lunar.bean

/**
 * 用户购课情况：wasSmallLiveBuy 为 1 表示买过小班直播课；另有累计星星与学分。
 */
data class PurchaseCourseBean(val wasSmallLiveBuy: Int = 0, val totalStars: Int = 0, val totalCredits: Int = 0)
