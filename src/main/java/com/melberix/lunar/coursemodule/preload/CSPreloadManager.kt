/*
 * Keeps a cache of course-step fragments. It decides whether to reuse, reload or newly create each
 * step, and it preloads the steps that can be reached from the current one by adding their
 * fragments hidden. getStep and innerPreloadStep both call cache.find and then try, in order: a
 * cached step with the same id, one with the same content, one that can reload, and finally a new
 * instance. preloadStep gets the reachable set from CSPreloadStrategy, installs candidates, and
 * then releases cached steps outside that set. installStep is the only place shown that adds to
 * the cache, and it does so right after adding the fragment.
 */
package com.melberix.lunar.coursemodule.preload


import com.melberix.lunar.coursemodule.fragment
import com.melberix.lunar.coursemodule.isFirstStep
import com.melberix.lunar.coursemodule.isLastStep
import com.melberix.lunar.coursemodule.isPreloadEnable
import com.melberix.lunar.coursemodule.isReloadEnable
import com.melberix.lunar.coursemodule.parser
import com.melberix.lunar.coursemodule.currentStepData
import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.melberix.lunar.bean.course.NormalDetailStep
import com.melberix.lunar.coursemodule.CourseLink
import com.melberix.lunar.coursemodule.ICourseStep
import com.melberix.lunar.coursemodule.ICourseStepParser
import com.melberix.lunar.coursemodule.data.CREATION_TYPE_SET
import com.melberix.lunar.coursemodule.data.CourseStepEnum
import com.melberix.lunar.coursemodule.utils.log
import com.melberix.lunar.coursemodule.utils.mappingNewType
import com.melberix.lunar.coursemodule.utils.mappingType

/**
 * 预加载管理器
 *
 * @param courseLink 课程联系人
 * @param parser 课程步骤解析器，内部封装了课程步骤数据、课程信息等数据
 * @param fm 承载步骤Fragment的FragmentManager
 */
