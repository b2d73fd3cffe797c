/*
 * Builds and caches, for each interactive configuration, an ordered list of main-line progress
 * items and their total duration, and maps a seek position on that combined timeline back to one
 * item and a time inside it. checkData first calls checkoutData, which indexes every story and
 * time node by id, buckets interact nodes under the story or segment they follow, and walks every
 * path from the first story through checkoutNewTraverse and moveSegmentNext to choose the id
 * sequence that reaches an end. checkData then turns each id into an item with a duration, sums
 * the non-step durations, inserts missing step-video stories, and stores the result in
 * localConfigMap. getMainProgressData reads that cache before recomputing, and
 * getRealProgressByMainSeekToTime walks the cached items to locate a seek time.
 */
package com.melberix.interact_video.utils

import android.text.TextUtils
import com.melberix.interact_video.bean.CommonInteractNodeBean
import com.melberix.interact_video.bean.StoryBean
import com.melberix.interact_video.bean.TimeNodeBean
import com.melberix.interact_video.interact.bean.InteractConfig
import com.melberix.interact_video.interact.bean.MainProgressInfo
import com.melberix.interact_video.interact.bean.MainProgressInfoItem
import kotlin.jvm.internal.Ref

object InteractVideoMainProgressUtils {
    /**
     * Cache of computed or bound results keyed by config uniqueId. A null uniqueId is stored under
     * the empty key. Entries are not removed here, so a later checkData or bind for the same id
     * overwrites the earlier one.
     */
    private val localConfigMap = mutableMapOf<String, MainProgressInfo>()//用来暂存

    /**
     * Stores a result supplied by the caller, so getMainProgressData returns it instead of
     * recomputing. With a null uniqueId it shares the empty key with every other config that has
     * no id.
     */
    fun bindMainProgressConfig(interactConfig: InteractConfig, mainProgressInfo: MainProgressInfo) {
        localConfigMap[interactConfig.uniqueId ?: ""] = mainProgressInfo
    }

