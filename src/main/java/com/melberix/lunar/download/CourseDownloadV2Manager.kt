/*
 * Works out which course files still need downloading, then hands the lists to the shared
 * CourseDownloadManager singleton. checkResDownload must run first: it clears and refills three
 * lists (static resources, bcm work files, robot bcm files) from a StaticCourse and its
 * DynamicCourses, checking local database records, files and MD5 sums. It also sets the
 * singleton's file counters. startDownloadResList refuses to run until a check has happened, then
 * dispatches each non-empty list. The term and package ids set through the setters are copied into
 * every queued entry, so they must be set before the check.
 */
package com.melberix.lunar.download

import android.text.TextUtils
import android.util.Log
import com.melberix.creativecenter.CreativeCenterUtils
import com.melberix.creativestore.bean.MetaVO
import com.melberix.lunar.bean.BcmResource
import com.melberix.lunar.bean.Resource
import com.melberix.lunar.bean.RobotBcmResource
import com.melberix.lunar.bean.course.CloudWorkDetail
import com.melberix.lunar.bean.course.DynamicCourses
import com.melberix.lunar.bean.course.StaticCourse
import com.melberix.lunar.bean.course.StaticLink
import com.melberix.lunar.bean.course.WorkDetail
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.coursemodule.data.CourseDownloadRelativeBean
import com.melberix.lunar.download.resourcedb.ResourceDatabase
import com.melberix.lunar.download.resourcedb.SucaiDB
import com.melberix.lunar.download.resourcedb.robot.RealRobotDB
import com.melberix.lunar.download.resourcedb.robot.RobotDaoHelper
import com.melberix.lunar.util.BcmHelperV2
import com.dranorel.creativecenter.RobotCreativeCenterUtils
import com.prinetia.xzz.utils.FileUtil
import com.prinetia.xzz.utils.MD5Util
import java.io.File

/**
 * Holds per-check state; each checkResDownload call overwrites the lists, the byte total and the
 * course id, so one instance describes only the most recent check.
 */
class CourseDownloadV2Manager {
    /**
     * 课程项目id
     */
    private var mTermId = 0L

    /**
     * 课包Id
     */
    private var mPackageId = 0L

    /**
     * 需要下载的静态资源列表
     */
    private var mResourceList: MutableList<Resource> = mutableListOf()

    /**
     * Sum of Resource.size over static resources that still need downloading after the MD5 filter;
     * bcm and robot entries are not counted here.
     */
    private var checkResTotalLength = 0L

    /**
     * 需要下载的nemo层资源列表
     */
    private var mNemoList: MutableList<BcmResource> = mutableListOf()

    /**
     * Set by checkResDownload and never cleared, so after one check startDownloadResList accepts
     * calls even when the lists come from an earlier course.
     */
    private var hasCheck = false
    /**
     * Robot bcm entries queued by fliteRobotDownloadList through addRobotDownloadList.
     */
    private var mRobotList = mutableListOf<RobotBcmResource>()
    /**
     * Course id from the last checkResDownload call, 0 when the course or its id was null.
     */
    private var mCourseId: Long? = 0L

    companion object {
        private const val LOGTAG = "CourseResDownloadV2"
    }

    /**
     * Read only when entries are built, so a change after checkResDownload does not reach entries
     * already queued.
     */
    fun setMTermId(value: Long) {
        mTermId = value
    }

    fun setMPackageId(value: Long) {
        mPackageId = value
    }


