/*
 * Carries a star total and a credit total, either of which may be null.
 */
package com.melberix.lunar.bean.mine

data class StarData(val totalStars: Int?, val totalCredits: Int?)