    /**
     * 计算主线进度信息，结果以config的uniqueId为键缓存
     */
    fun checkData(config: InteractConfig?): MainProgressInfo {
        // Mutable boxes that checkoutData writes its outcome into: round_err when no path reaches
        // an end, end_err when ending paths stop at different ids, or the chosen path joined by "
        // -> ".
        val tempErrorCode = Ref.ObjectRef<String>().apply { element = "" }
        val errorCanFixRoundAim = Ref.ObjectRef<String>().apply { element = "" }
        val errorCanFixFullAim = Ref.ObjectRef<String>().apply { element = "" }
        val finalAim = Ref.ObjectRef<String>().apply { element = "" }
        // Filled by checkoutData. Each key is a story id or segment node id, and its value holds
        // the interact-type nodes that follow it in that story's node list, up to the next
        // segment.
        var storyTraverseList = mutableMapOf<String, MutableList<TimeNodeBean>>()

        // Filled by checkoutData with every StoryBean and TimeNodeBean of the config under its own
        // id, so an id can resolve to either type.
        var itemsById: MutableMap<String, Any> = mutableMapOf()

        // Returns the ordered ids of the chosen main path, with branch points carrying the
        // #BRANCHSTORY suffix. The list is empty when the config has no stories or the path checks
        // fail, which gives an empty item list and an allTime of 0.
        var idRelationList =
            checkoutData(
                tempErrorCode,
                errorCanFixRoundAim,
                errorCanFixFullAim,
                finalAim,
                storyTraverseList,
                itemsById,
                config
            )
        //idRelationList. 这个list是有排序的，支线也已经被插入到主线中

        //这一步是遍历插入，根据数据情况进行身份归属
        val mainProgressInfoItemList = mutableListOf<MainProgressInfoItem>()
        // Each id becomes exactly one item, in path order. How its time is computed depends on
        // whether the id names a story or a segment and whether it carries the branch tag.
        idRelationList.forEach { realId ->
            var realId = realId
            // formatSegmentId adds this tag to ids whose bucket holds a branch-story node. It is
            // stripped before the lookup, but the item still records it as isBranchStory.
            val isBranchStory = realId.contains("#BRANCHSTORY")
            if (isBranchStory) {
                realId = realId.replace("#BRANCHSTORY", "")
            }
            val mainProgressInfoItem = MainProgressInfoItem(realId, 0f, isBranchStory)
            // An id that is not in itemsById matches neither branch below, so it still yields an
            // item with only the constructor values set.
            val any = itemsById[realId]
            if (any is StoryBean) {
                val storyBean = any
                mainProgressInfoItem.parentStoryId = storyBean.id
                mainProgressInfoItem.story = true
                mainProgressInfoItem.isStepVideo = storyBean.isStepVideo

                mainProgressInfoItem.currentSegmentStartTime = 0f

                // For a tagged story, the item ends at the story's first branch-story interact
                // node, so time is that node's position from the video start; a choice shown at 8
                // gives 8. branchAimIdList holds each selection's target from selectionAimId.
                // Without such a node in the bucket, time keeps the value given to the
                // constructor.
                if (isBranchStory) {
                    //选项停留时间
                    (storyTraverseList[realId]?.firstOrNull { TimeNodeBean.interactTypeBranchStory == it.interact?.type })
                        ?.let { timeNodeBean ->
                            mainProgressInfoItem.time = timeNodeBean.time.toFloat()
                            mainProgressInfoItem.branchStoryInteractId = timeNodeBean.id
                            mainProgressInfoItem.nodeTitle = timeNodeBean.name
                            mainProgressInfoItem.branchAimIdList =
                                timeNodeBean.interact?.selections?.map {
                                    selectionAimId(it)
                                }?.toMutableList()
                            mainProgressInfoItem.showPoint =
                                timeNodeBean.interact?.showPoint ?: true
                        }
                } else {
                    // An untagged story runs until its first segment node in list order. That
                    // segment's id becomes the next target, and its position becomes the duration;
                    // a first segment at 15 gives 15.
                    if (storyBean.timeNodes?.firstOrNull { it.type == TimeNodeBean.timeNodeTypeSegment } != null) {
                        (storyBean.timeNodes?.firstOrNull { it.type == TimeNodeBean.timeNodeTypeSegment })
                            .let { timeNode ->
                                mainProgressInfoItem.nextSegmentId = timeNode?.id
                                mainProgressInfoItem.nextSegmentIsStory = false
                                mainProgressInfoItem.time = timeNode?.time?.toFloat()
                            }
                    } else {
                        //没有segment时，下一段为下一个story，时长取整个视频的时长
                        mainProgressInfoItem.nextSegmentIsStory = true
                        (findNextStory(config, storyBean)).let {
                            mainProgressInfoItem.nextSegmentId = it?.id
                        }
                        // With no segment, the duration is the whole video length, looked up in
                        // config.videos by vidFilename. A missing entry leaves time null, which
                        // the total and the seek lookup count as 0.
                        mainProgressInfoItem.time =
                            config?.videos?.get(storyBean.vidFilename)?.duration?.toFloat()
                    }
                }
                // Step videos take no main-line time, whatever was computed above. They therefore
                // add nothing to allTime, and seeking never lands on them because their interval
                // is empty.
                if (storyBean.isStepVideo) {
                    mainProgressInfoItem.time = 0f
                    mainProgressInfoItem.showPoint = storyBean.showPoint ?: true
                }
            }
            // A segment node item starts at the node's own position in its parent story's video,
            // so every duration below is a difference of positions.
            if (any is TimeNodeBean) {
                val timeNode = any
                mainProgressInfoItem.parentStoryId = timeNode.parentStoryId
                mainProgressInfoItem.story = false

                mainProgressInfoItem.currentSegmentStartTime = timeNode.time?.toFloat()

                if (isBranchStory) {
                    //选项停留时间
                    (storyTraverseList[realId]?.firstOrNull { TimeNodeBean.interactTypeBranchStory == it.interact?.type })
                        ?.let { timeNodeBean ->
                            mainProgressInfoItem.time =
                                timeNodeBean.time.toFloat() - timeNode.time.toFloat()
                            // Branch segment: time is the branch node position minus the segment
                            // start, clamped at 0. A segment at 20 with its choice at 26 lasts 6;
                            // a choice placed before the segment start gives 0.
                            mainProgressInfoItem.time =
                                if ((mainProgressInfoItem.time ?: 0f < 0f)) 0f else mainProgressInfoItem.time
                            mainProgressInfoItem.branchStoryInteractId = timeNodeBean.id
                            mainProgressInfoItem.nodeTitle = timeNodeBean.name
                            mainProgressInfoItem.branchAimIdList =
                                timeNodeBean.interact?.selections?.map {
                                    selectionAimId(it)
                                }?.toMutableList()
                            mainProgressInfoItem.showPoint =
                                timeNodeBean.interact?.showPoint ?: true
                        }
                } else {
                    //到下一个segment或者story
                    (findNextSegment(config, timeNode)).let { nextSegment ->
                        if (nextSegment == null) {
                            //用所属storyId来获取下一个story
                            mainProgressInfoItem.nextSegmentIsStory = true
                            (config?.stories?.firstOrNull { it.id == timeNode.parentStoryId }
                                .let { findNextStory(config, it) })
                                .let { nextStory ->
                                    mainProgressInfoItem.nextSegmentId = nextStory?.id
                                    // Last segment of a story: duration is the story video length
                                    // minus the segment start, so a 60-long video with a segment
                                    // at 45 gives 15. A missing video falls back to "0", and the
                                    // negative result is clamped to 0.
                                    mainProgressInfoItem.time =
                                        (config?.stories?.firstOrNull { it.id == timeNode.parentStoryId }?.vidFilename?.let { config.videos?.get(it)?.duration }
                                            ?: "0").toFloat() - timeNode.time.toFloat()
                                    mainProgressInfoItem.time =
                                        if (mainProgressInfoItem.time ?: 0f < 0f) 0f else mainProgressInfoItem.time
                                }
                        } else {
                            //到同一story内的下一个segment
                            mainProgressInfoItem.nextSegmentId = nextSegment.id
                            mainProgressInfoItem.nextSegmentIsStory = false
                            // Next segment in the same story: segments at 12 and 30 give a
                            // duration of 18. A negative gap is clamped to 0.
                            mainProgressInfoItem.time =
                                nextSegment.time.toFloat() - timeNode.time.toFloat()
                            mainProgressInfoItem.time =
                                if (mainProgressInfoItem.time ?: 0f < 0f) 0f else mainProgressInfoItem.time
                        }
                    }
                }
            }
            mainProgressInfoItemList.add(mainProgressInfoItem)
        }

        //只统计非step视频的时长
        var mustBeAnchors = mainProgressInfoItemList.filter { it.isStepVideo.not() }
        // Sum of all non-step durations as a double, with null times counting as 0. Items inserted
        // by the loop below are not included, but they carry time 0 anyway.
        var mainAllTime = 0.0
        mustBeAnchors.forEach {
            mainAllTime += it.time ?: 0f
        }
        //补录缺失的step视频
        mainProgressInfoItemList.listIterator().let {
            // Inserts a step-video story right after an item when moveSegmentNext says that story
            // follows the item and no item yet has its id as segmentId. ListIterator.add places
            // the new item before the cursor, so the next call to next returns the original
            // following item, and inserted items are never examined themselves. The contains check
            // does see inserted items, so the same story is not added twice.
            while (it.hasNext()) {
                var progressInfoItem = it.next()
                val nextSegment = moveSegmentNext(
                    config,
                    itemsById,
                    progressInfoItem.segmentId ?: ""
                )
                if (!mainProgressInfoItemList.map { it.segmentId }.contains(nextSegment)) {
                    if (itemsById[nextSegment] is StoryBean) {
                        val storyBean = itemsById[nextSegment] as StoryBean
                        if (storyBean.isStepVideo) {
                            // The inserted item matches what the first pass gives a step story:
                            // zero time, start 0, and a next target of its first segment or else
                            // the following story in config order.
                            val mainProgressInfoItem = MainProgressInfoItem()
                            mainProgressInfoItem.parentStoryId = storyBean.id
                            mainProgressInfoItem.segmentId = storyBean.id
                            mainProgressInfoItem.story = true
                            mainProgressInfoItem.currentSegmentStartTime = 0f
                            mainProgressInfoItem.time = 0f
                            mainProgressInfoItem.isStepVideo = true
                            mainProgressInfoItem.showPoint = storyBean.showPoint ?: true

                            storyBean.timeNodes?.firstOrNull { it.type == TimeNodeBean.timeNodeTypeSegment }
                                ?.let {
                                    mainProgressInfoItem.nextSegmentId = it.id
                                    mainProgressInfoItem.nextSegmentIsStory =
                                        false
                                } ?: kotlin.run {
                                mainProgressInfoItem.nextSegmentIsStory =
                                    true
                                mainProgressInfoItem.nextSegmentId =
                                    findNextStory(config, storyBean)?.id
                            }
                            //插入到当前位置之后
                            it.add(mainProgressInfoItem)
                        }
                    }

                }
            }
        }


        // The result is cached only when config is non-null. A null config still gets a fresh,
        // empty result.
        val mainProgressInfo =
            MainProgressInfo(allTime = mainAllTime, segmentInfoList = mainProgressInfoItemList)
        config?.let {
            localConfigMap[config.uniqueId ?: ""] = mainProgressInfo
        }
        return mainProgressInfo
    }

