/*
 * Keeps exposure reports from repeating for the same item on the same day, per list type. It keeps
 * reported ids in memory and in a private preferences file. Call init first. Then call
 * canContentExposure for each visible item, then refreshCache to save. changeStatus marks which
 * types have unsaved ids, so refreshCache writes only those. When the day changes, each type
 * starts again with an empty list.
 */
package com.melberix.zhongcao.exposure

import android.content.Context
import android.content.SharedPreferences
import com.melberix.zhongcao.bean.feeds.AttendanceBean
import com.melberix.zhongcao.bean.feeds.FeedsBanner
import com.melberix.zhongcao.bean.feeds.FeedsContentDetail
import com.melberix.zhongcao.exposure.bean.ExposureCacheData
import com.melberix.zhongcao.util.getTodayString
import com.google.gson.Gson

object ExposureCacheHelper {

    /**
     * Stays null until init gets a non-null context; while null, nothing is saved and each day's
     * lists start empty.
     */
    private var local: SharedPreferences? = null
    /**
     * Types listed here are exempt from the daily dedup (see ExposureConfig.needCache); while
     * null, every type is deduplicated.
     */
    private var limitExposures: ArrayList<String>? = null
    /**
     * The list kept here for a type is the same instance that canContentExposure appends to and
     * refreshCache writes.
     */
    private val cacheContentList: HashMap<String, ArrayList<String>> by lazy{HashMap()}
    /**
     * True means the type has ids that are not yet saved.
     */
    private val changeStatus: HashMap<String, Boolean> by lazy{HashMap()}
    private val cacheDays: HashMap<String, String> by lazy{HashMap()}

    private  val gson: Gson by lazy {
        Gson()
    }



    fun init(context: Context?){
        this.local = context?.getSharedPreferences("zcExposure", Context.MODE_PRIVATE)
    }


     fun getLimitExposures():ArrayList<String>? = limitExposures

     /**
      * Example: the first call for id "a1" returns true, records "a1" and marks the type dirty; a
      * second call the same day returns false. Items with a null or blank id, or of an exempt
      * type, always return true and are not recorded.
      */
     fun canContentExposure(content: Any?, type: String):Boolean {
        val list = getTodayExposureList(type)
        val id = findExposureContentID(content)
         val needCache = ExposureConfig.needCache(type)
        return if (needCache && (id?.isNotBlank() == true)){
            if (!list.contains(id)) {
                changeStatus[type] = true
                list.add(id)
                true
            } else false
        }else true
    }


     /**
      * The dirty flag is cleared before the write, so a write error that is swallowed is not
      * retried until another id is added.
      */
     fun refreshCache(type: String){
        if (changeStatus.containsKey(type) &&
            changeStatus[type] != false){
            changeStatus[type] = false
            local?.let {
                try {
                    it.edit().putString(type,
                        gson.toJson(ExposureCacheData(getTodayString(), getTodayExposureList(type)))).apply()
                }catch (e: Exception){

                }
            }
        }
    }


    /**
     * An AttendanceBean with a null activityId maps to "0". Other classes give null, so they are
     * never deduplicated.
     */
    private fun findExposureContentID(content: Any?): String?{
        return when (content) {
            is FeedsContentDetail -> content.contentId
            is FeedsBanner -> content.contentId
            is AttendanceBean -> (content.activityId ?: 0L).toString()
            else -> null
        }
    }


    /**
     * Loads from preferences once per type per day. Later calls that day return the same list
     * instance, which canContentExposure mutates.
     */
    private fun getTodayExposureList(type: String):ArrayList<String>{
        var list = cacheContentList[type]
        val today = getTodayString()
        // Reloading on a new day stops yesterday's ids from blocking today's reports.
        if (list == null || cacheDays[type] != today) {
            list = getCacheListByType(type)
            cacheContentList[type] = list
            cacheDays[type] = today
        }
       return list
    }


    private fun getCacheListByType(type: String):ArrayList<String>{
        val cache = local?.getString(type, null)
        if (cache.isNullOrBlank())return ArrayList()
        else {
            val today = getTodayString()
            return  try {
                val item = gson.fromJson(cache, ExposureCacheData::class.java)
                // cached data from an earlier day is discarded
                if (item?.today != today) {
                    item?.today = today
                    item?.stringList = null
                }
                item?.stringList ?: ArrayList()
            } catch (e: Exception) {
                ArrayList()
            }
        }
    }


}
