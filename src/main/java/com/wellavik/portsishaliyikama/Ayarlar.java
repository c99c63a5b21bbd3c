/*
 * Runs the entry screen: it either takes an access code and logs the device in against a REST
 * service, or, when PrefManager already holds a hash, goes straight to the partliVeriler screen.
 * onCreate opens the shared "negropos" preferences, checks for an Intercom chat deep link, and
 * branches on the saved hash. DoLogin (after a successful response) and demoGiris both fill the
 * static fields of degiskenler, persist a subset through the one shared editor, and start the work
 * of the thread field, which preloads permissions, vehicles and, for multi-firm accounts, firms
 * before opening partliVeriler. onNewIntent repeats the deep-link check for intents delivered to
 * an existing instance, and the support button's colour and text come from the current weekday and
 * hour.
 */
package com.wellavik.portsishaliyikama;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.work.Configuration;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.wellavik.portsishaliyikama.Pojo.LoginPojo;
import com.wellavik.portsishaliyikama.adapter.RestInterface;
import com.wellavik.portsishaliyikama.adapter.ServiceGenerator;
import com.wellavik.portsishaliyikama.helper.PrefManager;
import com.wellavik.portsishaliyikama.helper.functions;
import com.wellavik.portsishaliyikama.helper.veriCek;
import com.wellavik.portsishaliyikama.settings.partliVeriler;

import io.intercom.android.sdk.Intercom;
import io.intercom.android.sdk.IntercomError;
import io.intercom.android.sdk.IntercomStatusCallback;
import io.intercom.android.sdk.identity.Registration;

import java.io.InputStream;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity keeps its login state in the static fields of degiskenler and in the preferences
 * opened in onCreate, so later screens read what this class writes.
 */
public class Ayarlar extends Activity {
    /**
     * Opened once in onCreate; editor is shared by DoLogin and demoGiris, and both call commit,
     * which writes synchronously before returning.
     */
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    /**
     * Written only by LoadImage.doInBackground; if a decode fails the field keeps its earlier
     * value, which is what that task then returns.
     */
    Bitmap bitmap;
    veriCek veriler;
    LottieAnimationView animationView;
    Animation translateAnim;
    EditText txtCode;
    Resources res;
    /**
     * Created lazily on the first DoLogin call and reused for later attempts in the same activity
     * instance.
     */
    private RestInterface restInterface;
    MaterialButton btnKayitsizDestek;
    private Configuration configuration;

    @SuppressLint("HardwareIds")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //SharedPreferences
        preferences = NegroPos.getInstance().getSharedPreferences("negropos", 0);
        editor = preferences.edit();
        // Intercom link açıksa yakala
        Intent intent = getIntent();
        if (intent != null && intent.getData() != null) {
            Uri deepLink = intent.getData();
            // deepLink'i debug için log bas
            Log.d("AyarlarActivity", "Scheme: " + deepLink.getScheme());
            Log.d("AyarlarActivity", "Host: " + deepLink.getHost());
            Log.d("AyarlarActivity", "Path: " + deepLink.getPath());
            if ("com.wellavik.portsishaliyikama".equals(deepLink.getScheme()) &&
                    "intercom".equals(deepLink.getHost()) &&
                    "/chat".equals(deepLink.getPath())) {
                Intercom.client().present();
            }
        }

        veriler = new veriCek();
        veriler.programBilgileri(this);
        res = getResources();

        setContentView(R.layout.ayarlar);
        functions.hideSystemUI(this);

