/*
 * Edits the shop's settings: delivery days, delivery mode, city, receipt text and five SMS
 * switches. onCreate finds the widgets, fills the city spinner from a string array and opens the
 * "negropos" preferences, then LoadAyarlar fetches the settings. For each returned record,
 * LoadAyarlar writes the values into the widgets and into degiskenler.sehir. ayarGuncelleOnClick
 * reads the widgets back, stores the receipt text locally and in degiskenler, and sends everything
 * to the server. Both paths first run veriCek when degiskenler.hash is empty, and create the REST
 * service on first use.
 */
package com.wellavik.portsishaliyikama.yonetim;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.wellavik.portsishaliyikama.NegroPos;
import com.wellavik.portsishaliyikama.Pojo.AyarlarPojo;
import com.wellavik.portsishaliyikama.Pojo.DonenPojo;
import com.wellavik.portsishaliyikama.R;
import com.wellavik.portsishaliyikama.adapter.RestInterface;
import com.wellavik.portsishaliyikama.adapter.ServiceGenerator;
import com.wellavik.portsishaliyikama.degiskenler;
import com.wellavik.portsishaliyikama.helper.veriCek;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The widget fields are looked up once in onCreate, and both LoadAyarlar and ayarGuncelleOnClick
 * rely on their being set.
 */
