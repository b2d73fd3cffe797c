/*
 * Hosts the main tab pager, whose tabs start as feeds and follow, with AI and city tabs inserted
 * or removed as config LiveData and the shared MainViewModel emit. The titles list drives the
 * strip labels, while the adapter keeps its own copy in fms, so every edit changes both at the
 * same index and then calls setTab to rebind. Location runs from the view model's queryLocation
 * flag, through a once-a-day popup and the permission launcher, to a location flow whose city name
 * goes back to the view model as cityData. City-tab exposure waits until the fragment is resumed
 * and the process-wide exposure flag is on.
 */
package com.melberix.zhongcao.fragment.container

import android.Manifest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.melberix.zhongcao.R
import com.melberix.zhongcao.bean.feeds.AiTabConfig
import com.melberix.zhongcao.bean.feeds.CityBean
import com.melberix.zhongcao.databinding.FragmentContainerBinding
import com.melberix.zhongcao.exposure.OnVisibleExposure
import com.melberix.zhongcao.fragment.container.ZcTab.AiTab
import com.melberix.zhongcao.fragment.container.ZcTab.CityTab
import com.melberix.zhongcao.fragment.container.ZcTab.FeedsTab
import com.melberix.zhongcao.fragment.container.ZcTab.FollowTab
import com.melberix.zhongcao.helper.Platform
import com.melberix.zhongcao.helper.ZcHelper
import com.melberix.zhongcao.logic.GeneralContent
import com.melberix.zhongcao.pop.ZcLocationPermissionPop
import com.melberix.zhongcao.util.ZcPreferences
import com.melberix.zhongcao.util.checkLocationPermission
import com.melberix.zhongcao.util.currentDate
import com.melberix.zhongcao.util.dimen
import com.melberix.zhongcao.util.filterClick
import com.melberix.zhongcao.util.getCityNameFromLocation
import com.melberix.zhongcao.util.isHostLogin
import com.melberix.zhongcao.util.isPad
import com.melberix.zhongcao.util.locationFlow
import com.melberix.zhongcao.viewmodel.MainViewModel
import com.google.gson.Gson
import com.lxj.xpopup.XPopup
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

// 全局曝光开关，所有实例共享
var zhongcaoGlobalExposureEnabled = false

class ZhongCaoFragment : Fragment() {
    /**
     * Activity-scoped, so it is shared with the host and other fragments; it supplies unread,
     * location-query, city and AI config state.
     */
    internal val mainViewModel: MainViewModel by activityViewModels()
    /**
     * Holds tab order and labels, starting with feeds at index 0 and follow at index 1. Positions
     * here must match the adapter's fms list, which is a separate copy made in onViewCreated.
     */
    private val titles: MutableList<ZcTab> = mutableListOf(FeedsTab, FollowTab)
    private var pagerAdapter: ZhongCaoPagerAdapter? = null
    private var mBinding: FragmentContainerBinding? = null
    private var bottomMargin = 0

