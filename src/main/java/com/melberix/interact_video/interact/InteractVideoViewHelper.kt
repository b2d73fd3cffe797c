/*
 * Holds the configuration, play history and derived timeline state for one interactive video
 * session, and answers the lookups the view makes while playing. Callers get an instance from
 * create, chain the setters and setData, then call resetData. resetData runs handlerData, which
 * splits each story into segment entries and per-story time lists and loads the user's history
 * from Hawk. It then seeds currentNodeInfo and starts image, video and delayed audio preloading.
 * During playback, updateCurrentInfo and addStepToHistory move the position and history forward,
 * and timeFallbacker holds the play time at which the view should jump to a target node. History
 * and the exit node are stored under keys built from mUserId.
 */
package com.melberix.interact_video.interact

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import cn.melberix.mediaplayer.HttpProxyCacheUtil
import cn.melberix.mediaplayer.VideoCacheSwitch
import com.melberix.cmlog.CMLog
import com.melberix.cmvideo_cache.preload.PreloadVideoManager
import com.melberix.interact_video.R
import com.melberix.interact_video.bean.GlobalConfigBean
import com.melberix.interact_video.bean.StoryBean
import com.melberix.interact_video.bean.TimeNodeBean
import com.melberix.interact_video.bean.loopTimeMillisOrZero
import com.melberix.interact_video.interact.bean.CacheData
import com.melberix.interact_video.interact.bean.CurrentNodeInfo
import com.melberix.interact_video.interact.bean.HistoryNode
import com.melberix.interact_video.interact.bean.InteractConfig
import com.melberix.interact_video.interact.bean.InteractViewStatisticData
import com.melberix.interact_video.interact.bean.MainProgressInfo
import com.melberix.interact_video.interact.bean.PlayHistoryData
import com.melberix.interact_video.interact.bean.SegmentNodeInfoBean
import com.melberix.interact_video.interact.bean.TimeFallbacker
import com.melberix.interact_video.interact.callback.DataStatisticsCallback
import com.melberix.interact_video.interact.callback.InteractViewCallback
import com.melberix.interact_video.interact.views.FloatViewPresenter
import com.melberix.interact_video.utils.CommonUtils
import com.melberix.interact_video.utils.DownloadUtil
import com.melberix.interact_video.utils.ImageLoaderConfig
import com.melberix.interact_video.utils.InteractVideoMainProgressUtils
import com.prinetia.xzz.utils.SPUtil
import com.orhanobut.hawk.Hawk
import java.io.File
import java.util.Timer
import java.util.TimerTask

class InteractVideoViewHelper private constructor(private val context: Context) {

    /**
     * Used as the Hawk key for history and as the prefix of the exit node key. It stays at this
     * default unless setData gets a non-empty id, so every caller without an id shares one history
     * record.
     */
    private var mUserId = "un_login"

    //配置数据
    internal var data: InteractConfig? = null
        private set

    //播放历史
    internal var playHistoryData: PlayHistoryData? = null
        private set

    //悬浮控制类
    val floatViewPresenter: FloatViewPresenter = FloatViewPresenter()

    //显示悬浮UI
    var isShowSubVideoSeekBar = false


    //是否将播放进度回调给调用者
    internal var isCallbackPlayProgressToOwner = false

    //引导支持拖拽的Item ID
    internal val dragItemsIds = mutableSetOf<String>()

    private var isPad = false

    internal var isPlayLastVideo = false
        private set

    private var interactView: InteractVideoView? = null

    internal var cacheData: CacheData? = null
        private set
    var displayRect: Rect? = null
        private set


    //本地session level时间轴列表
    internal var mLocalSegmentList: MutableList<SegmentNodeInfoBean>? = null
        private set

    private var useCacheVideo = true

    //是否展示最后一帧
    internal var isStayLastFrameWhenComplete = false
        private set

    /*设置floatView是否显示背景*/
    internal var floatViewNeedBg = false
        private set

    /*是否科普模式*/
    var isPopularScience = false
        private set

    //时间提示相关
    internal var timeTipsNeedShow = false
        private set

    /*控制按钮显示和隐藏*/
    var controlVisibleCallBack: ((Boolean) -> Unit)? = null
        private set


    //获得 CallBack
    internal var callback: InteractViewCallback? = null
        private set

    internal var dataStatisticsCallback: DataStatisticsCallback? = null
        private set

    //获得 LockedModelCallback <是否上锁>
    var getLockedModelCallback: (() -> Boolean)? = null

    /**
     * Volatile only makes a newly assigned reference visible to other threads. updateCurrentInfo
     * changes the fields of the existing object in place instead of replacing it.
     */
    @Volatile
    internal var currentNodeInfo: CurrentNodeInfo = CurrentNodeInfo()
        private set

    // 提前跳转配置
    private var isTimeFallbackEnabled: Boolean = true  // 是否启用提前跳转
    /**
     * Set only by updateFallbacker. It is cleared whenever no later node can be resolved or there
     * is no visible player, so a null value means nothing is scheduled.
     */
    internal var timeFallbacker: TimeFallbacker? = null
        private set

    //每个故事下各时间节点的时间列表
    internal var storyTimeNodeMap: MutableMap<String, MutableList<Long>>? = null
        private set

    //播放最后一个视频防抖
    private var playLastVideoTime = 0L

    /**
     * 退出时，会保存当前播放的node信息
     */
    private val exitNodeInfoId: String
        get() = "$mUserId#exitInfoId"

    init {
        // Reads the stored switch once at construction. Later calls to setUseCacheVideo or
        // refreshVideoCacheTag overwrite the value.
        refreshVideoCacheTag()
    }


