/*
 * Activity screen that registers a new customer from a form of name, landline, mobile number,
 * address, region and, in multi-firm mode, a firm. The address can be typed, dictated through the
 * platform speech recognizer, or reverse-geocoded from degiskenler.konum. onCreate first makes
 * sure shared data in degiskenler is loaded, pausing the main thread after some loads, then builds
 * the form and fills the spinners 500 ms later. Each phone field is checked against the server
 * when it loses focus, and a match offers to open the existing customer. Saving posts the form
 * through Retrofit, stores the returned ID in degiskenler.musteriID and asks whether to start an
 * order via siparisAl or go back to anaActivity.
 */
package com.wellavik.portsishaliyikama;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.MaterialToolbar;
import com.wellavik.portsishaliyikama.Pojo.DonenPojo;
import com.wellavik.portsishaliyikama.adapter.RestInterface;
import com.wellavik.portsishaliyikama.adapter.ServiceGenerator;
import com.wellavik.portsishaliyikama.helper.PrefManager;
import com.wellavik.portsishaliyikama.helper.veriCek;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Reads and writes static fields of degiskenler (multi, hash, the region, firm and vehicle arrays,
 * musteriID, islemTuru, siparisAlIslem, yeniMakbuz, gelenAramaTelNo) as the state it shares with
 * the activities it starts.
 */
public class YeniMusteriKaydi extends Activity {
    private ProgressDialog pDialog;
    /**
     * Passed to setlistAdapter and setFirmaAdapter, which each build a fresh ArrayAdapter from the
     * shared arrays rather than reading this argument.
     */
    ArrayAdapter adp, adpFirmalar;
    TextView cariAdi, telefon1, gsm, adres;
    String musteriID;
    ImageButton btnKonumAl, btnAdres, btnAd, btnTel1, btnGsm;
    String[] arrayim;
    Spinner bolge, spnFirmalar;
    Bitmap bitmap;
    SharedPreferences preferences;
    AppCompatButton btn_okCancel;
    /**
     * Holds the candidate list from the most recent speech recognition result; onActivityResult
     * writes only its first entry into a field.
     */
    ArrayList<String> results;
    MediaPlayer mp;
    private Retrofit restAdapter;
    /**
     * Created once in onCreate by ServiceGenerator; every checkTelefon, musteriKaydet,
     * musteriKaydetMulti and yeniSiparis call in this class goes through it, so none of them can
     * run before onCreate reaches that line.
     */
    private RestInterface restInterface;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opens the private preferences file "negropos", which the multi-firm flag is read from
        // below.
        preferences = NegroPos.getInstance().getSharedPreferences("negropos", Context.MODE_PRIVATE);
        veriCek vericek = new veriCek();
        // The region list is requested only while the shared array is still null; this code reads
        // the result later, from degiskenler.bolgelerArrayim in setlistAdapter.
        if (degiskenler.bolgelerArrayim == null) {
            PrefManager.getBolgeler();
        }
        // A missing "multi" key yields "0", so the later equals calls on degiskenler.multi have a
        // value to compare.
        if(degiskenler.multi== null)
        {
            degiskenler.multi=preferences.getString("multi","0");
        }
        // Firms are fetched only in multi-firm mode ("1") and only when not yet loaded; after the
        // call the main thread sleeps for one second, and an interrupt just prints the trace and
        // continues.
        if (degiskenler.multi!= null && degiskenler.multi.equals("1")) {
            if(degiskenler.firmalarArrayim==null) {
                PrefManager.getFirmalar();
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // A null or empty hash triggers preferencesAyarla followed by a one-second pause, and a
        // two-second pause follows the vehicle fetch below, so setContentView can wait up to four
        // seconds, plus the call times, before the form appears.
        if (degiskenler.hash == null || degiskenler.hash.isEmpty()) {
            vericek.preferencesAyarla();
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (degiskenler.araclarArrayim == null) {
            PrefManager.getAraclar();
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // The logo download starts only when no logo is held yet, using degiskenler.src as its
        // source.
        if (degiskenler.logo == null) {
            vericek.downLogo(this, degiskenler.src);
        }

        setContentView(R.layout.activity_yeni_musteri_kaydi);
        restInterface = ServiceGenerator.createService(RestInterface.class);


        MaterialToolbar topAppBar = findViewById(R.id.topAppBar);
        topAppBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The close item returns straight to the previous screen when MainScreenActive is set;
        // otherwise it starts anaActivity first, so finishing does not leave the user without a
        // screen. onBackPressed follows the same rule.
        topAppBar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.action_close) {
                    if (degiskenler.MainScreenActive) {
                        finish();
                    } else {
                        startActivity(new Intent(NegroPos.getInstance(), anaActivity.class));
                        finish();
                    }
                }
                return true;
            }
        });
        // Released and cleared in onDestroy.
        mp = MediaPlayer.create(this, R.raw.ses);

