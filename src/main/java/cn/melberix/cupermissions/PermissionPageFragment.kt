/*
 * Opens the system permission settings page for a set of permissions and reports the outcome
 * through a callback. `request` adds a view-less fragment that carries the permissions in its
 * arguments. Its first resume launches the settings page, and the resume after the user comes back
 * checks which permissions are now granted. In every path the fragment removes itself and the
 * callback gets a `Status`.
 */
package cn.melberix.cupermissions

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

class PermissionPageFragment : Fragment() {
    /**
     * Held only in memory, not in the arguments bundle, so a fragment recreated by the system has
     * no callback and reports nothing.
     */
    private var mCallback: ((Status) -> Unit)? = null
    private fun setListener(mCallback: ((Status) -> Unit)?) {
        this.mCallback = mCallback
    }

    private var mSuccessCallback: (() -> Unit)? = null

    // Set once the permission settings page has been opened; the next resume checks the result
    private var mStartActivityFlag = false

    override fun onResume() {
        super.onResume()
        // A missing activity, arguments bundle or permission array ends the flow at once with
        // DENIED.
        val activity = activity ?: return nullInvoke()
        val p = arguments ?: return nullInvoke()
        val permissions = p.getStringArray("request_permissions") ?: return nullInvoke()
        if (mStartActivityFlag) {
            checkPermissions()
        } else {
            val intent = PermissionUtils.getSmartPermissionIntent(activity, permissions)
            intent?.let {
                startActivity(it)
                // Set only after the launch, so the resume on return from settings runs
                // `checkPermissions` rather than opening the page again.
                mStartActivityFlag = true
            } ?: nullInvoke()
        }
    }

    private fun nullInvoke() {
        removeFragment()
        mCallback?.invoke(Status.DENIED)
    }

    private fun checkPermissions() {
        val context = activity ?: return nullInvoke()
        val p = arguments ?: return nullInvoke()
        val permissions = p.getStringArray("request_permissions") ?: return nullInvoke()
        PermissionUtils.postActivityResult(permissions) {
            // Runs after the fragment may have been detached, so a fragment no longer added
            // reports DENIED instead of querying the permissions.
            if (!isAdded) return@postActivityResult nullInvoke()
            val grantedPermissions = PermissionApi.getGrantedPermissions(context, permissions)
            // A count match means all are granted: 3 requested and 3 granted gives GRANT, while 3
            // requested and 2 granted lists the 1 missing permission as denied.
            if (permissions.size == grantedPermissions.size) {
                mSuccessCallback?.invoke()
                mCallback?.invoke(Status.GRANT)
            } else {
                val deniedPermissions = mutableListOf<String>()
                val permanentDeniedPermissions =
                    PermissionApi.getPermanentDeniedPermissions(context, permissions)
                for (permission in permissions) {
                    if (!grantedPermissions.contains(permission)) {
                        deniedPermissions.add(permission)
                    }
                }
                // A single permanently denied permission is enough to turn the result into
                // PERMANENTDENIED, which carries both lists.
                if (permanentDeniedPermissions.isEmpty()) {
                    mCallback?.invoke(Status.DENIED.apply {
                        this.deniedPermissions = deniedPermissions.toTypedArray()
                    })
                } else {
                    mCallback?.invoke(Status.PERMANENTDENIED.apply {
                        this.deniedPermissions = deniedPermissions.toTypedArray()
                        this.permanentDeniedPermissions = permanentDeniedPermissions
                    })
                }
            }
            removeFragment()
        }
    }

    companion object {
        val TAG: String = PermissionPageFragment::class.java.simpleName

        fun request(
            fragmentManager: FragmentManager,
            permissions: Array<String>, callback: ((Status) -> Unit)?
        ) {
            val fmPermissionFragment = PermissionPageFragment()
            fmPermissionFragment.setListener(callback)
            val arguments = Bundle()
            arguments.putStringArray("request_permissions", permissions)
            fmPermissionFragment.arguments = arguments
            fragmentManager
                .beginTransaction()
                .add(fmPermissionFragment, TAG)
                .commitAllowingStateLoss()
        }
    }

    private fun removeFragment() {
        try {
            // A failure to remove the fragment is ignored, so callers still receive their callback
            // afterwards.
            parentFragmentManager.beginTransaction()
                .remove(this)
                .commitAllowingStateLoss()
        } catch (e: java.lang.Exception) {
        }
    }
}