        Animation fadeIn = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        translateAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_anim);
        ImageView img = (ImageView) findViewById(R.id.imgLogo);
        img.startAnimation(translateAnim);

        txtCode = (EditText) findViewById(R.id.txtCode);
        // AllCaps upper-cases text as it is typed, so "ab12" becomes "AB12", and that upper-case
        // form is what DoLogin sends and saves.
        txtCode.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        animationView = (LottieAnimationView) findViewById(R.id.animationView);
        TextView lblHaliProgrami = (TextView) findViewById(R.id.lblHaliProgrami);
        LinearLayout icerik = (LinearLayout) findViewById(R.id.pnlicerik);


        // An empty string counts the same as a missing hash, so either case shows the code entry
        // form instead of forwarding.
        String hash = PrefManager.getHash();
        // Hash yoksa giriş ekranını göster, varsa programa gir
        if (hash == null || hash.isEmpty()) {
            // The field is prefilled only when PrefManager returns a non-null code.
            String code = PrefManager.getCode();
            if (code != null) {
                txtCode.setText(code);
            }
            // İçerik animasyonlu gelsin; 1,5 sn sonra göster.
            Animation animFadein = new AlphaAnimation(0, 1);
            animFadein.setInterpolator(new DecelerateInterpolator());
            animFadein.setDuration(1000);
            // The no-argument Handler binds to the calling thread's looper, here the main thread,
            // so the runnable may touch views.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AnimationSet animation = new AnimationSet(false);
                    animation.addAnimation(animFadein);
                    icerik.setAnimation(animation);
                    icerik.setVisibility(View.VISIBLE);
                }
            }, 1500);


            // Lottie downloads the animation JSON from this URL and caches it under the key
            // "maske".
            animationView.setAnimationFromUrl("https://anim-host.example/maske.json", "maske");

            Button btnGirisYap = (Button) findViewById(R.id.btnGirisYap);
            btnGirisYap.setBackgroundColor(Color.parseColor("#178fdd"));
            txtCode.clearFocus();
            btnGirisYap.findFocus();

            btnGirisYap.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // With an empty code the field shakes and no request is sent; otherwise the
                    // rotate animation plays first.
                    if (TextUtils.isEmpty(txtCode.getText().toString())) {
                        txtCode.startAnimation(functions.VibrateError());
                    } else {
                        Animation animShake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);
                        Button btnGirisYap = (Button) findViewById(R.id.btnGirisYap);
                        animShake.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // DoLogin runs only when the rotate animation ends, so the request
                                // starts after the animation and not on the tap itself.
                                DoLogin();
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        btnGirisYap.startAnimation(animShake);

                    }


                }
            });


        } else {
            // The saved-hash branch reloads values through veriCek, then fetches permissions,
            // vehicles and firms only when their static fields are still null.
            veriler.preferencesAyarla();
            if (degiskenler.yetkiler == null)
                PrefManager.getAuth();
            if (degiskenler.araclarArrayim == null)
                PrefManager.getAraclar();

            if (degiskenler.multi.equals("1") && degiskenler.firmalarArrayim == null)
                PrefManager.getFirmalar();
            try {
                // This is a single 1000 ms wait on the main thread to give getAraclar time to fill
                // the vehicle list; the list is not checked again before moving on.
                if (degiskenler.araclarArrayim == null)
                    SystemClock.sleep(1000);

                // finish is not called, so this activity stays on the back stack under
                // partliVeriler.
                intent = new Intent(this, partliVeriler.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            } catch (Exception IllegalStateException) {
                IllegalStateException.printStackTrace();

            }
        }

        // Support counts as open Monday through Saturday while the hour is 9 to 18 inclusive, in
        // the device's default time zone. For example 18:45 gives hour 18, which is not above 18,
        // so it is open; 19:00 and 08:59 are closed, and all of Sunday is closed.
        btnKayitsizDestek = (MaterialButton) findViewById(R.id.btnKayitsizDestek);
        Boolean destekAcik = true;
        Calendar c = Calendar.getInstance();
        int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
        if ((dayOfWeek == Calendar.SUNDAY)) {
            destekAcik = false;
        }
        int currentHour = c.get(Calendar.HOUR_OF_DAY);
        if (destekAcik && (currentHour > 18 || currentHour < 9)) {
            destekAcik = false;
        }
        // Open hours use the online colour with the canli_destek text; otherwise the kirmizi
        // colour with the destektalebi text.
        if (destekAcik) {
            btnKayitsizDestek.setIconTint(ContextCompat.getColorStateList(this, R.color.online));
            btnKayitsizDestek.setText(res.getString(R.string.canli_destek));
            btnKayitsizDestek.setStrokeColor(ContextCompat.getColorStateList(this, R.color.online));
        } else {
            btnKayitsizDestek.setIconTint(ContextCompat.getColorStateList(this, R.color.kirmizi));
            btnKayitsizDestek.setText(getResources().getString(R.string.destektalebi));
            btnKayitsizDestek.setStrokeColor(ContextCompat.getColorStateList(this, R.color.kirmizi));
        }

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // The SELECT_CONTENT event with item id "2" is logged on every onCreate, including the
        // branch that forwards straight to partliVeriler.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "2");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Giriş Ekranı");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        // Bildirim ayarı soruyoruz...
        if (Build.VERSION.SDK_INT >= 33) {
            // Runtime approval for notifications exists only from API 33, so older versions skip
            // the prompt; 121 is just the request code passed back with the result.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS},
                        121);
            }
        }


    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return this intent rather than
        // the one that first launched the activity.
        setIntent(intent); // Yeni intenti kaydet
        // Intent'i işle
        if (intent != null && intent.getData() != null) {
            Uri deepLink = intent.getData();
            // deepLink'i debug için log bas
            Log.d("Ayarlar", "Scheme: " + deepLink.getScheme());
            Log.d("Ayarlar", "Host: " + deepLink.getHost());
            Log.d("Ayarlar", "Path: " + deepLink.getPath());
            // The same exact scheme, host and path test as in onCreate, for links that arrive
            // while the activity is already running.
            if ("com.wellavik.portsishaliyikama".equals(deepLink.getScheme()) &&
                    "intercom".equals(deepLink.getHost()) &&
                    "/chat".equals(deepLink.getPath())) {
                Intercom.client().present(); // Intercom Messenger'ı aç
            }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Assigned in onCreate before its first use there.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Opens the Intercom messenger at any time, whatever support hours onCreate showed.
     */
    public void onWhatsappHelp(View view) {
        Intercom.client().present();
    }


    /**
     * Clears demo mode, builds the request fields, and saves the code and device id before the
     * network call so they survive a failed login. Retrofit's enqueue runs the call in the
     * background and delivers onResponse or onFailure on the main thread on Android.
     */
    private void DoLogin() {
        degiskenler.demo = 0;
        String identifier = generateDeviceId().toString();
        String model = android.os.Build.DEVICE;
        String codeStr = txtCode.getText().toString();
        // The date goes out as a four-digit year, two-digit month and two-digit day joined by
        // dashes, taken from the device clock.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String date = df.format(Calendar.getInstance().getTime());
        String android = Build.VERSION.RELEASE;
        editor.putString("code", txtCode.getText().toString());
        editor.putString("deviceID", identifier);
        degiskenler.code = txtCode.getText().toString();
        degiskenler.deviceID = identifier;
        // Synchronous commit, so the code and deviceID are stored even if the request then fails.
        editor.commit();
        if (restInterface == null)
            restInterface = ServiceGenerator.createService(RestInterface.class);
        Call<LoginPojo> loginCall = restInterface.login(identifier, model, date, android, codeStr);
        String url = loginCall.request().url().toString();
        loginCall.enqueue(new Callback<LoginPojo>() {
            @SuppressLint("DefaultLocale")
            @Override
            public void onResponse(Call<LoginPojo> call, final Response<LoginPojo> response) {
                try {
                    // A non-2xx response has a null body, so this line throws; the catch below
                    // turns that into the same hataliKod message.
                    if (response.body().getHash() != null) {
                        String hash = response.body().getHash();
                        if (!hash.isEmpty()) {
                            // The chat hash is set on the Intercom client before
                            // loginIdentifiedUser below, which registers cihazNo as the user id.
                            Intercom.client().setUserHash(response.body().getSohbetHash());
                            String token = preferences.getString("fcm_token", null);
                            degiskenler.cihazNo = response.body().getCihazNo();
                            degiskenler.plaka = response.body().getArac();
                            degiskenler.hash = response.body().getHash();
                            degiskenler.fisUstBilgi = response.body().getFisUstBilgi();
                            degiskenler.src = response.body().getLogo();
                            degiskenler.gunAyari = response.body().getGunAyari();
                            degiskenler.sehir = response.body().getSehir();
                            degiskenler.admin = response.body().getAdmin();
                            degiskenler.whatsappAktif = response.body().getWhatsappAktif();
                            degiskenler.whatsappyeniAktif = response.body().getWhatsappyeniAktif();
                            degiskenler.whatsappalisAktif = response.body().getWhatsappalisAktif();
                            degiskenler.whatsapphazirlaAktif = response.body().getWhatsapphazirlaAktif();
                            degiskenler.whatsappteslimAktif = response.body().getWhatsappteslimAktif();
                            degiskenler.whatsappiptalAktif = response.body().getWhatsappiptalAktif();
                            degiskenler.multi = response.body().getMulti();
                            degiskenler.firmaID = response.body().getFirmaID();

                            // PrefManager.setHash stores the hash that onCreate checks through
                            // getHash, and the same value is also kept under "Yedekhash" in this
                            // editor.
                            editor.putString("firmaID", degiskenler.firmaID);
                            editor.putString("cihazNo", degiskenler.cihazNo);
                            PrefManager.setHash(degiskenler.hash.toString());
                            editor.putString("Yedekhash", degiskenler.hash.toString());
                            editor.putInt("admin", degiskenler.admin);
                            editor.putInt("whatsappAktif", degiskenler.whatsappAktif);
                            editor.putInt("whatsappyeniAktif", degiskenler.whatsappyeniAktif);
                            editor.putInt("whatsappalisAktif", degiskenler.whatsappalisAktif);
                            editor.putInt("whatsapphazirlaAktif", degiskenler.whatsapphazirlaAktif);
                            editor.putInt("whatsappteslimAktif", degiskenler.whatsappteslimAktif);
                            editor.putInt("demo", 0);
                            editor.putString("plaka", degiskenler.plaka );
                            editor.putString("sehir", degiskenler.sehir.toString());
                            editor.putString("src", degiskenler.src.toString());
                            editor.putString("fisUstBilgi", degiskenler.fisUstBilgi.toString());
                            editor.putInt("gunAyari", degiskenler.gunAyari);
                            editor.putString("multi", degiskenler.multi);
                            editor.commit();
                            // Both Intercom callbacks are empty, so the result of the Intercom
                            // login does not affect moving to the next screen.
                            Registration registration = Registration.create().withUserId(degiskenler.cihazNo);
                            Intercom.client().loginIdentifiedUser(registration, new IntercomStatusCallback() {
                                @Override
                                public void onSuccess() {

                                }

                                @Override
                                public void onFailure(@NonNull IntercomError intercomError) {
                                }
                            });
                            // Moves to the next screen by running the shared thread field's work
                            // on a new Thread each time, so repeated logins can start it again.
                            new Thread(thread).start();
                        } else {
                            // An empty hash shows the same hataliKod message as a null hash, a
                            // parse error or a network failure, so the user cannot tell these
                            // cases apart.
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.hataliKod), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.hataliKod), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception ex) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.hataliKod), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<LoginPojo> call, Throwable t) {
                // A transport failure (no connection, timeout, unreadable response) also shows
                // only hataliKod; nothing is retried.
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.hataliKod), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Fills the same degiskenler fields as a real login with fixed demo values and sets demo to 1,
     * without any server call.
     */
    public void demoGiris(View v) {
        degiskenler.demo = 1;
        degiskenler.hash = "DEMO_HASH_PLACEHOLDER";
        degiskenler.fisUstBilgi = "";
        degiskenler.src = "http://logo-host.example/rotam.jpg";
        degiskenler.gunAyari = 3;
        degiskenler.sehir = "İstanbul";
        degiskenler.admin = 1;
        degiskenler.deviceID = "05550000000";
        degiskenler.plaka = "*";
        degiskenler.whatsappAktif = 0;
        degiskenler.cihazNo = "4100";
        degiskenler.whatsappyeniAktif = 0;
        degiskenler.whatsappalisAktif = 0;
        degiskenler.whatsapphazirlaAktif = 0;
        degiskenler.whatsappteslimAktif = 0;
        degiskenler.multi = "0";


        // Saving the hash through PrefManager means the next onCreate takes the saved-hash branch
        // and forwards directly.
        PrefManager.setHash(degiskenler.hash);
        editor.putString("Yedekhash", degiskenler.hash.toString());
        editor.putInt("admin", 1);
        editor.putInt("demo", 1);
        editor.putString("cihazNo", degiskenler.cihazNo);
        editor.putString("multi", degiskenler.multi);
        editor.putString("sehir", degiskenler.sehir.toString());
        editor.putString("src", degiskenler.src.toString());
        editor.putString("fisUstBilgi", degiskenler.fisUstBilgi.toString());
        editor.putInt("gunAyari", degiskenler.gunAyari);
        editor.commit();
        // Logging out first stops the demo session from running under a previously identified
        // Intercom user; it then continues as an unidentified user.
        Intercom.client().logout();
        Intercom.client().loginUnidentifiedUser(new IntercomStatusCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(@NonNull IntercomError intercomError) {
            }
        });
        // Runs the same thread work as DoLogin on a new Thread.
        new Thread(thread).start();
    }

    /**
     * Builds a UUID whose high 64 bits come from the hashCode of the ANDROID_ID string and whose
     * low 64 bits come from the hashCode of the Wi-Fi MAC string. Each int hashCode is
     * sign-extended, so -1 becomes all ones, and the same two strings always give the same UUID.
     */
    private UUID generateDeviceId() {
        final String androidId;
        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String deviceId = wm.getConnectionInfo().getMacAddress();
        // Concatenating with "" turns a null ANDROID_ID into the text "null", so the hashCode call
        // below still has a string to work on.
        androidId = "" + android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

        UUID deviceUuid = new UUID(androidId.hashCode(), ((long) deviceId.hashCode()));
        return deviceUuid;
    }

    /**
     * Created once per activity instance; its run body is passed as a Runnable to a new Thread
     * each time, so this work runs off the main thread.
     */
    Thread thread = new Thread() {
        @Override
        public void run() {
            try {
                if (degiskenler.yetkiler == null)
                    PrefManager.getAuth();   // Burada yetkileri de çekmeye başlayalım. //

                // The vehicle list is requested here, and if it is still null a single 500 ms
                // pause follows, half the wait used in onCreate.
                if (degiskenler.araclarArrayim == null)
                    PrefManager.getAraclar();   // Burada Araçları da çekmeye başlayalım. //
                if (degiskenler.araclarArrayim == null)
                    SystemClock.sleep(500);
                // Firms are loaded only for multi-firm accounts, when multi equals "1", and only
                // if the list is not already in memory.
                if(degiskenler.multi.equals("1"))   {
                    if(degiskenler.firmalarArrayim==null)
                        PrefManager.getFirmalar();
                }

                // Ayarlar.this is needed because inside the anonymous Thread a bare this would
                // refer to the thread.
                Intent intent = new Intent(Ayarlar.this, partliVeriler.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            } catch (Exception IllegalStateException) {
                IllegalStateException.printStackTrace();
            }
        }
    };

    /**
     * Always requests READ_PHONE_NUMBERS with request code 2; if READ_PHONE_STATE is not yet
     * granted it asks for it with code 1 and returns without logging in. Only once that permission
     * is held does the tap play the rotate animation and call DoLogin at its end.
     */
    public void btnGirisOnClick(View view) {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_NUMBERS},
                2);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE},
                    1);
        } else {
            Animation animShake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);
            Button btnGirisYap = (Button) findViewById(R.id.btnGirisYap);
            animShake.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    DoLogin();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            btnGirisYap.startAnimation(animShake);
        }
    }

    /**
     * Downloads the image at the URL in args[0] in the background and stores it in
     * degiskenler.logo on the main thread.
     */
    private class LoadImage extends AsyncTask<String, String, Bitmap> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }
        @Override
        protected Bitmap doInBackground(String... args) {
            try {
                // URL.getContent for an http address is cast to InputStream, and decodeStream
                // returns null when the bytes are not a decodable image.
                bitmap = BitmapFactory.decodeStream((InputStream)new URL(args[0]).getContent());

            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }
        @Override
        protected void onPostExecute(Bitmap image) {
            // A null result leaves degiskenler.logo unchanged, so a failed download keeps whatever
            // logo was already there.
            if(image != null){
                degiskenler.logo = image;
            }
        }
    }
}
