/*
 * The app's main dashboard: on creation it restores cached data into the static fields of
 * degiskenler, asks for several permissions in turn, starts location updates, hides buttons that
 * the stored permission flags (yetkiler) forbid and fills the vehicle selector. A Handler then
 * polls every 30 seconds for unread orders and, when a location is known, sends it to the server.
 * Both the vehicle choice and the poll depend on the static secilenArac and konum, which
 * aracAyarla and onLocationUpdated fill. The button handlers set the static list type before
 * starting each list screen, and the bottom bar and back key open a new copy of this screen.
 */
package com.wellavik.portsishaliyikama;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.role.RoleManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.location.Location;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.wellavik.portsishaliyikama.Pojo.DonenPojo;
import com.wellavik.portsishaliyikama.Pojo.OkunmamisPojo;
import com.wellavik.portsishaliyikama.Pojo.YetkilerPojo;
import com.wellavik.portsishaliyikama.adapter.RestInterface;
import com.wellavik.portsishaliyikama.adapter.ServiceGenerator;
import com.wellavik.portsishaliyikama.helper.DialogMessage;
import com.wellavik.portsishaliyikama.helper.PrefManager;
import com.wellavik.portsishaliyikama.helper.veriCek;
import com.wellavik.portsishaliyikama.izinler.enable_location;
import com.wellavik.portsishaliyikama.settings.hakkimizda;
import com.wellavik.portsishaliyikama.settings.odeme;
import com.wellavik.portsishaliyikama.yonetim.home;

import io.intercom.android.sdk.Intercom;
import io.intercom.android.sdk.IntercomContent;
import io.intercom.android.sdk.UserAttributes;
import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.SmartLocation;
import io.nlopez.smartlocation.location.providers.LocationGooglePlayServicesProvider;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static com.wellavik.portsishaliyikama.degiskenler.*;
import static com.wellavik.portsishaliyikama.utils.PermissionsUtil.checkPhoneStatePermission;
import static com.wellavik.portsishaliyikama.utils.PermissionsUtil.checkReadCallLogContactsAndSendSMSPermissions;