    //工具方法，更新视频缓存开关
    fun refreshVideoCacheTag() {
        // The preference defaults to true, so caching stays on until the key is written as false.
        useCacheVideo =
            SPUtil.getInstance(SPUtil.NAME_COURSE).getBoolean("canCacheVideo", true)
    }

    internal fun bindView(interactView: InteractVideoView) {
        this.interactView = interactView
    }

    //设置数据，外部初始设置
    fun setData(
        config: InteractConfig,
        cacheData: CacheData?,
        userId: String,
        info: MainProgressInfo? = null
    ): InteractVideoViewHelper {
        // An empty id keeps the earlier value, which is "un_login" on a new instance. This changes
        // which Hawk keys the history and exit node use.
        if (!TextUtils.isEmpty(userId)) {
            this.mUserId = userId
        }
        this.data = config
        this.cacheData = cacheData
        if (info != null) {
            // When the caller supplies no progress info, one derived from the config by checkData
            // is bound instead. Either way the config is bound before the presenter sees this
            // helper.
            InteractVideoMainProgressUtils.bindMainProgressConfig(config, info)
        } else {
            InteractVideoMainProgressUtils.bindMainProgressConfig(
                config,
                InteractVideoMainProgressUtils.checkData(config)
            )
        }
        //绑定悬浮控制类
        floatViewPresenter.bindInteractVideoViewHelper(this)
        return this
    }

    /*参数设置，控制按钮显示和隐藏*/
    fun listenerControlVisible(controlVisibleCallBack: ((Boolean) -> Unit)?): InteractVideoViewHelper {
        this.controlVisibleCallBack = controlVisibleCallBack
        return this
    }

    fun hasTipeTipsView(timeTipsNeedShow: Boolean): InteractVideoViewHelper {
        this.timeTipsNeedShow = timeTipsNeedShow
        return this
    }


    fun setUseCacheVideo(isUseCache: Boolean?): InteractVideoViewHelper {
        // A null argument is logged and stored as false. It also overrides the value read from
        // preferences at construction.
        CMLog.createCustomLog().addIndex("useCacheVideo", "${isUseCache ?: false}")
            .commitLog("InteractVideoVideHelper")
        useCacheVideo = isUseCache ?: false
        return this
    }


    /**
     * Builds the statistics for the step the user last reached: the node id and story name, total
     * course length, segment length and position within that segment. Time values are passed
     * through CommonUtils.formatTime.
     */
    fun getCurrentStatisticsData(): InteractViewStatisticData {
        // 获取最后播放节点，若为空则使用最大流转节点
        var lastNode = getLastStep()
        var isLastStory = checkIsLastVideo(false)
        // With no history step, the cached last node is used instead, and the result is always
        // flagged as the last story.
        if (lastNode == null) {
            isLastStory = true
            lastNode = playHistoryData?.getCacheLastHistoryNode() ?: null
        }

        val currentStoryOrTimeNodeId: String
        var currentStoryOrTimeNodeName: String?
        if (TextUtils.isEmpty(lastNode?.sectionId)) {
            currentStoryOrTimeNodeId = lastNode?.storyId ?: ""
            currentStoryOrTimeNodeName =
                data?.stories?.firstOrNull { it.id == lastNode?.storyId }?.name
                    ?: ""
        } else {
            // A non-empty sectionId means the step is a time node. The name therefore comes from
            // whichever story lists that node id, and the loop keeps overwriting, so the last
            // matching story wins.
            currentStoryOrTimeNodeId = lastNode?.sectionId ?: ""
            //取包含该时间节点的故事名，多个命中时以最后一个为准
            currentStoryOrTimeNodeName = ""
            data?.stories?.forEach { story ->
                if (story.timeNodes?.firstOrNull { timeNode ->
                        timeNode.id == (lastNode?.sectionId ?: "")
                    } != null) {
                    currentStoryOrTimeNodeName = story.name
                }
            }
        }

        //知识点总时长
        var totalTime = 0
        // Sums the parsed duration of every story's video, looked up by vidFilename in the videos
        // map. A story with no video entry adds the value parsed from an empty string.
        data?.stories?.forEach {
            val vidFileName = it.vidFilename
            totalTime += CommonUtils.timeStringToLong(getStoryDutarionByStoryId(vidFileName)?.duration ?: "")
                .toInt()
        }

        //时间轴总时长
        val targetSegmentNode = mLocalSegmentList?.firstOrNull {
            val compareVal = if (TextUtils.isEmpty(lastNode?.sectionId)) {
                lastNode?.storyId
            } else {
                lastNode?.sectionId
            }
            it.segmentId == compareVal
        }
        val currentPosition: Long =
            interactView?.fetchVisiblePlayer()?.currentPosition ?: 0
        // If no segment matches, or the segment was filtered out for being 1000 or shorter, start
        // and end stay 0. Then sectionTime is 0 and playTime is the raw player position.
        val segmentStartTime = targetSegmentNode?.startTime ?: 0
        val segmentEndTime = targetSegmentNode?.endTime ?: 0
        val segmentTotalTime = segmentEndTime - segmentStartTime
        val segmentCurrentTime = currentPosition - segmentStartTime
        return InteractViewStatisticData(
            sectionId = currentStoryOrTimeNodeId,
            storyName = currentStoryOrTimeNodeName ?: "",
            courseLength = CommonUtils.formatTime(totalTime.toLong()),
            sectionTime = CommonUtils.formatTime(segmentTotalTime),
            playTime = CommonUtils.formatTime(segmentCurrentTime),
            isLast = isLastStory
        )
    }

    fun hasFloatViewBg(floatViewNeedBg: Boolean): InteractVideoViewHelper {
        this.floatViewNeedBg = floatViewNeedBg
        return this
    }

