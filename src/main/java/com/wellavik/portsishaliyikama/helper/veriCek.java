/*
 * Fills the static fields of degiskenler from three sources: Retrofit calls to the server, the
 * "negropos" shared preferences, and Firebase Messaging for the push token. programBilgileri,
 * borclariGetir, cihazlar and UpdateToken each queue a request, and the results are copied into
 * degiskenler only inside the callbacks, so code that reads those fields right after the call
 * still sees the old values. preferencesAyarla and tumunuAyarla copy stored preferences at once,
 * and tumunuAyarla then starts downLogo with the src value it has just loaded. The methods share
 * one lazily built RestInterface and the context of the latest call, which failure toasts use.
 */
package com.wellavik.portsishaliyikama.helper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.wellavik.portsishaliyikama.NegroPos;
import com.wellavik.portsishaliyikama.Pojo.AraclarPojo;
import com.wellavik.portsishaliyikama.Pojo.BolgelerPojo;
import com.wellavik.portsishaliyikama.Pojo.BorclarPojo;
import com.wellavik.portsishaliyikama.Pojo.CihazlarPojo;
import com.wellavik.portsishaliyikama.Pojo.DonenPojo;
import com.wellavik.portsishaliyikama.Pojo.informationPojo;
import com.wellavik.portsishaliyikama.adapter.RestInterface;
import com.wellavik.portsishaliyikama.adapter.ServiceGenerator;
import com.wellavik.portsishaliyikama.degiskenler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class veriCek {


    /**
     * Built by the first method that needs it and reused by every later call on the same instance.
     */
    private RestInterface restInterface;
    /**
     * Each of these lists is replaced by the response body of its request, so it holds only the
     * latest response.
     */
    private List<AraclarPojo> araclar = new ArrayList<>();
    private List<CihazlarPojo> cihazlar = new ArrayList<>();
    private List<BorclarPojo> borclar = new ArrayList<>();
    private List<BolgelerPojo> bolgeler = new ArrayList<>();
    private List<informationPojo> informations = new ArrayList<>();
    /**
     * Overwritten by each public method that takes a context, so a failure toast shows on the
     * context of the most recent call, not necessarily the one that started the request.
     */
    Context context;
    Bitmap bitmap;

    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    public void programBilgileri(Context xContext) {
        preferences = NegroPos.getInstance().getSharedPreferences("negropos", 0);

        context = xContext;

        if (restInterface == null)
            restInterface = ServiceGenerator.createService(RestInterface.class);

        Call<informationPojo[]> call;

        // Requests the information array with the fixed argument "1", logs the request URL, then
        // runs the call asynchronously.
        call = restInterface.information("1");

        Log.i("Program Bilgileri", call.request().url().toString());
        call.enqueue(new Callback<informationPojo[]>() {
            @Override
            public void onResponse(Call<informationPojo[]> call, Response<informationPojo[]> response) {
                // Arrays.asList throws on a null body, for example on an error response, so such a
                // response is skipped.
                if (response.body() == null) return;
                informations = Arrays.asList(response.body());

                int bSize = informations.size();
                // Every element overwrites the same global fields, so after the loop they hold the
                // values of the last element, and the version check below runs once per element.
                for (int i = 0; i < bSize; i++) {
                    degiskenler.destekUri = informations.get(i).getDestekUri().toString();
                    degiskenler.duyuruBaslik = informations.get(i).getDuyuruBaslik().toString();
                    degiskenler.duyuru = informations.get(i).getDuyuru().toString();
                    degiskenler.programAdi = informations.get(i).getProgramAdi().toString();
                    degiskenler.surum = informations.get(i).getSurum().toString();
                    degiskenler.guncellemeTarihi = informations.get(i).getGuncellemeTarihi().toString();
                    degiskenler.splashResim = informations.get(i).getSplashResim().toString();
                    degiskenler.marketLink = informations.get(i).getMarketLink().toString();

                    if (!degiskenler.AppSurum.equals(degiskenler.surum)) {
                        final String appPackageName = context.getPackageName();
                        try {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (ActivityNotFoundException anfe) {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
                    }
                }

            }

            @Override
            public void onFailure(Call<informationPojo[]> call, Throwable t) {
                // Only network or transport failures reach this toast. HTTP error responses go to
                // onResponse instead.
                Toast.makeText(context, "Program Bilgileri Alınamadı. Cihazınızın aktif internet bağlantısı yok.", Toast.LENGTH_SHORT).show();


            }
        });
    }

    /**
     * Loads the image at adres as a Bitmap through Glide on a background request and stores it in
     * degiskenler.logo when it is ready. The Future returned by submit is not kept, so the only
     * result is the global field.
     */
    public void downLogo(Context xContext, String adres) {

        Glide.with(xContext)
                .asBitmap()
                .load(adres).listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                // Returning false lets Glide carry on with its default failure handling, and
                // degiskenler.logo keeps whatever value it had before.
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                // Returning false below leaves the resource for Glide to deliver as usual after it
                // has been copied into the global.
                degiskenler.logo = resource;
                return false;
            }
        })
                .submit();


    }


    /**
     * Fetches the debt record for the account identified by PrefManager's hash and copies its
     * fields into degiskenler.
     */
    public void borclariGetir(Context xContext) {
        preferences = NegroPos.getInstance().getSharedPreferences("negropos", 0);

        if (restInterface == null)
            restInterface = ServiceGenerator.createService(RestInterface.class);

        context = xContext;

        String hash;
        hash = PrefManager.getHash();


        Call<BorclarPojo[]> call = restInterface.borclariGetir(hash);

        Log.i("Borçlu Firma", call.request().url().toString());
        call.enqueue(new Callback<BorclarPojo[]>() {
            @Override
            public void onResponse(Call<BorclarPojo[]> call, Response<BorclarPojo[]> response) {
                borclar = Arrays.asList(response.body());

                int bSize = borclar.size();

                // With several records, the last one decides borc, link, goster and programKapali.
                // An empty array leaves the previous values in place.
                for (int i = 0; i < bSize; i++) {

                    degiskenler.borc = borclar.get(i).getBorc();
                    degiskenler.link = borclar.get(i).getLink();
                    degiskenler.goster = borclar.get(i).getGoster();
                    degiskenler.programKapali = borclar.get(i).getProgramKapali();
                }
            }

            @Override
            public void onFailure(Call<BorclarPojo[]> call, Throwable t) {
                Toast.makeText(context, "Borçlular Alınamadı. Cihazınızın aktif internet bağlantısı yok.", Toast.LENGTH_SHORT).show();


            }
        });
    }

    /**
     * Fetches the account's devices and builds degiskenler.cihazlar, plus a label array for a
     * picker whose slot 0 is the "Seçiniz" prompt and whose slot i+1 names device i.
     */
    public void cihazlar(Context xContext) {
        preferences = NegroPos.getInstance().getSharedPreferences("negropos", 0);
        if (restInterface == null)
            restInterface = ServiceGenerator.createService(RestInterface.class);

        context = xContext;

        // Cleared before the request so that, until a body arrives, readers see null instead of
        // the previous device list.
        degiskenler.cihazlarArrayim = null;

        String hash;
        hash = PrefManager.getHash();

        Call<CihazlarPojo[]> cihazlarCall = restInterface.cihazlar(hash);

        Log.i("Cihazlar", cihazlarCall.request().url().toString());
        cihazlarCall.enqueue(new Callback<CihazlarPojo[]>() {
            @Override
            public void onResponse(Call<CihazlarPojo[]> call, Response<CihazlarPojo[]> response) {
                if (response.body() == null) return;
                cihazlar = Arrays.asList(response.body());

                int bSize = cihazlar.size();

                degiskenler.cihazlar = new CihazlarPojo[bSize];
                // One extra slot for the prompt. For example, 3 devices give a 4-element label
                // array. With an empty list the loop never runs, so the single slot stays null.
                degiskenler.cihazlarArrayim = new String[bSize + 1];

                for (int i = 0; i < bSize; i++) {
                    degiskenler.cihazlar[i] = cihazlar.get(i);
                    degiskenler.cihazlarArrayim[0] = "Seçiniz";

                    Integer kendiCihazim = cihazlar.get(i).getId();
                    // Reads degiskenler.yetkiler inside the callback, so it must already be set
                    // when the response arrives.
                    Integer id = degiskenler.yetkiler.getId();
                    // A blank user name falls back to a generic label. For example, device id 7
                    // with an empty name and a yetkiler id of 7 gets "Kendi Cihazınız", while id 8
                    // gets "İsimsiz Cihaz". equals is needed because both ids are boxed Integers,
                    // and == would compare references.
                    if (cihazlar.get(i).getUserName().length() < 1) {


                        if (kendiCihazim.equals(id))
                            degiskenler.cihazlarArrayim[i + 1] = "Kendi Cihazınız";
                        else
                            degiskenler.cihazlarArrayim[i + 1] = "İsimsiz Cihaz";
                    } else {
                        if (kendiCihazim.equals(id))
                            degiskenler.cihazlarArrayim[i + 1] = cihazlar.get(i).getUserName() + " - Kendi Cihazınız";
                        else
                            degiskenler.cihazlarArrayim[i + 1] = cihazlar.get(i).getUserName();
                    }

                }
            }

            @Override
            public void onFailure(Call<CihazlarPojo[]> call, Throwable t) {
                Toast.makeText(context, "Cihazlar Alınamadı. Cihazınızın aktif internet bağlantısı yok.", Toast.LENGTH_SHORT).show();


            }
        });
    }

    /**
     * Copies every stored session and receipt setting into degiskenler synchronously, with no
     * network access. Missing keys get defaults: 3 for gunAyari, "0" for multi, 0 for the integer
     * flags and empty strings otherwise.
     */
    public void preferencesAyarla() {
        preferences = NegroPos.getInstance().getSharedPreferences("negropos", 0);

        String hash;
        Integer gunAyari, admin,demo, whatsappAktif,whatsappyeniAktif,whatsappalisAktif,whatsapphazirlaAktif,whatsappteslimAktif;
        String src, sehir, firma, kullanici, kullaniciAdi, secilenArac, firmaTel;
        String deviceID, fisUstBilgi, fisAltBilgi, cihazNo, plaka, multi, firmaID;


        hash = PrefManager.getHash();
        fisUstBilgi = preferences.getString("fisUstBilgi", "");
        src = preferences.getString("src", "");
        gunAyari = preferences.getInt("gunAyari", 3);
        sehir = preferences.getString("sehir", "");
        secilenArac = preferences.getString("arac", "");
        admin = preferences.getInt("admin", 0);
        firma = preferences.getString("firma", "");
        kullaniciAdi = preferences.getString("kullaniciAdi", "");
        firmaID = preferences.getString("firmaID", "");
        kullanici = preferences.getString("kullanici", "");
        fisAltBilgi = preferences.getString("fisAltBilgi", "");
        deviceID = preferences.getString("deviceID", "");
        cihazNo = preferences.getString("cihazNo", "");
        firmaTel = preferences.getString("firmaTel", "");
        whatsappAktif = preferences.getInt("whatsappAktif", 0);
        whatsappyeniAktif = preferences.getInt("whatsappyeniAktif", 0);
        whatsappalisAktif = preferences.getInt("whatsappalisAktif", 0);
        whatsapphazirlaAktif = preferences.getInt("whatsapphazirlaAktif", 0);
        whatsappteslimAktif = preferences.getInt("whatsappteslimAktif", 0);
        demo = preferences.getInt("demo", 0);
        plaka = preferences.getString("plaka", "");
        multi = preferences.getString("multi", "0");

        degiskenler.firmaID = firmaID;
        degiskenler.whatsappAktif = whatsappAktif;
        degiskenler.whatsappyeniAktif = whatsappyeniAktif;
        degiskenler.whatsappalisAktif = whatsappalisAktif;
        degiskenler.whatsapphazirlaAktif = whatsapphazirlaAktif;
        degiskenler.whatsappteslimAktif = whatsappteslimAktif;
        degiskenler.cihazNo = cihazNo;
        degiskenler.demo = demo;
        degiskenler.multi = multi;
        degiskenler.plaka = plaka;
        degiskenler.fisAltBilgi = fisAltBilgi;
        degiskenler.hash = hash;
        degiskenler.fisUstBilgi = fisUstBilgi;
        degiskenler.src = src;
        degiskenler.gunAyari = gunAyari;
        degiskenler.sehir = sehir;
        degiskenler.admin = admin;
        // degiskenler.kullaniciAdi is assigned twice in this method, so it ends up holding the
        // "kullaniciAdi" preference and not the "kullanici" one.
        degiskenler.kullaniciAdi = kullanici;
        degiskenler.firmaAdi = firma;
        degiskenler.secilenArac = secilenArac;
        degiskenler.deviceID = deviceID;
        degiskenler.firmaTel = firmaTel;
        degiskenler.kullaniciAdi = kullaniciAdi;
    }


    /**
     * Loads a smaller set of preferences than preferencesAyarla, leaving out arac, firmaID, plaka,
     * multi, cihazNo, deviceID and the receipt footer, and then starts the logo download.
     */
    public void tumunuAyarla(Context xContext) {
        preferences = NegroPos.getInstance().getSharedPreferences("negropos", 0);
        if (restInterface == null)
            restInterface = ServiceGenerator.createService(RestInterface.class);

        context = xContext;

        String hash;
        Integer gunAyari, admin,demo, whatsappAktif,whatsappyeniAktif,whatsappalisAktif,whatsapphazirlaAktif,whatsappteslimAktif;
        String src, sehir, firma, kullanici, arrayim, fisUstBilgi,firmaTel;


        hash = PrefManager.getHash();
        fisUstBilgi = preferences.getString("fisUstBilgi", "");
        src = preferences.getString("src", "");
        gunAyari = preferences.getInt("gunAyari", 3);
        sehir = preferences.getString("sehir", "");
        admin = preferences.getInt("admin", 0);
        firma = preferences.getString("firma", "");
        firmaTel = preferences.getString("firmaTel", "");
        kullanici = preferences.getString("kullanici", "");
        whatsappAktif = preferences.getInt("whatsappAktif", 0);
        whatsappyeniAktif = preferences.getInt("whatsappyeniAktif", 0);
        whatsappalisAktif = preferences.getInt("whatsappalisAktif", 0);
        whatsapphazirlaAktif = preferences.getInt("whatsapphazirlaAktif", 0);
        whatsappteslimAktif = preferences.getInt("whatsappteslimAktif", 0);
        demo = preferences.getInt("demo", 0);

        degiskenler.hash  = hash;
        degiskenler.demo = demo;
        degiskenler.whatsappAktif = whatsappAktif;
        degiskenler.whatsappyeniAktif = whatsappyeniAktif;
        degiskenler.whatsappalisAktif = whatsappalisAktif;
        degiskenler.whatsapphazirlaAktif = whatsapphazirlaAktif;
        degiskenler.whatsappteslimAktif = whatsappteslimAktif;
        degiskenler.fisUstBilgi = fisUstBilgi;
        degiskenler.src = src;
        degiskenler.gunAyari = gunAyari;
        degiskenler.sehir = sehir;
        degiskenler.admin = admin;
        degiskenler.kullaniciAdi = kullanici;
        degiskenler.firmaAdi = firma;
        degiskenler.firmaTel = firmaTel;

        Gson gson = new Gson();

        arrayim = PrefManager.getAraclar();

        arrayim = PrefManager.getBolgeler();

        arrayim = PrefManager.getFirmalar();

        // Uses the src value assigned above, so this must stay after the preference copy.
        // Otherwise the download would use the previous src.
        downLogo(context, degiskenler.src);
    }

    /**
     * Sends the Firebase push token to the server while the stored tokenDegisti flag is non-zero.
     * The flag defaults to 1, so an install that has never reported its token sends it once.
     */
    public void UpdateToken(Context xContext) {

        if (restInterface == null)
            restInterface = ServiceGenerator.createService(RestInterface.class);

        preferences = NegroPos.getInstance().getSharedPreferences("negropos", 0);
        // Created once here and reused by the response callback to clear the flag.
        editor = preferences.edit();

        String token;
        Integer tokenDegisti;

        token = preferences.getString("fcm_token", null);
        tokenDegisti = preferences.getInt("tokenDegisti", 1);

        // With no stored token, the token is requested asynchronously. When it arrives it is saved
        // and this method calls itself again, and that second call finds the stored token and
        // sends it.
        if(token == null) {


            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(Task<String> task) {
                            if (!task.isSuccessful()) {
                                Log.w("fcm", "FCM registration token failed", task.getException());
                                return;
                            }
                            // Get new FCM registration token
                            degiskenler.fcm_token = task.getResult();
                            if (degiskenler.fcm_token != null) {
                                preferences.edit().putString("fcm_token", degiskenler.fcm_token).commit();
                                UpdateToken(xContext);
                            }

                        }
                    });

            // The Firebase task usually has not completed yet, so this picks up whatever
            // degiskenler.fcm_token already held. That may be null, in which case the upload below
            // is skipped until the recursive call.
            token = degiskenler.fcm_token;
        }
        degiskenler.fcm_token = token;
        degiskenler.tokenDegisti = tokenDegisti;


        // Skipped when there is still no token or when the server has already accepted the current
        // one (flag 0).
        if(degiskenler.fcm_token != null && degiskenler.tokenDegisti != 0){

            context = xContext;

            String hash;
            // Every "|" in the hash is replaced with the literal text "cizik" before it is sent.
            hash = PrefManager.getHash().replace("|","cizik");


            Call<DonenPojo> call = restInterface.UpdateToken(hash,degiskenler.cihazNo,"Android",degiskenler.fcm_token);
            call.request().url().toString();
            call.enqueue(new Callback<DonenPojo>() {
                @Override
                public void onResponse(Call<DonenPojo> call, Response<DonenPojo> response) {
                    DonenPojo sonuc = response.body();
                    // The flag is cleared on any successful response, whatever the body
                    // contains, and commit writes it synchronously so the next call sees 0.
                    if (response.isSuccessful()) {
                        degiskenler.tokenDegisti = 0;

                        editor.putInt("tokenDegisti",0);
                        editor.commit();
                    }

                }

                @Override
                public void onFailure(Call<DonenPojo> call, Throwable t) {
                    // On failure the flag stays non-zero, so a later call to UpdateToken sends the
                    // token again.
                    Toast.makeText(context, "Sunucuya bağlanırken hata: " + t.getMessage(), Toast.LENGTH_SHORT).show();


                }
            });
        }
    }

}
