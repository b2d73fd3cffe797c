/*
 * Filters text down to CJK ideographs (U+4E00 to U+9FA5), ASCII letters, digits and, in some
 * variants, underscore. It also checks phone and digit strings, compares dotted versions and
 * colours keyword matches. Null input counts as empty throughout.
 */
package com.melberix.lunar.util

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.widget.TextView

object StringUtil {
    private val notChineseEnglishNumber = Regex("[^\\u4e00-\\u9fa5a-zA-Z0-9]")
    private val notChineseEnglishNumberLine = Regex("[^\\u4e00-\\u9fa5a-zA-Z0-9_]")

    /** 只留中文、字母和数字 */
    @JvmStatic
    fun getChineseEnglishNumberFilter(str: String?): String = str.orEmpty().replace(notChineseEnglishNumber, "")

    /** 只留中文、字母、数字和下划线 */
    @JvmStatic
    fun getChineseEnglishNumberLineFilter(str: String?): String = str.orEmpty().replace(notChineseEnglishNumberLine, "")

    /** 搜索词只留中文、字母、数字和下划线 */
    @JvmStatic
    fun getFilterSearchStr(str: String?): String = getChineseEnglishNumberLineFilter(str)

    /** 作品名只留中文、字母、数字和下划线 */
    @JvmStatic
    fun getFilterWorkName(str: String?): String = getChineseEnglishNumberLineFilter(str)

    /** 作品名长度：中文算 2，其余算 1 */
    @JvmStatic
    fun getWorkNameLength(str: String?): Int = str.orEmpty().let { s -> s.length + s.count { it in '\u4e00'..'\u9fa5' } }

    /** 11 位、1 开头的手机号 */
    @JvmStatic
    fun isPhoneNum(str: String?): Boolean = str != null && str.matches(Regex("1\\d{10}"))

    /**
     * Char.isDigit also accepts non-ASCII Unicode digits; null and empty give false.
     */
    @JvmStatic
    fun isNumeric(str: String?): Boolean = !str.isNullOrEmpty() && str.all { it.isDigit() }

    /**
     * 比较版本号（"1.2.10" 按段以数字比较）：[version2] 比 [version1] 新时为正，旧时为负，相同为 0
     */
    @JvmStatic
    fun compareVersion(version1: String?, version2: String?): Int {
        val v1 = version1.orEmpty().split(".").map { it.trim().toIntOrNull() ?: 0 }
        val v2 = version2.orEmpty().split(".").map { it.trim().toIntOrNull() ?: 0 }
        // Blank or non-numeric segments count as 0, and the shorter list is padded with zeros.
        // Comparing "1.2" with "1.2.10" reaches index 2, where 10 - 0 = 10, so the result is
        // positive; "1.0" and "1" compare equal.
        for (i in 0 until maxOf(v1.size, v2.size)) {
            val diff = v2.getOrElse(i) { 0 } - v1.getOrElse(i) { 0 }
            if (diff != 0) return diff
        }
        return 0
    }

    /**
     * 把 [text] 里每处 [keyword] 标成 [color]
     */
    @JvmStatic
    fun onHighLight(text: String?, keyword: String?, color: String): SpannableStringBuilder {
        val builder = SpannableStringBuilder(text.orEmpty())
        // An empty keyword would be found at index 0 again and again without advancing, so the
        // plain text is returned instead.
        if (keyword.isNullOrEmpty()) return builder
        var index = builder.indexOf(keyword)
        while (index >= 0) {
            builder.setSpan(ForegroundColorSpan(Color.parseColor(color)), index, index + keyword.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Searching resumes after the end of each match, so overlaps are skipped: "aa" in
            // "aaa" colours only 0 to 2. Color.parseColor, which throws on a bad colour string,
            // runs only when a match exists.
            index = builder.indexOf(keyword, index + keyword.length)
        }
        return builder
    }

    /**
     * 在 [textView] 里显示 [text]：最多 [maxLines] 行、每行 [width] 像素，超出以省略号截断，[keyword] 标成 [color]
     */
    @JvmStatic
    fun setHighLight(textView: TextView, text: String?, keyword: String?, color: String, maxLines: Int, width: Int) {
        // The limit is width times maxLines treated as one line, so the cut point estimates where
        // wrapped lines would end rather than measuring them.
        val shown = TextUtils.ellipsize(text.orEmpty(), textView.paint, (width * maxLines).toFloat(), TextUtils.TruncateAt.END)
        textView.maxLines = maxLines
        textView.text = onHighLight(shown.toString(), keyword, color)
    }
}