    /*设置意图回掉*/
    fun setCallback(callback: InteractViewCallback): InteractVideoViewHelper {
        this.callback = callback
        return this
    }

    fun setDataStatisticsCallback(callback: DataStatisticsCallback): InteractVideoViewHelper {
        this.dataStatisticsCallback = callback
        return this
    }

    /**
     * Precondition: setData must have run first, because the final data!! throws when data is
     * null. The order matters: handlerData builds segments and loads history, initCurrentInfoData
     * reads that history, and only then are preloads started and the listener told.
     */
    internal fun resetData(initListener: InitSuccessListener): InteractConfig {
        if (cacheData == null) {
            // A missing cache is replaced with an empty one so that addStepToHistory has a list to
            // append to.
            cacheData = CacheData(1).also { it.sectionIds = mutableListOf() }
        }
        //数据处理
        handlerData()
        //初始化当前数据
        initCurrentInfoData()
        //预加载数据
        preLoadResources(context)

        initListener.initSuccess()

        return data!!
    }

    /**
     * 初始化相关数据，优化时间轴
     *
     */
    private fun handlerData() {
        // Both structures are rebuilt from scratch on each call. The story's timeNodes are also
        // sorted and filtered in place, so the config object itself changes.
        mLocalSegmentList = mutableListOf()
        storyTimeNodeMap = mutableMapOf()
        data?.stories?.forEach { sto ->

            sto.timeNodes?.takeIf { it.size > 1 }
                ?.sortBy { data -> CommonUtils.timeStringToLong(data.time) }

            //兼容数据，将交互时间轴类型，但是没有交互数据的节点去掉
            sto.timeNodes = sto.timeNodes?.filter { item ->
                !(item.type == TimeNodeBean.timeNodeTypeInteract && item.interact == null)
            }?.toMutableList()

            // Every story starts with one story-level entry keyed by the story id. It collects the
            // nodes that come before the first segment node. Example: nodes A(interact, 3),
            // B(segment, 10), C(interact, 15) give [story entry holding A, entry B holding C].
            var segmentNodeInfoData =
                SegmentNodeInfoBean(sto.id, true, mutableListOf())
            //时间轴bind
            isStoryBindProperties(sto, segmentNodeInfoData)

            val info = sto.timeNodes

            val size = info?.size ?: 0
            val mutableList = mutableListOf<Long>()
            sto.timeNodes?.forEachIndexed { index, snInfo ->
                //如果是时间轴，加入data列表,同时创建SegmentNodeInfoBean
                when {
                    // A segment node closes the entry being filled, adds it to the list and opens
                    // a new entry keyed by the node id. Interact and other nodes are attached to
                    // whichever entry is open.
                    snInfo.type == TimeNodeBean.timeNodeTypeSegment -> {
                        mLocalSegmentList?.add(segmentNodeInfoData)
                        segmentNodeInfoData =
                            SegmentNodeInfoBean(snInfo.id, false, mutableListOf())
                        isSegmentBindProperties(sto, snInfo, segmentNodeInfoData)
                    }

                    //否则到时间节点到时间轴中
                    else -> {
                        segmentNodeInfoData.interactList?.add(snInfo)
                    }
                }
                //最后一个排序插入
                if (index == size - 1) {
                    mLocalSegmentList?.add(segmentNodeInfoData)
                }
                //将节点时间插入时间内
                mutableList.add(CommonUtils.timeStringToLong(snInfo.time))
            }

            if (sto.timeNodes.isNullOrEmpty()) {
                mLocalSegmentList?.add(segmentNodeInfoData)
            }
            //创建
            storyTimeNodeMap?.put(sto.id ?: "", mutableList)
        }

        //过滤列表中，时间差不超过1S的节点
        mLocalSegmentList = mLocalSegmentList?.filter {
            !(it.endTime - it.startTime <= 1000)
        }?.toMutableList()

        callback?.onSdkVersionCheck(checkSdkVersion(), data?.tanyueVersion?.toString())

        //根据用户ID读取播放历史
        playHistoryData = Hawk.get<PlayHistoryData>(mUserId)


        if (playHistoryData == null) {
            playHistoryData =
                PlayHistoryData().also { it.userId = mUserId }
            playHistoryData?.segmentIds = mutableListOf()
        }
    }

    /*配置story相关属性*/
    private fun isStoryBindProperties(
        storyInfo: StoryBean,
        segmentNodeInfoData: SegmentNodeInfoBean
    ) {
        // Without any segment node, the story entry runs from 0 to the video duration. Otherwise
        // it runs from 0 to the first segment node's time. Both string values are parsed as floats
        // and multiplied by 1000, so "12.5" becomes 12500.
        val tmpTimeNode = storyInfo.timeNodes?.firstOrNull { it.type == TimeNodeBean.timeNodeTypeSegment }
        //绑定数据
        if (tmpTimeNode == null) {
            //根据视频长度，计算allowChang
            segmentNodeInfoData.let { data ->
                data.allowChangeProgress = storyInfo.allowChangeProgress
                data.startTime = 0
                data.endTime =
                    (getStoryDutarionByStoryId(storyInfo.vidFilename)?.duration?.toFloat()
                        ?: 0f).times(
                        1000
                    ).toLong()
            }
        } else {
            segmentNodeInfoData.let {
                it.allowChangeProgress = tmpTimeNode.allowChangeProgress
                it.startTime = 0
                it.endTime = (tmpTimeNode.time?.toFloat() ?: 0f).times(1000).toLong()
            }
        }
    }

