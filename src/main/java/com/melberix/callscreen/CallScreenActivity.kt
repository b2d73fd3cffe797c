/*
 * Screen with three buttons. One asks for a set of phone, SMS, contact and call-log permissions,
 * one asks to hold the call screening role, and one appends typed text to a comma-separated list
 * kept in shared preferences. The permission result is recorded in the companion flag bpermission,
 * which all instances share. The role request returns through onActivityResult under REQUEST_ID,
 * where a successful result is only printed.
 */
package com.melberix.callscreen

import android.Manifest
import android.app.role.RoleManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.text.TextUtils
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.melberix.callscreen.databinding.FragmentPhoneLayoutBinding

class CallScreenActivity : AppCompatActivity() {
    companion object {
        private const val REQUEST_ID = 10
        private const val WRITE_PERMISSION_REQ_CODE = 100
        /**
         * Last result of checkPublishPermission; because it lives in the companion, it outlives
         * any one activity.
         */
        private var bpermission = false
    }

    /**
     * Inflated lazily on first use, which is the setContentView call in onCreate.
     */
    private val binding by lazy { FragmentPhoneLayoutBinding.inflate(layoutInflater) }
    private var PERMISSIONS_STORAGE: Array<String> = arrayOf(
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.CALL_PHONE,
        Manifest.permission.RECEIVE_SMS,
        Manifest.permission.READ_CONTACTS,
        Manifest.permission.WRITE_SETTINGS,
        Manifest.permission.READ_CALL_LOG,
        Manifest.permission.WRITE_CALL_LOG,
    )
    private val REQUEST_PERMISSION_CODE = 666
    /**
     * On connect the connection only prints a line; disconnect and binding death do nothing.
     */
    private var mServiceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
            println("---00000000000--ONSERVICECONNECTED-----00000000--")
        }

        override fun onServiceDisconnected(componentName: ComponentName) {
        }

        override fun onBindingDied(name: ComponentName) {

        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(binding.root)
        binding.apply {
            // The Boolean returned by checkPublishPermission is discarded here; only bpermission
            // keeps it.
            btn1.setOnClickListener {
                checkPublishPermission()
            }
            btn2.setOnClickListener {
                // The role API needs Android Q; on older versions this button does nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) requestRole()
            }
            btn3.setOnClickListener {
                // Numbers are kept under the key "number" in the "number" preferences file, as one
                // comma-joined string.
                val sp = getSharedPreferences("number", MODE_PRIVATE)
                val numberStr = sp.getString("number","")
                val inputStr = binding.et1.text.toString().trim()
                var input = inputStr
                // Appends rather than replaces: with "111" stored and input "222", the saved value
                // becomes "111,222". With nothing stored, only the input is saved.
                if (!TextUtils.isEmpty(numberStr)) {
                    input = "${numberStr},$inputStr"
                }
                // commit writes synchronously before the views are updated, so tv1 shows exactly
                // what was just stored.
                sp.edit().putString("number", input).commit()
                binding.et1.setText("")
                binding.tv1.setText(input)
            }
        }
    }

    /**
     * Collects every listed permission not yet granted and requests them all in one dialog.
     * Returns true only when nothing is missing, or below M, where runtime checks do not apply.
     */
    fun checkPublishPermission(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val permissionList = mutableListOf<String>()
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.READ_SMS
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                permissionList.add(Manifest.permission.READ_SMS)
            }
            // Added only on O and later, where this permission exists; on older versions it is
            // skipped whatever the check returns.
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.READ_PHONE_NUMBERS
                ) != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
            ) {
                permissionList.add(Manifest.permission.READ_PHONE_NUMBERS)
            }
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.READ_PHONE_STATE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                permissionList.add(Manifest.permission.READ_PHONE_STATE)
            }
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.READ_CONTACTS
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                permissionList.add(Manifest.permission.READ_CONTACTS)
            }
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.WRITE_CONTACTS
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                permissionList.add(Manifest.permission.WRITE_CONTACTS)
            }
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.RECEIVE_SMS
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                permissionList.add(Manifest.permission.RECEIVE_SMS)
            }
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.PROCESS_OUTGOING_CALLS
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                permissionList.add(Manifest.permission.PROCESS_OUTGOING_CALLS)
            }
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.CALL_PHONE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                permissionList.add(Manifest.permission.CALL_PHONE)
            }
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.SEND_SMS
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                permissionList.add(Manifest.permission.SEND_SMS)
            }
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.READ_CALL_LOG
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                permissionList.add(Manifest.permission.READ_CALL_LOG)
            }
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.WRITE_CALL_LOG
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                permissionList.add(Manifest.permission.WRITE_CALL_LOG)
            }
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.BROADCAST_STICKY
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                permissionList.add(Manifest.permission.BROADCAST_STICKY)
            }
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.MODIFY_AUDIO_SETTINGS
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                permissionList.add(Manifest.permission.MODIFY_AUDIO_SETTINGS)
            }
            // Same version gate as READ_PHONE_NUMBERS: ANSWER_PHONE_CALLS is only added on O and
            // later.
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ANSWER_PHONE_CALLS
                ) != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
            ) {
                permissionList.add(Manifest.permission.ANSWER_PHONE_CALLS)
            }
            // Returns false as soon as the request starts, before the user answers, so bpermission
            // reflects that state and not the answer.
            if (permissionList.isNotEmpty()) {
                ActivityCompat.requestPermissions(
                    this,
                    permissionList.toTypedArray(),
                    WRITE_PERMISSION_REQ_CODE
                )
                bpermission = false
                false
            } else {
                bpermission = true
                true
            }
        } else {
            // Below M, permissions are granted at install, so nothing is asked.
            bpermission = true
            true
        }

    }

    @RequiresApi(Build.VERSION_CODES.Q)
    fun requestRole() {
        val roleManager = getSystemService(Context.ROLE_SERVICE) as RoleManager
        // The role is named by its string value; the intent opens the system prompt asking to make
        // this app the call screening app.
        val intent = roleManager.createRequestRoleIntent("android.app.role.CALL_SCREENING")
        startActivityForResult(intent, REQUEST_ID)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the role request's result is handled here; other request codes just reach super.
        if (requestCode == REQUEST_ID) {
            // A declined or cancelled request gives a result other than RESULT_OK and is ignored.
            if (resultCode == RESULT_OK) {
                println("onactivityresult中的Intent实例：${data}")
            }
        }

    }
}
