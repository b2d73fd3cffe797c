/*
 * Hosts a block-coding workspace in a web view and connects it to the robot over Bluetooth, to
 * phone sensors, to the microphone, to popups and to screen layout; subclasses supply the creation
 * mode, the menu action, error handling and the onM* lifecycle hooks. onCreate reads the work from
 * the arguments, registers with EventBus and builds a handler that forwards sensor and microphone
 * messages to createUtils. onViewCreated inflates the sidebar and builds the two view models, then
 * either calls initMBcm or starts the load timeout and calls init. init measures the layout and,
 * in delayInit, builds RobotCreateUtils on a worker thread; its download listener loads the
 * workspace page, and loadBcmDone removes the loading screen. After that, the integer status -1, 0
 * or 1 from the sidebar drives statusChanged, and screen sizes and the notch margin are shared
 * through static fields of CreativeStoreConstants.
 */
package com.dranorel.creativecenter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.os.Message
import android.provider.Settings
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.databinding.DataBindingUtil

import cn.melberix.android.sketch.SketchActivity2
import cn.melberix.android.sketch.model.ResultInfo
import cn.melberix.android.sketch.utils.UiUtil

import com.melberix.midi.CMMidiHelper
import com.melberix.midi.MidiPlayerActivity
import com.melberix.midi.bean.MidiMaterialBean
import com.dranorel.creativecenter.base.CreativeRxLifeFragment
import com.melberix.creativecenter.bean.CreationMode
import com.dranorel.creativecenter.bean.CreativeGetImagePathResult
import com.dranorel.creativecenter.bean.GuideHighlightInfo
import com.melberix.creativecenter.bean.MaterialUploadBean
import com.melberix.creativecenter.callback.CreativeLocalAudioMoveInterface
import cn.melberix.android.sketch.utils.KeyboardHeightObserver
import cn.melberix.android.sketch.utils.KeyboardHeightProvider
import com.dranorel.creativecenter.customview.CreationGuideView
import com.dranorel.creativecenter.customview.CreationRootLayout
import com.dranorel.creativecenter.databinding.RobotcreativeBcmFragmentBinding
import com.dranorel.creativecenter.event.CreativeGetImagePathResultEvent
import com.dranorel.creativecenter.event.GetRuntimeVaribleMsgEvent
import com.dranorel.creativecenter.event.RectEvent
import com.dranorel.creativecenter.pop.BlockChangeStylePop
import com.dranorel.creativecenter.pop.CreateCustomDialogPopOne
import com.dranorel.creativecenter.pop.CreativeLoadingDialog
import com.dranorel.creativecenter.pop.FullScreenBlockHelpPop
import com.dranorel.creativecenter.pop.FullScreenEditPop
import com.dranorel.creativecenter.pop.FullScreenEditPopLongText
import com.dranorel.creativecenter.pop.FullScreenGuideReworkPop
import com.dranorel.creativecenter.pop.FullScreenGuildVideoPop
import com.dranorel.creativecenter.pop.FullScreenHelperCenter
import com.dranorel.creativecenter.pop.SelectSoundPop
import com.melberix.creativecenter.utils.AudioUploadHelper
import com.melberix.creativecenter.utils.CreateConfigManager
import com.dranorel.creativecenter.utils.CreativeAccelerometer
import com.dranorel.creativecenter.utils.CreativeHandlerUtil
import com.dranorel.creativecenter.utils.CreativeMicUtils
import com.dranorel.creativecenter.utils.CreativePermissionNoticeTool
import com.dranorel.creativecenter.utils.CreativeScreenUtils
import com.dranorel.creativecenter.utils.CreativeSprefUtil
import com.dranorel.creativecenter.utils.CreativeStatusBarUtil
import com.dranorel.creativecenter.utils.CreativeToastUtil
import com.melberix.creativecenter.utils.NotchScreenManager
import com.dranorel.creativecenter.utils.WebUtil
import com.dranorel.creativecenter.view.LocalBcmView
import com.dranorel.creativecenter.view.SideBarInterface
import com.dranorel.creativecenter.vm.HanshubarVM
import com.dranorel.creativecenter.vm.SidebarVM
import com.dranorel.creativestore.AudioPlayer
import com.melberix.creativestore.CreativeStoreConstants
import com.dranorel.creativestore.bean.ActorVO
import com.dranorel.creativestore.bean.AddBroadcastMsg
import com.dranorel.creativestore.bean.AddVariableMsg
import com.dranorel.creativestore.bean.AnnotateBlockMsg
import com.dranorel.creativestore.bean.BlockErrorMsg
import com.dranorel.creativestore.bean.CenterPoint
import com.dranorel.creativestore.bean.CreateEditTextMsg
import com.dranorel.creativestore.bean.CreativeStoreLocaleInfo
import com.dranorel.creativestore.bean.GetRuntimeVaribleMsg
import com.dranorel.creativestore.bean.MaterialActorBean
import com.dranorel.creativestore.bean.RenameVariableMsg
import com.dranorel.creativestore.bean.RobotMetaVO
import com.dranorel.creativestore.bean.RobotWorksEvent
import com.dranorel.creativestore.bean.SoundVO
import com.dranorel.creativestore.bean.TheateConfigInfo
import com.melberix.creativestore.bean.TiltMsg
import wendu.dsbridge.CompletionHandler
import wendu.dsbridge.X5DWebView
import com.melberix.creativestore.jsbridge.bean.StateReturnData
import com.melberix.creativestore.listener.BaseCloudDownloadListener
import com.melberix.creativestore.listener.SaveBcmCallBack
import com.dranorel.creativestore.presenter.RobotCreateUtils
import com.dranorel.creativestore.utils.BluetoothPermissionRequest
import com.dranorel.creativestore.utils.CreativeCommonUtil
import com.dranorel.creativestore.utils.CreativeThreadPoolUtil
import com.dranorel.creativestore.view.NewBcmView
import com.nemo.commonui.xpopup.XPopup
import com.nemo.commonui.xpopup.enums.PopupAnimation

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import kotlin.math.min

/**
 * The type Robot bcm fragment.
 *
 */