    /**
     * Target of a selection: the segment node id when present, otherwise the story id, otherwise
     * empty.
     */
    private fun selectionAimId(it: CommonInteractNodeBean.SelectionBean): String {
        return if (TextUtils.isEmpty(it.next?.segmentNodeId)) {
            it.next?.storyId ?: ""
        } else {
            it.next?.segmentNodeId ?: ""
        }
    }

    /**
     * Returns the main path as a list of ids and reports through the boxes which outcome applied.
     */
    private fun checkoutData(
        tempErrorCode: Ref.ObjectRef<String>,
        errorCanFixRoundAim: Ref.ObjectRef<String>,
        errorCanFixFullAim: Ref.ObjectRef<String>,
        finalAim: Ref.ObjectRef<String>,
        storyTraverseList: MutableMap<String, MutableList<TimeNodeBean>>,
        itemsById: MutableMap<String, Any>,
        config: InteractConfig?
    ): MutableList<String> {
        // Only an empty stories list returns early. A null list carries on, starts the walk from
        // an empty id, finds no ending path and reports round_err.
        if (config?.stories?.isEmpty() == true) {
            return mutableListOf()
        }
        var modeSegment = mutableListOf<String>()
        var roundAims = mutableListOf<String>()
        //以story或segment的id为桶id，桶内放该段的interact类型timenode
        config?.stories?.forEach {
            // Bucketing depends on node order. Interact nodes go to the story's bucket until a
            // segment node appears, then to that segment's bucket. Stories and nodes share
            // itemsById, so a repeated id keeps the last object stored.
            var storyId = it.id
            storyTraverseList[storyId] = mutableListOf()
            itemsById[it.id] = it
            it.timeNodes?.forEach {
                itemsById[it.id] = it
                if (it.type == "interact") {
                    storyTraverseList[storyId]?.add(it)
                    //单独记录层级分支
                    if (it.interact?.type == "branch-story") {
                        roundAims.add(it.id)
                    }
                } else if (it.type == "segment") {
                    storyId = it.id
                    storyTraverseList[storyId] = mutableListOf()
                    modeSegment.add(it.id)
                }
            }
        }

        //从第一个story开始遍历出所有路径，路径中的id以 -> 连接
        var roundFinalPathList = mutableSetOf<String>()
        // The walk always starts from the first story, so stories that cannot be reached from it
        // never appear in any path.
        var aimfirstSegmentId = config?.stories?.get(0)?.id ?: ""
        checkoutNewTraverse(
            itemsById,
            storyTraverseList,
            finalRoundPathList = roundFinalPathList,
            config = config,
            segmentId = aimfirstSegmentId,
            preId = "",
        )

        //筛出没有重复id的路径，再从中取出走到结尾的路径
        var segmentaim = roundFinalPathList.toMutableList()
        var filterAims: MutableList<String> = mutableListOf()
        var regularAims: MutableList<String> = mutableListOf()
        segmentaim.forEach {
            var path = it
            var list = path.split(" -> ")
            // Any path that repeats an id is dropped; "A -> B -> A" splits into 3 parts but has
            // only 2 distinct ids.
            if (list.size == list.toSet().size) {
                //相等说明没有重复数据，正常的路径是没有重复
                regularAims.add(path)
            }
        }
        // The set holds every prefix of every walk. This step keeps only paths whose last id, with
        // the tag removed, has no successor according to moveSegmentNext; these are the paths that
        // reach an end.
        regularAims.forEach { str ->
            val cutStoryId = interactLastSegment(str).replace("#BRANCHSTORY", "")
            val nextSegment =
                InteractVideoMainProgressUtils.moveSegmentNext(
                    config,
                    itemsById,
                    cutStoryId
                )
            if (TextUtils.isEmpty(nextSegment)) {
                filterAims.add(str)
            }
        }
        // Outcome rules: no ending path sets round_err; several ending paths with different last
        // ids set end_err; several with the same end keep only the ids common to all of them;
        // exactly one ending path is taken as it is.
        if (filterAims.isEmpty()) {
            //不存在走向结尾的
            tempErrorCode.element = "round_err"
        } else if (filterAims.size > 1) {
            //多于一个结尾
            var tempEnd = ""
            filterAims.forEach {
                if (TextUtils.isEmpty(tempEnd)) {
                    tempEnd = interactLastSegment(it)
                } else {
                    //不同的结尾
                    if (tempEnd != interactLastSegment(it)) {
                        finalAim.element = "end_err"
                    }
                }
            }
            // The intersection keeps the first path's order, because Kotlin's set intersect keeps
            // the receiver's order. "A -> B#BRANCHSTORY -> C -> E" and "A -> B#BRANCHSTORY -> D ->
            // E" give "A -> B#BRANCHSTORY -> E".
            var finalPathLinkList = mutableSetOf<String>()
            filterAims.forEachIndexed { index, s ->
                if (index == 0) {
                    finalPathLinkList = s.split(" -> ").toMutableSet()
                } else {
                    finalPathLinkList =
                        finalPathLinkList.intersect(s.split(" -> ").toSet())
                            .toMutableSet()
                }
            }
            errorCanFixRoundAim.element = finalPathLinkList.joinToString(" -> ")
        } else {
            //唯一流程
            errorCanFixFullAim.element = filterAims.joinToString(" -> ")
        }
        // Either error outranks a found path, so end_err discards the intersection computed above.
        if (!TextUtils.isEmpty(tempErrorCode.element)) {
            return mutableListOf()
        }
        if (!TextUtils.isEmpty(finalAim.element)) {
            return mutableListOf()
        }
        // A single full path is preferred over the intersection. Both are split back into ids on "
        // -> ".
        if (errorCanFixFullAim.element.isNotEmpty()) {
            return errorCanFixFullAim.element.split(" -> ").toMutableList()
        }

        if (errorCanFixRoundAim.element.isNotEmpty()) {
            return errorCanFixRoundAim.element.split(" -> ").toMutableList()
        }
        return mutableListOf()
    }


