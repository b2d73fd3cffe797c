/*
 * Tracks, per user and per work, which assistant (助教) versions the user has already chosen. It
 * stores them as a JSON WorkVersionBean in shared preferences under the key userId +
 * "_WorkVersionBean_" + workId. zipAssistorAndVersion reads that record to flag each server-side
 * assistant entry as selected and as updated or not. saveChoseWorkVersion and removeLocalVersion
 * read the same record, change its assistWorkList and write it back, using matchAssistorVersion
 * for id lookups. Because all three rebuild the same key, a save must happen before a zip for the
 * chosen version to stop showing as an update.
 */
package com.dranorel.creativecenter.vcs.utils

import com.dranorel.creativecenter.RobotCreativeCenterUtils
import com.dranorel.creativecenter.utils.CreativeSprefUtil
import com.dranorel.creativecenter.vcs.bean.AssistInfosBean
import com.dranorel.creativecenter.vcs.bean.AssistantInfoBean
import com.dranorel.creativecenter.vcs.bean.AssistorVersionBean
import com.dranorel.creativecenter.vcs.bean.WorkVersionBean
import com.melberix.creativestore.utils.CreativeGsonUtil

/**
 *
 * 协作版本管理器
 *
 */
object VCSAssistVersionsManager {

    /**
     * Changes the passed beans in place and returns nothing. isSelected is true only for the entry
     * whose id equals applyId.
     */
    fun zipAssistorAndVersion(assistInfos: AssistInfosBean, workId: String) {
        assistInfos.assistantInfoList.let {
            for (assistantInfo in it) {
                assistantInfo.isSelected = assistantInfo.id == assistInfos.applyId
                // The same stored record is read and parsed again for every assistant in the list.
                val json = CreativeSprefUtil.getValue(
                    RobotCreativeCenterUtils.getInstance().getUserId() + "_WorkVersionBean_" + workId, ""
                )
                val localWorkVersion: WorkVersionBean? = CreativeGsonUtil.getInstance()
                    .parseJson(json, WorkVersionBean::class.java)
                // With no record, or an empty record, every assistant counts as updated.
                if (localWorkVersion == null || localWorkVersion.assistWorkList.isEmpty()) {
                    assistantInfo.hasUpdate = true
                } else {
                    val hasSaveVersion =
                        localWorkVersion.assistWorkList.firstOrNull { assistantInfo.id == it.id }
                            //本地没做过比对的数据，说明有更新
                    if (hasSaveVersion == null) {
                        assistantInfo.hasUpdate = true
                    } else {
                        // This is a strict comparison. A server uploadVersion of 3 against a saved
                        // 2 gives true, while 3 against 3 gives false.
                        assistantInfo.hasUpdate = assistantInfo.uploadVersion > hasSaveVersion.uploadVersion
                    }
                }
            }
        }

    }

    /**
     * 保存选中的助教和作品的版本
     */
    fun saveChoseWorkVersion(workId: String, choseIndex: Int, datas: List<AssistantInfoBean>) {
        // The key is rebuilt the same way in every method of this object, so a change to its
        // format must be made in all of them.
        val fileName: String = RobotCreativeCenterUtils.getInstance().getUserId() + "_WorkVersionBean_" + workId
        val json = CreativeSprefUtil.getValue(
            RobotCreativeCenterUtils.getInstance().getUserId() + "_WorkVersionBean_" + workId,
            ""
        )
        val localWorkVersion: WorkVersionBean? = CreativeGsonUtil.getInstance().parseJson(json, WorkVersionBean::class.java)
        // A missing or empty record is replaced by a new one holding only the chosen entry.
        // datas[choseIndex] throws if the index is outside datas.
        if(localWorkVersion == null || localWorkVersion.assistWorkList.isEmpty()){
            val newVersionBean = WorkVersionBean(
                arrayListOf<AssistorVersionBean>().apply { this.add(datas[choseIndex].toAssistorVersionBean()) },
                workId
            )
            CreativeSprefUtil.putValue(fileName, CreativeGsonUtil.getInstance().toJsonStr(newVersionBean))
        }else{
            val choseVersion = datas[choseIndex].toAssistorVersionBean()
            //匹配本地有没有当前助教
            val hasSaveAssistor = matchAssistorVersion(localWorkVersion.assistWorkList,choseVersion.id)
            // The matched item is the object inside localWorkVersion's list, so setting its
            // version here is saved by the write at the end.
            if(hasSaveAssistor != null){
                //当前助教有版本缓存的，直接把最新传回来的版本存上
                hasSaveAssistor.uploadVersion = choseVersion.uploadVersion
            }else{
                //当前助教没有版本缓存的，查询一下本地缓存的列表中的助教还在不在
                if(localWorkVersion.assistWorkList.size < 5){
                    localWorkVersion.assistWorkList
                        .add(choseVersion)
                }else{
                    // Once five or more entries are stored, every one whose id is absent from the
                    // server list datas is dropped before the new entry is added. If all are still
                    // present, none is dropped.
                    val iterator = localWorkVersion.assistWorkList.iterator()
                    val sourceVersion = datas.map { it.toAssistorVersionBean() }
                    while(iterator.hasNext()){
                        val localAssist = iterator.next()
                        val serverAssist = matchAssistorVersion(sourceVersion,localAssist.id)
                        if(serverAssist == null){
                            //服务器已经没有了，移除本地缓存
                            iterator.remove()
                        }
                    }
                    localWorkVersion.assistWorkList
                        .add(choseVersion)
                }
            }

            // The whole record, with any changes from either branch, is written back under the
            // same key.
            CreativeSprefUtil.putValue(fileName, CreativeGsonUtil.getInstance().toJsonStr(localWorkVersion))
        }
    }

     /**
      * Scans the whole list and returns the last item with a matching id, or null if none matches
      * or the list is empty.
      */
     fun matchAssistorVersion(localWorkList :List<AssistorVersionBean>,assistorId :String):AssistorVersionBean?{
         var localAssist:AssistorVersionBean? = null
         for(item in localWorkList){
            if(item.id == assistorId){
                localAssist = item
            }
        }
        return localAssist
    }

    /**
     * 移除本地缓存的助教版本
     */
    fun removeLocalVersion(workId: String, assistorId: String) {
        val json = CreativeSprefUtil.getValue(
            RobotCreativeCenterUtils.getInstance().getUserId() + "_WorkVersionBean_" + workId,
            ""
        )
        val localWorkVersion: WorkVersionBean? = CreativeGsonUtil.getInstance().parseJson(json, WorkVersionBean::class.java)
        // A missing or unparseable record leaves preferences untouched.
        if(localWorkVersion == null){
            return
        }else{
            val iterator = localWorkVersion.assistWorkList.iterator()
            while(iterator.hasNext()){
                val localAssist = iterator.next()
                if(assistorId == localAssist.id){
                    // Only the first entry with this id is removed, because the loop breaks after
                    // it. Any duplicates stay.
                    iterator.remove()
                    break
                }
            }
            // The record is rewritten even when no id matched.
            CreativeSprefUtil.putValue(
                RobotCreativeCenterUtils.getInstance()
                    .getUserId() + "_WorkVersionBean_" + workId,
                CreativeGsonUtil.getInstance().toJsonStr(localWorkVersion)
            )
        }
    }
}