    // 标记是否已跳转到默认 Tab
    private var isJumpToDefaultIndex = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The theme is applied to the activity before inflating, so the inflated views resolve
        // that theme's attributes. Other platforms keep whatever theme is already set.
        when (ZcHelper.platform) {
            Platform.MelbeRix -> activity?.setTheme(R.style.MelbeRixUI_MelbeRix)
            Platform.LunarB2c -> activity?.setTheme(R.style.MelbeRixUI_LunarB2c)
            else -> {}
        }
        mBinding = FragmentContainerBinding.inflate(inflater)
        return mBinding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // observe
        initUnreadMessageObserve()
        initHotspotInfoObserve()
        initConfigObserve()  // 监听配置变化
        initPageChange()
        // view
        mBinding?.run {
            ivShare.visibility = if (ZcHelper.showReportIcon) View.VISIBLE else View.GONE
            ivShare.filterClick { ZcHelper.zcFeedsClick?.clickTopShare(it.context) }
            flNotification.visibility = if (ZcHelper.showNotificationIcon) View.VISIBLE else View.GONE
            flNotification.filterClick { ZcHelper.zcFeedsClick?.clickNotification(it.context) }

            // The adapter gets a copy of titles, not the list itself, so addCityTab, addAiTab and
            // the remove methods must update both lists.
            pagerAdapter = ZhongCaoPagerAdapter(titles.toMutableList(), childFragmentManager)
            // Keeps up to three pages on each side of the current one attached, so their
            // mFragments slots stay filled for hostLoginStatusChanged and refresh calls.
            viewpager.offscreenPageLimit = 3
            viewpager.adapter = pagerAdapter
            // No notify is needed because the adapter was just attached. This still binds the
            // strip and tries the default-tab jump.
            setTab(false)
            lineBottom.setGuidelineEnd(bottomMargin)
            if (context?.let { isPad(it) } == true) {
                (tabLayout.layoutParams as? ConstraintLayout.LayoutParams)?.run {
                    marginStart = tabLayout.dimen(R.dimen.dp_10)
                }
            }
            viewLifecycleOwner.lifecycle.addObserver(viewHotspotNotification)
        }
        // City observers are registered only when the host enables the city tab, so otherwise no
        // location flow or city tab ever starts.
        if (ZcHelper.showCityTab) {
            initCityDataObserve()
        }
    }

    /**
     * Set when the location popup was due while the fragment was not resumed. onResume shows the
     * popup and clears the flag.
     */
    private var showLocationPopup = false
    override fun onResume() {
        super.onResume()
        // Set first, so the handleCityTabExposure call below reports now instead of parking the
        // bean again.
        inResume = true
        // Replays a city exposure parked while paused, but only once the global flag is on. The
        // field is cleared before the call.
        if (zhongcaoGlobalExposureEnabled) {
            cityBeanForExposure?.let {
                cityBeanForExposure = null
                handleCityTabExposure(it)
            }
        }
        if (isHostLogin()) {
            mainViewModel.refreshUnreadMessages()
        }
        if (showLocationPopup) {
            showLocationRationalDialog()
            showLocationPopup = false
        }
        // getAiTabIndex returns -1 when there is no AI tab, which never equals currentItem, and
        // loadGifToAITab then returns early.
        val isAiTab = mBinding?.viewpager?.let { it.currentItem == getAiTabIndex() } ?: false
        loadGifToAITab(isAiTab)
    }

    override fun onPause() {
        super.onPause()
        inResume = false
    }

    override fun onDestroy() {
        super.onDestroy()
        mBinding = null
    }

    /**
     * Called when the host login state changes, and clears the jump flag so the default tab can be
     * applied again. When logged in, it asks for a city id, and the resulting cityData re-adds the
     * city tab. When logged out, it returns to page 0 and drops the city tab.
     */
    fun changeLoginStatus() {
        isJumpToDefaultIndex = false
        if (isHostLogin()) {
            mainViewModel.requestCityId()
        } else {
            val isCurrentPageFirst = mBinding?.viewpager?.let { it.currentItem == 0 } ?: false
            // 退出需要置为默认Tab
            if (!isCurrentPageFirst) {
                mBinding?.viewpager?.currentItem = 0
            }
            removeCityTab()
        }
        // Tells each instantiated page about the change; slots for pages that are not attached are
        // null and get skipped.
        pagerAdapter?.run {
            (0 until count).forEach { i ->
                mFragments?.get(i)?.hostLoginStatusChanged()
            }
        }
    }

    fun refreshCurrentFragment() {
        // Looks up the live fragment at the current position. A destroyed page, or one that is not
        // a BaseZhongCaoFragment, leaves a null slot, and then nothing is refreshed.
        val currentFragment = mBinding?.viewpager?.let {
            pagerAdapter?.mFragments?.get(it.currentItem)
        }
        currentFragment?.refreshCurrentPage()
    }

    //<editor-fold desc="init observe">
    private fun initHotspotInfoObserve() {
        GeneralContent.CommonContent.hotspotInfo.observe(viewLifecycleOwner) {
            mBinding?.viewHotspotNotification?.updateHotConfig(it)
        }
    }

    /**
     * Reads back the JSON CityBean written by the cityData observer. A logged-out user gets null,
     * and a parse error is caught and also gives null.
     */
    private fun getCachedCity(): CityBean? {
        return if (!isHostLogin()) {
            null
        } else try {
            Gson().fromJson(ZcPreferences.getString("spKeyUserCity", ""), CityBean::class.java)
        } catch (t: Throwable) {
            null
        }
    }

    private fun initCityDataObserve() {
        // The view model raises this flag to start the permission and location chain in
        // onShouldRequestLocation.
        mainViewModel.queryLocation.observe(viewLifecycleOwner) {
            if (it) onShouldRequestLocation()
        }

        // A closed city removes the tab and clears the cache. An open city that is not equal to
        // the cached one replaces the tab and is cached. An equal one is added only if no city tab
        // exists, which covers a rebuilt view. For example, the first login has no cache, so the
        // tab is added and cached, and a repeat emission changes nothing.
        mainViewModel.cityData.observe(viewLifecycleOwner) {
            if (!it.opened) {
                handleCityClosed()
            } else {
                val cachedCityBalance = getCachedCity()
                if (it != cachedCityBalance && it.opened) {
                    // 1. Update city tab data
                    removeCityTab()
                    addCityTab(it)
                    // 2. Cache the current city
                    ZcPreferences.putString("spKeyUserCity", Gson().toJson(it))
                    // 3. Notify fragment to update content
                    pagerAdapter?.mFragments?.firstOrNull()?.hostLoginStatusChanged()
                } else if (it == cachedCityBalance) {
                    val currentHasCityTab = titles.indexOfFirst { tab -> tab is CityTab } >= 0
                    if (!currentHasCityTab) {
                        addCityTab(it)
                        pagerAdapter?.mFragments?.firstOrNull()?.hostLoginStatusChanged()
                    }
                }
            }
        }
    }

    private fun initConfigObserve() {
        // The jump itself happens only once per reset of isJumpToDefaultIndex, so later changes to
        // the value do not move the user.
        GeneralContent.ConfigContent.defaultTab.observe(viewLifecycleOwner) {
            jumpDefaultIndex()
        }

        GeneralContent.ConfigContent.aiTabConfig.observe(viewLifecycleOwner) { config ->
            when (config.enabled) {
                true -> {
                    mainViewModel.requestAiConfig()
                    // 添加 AI Tab
                    addAiTab()
                }

                false -> removeAiTab() // 关闭时移除 AI Tab
                null -> {}
            }
        }
    }

    /**
     * Holds a city whose tab was added while not resumed. onResume consumes it once the global
     * flag is on, and so does onGlobalExposureEnabled.
     */
    private var cityBeanForExposure: CityBean? = null
    //</editor-fold>

    private fun getAiTabIndex(): Int {
        // Returns -1 when no AI tab is present. Callers treat that as "no AI tab".
        return titles.indexOfFirst { it is AiTab }
    }

    /**
     * Resolves the configured code to a position and checks it against both the pager count and
     * the strip count, since the two are rebound separately. A valid target is jumped to only on
     * the first valid call after a reset. An invalid one falls back to page 0 without setting the
     * flag. For example, "4" with no city tab gives -1, so page 0 is shown; once addCityTab calls
     * setTab, this runs again and jumps to the city tab.
     */
    private fun jumpDefaultIndex() {
        // defaultTab: 1:feed 2:ai 3:follow 4:city
        val defaultTabStr = GeneralContent.ConfigContent.defaultTab.value ?: return
        try {
            // 计算目标索引
            val targetIndex = getRealIndex(defaultTabStr)

            // 获取当前 ViewPager 和 TabLayout 的状态
            val pagerCount = mBinding?.viewpager?.adapter?.count ?: 0
            val tabCount = mBinding?.tabLayout?.tabCount ?: 0

            // 检查索引是否有效（索引 >= 0，< pagerCount，< tabCount）
            if (targetIndex >= 0 && targetIndex < pagerCount && targetIndex < tabCount) {
                // 只在第一次时跳转
                val shouldJump = !isJumpToDefaultIndex
                // The flag is set even when the pager is already on the target, so later calls
                // never override the user's choice.
                if (!isJumpToDefaultIndex) {
                    isJumpToDefaultIndex = true
                }

                // 只有在需要跳转且当前不在目标 Tab 时才执行跳转（避免不必要的跳转）
                val currentIndex = mBinding?.viewpager?.currentItem ?: 0
                if (shouldJump && currentIndex != targetIndex) {
                    mBinding?.viewpager?.currentItem = targetIndex
                    mBinding?.tabLayout?.currentTab = targetIndex
                }
            } else {
                // 如果计算出的索引无效（例如未登录情况下，city tab可能不存在），则选择index:0
                val pagerCount = mBinding?.viewpager?.adapter?.count ?: 0
                // The fallback is not limited by the flag, so each invalid resolution pulls the
                // pager back to page 0.
                if (pagerCount > 0) {
                    val currentIndex = mBinding?.viewpager?.currentItem ?: 0
                    if (currentIndex != 0) {
                        mBinding?.viewpager?.currentItem = 0
                        mBinding?.tabLayout?.currentTab = 0
                    }
                }
            }
        } catch (e: Exception) {
            // 发生异常时不进行跳转，保持当前选择
        }
    }

    /**
     * 城市关闭时移除城市 Tab 并清除缓存的城市
     */
    private fun handleCityClosed() {
        removeCityTab()
        ZcPreferences.putString("spKeyUserCity", "")
    }

    private fun initUnreadMessageObserve() {
        // The red dot follows the view model's unread flag, which onResume refreshes for logged-in
        // users.
        mainViewModel.unreadMessage.observe(viewLifecycleOwner) {
            mBinding?.notificationIndicator?.visibility = if (it) View.VISIBLE else View.GONE
        }
    }

    /**
     * True between onResume and onPause. It decides whether the popup and the city exposure happen
     * now or are deferred.
     */
    private var inResume = false

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
    }

    //<editor-fold desc="request permission">
    private fun onShouldRequestLocation() {
        context ?: return
        // If permission is already granted, the location is queried directly. Otherwise the popup
        // is shown only when the user has not opted out and it has not appeared today, either now
        // if resumed or deferred to onResume. In all other cases nothing happens.
        when {
            // 已经获取权限
            checkLocationPermission(context!!) -> queryUserLocation()
            // 尝试请求权限
            checkIfShouldRequestLocationPermission() ->
                when (inResume) {
                    true -> showLocationRationalDialog()

                    else -> showLocationPopup = true
                }
        }
    }

    private fun checkIfShouldRequestLocationPermission(): Boolean {
        // Compares the stored date string with currentDate(). For example, if the popup was shown
        // yesterday the strings differ and it may show again; if it was shown today it is blocked.
        // The never-ask flag blocks it for good.
        val neverAskAgain = ZcPreferences.getBoolean("spKeyLocationNeverAskAgain", defValue = false)
        val lastRequestDay = ZcPreferences.getString("spKeyLocationRequestShowedAt", defaultValue = "")
        val todayHasNotShowed = lastRequestDay != currentDate()

        return (!neverAskAgain) && todayHasNotShowed
    }

    private fun showLocationRationalDialog() {
        context ?: return
        // Back and outside taps do not close the popup, so the user must answer. Any answer stores
        // today's date, which limits the popup to once a day. doNotRequest sets the permanent
        // opt-out, and agreeing goes on to the system request.
        XPopup.Builder(requireContext())
            .dismissOnBackPressed(false)
            .dismissOnTouchOutside(false)
            .isDestroyOnDismiss(true)
            .asCustom(
                ZcLocationPermissionPop(requireContext()) { agree, doNotRequest ->
                    ZcPreferences.putString("spKeyLocationRequestShowedAt", currentDate())
                    if (doNotRequest) {
                        ZcPreferences.putBoolean("spKeyLocationNeverAskAgain", true)
                    }
                    if (agree) { // Request permission after user consent
                        requestLocationPermission()
                    }
                }
            ).show()
    }

    /**
     * Registered as a property initializer, so it exists before onCreate, as
     * registerForActivityResult requires. A grant starts the location query, and a denial only
     * shows a toast.
     */
    private val requestPermissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted: Boolean ->
            when (isGranted) {
                true -> queryUserLocation()
                false -> ZcHelper.toast?.showToast("没有定位权限")
            }
        }

    private fun requestLocationPermission() {
        context ?: return
        // If permission is already granted, the location is queried directly. Otherwise the system
        // dialog for fine location is launched, and its result arrives in
        // requestPermissionLauncher.
        when {
            checkLocationPermission(context!!) -> queryUserLocation()

            shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION) -> {
                requestPermissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
            }

            else -> requestPermissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
        }
    }
    //</editor-fold>

    //<editor-fold desc="init TabLayout">
    private fun setTab(notifyAdapter: Boolean) {
        // Rebinds the strip to the pager with the current titles. Then it optionally notifies the
        // adapter, which rebuilds every page because getItemPosition returns POSITION_NONE, and
        // finally retries the default-tab jump.
        mBinding?.run {
            tabLayout?.setViewPager(viewpager, titles.map { it.title }.toTypedArray())
        }
        if (notifyAdapter) {
            pagerAdapter?.notifyDataSetChanged()
        }
        jumpDefaultIndex()
    }

    private fun addCityTab(cityTab: CityBean) {
        // Appends to the end of both titles and fms, so a newly added city tab is last.
        // removeCityTab relies on that when it picks the page to fall back to.
        val addCityTab = CityTab(cityTab)
        if (titles.add(addCityTab)) {
            pagerAdapter?.fms?.add(addCityTab)
            setTab(true)
            handleCityTabExposure(cityTab) // Exposure the city tab
        }
    }

    /**
     * 添加 AI Tab 到 TabLayout，插入位置由配置的 index 决定
     */
    private fun addAiTab() {
        if (titles.any { it is AiTab }) return // 避免重复添加

        // 获取当前配置
        val currentConfig = GeneralContent.ConfigContent.aiTabConfig.value

        // 创建只包含 aiConfig 的 model
        val aiTabTitle = AiTab(currentConfig)

        // 根据配置的 index 决定插入位置
        val insertIndex = currentConfig.convertIndex().coerceAtMost(titles.size)

        // The position is capped at titles.size, so a large configured index appends. For example,
        // index 5 with two tabs converts to 4 and is capped to 2. fms gets the same position so
        // both lists stay aligned.
        titles.add(insertIndex, aiTabTitle)
        pagerAdapter?.fms?.add(insertIndex, aiTabTitle)
        setTab(true)
        // Starts at the unselected size; onPageSelected and onResume switch to the larger size
        // when the AI page is current.
        loadGifToAITab(false)
    }

    /**
     * 将配置的 index（从 1 开始）转换为 Tab 列表中的插入位置，
     * 未配置或 index <= 0 时插入到位置 1
     */
    private fun AiTabConfig?.convertIndex(): Int {
        val size = 1
        if (this == null) return size
        val index = this.index?.toInt() ?: return size
        // For example, index 1 gives 0 (first tab), index 3 gives 2, and index 0 gives 1 (right
        // after feeds).
        return when {
            index > 0 -> index - 1
            else -> size
        }
    }

    /**
     * AI Tab 的 icon 图标为 Gif 类型，选中时使用较大的图标尺寸。
     */
    private fun loadGifToAITab(activeAITab: Boolean) {
        // Sets the strip's unselected and selected icon sizes, then resizes the AI tab's icon view
        // to match activeAITab and loads the animated drawable into it at that same pixel size.
        val tabIndex = getAiTabIndex()
        if (tabIndex < 0) return

        // 设置 TabLayout 非选中/选中状态的图标大小
        mBinding?.tabLayout?.setIconSize(
            resources.getDimensionPixelSize(R.dimen.dp_20),
            resources.getDimensionPixelSize(R.dimen.dp_24),
        )

        val size = when (activeAITab) {
            true -> R.dimen.dp_24
            else -> R.dimen.dp_20
        }.let {
            resources.getDimensionPixelSize(it)
        }
        mBinding?.tabLayout?.getTitleIconView(tabIndex)?.run {
            this.layoutParams.width = size
            this.layoutParams.height = size
            this.visibility = View.VISIBLE
            Glide.with(requireContext()).asGif()
                .load(R.drawable.ai_tab)
                .override(size, size)
                .into(this)
        }
    }

    private fun removeCityTab() {
        val cityTab = titles.firstOrNull { it is CityTab } ?: return
        val removeIndex = titles.indexOf(cityTab)
        // The adapter's fms entry is removed and the pages are rebuilt before titles changes, so
        // removeIndex gets the position the city tab still has.
        pagerAdapter?.removeIndex(removeIndex)
        pagerAdapter?.notifyDataSetChanged()
        val currentTab = mBinding?.tabLayout?.currentTab
        // Read while titles still holds the city tab, so size - 1 is its index when it was
        // appended last. For example, with [feeds, follow, city] and tab 2 selected, the strip
        // moves to tab 0.
        val secondIndex = titles.size - 1
        if (currentTab != null && currentTab == secondIndex) {
            // 如果当前选中的是最后一个 Tab（城市 Tab），则切换到第一个 Tab
            mBinding?.tabLayout?.currentTab = 0
        }
        titles.remove(cityTab)
        setTab(false)
    }

    /**
     * 移除 AI Tab
     */
    private fun removeAiTab() {
        val aiTab = titles.firstOrNull { it is AiTab } ?: return
        val removeIndex = titles.indexOf(aiTab)
        pagerAdapter?.removeIndex(removeIndex)
        pagerAdapter?.notifyDataSetChanged()

        // 切换到第一个 Tab
        mBinding?.tabLayout?.currentTab = 0

        // Tab 0 was selected above in every case, because removing a tab in the middle would shift
        // the positions after it.
        titles.remove(aiTab)
        setTab(false)
    }

    /**
     * Reports at most once per calendar day, keyed by a stored date string. When not resumed, the
     * bean is parked in cityBeanForExposure and passed back in later. For example, if the tab was
     * added while paused, onResume reports it, provided it has not already been reported today.
     */
    private fun handleCityTabExposure(cityBean: CityBean) {
        val isB2cUser = GeneralContent.UserType.b2cUserType
        val cityId = cityBean.cityId.toString()
        val cachedExposureDate = ZcPreferences.getString("spKeyCityTabExposedAt", "")
        if (!inResume) {
            // 不在前台时暂存，待 onGlobalExposureEnabled 时再曝光
            cityBeanForExposure = cityBean
        } else if (cachedExposureDate != currentDate()) {
            ZcHelper.exposureConfig?.cityTabExposure(isB2cUser, cityId, cityBean.cityName)
            ZcPreferences.putString("spKeyCityTabExposedAt", currentDate())
        }
    }

    //</editor-fold>
    //<editor-fold desc="helper">
    private fun getRealIndex(defaultTabStr: String): Int {
        // Looks positions up by tab type, so they stay correct after insertions. A tab that is
        // absent gives -1, and an unknown code gives 0.
        return when (defaultTabStr) {
            "1" -> titles.indexOfFirst { it is FeedsTab }
            "2" -> titles.indexOfFirst { it is AiTab }
            "3" -> titles.indexOfFirst { it is FollowTab }
            "4" -> titles.indexOfFirst { it is CityTab }
            else -> 0
        }
    }

    /**
     * Only one location collection runs at a time; each new query cancels the previous one.
     */
    private var locationJob: Job? = null

    private fun queryUserLocation() {
        context ?: return
        locationJob?.cancel()
        locationJob = lifecycleScope.launchWhenCreated {
            // Skips a fix whose latitude plus longitude equals the previous fix's sum, so repeated
            // identical fixes are not geocoded again.
            context?.locationFlow()?.distinctUntilChangedBy {
                it.latitude + it.longitude
            }?.flowOn(Dispatchers.Main)?.map {
                getCityNameFromLocation(requireContext(), it)
            }?.flowOn(Dispatchers.Default)?.collect {
                mainViewModel.requestCityId(cityName = it)
            }
        }
    }

    internal fun onGlobalExposureEnabled() {
        // Runs once the global flag flips. It tells each attached page that supports exposure to
        // report, then flushes a city tab that was parked while paused.
        pagerAdapter?.mFragments?.forEach {
            if (it is OnVisibleExposure) it.onVisibleExposure()
        }
        cityBeanForExposure?.let {
            // 曝光之前暂存的城市 Tab
            handleCityTabExposure(it)
            cityBeanForExposure = null
        }
    }

    /**
     * 监听 ViewPager 的页面切换
     */
    private fun initPageChange() {
        // 监听 ViewPager 的页面切换，调整 AI Tab 图标
        mBinding?.viewpager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageScrollStateChanged(state: Int) {}

            // titles is used to find the tab type, because it shares its order with the adapter's
            // fms.
            override fun onPageSelected(position: Int) {
                // 根据当前 position 对应的 Tab 类型加载 AI Tab 图标
                when (titles.getOrNull(position)) {
                    is AiTab -> {
                        // 切换到 AI Tab，使用较大的图标
                        loadGifToAITab(true)
                    }

                    else -> {
                        // 切换到其他页面，使用较小的图标
                        loadGifToAITab(false)
                    }
                }
            }
        })
    }
    //</editor-fold>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 首次进入前台 2 秒后开启全局曝光，只执行一次
        lifecycleScope.launch {
            // Leaving RESUMED cancels the block, including the delay, so the flag flips only after
            // two seconds of continuous resumed time. Because the flag is global, other instances
            // then skip the delay.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                if (!zhongcaoGlobalExposureEnabled) {
                    delay(2000)
                    zhongcaoGlobalExposureEnabled = true
                    onGlobalExposureEnabled()
                }
            }
        }
    }
}