class CSPreloadManager(
    private val courseLink: CourseLink,
    private val parser: ICourseStepParser?,
    private val fm: FragmentManager
) {
    /**
     * Computed once at construction. Because of `== false`, a null parser or a null
     * courseDetailLink disables preloading as well.
     */
    private val isGlobalPreloadEnable =
        courseLink.isGlobalEnablePreload() && parser?.courseDetailLink?.isFromHomework == false  //开启全局预加载，并且课程详情存在且不是来自作业时，才启用预加载

    private val cache: ICourseStepCache by lazy { CourseStepCache() }  //课程步骤缓存实例获取

    private val strategy by lazy { CSPreloadStrategy(parser) }  //预加载策略

    private val fMgr by lazy { CSFragmentManager(fm)}

    /**
     * Returns a step to show for the given data but does not attach it. A step created here enters
     * the cache only when the caller later passes it to installStep.
     */
    internal fun getStep(step: NormalDetailStep?): ICourseStep? {
        log("获取步骤->目标数据-id:${step?.id}--类型:${step?.type}")
        if (step == null) {
            return null
        }
        var targetStep: ICourseStep? = null
        // The first callback receives the cached steps that cache.find matches for this data. The
        // second callback runs when none are found. Either way, targetStep is set before find
        // returns.
        cache.find(step, { getStepList ->
            targetStep = getStepList.firstOrNull {
                it.currentStepData?.id == step.id   // 如果发现目标步骤，优先使用
            }
            if (targetStep != null) {
                log("获取步骤->缓存中发现目标步骤,直接复用~")
                return@find
            }
            //如果无法找到，则看一下是否有内容相同的步骤，如果有，则复用该CourseStep，但是更换currentStepData等相关状态
            targetStep = getStepList.firstOrNull {
                // A content match keeps the fragment as it is and only swaps currentStepData. This
                // avoids a full reload.
                it.compareTo(step)
            }
            if (targetStep != null) {
                log("获取步骤->目标步骤的id虽然不相同但是内容相同，则只需重置当前步骤的数据源，而无需reload")
                targetStep!!.currentStepData = step
                targetStep!!.onCurrentDataChangedWhenReuse()
                return@find
            }
            //如果还是没有找到的话，就看一下对里面找到的结果是否符合重新加载的要求
            targetStep = getStepList.firstOrNull {
                it.isReloadEnable
            }
            if (targetStep != null) {
                log("获取步骤->缓存发现一个相同类型的步骤, 且允许步骤可以reload, 现在执行重新加载")
                // The reloaded step is returned even if interruptReload deferred the actual
                // reload.
                reload(targetStep, step)
                return@find
            }
            log("获取步骤->缓存发现一个相同类型的步骤, 不允许重载, 所以重新创建一个步骤~")
            targetStep = createStep(step)
        }, {
            log("获取步骤->没有存在类型相同的缓存，则直接初始化一个实例~")
            targetStep = createStep(step)
        })
        return targetStep
    }

    /**
     * 根据步骤类型创建步骤实例
     *
     * @param step 步骤数据
     */
    fun createStep(step: NormalDetailStep): ICourseStep? {
        log("createStep================")
        // Creates the step by reflection from the class registered for the type, and returns null
        // for an unregistered type. The cast to Fragment fails unless that class is also a
        // Fragment.
        return CourseStepEnum.getActionByType(step.type)?.let { it.clazz.newInstance() as ICourseStep }?.apply {
            bindFragment(this as Fragment) //绑定步骤自身的Fragment
            setParser(this@CSPreloadManager.parser)  //添加步骤解析器（每个Fragment都拥有的一个数据源）
            currentStepData = step  //设置当前步骤数据
            // With no parser or stepFinder, both isLastStep and isFirstStep fall back to false.
            isLastStep = this@CSPreloadManager.parser?.stepFinder?.isLastStep(currentStepData) ?: false //判断是否是最后一步
            isFirstStep = this@CSPreloadManager.parser?.stepFinder?.isFirstStep(currentStepData) ?: false  //判断是否是第一步
        }
    }

    /**
     * 重置步骤数据源
     *
     * @param startStep CourseStep
     * @param reloadStepData 传入的里面包含了现在急需加载的数据
     */
    fun reload(startStep: ICourseStep?, reloadStepData: NormalDetailStep) {
        val task: () -> Unit = {
            log("缓存reload-------->" +
                    "第${parser?.getStepIndexStr4Log(reloadStepData.id)}个步骤--类型:${reloadStepData.type.mappingType()}"
            )
            startStep?.reload(reloadStepData)
            startStep?.onCurrentDataChangedWhenReuse()
        }
        // The step may take over the task and run it later by returning true. The manager runs it
        // directly only on false. A null startStep gives null, which is not false, so nothing
        // runs.
        if (startStep?.interruptReload(task) == false)
            task()
    }


    internal fun calculateRelationStep(step: NormalDetailStep?, relatedStep: NormalDetailStep?) {
        strategy.calculateRelationStep(step, relatedStep)
    }

    /**
     * 预加载步骤,不一定需要预加载，再判断一次，再预加载（添加到Fragmentmanager）
     */
    internal fun preloadStep(startStep: ICourseStep?,  targetStepData: NormalDetailStep, preloadStep: ICourseStep?) {
        if (preloadStep == null) return
        log("preloadStep================")
        log("开始缓存-------->当前是第${parser?.getStepIndexStr4Log(targetStepData.id)}个步骤--type:${targetStepData.type.mappingType()}")
        // This set stays empty when global preload is off. releaseUnreachableStep then receives no
        // reachable steps at all.
        var reachableStepList: MutableSet<NormalDetailStep> = mutableSetOf()//可以到达的步骤的集合(也就是预加载，保证在指定节点内进行加载)
        //全局预加载
        if (isGlobalPreloadEnable) {
            //计算出可以达到的步骤
            reachableStepList = strategy.calculateReachableStep(startStep?.currentStepData, targetStepData)
            reachableStepList.forEach { //根据策略查找缓存集合
                if (isGlobalPreloadEnable)  //如果开启预加载的话，就进行一系列的预加载操作
                    innerPreloadStep(targetStepData, it, reachableStepList)
                else
                    log("全局不允许预加载~")
            }
        }

        //Tips: if global preload is not enable, reachableStepList will be empty which means no step will be preloaded
        releaseUnreachableStep(targetStepData, reachableStepList) //释放不可到达的步骤
    }


    /**
     * 预加载并组装
     *
     * @param targetStepData 需要走到那个节点的步骤
     * @param candidateStep 需要预加载的步骤数据
     * @param reachableSteps 可达步骤集合
     */
    private fun innerPreloadStep(
        targetStepData: NormalDetailStep, candidateStep: NormalDetailStep?, reachableSteps: MutableSet<NormalDetailStep>
    ) {
        if (candidateStep == null) return
        var preloadStep: ICourseStep? = null //预加载的步骤
        cache.find(
            candidateStep,//待预加载的步骤数据
            { getStepList ->
                //查找当前需要预加载的步骤是来自缓存的步骤
                preloadStep = getStepList.firstOrNull { it.currentStepData?.id == candidateStep.id || it.compareTo(candidateStep) }
                if (preloadStep == null) {
                    log("预加载->缓存中没有发现相同步骤ID 或者 素材ID相同的步骤~")
                    //条件是  1-缓存步骤的id与目标步骤不同，2-缓存步骤允许reload
                    preloadStep = getStepList.firstOrNull { targetStepData.id != it.currentStepData?.id && it.isReloadEnable }
                    // Only a step whose fragment is already attached is reloaded here. Its data is
                    // then added to the reachable set, so the release pass that follows keeps it.
                    if (preloadStep?.fragment?.isAdded == true) {
                        log("预加载->缓存中发现一个类型相同, 可以复用reload~")
                        reload(preloadStep, candidateStep)
                        //这个步骤一定要加入可达步骤集合
                        preloadStep?.currentStepData?.let { reachableSteps.add(it) }
                        return@find
                    }
                    // A reloadable step that is detached is left untouched. In that case, no new
                    // instance is created for the candidate.
                    if (preloadStep != null) {
                        log("预加载->warning... find same-type step that not in reachableStepList, but preloadStep.fragment is not attach, can't reload~")
                        return@find
                    }

                    //创作类型的步骤不新建，切换到该步骤时再reload
                    if (candidateStep.type in CREATION_TYPE_SET) {
                        log("innerPreloadStep->can't find same-type step that not in reachableStepList, but the type is nemo or python, not need create a new step, wait reload when switch to it")
                        return@find
                    }
                    log("预加载->在缓存中没有发现同类型的步骤 起非工具类型步骤, 则重新创建步骤~")
                    preloadStep = createStep(candidateStep)
                } else
                    log("预加载->类型相同并且id相同（目标步骤存在于缓存中）,则直接复用~")
            },
            {
                log("预加载->缓存内没有该类型的步骤，则直接初始化一个该类型的实例~")
                preloadStep = createStep(candidateStep)
            })

        // A detached step is installed hidden only if the step allows preloading and the strategy
        // confirms it is needed for the target. Otherwise it stays outside the cache.
        if (preloadStep?.fragment?.isAdded == false) {
            if (preloadStep?.isPreloadEnable == true && strategy.isNeedPreload(targetStepData, preloadStep?.currentStepData)) {
                log("预加载->id=${preloadStep?.currentStepData?.id}-类型=${preloadStep?.currentStepData?.type} 正预加载~")
                installStep(preloadStep, true) //添加并隐藏该步骤的Fragment
                return
            }
            log("预加载->id=${preloadStep?.currentStepData?.id}-类型=${preloadStep?.currentStepData?.type} 无需预加载~")
            return
        }
        // Reached when no step was picked or its fragment is already added. In both cases nothing
        // is installed.
        log("预加载->id=${preloadStep?.currentStepData?.id}-类型=${preloadStep?.currentStepData?.type} 步骤已经还没有add到activity,不需要预加载~")
        log("无需缓存-------->第${parser?.getStepIndexStr4Log(candidateStep.id)}个步骤--类型:${candidateStep.type.mappingType()}")
    }

    /**
     * 释放不可到达的步骤
     * 不可达步骤就是不在计算出的可达列表里面的缓存步骤
     *
     */
    private fun releaseUnreachableStep(step: NormalDetailStep, set: Set<NormalDetailStep>) {
        // The strategy chooses from the whole cache list, given the target and the reachable set.
        val unreachableStep = strategy.calculateUnreachableStep(step, set, cache.cacheList)
        log("释放不可达步骤缓存->不可达步骤-数量:${unreachableStep.size}--详情:$unreachableStep")
        //这是开始释放Preload缓存的Fragment
        for (cacheStep in unreachableStep) {
            log("不可达步骤 id:${cacheStep.currentStepData?.id}-类型:${cacheStep.currentStepData?.type}, this step unreachable, uninstall~")
            log("释放缓存-------->" + "第${parser?.getStepIndexStr4Log(cacheStep.currentStepData?.id)}个步骤--类型:${cacheStep.currentStepData?.type.mappingNewType()}")
            // The cache entry is removed before the uninstall. If the Activity is no longer alive,
            // the step leaves the cache even though its fragment is not removed.
            cache.remove(cacheStep)  //从缓存中删除该步骤
            uninstallStep(cacheStep)  //卸载该步骤的Fragment
        }
        log("缓存流程结束-------->当前共缓存了${cache.size}个步骤")
        log("缓存结束-------->当前fm中stackCount=${fm.fragments.size}--${fm.fragments}")
    }


    //卸载步骤的Fragment
    internal fun uninstallStep(step: ICourseStep?) {
        // Fragment transactions are skipped once the Activity is finishing or destroyed.
        if (isActivityAlive()) {
            step?.let {
                it.fragment?.let { it1 ->
                    fMgr.removeFragment(it1)
                }
            }
        }
    }

    //做一个预加载或者绑定的一个添加和隐藏的操作
    // 第二个参数表明这个载入的步骤是暂时性的还是显示态的，而这个参数也决定里面的内容是否执行一个隐藏默认的设为false
    internal fun installStep(step: ICourseStep?, addThenHide: Boolean = false) {
        // A null step or an already-attached fragment makes this a no-op. bindCourseLink and
        // onBeforeStepInstall still run when the Activity is gone, even though the add is then
        // skipped.
        if (step?.fragment?.isAdded == false) {  //如果现在的元素没有进行一系列的添加操作
            step.bindCourseLink(courseLink)  //绑定courseLink
            step.onBeforeStepInstall()
            //可见的话，就进行一个直接的add显示所有的元素，如果不可见的话，就执行一个add-hide操作
            log("id=${step?.currentStepData?.id}-type=${step?.currentStepData?.type} now install================")
            // The cache check stops a step that is already cached from being added to the
            // FragmentManager a second time.
            if (isActivityAlive() && !cache.cacheList.contains(step))  //如果在一个Activity上，并且还没有进行一个缓存操作
            {
                if (addThenHide) {
                    // A preloaded step is added and hidden in one path, so it does not appear
                    // until showStep is called.
                    step.fragment?.let { it1 -> fMgr.addThenHideFragment(it1) }
                } else {
                    step.fragment?.let { it1 -> fMgr.addFragment(it1) }
                }
                // The cache grows only here, after the fragment was handed to the FragmentManager.
                cache.add(step) //就先把这个步骤放进一个缓存集合当中（无论是什么模式和类型）
            }
        }
    }

    //简单的隐藏步骤
    internal fun hideStep(step: ICourseStep?) {
        // The cache is not touched, so a hidden step stays available for reuse.
        step?.fragment?.let { it1 -> fMgr.hideFragment(it1) }
    }

    // 展示步骤
    internal fun showStep(step: ICourseStep?) {
        step?.fragment?.let { it1 -> fMgr.showFragment(it1) }
    }

    /**
     * Any context that is not an Activity counts as not alive. With such a context, no step is
     * ever installed or uninstalled.
     */
    private fun isActivityAlive(): Boolean {
        val activity = courseLink.context

        return if (activity is Activity) {
            !activity.isFinishing && !activity.isDestroyed
        } else {
            false
        }
    }

    internal fun release() {
        // Each cached step is passed to uninstallStep. Its fragment is removed only while the
        // Activity is still alive.
        cache.release { uninstallStep(it) } //移除缓存的Fragment
    }
}
