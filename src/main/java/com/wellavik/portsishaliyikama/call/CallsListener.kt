/*
 * Shows a draggable overlay window with details about the caller whenever the call state changes
 * and a phone number is present, and offers quick actions for that number. onCallStateChanged
 * removes any current popup and calls showAfterCallPopUpWindow. That method inflates the layout,
 * fills it through showInfoOnPopUpAfterCall and showInfo, attaches the drag handler, adds the view
 * to the WindowManager and schedules its automatic removal. showInfo matches the normalized number
 * against the customer list cached by PrefManager, switches the views between the registered and
 * unregistered states, and leaves the match in musteriID and bulunan for the button handlers. Most
 * buttons start another screen and then close the popup through removeAfterCallPopUp; the shared
 * companion flag blocks a second popup while it is set.
 */
package com.wellavik.portsishaliyikama.call

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PixelFormat
import android.net.Uri
import android.os.Build
import android.provider.ContactsContract
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.wellavik.portsishaliyikama.NegroPos
import com.wellavik.portsishaliyikama.Pojo.HaliTurleriPojo
import com.wellavik.portsishaliyikama.Pojo.MusteriBilgileriPojo
import com.wellavik.portsishaliyikama.R
import com.wellavik.portsishaliyikama.YeniMusteriKaydi
import com.wellavik.portsishaliyikama.adapter.RestInterface
import com.wellavik.portsishaliyikama.adapter.ServiceGenerator
import com.wellavik.portsishaliyikama.bilgiler
import com.wellavik.portsishaliyikama.degiskenler
import com.wellavik.portsishaliyikama.helper.PrefManager
import com.wellavik.portsishaliyikama.helper.functions

import java.text.NumberFormat
import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.TimeUnit

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Must be registered with a TelephonyManager to receive call state changes; the given context is
 * used to reach system services and to start activities from the popup.
 */
class CallsListener(private val context: Context) : PhoneStateListener() {
    private val layoutInflater: LayoutInflater
    private val windowManager: WindowManager

    /**
     * Built once by createWindowParams; it is used both to add the popup and by the drag handler,
     * which changes its x and y in place.
     */
    private var windowParams: WindowManager.LayoutParams? = null
    /**
     * The popup currently inflated, or null once removeAfterCallPopUp has run; the auto-close
     * timer compares against it to detect a replaced popup.
     */
    private var afterCallPopupView: View? = null

    private var callName: String? = null
    /**
     * Receives the normalized number each time showInfo or getNumberDetails runs.
     */
    private var numberFromDetails: String? = null
    private var restInterface: RestInterface? =null
    /**
     * Holds the matched customer's ID, or null when the last lookup found no match; the card and
     * order buttons read it when clicked, not when they are wired.
     */
    var musteriID: String? = null

    /**
     * Measured in seconds, because it is converted with TimeUnit.SECONDS before being passed to
     * postDelayed.
     */
    private val popUpDuration: Long = 120

    /**
     * A single instance that every successful lookup overwrites, so it always holds the most
     * recent match rather than a new object per call.
     */
    val bulunan=MusteriBilgileriPojo()

    companion object{
        // Lives in the companion object, so it is shared by every CallsListener instance and not
        // only this one.
        private var afterCallPopUpShown = false
    }

    /**
     * The system services and window parameters are resolved once here, so every popup this
     * listener adds reuses the same params object.
     */
    init {
        layoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        createWindowParams()
    }