    /*配置时间轴相关属性*/
    private fun isSegmentBindProperties(
        storyInfo: StoryBean,
        snInfo: TimeNodeBean,
        segmentNodeInfoData: SegmentNodeInfoBean
    ) {
        //轮训，获取最后一个时间轴
        val lastSegmentNode =
            storyInfo.timeNodes?.lastOrNull { it.type == TimeNodeBean.timeNodeTypeSegment }

        //如果时间轴相等，要根据视频的长度来计算
        if (lastSegmentNode?.id == snInfo.id) {
            segmentNodeInfoData.let {
                it.allowChangeProgress = storyInfo.allowChangeProgress
                it.startTime = CommonUtils.timeStringToLong((snInfo?.time))
                it.endTime = CommonUtils.timeStringToLong(
                    getStoryDutarionByStoryId(storyInfo.vidFilename)?.duration
                )
            }
        } else {
            // Any other segment ends where the next non-interact node begins, and it takes that
            // node's allowChangeProgress. If no next node exists, the entry keeps the values it
            // was created with.
            val interactListToMutableList = storyInfo.timeNodes?.filter {
                it.type != TimeNodeBean.timeNodeTypeInteract
            }?.toMutableList()
            //根据下一个节点，算出时间轴的长度
            val indexOfFirst =
                interactListToMutableList?.indexOfFirst {
                    it.id == snInfo.id
                }?.plus(1) ?: 0
            if ((interactListToMutableList?.size ?: 0) > indexOfFirst) {
                segmentNodeInfoData.let {
                    it.allowChangeProgress = interactListToMutableList?.get(indexOfFirst)?.allowChangeProgress ?: false
                    it.startTime = CommonUtils.timeStringToLong(snInfo.time)
                    it.endTime =
                        CommonUtils.timeStringToLong(
                            interactListToMutableList?.get(
                                indexOfFirst
                            )?.time
                        )
                }
            }
        }
    }

    /**
     * Decides whether the latest history step is the final video. When trigger is true, it also
     * fires onPlayLastVideo, at most once every 2000 ms. While the float view is shown, the answer
     * is always false.
     */
    internal fun checkIsLastVideo(trigger: Boolean = true): Boolean {
        //副屏永远false
        if (floatViewPresenter.isShow()) {
            return false
        }

        var isTargetIsLast = false
        val lastNodeInfo = getLastStep()
        //如果 lastPlayedSectionId 为空，那说明是最外层的视频，则以story来算
        if (TextUtils.isEmpty(lastNodeInfo?.sectionId)) {
            // A story-level step counts as last only when the story has no segment node, no next
            // link, and no story after it in the list.
            if (!TextUtils.isEmpty(lastNodeInfo?.storyId)) {
                val currentPlayStory = findStoryByStoryId(lastNodeInfo?.storyId)
                val segmentTimeNode =
                    currentPlayStory?.timeNodes?.firstOrNull { it.type == TimeNodeBean.timeNodeTypeSegment }
                isTargetIsLast = segmentTimeNode == null && currentPlayStory?.next == null && (
                        findNextStory(
                            lastNodeInfo?.storyId
                        ) == null)
            }
        } else {
            //获取时间节点信息
            val timeNode =
                findTimeNodeById(
                    lastNodeInfo?.storyId ?: "",
                    lastNodeInfo?.sectionId ?: ""
                )
            timeNode?.apply {
                // Inside this apply block, id and next belong to the time node. A node with no
                // segment entry, such as an interact node or a segment dropped for being too
                // short, is never treated as last.
                var nowSegmentNodeIndex = mLocalSegmentList?.indexOfFirst { it.segmentId == id }
                if (nowSegmentNodeIndex != null && nowSegmentNodeIndex == -1) {
                    return false
                }
                //当前时间轴中含有分支故事，则不是最后一个视频
                val branchStoryNode = mLocalSegmentList?.get(nowSegmentNodeIndex ?: 0)
                    ?.interactList?.firstOrNull { it.interact?.type == TimeNodeBean.interactTypeBranchStory }

                // If the segment's nodes include a branch story interaction, the story continues
                // elsewhere, so the step is not last.
                if (branchStoryNode != null) {
                    return false
                }
                //未命中分支故事，则判断是否为最后一个视频
                if (next == null && (nowSegmentNodeIndex ?: 0) >= ((mLocalSegmentList?.size
                        ?: 0) - 1)
                ) {
                    isTargetIsLast = true
                }
            }
        }

        if (isTargetIsLast) {
            if (trigger && System.currentTimeMillis() - playLastVideoTime > 2000) {
                callback?.onPlayLastVideo()
                playLastVideoTime = System.currentTimeMillis()
            }
        }
        return isTargetIsLast

    }

    /**
     * 根据用户最近一次观看的位置，寻找距离用户最近的内嵌交互
     */
    internal fun getRecentNodeByTime(storyId: String?, time: Long): TimeNodeBean? {
        // Scans the story's nodes from the end and returns the latest one whose parsed time is at
        // or before the given time. Example: nodes at 3, 10 and 15 with time 12 return the node at
        // 10. It returns null for an unknown story or when every node is later.
        val story = data?.stories?.firstOrNull {
            it.id == storyId
        }
        //这里要根据时间轴来找
        story?.apply {
            if (timeNodes.isNullOrEmpty()) {
                return null
            }
            for (index in timeNodes!!.size - 1 downTo 0) {
                val nodeTime = this.timeNodes?.get(index)?.time
                if (CommonUtils.timeStringToLong(nodeTime) <= time) {
                    return this.timeNodes?.get(index)
                }
            }
        }
        return null
    }