abstract class RobotBcmFragment : CreativeRxLifeFragment(), CreativeLocalAudioMoveInterface,
    NewBcmView, LocalBcmView, SidebarVM.CallBack, KeyboardHeightObserver,
    HanshubarVM.CallBack {

    companion object;

    /**
     * Gets creation mode.
     *
     * @return the creation mode
     */
    abstract fun getCreationMode(): CreationMode


    /**
     * Array resource given to the loading animation view in showLoading.
     */
    private var creativeLoadingAnimResource = R.array.creative_loading_anim
    /**
     * Null until onCreateView runs, and every use goes through ?., so view work attempted before
     * then does nothing.
     */
    private var binding: RobotcreativeBcmFragmentBinding? = null

    /**
     * Gets handler.
     *
     * @return the handler
     */
    var handler: CreativeHandlerUtil<*>? = null
        private set
    /**
     * Created in onActivityCreated. The shake and tilt start methods dereference it with !!, so
     * they need onActivityCreated to have run first, and they pass it handler, whose cases 3 and 4
     * forward shake and tilt to createUtils.
     */
    private var accelerometer: CreativeAccelerometer? = null//Phone Status Monitor
    /**
     * Built on a worker thread in initCreateUtils. It stays null if worksEvent or bcmWeb is null,
     * or if the constructor throws. Many methods below use !! on it, so they assume loading has
     * reached at least that step.
     */
    var createUtils: RobotCreateUtils? = null
        private set
    /**
     * Created in onViewCreated. Its currentStatus observable holds -1 (running), 0 or 1, and the
     * touch listener, click handlers, onStop and the permission callbacks all read it.
     */
    private var sidebarVM: SidebarVM? = null
    private var hanshubarVM: HanshubarVM? = null
    /**
     * Inflated from a view stub in delayInit, or in changeLayout if it is still null there; it is
     * detached and destroyed in onDestroy.
     */
    private var bcmWeb: X5DWebView? = null
    /**
     * Set by changeScreenOrientation before the new orientation is requested. changeLayout reads
     * false as the landscape layout and true as the portrait stage layout.
     */
    private var isFullScreen: Boolean = false
    /**
     * Set only by hideLoadingPop. The timeout runnable reports an error only while it is false,
     * and onStop autosaves only when it is true.
     */
    private var isLoadFinish: Boolean = false
    private var hideLoading: Boolean = false
    private var loadingDialog: CreativeLoadingDialog? = null

    /**
     * Gets work event.
     *
     * @return the work event
     */
    var worksEvent: RobotWorksEvent? = null//Taken from the fragment arguments
        private set
    /**
     * 30000 ms, so 30 seconds. It can be started twice, in onViewCreated and again when the
     * download listener fires, and the second start replaces the first, so the window counts from
     * the later start.
     */
    private var loadTimeoutMills = 30000
    private var sideBarInterface: SideBarInterface? = null
    /**
     * Remembers that a keyboard-show was reported, so onKeyboardHide is sent once per show and not
     * on every later small height report.
     */
    private var isKeyboadShow: Boolean = false
    /**
     * Set by finish() to skip the autosave in the following onStop; onResume clears it again.
     */
    private var closeAuto: Boolean = false
    /**
     * Pending callback for the MIDI editor, stored by addMidi. It is completed with the new sound
     * id after a successful create, or with no value when the editor returns another way, and it
     * is cleared after either so it completes at most once.
     */
    private var completionHandler: CompletionHandler<String>? = null//Complete callback
    /**
     * The status last applied by statusChanged; comparing it with a new status detects
     * transitions.
     */
    private var currentStatus: Int = 0
    private var keyboardHeightProvider: KeyboardHeightProvider? = null
    private var fullScreenHelperCenter: FullScreenHelperCenter? = null
    private var fullScreenWebViewContentPadding: Rect? = Rect(0, 0, 0, 0)//Full screen padding of webview
    /**
     * True only when the notch info reports a notch and gives a non-null rect list.
     */
    private var hasNotch: Boolean = false//whether the screen has a notch
    /**
     * Right edge of the first notch rect. changeLayout uses it as the left and right padding in
     * landscape and as the top padding in portrait; it stays 0 when there is no notch, and then
     * the padding is not changed.
     */
    private var notchMargin: Int = 0
    private var guideView: CreationGuideView? = null
    /**
     * afterGuideAction does nothing unless this array and guideView are both non-null and the
     * array is non-empty.
     */
    private var guideHighlightInfos: Array<GuideHighlightInfo>? = null
    /**
     * Shared microphone helper. startMic gives it handler, so its decibel reports arrive as
     * message 1 and go to createUtils.soundRecieve; onDestroy stops and releases it.
     */
    val mic: CreativeMicUtils = CreativeMicUtils()

    //Consumes multi-finger touches while the stage is shown
    private val dispatchTouchListener = object : CreationRootLayout.DispatchTouchListener {
        // Returning true consumes the event. Only second-finger down and up events are consumed,
        // and only while the sidebar status is 0. Single-finger events, a null event and every
        // other status return false and pass through.
        override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
            if (event?.actionMasked == MotionEvent.ACTION_POINTER_DOWN || event?.actionMasked == MotionEvent.ACTION_POINTER_UP) {
                if (sidebarVM?.currentStatus?.get() == 0) {
                    return true
                }
            }
            return false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //Use the density of the application display
        val displayMetrics: DisplayMetrics =
            RobotCreativeCenterUtils.getInstance().application.resources.displayMetrics
        // Copies the density values of the application's display onto this fragment's resources,
        // so dp conversions here match the application's and not whatever the activity's resources
        // held.
        resources.displayMetrics.density = displayMetrics.density
        resources.displayMetrics.densityDpi = displayMetrics.densityDpi
        // The work to open arrives serialized under "worksEvent". pageStyle defaults to 2; style 1
        // uses the plain left view stub plus status bar and notch handling, and any other value
        // uses the fragment stub and the left-top view.
        worksEvent = arguments?.getSerializable("worksEvent") as RobotWorksEvent?
        pageStyle = arguments?.getInt("pageStyle", 2) ?: 2
        // With no work the error is reported and onCreate returns before EventBus registration and
        // before the handler exists, so later handler?. calls and the timeout do nothing.
        if (worksEvent == null) {
            onLoadBcmError(RuntimeException("The worksEvent instance is null when the onCreate method called."))
            return
        }
        RobotCreativeCenterUtils.getInstance().setCurrentWorkId(worksEvent?.workId)
        EventBus.getDefault().register(this)
        // Reset to 0 so onKeyboardHeightChanged ignores reports until initLayout has measured the
        // root again.
        CreativeStoreConstants.SYSTEM_WIDTH = 0
        worksEvent?.setUpdate(true)
        // Message codes: 1 carries a HashMap with a "decibel" value, 3 is a shake and 4 carries a
        // TiltMsg. Any other code is ignored.
        handler = CreativeHandlerUtil(this) { message: Message ->
            when (message.what) {
                1 -> {//Microphone decibel
                    val obj = message.obj
                    if (obj is HashMap<*, *>) {
                        val decibel = (obj as Map<*, *>)["decibel"]
                        if (decibel != null) {
                            // The value is cast to Double, so the map must hold a Double under
                            // "decibel"; any other type throws here.
                            createUtils?.soundRecieve(decibel as Double)
                        }
                    }
                }
                3 -> {//Phone shaken
                    createUtils?.phoneShake()
                }
                4 -> {//Phone tilted
                    // obj must be a TiltMsg for code 4; the cast throws otherwise.
                    val msg = message.obj as TiltMsg
                    createUtils?.onTiltRecive(msg)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Inflated with no parent and attachToRoot false; the fragment framework attaches the
        // returned root.
        binding = DataBindingUtil.inflate(inflater, R.layout.robotcreative_bcm_fragment, null, false)
        return binding?.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Created here, but started only inside init's post, after the first layout. onResume sets
        // the observer again and onPause clears it, so height reports arrive only while the
        // fragment is resumed.
        keyboardHeightProvider = KeyboardHeightProvider(activity).apply {
            setKeyboardHeightObserver(this@RobotBcmFragment)
        }
        // MIDI setup runs on the thread pool; by the time it runs the fragment may be detached,
        // and then the let skips it.
        CreativeThreadPoolUtil.post {
            context?.let { CMMidiHelper.getInstance().init(it) }
        }
        accelerometer = CreativeAccelerometer(context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs before sidebarVM exists. It only inflates the sidebar stub, and the view model is
        // attached later in delayInit.
        initView()
        sidebarVM = SidebarVM(this, CreateConfigManager.getInstance().isPad)
        hanshubarVM = HanshubarVM(this)
        // Defaults to false, giving the timeout-plus-init path. A subclass that returns true loads
        // through initMBcm instead, and no load timeout is started here.
        if (needToInitBcm()) {
            initMBcm()
        } else {
            startLoadTimeout(loadTimeoutMills.toLong())
            init()
        }
        // Stored so onDestroy can report how long the page was open.
        CreativeSprefUtil.putCreateStartTime(System.currentTimeMillis())
        showLoading()
        onMCreate()
    }

    /**
     * Shows the loading overlay with the retry button hidden and wired to retryCheckMaterial. It
     * returns early when the binding or the included loading layout is missing.
     */
    open fun showLoading() {
        if (binding?.creativeLoading == null) {
            return
        }
        binding?.creativeLoading?.root?.visibility = View.VISIBLE
        binding?.creativeLoading?.tvDownloadCloudRetry?.visibility = View.GONE
        binding?.creativeLoading?.tvDownloadCloudRetry?.setOnClickListener {
            retryCheckMaterial()
        }
        binding?.creativeLoading?.tvGoToWork?.setText(R.string.creative_nemo_ide_opening)
        val loadingView = binding?.creativeLoading?.ivLoading
        if (loadingView != null) {
            // post defers setData to a later turn of the message loop, after the view has been
            // attached.
            loadingView.post {
                loadingView.setData(creativeLoadingAnimResource)
            }
        }
    }

    /**
     * Do init.
     */
    protected fun init() {
        // Posting to the root runs this after the first layout pass, so initLayout reads real
        // measured sizes; the keyboard provider starts at the same point.
        binding?.root?.post {
            keyboardHeightProvider?.start()
            initLayout()
            delayInit()
        }
    }

    /**
     * Example: a visible frame of (0,0,2400,1080) gives w = 2400 (the right edge; h is smaller, so
     * it is kept) and s = min(2400,1080) = 1080. When the binding root exists, both values are
     * then replaced by its measured width and height, so the frame values matter only when there
     * is no root.
     */
    private fun initLayout() {
        val rect = Rect()
        binding?.root?.getWindowVisibleDisplayFrame(rect)
        var w = rect.right
        val h = rect.bottom
        if (h > w) {
            w = h
        }
        var s = min(
            rect.width(),
            rect.height()
        )
        binding?.root?.let {
            w = it.measuredWidth
        }

        // Static and read elsewhere, for example by onKeyboardHeightChanged below as the portrait
        // keyboard threshold base.
        CreativeStoreConstants.SYSTEM_WIDTH = w
        binding?.root?.let {
            s = it.measuredHeight
        }

        // Landscape height used by onKeyboardHeightChanged; a value of 0 there disables keyboard
        // handling.
        CreativeStoreConstants.SYSTEM_LAND_HEIGHT = s

        if (isPageStyle()) {
            // Only for page style 1. The callback first resets NOTCHMARGIN to 0, then, if the
            // first notch rect exists, uses its right edge; for example a rect ending at x=90
            // gives 90 px of left and right decor padding and sets the same margin on both static
            // holders.
            NotchScreenManager.getInstance().getNotchInfo(activity) { notchScreenInfo ->
                CreativeStoreConstants.NOTCHMARGIN = 0
                hasNotch =
                    notchScreenInfo.hasNotch && notchScreenInfo.notchRects != null
                if (hasNotch) {
                    if (notchScreenInfo.notchRects.isNotEmpty()) {
                        notchMargin = notchScreenInfo.notchRects[0].right
                        CreativeStoreConstants.NOTCHMARGIN = notchMargin
                        SketchActivity2.NOTCHMARGIN = notchMargin
                        activity?.window?.decorView?.setPadding(notchMargin, 0, notchMargin, 0)
                    }
                }
            }
        }
    }

    private var pageStyle = 2

    private fun isPageStyle(): Boolean {
        return pageStyle == 1
    }

    private fun initView() {
        // The loading screen's back button closes the whole activity.
        binding?.creativeLoading?.ivDownloadCloudBack?.setOnClickListener {
            activity?.finish()
        }
        if (pageStyle == 1) {
            // The isInflated check inflates each stub at most once; a view stub can only be
            // inflated once. The inflated view must implement SideBarInterface, because the cast
            // is unchecked beyond type.
            val initialized = binding?.leftViewStub?.isInflated ?: false
            if (!initialized) {
                val left = binding?.leftViewStub?.viewStub?.inflate()
                sideBarInterface = left as SideBarInterface?
            }
        } else {
            val initialized = binding?.leftFragmentViewStub?.isInflated ?: false
            if (!initialized) {
                val left = binding?.leftFragmentViewStub?.viewStub?.inflate()
                sideBarInterface = left as SideBarInterface?
            }
        }

    }

    private fun delayInit() {
        if (isPageStyle()) {
            // Dark status bar only for page style 1.
            CreativeStatusBarUtil.setStatusBarDark(activity, true, 0)
        }

        // Same once-only inflation as in initView; the safe cast leaves bcmWeb null if the stub
        // yields some other view.
        val bcmInitialized = binding?.bcmWeb?.isInflated ?: false
        if (!bcmInitialized) {
            bcmWeb = binding?.bcmWeb?.viewStub?.inflate() as? X5DWebView
        }
        // The sidebar gets the view model, the work id and whether to show the upload button;
        // screen select starts off.
        sideBarInterface?.setSidebarVM(
            sidebarVM,
            workId,
            showUploadButton()
        )
        sideBarInterface?.setScreenSelect(false)

        // Style 2 only. The left-top view is limited in size: on a pad 44dp wide and screen height
        // minus 261dp tall, otherwise 56dp and screen height minus 222dp. Example: on a 1080 px
        // tall phone at density 3, the height limit is 1080 − 666 = 414 px and the width limit 168
        // px.
        if (pageStyle == 2) {
            val localBcmViewStub = if (CreateConfigManager.getInstance().isPad) {
                getLeftTopView(
                    CreativeScreenUtils.dp2px(context, 44f),
                    CreativeScreenUtils.getScreenHeight(context) - CreativeScreenUtils.dp2px(
                        context,
                        261f
                    )
                )
            } else {
                getLeftTopView(
                    CreativeScreenUtils.dp2px(context, 56f),
                    CreativeScreenUtils.getScreenHeight(context) - CreativeScreenUtils.dp2px(
                        context,
                        222f
                    )
                )
            }
            sideBarInterface?.addLeftTopView(localBcmViewStub)
        }
        binding?.chb?.setSidebarVM(hanshubarVM)
        // createUtils is built off the main thread. The listener passed in runs the rest of
        // loading: restarting the timeout, switching the layout, setting up the web view and
        // loading the workspace page.
        CreativeThreadPoolUtil.post {
            initCreateUtils(BaseCloudDownloadListener {
                // Only an existing activity that is finishing or destroyed stops the listener; a
                // null activity does not stop it.
                if (activity != null && (activity!!.isFinishing || activity!!.isDestroyed)) {
                    return@BaseCloudDownloadListener
                }
                startLoadTimeout(loadTimeoutMills.toLong())
                changeLayout()
                WebUtil.initBcmWeb(activity, bcmWeb)
                loadWorkspace()
                // The listener still fails the load when no BcmVO was produced, even though the
                // page load has already been started.
                if (createUtils == null || createUtils?.bcmVO == null) {
                    onLoadBcmError(RuntimeException("The instance of BcmVO in DataStore is null."))
                }
            })
        }
    }

    private fun checkBluetoothConnectStatus(): Boolean {
        // Reports not connected when createUtils has not been built yet.
        return createUtils?.checkBluetoothConnectionStatus() ?: false
    }

    override fun playCurrentWork() {
        sidebarVM?.run()
    }

    override fun stopCurrentWork() {
        sidebarVM?.stop()
    }

    override fun bluetoothDisconnect() {
        // Plays the disconnect sound first, then updates the UI state on the main thread.
        AudioPlayer.getPlayer().playAssetMusic("bluetooth_dis.mp3")
        activity?.runOnUiThread {
            sidebarVM?.isBluetoothConnected?.set(false)
            // A running program (status -1) is toggled to stop once the robot disconnects.
            if ((sidebarVM?.currentStatus?.get() ?: 0) == -1) {
                sidebarVM?.runOrStop()
            }
        }
    }

    override fun bluetoothConnectSuccess() {
        // Plays the connect sound and marks the view model connected on the main thread.
        AudioPlayer.getPlayer().playAssetMusic("bluetooth_act.mp3")
        activity?.runOnUiThread {
            sidebarVM?.isBluetoothConnected?.set(true)
        }
    }

    override fun visibleLeftBar(visible: Boolean) {
        activity?.runOnUiThread {
            // Copies the root layout's current constraints, changes only the visibility of
            // R.id.left, and applies them back; this runs on the UI thread because applying
            // constraints changes views.
            ConstraintSet().apply {
                clone(binding?.rootLayout)
                setVisibility(
                    R.id.left,
                    if (visible) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                )
                applyTo(binding?.rootLayout)
            }
        }
    }

    override fun completeJsInit() {
        // The page reports that its script side is ready, and only then is the work loaded into
        // it.
        createUtils?.loadBcm(false)
    }

    private fun initCreateUtils(listener: BaseCloudDownloadListener) {
        try {
            // Each elvis return leaves createUtils null without calling the listener. Constructor
            // exceptions are printed and swallowed, so in both cases only a pending load timeout
            // reports the failure.
            createUtils = RobotCreateUtils(
                worksEvent ?: return,
                this,
                bcmWeb ?: return,
                CreativeStoreLocaleInfo(
                    resources.getString(R.string.creative_default_bg_name),
                    resources.getString(R.string.creative_default_work_name)
                ),
                listener
            )
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private val loadTimeoutRunnable = Runnable {
        // Does nothing once hideLoadingPop has marked the load finished.
        if (!isLoadFinish) {
            onLoadBcmError(RuntimeException("Load time out."))
        }
    }

    //Start load time out
    private fun startLoadTimeout(timeout: Long) {
        // Removing first keeps at most one timeout pending; calling this again pushes the deadline
        // back by the full timeout.
        handler?.removeCallbacks(loadTimeoutRunnable)
        handler?.postDelayed(loadTimeoutRunnable, timeout)
    }

    /**
     * -9999 means no report yet. The first reported height becomes the baseline that later heights
     * are compared against.
     */
    private var mInitHeight = -9999

    override fun onKeyboardHeightChanged(height: Int, orientation: Int) {
        if (mInitHeight == -9999) {
            mInitHeight = height
        }
        // Skipped until initLayout has set both static sizes; onCreate resets the width to 0.
        if (CreativeStoreConstants.SYSTEM_LAND_HEIGHT != 0 && CreativeStoreConstants.SYSTEM_WIDTH != 0) {
            val keyboardHeight = if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                CreativeStoreConstants.SYSTEM_LAND_HEIGHT
            } else {
                CreativeStoreConstants.SYSTEM_WIDTH
            }
            // Example: landscape with SYSTEM_LAND_HEIGHT 1080 gives a threshold of 270. With a
            // baseline of 0, a report of 600 exceeds 270 and counts as shown; a later report of 0
            // with the shown flag set counts as hidden. In any other orientation SYSTEM_WIDTH is
            // the threshold base.
            if (height - mInitHeight > keyboardHeight / 4) {
                // keyboard probably just became visible
                isKeyboadShow = true
                createUtils!!.onKeyboardShow()
            } else if (isKeyboadShow) {
                // keyboard probably just became hidden
                createUtils!!.onKeyboardHdie()
                isKeyboadShow = false
            }

            //Post the current keyboard height
            val rect = Rect()
            // Only bottom is set, to the height above the baseline, so listeners for this work uid
            // get the current keyboard height.
            rect.bottom = height - mInitHeight
            EventBus.getDefault().post(RectEvent(workUid, rect))
        }
    }

    override fun clickBluetoothBtn() {
        // Opens the Bluetooth discovery page with no callback.
        createUtils?.openBlueDiscoverPage(null)
    }

    override fun clickRunOrStop() {
        // Without a robot connection the run button opens the Bluetooth page and does not toggle
        // anything.
        if (!checkBluetoothConnectStatus()) {
            clickBluetoothBtn()
            return
        }
        // Status 0 or 1 means this click starts a run: the "run" guide step is checked and a start
        // event is logged by mode. Status -1 logs a stop. The toggle happens in every one of these
        // cases.
        if (sidebarVM!!.currentStatus.get()!! >= 0) {
            afterGuideAction("run")
            if (sidebarVM!!.currentStatus.get() == 1) {
                RobotCreativeCenterUtils.getInstance().sendEventLog("积木编辑", "积木-运行", null)
            } else if (sidebarVM!!.currentStatus.get() == 0) {
                RobotCreativeCenterUtils.getInstance().sendEventLog("舞台编辑-横屏", "舞台-运行", null)
            }
        } else {
            RobotCreativeCenterUtils.getInstance().sendEventLog("运行状态", "运行-停止", null)
        }
        sidebarVM!!.runOrStop()
    }

    open fun getMetaVO(): RobotMetaVO {
        // Requires createUtils; it throws before the work has been loaded.
        return createUtils!!.metaVO
    }

    override fun clickMenu() {
        doOtherClick()
        // Any block error overlay is hidden before the menu opens; the event log label depends on
        // whether block editing (status 1) is active.
        createUtils!!.hideBlockError()
        if (sidebarVM!!.currentStatus.get() == 1) {
            RobotCreativeCenterUtils.getInstance().sendEventLog("积木编辑", "积木-菜单", null)
        } else {
            RobotCreativeCenterUtils.getInstance().sendEventLog("舞台编辑-横屏", "舞台-菜单", null)
        }
        onTopMenuClick()
    }

    abstract fun onTopMenuClick()
    /**
     * Upload hook for subclasses; clickBottomUpload passes type 2.
     */
    open fun onUploadButtonClick(type: Int) {}

    //Apply the layout for landscape or portrait
    private fun changeLayout() {
        // Landscape is the normal editing layout and portrait is the full-screen stage. Switching
        // to portrait ends debugging first.
        val isLanscape = !isFullScreen
        if (createUtils != null) {
            if (isLanscape) {
                createUtils!!.landscape()
            } else {
                createUtils!!.endDebug()
                createUtils!!.portrait()
            }
        }

        // Padding moves with the notch. With notchMargin 90, landscape gets (90,0,90,0) and
        // portrait gets (0,90,0,0). Without style 1 or a notch the padding is not changed.
        if (isPageStyle() && notchMargin > 0) {
            activity?.window?.decorView?.setPadding(
                if (isLanscape) notchMargin else 0,
                if (isLanscape) 0 else notchMargin,
                if (isLanscape) notchMargin else 0,
                0
            )
        }

        sidebarVM?.isLandModel?.set(isLanscape)
        sideBarInterface?.setVisibility(View.VISIBLE)

        // Inflates the web view stub here when changeLayout runs before any web view exists.
        if (bcmWeb == null) {
            bcmWeb = binding?.bcmWeb?.viewStub?.inflate() as X5DWebView
        }

        // Both guidelines are reset to the root's edges before the web view is pinned to fill the
        // parent.
        binding?.topLine?.setGuidelineBegin(0)
        binding?.bottomLine?.setGuidelineEnd(0)
        notifyPortraitConstraintSet()
    }

    private fun notifyPortraitConstraintSet() {
        // Pins all four edges of the inflated web view to the parent, and a size of 0 means
        // match-constraint, so the web view fills the whole root layout.
        val set = ConstraintSet()
        set.clone(binding?.rootLayout)
        set.connect(R.id.bcm_web_inflated, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        set.connect(R.id.bcm_web_inflated, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, 0)
        set.connect(R.id.bcm_web_inflated, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, 0)
        set.connect(R.id.bcm_web_inflated, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        set.constrainWidth(R.id.bcm_web_inflated, 0)
        set.constrainHeight(R.id.bcm_web_inflated, 0)
        set.applyTo(binding?.rootLayout)
    }


    override fun statusChanged(status: Int) {
        // Status changes arriving here are treated as not coming from touch, so block errors are
        // hidden and the engine is stopped for statuses 0 and 1.
        statusChanged(status, false)
    }

    private fun statusChanged(status: Int, isTouch: Boolean) {
        // Ignored until createUtils exists.
        if (createUtils == null) { //Not intialed
            return
        }
        if (!isTouch) {
            createUtils!!.hideBlockError()
        }
        // Both hooks see the old value, because currentStatus is updated only after them. Example:
        // going from -1 to 1 calls onStatusChange(-1, 1), then onStatusChangeFromRun, then shows
        // blocks (unless in full screen), stops, checks the "change_block" guide step and shows
        // the current actor in the sidebar.
        if (status != currentStatus) {
            onStatusChange(currentStatus, status)
        }

        if (currentStatus == -1 && status != currentStatus) {
            onStatusChangeFromRun()
        }

        currentStatus = status

        when (status) {
            -1 -> {
                // Running starts playback and hides the block editor.
                createUtils?.play()
                createUtils?.showBlock(false)
                cancelStageGuideMode()
            }
            0 -> {
                if (!isTouch) {
                    // Status 0 is the stage: it stops unless the change came from touch, and it
                    // hides blocks.
                    createUtils!!.stop()
                }
                createUtils?.showBlock(false)
            }
            1 -> {
                if (!isFullScreen) {
                    // In full screen the block editor stays hidden even in status 1.
                    createUtils!!.showBlock(true)
                }
                if (!isTouch) {
                    createUtils!!.stop()
                }
                afterGuideAction("change_block")
                if (sideBarInterface != null) {
                    val current = createUtils!!.currentActor
                    // Status 1 requires a current actor; the sidebar gets its style url and
                    // whether it is the background.
                    val msg = createUtils!!.getStyleUrl(current!!.current_style_id)
                    sideBarInterface?.setCurrentAcotr(msg, current.isBackground)
                }
                cancelStageGuideMode()
            }
        }

    }

    /**
     * Return whether RUNNING
     *
     * @return true:YES
     */
    open fun isRuning(): Boolean {
        // True only for status -1.
        return currentStatus == -1
    }

    override fun clickBottomUpload(view: View?) {
        RobotCreativeCenterUtils.getInstance().sendEventLog("运行状态-全屏", "全屏运行-发布", null)
        // Toggles run or stop before handing off to the upload hook with type 2.
        runOrStop()
        onUploadButtonClick(2)
    }

    abstract fun onStatusChangeFromRun()

    open fun onStatusChange(oldStatus: Int, newStatus: Int) {}

    open fun onBackPressed() {

    }

    open fun hideSideBarCover() {
        binding?.sidebarCover?.visibility = View.GONE
    }


    override fun refreshCutActorView() {
        // Mode 1 is the stage mode, where actors hidden in edit are skipped.
        val isStage = getCreationMode().mode == 1
        var currentActorId = createUtils!!.currentScene.currentActorId
        // When the scene has no current actor, the first actor that is not the background (and, in
        // stage mode, not hidden in edit) is chosen and written back to the scene. Example:
        // [background, A hidden, B] picks B in stage mode and A otherwise.
        if (TextUtils.isEmpty(currentActorId)) {
            //Select the first visible actor of the current scene
            for (i in 0 until createUtils!!.actors.size) {
                val actorVO = createUtils!!.actors[i]
                if ((isStage && actorVO.isHidden_in_edit) || actorVO.isBackground) {
                    continue
                }
                currentActorId = actorVO.id
                createUtils!!.currentScene.currentActorId = currentActorId
                break
            }
        }

        // Resolution order: the current actor when the id is still empty; otherwise lookup by id,
        // then a scan of the list for the same id, then the first actor in the list.
        val actor: ActorVO? = if (TextUtils.isEmpty(currentActorId) && createUtils!!.currentActor != null) {
            //No actor id, use the current actor
            createUtils!!.currentActor
        } else {
            var bcmActor = createUtils!!.getActorById(currentActorId)
            if (bcmActor == null) {
                //There is no corresponding ActorVO according to the actorId, take the ActorVO corresponding to Id in the list
                for (actorVO in createUtils!!.actors) {
                    if (actorVO.id == currentActorId) {
                        bcmActor = actorVO
                    }
                }
                //There is no ActorVO corresponding to Id in the list, take the first actor
                if (bcmActor == null) {
                    bcmActor = createUtils!!.actors[0]
                }
            }
            bcmActor
        }

        if (actor != null) {
            // The resolved actor is selected, and the second argument is passed as true.
            createUtils!!.selectActor(actor, true)
            visibleLLCurrentActorPopTitle(actor)
        }
    }

    private fun visibleLLCurrentActorPopTitle(actor: ActorVO) {}

    override fun hideCutActorView() {

    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Reapplies the layout after the rotation requested by changeScreenOrientation, using the
        // isFullScreen value it set beforehand.
        changeLayout()
    }

    override fun onStop() {
        super.onStop()
        // Requires onViewCreated to have created sidebarVM. A running program is stopped and all
        // music is stopped when the page is no longer visible.
        if (this.sidebarVM!!.currentStatus.get() == -1) {
            this.runOrStop()
            AudioPlayer.getPlayer().stopAllMusic()
        }

        val worksEvent = this.worksEvent

        // Autosaves only after loading finished and when finish() did not set closeAuto; the
        // argument is the negation of the work's publish status flag.
        if (!this.closeAuto && this.isLoadFinish && worksEvent != null) {
            if (this.createUtils != null) {
                this.createUtils!!.saveBcmAuto(!worksEvent.isHavePublishStatus)
            }
        }
        selectSoundPop?.onStop()
        // The autosave timer is stopped here and restarted in onResume.
        createUtils?.stopAutoSaveTimer()
        onMStop()
    }

    abstract fun onMCreate()

    abstract fun onMStop()
    override fun onResume() {
        super.onResume()
        keyboardHeightProvider?.setKeyboardHeightObserver(this)
        // Clearing closeAuto here means finish() suppresses the autosave only for the stop it
        // triggers.
        closeAuto = false
        // The help center, when showing, follows the fragment's resume and pause.
        if (fullScreenHelperCenter?.isShow == true) {
            fullScreenHelperCenter?.onResume()
        }
        onMResume()
        createUtils?.startAutoSaveTimer()
    }

    abstract fun onMResume()
    override fun onPause() {
        if (fullScreenHelperCenter?.isShow == true) {
            fullScreenHelperCenter?.onPause()
        }
        // Cleared so that no keyboard reports arrive while paused; the subclass pause hook runs
        // before super.onPause.
        keyboardHeightProvider?.setKeyboardHeightObserver(null)
        onMPause()
        super.onPause()
    }

    abstract fun onMPause()


    @SuppressLint("SourceLockedOrientationActivity")
    override fun changeScreenOrientation() {
        // isFullScreen is set before the orientation request, so changeLayout in
        // onConfigurationChanged sees the new value. Landscape goes to the portrait full-screen
        // stage and portrait goes back to landscape; any other orientation changes nothing.
        when (resources.configuration.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {//Landscape
                this.isFullScreen = true
                activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT//Switch to portrait
            }
            Configuration.ORIENTATION_PORTRAIT -> {//portrait
                this.isFullScreen = false
                activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }
        }
    }

    override fun isStageFullScreen(): Boolean {
        // Full screen is the portrait stage set by changeScreenOrientation.
        return isFullScreen
    }

    override fun onDestroy() {
        // Teardown order: dismiss the dialog, stop sensors, release MIDI, run the superclass,
        // close the keyboard provider, destroy createUtils, unregister the event bus, release the
        // mic, then drop every pending handler message, including the load timeout.
        if (loadingDialog != null) {
            loadingDialog?.dismiss()
        }
        accelerometer?.stopSensor()//Stop sensors
        com.melberix.midi.CMMidiHelper.getInstance().destroy()
        super.onDestroy()
        keyboardHeightProvider?.close()
        createUtils?.onDestroy()
        EventBus.getDefault().unregister(this)
        mic.onDestroy()
        mic.stopRecording()
        handler?.removeCallbacksAndMessages(null)

        // Elapsed time is sent in whole seconds, for example 125000 ms becomes 125; the stored
        // start time is then reset to 0.
        val time = System.currentTimeMillis() - CreativeSprefUtil.getCreateStartTime()
        RobotCreativeCenterUtils.getInstance().sendViewDuration("创作页面","在创作页面内进行创作", time / 1000)
        CreativeSprefUtil.putCreateStartTime(0)

        // The web view is removed from its parent before it is stopped, stripped and destroyed;
        // the parent cast expects it to still be attached.
        bcmWeb?.apply {
            (parent as ViewGroup).removeView(this)
            stopLoading()
            settings.javaScriptEnabled = false
            clearHistory()
            clearView()
            removeAllViews()
            destroy()
        }
        onMDestroy()
    }

    abstract fun onMDestroy()
    /**
     * Set each time the sound panel opens; later sound results are added to it while it exists.
     */
    private var selectSoundPop: SelectSoundPop? = null

    private fun addMaterial(requestCode: Int, list: List<MaterialActorBean>?) {
        // Null or empty result lists are dropped here, so updateMaterialUI always gets at least
        // one item.
        if (list == null || list.isEmpty()) {
            return
        }

        updateMaterialUI(requestCode, list)
    }

    private fun updateMaterialUI(requestCode: Int, list: List<MaterialActorBean>) {
        // Code 6543 adds actors and 6549 adds sounds to the open panel. Codes 6542 and 6546, also
        // routed here from onActivityResult, fall into the empty else branch.
        when (requestCode) {
            6543 -> {//Add new actors
                createUtils?.addActors(list)
            }
            6549 -> {//Add sounds to the panel
                selectSoundPop?.addSounds(list)
            }
            MidiPlayerActivity.REQUEST_CREATE -> {//Add new music
                // A new MIDI sound goes into the open sound panel if there is one, otherwise
                // straight into the work.
                if (selectSoundPop != null) {
                    selectSoundPop?.addSounds(list)
                } else {
                    createUtils?.addSounds(list)
                }

                //Send back the midi in base64
                val soundVO: SoundVO = list[0].convertMidiSound()
                if (createUtils != null) {
                    soundVO.setMidi(CreativeCommonUtil.fileToBase64(createUtils!!.recordPath + "/record/" + soundVO.id + ".mid"))

                }
                if (completionHandler != null) {
                    completionHandler!!.complete(soundVO.id)
                    completionHandler = null
                }
            }
            6553 -> {//Imported local audio
                // Imported audio is added and confirmed with a toast only while the sound panel
                // exists.
                if (selectSoundPop != null) {
                    selectSoundPop?.addSounds(list)
                    CreativeToastUtil.showDefaultShortToast(
                        context,
                        getString(R.string.creative_nemo_ide_upload_success)
                    )
                }
            }
            MidiPlayerActivity.REQUEST_EDIT -> {//Update an edited midi
                // An edited MIDI updates the panel's selected entry and the work's stored MIDI,
                // using the first item.
                selectSoundPop?.updateSelectDate(list[0])
                createUtils?.updateMidi(list[0])
            }
            else -> {
            }
        }

    }

    //JsBirdge: open the selection audio panel
    override fun showSelectSoundPop(data: String?, handler: CompletionHandler<Any>) {
        // A new panel replaces the previous reference on each call; back press does not dismiss
        // it.
        if (activity != null) {
            selectSoundPop = SelectSoundPop(requireActivity(), createUtils, data, handler)
            XPopup.Builder(context).dismissOnBackPressed(false)
                .popupAnimation(PopupAnimation.TranslateAlphaFromBottom)
                .asCustom(selectSoundPop)
                .show()
        }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only RESULT_OK results go through this branch; a non-OK result is handled below only for
        // the MIDI create request.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                6542, 6543, 6546, 6549 -> addMaterial(requestCode, data?.getSerializableExtra("actorBeans") as List<MaterialActorBean>?)
                MidiPlayerActivity.REQUEST_CREATE, MidiPlayerActivity.REQUEST_EDIT -> {//Midi editor result
                    // The MIDI editor result must carry "midi_data"; the non-null cast throws
                    // otherwise. The returned mode is stored for the next editor launch in
                    // addMidi.
                    val midiMaterialBean = data?.getSerializableExtra("midi_data") as MidiMaterialBean
                    val list = java.util.ArrayList<MaterialActorBean>()
                    list.add(MaterialActorBean.parseFromMidiBean(midiMaterialBean.name ,midiMaterialBean.id ,midiMaterialBean.ext))
                    //Save the midi calling mode
                    CreativeSprefUtil.putMidiMode(midiMaterialBean.mode)
                    addMaterial(requestCode, list)
                }
                7100 -> {//Open location settings
                    // On an OK result with no data, the system location or Bluetooth settings
                    // screen is opened.
                    if (data == null) {
                        startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                    }
                }
                7200 -> {//Open bluetooth settings
                    if (data == null) {
                        startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS))
                    }
                }
            }
        } else if (requestCode == MidiPlayerActivity.REQUEST_CREATE) {//Back from the midi editor
            // Returning from create without OK may still report a mode, defaulting to 1; the
            // pending callback is completed with no value either way.
            if (resultCode == MidiPlayerActivity.RESULT_MODE) {//Midi editor returned a mode
                val mode = data?.getIntExtra("mode", 1)
                mode?.let { CreativeSprefUtil.putMidiMode(it) }
            }

            if (completionHandler != null) {
                completionHandler!!.complete()
                completionHandler = null
            }

        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // Code 101 is the microphone request. A denial stops a running program and shows a
            // toast; a grant, or an empty result, starts recording at 0.3f, the same level used in
            // startMic.
            101 ->

                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    if (sidebarVM != null && sidebarVM!!.currentStatus != null &&
                        sidebarVM!!.currentStatus.get() != null &&
                        sidebarVM!!.currentStatus.get() == -1) {
                        runOrStop()
                    }
                    Toast.makeText(
                        context,
                        R.string.creative_permission_cannot_running,
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    mic.prepareRecording()
                    mic.startRecording(0.3f)
                }
        }
        // Code 9358 is the Bluetooth request. When location is granted, 106 is reported and then
        // 104 or 106 depending on the Android S Bluetooth check; when location is denied, 103 is
        // reported.
        if (requestCode == 9358) {
            val requestManager = BluetoothPermissionRequest
            if (requestManager.isRequestLocationPermissionGranted(
                    requestCode,
                    permissions,
                    grantResults,
                    createUtils?.rxBlueClientUtils?.getRxBleClient()
                )
            ) {
                createUtils?.changeBluetoothPermissionState(StateReturnData(106))
                if (!requestManager.isRequestAndroidSBlueEnablePermissionGranted(
                        requestCode,
                        permissions,
                        grantResults,
                        createUtils?.rxBlueClientUtils?.getRxBleClient()
                    )
                ) {
                    createUtils?.changeBluetoothPermissionState(StateReturnData(104))
                } else {
                    createUtils?.changeBluetoothPermissionState(StateReturnData(106))
                }
            } else {
                createUtils?.changeBluetoothPermissionState(StateReturnData(103))
            }
        }
    }

    //Audio Card - Import local audio
    override fun copyAndImportAudio(audioBean: MaterialUploadBean) {
        // Import works only while the sound panel is showing. An empty audio name is rejected, and
        // at 30 or more existing recordings the import is refused.
        if (selectSoundPop != null && selectSoundPop!!.isShow) {
            if (TextUtils.isEmpty(audioBean.audioName)) {
                CreativeToastUtil.showDefaultShortToast(
                    context,
                    getString(R.string.creative_nemo_ide_import_format_error)
                )
                return
            }
            if (createUtils!!.exitRecordSoundNameArray.size >= 30) {
                CreativeToastUtil.showDefaultShortToast(
                    context,
                    getString(R.string.creative_nemo_over_max_record)
                )
                return
            }
            if (context != null) {
                // The file is moved into the work's record path first; only its completion
                // callback adds the sound under code 6553.
                AudioUploadHelper.moveFileToPath(
                    audioBean,
                    createUtils!!.recordPath, context!!
                ) {
                    addMaterial(
                        6553,
                        listOf(
                            MaterialActorBean.createUploadBean(audioBean.audioName , audioBean.uuid ,audioBean.extName)
                        )
                    )
                }
            }
        } else {
            CreativeToastUtil.showDefaultShortToast(
                context,
                getString(R.string.creative_nemo_ide_import_tip)
            )
        }
    }

    /**
     * Delivered on the main thread. Only results whose uid matches this work's uid (ignoring case)
     * are used; createUtils must exist here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetImagePathResult(event: CreativeGetImagePathResultEvent?) {
        if (event?.result != null && event.result!!.resultInfo != null && !TextUtils.isEmpty(event.workUid) && event.workUid.equals(createUtils!!.workUid, ignoreCase = true)) {
            val result: CreativeGetImagePathResult = event.result!!
            when (result.type) {
                1 -> {//Add characters
                    val resultInfo: ResultInfo? = result.resultInfo
                    val materialActorBean = MaterialActorBean()
                    materialActorBean.name = resultInfo?.getRoleName()
                    // The Y coordinate is negated when stored as the actor's centre point.
                    materialActorBean.centerPoint = CenterPoint(
                        resultInfo?.getCenterPointX()!! ,
                        -resultInfo.getCenterPointY())
                    //Extract relative path
                    val filePath = resultInfo.filePath
                    // The path is kept relative to the "nemo_users_db/" segment. Example:
                    // /a/nemo_users_db/u1/x.png becomes u1/x.png. Without the segment, indexOf
                    // gives -1 and the substring starts at index 13.
                    val filePathIndex = filePath.indexOf("nemo_users_db/")
                    val relativePath = filePath.substring(filePathIndex + "nemo_users_db/".length)
                    materialActorBean.path = relativePath
                    addMaterial(
                        6543,
                        listOf(materialActorBean)
                    )
                }
            }
        }
    }

    override fun showContentEdit(msg: CreateEditTextMsg?, handler: CompletionHandler<Any>) {
        if (context != null) {
            // The text type "short" opens edit type 5; any other type, or a null msg, opens type
            // 6.
            XPopup.Builder(context).autoOpenSoftInput(true)
                .popupAnimation(PopupAnimation.TranslateAlphaFromBottom).asCustom(
                FullScreenEditPop(
                    requireContext(),
                    workUid,
                    if ("short" == msg?.type) 5 else 6
                ).setDiaplayName(msg?.text).listen(
                    ShowContentEditInputListener(handler)
                )).show()
        }
    }

    override fun showClearBlock(handler: CompletionHandler<Any>) {
        if (context != null) {
            // The dialog can only be closed with a button: cancel completes false and clear
            // completes true, then it dismisses.
            val pop = CreateCustomDialogPopOne(
                requireContext()
            ).contentStr(getString(R.string.creative_nemo_clear_all_blocks))
            pop.leftBtnStr(getString(R.string.creative_nemo_cancel))
                .rightBtnStr(getString(R.string.creative_nemo_clear))
                .setLeftClickListener {
                    handler?.complete(false)
                    pop.dismiss()
                }
                .setRightClickListener {
                    handler?.complete(true)
                    pop.dismiss()
                }
            XPopup.Builder(context).dismissOnBackPressed(false).dismissOnTouchOutside(false)
                .popupAnimation(PopupAnimation.TranslateAlphaFromBottom).asCustom(pop).show()
        }
    }

    override fun showCleanCanshu(handler: CompletionHandler<Any>) {
        if (context != null) {
            // Same two-button pattern: save completes false and delete completes true.
            val pop = CreateCustomDialogPopOne(
                requireContext()
            ).contentStr(getString(R.string.creative_nemo_delete_parameters_blocks))
            pop.leftBtnStr(getString(R.string.creative_nemo_save))
                .rightBtnStr(getString(R.string.creative_nemo_delete))
                .setLeftClickListener {
                    handler?.complete(false)
                    pop.dismiss()
                }
                .setRightClickListener {
                    handler?.complete(true)
                    pop.dismiss()
                }
            XPopup.Builder(context).dismissOnBackPressed(false).dismissOnTouchOutside(false)
                .popupAnimation(PopupAnimation.TranslateAlphaFromBottom).asCustom(pop).show()
        }

    }

    open fun showQuiteHanshu() {
        if (context != null) {
            // Save only closes the dialog and keeps editing; the confirm button discards the
            // function edit through exitHanshu.
            val pop = CreateCustomDialogPopOne(
                requireContext()
            ).contentStr(getString(R.string.creative_nemo_quit_dialog))
            pop.leftBtnStr(getString(R.string.creative_nemo_save))
                .rightBtnStr(getString(R.string.creative_nemo_exit_confirm))
                .setLeftClickListener {
                    pop.dismiss()
                }
                .setRightClickListener {
                    exitHanshu()
                    pop.dismiss()
                }
            XPopup.Builder(context).dismissOnBackPressed(false).dismissOnTouchOutside(false)
                .popupAnimation(PopupAnimation.TranslateAlphaFromBottom).asCustom(
                pop
            ).show()
        }
    }

    override fun showBlcokErr(msg: BlockErrorMsg?, handler: CompletionHandler<Any>) {
        if (context != null) {
            // Quit dismisses, completes false and toggles the run state. Check returns from full
            // screen if needed, selects the actor with the error, switches both the view model and
            // the sidebar to block status 1 and completes true.
            val pop = CreateCustomDialogPopOne(
                requireContext()
            ).contentStr(getString(R.string.creative_nemo_code_error))
            pop.leftBtnStr(getString(R.string.creative_nemo_code_error_quite))
                .rightBtnStr(getString(R.string.creative_nemo_code_error_check))
                .setLeftClickListener {
                    pop.dismiss()
                    handler?.complete(false)
                    runOrStop()
                }
                .setRightClickListener {
                    if (isFullScreen) {
                        changeScreenOrientation()
                    }
                    pop.dismiss()
                    createUtils!!.selectErrorActor(msg)
                    sidebarVM!!.changeStatus(1)
                    sideBarInterface?.changeSWStatus(1)
                    handler?.complete(true)
                }
            XPopup.Builder(context).dismissOnBackPressed(false).dismissOnTouchOutside(false)
                .popupAnimation(PopupAnimation.TranslateAlphaFromBottom).asCustom(pop).show()
        }
    }

    //Load the workspace page
    open fun loadWorkspace() {
        // Loads the workspace page URL supplied by RobotCreateUtils, only when the web view
        // exists.
        if (bcmWeb != null) {
            val url: String = RobotCreateUtils.getCreativeWebViewUrl()
            bcmWeb?.loadUrl(url)
        }
    }

    open fun showRunGuide() {
        if (context != null) {
            // Shown without animation; the guide's action toggles the run state.
            XPopup.Builder(context).dismissOnBackPressed(false)
                .popupAnimation(PopupAnimation.NoAnimation)
                .asCustom(
                FullScreenGuideReworkPop(requireContext(), {
                    runOrStop()
                }, true, true)
            ).show()
        }
    }

    /**
     * Toggle run and stop
     */
    open fun runOrStop() {
        // All run and stop toggling in this class goes through the sidebar view model.
        sidebarVM?.runOrStop()
    }

    open fun hideLoadingPop() {
        this.hideLoading = true
        // Marks the load finished, which disables the pending timeout error and enables autosave
        // in onStop, then removes the loading view from the layout.
        this.isLoadFinish = true
        binding?.rootLayout?.removeView(binding?.creativeLoading?.root)//Delete loading view
        //After loading, show the guides once
        if (needGuideView() && worksEvent!!.type == 2) {
            // For works of type 2 the run guide is shown once, as recorded in preferences, and the
            // method returns so the video guide waits for a later load.
            if (!CreativeSprefUtil.hasShowGuideRework()) {
                CreativeSprefUtil.showGuideRework()
                showRunGuide()
                return
            }
        }

        if (needGuideView()) {
            // The video guide is offered once, only when the sidebar reports a video; its action
            // calls changeToVideo.
            if (sideBarInterface?.isHasVideo == true) {
                if (!CreativeSprefUtil.hasShowGuideVideo()) {
                    CreativeSprefUtil.showGuideVideo()
                    if (context != null) {
                        XPopup.Builder(context).dismissOnBackPressed(false)
                            .popupAnimation(PopupAnimation.NoAnimation).asCustom(
                                FullScreenGuildVideoPop(requireContext()) {
                                    changeToVideo()
                                }
                            ).show()
                    }
                }
            }
        }
    }

    //Enable shake sensor
    override fun startShakeLitstener() {
        // Shake reports go to handler as message 3, with interval 400 passed to the accelerometer.
        accelerometer!!.setHandler(handler)
        accelerometer!!.setShakeInterval(400)
        accelerometer!!.startShakeUpdates()
    }

    //Stop shake sensor
    override fun stopShakeLitstener() {
        // Requires the accelerometer from onActivityCreated.
        accelerometer!!.stopShakeUpdates()
    }

    //Enable tilt sensor
    override fun startTiltLitstener() {
        // Tilt reports go to handler as message 4, with interval 30 passed to the accelerometer.
        accelerometer!!.setHandler(handler)
        accelerometer!!.setQingxieInterval(30)
        accelerometer!!.startTiltUpdates()
    }

    //Stop tilt sensor
    override fun stopTiltLitstener() {
        accelerometer!!.stopTiltUpdates()
    }

    override fun openStylePanel(
        index: Int,
        actorVO: ActorVO?,
        handler: CompletionHandler<Any>
    ) {
        if (context != null) {
            // The style panel gets the actor, createUtils, the index and the callback; back press
            // does not dismiss it.
            XPopup.Builder(context).dismissOnBackPressed(false).popupAnimation(
                PopupAnimation.TranslateAlphaFromBottom
            ).asCustom(
                BlockChangeStylePop(requireContext(), actorVO, createUtils, index, handler)
            ).show()
        }
    }

    open fun showSavingPop() {
        // Progress overlay shown while saving; hideSavintPop, also called from loadBcmDone, hides
        // it.
        binding?.flProgress?.visibility = View.VISIBLE
    }

    open fun hideSavintPop() {
        binding?.flProgress?.visibility = View.GONE
    }

    //Exit without saving data
    open fun finish() {
        // Sets closeAuto so the onStop that follows skips the autosave.
        closeAuto = true
        activity?.finish()
    }

    /**
     * Gets work id.
     *
     * @return the work id
     */
    override fun getWorkId(): String {
        // Empty string when no work was passed in.
        return worksEvent?.workId ?: ""
    }

    /**
     * Returns the bcmUid of the currently operating workspace
     *
     * @return the work uid
     */
    open val workUid: String
        get() {
            // Empty string until createUtils exists.
            return createUtils?.workUid ?: ""
        }

    override fun saveHanshu(v: View?) {
        RobotCreativeCenterUtils.getInstance().sendEventLog("函数编辑", "函数-保存", null)
        // Leaves function edit mode and commits the edit.
        hanshubarVM!!.isEditHanshuModel.set(false)
        createUtils?.finishEditHanshu(true)
    }

    override fun quiteHanshu(v: View?) {
        RobotCreativeCenterUtils.getInstance().sendEventLog("函数编辑", "函数-取消", null)
        // If the function has revertible changes, the quit dialog asks first; otherwise the edit
        // is discarded at once.
        if (hanshubarVM!!.canRevert.get()!!) {
            showQuiteHanshu()
        } else {
            exitHanshu()
        }
    }

    private fun exitHanshu() {
        // Leaves function edit mode and discards the edit.
        hanshubarVM!!.isEditHanshuModel.set(false)
        createUtils?.finishEditHanshu(false)
    }

    override fun needAutoSave(): Boolean {
        return true
    }

    fun saveWork(isSave: Boolean, back: SaveBcmCallBack?) {
        // The overlay is posted to the UI thread, while the save itself starts on the caller's
        // thread.
        activity?.runOnUiThread { showSavingPop() }
        createUtils!!.saveBcm(isSave, back)
    }

    fun saveWorkWithoutPop(isSave: Boolean, back: SaveBcmCallBack?) {
        // Same save without the progress overlay.
        createUtils!!.saveBcm(isSave, back)
    }

    /**
     * Gets work path.
     *
     * @return the work path
     */
    open val workPath: String?
        get() = createUtils?.workPath

    open fun changeBcm(worksEvent: RobotWorksEvent) {
        // Switches to another work through createUtils.
        createUtils?.changeBcm(worksEvent)
    }

    open fun reloadBcm(isSynergic: Boolean) {
        if (isSynergic) {
            // Reloads with the synergic variant or the plain reload, depending on the flag.
            createUtils?.reloadBcmBySynergic()
        } else {
            createUtils?.reloadBcm()
        }
    }

    override fun onBeforeReloadBcm() {

    }

    /**
     * Called when the arguments lack a work, when the load times out, and when no BcmVO was
     * produced.
     */
    abstract override fun onLoadBcmError(e: Exception?)

    open fun initMBcm() {}

    /**
     * Subclasses returning true take over loading through initMBcm.
     */
    open fun needToInitBcm(): Boolean {
        return false
    }

    open fun showUploadButton(): Boolean {
        return true
    }

    open fun showHelp() {
        // The event label depends on the status; status 0 opens the help center in stage form. The
        // popup is kept in a field so onResume and onPause can forward to it.
        if (sidebarVM!!.currentStatus.get() == 0) {
            RobotCreativeCenterUtils.getInstance().sendEventLog("舞台编辑-横屏", "舞台-帮助", null)
        } else if (sidebarVM!!.currentStatus.get() == 1) {
            RobotCreativeCenterUtils.getInstance().sendEventLog("积木编辑", "积木-帮助", null)
        }
        if (context != null) {
            fullScreenHelperCenter = FullScreenHelperCenter(requireContext(), sidebarVM!!.currentStatus.get() == 0)
            XPopup.Builder(context).dismissOnBackPressed(false).popupAnimation(PopupAnimation.TranslateAlphaFromBottom).asCustom(fullScreenHelperCenter).show()
        }
    }

    open fun refreshMeta() {
        createUtils!!.refreshMetadata()
    }

    open fun setCompletionHandler(completionHandler: CompletionHandler<Any>?) {
        // Unchecked cast: the callback is later completed with a String sound id, or with no
        // value.
        this.completionHandler = completionHandler as CompletionHandler<String>
    }

    override fun getRuntimeVariableMsg(msg: GetRuntimeVaribleMsg?) {
        // Tagged with the work uid so only listeners for this work act on it.
        EventBus.getDefault().post(GetRuntimeVaribleMsgEvent(workUid, msg))
    }

    override fun showBlockHelper(msg: String?) {
        if (context != null) {
            XPopup.Builder(context).dismissOnBackPressed(false).dismissOnTouchOutside(false)
                .popupAnimation(
                    PopupAnimation.TranslateAlphaFromBottom
                ).asCustom(
                    FullScreenBlockHelpPop(requireContext(), msg)
                ).show()
        }
    }

    override fun showTopToast(msg: String?) {
        CreativeToastUtil.showTopCenterShortToast(context, msg)
    }

    override fun showToast(msg: String?) {
        CreativeToastUtil.showDefaultShortToast(context, msg)
    }

    override fun addMidi(uid: String?, name: String?, oriMidi: String?, handler: CompletionHandler<Any>) {
        if (activity != null) {
            val midiMode = CreativeSprefUtil.getMidiMode()
            // name, oriMidi and uid must be non-null. The callback is stored even when no activity
            // was available to launch the editor.
            CMMidiHelper.startCreateEditor(requireActivity(), name!!, oriMidi!!, midiMode, uid!!)
        }
        setCompletionHandler(handler)
    }

    override fun hideBlockActor() {
        sideBarInterface?.hideSlectcor()
    }

    override fun addVarible(msg: AddVariableMsg, completionHandler: CompletionHandler<Any>) {
        // Returns early when UiUtil.isFastClick(1000) reports true. Edit type 1 is used for
        // variables, with the current actor's style url and both variable pools.
        if (UiUtil.isFastClick(1000)) {
            return
        }
        if (context != null) {
            XPopup.Builder(context).autoOpenSoftInput(true)
                .popupAnimation(PopupAnimation.TranslateAlphaFromBottom).asCustom(
                FullScreenEditPop(requireContext(), workUid, 1).setCurActorUrl(
                    createUtils!!.getStyleUrl(createUtils!!.currentActor!!.current_style_id)
                ).setPools(
                    msg.global,
                    msg.entity
                ).listen(
                    AddVariableInputListener(completionHandler, this)
                )).show()
        }
    }

    override fun addList(msg: AddVariableMsg, completionHandler: CompletionHandler<Any>) {
        // Same guard as addVarible; edit type 2 is used for lists.
        if (UiUtil.isFastClick(1000)) {
            return
        }
        if (context != null) {
            XPopup.Builder(context).autoOpenSoftInput(true)
                .popupAnimation(PopupAnimation.TranslateAlphaFromBottom).asCustom(
                FullScreenEditPop(requireContext(), workUid, 2).setCurActorUrl(
                    createUtils!!.getStyleUrl(createUtils!!.currentActor!!.current_style_id)
                ).setPools(
                    msg.global,
                    msg.entity
                ).listen(
                    AddListInputListener(
                        completionHandler,
                        this
                    )
                )).show()
        }
    }

    override fun renameVariable(msg: RenameVariableMsg, completionHandler: CompletionHandler<Any>) {
        if (UiUtil.isFastClick(1000)) {
            return
        }
        // Maps the message type to an edit type: "list" to 8, "cloud" to 9, procedure name to 10,
        // procedure parameter to 11, anything else to 3.
        val popType = if ("list" == msg.type) 8
                      else if ("cloud" == msg.type) 9
                      else if ("edit_procedure_name" == msg.type) 10
                      else if ("edit_procedure_param" == msg.type) 11
                      else 3

        if (context != null) {
            XPopup.Builder(context).autoOpenSoftInput(true).popupAnimation(PopupAnimation.TranslateAlphaFromBottom).asCustom(
                FullScreenEditPop(requireContext(), workUid, popType).setPools(
                    msg.pool,
                    null
                ).setDiaplayName(msg.name).listen(
                    RenameVariableInputListener(
                        completionHandler
                    )
                )).show()
        }
    }

    override fun addCloudVarible(msg: AddVariableMsg, completionHandler: CompletionHandler<Any>) {
        // Edit type 7 is used for cloud variables, with the cloud info and both pools.
        if (UiUtil.isFastClick(1000)) {
            return
        }
        if (context != null) {
            XPopup.Builder(context).autoOpenSoftInput(true)
                .popupAnimation(PopupAnimation.TranslateAlphaFromBottom).asCustom(
                FullScreenEditPop(requireContext(), workUid, 7).setCloudInfo(
                    msg.cloud_info
                ).setPools(
                    msg.global,
                    msg.entity
                ).listen(
                    AddCloudVariableInputListener(completionHandler, this)
                )).show()
        }

    }

    /**
     * Start editing function
     */
    override fun startEditProcedure() {
        // Function edit mode routes block undo and redo state to the function bar; see
        // blockUndoAndRedoStatus.
        hanshubarVM!!.isEditHanshuModel.set(true)
    }

    override fun editBlockFoldName(msg: AnnotateBlockMsg?, handler: CompletionHandler<Any>) {
        if (context != null) {
            // Folded block names and annotations both use edit type 13; annotations use the
            // long-text popup.
            XPopup.Builder(context).autoOpenSoftInput(true)
                .popupAnimation(PopupAnimation.TranslateAlphaFromBottom).asCustom(
                FullScreenEditPop(requireContext(), workUid, 13).setDiaplayName(
                    msg?.text
                ).listen(
                    EditBlockFoldNameInputListener(handler)
                )).show()
        }
    }

    override fun annotateBlock(msg: AnnotateBlockMsg, completionHandler: CompletionHandler<Any>) {
        if (context != null) {
            XPopup.Builder(context).autoOpenSoftInput(true)
                .popupAnimation(PopupAnimation.TranslateAlphaFromBottom).asCustom(
                FullScreenEditPopLongText(requireContext(), workUid, 13).setDiaplayName(
                    msg.text
                ).listen(
                    AnnotateBlockInputListener(completionHandler)
                )).show()
        }
    }

    override fun addBroadcaset(msg: AddBroadcastMsg, completionHandler: CompletionHandler<Any>) {
        // Broadcast names use edit type 4, with existing names as the pool.
        if (UiUtil.isFastClick(1000)) {
            return
        }
        if (context != null) {
            XPopup.Builder(context).autoOpenSoftInput(true)
                .popupAnimation(PopupAnimation.TranslateAlphaFromBottom).asCustom(
                FullScreenEditPop(requireContext(), workUid, 4).setPools(
                    msg.names,
                    null
                ).listen(
                    AddBroadcastInputListener(completionHandler, this)
                )).show()
        }
    }

    override fun fullScreen() {
        doOtherClick()
        // The event label depends on whether a program is running; then the orientation is
        // toggled.
        if (sidebarVM!!.currentStatus.get() == -1) {
            RobotCreativeCenterUtils.getInstance().sendEventLog("运行状态", "运行-全屏", null)
        } else {
            RobotCreativeCenterUtils.getInstance().sendEventLog("舞台编辑-横屏", "舞台-全屏", null)
        }
        changeScreenOrientation()
    }

    private fun doOtherClick() {}

    override fun actorAddInfo(type: Int) {
    }

    override fun deleteActor(index: Int) {}

    open fun changeToVideo() {}

    override fun actorScrollTo(index: Int) {
        // Ignores the index and shows the current actor's style in the sidebar.
        val actor: ActorVO? = createUtils!!.currentActor
        if (actor != null && sideBarInterface != null) {
            val msg = createUtils!!.getStyleUrl(actor.current_style_id)
            sideBarInterface?.setCurrentAcotr(msg, actor.isBackground)
        }
    }

    override fun sceneScrollTo(index: Int) {
    }

    override fun updateScenList(index: Int) {
        cancelStageGuideMode()
    }

    override fun updateUserList() {}

    open fun showNewBeeRunGuide(text: String) {}

    override fun newComerBlockGuideFinish() {
        hideSideBarCover()
        // Marks the run guide as shown so hideLoadingPop will not show it again.
        CreativeSprefUtil.showGuideRework()
        val text = resources.getString(R.string.creative_nemo_click_start_to_run)
        showNewBeeRunGuide(text)
    }

    override fun loadBcmDone() {
        // Hides the overlays, marks loading finished and binds the microphone to this work's uid.
        hideSavintPop()
        hideLoadingPop()
        mic.setCurWorkUid(workUid)
    }

    abstract fun needGuideView(): Boolean

    override fun undoAndRedoStatus(canRevert: Boolean, canRedo: Boolean) {
        sidebarVM?.canRedo?.set(canRedo)
        sidebarVM?.canRevert?.set(canRevert)
    }

    override fun blockUndoAndRedoStatus(canRevert: Boolean, canRedo: Boolean) {
        // While a function is being edited, block undo and redo state goes to the function bar;
        // otherwise it goes to the sidebar's block buttons.
        if (hanshubarVM != null && hanshubarVM!!.isEditHanshuModel.get()!!) {
            hanshubarVM?.canRedo?.set(canRedo)
            hanshubarVM?.canRevert?.set(canRevert)
        } else {
            sidebarVM?.blockCanRedo?.set(canRedo)
            sidebarVM?.blockCanUndo?.set(canRevert)
        }
    }

    override fun onLoadCloudBaseMaterialError() {
        // These loading callbacks update only the loading overlay's text and retry button, and
        // each returns early without it.
        if (binding?.creativeLoading?.root == null) {
            return
        }
        binding?.creativeLoading?.tvDownloadCloudRetry?.visibility = View.VISIBLE
        binding?.creativeLoading?.tvGoToWork?.setText(R.string.creative_cloud_material_error)
    }

    override fun onLoadCloudBaseMaterialProgress(progress: Int) {
        if (binding?.creativeLoading?.root == null) {
            return
        }
        binding?.creativeLoading?.tvDownloadCloudRetry?.visibility = View.GONE
        // Shows the download progress value in the loading text.
        binding?.creativeLoading?.tvGoToWork?.text = getString(R.string.creative_nemo_ide_downloading, progress)
    }

    override fun onLoadCloudBaseMaterialDone() {
        if (binding?.creativeLoading?.root == null) {
            return
        }
        binding?.creativeLoading?.tvDownloadCloudRetry?.visibility = View.GONE
        binding?.creativeLoading?.tvGoToWork?.setText(R.string.creative_nemo_ide_opening)
    }

    override fun onStartLoadCloudBaseMaterial() {
        if (binding?.creativeLoading?.root == null) {
            return
        }
        binding?.creativeLoading?.tvDownloadCloudRetry?.visibility = View.GONE
        // Starts the download text at 0.
        binding?.creativeLoading?.tvGoToWork?.text = getString(R.string.creative_nemo_ide_downloading, 0)
    }

    open fun retryCheckMaterial() {
        // Retrying rechecks the material through createUtils.
        createUtils?.checkMaterial()
    }

    override fun stopMic() {
        mic.stopRecording()
    }

    override fun startMic() {
        if (activity != null) {
            // Stops any earlier recording and attaches handler before asking for permission, so
            // decibel reports arrive as message 1.
            mic.stopRecording()
            mic.setHandler(handler)
            mic.requestAuthorization(
                requireActivity(),
                object : CreativePermissionNoticeTool.PermissionCallBack {
                    override fun onAgree() {
                        mic.prepareRecording()
                        mic.startRecording(0.3f)
                    }

                    override fun onDenyRequestAndDontShow() {
                        // A permanent denial toggles the run state; a plain denial stops only a
                        // running program and shows a toast.
                        runOrStop()
                    }

                    override fun onDenyRequest() {
                        if (sidebarVM != null && sidebarVM!!.currentStatus != null &&
                            sidebarVM!!.currentStatus.get() != null &&
                            sidebarVM!!.currentStatus.get() == -1
                        ) {
                            runOrStop()
                        }
                        Toast.makeText(
                            context,
                            R.string.creative_permission_cannot_running,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                })
        }
    }

    abstract fun getLeftTopView(maxWidth: Int, maxHeight: Int): View?

    override fun getViewContext(): Context? {
        return context
    }

    override fun initTheateConfig(): TheateConfigInfo {
        // Mode 1 gives (true, "hidden", false), mode 2 gives (false, "translucent", true), and any
        // other mode gives (false, "visible", false).
        return TheateConfigInfo(
            getCreationMode().mode == 1,
            if (getCreationMode().mode == 2) "translucent" else if (getCreationMode().mode == 1) "hidden" else "visible",
            getCreationMode().mode == 2
        )
    }

    override fun needHideWhenLock(): Boolean {
        // Only mode 2 asks to hide when locked.
        return getCreationMode().mode == 2
    }

    open fun getRootView(): ConstraintLayout? {
        return binding?.rootLayout
    }

    private fun afterGuideAction(type: String) {
        // Calls afterDoGuideAction once, for the first highlight whose type matches.
        if (guideView != null && guideHighlightInfos != null && guideHighlightInfos!!.size > 0) {
            for (guideHighlightInfo in guideHighlightInfos!!) {
                if (type == guideHighlightInfo?.gudieType) {
                    afterDoGuideAction(type)
                    break
                }
            }
        }
    }

    override fun completeBlockGuide(type: String) {
        // Block guide completion uses the same matching as the run and change_block steps.
        afterGuideAction(type)
    }

    private fun cancelStageGuideMode() {}

}
