/*
 * Both public entry points pass to izinIste, which keeps only the permissions not yet granted. If
 * none are missing, it calls onGranted at once; otherwise it requests just the missing ones.
 * onGranted is not stored, so a grant given later in the prompt does not run it; that answer
 * reaches the activity's onRequestPermissionsResult under the request code.
 */
package com.wellavik.portsishaliyikama.utils

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Asks for the phone permissions the caller-ID features need. onGranted runs at once when every
 * permission is already granted; otherwise the system prompt is shown.
 */
object PermissionsUtil {

    /**
     * Separate codes let the activity's result handler tell the two requests apart.
     */
    private const val PHONE_STATE_ISTEK = 3001
    private const val CALL_LOG_ISTEK = 3002

    @JvmStatic
    fun checkPhoneStatePermission(activity: Activity, onGranted: () -> Unit) {
        izinIste(activity, arrayOf(Manifest.permission.READ_PHONE_STATE), PHONE_STATE_ISTEK, onGranted)
    }

    @JvmStatic
    fun checkReadCallLogContactsAndSendSMSPermissions(activity: Activity, onGranted: () -> Unit) {
        izinIste(activity, arrayOf(Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS,
            Manifest.permission.SEND_SMS), CALL_LOG_ISTEK, onGranted)
    }

    private fun izinIste(activity: Activity, izinler: Array<String>, istekKodu: Int, onGranted: () -> Unit) {
        val eksik = izinler.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        // Example: with the call log already granted, only READ_CONTACTS and SEND_SMS are
        // requested.
        if (eksik.isEmpty()) onGranted()
        else ActivityCompat.requestPermissions(activity, eksik.toTypedArray(), istekKodu)
    }
}