    /**
     * 初始化当前数据
     */
    internal fun initCurrentInfoData() {
        //1、根据是否进行过数据初始化来判断，流转节点是否为0
        //2、数据为0，根据story来获取
        //3、数据不为0，根据最后一个节点的ID来获取
        val isPlayedHistoryNodeEmpty = playHistoryData?.segmentIds
        // Only an existing but empty step list counts as a fresh start. A null history or a null
        // list takes the resume branch instead.
        if (playHistoryData != null && isPlayedHistoryNodeEmpty != null && isPlayedHistoryNodeEmpty.isEmpty()) {
            val storyData = findFirstStory()
            val isStep = storyData?.isStepVideo == true
            // A step video, or a story without nodes, starts with no current time node. The early
            // return therefore happens only when there is no story at all.
            val timeNodeData =
                if (storyData == null || storyData.timeNodes.isNullOrEmpty() || isStep) null else storyData.timeNodes!![0]
            if (storyData == null && timeNodeData == null) {
                return
            }
            currentNodeInfo = CurrentNodeInfo(
                storyData?.id ?: "",
                timeNodeData?.id ?: "",
                storyData,
                timeNodeData,
                0L,
                CommonUtils.timeStringToLong(timeNodeData?.interact?.loopTime ?: ""),
                timeNodeData?.interact?.autoLoop,
            )
        } else {
            // Resuming uses the last history step, plus the node nearest to the saved currentTime
            // as the explicit time node.
            val lastNodeInfo = getLastStep()
            val currentTime = (playHistoryData?.currentTime ?: 0)
            val recentTimeNode = getRecentNodeByTime(lastNodeInfo?.storyId, currentTime)
            updateCurrentInfo(
                lastNodeInfo?.storyId,
                lastNodeInfo?.sectionId,
                recentTimeNode
            )
        }

    }


    internal fun updateCurrentInfo(
        currentStoryId: String?,
        currentTimeNodeId: String?,
        currentTimeNode: TimeNodeBean? = null,
    ) {
        // An explicitly passed node takes priority over the id lookup. The ids are stored exactly
        // as given, so the stored timeNodeId can differ from the stored node.
        val timeNode =
            currentTimeNode ?: findTimeNodeById(currentStoryId ?: "", currentTimeNodeId ?: "")
        currentNodeInfo.storyId = currentStoryId ?: ""
        currentNodeInfo.timeNodeId = currentTimeNodeId ?: ""
        currentNodeInfo.storyBean = findStoryByStoryId(currentStoryId)
        currentNodeInfo.timeNode = timeNode
        // loopTime is parsed as a float and multiplied by 1000. Example: "2.5" gives 2500, and a
        // missing interaction gives 0.
        currentNodeInfo.loopTime = (timeNode?.interact?.loopTime?.toFloat()?.times(1000) ?: 0).toLong()
        currentNodeInfo.autoLoop = timeNode?.interact?.autoLoop
        // 当时间节点ID为空时，取该故事的第一个时间节点
        val ensuredTimeNode = if (currentTimeNodeId == "" && timeNode == null && currentStoryId != null)
            findTimeNodesByStoryId(currentStoryId)?.firstOrNull() else timeNode
        updateTimeFallbacker(ensuredTimeNode, currentStoryId)
    }

    private fun updateTimeFallbacker(timeNode: TimeNodeBean?, currentStoryId: String?) {
        // 通过开关控制是否启用提前跳转逻辑
        if (!isTimeFallbackEnabled) return

        if (timeNode == null) {
            Log.w("InteractVideo", "updateTimeFallbacker: timeNode为空")
            timeFallbacker = null
            return
        }

        val story = findStoryByStoryId(currentStoryId)
        if (story == null) {
            Log.w("InteractVideo", "updateTimeFallbacker: story为空")
            timeFallbacker = null
            return
        }
        val list = storyTimeNodeMap?.get(currentNodeInfo.storyId)
        Log.d("InteractVideo", "updateTimeFallbacker: ${list.toString()}")

        // An interact node whose auto-loop flag is not false (null counts as auto) and whose
        // loopTime is above 0 targets itself at its end. Example: time "12" and loopTime "3" give
        // a trigger at 15000.
        if (timeNode.type == TimeNodeBean.timeNodeTypeInteract) {
            val interact = timeNode.interact
            if (interact != null) {
                // 计算提前跳转的目标时间
                val startTime = timeNode.time.toFloatOrNull()?.times(1000)?.toLong()
                val loopTime = interact.loopTime?.toFloatOrNull()?.takeIf { it > 0 }?.times(1000)?.toLong()
                
                if ((interact.autoLoop?.isAuto ?: true) && loopTime != null && startTime != null) {
                    val fallbackTime = startTime + loopTime
                    updateFallbacker(fallbackTime, story, timeNode)
                    return
                }
            }
        }

        // 统一处理其他情况：跳转到当前故事的下一个时间节点
        val list2 = currentNodeInfo.storyBean?.timeNodes
        val index = list2?.indexOf(timeNode)
        if (list2 != null && index != null && index != -1 && index != list2.size - 1) {
            val nextTimeNode = list2[index + 1]
            val nextStartTime = nextTimeNode.time.toFloatOrNull()?.times(1000)?.toLong()
            val nextLoopTime = nextTimeNode.loopTimeMillisOrZero()
            
            if (nextStartTime != null) {
                // 使用通用的updateFallbacker方法
                updateFallbacker(nextStartTime + nextLoopTime, story, nextTimeNode)
            } else {
                Log.w("InteractVideo", "updateTimeFallbacker: time为空")
                timeFallbacker = null
            }
        } else {
            Log.d("InteractVideo", "updateTimeFallbacker: 没有后续时间节点")
            timeFallbacker = null
        }
    }