    private fun createWindowParams() {
        // TYPE_APPLICATION_OVERLAY is the overlay type required from Android O on; older versions
        // use TYPE_PHONE.
        val windowType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            WindowManager.LayoutParams.TYPE_PHONE
        }
        // FLAG_NOT_FOCUSABLE keeps key input and focus with the window behind, so the popup does
        // not take over the screen it covers.
        windowParams = WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            windowType,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT
        )
        // Starting offset; the drag handler overwrites x and y as the user moves the popup.
        windowParams!!.x = 17
        windowParams!!.y = 17
    }

    private fun showAfterCallPopUpWindow(phoneNumber: String) {
        // A caller ID setting of "0" turns the popup off completely.
        if (PrefManager.getCallerID() == "0"){
            return
        }
        // Prevents adding a second overlay while one is already shown; onCallStateChanged removes
        // the old popup first, so this returns only if that removal left the flag set.
        if (afterCallPopUpShown) {
            return
        }

        afterCallPopupView = layoutInflater.inflate(R.layout.after_call_pop, null)
        // Encoded spaces are removed from the incoming number before it is matched and shown.
        showInfoOnPopUpAfterCall(phoneNumber.replace("%20", ""))
        addOnTouchListener(afterCallPopupView)
        // The view must be inflated and filled before it is added, so that it appears with its
        // final content.
        windowManager.addView(afterCallPopupView, windowParams)
        afterCallPopUpShown = true
        // Close the popup automatically after popUpDuration seconds
        val popupView = afterCallPopupView
        // Captures this particular view so that a timer started for an earlier popup cannot remove
        // a newer one.
        afterCallPopupView?.postDelayed({
            // If the popup was removed or replaced before the timer fires, afterCallPopupView no
            // longer points to this view and the timer does nothing.
            if (afterCallPopupView !== popupView) return@postDelayed
            try {
                windowManager.removeView(popupView)
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // The flag is reset even when removeView throws, so a failed removal does not
                // block all later popups.
                afterCallPopUpShown = false
            }
        }, TimeUnit.SECONDS.toMillis(popUpDuration))
    }

    /**
     * Finds the first customer whose stored numbers contain the normalized number and sets the
     * popup views to match. It returns the text the name label ends up with, which btnSave later
     * uses for the contact name. onNumberDetail is accepted but not called here.
     */
    private fun showInfo(
        number: String,
        txtName: TextView,
        txtNumber: TextView,
        txtAdres: TextView,
        ivAd: ImageView,
        ivBakiye: Button,
        imgKayitli: ImageView,
        btnKaydet: Button,
        btnMusteriKarti: Button,
        btnSiparisAl: Button,
        onNumberDetail: () -> Unit
    ): String {
        var number = number
        // Normalize to the local format: country code becomes a leading 0
        number = number.replace("+"+degiskenler.ulkeKodu, "0").replace("+", "")
        // With a country code of 49, for example, "+4915112345" becomes "015112345", and any other
        // "+" is then removed. musteriID is cleared so that a failed lookup never keeps the
        // previous caller's ID.
        musteriID=null
        val options: MutableList<MusteriBilgileriPojo> = ArrayList<MusteriBilgileriPojo>()
        val getL = PrefManager.getList()

        // With an empty cached list or an empty number, no view is changed, and the name label
        // keeps whatever text it already had.
        if (getL.size > 0) {
            if (number.length > 0) {
                var secili: MusteriBilgileriPojo? = null
                var aranan: String? = null
                // Customers are checked in list order, and within each one telefon1, telefon2 and
                // then gsm; the first contained match wins and ends the loop.
                for (i in getL) {
                    // Only records whose silindimi is "0" are considered.
                    if (i.silindimi == "0") {
                        aranan = i.telefon1
                        // This is a substring test, so a short number such as "112" matches any
                        // stored number that contains those digits.
                        if (aranan.indexOf(number) != -1) {
                            musteriID=i.musteriID
                            bulunan.musteriID=musteriID
                            // Stores the number as dialed rather than the stored field, whichever
                            // of the three fields matched.
                            bulunan.telefon1=number
                            bulunan.adi=i.name
                            bulunan.adres1=i.adres
                            bulunan.bolge=i.bolge
                            bulunan.bakiye=i.bakiye
                            bulunan.acikSiparislerTutari=i.acikSiparislerTutari
                            secili=bulunan

                            break
                        }
                        aranan = i.telefon2
                        if(aranan.indexOf(number) !=-1) {
                            musteriID=i.musteriID
                            bulunan.musteriID=musteriID
                            bulunan.telefon1=number
                            bulunan.adi=i.name
                            bulunan.adres1=i.adres
                            bulunan.bolge=i.bolge
                            bulunan.bakiye=i.bakiye
                            bulunan.acikSiparislerTutari=i.acikSiparislerTutari
                            secili=bulunan
                            break
                        }
                        aranan = i.gsm
                        if (aranan.indexOf(number) != -1) {
                            musteriID=i.musteriID
                            bulunan.musteriID=musteriID
                            bulunan.telefon1=number
                            bulunan.adi=i.name
                            bulunan.adres1=i.adres
                            bulunan.bolge=i.bolge
                            bulunan.bakiye=i.bakiye
                            bulunan.acikSiparislerTutari=i.acikSiparislerTutari
                            secili=bulunan
                            break
                        }
                    }
                }

                // No match: only the save button stays visible, and the fixed label set below is
                // what btnInvite and btnSave compare against.
                if (secili==null) {
                    musteriID=null
                    txtNumber.setText(number)
                    txtName.setText("Müşteri Kayıtlı Değil")
                    txtAdres.visibility = View.GONE
                    ivBakiye.visibility = View.GONE
                    imgKayitli.visibility = View.GONE
                    btnKaydet.visibility = View.VISIBLE
                    btnMusteriKarti.visibility = View.GONE
                    btnSiparisAl.visibility = View.GONE
                } else {

                    musteriID=secili?.musteriID
                    txtNumber.setText(number)
                    // Gives "ID - NAME". Locale.ROOT keeps the uppercasing independent of the
                    // device language, and hyphens in the name are removed so that the separator
                    // is the only "-" that btnInvite splits on.
                    txtName.setText(secili?.musteriID+" - "+secili?.adi?.toUpperCase(Locale.ROOT)!!.replace("-",""))
                    txtAdres.setText(secili?.adres1+" / "+secili?.bolge)
                    txtAdres.visibility = View.VISIBLE
                    ivBakiye.visibility = View.VISIBLE
                    imgKayitli.visibility= View.VISIBLE
                    btnKaydet.visibility = View.GONE
                    btnMusteriKarti.visibility = View.VISIBLE
                    btnSiparisAl.visibility = View.VISIBLE

                    // A balance is treated as zero only when it equals the exact string "0,0000";
                    // any other value is read as a debt amount.
                    if (secili?.bakiye=="0,0000"){
                        ivBakiye.text="Borcu Yok"
                        ivBakiye.setBackgroundColor(Color.parseColor("#01b67b"))
                    }else{
                        // The amount is formatted in the device's default currency locale; for
                        // example, "12,5000" becomes "12.5000", is parsed to 12.5 and is then
                        // formatted as currency.
                        val format: NumberFormat = NumberFormat.getCurrencyInstance()
                        ivBakiye.text="Borcu Var : ${format.format(
                            secili?.bakiye?.replace(",",".")?.toDouble()
                        )}"
                        ivBakiye.setBackgroundColor(Color.parseColor("#FF0000"))
                        // Clears the button's compound drawables in the debt state only; the
                        // no-debt state keeps them.
                        ivBakiye.setCompoundDrawables(null,null,null,null)
                    }

                }
            }
        }

        // Opens a fixed WhatsApp send link with a preset message, whatever the caller's number.
        ivAd.setOnClickListener {
            val uri = Uri.parse("https://api.whatsapp.com/send?phone=+900000000000&text=*_Merhaba. NegroPos ile tam uyumlu çalışan, halı yıkama web sitesi yaptırmak istiyoruz._*")
            val sendIntent = Intent(Intent.ACTION_VIEW, uri)
            sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            NegroPos.getInstance().startActivity(sendIntent)
        }

        numberFromDetails = number
        txtNumber.setText(number)
        // Whatever the name label shows after the lookup is returned, and that includes the
        // layout's own text when the lookup was skipped.
        return txtName.text as String
    }

    /**
     * Looks up every view of the inflated popup, wires their click handlers, and then runs
     * showInfo. afterCallPopupView must already be inflated; the !! calls throw if it is null.
     */
    private fun showInfoOnPopUpAfterCall(number: String) {

        val ivAd=afterCallPopupView!!.findViewById<ImageView>(R.id.ivAd)
        val btnKaydet=afterCallPopupView!!.findViewById<Button>(R.id.btnKaydet)
        val txtNumber = afterCallPopupView!!.findViewById<TextView>(R.id.txtNumber)
        val imgKayitli = afterCallPopupView!!.findViewById<ImageView>(R.id.imgKayitli)
        val txtName = afterCallPopupView!!.findViewById<TextView>(R.id.txtName)
        val btnCall = afterCallPopupView!!.findViewById<ImageView>(R.id.btnCall)
        val btnInvite = afterCallPopupView!!.findViewById<ImageView>(R.id.btnInvite)
        val btnSave = afterCallPopupView!!.findViewById<ImageView>(R.id.btnSave)

        val btnMessage = afterCallPopupView!!.findViewById<ImageView>(R.id.btnMessage)
        val ivWta = afterCallPopupView!!.findViewById<ImageView>(R.id.ivWta)
        val ivBakiye = afterCallPopupView!!.findViewById<Button>(R.id.ivBakiye)
        val cross = afterCallPopupView!!.findViewById<ImageView>(R.id.cross)
        val txtAdres = afterCallPopupView!!.findViewById<TextView>(R.id.txtAdres)
        val btnMusteriKarti = afterCallPopupView!!.findViewById<Button>(R.id.btnMusteriKarti)
        val btnSiparisAl = afterCallPopupView!!.findViewById<Button>(R.id.btnSiparisAl)

        // Removes the overlay directly and clears the shared flag so that a later call can show a
        // new popup.
        cross.setOnClickListener {
            windowManager.removeView(afterCallPopupView)
            afterCallPopUpShown = false
        }
        // Builds a WhatsApp message with a greeting and the current price list fetched from the
        // server, then opens it for the displayed number.
        btnInvite.setOnClickListener {
            var mesaj="Değerli müşterimiz"
            if(txtName.text=="Müşteri Kayıtlı Değil"){
                mesaj="*Değerli müşterimiz*\nFirmamıza ait güncel fiyat listesi aşağıda ki gibidir.\n"
            } else {
                // Takes the part after the first "-" of "ID - NAME", which is the name with its
                // leading space, for example " ALI" from "12 - ALI".
                mesaj="*Sayın ${txtName.text.split("-")[1]}*\nFirmamıza ait güncel fiyat listesi aşağıda ki gibidir.\n"
            }

            // The REST client is created on first use and reused for later clicks.
            if(restInterface==null)
                restInterface = ServiceGenerator.createService(RestInterface::class.java)

            // The request is authenticated with the hash stored by PrefManager and runs
            // asynchronously; the popup stays open until a response arrives.
            val call = restInterface!!.haliTurleri(PrefManager.getHash())
            call.request().url()
            if (call != null){
                call?.enqueue(object : Callback<Array<HaliTurleriPojo>> {
                    override fun onResponse(call: Call<Array<HaliTurleriPojo>>, response: Response<Array<HaliTurleriPojo>>) {

                        // Only HTTP 200 builds and sends the message; other codes close nothing
                        // and show an error.
                        if (response?.code() == 200) {
                            var list = ArrayList<HaliTurleriPojo>()
                            // Wraps the response array in a list, so serializing gives nested
                            // brackets such as [[{...},{...}]].
                            var myList: List<Array<HaliTurleriPojo>?>? = listOf(response.body())

                            // Serialize the wrapped array and flatten it back into a single list
                            var myjson = Gson().toJson(myList)
                            if (myjson != null) {
                                // Collapses the outer list wrapper so the JSON parses as one flat
                                // list; the items' text is left as it is.
                                myjson = if (myjson!!.startsWith("[[") && myjson!!.endsWith("]]")) myjson!!.substring(1, myjson!!.length - 1) else myjson
                                // Parses the JSON with the outer brackets removed, so a one-level
                                // array such as [{...}] becomes a flat list of price entries.
                                list = Gson().fromJson(
                                    myjson,
                                    object : TypeToken<List<HaliTurleriPojo>>() {}.type
                                )
                            }

                            // Adds one line per entry; for example, an entry with birimAdi "Halı"
                            // and fiyat "50" adds "*Halı - 50 ₺*".
                            for (l in list) {
                                mesaj+="*${l.birimAdi} - ${l.fiyat} ₺*\n"
                            }
                            mesaj+="*_Değerli siparişlerinizi bekler, sağlıklı günler dileriz._*"
                            // When the displayed number starts with the local leading 0, it is dropped
                            // before the country code goes in front; otherwise it is used as is.
                            val phone=if (txtNumber.text.startsWith("0")) degiskenler.ulkeKodu+txtNumber.text.drop(1) else txtNumber.text.toString()
                            // "%", "&" and "#" in the message are escaped so they do not break the
                            // query; newlines and "*" go into it as-is.
                            val uri = Uri.parse("https://api.whatsapp.com/send?phone=${phone}&text=${mesaj.replace("%", "%25").replace("&", "%26").replace("#", "%23")}")
                            // The URI above escapes "%" before "&" and "#"; in the other order,
                            // the "%26" and "%23" it inserts would be escaped again into "%2526"
                            // and "%2523".
                            val sendIntent = Intent(Intent.ACTION_VIEW, uri)
                            sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            NegroPos.getInstance().startActivity(sendIntent)
                            // The popup is closed only after the WhatsApp intent has been started,
                            // and only on the success path.
                            removeAfterCallPopUp()
                        } else {
                            // For a non-200 response the popup stays open, and the toast shows the
                            // HTTP code.
                            Toast.makeText(NegroPos.getInstance(),"Ürünler Alınamadı. "+response?.code(), Toast.LENGTH_LONG).show()
                        }
                    }

                    override fun onFailure(call: Call<Array<HaliTurleriPojo>>, t: Throwable) {
                        Toast.makeText(NegroPos.getInstance(),"Ürünler Alınamadı. Cihazınızın aktif internet bağlantısı yok."+t.message, Toast.LENGTH_LONG).show()
                    }
                })
            }

        }

        // ACTION_DIAL opens the dialer with the number filled in but does not place the call. It
        // uses the number without normalization.
        btnCall.setOnClickListener {
            val intent = Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number, null))
            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a
            // non-Activity context.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
            removeAfterCallPopUp()
        }
        // Opens an SMS compose screen for the number, with an empty message body.
        btnMessage.setOnClickListener {
            val phone = number
            val uri = Uri.parse("smsto:" + phone)
            val intent = Intent(Intent.ACTION_SENDTO, uri)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra("sms_body", "")
            context.startActivity(intent)
            removeAfterCallPopUp()
        }
        // Opens a WhatsApp chat for the displayed number, rewritten to international form the same
        // way as in btnInvite.
        ivWta.setOnClickListener {
            val phone=if (txtNumber.text.startsWith("0")) degiskenler.ulkeKodu+txtNumber.text.drop(1) else txtNumber.text.toString()
            val uri = Uri.parse("https://api.whatsapp.com/send?phone=${phone}")
            val sendIntent = Intent(Intent.ACTION_VIEW, uri)
            sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            NegroPos.getInstance().startActivity(sendIntent)
            removeAfterCallPopUp()
        }
        // Does nothing when no customer matched; the button is also hidden in that state.
        btnMusteriKarti.setOnClickListener {
            if(musteriID!=null){

                // The shared degiskenler values are set before the customer screen starts;
                // CLEAR_TOP brings an existing instance of that screen to the front instead of
                // stacking another one.
                degiskenler.islemTuru="ARAMA"
                degiskenler.musteriID=musteriID!!
                degiskenler.makbuz="0"
                val intent = Intent(NegroPos.getInstance(), bilgiler::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                NegroPos.getInstance().startActivity(intent)
                removeAfterCallPopUp()
            }
        }
        // Passes the matched ID to functions.siparisAl and also stores it in degiskenler.musteriID
        // before closing the popup.
        btnSiparisAl.setOnClickListener {
            if(musteriID!=null) {
                functions.siparisAl(NegroPos.getInstance(), musteriID!!)
                degiskenler.musteriID=musteriID!!
                removeAfterCallPopUp()
            }
        }
        btnKaydet.setOnClickListener {
            // Stores the number in local form, normalized the same way as in showInfo, so the new
            // customer screen can read it from degiskenler.
            degiskenler.gelenAramaTelNo=number.replace("+"+degiskenler.ulkeKodu, "0").replace("+", "")
            val intent = Intent(NegroPos.getInstance(), YeniMusteriKaydi::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            NegroPos.getInstance().startActivity(intent)
            removeAfterCallPopUp()
        }

        // Runs after the other handlers are wired, and before btnSave, because btnSave captures
        // the returned name.
        val shownName = showInfo(number, txtName, txtNumber, txtAdres, ivAd, ivBakiye, imgKayitli,  btnKaydet, btnMusteriKarti, btnSiparisAl, { getNumberDetails(number, txtName, txtNumber, txtAdres, ivAd, ivBakiye, imgKayitli, btnKaydet,btnMusteriKarti, btnSiparisAl);})

        // Opens the system contact insert screen with the number and a name taken from the label.
        btnSave.setOnClickListener {
            val intent = Intent(Intent.ACTION_INSERT)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.type = ContactsContract.Contacts.CONTENT_TYPE
            intent.putExtra(ContactsContract.Intents.Insert.PHONE, number)
            intent.putExtra(ContactsContract.Intents.Insert.NAME,
                if(shownName.isNotBlank()){
                    // From "12 - ALI", splitting on " - " gives "ALI". From the no-match label,
                    // the replace leaves "", the split gives a single element, and getOrNull(1)
                    // falls back to callName.
                    shownName.replace("Müşteri Kayıtlı Değil", "").split(" - ").getOrNull(1) ?: callName

                }else{
                    callName
                }
            )


            context.startActivity(intent)
            removeAfterCallPopUp()
        }
    }

    /**
     * Moves the overlay by updating windowParams and calling updateViewLayout, without re-adding
     * the view.
     */
    private fun addOnTouchListener(view: View?) {
        // Lets the user drag the popup around the screen
        view?.setOnTouchListener(object : View.OnTouchListener {
            private var initialX = 0
            private var initialY = 0
            private var initialTouchX = 0f
            private var initialTouchY = 0f
            override fun onTouch(
                v: View,
                event: MotionEvent
            ): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // Records the window position and the raw screen touch point when the drag
                        // starts; later moves are measured from these.
                        initialX = windowParams!!.x
                        initialY = windowParams!!.y
                        initialTouchX = event.rawX
                        initialTouchY = event.rawY
                        return true
                    }
                    MotionEvent.ACTION_UP -> return true
                    // Raw coordinates are used because the view moves with the finger, so
                    // coordinates relative to the view would shift during the drag. For example, a
                    // window at x 17 that is touched at rawX 300 and dragged to rawX 350 ends at x
                    // 67.
                    MotionEvent.ACTION_MOVE -> {
                        windowParams!!.x = initialX + (event.rawX - initialTouchX).toInt()
                        windowParams!!.y = initialY + (event.rawY - initialTouchY).toInt()
                        windowManager.updateViewLayout(v, windowParams)
                        return true
                    }
                }
                // Other actions, such as ACTION_CANCEL, are not consumed.
                return false
            }
        })
    }


    /**
     * Runs the same lookup and view setup as showInfo but returns nothing. It replaces only the
     * "+" followed by the country code, so any other "+" stays in the number and affects the
     * substring match.
     */
    private fun getNumberDetails(number: String, txtName:TextView,  txtNumber: TextView, txtAdres:TextView, ivAd: ImageView, ivBakiye: Button, imgKayitli: ImageView, btnKaydet: Button,btnMusteriKarti:Button, btnSiparisAl: Button){
        var number = number

        number = number.replace("+"+degiskenler.ulkeKodu, "0")
        musteriID=null
        val options: MutableList<MusteriBilgileriPojo> = ArrayList<MusteriBilgileriPojo>()
        val getL = PrefManager.getList()

        if (getL.size > 0) {
            if (number.length > 0) {
                var secili: MusteriBilgileriPojo? = null
                var aranan: String? = null
                for (i in getL) {
                    if (i.silindimi == "0") {
                        aranan = i.telefon1
                        if (aranan.indexOf(number) != -1) {
                            musteriID=i.musteriID
                            bulunan.musteriID=musteriID
                            bulunan.telefon1=number
                            bulunan.adi=i.name
                            bulunan.adres1=i.adres
                            bulunan.bolge=i.bolge
                            bulunan.bakiye=i.bakiye
                            bulunan.acikSiparislerTutari=i.acikSiparislerTutari
                            secili=bulunan
                            break
                        }
                        aranan = i.telefon2
                        if(aranan.indexOf(number) !=-1) {
                            musteriID=i.musteriID
                            bulunan.musteriID=musteriID
                            bulunan.telefon1=number
                            bulunan.adi=i.name
                            bulunan.adres1=i.adres
                            bulunan.bolge=i.bolge
                            bulunan.bakiye=i.bakiye
                            bulunan.acikSiparislerTutari=i.acikSiparislerTutari
                            secili=bulunan
                            break
                        }
                        aranan = i.gsm
                        if (aranan.indexOf(number) != -1) {
                            musteriID=i.musteriID
                            bulunan.musteriID=musteriID
                            bulunan.telefon1=number
                            bulunan.adi=i.name
                            bulunan.adres1=i.adres
                            bulunan.bolge=i.bolge
                            bulunan.bakiye=i.bakiye
                            bulunan.acikSiparislerTutari=i.acikSiparislerTutari
                            secili=bulunan
                            break
                        }
                    }
                }

                if (secili==null) {
                    musteriID=null
                    txtNumber.setText(number)
                    txtName.setText("Müşteri Kayıtlı Değil")
                    txtAdres.visibility = View.GONE
                    ivBakiye.visibility = View.GONE
                    imgKayitli.visibility = View.GONE
                    btnKaydet.visibility = View.VISIBLE
                    btnMusteriKarti.visibility = View.GONE
                    btnSiparisAl.visibility = View.GONE
                } else {

                    musteriID=secili?.musteriID
                    txtNumber.setText(number)
                    txtName.setText(secili?.musteriID+" - "+secili?.adi?.toUpperCase(
                        Locale.ROOT)!!.replace("-",""))
                    txtAdres.setText(secili?.adres1+" / "+secili?.bolge)
                    txtAdres.visibility = View.VISIBLE
                    ivBakiye.visibility = View.VISIBLE
                    imgKayitli.visibility= View.VISIBLE
                    btnKaydet.visibility = View.GONE
                    btnMusteriKarti.visibility = View.VISIBLE
                    btnSiparisAl.visibility = View.VISIBLE

                    if (secili?.bakiye=="0,0000"){
                        ivBakiye.text="Borcu Yok"
                        ivBakiye.setBackgroundColor(Color.parseColor("#01b67b"))
                    }else{
                        val format: NumberFormat = NumberFormat.getCurrencyInstance()
                        ivBakiye.text="Borcu Var : ${format.format(
                            secili?.bakiye?.replace(",",".")?.toDouble()
                        )}"
                        ivBakiye.setBackgroundColor(Color.parseColor("#FF0000"))
                        ivBakiye.setCompoundDrawables(null,null,null,null)
                    }

                }
            }
        }

        ivAd.setOnClickListener {
            val uri = Uri.parse("https://api.whatsapp.com/send?phone=+900000000000&text=*_Merhaba. NegroPos ile tam uyumlu çalışan, halı yıkama web sitesi yaptırmak istiyoruz._*")
            val sendIntent = Intent(Intent.ACTION_VIEW, uri)
            sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            NegroPos.getInstance().startActivity(sendIntent)
        }

        numberFromDetails = number
        txtNumber.setText(number)
    }

