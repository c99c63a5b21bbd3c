/*
 * Fetches vehicles, regions, companies, permissions and customers from the REST service and caches
 * each result as JSON in the private "negropos" shared preferences. Each fetch creates the shared
 * RestInterface if needed, builds a call with the stored hash or code, and enqueues it. The method
 * therefore returns before any data arrives, and the response is handled later in a Retrofit
 * callback. Only HTTP 200 responses change anything; other status codes and failures are ignored.
 * The permission fetch can clear the session and open Ayarlar, and the customer sync merges
 * incremental results into the stored list using a lastUpdate marker kept in the same preferences.
 */
package com.wellavik.portsishaliyikama.background

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.wellavik.portsishaliyikama.Ayarlar
import com.wellavik.portsishaliyikama.Items
import com.wellavik.portsishaliyikama.NegroPos
import com.wellavik.portsishaliyikama.Pojo.AraclarPojo
import com.wellavik.portsishaliyikama.Pojo.BolgelerPojo
import com.wellavik.portsishaliyikama.Pojo.FirmalarPojo
import com.wellavik.portsishaliyikama.Pojo.YetkilerPojo
import com.wellavik.portsishaliyikama.adapter.RestInterface
import com.wellavik.portsishaliyikama.adapter.ServiceGenerator
import com.wellavik.portsishaliyikama.degiskenler
import com.wellavik.portsishaliyikama.helper.PrefManager

import java.util.stream.Collectors