    /**
     * 根据时间更新提前跳转
     * @param storyId 故事ID
     * @param currentTime 当前时间(毫秒)
     */
    fun updateTimeFallbackerByTime(storyId: String?, currentTime: Long) {
        // 通过开关控制是否启用提前跳转逻辑
        if (!isTimeFallbackEnabled) return

        val story = findStoryByStoryId(storyId) ?: return
        
        // 遍历所有节点，找到当前时间所处的节点
        for (timeNode in story.timeNodes ?: emptyList()) {
            val startTime = timeNode.time.toFloatOrNull()?.times(1000)?.toLong() ?: continue
            val loopTime = timeNode.loopTimeMillisOrZero()
            
            if (currentTime < startTime + loopTime) {
                // 使用通用的updateFallbacker方法
                updateFallbacker(startTime + loopTime, story, timeNode)
                return
            }
        }
        
        // 如果没有找到合适的节点，清除fallbacker
        clearTimeFallbacker()
    }

    /**
     * 通用的更新提前跳转
     * @param triggerTime 触发跳转的时间
     * @param story 故事信息
     * @param targetNode 目标节点
     */
    private fun updateFallbacker(triggerTime: Long, story: StoryBean, targetNode: TimeNodeBean) {
        //通过开关控制是否启用提前跳转逻辑
        if (!isTimeFallbackEnabled) return

        // Without a visible player the fallbacker is cleared instead of set. The position itself
        // is only used for the log line.
        val currentPosition = interactView?.fetchVisiblePlayer()?.currentPosition
        if (currentPosition == null) {
            Log.w("InteractVideo", "updateFallbacker: currentPosition为空")
            timeFallbacker = null
            return
        }
        timeFallbacker = TimeFallbacker(
            triggerTime,
            story,
            targetNode
        )
        Log.d("InteractVideo", "updateFallbacker:当前播放进度:$currentPosition, Fallbacker:$timeFallbacker")
    }

    /**
     * 清除提前跳转
     */
    internal fun clearTimeFallbacker() {
        // 如果未启用，则不需要处理
        if (!isTimeFallbackEnabled) return
        
        timeFallbacker = null
        Log.d("InteractVideo", "clearTimeFallbacker")
    }

    /**
     * 添加历史。
     */
    internal fun addStepToHistory(storyId: String?, sectionId: String?) {
        // A step is recorded only when its story exists in the config.
        if (TextUtils.isEmpty(storyId) && TextUtils.isEmpty(sectionId)) {
            return
        }

        if (data?.stories?.firstOrNull { it.id == storyId } == null) {
            return
        }

        val currentNodeInfo = HistoryNode(storyId, sectionId)

        // The progress cache holds each distinct story and section pair once. The parent is
        // notified only when a new pair is added, and also when cacheData is null and nothing was
        // stored.
        var isCacheHasPlayerInfo = cacheData != null && cacheData?.sectionIds != null &&
                cacheData?.sectionIds?.firstOrNull {
                    it.storyId == storyId && it.sectionId == sectionId
                } != null


        if (!isCacheHasPlayerInfo) {
            // When cacheData is null, both branches do nothing. The apply block only runs when
            // cacheData exists but its list is null.
            cacheData?.sectionIds?.add(currentNodeInfo) ?: apply {
                cacheData?.sectionIds = mutableListOf(currentNodeInfo)
            }

            //如果cache集合中没有，则需要通知父控件新增
            callback?.onVideoProgressCacheChanged(this.cacheData)
        }

        //与最后一步相同则不再记录
        val lastStep = getLastStep()
        // Only a step equal to the immediately previous one is skipped. A path such as A, B, A is
        // recorded in full.
        if (lastStep?.storyId == currentNodeInfo.storyId && lastStep?.sectionId == currentNodeInfo.sectionId) {
            return
        }
        playHistoryData?.segmentIds?.add(currentNodeInfo)

        // With the float view shown, the saved time is the current node's parsed time instead of
        // the player position. Either way the history is written to Hawk straight away.
        if (floatViewPresenter.isShow()) {
            playHistoryData?.currentTime =
                CommonUtils.timeStringToLong(this.currentNodeInfo.timeNode?.time)
        } else {
            val currentPlayer = interactView?.fetchVisiblePlayer()
            playHistoryData?.currentTime = currentPlayer?.currentPosition ?: 0L
        }

        savePlayHistory()
    }

    /**
     * 保存播放记录
     */
    internal fun savePlayHistory() {
        Hawk.put(mUserId, playHistoryData)
    }

    /**
     * 清除设备记录
     */
    internal fun clearPlayHistory() {
        Hawk.delete(mUserId)
    }

    /**
     * 后退一步。
     */
    internal fun backStepToHistory() {
        // This removes the last step from memory only. The change is persisted at the next
        // savePlayHistory call.
        if (!playHistoryData?.segmentIds.isNullOrEmpty()) {
            playHistoryData?.segmentIds?.removeAt((playHistoryData?.segmentIds?.size ?: 1) - 1)
        }
    }

    fun getExitNodeInfo() = Hawk.get<HistoryNode>(exitNodeInfoId)

    /**
     * 记录当前退出的节点信息，用于下次进入的恢复播放
     */
    internal fun saveExitNodeInfo(info: CurrentNodeInfo?) {
        // Stores only the ids, read back by getExitNodeInfo under a per-user key. A null info
        // stores a node with null ids.
        val node = HistoryNode(info?.storyId, info?.timeNodeId)
        Hawk.put(exitNodeInfoId, node)
    }

    /**
     * 清除上次退出记录
     */
    fun clearExitNodeInfo() {
        Hawk.delete(exitNodeInfoId)
    }