    /**
     * Returns the last id of a path joined by " -> ", tag included. A string without the separator
     * is returned whole.
     */
    private fun interactLastSegment(str: String): String {
        var list = str.split(" -> ")
        return list[list.size - 1]
    }


    /*计算字符串包含字符串的个数*/
    private fun getCount(value: String?, text: String?): Int {
        // Counts non-overlapping occurrences of text in value, so "a -> b -> a" with "a" gives 2.
        // Null or blank inputs give 0. Matching is by substring, not by whole id.
        var number = 0
        if (value == null || text == null) return number
        val newvalue: String = value.trim { it <= ' ' } //去除两端空格
        val newtext: String = text.trim { it <= ' ' } //去除两端空格
        if ("" == newvalue) return number //判断是否去除两端空格后字符串为空
        if ("" == newtext) return number //判断是否去除两端空格后子字符串为空
        var index = 0 //定义下标
        // Each hit moves the search past the match, so "aaaa" with "aa" counts 2, not 3.
        while (value.indexOf(text, index).also { index = it } != -1)
        //如果当前字符串在父字符串中计算一直到循环不满足条件为止
        {
            index = index + text.length //每循环一次字符串下标移动的步长
            number++
        }
        return number
    }


    /**
     * Appends #BRANCHSTORY when the id's bucket holds a branch-story interact node. Ids without a
     * bucket, or without such a node, are returned unchanged.
     */
    private fun formatSegmentId(
        storyTraverseList: Map<String, MutableList<TimeNodeBean>>?,
        preId: String
    ): String {
        var id = preId
        //含层级分支的段加上#BRANCHSTORY标记
        storyTraverseList?.get(preId)
            ?.firstOrNull { it.interact?.type == "branch-story" }
            ?.let {
                id = id + "#BRANCHSTORY"
            } ?: kotlin.run {
            id = preId
        }
        return id
    }