        cariAdi = (TextView) findViewById(R.id.txtCariAdi);
        telefon1 = (TextView) findViewById(R.id.txtTelefon1);
        gsm = (TextView) findViewById(R.id.txtGsm);

        // When the mobile field loses focus with a non-empty value, the number is checked on the
        // server. An empty field returns before any request is made.
        gsm.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    try {
                        final String numara = gsm.getText().toString();
                        if (numara.length() < 1) {
                            return;
                        }
                        // The number is captured in the final local numara, so the warning dialog
                        // shows the value as it was when the check started, even if the field is
                        // edited while the request is in flight.
                        Call<DonenPojo> musteriKaydet = restInterface.checkTelefon(PrefManager.getHash(), gsm.getText().toString());
                        Log.i("Numara Kontrol : ", musteriKaydet.request().url().toString());
                        musteriKaydet.enqueue(new Callback<DonenPojo>() {
                            @Override
                            public void onResponse(Call<DonenPojo> call, Response<DonenPojo> response) {
                                // A null body or a customer ID of "-" is treated as no existing
                                // customer; any other ID opens the musteriUyar warning. A network
                                // failure only shows a short toast.
                                if (response.body() != null && !response.body().getMusteriID().equals("-")) {
                                    musteriUyar(response.body().getMusteriID(), response.body().getAdi(), numara);
                                }

                            }

                            @Override
                            public void onFailure(Call<DonenPojo> call, Throwable t) {
                                Toast dialog = Toast.makeText(NegroPos.getInstance(), "Sunucuya bağlanırken hata: " + t.getMessage(), Toast.LENGTH_SHORT);
                                dialog.show();
                            }

                        });
                    } catch (java.lang.NumberFormatException e) {

                    }
                }
            }
        });

        adres = (TextView) findViewById(R.id.txtAdres);
        bolge = (Spinner) findViewById(R.id.spnBolgeler);
        spnFirmalar = (Spinner) findViewById(R.id.spnFirmalar);
        LinearLayout spnFirmaLay = (LinearLayout) findViewById(R.id.linearFirmaSec);
        // Only the exact value "0" hides the firm spinner and its container; any other value
        // leaves them visible.
        if (degiskenler.multi.equals("0")) {
            spnFirmalar.setVisibility(View.GONE);
            spnFirmaLay.setVisibility(View.GONE);
        }

        // Prefills the landline from the number stored in gelenAramaTelNo, then clears it so a
        // later opening of this screen starts empty.
        telefon1.setText(degiskenler.gelenAramaTelNo);
        degiskenler.gelenAramaTelNo = "";
        // Same server lookup as the mobile field, applied to the landline when it loses focus.
        telefon1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    try {
                        final String numara = telefon1.getText().toString();
                        if (numara.length() < 1) {
                            return;
                        }
                        Call<DonenPojo> musteriKaydet = restInterface.checkTelefon(PrefManager.getHash(), telefon1.getText().toString());
                        Log.i("Numara Kontrol : ", musteriKaydet.request().url().toString());
                        musteriKaydet.enqueue(new Callback<DonenPojo>() {
                            @Override
                            public void onResponse(Call<DonenPojo> call, Response<DonenPojo> response) {
                                DonenPojo donenSonuc = response.body();
                                if (donenSonuc != null && !donenSonuc.getMusteriID().equals("-")) {
                                    musteriUyar(donenSonuc.getMusteriID(), donenSonuc.getAdi(), numara);
                                }

                            }

                            @Override
                            public void onFailure(Call<DonenPojo> call, Throwable t) {
                                Toast dialog = Toast.makeText(NegroPos.getInstance(), "Sunucuya bağlanırken hata: " + t.getMessage(), Toast.LENGTH_SHORT);
                                dialog.show();
                            }

                        });
                    } catch (java.lang.NumberFormatException e) {

                    }
                }
            }
        });

        btnAdres = (ImageButton) findViewById(R.id.btnAdres);
        btnKonumAl = (ImageButton) findViewById(R.id.btnAdresKonum);
        // Reverse-geocodes degiskenler.konum into the address field. A null location, an empty
        // result or an IOException leaves the field unchanged.
        btnKonumAl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<Address> addresses;
                String strAdd = "";
                Geocoder geocoder = new Geocoder(NegroPos.getInstance(), Locale.getDefault());
                try {
                    if (degiskenler.konum != null) {
                        addresses = geocoder.getFromLocation(
                                degiskenler.konum.getLatitude(),
                                degiskenler.konum.getLongitude(), 1);
                        if (addresses == null || addresses.isEmpty()) {
                            return;
                        }
                        String postaKodu = addresses.get(0).getPostalCode();
                        // Without a postal code there is nothing to split on, so the whole first
                        // address line is used.
                        if (postaKodu == null) {
                            adres.setText(addresses.get(0).getAddressLine(0));
                            return;
                        }
                        // Keep the address line up to the postal code, minus the trailing separator
                        strAdd = addresses.get(0).getAddressLine(0).split(postaKodu)[0];
                        // For example, the line "Main St 5, 34000 City" split on "34000" gives
                        // "Main St 5, ", and dropping the last two characters leaves "Main St 5".
                        adres.setText(strAdd.substring(0, strAdd.length() - 2));
                    }
                } catch (IOException e) {
                }
            }
        });
        btnAdres.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dinleYazAdres();
            }
        });
        btnAd = (ImageButton) findViewById(R.id.btnAdSoyad);
        btnAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dinleYazAd();
            }
        });
        btnTel1 = (ImageButton) findViewById(R.id.btnTelefon1);
        btnTel1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dinleYazTel1();
            }
        });
        btnGsm = (ImageButton) findViewById(R.id.btnGsm);
        btnGsm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dinleYazGsm();
            }
        });

        cariAdi.setTextColor(Color.BLACK);
        cariAdi.setHintTextColor(Color.BLACK);
        telefon1.setTextColor(Color.BLACK);
        telefon1.setHintTextColor(Color.BLACK);
        gsm.setTextColor(Color.BLACK);
        gsm.setHintTextColor(Color.BLACK);
        adres.setTextColor(Color.BLACK);
        adres.setHintTextColor(Color.BLACK);

        // The Handler binds to the main looper, since onCreate runs there, so the spinners are
        // filled on the UI thread 500 ms after layout; the firm spinner is filled only in
        // multi-firm mode.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setlistAdapter(adp);
                if (degiskenler.multi.equals("1")) {
                    setFirmaAdapter(adpFirmalar);
                }
            }
        }, 500);
        // If the landline field takes focus, moving focus to the name field fires its focus-loss
        // listener, so a number prefilled from gelenAramaTelNo is checked at once.
        telefon1.requestFocus();
        cariAdi.requestFocus();
    }


    @Override
    public void onBackPressed() {
        if (degiskenler.MainScreenActive) {
            finish();
        } else {
            startActivity(new Intent(NegroPos.getInstance(), anaActivity.class));
            finish();
        }
    }

    /**
     * Frees the sound player before the activity goes away; the null check and reset stop a second
     * release.
     */
    @Override
    protected void onDestroy() {
        if (mp != null) {
            mp.release();
            mp = null;
        }
        super.onDestroy();
    }

    /**
     * Returns silently when no firm list is loaded, whereas setlistAdapter shows a toast when
     * regions are missing.
     */
    public void setFirmaAdapter(ArrayAdapter Firmaadapter) {
        if (degiskenler.firmalarArrayim == null) {
            return;
        }
        ArrayAdapter<String> spinnerRegValues = new ArrayAdapter<String>(this,
                R.layout.spinner_beyaz, degiskenler.firmalarArrayim);
        spnFirmalar.setAdapter(spinnerRegValues);
    }

    /**
     * Builds a new spinner adapter from the shared region array using the spinner_beyaz row
     * layout. The spinner's positions match array indexes, which musteriKaydett relies on to map
     * the selection back to a name.
     */
    public void setlistAdapter(ArrayAdapter adapter) {
        if (degiskenler.bolgelerArrayim != null) {
            ArrayAdapter<String> spinnerRegValues = new ArrayAdapter<String>(this,
                    R.layout.spinner_beyaz, degiskenler.bolgelerArrayim);
            bolge.setAdapter(spinnerRegValues);
        } else {
            Toast.makeText(NegroPos.getInstance(), "henüz bölgeler yüklenmemiş.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Warns that the number belongs to an existing customer and gives two choices: open that
     * customer's card, or dismiss and keep filling in the new record.
     */
    private void musteriUyar(final String musteriID, final String musteriAdi, final String numara) {
        final PrettyDialog uyarKayitli = new PrettyDialog(YeniMusteriKaydi.this);
        uyarKayitli
                .setTitle("Kayıtlı Müşteri Bilgilendirmesi")
                .setMessage(numara + " numaralı telefon " + musteriID + " müşteri numaralı " + musteriAdi + " müşterinize aittir.")
                .setIcon(R.drawable.pdlg_icon_info, R.color.pdlg_color_blue, null)

                .addButton("Müşteri Kartını Aç", R.color.pdlg_color_white, R.color.pdlg_color_green, new PrettyDialogCallback() {
                    @Override
                    public void onClick() {
                        uyarKayitli.dismiss();
                        // islemTuru "ARAMA" and the matched musteriID are the state handed to the
                        // bilgiler screen; this activity finishes so the new-customer form is
                        // dropped.
                        degiskenler.islemTuru = "ARAMA";
                        degiskenler.musteriID = musteriID;
                        startActivity(new Intent(NegroPos.getInstance(), bilgiler.class));
                        finish();
                    }

                })
                .addButton("Kayda Devam Et", R.color.pdlg_color_white, R.color.pdlg_color_red, new PrettyDialogCallback() {
                    @Override
                    public void onClick() {
                        uyarKayitli.dismiss();
                    }
                });
        uyarKayitli.show();

    }

    /**
     * Takes a View so it can serve as a click handler; it ignores the view and delegates to
     * musteriKaydett.
     */
    public void musteriKaydet(View view) {

        musteriKaydett();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the settings item acts, opening yaziciAyarlari; true is returned for every item.
        if (id == R.id.action_ayar) {
            startActivity(new Intent(NegroPos.getInstance(), yaziciAyarlari.class));
        }
        return true;
    }

    /**
     * Validates the form, sends it, and on success hands off to the order-or-home dialog.
     */
    public void musteriKaydett() {
        // Names shorter than three characters are rejected, so "Al" fails and "Ali" passes.
        if (cariAdi.getText().toString().length() < 3) {
            Toast.makeText(NegroPos.getInstance(), "Müşteri ismi boş bırakılamaz. Müşterinizin adını ve soyadını yazmalısınız.", Toast.LENGTH_LONG).show();
            return;
        } else {
            String bolgeAdi = "Seçilmemiş";
            String firmaAdi = "Seçilmemiş";
            // The region name is looked up by spinner position. A missing array, or position -1
            // when nothing is selected, throws and leaves the "Seçilmemiş" default in place.
            try {
                int position = bolge.getSelectedItemPosition();
                bolgeAdi = degiskenler.bolgelerArrayim[position].toString();
            } catch (Exception ex) {
            }
            if (degiskenler.multi.equals("1")) {
                try {
                    int position = spnFirmalar.getSelectedItemPosition();
                    firmaAdi = degiskenler.firmalarArrayim[position].toString();
                } catch (Exception ex) {
                }
            }
            // Each "|" in the hash is sent as "cizik", so "ab|cd" becomes "abcizikcd".
            String hash = PrefManager.getHash();
            // Newlines become spaces in the name, address and region. Both phone numbers also lose
            // every space, so "0532 123\n45" is sent as "053212345".
            Call<DonenPojo> musteriKaydet = restInterface.musteriKaydet(hash.replace("|", "cizik"), cariAdi.getText().toString().replace("\n", " ").toString(), telefon1.getText().toString().replace("\n", " ").replace(" ", "").toString(), "".replace(" ", "").toString(), gsm.getText().toString().replace("\n", " ").replace(" ", "").toString(), adres.getText().toString().replace("\n", " "), bolgeAdi.replace("\n", " "));
            // In multi-firm mode the Call built above is replaced and never enqueued; the multi
            // variant adds the firm name with its newlines removed rather than replaced by spaces.
            if (degiskenler.multi.equals("1")) {
                try {
                    int position = spnFirmalar.getSelectedItemPosition();
                    firmaAdi = degiskenler.firmalarArrayim[position].toString();
                } catch (Exception ex) {
                    firmaAdi = "Seçilmemiş";
                }
                musteriKaydet = restInterface.musteriKaydetMulti(hash.replace("|", "cizik"), cariAdi.getText().toString().replace("\n", " ").toString(), telefon1.getText().toString().replace("\n", " ").replace(" ", "").toString(), "".replace(" ", "").toString(), gsm.getText().toString().replace("\n", " ").replace(" ", "").toString(), adres.getText().toString().replace("\n", " "), bolgeAdi.replace("\n", " "), firmaAdi.replace("\n", ""));

            }
            musteriKaydet.request().url().toString();
            musteriKaydet.enqueue(new Callback<DonenPojo>() {
                @Override
                public void onResponse(Call<DonenPojo> call, Response<DonenPojo> response) {
                    // Retrofit leaves the body null for unsuccessful responses, so the HTTP status
                    // code is shown instead.
                    if (response.body() == null) {
                        Toast.makeText(NegroPos.getInstance(), "Sunucu hatası: " + response.code(), Toast.LENGTH_LONG).show();
                        return;
                    }
                    // A returned value of "hata" or "0" is reported as a duplicate customer. Any
                    // other value is taken as the new customer's ID, stored in
                    // degiskenler.musteriID, and used by siparisAl if the user answers yes.
                    if (response.body().getDonen().equals("hata") || response.body().getDonen().equals("0")) {
                        Toast.makeText(NegroPos.getInstance(), "Bu müşteri zaten kayıtlı.", Toast.LENGTH_LONG).show();
                    } else {
                        PrefManager.musterileriEsitle();
                        degiskenler.musteriID = response.body().getDonen();
                        new AlertDialog.Builder(YeniMusteriKaydi.this)
                                .setMessage(getResources().getString(R.string.yenimusterisiparissor))
                                .setPositiveButton(getResources().getString(R.string.evet), dialogClickListener)
                                .setNegativeButton(getResources().getString(R.string.hayir), dialogClickListener).show();
                    }

                }

                @Override
                public void onFailure(Call<DonenPojo> call, Throwable t) {
                    Toast.makeText(NegroPos.getInstance(), "Sunucuya bağlanırken hata: " + t.getMessage(), Toast.LENGTH_LONG).show();
                }

            });


        }
    }

    /**
     * Reverse-geocodes degiskenler.konum and reads the parts of the first match into locals, then
     * empties the address field. It does not check the location or the result list, and passes an
     * IOException up to its caller.
     */
    private void konumAl() throws IOException {

        List<Address> addresses;
        Geocoder geocoder = new Geocoder(YeniMusteriKaydi.this, Locale.getDefault());
        addresses = geocoder.getFromLocation(degiskenler.konum.getLatitude(), degiskenler.konum.getLongitude(), 1);
        String address = addresses.get(0).getAddressLine(0);
        String city = addresses.get(0).getLocality();
        String state = addresses.get(0).getAdminArea();
        String country = addresses.get(0).getCountryName();
        String postalCode = addresses.get(0).getPostalCode();
        String knownName = addresses.get(0).getFeatureName(); // Only if available else return null
        adres.setText("");

    }

    /**
     * Starts speech recognition in Turkish with request code 1000, which onActivityResult maps to
     * the address field. If no recognizer activity is installed, starting it throws and the catch
     * shows a toast instead.
     */
    private void dinleYazAdres() {

        try {
            Intent test = new Intent(
                    RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            test.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                    "tr-TR");
            test.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "tr-TR");
            test.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE,
                    "tr-TR");
            test.putExtra("android.speech.extra.ONLY_RETURN_LANGUAGE_PREFERENCE",
                    "tr-TR");
            test.putExtra(RecognizerIntent.EXTRA_PROMPT, "Adresi Söyleyin.");
            startActivityForResult(test, 1000);
        } catch (Exception ex) {
            Toast.makeText(NegroPos.getInstance(), "Bu servis, telefonunuzda kullanılamıyor.", Toast.LENGTH_LONG).show();
        }
    }

    private void dinleYazAd() {

        try {
            Intent test = new Intent(
                    RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            test.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                    "tr-TR");
            test.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "tr-TR");
            test.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE,
                    "tr-TR");
            test.putExtra("android.speech.extra.ONLY_RETURN_LANGUAGE_PREFERENCE",
                    "tr-TR");
            test.putExtra(RecognizerIntent.EXTRA_PROMPT, "Ad Soyadı Söyleyin.");
            // Request code 1001 routes the spoken text into the name field.
            startActivityForResult(test, 1001);
        } catch (Exception ex) {
            Toast.makeText(NegroPos.getInstance(), "Bu servis, telefonunuzda kullanılamıyor.", Toast.LENGTH_LONG).show();
        }
    }

    private void dinleYazTel1() {
        try {
            Intent test = new Intent(
                    RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            test.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                    "tr-TR");
            test.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "tr-TR");
            test.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE,
                    "tr-TR");
            test.putExtra("android.speech.extra.ONLY_RETURN_LANGUAGE_PREFERENCE",
                    "tr-TR");
            test.putExtra(RecognizerIntent.EXTRA_PROMPT, "Telefon Numarasını Söyleyin.");
            // Request code 1002 routes the result into the landline field with its spaces removed.
            startActivityForResult(test, 1002);
        } catch (Exception ex) {
            Toast.makeText(NegroPos.getInstance(), "Bu servis, telefonunuzda kullanılamıyor.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Uses the same prompt as dinleYazTel1; only request code 1004 sends the result to the mobile
     * field instead.
     */
    private void dinleYazGsm() {
        try {
            Intent test = new Intent(
                    RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            test.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                    "tr-TR");
            test.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "tr-TR");
            test.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE,
                    "tr-TR");
            test.putExtra("android.speech.extra.ONLY_RETURN_LANGUAGE_PREFERENCE",
                    "tr-TR");
            test.putExtra(RecognizerIntent.EXTRA_PROMPT, "Telefon Numarasını Söyleyin.");
            startActivityForResult(test, 1004);
        } catch (Exception ex) {
            Toast.makeText(NegroPos.getInstance(), "Bu servis, telefonunuzda kullanılamıyor.", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Routes the top recognition result by request code: 1000 to address, 1001 to name, 1002 to
     * landline, 1004 to mobile. A cancelled or failed recognition leaves every field as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1000 && resultCode == RESULT_OK) {
            results = data
                    .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            adres.setText(results.get(0));
        }
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            results = data
                    .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            cariAdi.setText(results.get(0));
        }
        // Spoken numbers usually arrive in groups, so spaces are removed: "0532 123 45 67" becomes
        // "05321234567".
        if (requestCode == 1002 && resultCode == RESULT_OK) {
            results = data
                    .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            telefon1.setText(results.get(0).replace(" ", ""));
        }
        if (requestCode == 1004 && resultCode == RESULT_OK) {
            results = data
                    .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            gsm.setText(results.get(0).replace(" ", ""));
        }
    }
    /**
     * Opens a new order for the customer just saved, using degiskenler.secilenArac and
     * degiskenler.musteriID; it is reached only from the yes button after a successful save, when
     * musteriID has been set.
     */
    public void siparisAl() {
        String hash = PrefManager.getHash();
        Call<DonenPojo> musteriKaydet = restInterface.yeniSiparis(hash.replace("|", "cizik"), degiskenler.secilenArac, degiskenler.musteriID.toString());
        musteriKaydet.request().url().toString();
        musteriKaydet.enqueue(new Callback<DonenPojo>() {
            @Override
            public void onResponse(Call<DonenPojo> call, Response<DonenPojo> response) {
                if (response.body() == null) {
                    Toast.makeText(NegroPos.getInstance(), "Sunucu hatası: " + response.code(), Toast.LENGTH_LONG).show();
                    return;
                }

                // Marks the order screen as handling a new order and passes the returned value
                // through yeniMakbuz before replacing this screen with siparisAl.
                degiskenler.siparisAlIslem = "new";
                degiskenler.yeniMakbuz = response.body().getDonen();
                startActivity(new Intent(NegroPos.getInstance(), siparisAl.class));
                finish();

            }

            @Override
            public void onFailure(Call<DonenPojo> call, Throwable t) {
                Toast.makeText(NegroPos.getInstance(), "Sunucuya bağlanırken hata: " + t.getMessage(), Toast.LENGTH_LONG).show();
            }

        });
    }

    /**
     * Initialised with the object, so the reference already exists when the save callback builds
     * its dialog. Yes starts an order; no opens anaActivity without finishing this screen.
     */
    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    siparisAl();
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    startActivity(new Intent(NegroPos.getInstance(), anaActivity.class));
                    break;
            }
        }
    };

}