/**
 * Opens the same fixed WhatsApp link as the ivAd handlers.
 */
private fun openBrowser(link: String="http://www.site.example/") {
    val uri = Uri.parse("https://api.whatsapp.com/send?phone=+900000000000&text=*_Merhaba. NegroPos ile tam uyumlu çalışan, halı yıkama web sitesi yaptırmak istiyoruz._*")
    val sendIntent = Intent(Intent.ACTION_VIEW, uri)
    sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    NegroPos.getInstance().startActivity(sendIntent)
}
    /**
     * Removes the overlay only if one was added and the shared flag says it is shown. It clears
     * the view reference in every case, so the pending auto-close timer sees a changed reference
     * and does nothing.
     */
    internal fun removeAfterCallPopUp() {
        try {
            if (afterCallPopupView != null && afterCallPopUpShown) {
                windowManager.removeView(afterCallPopupView)
                afterCallPopUpShown = false
                afterCallPopupView = null
            }
            afterCallPopupView = null
        } catch (e: Exception) {
            // Errors from removeView, such as a view that is no longer attached, are only printed,
            // and the flag is then left unchanged.
            e.printStackTrace()
        }
    }

    /**
     * Every state below, including IDLE, replaces the popup with a fresh one for the reported
     * number; callbacks without a number are ignored.
     */
    override fun onCallStateChanged(state: Int, phoneNumber: String) {
        try {
            // A blank number returns before any popup is removed, so a popup already on screen
            // stays up.
            if (phoneNumber.isBlank()) {
                return
            }

            when (state) {
                TelephonyManager.CALL_STATE_RINGING -> {
                    Log.d("IncomingCall", "Incoming")

                    // The existing popup is removed first so that the shared flag is cleared and
                    // showAfterCallPopUpWindow can add a new popup.
                    removeAfterCallPopUp()

                    showAfterCallPopUpWindow(phoneNumber)
                }
                TelephonyManager.CALL_STATE_OFFHOOK -> {
                    Log.d("OutgoingCall", "Outgoing")
                    removeAfterCallPopUp()
                    showAfterCallPopUpWindow(phoneNumber)
                }
                TelephonyManager.CALL_STATE_IDLE -> {
                    removeAfterCallPopUp()
                    showAfterCallPopUpWindow(phoneNumber)}
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
