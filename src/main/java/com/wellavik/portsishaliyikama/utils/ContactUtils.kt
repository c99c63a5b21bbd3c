/*
 * Launches phone-related system screens (blocked numbers, calls, dialer, SMS, WhatsApp chat)
 * through the shared NegroPos instance rather than through a caller's activity. Each launch adds
 * FLAG_ACTIVITY_NEW_TASK, which Android requires when startActivity is called outside an activity.
 * Only openWhatsAppChat changes the number before use.
 */
package com.wellavik.portsishaliyikama.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.telecom.TelecomManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.wellavik.portsishaliyikama.NegroPos

object ContactUtils {
    /**
     * Read once, when the object is first touched, so NegroPos.getInstance() must already return
     * an instance by then.
     */
    private val context: NegroPos = NegroPos.getInstance()

    @JvmStatic
    fun openSystemBlockingApp() {
        val telecomManager: TelecomManager =
            context.getSystemService(Context.TELECOM_SERVICE) as TelecomManager
        val applicationInfo: Intent = telecomManager.createManageBlockedNumbersIntent()
        applicationInfo.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(applicationInfo)
    }

    @JvmStatic
    fun isContactName(name: String?): Boolean {
        // True only for text with a non-whitespace character: null, "" and "  " all give false.
        return !name.isNullOrBlank()
    }

    @JvmStatic
    fun callNumber(appCompatActivity: AppCompatActivity, number: String) {
        // ACTION_CALL places the call at once and needs the CALL_PHONE permission, unlike
        // openDialer's ACTION_DIAL, which only fills in the number.
        val callIntent = Intent(Intent.ACTION_CALL, Uri.parse("tel:$number")).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(callIntent)
    }

    @JvmStatic
    fun openDialer(number: String) {
        // Uri.fromParts encodes the number, so a character such as '#' stays part of it, unlike
        // the string-built tel: URI in callNumber.
        val intent = Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number, null))
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    @JvmStatic
    fun openSmsApp(number: String) {
        val uri = Uri.parse("smsto:$number")
        val sms = Intent(Intent.ACTION_SENDTO, uri)
        sms.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // An empty sms_body extra opens the composer with no prefilled text.
        sms.putExtra("sms_body", "")
        context.startActivity(sms)
    }

    private val isWhatsAppInstalled: Boolean
        get() {
            val whatsappInstalled = isAppInstalled("com.whatsapp")
            if (!whatsappInstalled) {
                Toast.makeText(
                    context,
                    "WhatsApp not Installed.",
                    Toast.LENGTH_SHORT
                ).show()
                val appPackageName = "com.whatsapp"
                val uri = Uri.parse("market://details?id=$appPackageName")
                val goToMarket = Intent(Intent.ACTION_VIEW, uri)
                goToMarket.flags = Intent.FLAG_ACTIVITY_NEW_TASK

                context.startActivity(goToMarket)
            }
            return whatsappInstalled
        }

    @JvmStatic
    fun openWhatsAppChat(number: String) {
        var number = number
        // For example, "0532 111 22 33" becomes "05321112233", then "905321112233", and "+90
        // 532..." keeps its "90". An empty number becomes just "90".
        number = number.replace(" ", "")
        val international = number.startsWith("+")
        number = number.removePrefix("+")

        // numbers without the country code get "90" in place of their leading zero, or in front
        number = if (international || number.startsWith("90")) {
            number
        } else if (number.startsWith("0")) {
            "90"  + number.substring(1)
        } else {
            "90" + number
        }

        // open chat window
        val intent = Intent(Intent.ACTION_VIEW)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // An http link, so whichever app or browser handles it opens the chat.
        intent.data = Uri.parse("http://api.whatsapp.com/send?phone=$number")
        context.startActivity(intent)
    }

    private fun isAppInstalled(packageName: String): Boolean {
        val packageManager: PackageManager = context.getPackageManager()
        var installed = false
        installed = try {
            // getPackageInfo throws NameNotFoundException when the package cannot be found, and
            // that case becomes false.
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            false
        }
        return installed
    }
}