    /**
     * Depth-first walk that adds to finalRoundPathList every path prefix it reaches, as ids joined
     * by " -> ". At each branch-story node it forks into one walk per selection. It stops when the
     * next id is empty, which moveSegmentNext returns at the end of the content.
     */
    private fun checkoutNewTraverse(
        itemsById: MutableMap<String, Any>,
        storyTraverseList: MutableMap<String, MutableList<TimeNodeBean>>,
        finalRoundPathList: MutableSet<String>,
        config: InteractConfig?,
        segmentId: String,
        preId: String = "",
    ) {
        // An empty id ends this branch of the walk. Each visited pair is also printed to standard
        // output.
        if (TextUtils.isEmpty(segmentId)) {
            return
        } else {
            println("temp：$preId  $segmentId")
        }

        //未处理到list时，属于set从story替换到segment时的特殊情况和以segment到segment开头的
        if (itemsById[segmentId] is TimeNodeBean) {
            // A segment with no interact nodes and an explicit next is passed through without
            // being written to the path, so preId is forwarded unchanged. skippedSegmentsLoop
            // stops this when such segments point at each other in a cycle, which would otherwise
            // recurse without end.
            val idsegment = itemsById[segmentId] as TimeNodeBean
            if (idsegment.type == "segment") {
                val idsegmentinloop = storyTraverseList[idsegment.id]
                if (idsegmentinloop != null && idsegmentinloop.isEmpty() && idsegment.next != null) {
                    if (skippedSegmentsLoop(itemsById, storyTraverseList, idsegment)) {
                        return
                    }
                    //下一个节点不为空则直接跳转，preId保持不变
                    if (TextUtils.isEmpty(idsegment.next?.segmentNodeId)) {
                        checkoutNewTraverse(
                            itemsById,
                            storyTraverseList,
                            finalRoundPathList,
                            config,
                            idsegment.next?.storyId ?: "",
                            preId
                        )
                    } else {
                        checkoutNewTraverse(
                            itemsById,
                            storyTraverseList,
                            finalRoundPathList,
                            config,
                            idsegment.next?.segmentNodeId ?: "",
                            preId
                        )
                    }
                    return//移动后直接退出，因为已经转移过位置了
                }
            }
        }
        // Path so far plus this id, tagged when the id opens a branch. For preId "A" and a tagged
        // segment S, the result is "A -> S#BRANCHSTORY".
        var newPreId =
            (if (TextUtils.isEmpty(preId)) preId else preId + " -> ") + formatSegmentId(
                storyTraverseList,
                segmentId
            )
        var timeNodes = storyTraverseList[segmentId]
        // Loop guard: once the path has more than 5 parts and its last id occurs more than 3
        // times, the path is recorded with an is_dead end and the walk stops.
        if (newPreId.split(" -> ").size > 5) {
            //防止循环，最后一个id在路径中出现超过三次则标记为is_dead
            var loopAim = newPreId.split(" -> ")[newPreId.split(" -> ").size - 1]
            if (getCount(newPreId, loopAim) > 3) {
                finalRoundPathList.add(newPreId + " -> " + "is_dead")
                return
            }
        }
        // Every prefix is kept, not only complete paths; checkoutData filters them afterwards.
        finalRoundPathList.add(newPreId)
        // An empty bucket and a bucket without branch-story nodes both continue to the single
        // successor from moveSegmentNext. An id with no bucket takes the else path, with the same
        // result.
        if (timeNodes != null && timeNodes.isEmpty()) {
            if (itemsById[segmentId] is StoryBean) {
                checkoutNewTraverse(
                    itemsById,
                    storyTraverseList,
                    finalRoundPathList,
                    config,
                    moveSegmentNext(config, itemsById, segmentId),
                    newPreId
                )
            }
            if (itemsById[segmentId] is TimeNodeBean) {
                checkoutNewTraverse(
                    itemsById,
                    storyTraverseList,
                    finalRoundPathList,
                    config,
                    moveSegmentNext(config, itemsById, segmentId),
                    newPreId
                )
            }
        } else {
            var interact =
                timeNodes?.firstOrNull { it.interact?.type == "branch-story" }
            if (interact == null) {
                checkoutNewTraverse(
                    itemsById,
                    storyTraverseList,
                    finalRoundPathList,
                    config,
                    moveSegmentNext(config, itemsById, segmentId),
                    newPreId
                )
            } else {
                //包含层级选项的每个选项，则认为截断位置就是起点了，
                // 起点发起的那条路就重新开始
                interact?.interact?.selections?.forEach {
                    // Each selection target is the segment id first, else the story id. Every
                    // choice continues from the same prefix, so one prefix yields as many paths as
                    // there are choices.
                    val segmentIdInner =
                        if (TextUtils.isEmpty(it.next?.segmentNodeId)) it.next?.storyId else it.next?.segmentNodeId
                    checkoutNewTraverse(
                        itemsById,
                        storyTraverseList,
                        finalRoundPathList,
                        config,
                        segmentIdInner ?: "",
                        newPreId
                    )
                }
            }

        }
    }