    /**
     * 检查是否需要下载资源list
     * @param course 静态层资源
     * @param dynamicCourses 动态层资源
     * @return 校验成功不需要下载true,校验失败需要下载false
     */
    fun checkResDownload(
        course: StaticCourse?,
        dynamicCourses: DynamicCourses?
    ): Boolean {
        // Clearing the lists first keeps a repeated check from adding the same entries twice.
        hasCheck = true
        mNemoList.clear()
        mRobotList.clear()
        mResourceList.clear()

        //cid
        val courseId = course?.courseId ?: 0L

        //去除重复需要下载的静态资源
        checkResTotalLength = 0
        // Resources are keyed by their toString text, so two entries that print the same are
        // treated as one and the later one replaces the earlier value. The LinkedHashMap behind
        // mutableMapOf keeps the order in which each key first appeared.
        val tempMap = mutableMapOf<String, Resource>()
        course?.resourceList?.forEach { resource ->
            tempMap[resource.toString()] = resource
        }
        mResourceList.addAll(tempMap.values.toList())

        //解析nemo文件资源
        val nemoMaterialIdList = mutableListOf<Long>()
        // Shared across every link of the course, so a robot material met in an earlier link is
        // skipped in later ones.
        val robotMaterialIdList = mutableListOf<Long>()
        // Each link is checked for bcm steps first and then for robot steps; the robot check runs
        // even when the link has no normalDetail.
        course?.linkList?.forEach { staticLink ->
            val normalDetail = staticLink.normalDetail
            if (normalDetail != null) {
                normalDetail.stepList?.forEach { normalDetailStep ->
                    val stepId = normalDetailStep.id
                    val nemoDetail = normalDetailStep.nemoDetail
                    // A step without nemoDetail adds nothing to the bcm list.
                    if (nemoDetail != null) {
                        //处理nemoDetail资源
                        nemoDetail.bcmContent?.let { bcmContent ->
                            if (!nemoMaterialIdList.contains(bcmContent.materialId)) {
                                // A material id is handled only at its first step; the link and
                                // step ids of that first step are what get stored in the entry.
                                nemoMaterialIdList.add(bcmContent.materialId)
                                // Returns the most recently updated work for this material from
                                // the dynamic layer, or null if none matches.
                                val workDetail = getWorkDetailByMaterialId(
                                    bcmContent.materialId,
                                    dynamicCourses
                                )
                                // Because getWorkDetailByMaterialId only returns a work whose
                                // materialId matches, the first branch below runs exactly when a
                                // work was found.
                                bcmContent.materialId?.run {
                                    //如果有对应作品,优先使用作品的bcm地址
                                    if (workDetail != null && bcmContent.materialId == workDetail.materialId) {
                                        // The local record's bcmPath is a base path; ".bcm",
                                        // ".meta" and ".cover" are appended to reach the files.
                                        val sucaiDB = ResourceDatabase.getInstance().sucaiDao()
                                            .querySucaiByID(bcmContent.materialId)
                                        // With a local bcm file present, the entry is queued only
                                        // if something changed; otherwise nothing is added and the
                                        // local copy is reused.
                                        if (hasLocalBcm(sucaiDB)) {
                                            //如果有本地作品版本，则比较版本
                                            try {
                                                // Reads the sidecar .meta file next to the local
                                                // bcm. If the file is missing or unreadable the
                                                // exception falls to the catch below, which queues a
                                                // fresh download.
                                                var metaModel = FileUtil.parse(
                                                    File("${sucaiDB?.bcmPath}.meta"),
                                                    MetaVO::class.java
                                                ) as MetaVO
                                                // A different materials URL in the course than in
                                                // the database record means the material itself
                                                // changed, which forces a download even if the work
                                                // URL matches.
                                                if (sucaiDB?.materialsUrl != nemoDetail.materialsUrl) {
                                                    addDownloadList(
                                                        workDetail.workBcmUrl ?: bcmContent.bcmUrl.toString(),
                                                        courseId,
                                                        stepId,
                                                        bcmContent.bcmVersion,
                                                        staticLink.id,
                                                        "${sucaiDB?.bcmPath}.cover",
                                                        bcmContent.materialId,
                                                        bcmContent.materialVersion,
                                                        bcmContent.materialName.toString(),
                                                        nemoDetail.materialsUrl
                                                    )
                                                } else if (!TextUtils.equals(
                                                        metaModel.bcm_url,
                                                        workDetail.workBcmUrl
                                                    )
                                                ) {
//                                                当前版本和作品版本不一致，需要重新下载
                                                    BcmHelperV2.deleteBcm(
                                                        "${sucaiDB?.bcmPath}.cover",
                                                        bcmContent.materialName
                                                    )
                                                    // The stale local bcm was deleted just above, so the
                                                    // new download replaces it at the same cover path.
                                                    addDownloadList(
                                                        workDetail.workBcmUrl ?: bcmContent.bcmUrl.toString(),
                                                        courseId,
                                                        stepId,
                                                        bcmContent.bcmVersion,
                                                        staticLink.id,
                                                        "${sucaiDB?.bcmPath}.cover",
                                                        bcmContent.materialId,
                                                        bcmContent.materialVersion,
                                                        bcmContent.materialName.toString(),
                                                        nemoDetail.materialsUrl
                                                    )
                                                }
                                            } catch (e: Exception) {
                                                // On any failure the entry is queued with a null
                                                // cover path instead of reusing the local location.
                                                e.printStackTrace()
                                                addDownloadList(
                                                    workDetail.workBcmUrl ?: bcmContent.bcmUrl.toString(),
                                                    courseId,
                                                    stepId,
                                                    bcmContent.bcmVersion,
                                                    staticLink.id,
                                                    null,
                                                    bcmContent.materialId,
                                                    bcmContent.materialVersion,
                                                    bcmContent.materialName.toString(),
                                                    nemoDetail.materialsUrl
                                                )
                                            }
                                        } else {
                                            // No usable local bcm file: the work's URL is
                                            // downloaded, falling back to the course's own bcm URL
                                            // when the work has none.
                                            addDownloadList(
                                                workDetail.workBcmUrl ?: bcmContent.bcmUrl.toString(),
                                                courseId,
                                                stepId,
                                                bcmContent.bcmVersion,
                                                staticLink.id,
                                                null,
                                                bcmContent.materialId,
                                                bcmContent.materialVersion,
                                                bcmContent.materialName.toString(),
                                                nemoDetail.materialsUrl
                                            )
                                        }
                                    } else {
                                        // No cloud work exists for this material, so the course's
                                        // own bcm file is the source.
                                        val sucaiDB = ResourceDatabase.getInstance().sucaiDao()
                                            .querySucaiByID(bcmContent.materialId)
                                        // As in the work branch, a local file is needed before any
                                        // version comparison is attempted.
                                        if (hasLocalBcm(sucaiDB)) {
                                            try {
                                                // Here workDetail is null, so the elvis below always
                                                // falls through to bcmContent.bcmUrl.
                                                if (sucaiDB?.materialsUrl != nemoDetail.materialsUrl) {
                                                    addDownloadList(
                                                        workDetail?.workBcmUrl ?: bcmContent.bcmUrl.toString(),
                                                        courseId,
                                                        stepId,
                                                        bcmContent.bcmVersion,
                                                        staticLink.id,
                                                        "${sucaiDB?.bcmPath}.cover",
                                                        bcmContent.materialId,
                                                        bcmContent.materialVersion,
                                                        bcmContent.materialName.toString(),
                                                        nemoDetail.materialsUrl
                                                    )
                                                } else {
//                                                只有未打开过并且素材版本更新才会下载最新版本
                                                    if (!(sucaiDB?.opened ?: false) && bcmContent.materialVersion > (sucaiDB?.bcmVersion
                                                            ?: 0)
                                                    ) {
                                                        // Example: with opened false, course materialVersion
                                                        // 5 and stored bcmVersion 3, the entry is queued;
                                                        // with opened true, or a stored version of 5 or
                                                        // more, nothing is added. A null record value counts
                                                        // as 0.
                                                        addDownloadList(
                                                            bcmContent.bcmUrl.toString(),
                                                            courseId,
                                                            stepId,
                                                            bcmContent.bcmVersion,
                                                            staticLink.id,
                                                            "${sucaiDB?.bcmPath}.cover",
                                                            bcmContent.materialId,
                                                            bcmContent.materialVersion,
                                                            bcmContent.materialName.toString(),
                                                            nemoDetail.materialsUrl
                                                        )
                                                    }
                                                }
                                            } catch (e: Exception) {
                                                // An exception while comparing falls back to queuing
                                                // the course bcm URL without a cover path.
                                                e.printStackTrace()
                                                addDownloadList(
                                                    bcmContent.bcmUrl.toString(),
                                                    courseId,
                                                    stepId,
                                                    bcmContent.bcmVersion,
                                                    staticLink.id,
                                                    null,
                                                    bcmContent.materialId,
                                                    bcmContent.materialVersion,
                                                    bcmContent.materialName.toString(),
                                                    nemoDetail.materialsUrl
                                                )
                                            }
                                        } else {
                                            // No local record or file, so the course bcm is always
                                            // queued.
                                            addDownloadList(
                                                bcmContent.bcmUrl.toString(),
                                                courseId,
                                                stepId,
                                                bcmContent.bcmVersion,
                                                staticLink.id,
                                                null,
                                                bcmContent.materialId,
                                                bcmContent.materialVersion,
                                                bcmContent.materialName.toString(),
                                                nemoDetail.materialsUrl
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            //机器人文件下载
            fliteRobotDownloadList(
                staticLink,
                robotMaterialIdList,
                dynamicCourses,
                courseId
            )
        }

        //过滤md5相同的静态资源
        filterFileFromMD5(mResourceList)

        //初始化下载计数
        val courseDownloadManager = CourseDownloadManager.get()
        // Example: 2 static resources left after the MD5 filter, 1 bcm entry and 0 robot entries
        // give a total of 3. The counters are set on the shared singleton, so a later check resets
        // them for every listener.
        val size = mResourceList.size + mNemoList.size + mRobotList.size
        // The total is stored before any download starts, and the progress counter is reset to 0
        // so both describe only this check.
        courseDownloadManager.fileTotalCount.set(size)
        courseDownloadManager.fileDownloadCount.set(0)
        // Sets the singleton's retry setting to 1 for the coming batch.
        courseDownloadManager.setRetryTime(1)
        mCourseId = courseId

        // True means nothing needs downloading; false means startDownloadResList should be called.
        return courseDownloadManager.fileTotalCount.get() == 0
    }

    /**
     * Builds one BcmResource and appends it to the bcm list; duplicates are prevented by the
     * caller's material id list, not here.
     */
    private fun addDownloadList(
        bcmUrl: String?,//文件地址
        cid: Long,
        stepId: String,//课程步骤Id
        bcmVersion: String?,//bcm素材版本
        linkId: Long,//课程链接id
        bcmPath: String?,//本地文件存放的路径
        materialId: Long?,//素材id
        materialVersion: Long,//素材-business版本
        fileName: String,
        materialsUrl: String,
    ) {
        // A null URL becomes an empty string, a null material id becomes 0, and a null bcm version
        // falls back to the version reported by CreativeCenterUtils. The material version is
        // stored in localBcmVersion, and termId and packageId come from the current fields.
        val nemo = BcmResource(
            url = bcmUrl.orEmpty(),
            courseId = cid,
            termId = mTermId,
            packageId = mPackageId,
            stepId = stepId,
            materialId = materialId ?: 0L,
            bcmVersion = bcmVersion ?: CreativeCenterUtils.getInstance().bcmVersion,
            linkId = linkId,
            coverPath = bcmPath,
            localBcmVersion = materialVersion,
            worksName = fileName,
            materialsUrl = materialsUrl

        )
        mNemoList.add(nemo)
    }


    /**
     * 判断本地是否有素材bcm文件
     */
    private fun hasLocalBcm(sucaiDB: SucaiDB?): Boolean {
        // All three must hold: a record exists, its bcmPath is not empty, and a file named bcmPath
        // + ".bcm" exists on disk. A record whose file was removed therefore counts as not
        // present.
        return sucaiDB != null && !TextUtils.isEmpty(sucaiDB.bcmPath) && (File("${sucaiDB.bcmPath}.bcm").exists())
    }

    /**
     * 获取对应物料的最新作品文件地址,获取下载cover的地址
     */
    fun getWorkDetailByMaterialId(materialId: Long?, dynamicCourses: DynamicCourses?): WorkDetail? {
        // A null material id cannot match any work, so null is returned straight away.
        val materialIdTemp = materialId ?: return null

        var workDetailTemp: WorkDetail? = null
        // Scans every dynamic link and keeps the work with the greatest updatedAt among those
        // whose materialId matches.
        dynamicCourses?.linkList?.forEach { linkId ->
            val workDetail = linkId.workDetail
            if (workDetail?.materialId == materialIdTemp) {
                if (workDetailTemp != null) {
                    // Strict comparison: on equal updatedAt the first match met is kept. Example:
                    // matches with updatedAt 100, 250 and 250 give the first 250 one.
                    if (workDetailTemp.updatedAt < linkId.workDetail!!.updatedAt) {
                        workDetailTemp = linkId.workDetail
                    }
                } else {
                    workDetailTemp = linkId.workDetail
                }
            }
        }
        return workDetailTemp
    }

    /**
     * 批量下载资源
     */
    fun startDownloadResList(
        courseDownloadRelativeBean: CourseDownloadRelativeBean?,
        downloadListStateListener: DownloadListStateListener,
    ) {
        // Guards against dispatching lists that were never filled by checkResDownload.
        if (!hasCheck) {
            throw RuntimeException("call @checkResDownload first")
        }
        val courseDownloadManager = CourseDownloadManager.get()
        // Clears any interrupt left by an earlier interruptDownload so this batch can run.
        CourseDownloadManager.get().setInterrupt(false)
        // Each list is handed over only when it has entries; the three lists are dispatched one
        // after another to the same listener.
        if (mResourceList.isNotEmpty()) {
            courseDownloadManager.downloadResList(mResourceList, downloadListStateListener)
        }
        if (mNemoList.isNotEmpty()) {
            courseDownloadManager.downloadBcmList(mNemoList, courseDownloadRelativeBean, downloadListStateListener)
        }
        if (mRobotList.isNotEmpty()) {
            courseDownloadManager.downloadRobotBcmList(
                mRobotList,
                courseDownloadRelativeBean,
                downloadListStateListener
            )
        }
    }

    /**
     * 检验下载资源的MD5,过滤相同的文件
     */
    private fun filterFileFromMD5(list: MutableList<Resource>) {
        // Uses the explicit iterator so entries can be removed while walking the list.
        list.iterator().let {
            while (it.hasNext()) {
                val item = it.next()
                // Maps the resource's path to where it would be stored locally before comparing.
                val path = CourseDownloadManager.path2LocalPath(item.path)
                val file =
                    File(path)
                // A directory at that path is only logged; the entry stays in the list but its
                // size is not added to the total.
                if (file.isDirectory) {
                    MLog.e(LOGTAG, "md5 equal file.isDirectory  fileName =" + file.name)
                } else {
                    if (file.exists()) {
                        val md5 = MD5Util.md5ForFile(file)
                        // Example: two resources of 300 and 500 bytes both exist locally and only
                        // the first MD5 matches, so the first is removed and the total becomes
                        // 500.
                        if (md5 == item.md5) {
                            it.remove()
                            MLog.d(LOGTAG, "md5 equal skip download fileName =" + file.name)
                        } else {
                            checkResTotalLength += item.size
                        }
                    } else {
                        // A file that is not on disk yet is counted in full.
                        checkResTotalLength += item.size
                    }
                }
            }
        }
    }

    /**
     * Only meaningful after checkResDownload; it covers static resources only.
     */
    fun getResTotalLength(): Long {
        return checkResTotalLength
    }

    /**
     * Returns the live bcm list rather than a copy, so the next check changes what callers hold.
     */
    fun getBcmResourceList(): List<BcmResource> {
        return mNemoList
    }

    /**
     * 强制中断下载
     */
    fun interruptDownload() {
        // Sets the singleton's interrupt flag; startDownloadResList resets it when a new batch
        // starts.
        CourseDownloadManager.get().setInterrupt(true)
    }


    /**
     * 检查机器人素材是否需要下载
     */
    private fun fliteRobotDownloadList(
        staticLink: StaticLink,
        limitList: MutableList<Long>,
        dynamicCourses: DynamicCourses?,
        cid: Long,
    ) {
        // Queues robot materials of one link that have no local bcm file; any local copy is kept
        // and no version comparison is made.
        Log.d(LOGTAG, "开始检测是否需要下载机器人素材: ")

        val tag = LOGTAG
        staticLink.normalDetail?.stepList?.forEach {
            val id = it.id
            val robotDetail = it.robotDetail
            val robotDetailList = robotDetail?.robotContent
            if (robotDetailList != null) {
                // Material ids already seen in this check, in this or earlier links, are skipped.
                if (limitList.contains(robotDetailList.materialId)) {
                    Log.d(tag, "materialId ${robotDetailList.materialId} 重复检测,忽略 ")

                } else {
                    Log.d(tag, "materialId ${robotDetailList.materialId} 开始检测 ")
                    // A null material id is recorded as 0, so all null ids after the first one are
                    // treated as duplicates.
                    limitList.add(robotDetailList.materialId ?: 0)
                    val sucaiDB =
                        RobotDaoHelper.queryRobotByID(robotDetailList.materialId, cid)
                    if (!hasLocalRobot(sucaiDB)) {
                        // The cloud work is matched by this link's id, not by material id.
                        val workDetail =
                            getRobotWorkDetailByLinkId(staticLink.id, dynamicCourses)
                        Log.d(
                            tag,
                            "materialId ${robotDetailList.materialId} 没有本地作品,放入下载队列 "
                        )
                        // Prefers the cloud work's URL over the course's robot bcm URL. The work
                        // id goes into workId, and the robot material id goes into materialId
                        // through rid.
                        addRobotDownloadList(
                            bcmUrl = workDetail?.workBcmUrl ?: robotDetailList.bcmUrl.orEmpty(),
                            cid = cid,
                            materialId = workDetail?.workId?.toLong(),
                            stepId = id,
                            linkId = staticLink.id,
                            rid = robotDetailList.materialId,
                            bcmVersion = RobotCreativeCenterUtils.getInstance().bcmVersion,//bcm素材版本
                            materialVersion = robotDetailList.materialVersion,
                            fileName = robotDetailList.materialName.toString()
                        )
                    } else {
                        Log.d(
                            tag,
                            "materialId ${robotDetailList.materialId} 有本地作品,忽略下载 "
                        )
                    }
                }
            }

        }
    }

    private fun hasLocalRobot(sucaiDB: RealRobotDB?): Boolean {
        Log.d(LOGTAG, "检测是否有本地机器人素材: id = ${sucaiDB?.sucaiId} path = ${sucaiDB?.bcmPath}: ")

        // Same test as hasLocalBcm, applied to the robot table's record: a record, a non-empty
        // bcmPath and an existing bcmPath + ".bcm" file.
        return sucaiDB != null && !TextUtils.isEmpty(sucaiDB.bcmPath) && (File("${sucaiDB.bcmPath}.bcm").exists())
    }

    private fun getRobotWorkDetailByLinkId(
        linkId: Long?,
        dynamicCourses: DynamicCourses?
    ): CloudWorkDetail? {
        val linkIdTemp = linkId ?: return null

        var cloudWorkDetail: CloudWorkDetail? = null
        // Scans every dynamic link without stopping, so if several share the id, the last one's
        // cloudWorkDetail wins. That value may be null even when the link exists.
        dynamicCourses?.linkList?.forEach {
            if (it.id == linkIdTemp) {
                cloudWorkDetail = it.cloudWorkDetail
            }
        }

        return cloudWorkDetail
    }

    /**
     * Builds one RobotBcmResource and appends it to the robot list. The bcmPath parameter defaults
     * to null and is stored as coverPath.
     */
    private fun addRobotDownloadList(
        bcmUrl: String?,//文件地址
        cid: Long,
        materialId: Long?,
        stepId: String,//课程步骤Id
        linkId: Long,//课程链接id
        bcmPath: String? = null,//本地文件存放的路径
        rid: Long?,//素材id
        bcmVersion: String,//bcm素材版本
        materialVersion: Long?,//素材-business版本
        fileName: String,
    ) {
        // rid becomes materialId, with null turned into 0. The materialId parameter becomes
        // workId. The bcm version string is stored in localBcmVersion.
        val nemo = RobotBcmResource(
            url = bcmUrl.orEmpty(),
            courseId = cid,
            termId = mTermId,
            packageId = mPackageId,
            stepId = stepId,
            materialId = rid ?: 0L,
            localBcmVersion = bcmVersion,
            linkId = linkId,
            coverPath = bcmPath,
            materialVersion = materialVersion,
            worksName = fileName,
            workId = materialId
        )
        mRobotList.add(nemo)
    }

}