    /**
     *  判断上次退出节点是否为故事线节点。
     */
    fun checkIfLastSessionExitNodeIsStepVideo(): Boolean {
        getExitNodeInfo()?.let {
            return findStoryByStoryId(it.storyId)?.isStepVideo == true
        }
        return false
    }

    /**
     * 播放历史中的最后一个节点。
     */
    internal fun getLastStep(): HistoryNode? =
        if (playHistoryData?.segmentIds.isNullOrEmpty()) null
        else playHistoryData?.segmentIds?.get((playHistoryData?.segmentIds?.size ?: 1) - 1)

    /**
     * 队列加载相关资源。
     */
    private fun preLoadResources(context: Context) {
        preloadImage()
        resourceDownloadTimer = Timer()
        val task = object : TimerTask() {
            override fun run() {
                preLoadAudio(context)
            }
        }
        resourceDownloadTimerTask = task
        resourceDownloadTimer?.schedule(task, 10000)
        preLoadVideo(context)
    }

    /**
     * 预加载图片。
     */
    private fun preloadImage() {
        ImageLoaderConfig.get().preloadImage(getAllImageUrls()?.values?.map { it.cdnUrl })
    }

    /**
     * 预加载视频。
     */
    private fun preLoadVideo(context: Context) {
        //预加载视频缓存
        val videoDirPath = HttpProxyCacheUtil.getCacheVideoPath(context)
        val videoDir = File(videoDirPath)
        // Preload tasks are added only when the cache directory exists or could be created.
        if (videoDir.exists().not()) videoDir.mkdirs()
        if (videoDir.exists()) {
            getAllVideoUrls()?.values?.forEach { globalConfig ->
                PreloadVideoManager.getInstance(context)
                    .addPreloadTask(globalConfig.cdnUrl)
            }
        }
    }

    private var resourceDownloadTimer: Timer? = null
    private var resourceDownloadTimerTask: TimerTask? = null

    /**
     * 预加载音频。
     */
    private fun preLoadAudio(context: Context) {
        val audioDirPath = HttpProxyCacheUtil.getCacheAudioPath(context)
        val audioDir = File(audioDirPath)
        if (audioDir.exists().not()) audioDir.mkdirs()
        if (audioDir.exists()) {
            //首先找出尚未加载到本地的任务
            val shouldDownloadUrls = mutableListOf<String>()
            getAllAudioUrls()?.values?.forEach { globalConfig ->
                val fileName =
                    globalConfig.cdnUrl.substring(globalConfig.cdnUrl.lastIndexOf("/") + 1)
                val filePath = "$audioDirPath${File.separator}$fileName"
                if (File(filePath).exists().not()) shouldDownloadUrls.add(globalConfig.cdnUrl)
            }

            shouldDownloadUrls.forEach { url ->
                val fileName = url.substring(url.lastIndexOf("/") + 1)
                DownloadUtil.get().downloadFile(url, "$audioDirPath${File.separator}$fileName", 0, null)
            }
        }
    }

    /**
     * 根据 storyId 获取视频信息。
     */
    internal fun getStoryDutarionByStoryId(storyId: String): GlobalConfigBean? = getAllVideoUrls()?.get(storyId)

    /**
     * 根据 storyId & segmentId 获取单个时间节点信息。
     */
    internal fun findTimeNodeById(storyId: String, segmentId: String): TimeNodeBean? =
        this.data?.stories?.firstOrNull { it.id == storyId }?.timeNodes?.firstOrNull { it.id == segmentId }

    /**
     * Returns either a StoryBean or a TimeNodeBean. Stories are checked in order, with each
     * story's own id tested before its nodes.
     */
    internal fun findStoryOrTimeNodeById(aimId: String): Any? {
        data?.stories?.forEach { story ->
            if (story.id == aimId) return story
            story.timeNodes?.firstOrNull { it.id == aimId }?.let { return it }
        }
        return null
    }

    /**
     * 获取第一个故事。
     */
    internal fun findFirstStory(): StoryBean? {
        if (data?.stories == null) {
            return null
        }
        if (data?.stories?.isEmpty() == true) {
            return null
        }
        return data?.stories?.get(0)
    }

    /**
     * 根据 storyId 查找下一个story。
     */
    internal fun findNextStory(storyId: String?): StoryBean? {
        // An empty id returns the first story. The last story, or an unknown id, returns null.
        if (TextUtils.isEmpty(storyId)) return findFirstStory()
        if (data?.stories == null) {
            return null
        }
        data?.stories?.forEachIndexed { index, story ->
            if (story.id == storyId && index + 1 < (data?.stories?.size ?: 0)) {
                return data?.stories?.get(index + 1)
            }
        }
        return null
    }

    /**
     * 查找 storyId 下所有的时间节点。
     */
    internal fun findTimeNodesByStoryId(storyId: String): List<TimeNodeBean>? {
        return data?.stories?.firstOrNull { it.id == storyId }?.timeNodes
    }

    //通过storyId获取播放的url
    internal fun getVideoUrlByStoryId(storyId: String? = ""): String? {
        // An empty storyId resolves to the first story, because findStoryByStoryId does so.
        val storyBean = findStoryByStoryId(storyId)
        var data: GlobalConfigBean? = null
        if (this.data?.videos != null) {
            data = this.data!!.videos!![storyBean?.vidFilename]
        }
        // A missing URL is treated as fatal. Saved history is cleared and saved, and when the
        // context is an Activity a toast is shown and the activity is finished. The method then
        // returns an empty string.
        if (TextUtils.isEmpty(data?.cdnUrl)) {
            playHistoryData?.clearData()
            playHistoryData?.currentTime = 0
            savePlayHistory()
            if (context is Activity) {
                Toast.makeText(
                    context,
                    context.getString(R.string.video_play_error),
                    Toast.LENGTH_LONG
                )
                    .show()
                context.finish()
            }
            return ""
        }
        // HLS playlists are returned as they are and never go through the preload cache.
        if (!TextUtils.isEmpty(data?.cdnUrl) && data?.cdnUrl?.contains(".m3u8") == true) {
            return data?.cdnUrl
        }
        //使用策略方式，将localUrl进行替换
        val result = if (useCacheVideo && VideoCacheSwitch.enableVideoCache()) {
            PreloadVideoManager.getInstance(context).getPlayUrl(data?.cdnUrl)
        } else data?.cdnUrl
        Log.d("CMVideoCache", "交互视频加载: $result")
        return result
    }