import kotlin.jvm.JvmStatic

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object AppAsyncWorker {

    /**
     * Created by whichever fetch runs first, then reused by every later fetch.
     */
    private var restInterface: RestInterface? = null

    private val context : NegroPos = NegroPos.getInstance()
    /**
     * Holds the list read from "musteriler" at the start of a merge, or the received list on a
     * first sync. After a merge it is still the pre-merge list, not the saved result.
     */
    var itemsLocal: List<Items> = ArrayList()


    /**
     * Enqueues the vehicle request and returns at once. On a 200 response the body is wrapped in a
     * one-element list before serializing, so "araclar" holds an array containing the received
     * array, e.g. [[{...},{...}]].
     */
    @JvmStatic
    fun AraclariCek() {

        if (restInterface == null) {

            restInterface = ServiceGenerator.createService(RestInterface::class.java)

        }

        val araclarArray: Call<Array<AraclarPojo>> = restInterface!!.araclar(PrefManager.getHash())
        araclarArray.request().url()
        if (araclarArray != null) {

            araclarArray.enqueue(object : Callback<Array<AraclarPojo>> {
                override fun onResponse(
                    call: Call<Array<AraclarPojo>>,
                    response: Response<Array<AraclarPojo>>
                ) {
                    if (response.code() == 200) {


                        val gsonx = Gson()
                        val araclarListesi = ArrayList<AraclarPojo>()
                        val araclarArrayim = listOf(response.body())



                        val setdatax =
                            NegroPos.getInstance().getSharedPreferences("negropos", Context.MODE_PRIVATE).edit()


                        setdatax.putString("araclar", gsonx.toJson(araclarArrayim))
                        // apply() updates the in-memory preferences immediately and writes to disk
                        // later, so the next line can already read the new value.
                        setdatax.apply()


                        PrefManager.getAraclar()

                    }
                }


                // Any failure leaves the previously stored "araclar" value in place.
                override fun onFailure(call: Call<Array<AraclarPojo>>, t: Throwable) {

                }
            })
        }
    }


    /**
     * Same flow as AraclariCek for regions: a 200 body is stored as nested JSON under "bolgeler",
     * and failures keep the old value.
     */
    @JvmStatic
    fun BolgeleriCek() {

        if (restInterface == null) {

            restInterface = ServiceGenerator.createService(RestInterface::class.java)

        }

        val bolgelerArray: Call<Array<BolgelerPojo>> = restInterface!!.bolgeler(PrefManager.getHash())
        bolgelerArray.request().url()
        if (bolgelerArray != null) {

            bolgelerArray.enqueue(object : Callback<Array<BolgelerPojo>> {
                override fun onResponse(
                    call: Call<Array<BolgelerPojo>>,
                    response: Response<Array<BolgelerPojo>>
                ) {
                    if (response.code() == 200) {


                        val gsonx = Gson()
                        val bolgelerListesi = ArrayList<BolgelerPojo>()
                        val bolgelerArrayim = listOf(response.body())


                        val setdatax =
                            NegroPos.getInstance().getSharedPreferences("negropos", Context.MODE_PRIVATE).edit()


                        setdatax.putString("bolgeler", gsonx.toJson(bolgelerArrayim))
                        setdatax.apply()


                        PrefManager.getBolgeler()

                    }
                }


                override fun onFailure(call: Call<Array<BolgelerPojo>>, t: Throwable) {

                }
            })
        }
    }


    /**
     * Same flow as AraclariCek for companies: a 200 body is stored as nested JSON under
     * "firmalar", and failures keep the old value.
     */
    @JvmStatic
    fun FirmalariCek() {

        if (restInterface == null) {

            restInterface = ServiceGenerator.createService(RestInterface::class.java)

        }

        val firmalarArray: Call<Array<FirmalarPojo>> = restInterface!!.firmalar(PrefManager.getHash())
        firmalarArray.request().url()
        if (firmalarArray != null) {

            firmalarArray.enqueue(object : Callback<Array<FirmalarPojo>> {
                override fun onResponse(
                    call: Call<Array<FirmalarPojo>>,
                    response: Response<Array<FirmalarPojo>>
                ) {
                    if (response.code() == 200) {


                        val gsonx = Gson()
                        val firmalarListesi = ArrayList<FirmalarPojo>()
                        val firmalarArrayim = listOf(response.body())


                        val firmalarString = gsonx.toJson(firmalarArrayim)

                        val setdatax =
                            NegroPos.getInstance().getSharedPreferences("negropos", Context.MODE_PRIVATE).edit()


                        setdatax.putString("firmalar",firmalarString)
                        setdatax.apply()


                        PrefManager.getFirmalar()

                    }
                }


                override fun onFailure(call: Call<Array<FirmalarPojo>>, t: Throwable) {

                }
            })
        }
    }


    /**
     * Picks the endpoint from the stored "code" and then either clears the whole session or caches
     * the first permission record, depending on whether it is present and aktif.
     */
    @JvmStatic
    fun YetkileriCek() {

        if (restInterface == null) {

            restInterface = ServiceGenerator.createService(RestInterface::class.java)

        }

        val preferences = NegroPos.getInstance().getSharedPreferences("negropos",Context.MODE_PRIVATE)
        val korunan_code: String? = preferences.getString("code", null)


        val yetkiArray: Call<Array<YetkilerPojo>>

        // A stored code longer than seven characters is sent to codeToAuth. For example,
        // "ABC12345" (8 characters) goes to codeToAuth, while "ABC1234" (7 characters), an empty
        // code or a missing code falls back to hashToAuth with the device ID.
        if (korunan_code != null && korunan_code != "" && korunan_code.length > 7) {


            yetkiArray = restInterface!!.codeToAuth(korunan_code)


        } else {

            yetkiArray = restInterface!!.hashToAuth(degiskenler.deviceID)
        }


        yetkiArray.request().url()
        if (yetkiArray != null) {

            yetkiArray.enqueue(object : Callback<Array<YetkilerPojo>> {
                override fun onResponse(
                    call: Call<Array<YetkilerPojo>>,
                    response: Response<Array<YetkilerPojo>>
                ) {
                    // Only the first element of the returned array is ever examined.
                    if (response.code() == 200) {


                        // Yetki yoksa ya da pasifse oturumu temizle ve ayarlara dön
                        if (response.body() == null || response.body()!!.size == 0 || response.body()!![0] == null || (!response.body()!![0]!!.aktif)) {

                            val preferences  = NegroPos.getInstance().getSharedPreferences("negropos", Context.MODE_PRIVATE)
                            val setDataX = preferences.edit()
                            degiskenler.hash = null
                            degiskenler.logo = null
                            degiskenler.src = null
                            degiskenler.araclarArrayim = null
                            degiskenler.bolgelerArrayim = null
                            degiskenler.firmalarArrayim = null
                            degiskenler.santralOnEkArrayim = null
                            degiskenler.yetkiler = null

                            // The in-memory fields and the stored hash are both cleared, so later
                            // fetches run without the old hash.
                            PrefManager.setHash(null)




                            setDataX.putString("src",null)
                            setDataX.putString("araclar",null)
                            setDataX.putString("bolgeler",null)
                            // commit() writes synchronously, so the removed keys are already on
                            // disk before the settings screen starts.
                            setDataX.commit()

                            val goLogin = Intent(NegroPos.getInstance(),  Ayarlar::class.java)
                            // NEW_TASK is needed because the activity is started from a
                            // non-Activity context; CLEAR_TOP removes activities above an existing
                            // Ayarlar.
                            goLogin.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            goLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            NegroPos.getInstance().startActivity(goLogin)


                        } else if (response.body()!![0]!!.aktif) {


                            // An active first record becomes the current permissions and user
                            // name, and is also stored as JSON under "yetkiler".
                            degiskenler.yetkiler = response.body()!![0]
                            degiskenler.kullaniciAdi = response.body()!![0]!!.getUserName()




                            val setdatax =
                                NegroPos.getInstance().getSharedPreferences("negropos", Context.MODE_PRIVATE).edit()
                            val gsonnx = Gson()


                            setdatax.putString("yetkiler",gsonnx.toJson(response.body()!![0]))
                            setdatax.commit()

                        }

                    }
                }


                // A failed call leaves the current permissions and session unchanged.
                override fun onFailure(call: Call<Array<YetkilerPojo>>, t: Throwable) {
                }
            })
        }

    }





    /**
     * Requests only customers changed since the stored lastUpdate, then merges them into the
     * "musteriler" list by musteriID.
     */
    @JvmStatic
    fun MusterileriEsitle() {

        if (restInterface == null) {

            restInterface = ServiceGenerator.createService(RestInterface::class.java)

        }

        val preferenceMusteriler = NegroPos.getInstance().getSharedPreferences("negropos",Context.MODE_PRIVATE)
        val setDataMusteriler = preferenceMusteriler.edit()
        // When no lastUpdate has been stored yet, a fixed default string is sent instead.
        val lastUpdate: String? = preferenceMusteriler.getString("lastUpdate", "1923-10-29")
        val musterilerArray: Call<Array<Items>> = restInterface!!.musteriler(PrefManager.getHash(),lastUpdate)
        musterilerArray.request().url()
        if (musterilerArray != null) {

            musterilerArray.enqueue(object : Callback<Array<Items>> {
                override fun onResponse(
                    call: Call<Array<Items>>,
                    response: Response<Array<Items>>
                ) {
                    if (response.code() == 200) {


                        val musterilerListesi = ArrayList<Items>()
                        var musterilerArrayim = listOf(response.body()) as List<Items>


                        // listOf(body) serializes as nested JSON. For example, "[[{a},{b}]]" has
                        // its outer brackets removed to give "[{a},{b}]", which then parses as a
                        // flat List<Items>.
                        val musterilerArraySTRING = Gson().toJson(musterilerArrayim)

                        // İç içe gelen diziyi tek düzeye indir
                        val strip = if (musterilerArraySTRING.startsWith("[[") && musterilerArraySTRING.endsWith("]]"))
                            musterilerArraySTRING.substring(1, musterilerArraySTRING.length - 1)
                        else musterilerArraySTRING

                        musterilerArrayim = if (musterilerArraySTRING != null) Gson().fromJson<List<Items>>(strip,
                                object : TypeToken<List<Items?>?>() {}.type)
                        else musterilerArrayim

                        val filteredItemsFinal: MutableList<Items>


                        try {

                            // An empty result stores nothing, so lastUpdate stays the same and the
                            // next sync repeats the same window.
                            if (musterilerArrayim != null && musterilerArrayim.size != 0) {

                                // getList() returns null when nothing has been stored, so an empty
                                // list is used instead and the else branch takes the first-sync
                                // path.
                                itemsLocal = getList() ?: ArrayList()
                                if (itemsLocal != null && itemsLocal.size != 0) {


                                    filteredItemsFinal = itemsLocal.toMutableList()


                                    // Gelen kaydın yerel kopyalarını çıkar, yenisini ekle
                                    for (item in musterilerArrayim) {


                                        // Matches are looked up in the unmodified local list. For
                                        // example, local [A(1), B(2)] with incoming [B'(2), C(3)]
                                        // removes B, appends B', appends C, and yields [A, B', C].
                                        val filtereditems: MutableList<Items> = itemsLocal.stream().filter { items1 -> items1.musteriID == item.musteriID }.collect(Collectors.toList())


                                        if (filtereditems.size > 0) {

                                            for (i in 0 until filtereditems.size) {

                                                filteredItemsFinal?.remove(filtereditems[i])
                                            }

                                            filteredItemsFinal?.add(item)

                                        } else {

                                            filteredItemsFinal!!.add(item)
                                        }


                                    }


                                    val filteredItemsFinalString = Gson().toJson(filteredItemsFinal)
                                    setDataMusteriler.putString("musteriler", filteredItemsFinalString)


                                    // The marker for the next request is taken from the first
                                    // received record, so it depends on the order the server
                                    // returns.
                                    setDataMusteriler.putString("lastUpdate", musterilerArrayim[0].lastUpdate)
                                    setDataMusteriler.apply()

                                } else {

                                    // With no stored customers, the received list is saved as-is
                                    // and becomes the local cache.
                                    itemsLocal = musterilerArrayim
                                    val filteredItemsFinalString = Gson().toJson(itemsLocal)
                                    setDataMusteriler.putString("musteriler", filteredItemsFinalString)
                                    setDataMusteriler.putString("lastUpdate", musterilerArrayim!!.get(0).lastUpdate )
                                    setDataMusteriler.apply()
                                }
                            }
                        } catch (e: ClassCastException) {
                        }
                    }
                }


                override fun onFailure(call: Call<Array<Items>>, t: Throwable) {



                }
            })
        }
    }

    /**
     * Returns null when "musteriler" was never written; elements parsed from stored nulls may
     * themselves be null.
     */
    fun getList(): List<Items>? {
        val prefs: SharedPreferences = NegroPos.getInstance().getSharedPreferences("negropos",Context.MODE_PRIVATE)
        val json: String? = prefs.getString("musteriler", null)
        var obj: List<Items>? = null
        if (json != null) {
            obj = Gson().fromJson(json, object : TypeToken<List<Items?>?>() {}.type)
        }
        return obj
    }



    fun saveContacts() {

    }

    @JvmStatic
    fun addNumberToSpam(number: String, onResponse: (String) -> Unit) {

    }

    /**
     * Numaranın Türkiye numarası olup olmadığını kontrol et
     */
    private fun String.isTurkish(): Boolean {
        // Only the prefix is tested, so any string starting with "90", "+90" or "05" passes,
        // whatever its length or remaining characters.
        return startsWith("90") || startsWith("+90") || startsWith("05")
    }

    @JvmStatic
    fun getNumberDetails(number: String, onSpam: ()-> Unit) {

    }
}
