/*
 * A full-screen popup for choosing one of three input keyboards: virtual, system or external.
 * Picking one moves the selected border image to that keyboard and passes its type string to the
 * callback. A tips button toggles a group of external-keyboard guide views, and picking the
 * virtual or system keyboard hides that group.
 */
package com.melberix.lunar.view

import android.content.Context
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.Group

import com.melberix.interact_video.utils.click
import com.melberix.lunar.listener.PyKeyboardSelectedCallback
import com.melberix.lunar.util.load
import com.melberix.lunarb2c.R
import com.lxj.xpopup.impl.FullScreenPopupView

class PythonGuidePopupView(
    context: Context,
    keyboardSelectedCallback: PyKeyboardSelectedCallback?
) : FullScreenPopupView(context) {

    /**
     * May be null, in which case a selection only updates the borders.
     */
    private var iPyKeyboardSelectedCallback: PyKeyboardSelectedCallback? = keyboardSelectedCallback

    /**
     * This layout must contain every id that initView and initListener look up.
     */
    override fun getImplLayoutId(): Int {
        return R.layout.python_guide_popup
    }

    /**
     * initView runs before initListener, so the border fields are set before any click can reach
     * updateSelectedKeyboard.
     */
    override fun onCreate() {
        super.onCreate()
        initView()
        initListener()
    }


    /**
     * These stay null until initView runs; the null-safe calls in updateSelectedKeyboard then skip
     * the borders but still fire the callback.
     */
    private var pyGuideCodeKeyboardBorder: ImageView? = null
    private var pyGuideSystemKeyboardBorder: ImageView? = null
    private var pyGuideBluetoothKeyBoardBorder: ImageView? = null

    private var pyBlGuideGroup: Group? = null

    private fun initView() {
        pyGuideCodeKeyboardBorder = findViewById<ImageView>(R.id.pyGuideCodeKeyboardBorder)
        pyGuideSystemKeyboardBorder = findViewById<ImageView>(R.id.pyGuideSystemKeyboardBorder)
        pyGuideBluetoothKeyBoardBorder = findViewById<ImageView>(R.id.pyGuideBluetoothKeyBoardBorder)
        pyBlGuideGroup = findViewById<Group>(R.id.pyBlGuideGroup)
    }

    private fun initListener() {
        findViewById<View>(R.id.pyGuideClose)?.run {
            click {
                dismiss()
            }
        }

        findViewById<View>(R.id.pyGuideCodeKeyboard)?.run {
            click {
                // Switching to the virtual keyboard hides an open external-keyboard guide before
                // updating the selection.
                if (pyBlGuideGroup != null && pyBlGuideGroup!!.visibility == View.VISIBLE) {
                    pyBlGuideGroup?.visibility = View.GONE
                }
                updateSelectedKeyboard("VIRTUAL")
            }
        }

        findViewById<View>(R.id.pyGuideSystemKeyboard)?.run {
            click {
                if (pyBlGuideGroup != null && pyBlGuideGroup!!.visibility == View.VISIBLE) {
                    pyBlGuideGroup?.visibility = View.GONE
                }
                updateSelectedKeyboard("SYSTEM")
            }
        }

        findViewById<View>(R.id.pyGuideBluetoothKeyboard)?.run {
            click {
                // Choosing the external keyboard leaves the guide group as it is.
                updateSelectedKeyboard("EXTERNAL")
            }
        }

        findViewById<View>(R.id.pyGuideBluetoothTips)?.run {
            click {
                // Toggles the group; with a null group, neither branch has any effect.
                if (pyBlGuideGroup != null && pyBlGuideGroup!!.visibility == View.VISIBLE) {
                    pyBlGuideGroup?.visibility = View.GONE
                } else {
                    pyBlGuideGroup?.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Public, so callers can set the selection directly. Each known type highlights exactly one
     * border and clears the other two. An unknown string changes no border but is still passed to
     * the callback.
     */
    public fun updateSelectedKeyboard(type: String) {
        when (type) {
            "VIRTUAL" -> {
                pyGuideCodeKeyboardBorder?.load(R.drawable.keyboard_selected)
                pyGuideSystemKeyboardBorder?.load(R.color.true_transparent)
                pyGuideBluetoothKeyBoardBorder?.load(R.color.true_transparent)
            }
            "SYSTEM" -> {
                pyGuideCodeKeyboardBorder?.load(R.color.true_transparent)
                pyGuideSystemKeyboardBorder?.load(R.drawable.keyboard_selected)
                pyGuideBluetoothKeyBoardBorder?.load(R.color.true_transparent)
            }
            "EXTERNAL" -> {
                pyGuideCodeKeyboardBorder?.load(R.color.true_transparent)
                pyGuideSystemKeyboardBorder?.load(R.color.true_transparent)
                pyGuideBluetoothKeyBoardBorder?.load(R.drawable.keyboard_selected)
            }
        }
        iPyKeyboardSelectedCallback?.onSelectedKeyboardType(type)
    }

}
