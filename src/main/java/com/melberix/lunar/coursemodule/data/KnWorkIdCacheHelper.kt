/*
 * Keeps one process-wide Int-to-Long map, created on first use; getCacheWordId returns 0 for any
 * key never stored.
 */
package com.melberix.lunar.coursemodule.data

object KnWorkIdCacheHelper {

    private val cacheMap :MutableMap<Int,Long> by lazy { mutableMapOf() }

    fun putCacheData(key:Int,value:Long){
        cacheMap[key] = value
    }

    fun getCacheWordId(key:Int) :Long{
        return if(cacheMap.containsKey(key)) cacheMap[key] ?: 0 else 0
    }

    fun clearData(){
        cacheMap.clear()
    }
}