    /**
     * Follows the chain of pass-through segments (segment type, empty bucket, non-null next)
     * through itemsById and returns true if an id comes up twice. The chain ends with false at a
     * story, a segment with interact nodes, a segment without next, or an id not in itemsById.
     */
    private fun skippedSegmentsLoop(
        itemsById: MutableMap<String, Any>,
        storyTraverseList: MutableMap<String, MutableList<TimeNodeBean>>,
        start: TimeNodeBean
    ): Boolean {
        val seen = mutableSetOf<String>()
        var node: TimeNodeBean? = start
        while (node != null && node.type == "segment" && storyTraverseList[node.id]?.isEmpty() == true && node.next != null) {
            if (!seen.add(node.id)) return true
            val nextId =
                if (TextUtils.isEmpty(node.next?.segmentNodeId)) node.next?.storyId ?: "" else node.next?.segmentNodeId ?: ""
            node = itemsById[nextId] as? TimeNodeBean
        }
        return false
    }

    /**
     * Returns the id that comes after a story or time node id, or empty when the content ends or
     * the id is unknown. A time node leads to the next segment later in its story's node list,
     * then to the story's next target, then to the following story. A story leads to its first
     * segment by time, taking that segment's next target if it has one, and otherwise the segment
     * itself.
     */
    private fun moveSegmentNext(
        config: InteractConfig?,
        itemsById: MutableMap<String, Any>,
        segmentId: String,
    ): String {
        //这里的id有可能segmentid和storyid，要做兼容

        var id: String? = segmentId
        // Ids of exactly 8 characters are treated as prefixes and resolved to the first itemsById
        // key that starts with them. No match makes id null, which matches nothing below and
        // returns empty.
        if (segmentId.length == 8) {
            //8位的id按前缀匹配完整id，匹配不到则为空
            id = itemsById.keys.firstOrNull { it.startsWith(segmentId) }
        }

        var currentList = config?.stories
        var collectionNode: TimeNodeBean? = null
        var bottomStory: StoryBean? = null
        var itemStoryIndex = -1
        var itemIndex = -1
        // Scans every story. An equal story id marks a story hit; otherwise the first equal node
        // in each story marks a node hit, along with its index.
        currentList?.forEachIndexed { index: Int, storyBean: StoryBean ->
            if (id == storyBean.id) {
                bottomStory = storyBean
                itemStoryIndex = index
            } else {
                storyBean.timeNodes?.let { storyTimeNodes ->
                    for ((ii, timeNode) in storyTimeNodes.withIndex()) {
                        if (timeNode.id == id) {
                            collectionNode = timeNode
                            bottomStory = storyBean
                            itemStoryIndex = index
                            itemIndex = ii
                            break
                        }
                    }
                }
            }
        }
        // Node hit: the search starts after the node's index, so for nodes [S1, I, S2] and id S1
        // the result is S2.
        if (collectionNode != null) {
            for (i in (itemIndex + 1) until (
                    bottomStory?.timeNodes?.size ?: 0
                    )) {
                if (bottomStory?.timeNodes?.get(i)?.type == "segment") {
                    return bottomStory?.timeNodes?.get(i)?.id ?: ""
                }
            }
            //没找到一个segment类型的，那么返回story的next字段
            if (bottomStory?.next != null) {
                return if (TextUtils.isEmpty(bottomStory?.next?.segmentNodeId)) {
                    bottomStory?.next?.storyId ?: ""
                } else {
                    bottomStory?.next?.segmentNodeId ?: ""
                }
            } else {
                //继续找下一个story出来，找不到这里需要补全为没有了 结束
                if (itemStoryIndex >= ((config?.stories?.size ?: 0) - 1)) {
                    // Last story in config order with no next: the content ends here. Otherwise
                    // the following story's id is returned.
                    return ""
                } else {
                    return config?.stories?.get((itemStoryIndex + 1))?.id ?: ""
                }
            }
        } else {
            //要么没有要么是story
            if (bottomStory != null) {
                // Sorts the story's own timeNodes list in place by time, which changes the order
                // that later lookups on this story see.
                if (bottomStory?.timeNodes != null && bottomStory?.timeNodes!!.size > 1) {
                    bottomStory?.timeNodes!!.sortBy {
                        it.time
                    }
                }
                var segmentTimeNode =
                    bottomStory?.timeNodes?.firstOrNull { it.type == "segment" }
                if (segmentTimeNode != null) {
                    //有segment时，有next取next，否则返回这个segment
                    if (segmentTimeNode.next != null) {
                        return if (TextUtils.isEmpty(segmentTimeNode.next?.segmentNodeId)) {
                            segmentTimeNode.next?.storyId ?: ""
                        } else {
                            segmentTimeNode.next?.segmentNodeId ?: ""
                        }
                    } else {
                        // A first segment without next returns its own id, so a caller walking
                        // from the story moves on to that segment.
                        return segmentTimeNode?.id ?: ""
                    }
                } else {
                    if (bottomStory?.next != null) {
                        return if (TextUtils.isEmpty(bottomStory?.next?.segmentNodeId)) {
                            bottomStory?.next?.storyId ?: ""
                        } else {
                            bottomStory?.next?.segmentNodeId ?: ""
                        }
                    } else {
                        //继续找下一个story出来，找不到这里需要补全为没有了 结束
                        if (itemStoryIndex >= ((config?.stories?.size ?: 0) - 1)) {
                            return ""
                        } else {
                            return config?.stories?.get((itemStoryIndex + 1))?.id ?: ""
                        }
                    }
                }
            } else {
                return ""
            }
        }
    }

