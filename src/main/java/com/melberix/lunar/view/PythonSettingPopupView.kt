/*
 * Shows a full-screen popup for editing the Python editor settings held in a PySettingBean: a
 * font-size tab row, three on/off switches and a choice among three keyboard types. onCreate
 * inflates a phone or pad layout, fills the controls from the bean, and only then attaches
 * listeners. Each font or switch change writes into the caller's bean object first and then passes
 * the stored value to the optional IPySettingListener. The keyboard choice is not kept in the
 * bean; it only moves the highlight border and reports the type through the keyboard callback.
 */
package com.melberix.lunar.view

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.melberix.lunar.bean.PySettingBean
import com.melberix.lunar.bean.PythonFsTabEntity
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.listener.PyKeyboardSelectedCallback
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunar.util.load
import com.melberix.lunarb2c.R
import com.melberix.toolssdk.python.util.PySupportFontSizeUtil
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.lxj.xpopup.impl.FullScreenPopupView

class PythonSettingPopupView(
    context: Context,
    private val pySetting: PySettingBean,
    private val iPySettingListener: IPySettingListener?,
    private val iPyKeyboardSelectedCallback: PyKeyboardSelectedCallback?,
) :
    FullScreenPopupView(context) {
    private val TAG = "PythonSettingPopupView"
    /**
     * The tab titles are raw size keys, matched against pySetting.fontSize and passed to
     * onSelectFontSize; initView only swaps the displayed text. The list is built on first use, in
     * initView.
     */
    private val supportFsList by lazy {
        ArrayList<CustomTabEntity>().apply {
            add(PythonFsTabEntity("SMALL"))
            add(PythonFsTabEntity("MEDIUM"))
            add(PythonFsTabEntity("LARGE"))
        }
    }

    /**
     * These views stay null until initView runs, and every later use goes through a safe call.
     */
    private var fontTab: CommonTabLayout? = null
    private var darkThemeSwitch: SwitchView? = null
    private var autocompleteSwitch: SwitchView? = null
    private var consoleLocalizationSwitch: SwitchView? = null
    private var pSettingCodeKeyboard: View? = null
    private var pSettingSystemKeyboard: View? = null
    private var pSettingBluetoothKeyboard: View? = null
    private var pSettingCodeKeyboardBorder: ImageView? = null
    private var pSettingSystemKeyboardBorder: ImageView? = null
    private var pSettingBluetoothKeyBoardBorder: ImageView? = null

    /**
     * Every toggle and font-size method is called after the bean already holds the new value, so
     * an implementation can read the bean or the argument interchangeably.
     */
    interface IPySettingListener {
        /** 切换深色主题 */
        fun onToggleDarkTheme(b: Boolean)

        /** 切换自动补全 */
        fun onToggleAutoComplete(b: Boolean)

        /** 切换控制台本地化 */
        fun onToggleConsoleLocalization(b: Boolean)

        /** 选择字号大小 */
        fun onSelectFontSize(fontSize: String)

        /**
         * Called right after dismiss() when either the outer wrapper or the close button is
         * clicked.
         */
        fun onDismiss()
    }

    companion object {
    }

    /**
     * Both layouts must contain the ids that initListener looks up without a null check, or the
     * click wiring fails on that device type.
     */
    override fun getImplLayoutId(): Int {
        if (ScreenUtils.isPad(context)) {
            return R.layout.python_setting_popup_pad
        }
        return R.layout.python_setting_popup
    }

    override fun onCreate() {
        super.onCreate()
        // Seeding controls before initListener means setting currentTab and the switch states here
        // cannot call back into the listener, since no listeners are attached yet.
        initView()
        initListener()
    }

    private fun initView() {
        MLog.d(TAG, "pySetting = $pySetting")
        fontTab = findViewById(R.id.pSettingFontTab)
        darkThemeSwitch = findViewById(R.id.pSettingDarkThemeSwitch)
        autocompleteSwitch = findViewById(R.id.pSettingAutocompleteSwitch)
        consoleLocalizationSwitch = findViewById(R.id.pSettingConsoleLocalizationSwitch)
        pSettingCodeKeyboard = findViewById(R.id.pSettingCodeKeyboard)
        pSettingSystemKeyboard = findViewById(R.id.pSettingSystemKeyboard)
        pSettingBluetoothKeyboard = findViewById(R.id.pSettingBluetoothKeyboard)
        pSettingCodeKeyboardBorder = findViewById(R.id.pSettingCodeKeyboardBorder)
        pSettingSystemKeyboardBorder = findViewById(R.id.pSettingSystemKeyboardBorder)
        pSettingBluetoothKeyBoardBorder = findViewById(R.id.pSettingBluetoothKeyBoardBorder)
        fontTab?.setTabData(supportFsList)

        // Only the visible TextView text is converted through PySupportFontSizeUtil; tabTitle
        // keeps the raw key that the select handler stores.
        supportFsList.forEachIndexed { index, customTabEntity ->
            (fontTab?.getTitleView(index))?.apply {
                if (this is TextView) {
                    text =
                        PySupportFontSizeUtil.transferToChinese(customTabEntity.tabTitle)
                }
            }
        }
        // For fontSize "MEDIUM" the match is index 1. Any value not in the list, including null,
        // falls back to index 0 ("SMALL") without changing the bean.
        fontTab?.currentTab = supportFsList.indexOf(
            supportFsList.find { it.tabTitle == pySetting.fontSize } ?: supportFsList[0])
        darkThemeSwitch?.toggleSwitch(pySetting.darkTheme)
        autocompleteSwitch?.toggleSwitch(pySetting.autocomplete)
        consoleLocalizationSwitch?.toggleSwitch(pySetting.consoleLocalization)
    }

    private fun initListener() {
        // Clicking the outer wrapper behaves exactly like the close button.
        findViewById<View>(R.id.pythonSettingWrap).click {
            dismiss()
            iPySettingListener?.onDismiss()
        }
        findViewById<View>(R.id.pSettingClose).click {
            dismiss()
            iPySettingListener?.onDismiss()
        }
        // Clicking the row flips the switch by negating its current isOpened. The ?: true only
        // matters when the switch is null, and then the safe call skips the toggle anyway.
        findViewById<View>(R.id.pSettingDark).click {
            darkThemeSwitch?.toggleSwitch(!(darkThemeSwitch?.isOpened ?: true))
        }
        findViewById<View>(R.id.pSettingThink).click {
            autocompleteSwitch?.toggleSwitch(!(autocompleteSwitch?.isOpened ?: true))
        }
        findViewById<View>(R.id.pSettingErrorTips).click {
            consoleLocalizationSwitch?.toggleSwitch(!(consoleLocalizationSwitch?.isOpened ?: true))
        }
        fontTab?.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // The bounds check ignores any position outside the three entries. A valid
                // position stores the key in the bean before notifying.
                if (position < supportFsList.size && position >= 0) {
                    val fontSize = supportFsList[position].tabTitle
                    pySetting.fontSize = fontSize
                    iPySettingListener?.onSelectFontSize(fontSize)
                }
            }

            // Reselecting the current tab does nothing, so the same size is not reported twice.
            override fun onTabReselect(position: Int) {
            }
        })
        // Both branches of each switch listener store the state in the bean and then send that
        // stored value, keeping bean and listener in step.
        darkThemeSwitch?.setOnStateChangedListener(object : SwitchView.OnStateChangedListener {
            override fun toggleToOn(view: SwitchView) {
                pySetting.darkTheme = true
                iPySettingListener?.onToggleDarkTheme(pySetting.darkTheme)
            }

            override fun toggleToOff(view: SwitchView) {
                pySetting.darkTheme = false
                iPySettingListener?.onToggleDarkTheme(pySetting.darkTheme)
            }
        })
        autocompleteSwitch?.setOnStateChangedListener(object : SwitchView.OnStateChangedListener {
            override fun toggleToOn(view: SwitchView) {
                pySetting.autocomplete = true
                iPySettingListener?.onToggleAutoComplete(pySetting.autocomplete)
            }

            override fun toggleToOff(view: SwitchView) {
                pySetting.autocomplete = false
                iPySettingListener?.onToggleAutoComplete(pySetting.autocomplete)
            }
        })
        consoleLocalizationSwitch?.setOnStateChangedListener(object :
            SwitchView.OnStateChangedListener {
            override fun toggleToOn(view: SwitchView) {
                pySetting.consoleLocalization = true
                iPySettingListener?.onToggleConsoleLocalization(pySetting.consoleLocalization)
            }

            override fun toggleToOff(view: SwitchView) {
                pySetting.consoleLocalization = false
                iPySettingListener?.onToggleConsoleLocalization(pySetting.consoleLocalization)
            }

        })
        // Each keyboard row maps to one of the three type keys that updateSelectedKeyboard
        // handles.
        pSettingCodeKeyboard?.click {
            updateSelectedKeyboard("VIRTUAL")
        }
        pSettingSystemKeyboard?.click {
            updateSelectedKeyboard("SYSTEM")
        }
        pSettingBluetoothKeyboard?.click {
            updateSelectedKeyboard("EXTERNAL")
        }
    }

    /**
     * Public, so the host can set the initial highlight. Exactly one border gets the selected
     * drawable and the other two are cleared to transparent. A type other than the three keys
     * leaves every border unchanged but is still passed to the callback.
     */
    fun updateSelectedKeyboard(type: String) {
        when (type) {
            "VIRTUAL" -> {
                pSettingCodeKeyboardBorder?.load(R.drawable.keyboard_selected)
                pSettingSystemKeyboardBorder?.load(R.color.true_transparent)
                pSettingBluetoothKeyBoardBorder?.load(R.color.true_transparent)
            }
            "SYSTEM" -> {
                pSettingCodeKeyboardBorder?.load(R.color.true_transparent)
                pSettingSystemKeyboardBorder?.load(R.drawable.keyboard_selected)
                pSettingBluetoothKeyBoardBorder?.load(R.color.true_transparent)
            }
            "EXTERNAL" -> {
                pSettingCodeKeyboardBorder?.load(R.color.true_transparent)
                pSettingSystemKeyboardBorder?.load(R.color.true_transparent)
                pSettingBluetoothKeyBoardBorder?.load(R.drawable.keyboard_selected)
            }
        }
        // The callback fires for every call, including repeat clicks on the already selected
        // keyboard.
        iPyKeyboardSelectedCallback?.onSelectedKeyboardType(type)
    }
}
