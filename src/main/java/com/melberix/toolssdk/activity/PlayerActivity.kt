/*
 * Plays a tool work in a WebView through CMToolsManager, with native buttons that toggle the
 * player's virtual keyboard and the page's own reset and keyboard buttons. onCreate builds the
 * manager with the stored user token and a session listener, loads the address given in the workId
 * extra, and wires the clicks. Stop, destroy and activity results are passed on to the manager.
 */
package com.melberix.toolssdk.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.melberix.toolssdk.databinding.ToolsdkActivityPlayerBinding
import com.melberix.toolssdk.manager.CMToolsManager
import com.melberix.toolssdk.model.dsbridge.IResult
import com.melberix.toolssdk.model.dsbridge.ToolsError
import com.melberix.toolssdk.model.dsbridge.ToolsEvent
import com.melberix.toolssdk.model.dsbridge.UserData
import com.melberix.toolssdk.view.CMToolSessionListener

class PlayerActivity : AppCompatActivity() {

    private var cmToolsManager: CMToolsManager? = null
    private lateinit var binding: ToolsdkActivityPlayerBinding
    /**
     * These track whether the page's reset and virtual-keyboard buttons are shown; both start true
     * and are sent together on every setPlayer call.
     */
    private var enableResetBtn: Boolean = true
    private var enableVirtualKeyboardBtn: Boolean = true

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ToolsdkActivityPlayerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The workId extra is read as a String and used as the URL to load.
        val url = intent.getStringExtra("workId")
        val userData: UserData? = CMToolsManager.userData
        cmToolsManager = CMToolsManager.Builder()
            .setContext(this@PlayerActivity)
            .setToolsWebView(binding.webView)
            .setSessionListener(object : CMToolSessionListener {
                override fun toolLoadDidStart() {

                }

                override fun toolLoadDidFinish() {

                }

                override fun toolLoadDidFail(result: IResult<ToolsError>, data: Exception?) {

                }

                // Only PLAYER events of type HAS_VIRTUAL_KEY_BOARD are handled. The native
                // keyboard toggle shows only when hasVirtualKeyBoard is exactly Boolean true; a
                // missing or non-Boolean value hides it.
                override fun toolSessionEvent(toolsEvent: ToolsEvent) {
                    if (toolsEvent.name == "PLAYER") {
                        if (toolsEvent.value?.get("type") == "HAS_VIRTUAL_KEY_BOARD") {
                            val hasVirtualKeyBoard = toolsEvent.value.get("hasVirtualKeyBoard") as? Boolean
                            if (hasVirtualKeyBoard == true) {
                                binding.enableVirtualBtn.visibility = View.VISIBLE
                            } else {
                                binding.enableVirtualBtn.visibility = View.GONE
                            }
                        }
                    }

                }
            })
            .setToolsData("KN_PLAYER", userData?.token)
            .build()
        cmToolsManager?.loadUrl(url)
        binding.resetBtn.setOnClickListener {
            // The buttons act through the manager reached from the WebView, not the cmToolsManager
            // field, and do nothing when it is null.
            with(binding.webView.cmToolsManager) { this?.resetPlayer() }
        }
        // Local state held by the click listener: it is flipped on each tap, sent to the manager,
        // then used to relabel the button.
        var enableVirtualKeyBoard = true
        checkVirtualBtn(enableVirtualKeyBoard)
        checkWebBtn()
        binding.enableVirtualBtn.setOnClickListener {
            enableVirtualKeyBoard = !enableVirtualKeyBoard
            binding.webView.cmToolsManager?.enableVirtualKeyBoardBtn(enableVirtualKeyBoard)
            checkVirtualBtn(enableVirtualKeyBoard)
        }
        binding.showResetBtn.setOnClickListener {
            enableResetBtn = !enableResetBtn
            binding.webView.cmToolsManager?.setPlayer(enableResetBtn, enableVirtualKeyboardBtn)
            checkWebBtn()
        }
        binding.showVirtualKeyboardBtn.setOnClickListener {
            enableVirtualKeyboardBtn = !enableVirtualKeyboardBtn
            binding.webView.cmToolsManager?.setPlayer(enableResetBtn, enableVirtualKeyboardBtn)
            checkWebBtn()
        }

    }

    /**
     * Each label names the action the next tap performs; while a web button is enabled, its label
     * offers to hide it.
     */
    private fun checkWebBtn() {
        if (enableResetBtn) {
            binding.showResetBtn.setText("隐藏Web重置按钮")
        } else {
            binding.showResetBtn.setText("显示Web重置按钮")
        }
        if (enableVirtualKeyboardBtn) {
            binding.showVirtualKeyboardBtn.setText("隐藏Web虚拟键盘按钮")
        } else {
            binding.showVirtualKeyboardBtn.setText("显示Web虚拟键盘按钮")
        }

    }

    /**
     * Same rule for the native toggle: true shows the hide-keyboard label, false shows the
     * show-keyboard label.
     */
    private fun checkVirtualBtn(enableVirtualKeyBoard: Boolean) {
        if (enableVirtualKeyBoard) {
            binding.enableVirtualBtn.setText("隐藏虚拟键盘")
        } else {
            binding.enableVirtualBtn.setText("显示虚拟键盘")
        }
    }

    override fun onStop() {
        super.onStop()
        cmToolsManager?.onStop()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        cmToolsManager?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Lets the manager release what it holds once the activity is finished.
        cmToolsManager?.destroy()
    }
}