public class programAyarlari extends AppCompatActivity {
    SharedPreferences.Editor editor;
    SharedPreferences preferences;
    private RestInterface restInterface;
    private List<AyarlarPojo> ayarlarim = new ArrayList<>();
    EditText txtTeslimGun;
    EditText fisAltBilgi;
    RadioButton rdOtomatik, rdManuel;
    Switch ChksmsYeni, ChksmsPos, ChksmsTeslim,ChksmsTahsilat,ChksmsIptal;
    Spinner spnSehir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_program_ayarlari);

        txtTeslimGun = (EditText) findViewById(R.id.txtTeslimGun);


        String[] sehirler = getResources().getStringArray(R.array.turkey_city);
         // The editor is kept so that the receipt text can be written when settings are saved.
         preferences = NegroPos.getInstance().getSharedPreferences("negropos", Context.MODE_PRIVATE);
        editor = preferences.edit();
        spnSehir = (Spinner) findViewById(R.id.drpSehirler);
        // The spinner's positions follow the order of sehirler, and LoadAyarlar relies on this to
        // select the loaded city.
        adapter = new ArrayAdapter<>(programAyarlari.this, R.layout.spinner_yonetici, sehirler);

        fisAltBilgi = (EditText) findViewById(R.id.txtYaziciOzelAlan);


        spnSehir.setAdapter(adapter);
        rdOtomatik = (RadioButton) findViewById(R.id.rdOtomatik);
        rdManuel = (RadioButton) findViewById(R.id.rdManuel);
        ChksmsYeni=(Switch)findViewById(R.id.smsYeni);
        ChksmsPos=(Switch)findViewById(R.id.smsPos);
        ChksmsTeslim=(Switch)findViewById(R.id.smsTeslim);
        ChksmsTahsilat=(Switch)findViewById(R.id.smsTahsilat);
        ChksmsIptal=(Switch)findViewById(R.id.smsIptal);

        LoadAyarlar();

    }

    /**
     * The adapter is shared by both paths: getPosition maps a loaded city to a spinner index, and
     * getItem maps the selection back to a city name.
     */
    ArrayAdapter<String> adapter;

    private void LoadAyarlar() {
        // degiskenler.hash goes into the request, so veriCek.preferencesAyarla runs first when the
        // hash is null or empty.
        if (degiskenler.hash == null || degiskenler.hash.isEmpty()) {
            veriCek veri=new veriCek();
            veri.preferencesAyarla();

        }
        if (restInterface == null) {
            restInterface = ServiceGenerator.createService(RestInterface.class);
        }
        // The hash is sent unchanged here, whereas the save request replaces each "|" in it.
        Call<AyarlarPojo[]> call = restInterface.programAyarlari(degiskenler.hash);
        call.enqueue(new Callback<AyarlarPojo[]>() {
            @Override
            public void onResponse(Call<AyarlarPojo[]> call, Response<AyarlarPojo[]> response) {
                // A null body (error status) is reported instead of being passed to Arrays.asList.
                if (response.body() == null) {
                    Toast.makeText(getApplicationContext(), "Ayarları Alınamadı. Sunucu hatası: " + response.code(), Toast.LENGTH_SHORT).show();
                    return;
                }
                ayarlarim = Arrays.asList(response.body());
                // Every record writes to the same widgets, so the last record's values remain. An
                // empty array leaves the widgets as they were laid out.
                for (int i = 0, l = ayarlarim.size(); i < l; i++) {
                    String sehir = ayarlarim.get(i).getSehir();
                    // "ANKARA" becomes "Ankara", matching the spinner entries' capitalization. An
                    // empty city name makes substring throw.
                    sehir = sehir.substring(0, 1).toUpperCase() + sehir.substring(1).toLowerCase();
                    degiskenler.sehir=sehir;
                    String gun = ayarlarim.get(i).getGunAyari();
                    txtTeslimGun.setText(gun);
                    String yeni = ayarlarim.get(i).getSmsYeni();
                    String pos = ayarlarim.get(i).getSmsPos();
                    String teslim = ayarlarim.get(i).getSmsTeslim();
                    String tahsilat=ayarlarim.get(i).getSmsTahsilat();
                    String iptal=ayarlarim.get(i).getSmsIptal();
                    // A value above zero selects automatic delivery, while zero or below selects
                    // manual. Text that is not a number throws NumberFormatException.
                    if (Integer.parseInt(ayarlarim.get(i).getOtomatikTeslimat()) > 0) {
                        rdOtomatik.setChecked(true);
                        rdManuel.setChecked(false);
                    } else {
                        rdOtomatik.setChecked(false);
                        rdManuel.setChecked(true);
                    }

                    // A value above zero turns the switch on; otherwise it is left as it was.
                    if (Integer.parseInt(yeni) > 0) {
                        ChksmsYeni.setChecked(true);
                    }
                    if (Integer.parseInt(pos) > 0) {
                        ChksmsPos.setChecked(true);
                    }
                    if (Integer.parseInt(teslim) > 0) {
                        ChksmsTeslim.setChecked(true);
                    }
                    // Only tahsilat and iptal get a "0" default when null.
                    if(tahsilat==null){tahsilat="0";}
                    if(iptal==null){iptal="0";}
                    if (Integer.parseInt(tahsilat) > 0) {
                        ChksmsTahsilat.setChecked(true);
                    }
                    if (Integer.parseInt(iptal) > 0) {
                        ChksmsIptal.setChecked(true);
                    }



                    String fis = ayarlarim.get(i).getFisUstBilgi();


                    // The stored text marks line breaks with "{br}", so "Teşekkürler{br}Tel" is
                    // shown as two lines; ayarGuncelleOnClick reverses this conversion on save.
                    fisAltBilgi.setText(fis.replace("{br}", "\n"));
                    // getPosition returns -1 when no spinner entry equals the capitalized name.
                    int spinnerPosition = adapter.getPosition(sehir);
                    spnSehir.setSelection(spinnerPosition);
                }

            }


            @Override
            public void onFailure(Call<AyarlarPojo[]> call, Throwable t) {

                Toast.makeText(getApplicationContext(), "Ayarları Alınamadı. Cihazınızın aktif internet bağlantısı yok.", Toast.LENGTH_SHORT).show();

            }

        });




    }

    /**
     * Takes a View, as a click handler does, and sends every setting in a single request.
     */
    public void ayarGuncelleOnClick(View view) {
        if (degiskenler.hash == null || degiskenler.hash.isEmpty()) {

            veriCek veri=new veriCek();
            veri.preferencesAyarla();
        }

        // An empty delivery-day field stops the save before anything is stored or sent.
        if(txtTeslimGun.getText().toString().length()<1) { Toast.makeText(getApplicationContext(),"Hata! Halıları kaç günde teslim ettiğinizi belirtmelisiniz.",Toast.LENGTH_LONG).show();
            return;}
        if (restInterface == null) {
            restInterface = ServiceGenerator.createService(RestInterface.class);
        }



        // "A\nB" becomes "A{br}B". The text is saved to preferences with a synchronous commit and
        // to degiskenler before the request is sent, so the local copy changes even if the server
        // call then fails.
        String xfisAltBilgi = fisAltBilgi.getText().toString().replace("\n","{br}");
        degiskenler.fisAltBilgi=xfisAltBilgi;
        editor.putString("fisAltBilgi",xfisAltBilgi);
        editor.commit();

        String sehir = adapter.getItem(spnSehir.getSelectedItemPosition());

        String gun = txtTeslimGun.getText().toString();

        // Each switch, and the automatic-delivery radio button, is sent as "1" when checked and
        // "0" when not.
        String yeni = "0";
        if (ChksmsYeni.isChecked()) {
            yeni = "1";
        }

        String pos = "0";
        if (ChksmsPos.isChecked()) {
            pos = "1";
        }

        String teslim = "0";
        if (ChksmsTeslim.isChecked()) {
            teslim = "1";
        }
        String tahsilat="0";
        if (ChksmsTahsilat.isChecked()) {
            tahsilat = "1";
        }

        String iptal="0";
        if (ChksmsIptal.isChecked()) {
            iptal = "1";
        }


        String OtomatikTeslim = "0";
        if (rdOtomatik.isChecked()) {
            OtomatikTeslim = "1";
        }


        degiskenler.sehir=sehir;
        // The length check only ensures the text is not empty, so non-digit input throws here. The
        // globals are updated before, and regardless of, the server's response.
        degiskenler.gunAyari=Integer.parseInt(gun);

        // The hash is sent with each "|" replaced by the text "cizik", followed by the city, the
        // flags, the day count and the converted receipt text.
        Call<DonenPojo> call = restInterface.ayarlariGuncelle(degiskenler.hash.replace("|", "cizik"), sehir, yeni, pos, teslim, OtomatikTeslim, gun, xfisAltBilgi,tahsilat,iptal);
        call.request().url().toString();
        call.enqueue(new Callback<DonenPojo>() {
            @Override
            public void onResponse(Call<DonenPojo> call, Response<DonenPojo> response) {
                Log.d("ProgramAyarlari", "Status Code = " + response.code());
                // Reports success only for a successful HTTP status.
                if (!response.isSuccessful()) {
                    Toast.makeText(getApplicationContext(), "Ayarlar Güncellenemedi. Sunucu hatası: " + response.code(), Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(getApplicationContext(), "Ayarlarınız Başarıyla Güncellendi", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<DonenPojo> call, Throwable t) {
                Toast.makeText(getApplicationContext(), "Sunucuya bağlanırken hata: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });


    }
}