    /**
     * Cached lookup. A null uniqueId skips the cache check and always recomputes, even though
     * checkData then stores the result under the empty key.
     */
    fun getMainProgressData(config: InteractConfig?): MainProgressInfo? {
        var data = config?.uniqueId
        if (data != null && localConfigMap.containsKey(data)) {
            return localConfigMap[data]
        } else {
            return checkData(config)
        }
    }

    /**
     * Returns the segment after timeNode among its parent story's segment nodes, in list order. It
     * returns null when the parent story is not found, when timeNode is not among them, or when it
     * is the last one. The while loop returns on its first pass.
     */
    private fun findNextSegment(config: InteractConfig?, timeNode: TimeNodeBean): TimeNodeBean? {
        config?.stories?.firstOrNull { it.id == timeNode.parentStoryId }?.let {
            var oldList =
                it.timeNodes?.filter { it.type == TimeNodeBean.timeNodeTypeSegment }
            var index = -1
            while (true) {
                index = oldList?.indexOf(timeNode) ?: -1
                if (index == -1) {
                    //已经被移出了
                    return null
                }
                index++
                if (index <
                    (it.timeNodes?.count { it.type == TimeNodeBean.timeNodeTypeSegment }
                        ?: 0)
                ) {
                    return it.timeNodes?.filter { it.type == TimeNodeBean.timeNodeTypeSegment }
                        ?.get(index)
                } else {
                    return null
                }
            }
        } ?: kotlin.run {
            return null
        }
        return null
    }