public class anaActivity extends Activity implements OnLocationUpdatedListener {
    /**
     * The "negropos" preferences file comes from the application instance. The single editor is
     * reused for every commit in aracAyarla.
     */
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    /**
     * Set only by startLocation. onActivityResult forwards results to it, and onDestroy stops
     * updates only when it is non-null.
     */
    private LocationGooglePlayServicesProvider provider;
    /**
     * Holds the same array as araclarArrayim once aracAyarla runs. The dropdown click listener
     * indexes it by the clicked position.
     */
    String[] arrayAraclar;
    /**
     * Plays a sound when checkOkunmamis sees a positive count. It is released in onDestroy.
     */
    MediaPlayer mp;
    /**
     * Runs the 30-second poll posted in onCreate. onDestroy clears its queue.
     */
    private Handler handler;
    // The handler of the newest copy of this screen, the only one that polls.
    private static Handler yoklayan;
    /**
     * adet keeps the last unread count the server returned. sendGeo sends speed unchanged, and
     * nothing in this class changes it from 0.
     */
    int adet, speed = 0;
    /**
     * Re-read from preferences on each sendGeo call, with "1" as the default when the key is
     * missing.
     */
    String aracTakip;
    /**
     * Tells an update result apart in onActivityResult. Every other request code goes to the
     * location provider.
     */
    private static final int FLEXIBLE_APP_UPDATE_REQ_CODE = 123;
    private AppUpdateManager appUpdateManager;
    private FirebaseAnalytics mFirebaseAnalytics;
    private static final String TAG = "anaActivity";
    /**
     * Created in onCreate. checkOkunmamis and sendGeo create it again if it is null, because they
     * run from the handler.
     */
    private RestInterface restInterface;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        // Log the intent details
        if (intent != null && intent.getData() != null) {
            Uri data = intent.getData();
            Log.d(TAG, "Scheme: " + data.getScheme());
            Log.d(TAG, "Host: " + data.getHost());
            Log.d(TAG, "Path: " + data.getPath());

            // Check if the URL matches the expected Intercom deep link pattern
            if ("com.wellavik.portsishaliyikama".equals(data.getScheme()) &&
                    "intercom".equals(data.getHost()) && "/chat".equals(data.getPath())) {
                // Open the Intercom chat screen
                Intercom.client().present();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Forces the light theme before the layout is inflated, so the hard-coded black title and
        // tint colours below stay readable.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

        veriCek gelenVeriler = new veriCek();
        // When the static hash is missing, preferencesAyarla reloads the shared values before the
        // rest of onCreate reads them.
        if (hash == null || hash == "")
            gelenVeriler.preferencesAyarla();

        setContentView(R.layout.activity_ana);
        // Publishes this copy as the most recent screen through the static sonSayfa.
        sonSayfa = this;

        // Action bar title color
        int titleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
        // getIdentifier returns 0 when no such id exists, so the lookup and recolour are skipped
        // in that case.
        if (titleId > 0) {
            TextView yourTextView = (TextView) findViewById(titleId);
            if (yourTextView != null)
                yourTextView.setTextColor(Color.BLACK);
        }
        Settings.Secure
                .getString(NegroPos.getInstance().getContentResolver(),
                        Settings.Secure.ANDROID_ID);

        // Initiate REST
        restInterface = ServiceGenerator.createService(RestInterface.class);

        // Same store that aracAyarla writes the chosen vehicle to and sendGeo reads aracTakip
        // from.
        preferences = NegroPos.getInstance().getSharedPreferences("negropos", Context.MODE_PRIVATE);
        editor = preferences.edit();

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fabEkle);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(anaActivity.this, YeniMusteriKaydi.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            }
        });

        MaterialToolbar topAppBar = findViewById(R.id.topAppBar);
        // The flag is cleared right after the conversation opens, so a later copy of this screen
        // does not open it again.
        if (showIntercomNotification) {
            Intercom.client().presentContent(new IntercomContent.Conversation(conversationId));
            showIntercomNotification = false; // Reset the flag
        }
        topAppBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        topAppBar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Unknown menu ids still return true, so every menu click is consumed.
                switch (menuItem.getItemId()) {
                    case R.id.action_ayar:
                        Intent intent2 = new Intent(anaActivity.this, yaziciAyarlari.class);
                        startActivity(intent2);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        return true;

                    case R.id.action_hakkimizda:
                        Intent intent3 = new Intent(anaActivity.this, hakkimizda.class);
                        startActivity(intent3);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        return true;
                }
                return true;
            }
        });

        // Cached lists load from PrefManager only when their static is still null. This keeps
        // values already loaded by an earlier copy of the screen.
        if (araclarArrayim == null) {
            PrefManager.getAraclar();
        }
        if (bolgelerArrayim == null) {
            PrefManager.getBolgeler();
        }
        // The logo is downloaded only in single-firm mode (multi "0"). The firm list is loaded
        // only in multi-firm mode (multi "1").
        if (logo == null && multi.equals("0")) {
            gelenVeriler.downLogo(this, src);
        }
        if (multi.equals("1")) {
            if (firmalarArrayim == null)
                PrefManager.getFirmalar();
        }

        // Runs after the vehicle list load above; with araclarArrayim still null, aracAyarla
        // starts another copy of this screen instead of filling the dropdown.
        aracAyarla();
        try {
            Thread.sleep(1000);

        } catch (InterruptedException e) {

            e.printStackTrace();
        }

        // Each of these requests may put up a system dialog or settings screen. They are started
        // one after another without waiting for answers.
        takeCallLogsAndContactsPermissions();
        checkPhoneStatePermission(this, () -> null);

        requestCallerIDRole();

        // The prompt shows only while the stored auto-start value is empty. Declining stores ""
        // again, so it returns on the next onCreate; accepting stores "1".
        if (PrefManager.getAutoStart().isEmpty() || PrefManager.getAutoStart().equals(""))
            enableAutoStart();

        drawOverAppsPermission();

        // Without fine location the enable_location screen opens; otherwise updates start here.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
            Intent enableLocation = new Intent(NegroPos.getInstance(), enable_location.class);
            startActivity(enableLocation);
        } else {
            konumBaslat();
        }

        // Restores the permission flags from the JSON kept under "yetkiler". With the key missing,
        // Gson gets "" and returns null, so the hiding block below is skipped and every button
        // stays visible.
        if (yetkiler == null) {
            Gson gson = new Gson();
            yetkiler = gson.fromJson(preferences.getString("yetkiler", ""), YetkilerPojo.class);
        }
        // Each false flag hides one button. btnHazirListesi follows getEdilecek, the same flag as
        // btnTeslimEdilecekler.
        if (yetkiler != null) {
            if (yetkiler.getAlinacak() == false)
                findViewById(R.id.btnTeslimAlinacaklar).setVisibility(View.GONE);
            if (yetkiler.getTumsiparisler() == false)
                findViewById(R.id.btnTumOperasyonlar).setVisibility(View.GONE);
            if (yetkiler.getIslemde() == false)
                findViewById(R.id.btnYikamadaOlanlar).setVisibility(View.GONE);
            if (yetkiler.getEdilecek() == false)
                findViewById(R.id.btnTeslimEdilecekler).setVisibility(View.GONE);
            if (yetkiler.getTeslimehazirla() == false)
                findViewById(R.id.btnTeslimeHazirla).setVisibility(View.GONE);
            if (yetkiler.getGiderekle() == false)
                findViewById(R.id.btnGiderEkle).setVisibility(View.GONE);
            if (yetkiler.getGunsonu() == false)
                findViewById(R.id.btnGunOzeti).setVisibility(View.GONE);
            if (yetkiler.getEdilecek() == false)
                findViewById(R.id.btnHazirListesi).setVisibility(View.GONE);
        }
        final BottomNavigationView nav = findViewById(R.id.navigation);
        // The home tab is selected before the listener is attached at the end of this block, so
        // this selection does not fire it and start another copy of the screen.
        nav.setSelectedItemId(R.id.panelAnaEkran);

        // define colors
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked},
                new int[]{android.R.attr.state_checked}
        };

        int[] colors = new int[]{
                Color.parseColor("#a3a3a3"),
                Color.parseColor("#178FDD")
        };

        ColorStateList colorStateList = new ColorStateList(states, colors);
        ColorStateList colorStateList2 = new ColorStateList(states, colors);

        nav.setItemIconTintList(colorStateList);
        nav.setItemTextColor(colorStateList2);

        nav.setVisibility(View.VISIBLE);

        nav.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        // Log the screen view to analytics
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "1");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Ana Ekran");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        Button gonBtn = findViewById(R.id.btnTeslimeHazirla);


        // A new copy of this screen (back and the home tab start one) takes the poll over from the
        // previous copy.
        if (yoklayan != null)
            yoklayan.removeCallbacksAndMessages(null);
        // Both the static and this copy's field hold the new handler. onDestroy can then clear
        // this copy's own queue, and the next copy can stop this one's poll.
        yoklayan = handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // With no vehicle chosen, the run returns before rescheduling. Polling then stops
                // until a new copy of the screen starts it again.
                if (secilenArac == null)
                    return;
                checkOkunmamis();

                // Each tick checks unread orders for secilenArac, then refreshes auth and syncs
                // customers through PrefManager, and sends the location only once a fix has been
                // stored in konum.
                PrefManager.setAuth();
                PrefManager.musterileriEsitle();
                Log.i("Timer Çalıştı!", "Yeni sipariş kontrolü yapıldı.");

                if (konum != null) {
                    sendGeo();
                    Log.i("Handler Konum", konum.toString());
                }

                // The first run is posted right away, and each run schedules the next one 30000
                // ms, or 30 seconds, later.
                handler.postDelayed(this, 30000);
            }
        });
        mp = MediaPlayer.create(this, R.raw.ses);
        // Prevent Virtual Machines
        if (Build.MODEL.equals("sdk")) {
            System.exit(0);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // konumBaslat checks the permission again; with permission granted, each call builds a new
        // provider and replaces the provider field.
        konumBaslat();

        // Borç bilgilerini getir ya da ödeme ekranını aç.
        if (goster == null)
            gelenVeriler.borclariGetir(NegroPos.getInstance());
        else if (goster.equals("1")) {
            startActivity(new Intent(NegroPos.getInstance(), odeme.class));
        }
        gelenVeriler.UpdateToken(NegroPos.getInstance());
        // Create a UserAttributes object using the builder
        UserAttributes userAttributes = new UserAttributes.Builder()
                .withName(kullaniciAdi)
                .withCustomAttribute("firma_adi", firmaAdi)
                .withCustomAttribute("login_code",PrefManager.getCode())
                .withCustomAttribute("device_hash",PrefManager.getHash())
                .build();

        // Update the user attributes
        Intercom.client().updateUser(userAttributes);

    }

    private void takeCallLogsAndContactsPermissions() {
        checkReadCallLogContactsAndSendSMSPermissions(this, () -> null);
    }

    /**
     * Acts only when Build.MANUFACTURER equals the one string checked; on any other device nothing
     * happens and the stored value stays empty. On accept, "1" is stored after the first screen
     * starts. If the second start then throws, "1" stays stored and a toast shows.
     */
    private void enableAutoStart() {
        String manufacturer = Build.MANUFACTURER;

        if (manufacturer.equalsIgnoreCase("xiaomi"))
            new AlertDialog.Builder(this).setTitle("Otomatik Başlatmayı Aktif Edin")
                    .setMessage("Uygulamanın arka planda sorunsuz çalışabilmesi için, ekrana gelecek tüm izinleri aktif edin ve sonrasında otomatik başlatmaya da izin verin.")
                    .setNegativeButton("Reddet", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PrefManager.setAutoStart("");
                            dialog.dismiss();
                        }
                    }).setPositiveButton("Kabul Et", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                        intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
                        intent.putExtra("extra_pkgname", getPackageName());
                        startActivity(intent);
                        PrefManager.setAutoStart("1");
                        Intent intent2 = new Intent();
                        intent2.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
                        startActivity(intent2);
                    } catch (Exception e) {
                        Toast.makeText(NegroPos.getInstance(), "Hatalı işlem.", Toast.LENGTH_SHORT).show();
                    }
                    dialog.dismiss();
                }
            }).create().show();
    }

    /**
     * Only on API 29 and above. Request code 1 is not the update code, so its result goes to the
     * location provider in onActivityResult.
     */
    private void requestCallerIDRole() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            RoleManager roleManager = (RoleManager) getSystemService(Context.ROLE_SERVICE);
            Intent intent = roleManager.createRequestRoleIntent(RoleManager.ROLE_CALL_SCREENING);
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Opens the system overlay settings for this package each time onCreate runs while the
     * permission is not granted.
     */
    private void drawOverAppsPermission() {
        if (!Settings.canDrawOverlays(this)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        }
    }

    /**
     * Results other than the update code, such as the location-settings prompt enabled in
     * startLocation, go on to the provider when one exists.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FLEXIBLE_APP_UPDATE_REQ_CODE) {
            if (resultCode == RESULT_CANCELED) {
                Toast.makeText(getApplicationContext(), "Update canceled by user! Result Code: " + resultCode, Toast.LENGTH_LONG).show();
            } else if (resultCode == RESULT_OK) {
                Toast.makeText(getApplicationContext(), "Update success! Result Code: " + resultCode, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(), "Update Failed! Result Code: " + resultCode, Toast.LENGTH_LONG).show();
            }
        } else {
            if (provider != null) {
                provider.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public void konumBaslat() {
        // The value held in internet is the fine-location permission result, not a network check.
        int internet = ContextCompat.checkSelfPermission(anaActivity.this,
                Manifest.permission.ACCESS_FINE_LOCATION);
        if (internet == PackageManager.PERMISSION_GRANTED) {
            startLocation();
        } else {
            Intent enableLocation = new Intent(NegroPos.getInstance(), enable_location.class);
            startActivity(enableLocation);
        }

    }

    /**
     * setCheckLocationSettings(true) lets the provider prompt for location settings, and that
     * result arrives through onActivityResult. start(this) registers this activity, so fixes reach
     * onLocationUpdated.
     */
    private void startLocation() {
        // GMS Provider
        provider = new LocationGooglePlayServicesProvider();
        provider.setCheckLocationSettings(true);

        SmartLocation smartLocation = new SmartLocation.Builder(this).logging(true).build();

        smartLocation.location(provider).start(this);
    }

    private void stopLocation() {
        SmartLocation.with(this).location().stop();
        SmartLocation.with(this).activity().stop();
        SmartLocation.with(this).geofencing().stop();
    }

    /**
     * Stores a non-null fix in the static konum; a null one only shows a toast.
     */
    private void showLocation(Location location) {
        if (location != null) {
            konum = location;
        } else {
            Toast.makeText(NegroPos.getInstance(), "Konumunuz Alınamadı.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onLocationUpdated(Location location) {
        if (location != null)
            konum = location;
        else
            konum = SmartLocation.with(this).location().getLastLocation();

        showLocation(location);
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(NegroPos.getInstance(), anaActivity.class));
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Set on both start and resume, so the flag is true whenever this screen is visible.
        MainScreenActive = true;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Stops this copy's poll, stops location updates only if startLocation ran, and frees the
        // sound player before the base teardown.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        if (provider != null)
            SmartLocation.with(this).location().stop();
        if (mp != null)
            mp.release();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MainScreenActive = true;
    }

    /**
     * Picks the vehicle shown in the dropdown and stores it in secilenArac and "AracForCaller".
     * Which branch runs depends on the saved "aracID" index and on whether the permission flags
     * allow every plate ("*").
     */
    public void aracAyarla() {
        AutoCompleteTextView v = (AutoCompleteTextView) findViewById(R.id.filled_exposed_dropdown);

        v.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A manual pick saves the position as "aracID", the plate as "arac" and
                // "AracForCaller", and updates secilenArac. commit writes synchronously.
                try {
                    String arac = arrayAraclar[position].toString();
                    editor.putString("aracID", Integer.toString(position));
                    editor.putString("arac", arac);
                    secilenArac = arac;
                    editor.putString("AracForCaller", arac);
                    editor.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        if (araclarArrayim == null) {
            startActivity(new Intent(NegroPos.getInstance(), anaActivity.class));
        } else {
            arrayAraclar = araclarArrayim;
            ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, R.layout.dropdown_menu_popup_item, arrayAraclar);
            v.setAdapter(adapter);
            // Example with 3 vehicles: a saved id of "5" is at least the length, so the first
            // vehicle is chosen. "0".replaceAll always parses to index 0.
            String id = preferences.getString("aracID", "0");
            if (Integer.parseInt(id) >= arrayAraclar.length) {
                Integer idInt = Integer.parseInt("0".replaceAll("[\\D]", ""));
                v.setText(arrayAraclar[idInt], false);
                secilenArac = arrayAraclar[idInt];
                editor.putString("AracForCaller", secilenArac);
                editor.commit();
            } else if (yetkiler != null && yetkiler.getArac().equals("*")) {
                // Tüm plakalara erişebilir; kayıtlı araç ya da ilk araç seçilir.
                v.setDropDownHeight(WindowManager.LayoutParams.WRAP_CONTENT);
                {
                    if (Integer.parseInt(id) <= 0) {
                        Integer idInt = Integer.parseInt("0".replaceAll("[\\D]", ""));
                        v.setText(arrayAraclar[idInt], false);
                        secilenArac = arrayAraclar[idInt];
                        editor.putString("AracForCaller", secilenArac);
                        editor.commit();
                    } else {
                        Integer idInt = Integer.parseInt(id.replaceAll("[\\D]", ""));
                        v.setText(arrayAraclar[idInt], false);
                        secilenArac = arrayAraclar[idInt];
                        editor.putString("AracForCaller", secilenArac);
                        editor.commit();
                    }
                }
            } else {
                // Restricted users get a zero-height dropdown, and the field is disabled below, so
                // they cannot change the vehicle.
                v.setDropDownHeight(0);
                if (Integer.parseInt(id) > arrayAraclar.length) {
                    Integer idInt = Integer.parseInt("0".replaceAll("[\\D]", ""));
                    v.setText(arrayAraclar[idInt], false);
                    secilenArac = arrayAraclar[idInt];
                    editor.putString("AracForCaller", secilenArac);
                    editor.commit();
                } else {
                    v.setEnabled(false);
                    v.setClickable(false);
                    // When yetkiler is null, plaka keeps whatever value the static already held.
                    if (yetkiler != null)
                        plaka = yetkiler.getArac();
                    if (plaka != null && !plaka.equals("*")) {
                        Boolean plakavar = false;
                        // The loop checks every adapter entry against the allowed plate. A match
                        // both shows it and stores it as secilenArac.
                        for (int i = 0; i <= adapter.getCount() - 1; i++) {
                            if (adapter.getItem(i).toString().equals(plaka)) {
                                v.setText(arrayAraclar[i], false);
                                secilenArac = plaka;
                                editor.putString("AracForCaller", secilenArac);
                                editor.commit();
                                plakavar = true;
                            }
                        }
                        // If the allowed plate is not in the list, access is widened to "*" and
                        // the screen restarts with its current intent. The next aracAyarla run
                        // then takes the full-access branch.
                        if (!plakavar) {
                            yetkiler.setArac("*");
                            kapananSayfa = "";
                            finish();
                            startActivity(getIntent().addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                        }
                    } else {
                        // With no specific plate (null or "*"), the first vehicle is used.
                        secilenArac = araclarArrayim[0];
                        editor.putString("AracForCaller", secilenArac);
                        editor.commit();
                        v.setText(arrayAraclar[0], false);
                    }
                }

            }
        }
    }

    /**
     * Sends the device hash, with each "|" replaced by "cizik", and the selected vehicle. A
     * positive count plays the sound and shows a toast.
     */
    private void checkOkunmamis() {
        if (restInterface == null)
            restInterface = ServiceGenerator.createService(RestInterface.class);

        if (PrefManager.getHash() != null) {
            restInterface.okunmamis(PrefManager.getHash().replace("|", "cizik"), secilenArac).enqueue(new Callback<OkunmamisPojo>() {
                @Override
                public void onResponse(Call<OkunmamisPojo> call, Response<OkunmamisPojo> response) {
                    // A null body or a non-numeric count throws and is swallowed, so adet keeps
                    // its previous value. Network failures are ignored too.
                    try {
                        if (response.body().getAdet() != "") {
                            adet = Integer.parseInt(response.body().getAdet());
                            if (adet > 0) {
                                mp.start();
                                Toast.makeText(NegroPos.getInstance(), "Yeni Siparişler Var.", Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (Exception ex) {

                    }
                }

                @Override
                public void onFailure(Call<OkunmamisPojo> call, Throwable t) {

                }
            });
        }
    }


    /**
     * Runs only when the "aracTakip" preference is "1", and a missing key counts as "1". The poll
     * only calls this when konum is non-null.
     */
    private void sendGeo() {
        aracTakip = preferences.getString("aracTakip", "1");
        if ("1".equals(aracTakip)) {
            if (restInterface == null)
                restInterface = ServiceGenerator.createService(RestInterface.class);

            // A null hash or null yetkiler throws inside this try, and the exception is only
            // printed. The server response is ignored.
            try {
                Call<DonenPojo> geoCall = restInterface.geo(
                        PrefManager.getHash().replace("|", "cizik"),
                        speed,
                        konum.getLatitude(),
                        konum.getLongitude(),
                        yetkiler.getUserName(),
                        cihazNo
                );
                // The full URL carries the device hash, so only the host is logged.
                Log.i("SEND GEO", geoCall.request().url().host());
                geoCall.enqueue(new Callback<DonenPojo>() {
                    @Override
                    public void onResponse(Call<DonenPojo> call, Response<DonenPojo> response) {
                    }

                    @Override
                    public void onFailure(Call<DonenPojo> call, Throwable t) {
                    }
                });

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * The home item always opens a new copy of this screen. The manager panel opens only when
     * admin is above 0, and any other user gets a warning. Returning true marks the item selected,
     * and false is returned for ids not handled.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.panelAnaEkran:
                    startActivity(new Intent(NegroPos.getInstance(), anaActivity.class));
                    return true;
                case R.id.panelYonetici:
                    if (admin > 0) {
                        Intent intent = new Intent(NegroPos.getInstance(), home.class);
                        startActivity(intent);
                    } else {
                        DialogMessage.warning(anaActivity.this, "Bilgi", "Bu alana giriş yetkiniz yoktur.");
                    }
                    return true;
                case R.id.pnlMusteriler:
                    Intent intent = new Intent(NegroPos.getInstance(), musteriler.class);
                    startActivity(intent);
                    return true;
                case R.id.pnlDestek:
                    Intercom.client().present();
                    return true;
            }
            return false;
        }
    };

    /**
     * The static islemTuru and currentAdapter are set before the start, so both already hold the
     * new values when the next screen is created.
     */
    public void btnTeslimAlinacaklarOnClick(View view) {
        degiskenler.islemTuru = "TESLİM ALINACAK";
        degiskenler.currentAdapter = "teslimAlinacak";
        startActivity(new Intent(NegroPos.getInstance(), TeslimAlinacaklar.class));

    }

    public void btnTeslimEdileceklerOnClick(View view) {
        degiskenler.islemTuru = "TESLİM EDİLECEK";
        degiskenler.currentAdapter = "teslimEdilecek";
        startActivity(new Intent(NegroPos.getInstance(), TeslimEdilecekler.class));
    }

    public void btnYikamadaOlanlarOnClick(View view) {
        degiskenler.islemTuru = "TÜM LİSTE";
        degiskenler.currentAdapter = "yikamadaOlanlar";
        startActivity(new Intent(NegroPos.getInstance(), yikamadaOlanlar.class));
    }

    public void btnHazirListesiOnClick(View view) {
        degiskenler.islemTuru = "HAZIR LİSTESİ";
        degiskenler.currentAdapter = "hazirlar";
        startActivity(new Intent(NegroPos.getInstance(), hazirdaOlanSiparisler.class));
    }

    /**
     * Screens started without a list type leave islemTuru and currentAdapter at their previous
     * values.
     */
    public void btnSonCagilarOnClick(View view) {
        startActivity(new Intent(NegroPos.getInstance(), sonCagrilar.class));
    }

    public void btnTeslimeHazirlaOnClick(View view) {
        degiskenler.islemTuru = "TÜM SİPARİŞLER";
        degiskenler.currentAdapter = "tumListe";
        startActivity(new Intent(NegroPos.getInstance(), tumliste.class));
    }

    public void btnYeniMusteriKaydiOnClick(View view) {
        // Clears the stored incoming-call number, so the new-customer form does not get a number
        // left from an earlier call.
        degiskenler.gelenAramaTelNo = "";
        startActivity(new Intent(NegroPos.getInstance(), YeniMusteriKaydi.class));
    }

    public void btnMusterilerOnClick(View view) {
        startActivity(new Intent(NegroPos.getInstance(), musteriler.class));
    }

    public void btnMusteriAramaOnClick(View view) {
        startActivity(new Intent(NegroPos.getInstance(), MusteriArama.class));
    }

    public void btnTeslimataHazirlaOnClick(View view) {
        startActivity(new Intent(NegroPos.getInstance(), TeslimeHazirla.class));
    }

    public void btnGonSonuOnClick(View view) {
        startActivity(new Intent(NegroPos.getInstance(), gunSonu.class));
    }

    public void btnGiderEkleOnClick(View view) {
        startActivity(new Intent(NegroPos.getInstance(), giderEkle.class));
    }
}
