/*
 * Full-screen popup about location permission. The cancel row and the confirm row each report the
 * choice to onResult together with the current state of the never-ask-again checkbox, and then
 * dismiss the popup.
 */
package com.melberix.zhongcao.pop

import android.content.Context
import com.melberix.zhongcao.R
import com.melberix.zhongcao.databinding.PopLocationPermissionBinding
import com.lxj.xpopup.impl.FullScreenPopupView

class ZcLocationPermissionPop(context: Context, private val onResult: (isConfirm: Boolean, isNeverAskAgain: Boolean) -> Unit) : FullScreenPopupView(context) {


    private lateinit var binding: PopLocationPermissionBinding

    override fun getImplLayoutId(): Int {
        return R.layout.pop_location_permission
    }

    override fun onCreate() {
        super.onCreate()
        binding = PopLocationPermissionBinding.bind(popupImplView)
        binding.llCancel.setOnClickListener {
            onResult(false, isNeverAskAgain())
            dismiss()
        }
        binding.llConfirm.setOnClickListener {
            onResult(true, isNeverAskAgain())
            dismiss()
        }
    }

    /**
     * Reads the checkbox at click time, so it reports the box's last state before the tap; it
     * needs binding, which is set in onCreate.
     */
    private fun isNeverAskAgain() = binding.cbNeverAskAgain.isChecked
}