    /**
     * 根据 storyId 找到具体的story。
     */
    internal fun findStoryByStoryId(storyId: String?): StoryBean? {
        // An empty id returns the first story, so callers without an id get the opening story.
        if (data?.stories == null || data?.stories?.isEmpty() == true) return null
        if (TextUtils.isEmpty(storyId)) return data?.stories?.get(0)
        return data?.stories?.firstOrNull { it.id == storyId }
    }

    /**
     * 检查拖拽是否成功。
     */
    internal fun checkDragItemsSuccess(
        dragItemsIds: Set<String>,
        legalIds: Array<Array<String?>>?
    ): Boolean {
        // The comparison ignores order. The collected ids and each legal set are sorted and joined
        // with ", ", and null entries in a legal set are dropped. Example: {"b","a"} matches ["a",
        // null, "b"]. It returns true on the first matching set.
        val collectTmpToStr =
            dragItemsIds.sortedBy { it }.joinToString { it }
        legalIds?.forEach { items ->
            val legalIdsStr =
                items.filterNotNull().sortedBy { it }.joinToString {
                    it
                }
            if (legalIdsStr == collectTmpToStr) {
                return true
            }
        }
        return false
    }

    /**
     * 根据文件名获取图片url信息。
     */
    internal fun getImageUrlByFileName(fileName: String?): String {
        return data?.images?.get(fileName)?.cdnUrl ?: ""
    }

    /**
     * 根据文件名获取音频url信息。
     */
    internal fun getAudioUrlByFileName(fileName: String?): String {
        return data?.audios?.get(fileName)?.cdnUrl ?: ""
    }

    /**
     * 获取所有图片资源。
     */
    internal fun getAllImageUrls(): Map<String, GlobalConfigBean>? = data?.images

    internal fun getAllAudioUrls(): Map<String, GlobalConfigBean>? = data?.audios

    /**
     * 获取所有视频资源。
     */
    private fun getAllVideoUrls(): Map<String, GlobalConfigBean>? = data?.videos

    fun onDestroy() {
        // Cancelling the Timer drops the pending audio preload. Preloads that have already started
        // keep running.
        resourceDownloadTimer?.apply {
            cancel()
            resourceDownloadTimer = null
        }
        resourceDownloadTimerTask?.apply {
            cancel()
            resourceDownloadTimerTask = null
        }
    }

    fun checkSdkVersion(): Boolean {
        return checkSdkVersion(data)
    }

    //获取当前视频的播放进度缓存
    fun getVideoProgressCache(): CacheData {
        // Never returns null. Before resetData it falls back to a new empty CacheData(1) that is
        // not stored.
        return cacheData ?: CacheData(1)
    }

    //调用者自行处理时，不再回调播放进度给调用者
    fun reconnectPlayProgressCallback(isOwnerHandler: Boolean) {
        // The flag is inverted: when the owner handles progress itself, progress is no longer
        // passed back to it.
        isCallbackPlayProgressToOwner = !isOwnerHandler
    }

    /**
     * 通过时间和StoryId 找到对应的时间节点
     */
    internal fun getInteractTimeNodeByTime(storyId: String?, time: Long): TimeNodeBean? {
        // Matches only a node whose parsed time equals the given time exactly. Close times do not
        // match.
        val story = data?.stories?.firstOrNull {
            it.id == storyId
        } ?: return null
        return story.timeNodes?.firstOrNull {
            CommonUtils.timeStringToLong(
                it?.time
            ) == time
        }
    }

    internal fun bindLastVideoPlayState(isPlay: Boolean?) {
        isPlayLastVideo = isPlay ?: false
    }

    /**
     * 设置完成时是否展示最后一帧
     * @param isStayLastFrameWhenComplete true：展示最后一帧，false：不展示
     */
    fun setStayLastFrameWhenComplete(isStayLastFrameWhenComplete: Boolean): InteractVideoViewHelper {
        this.isStayLastFrameWhenComplete = isStayLastFrameWhenComplete
        return this
    }

    fun setDisplayRect(displayRect: Rect): InteractVideoViewHelper {
        this.displayRect = displayRect
        return this
    }

    fun setIsPad(isPad: Boolean): InteractVideoViewHelper {
        this.isPad = isPad
        return this
    }

    fun setIsPopularScience(isPopularScience: Boolean): InteractVideoViewHelper {
        this.isPopularScience = isPopularScience
        return this
    }


    companion object {
        /**
         * A null context yields null instead of an instance.
         */
        fun create(context: Context?): InteractVideoViewHelper? =
            if (context == null) null else InteractVideoViewHelper(context)

        /**
         * A null config counts as unsupported. Only a tanyueVersion of 1 or lower passes, so
         * version 2 returns false.
         */
        fun checkSdkVersion(config: InteractConfig?): Boolean {
            config ?: return false
            //版本号大于1则不支持
            return config.tanyueVersion <= 1
        }
    }

    interface InitSuccessListener {
        fun initSuccess()
    }
}