    /**
     * mainSeekToTime 为主线总进度 ，单位0.001s
     */
    internal fun getRealProgressByMainSeekToTime(
        mainSeekToTime: Long,
        config: InteractConfig?,
    ): Pair<MainProgressInfoItem?, Long>? {
        // Computes and caches the progress data if it is not cached yet.
        var mainProgressData = getMainProgressData(config)
        // Positions past the total, converted to milliseconds, return null. A position exactly
        // equal to the total passes this check but matches no half-open interval below.
        if (mainSeekToTime > ((mainProgressData?.allTime ?: 0.0) * 1000f)) {
            //总状态下已经结束了就不拖到那了
            return null
        }

        var temp: Long = 0//当前累计的主线时间
        mainProgressData?.segmentInfoList?.forEach {
            // Each item covers [temp, temp + time*1000) on the main line. For times 10, 5 and 20
            // and a seek of 12000, the second item matches, and the result is its own start*1000 +
            // 2000. Zero-length items, such as step videos, never match.
            if (mainSeekToTime >= temp && mainSeekToTime < temp + ((it.time
                    ?: 0f) * 1000).toLong()
            ) {
                return Pair(it, ((it.currentSegmentStartTime ?: 0f) * 1000).toLong() + (mainSeekToTime - temp)) //所选段内正常的时间增减
            }
            // Each item's length in milliseconds is truncated separately, so the running sum can
            // fall slightly below allTime*1000. A seek in that gap falls through to the null item
            // and 0.
            temp += ((it.time ?: 0f) * 1000).toLong()
        }
        //累加到最后也没找到符合的区间，返回空段和0
        return Pair(null, (0f * 1000).toLong() + 0L)
    }


    /**
     * Returns the story after storyBean in config order, compared by equality. It returns null for
     * a null or absent story, or for the last story.
     */
    private fun findNextStory(config: InteractConfig?, storyBean: StoryBean?): StoryBean? {
        config?.stories?.indexOfFirst { it == storyBean }?.let {
            if (it == -1) {
                return null
            }
            if (it + 1 < config?.stories?.size ?: 0) {
                return config?.stories?.get(it + 1)
            } else {
                return null
            }

        } ?: kotlin.run {
            return null
        }
    }
}
