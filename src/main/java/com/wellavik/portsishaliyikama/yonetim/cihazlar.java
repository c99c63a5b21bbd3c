/*
 * Activity for managing registered devices: the devices spinner lists the entries of degiskenler,
 * with position 0 reserved for adding a new device, and picking an entry fills the name,
 * activation code, permission switches and vehicle spinner. The save button creates a device with
 * a fresh random activation code or updates the selected one, depending on its label. The delete
 * button asks for confirmation first. Both requests send every switch as a "true"/"false" string
 * through RestInterface. After a successful update or delete, veriCek.cihazlar is called and the
 * activity restarts itself so the spinners are rebuilt from degiskenler. secilenCihaz and
 * arrayAraclar carry the current selection between the listeners and the button handlers.
 */
package com.wellavik.portsishaliyikama.yonetim;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.wellavik.portsishaliyikama.Pojo.CihazlarPojo;
import com.wellavik.portsishaliyikama.Pojo.DonenPojo;
import com.wellavik.portsishaliyikama.R;
import com.wellavik.portsishaliyikama.adapter.RestInterface;
import com.wellavik.portsishaliyikama.adapter.ServiceGenerator;
import com.wellavik.portsishaliyikama.degiskenler;
import com.wellavik.portsishaliyikama.helper.functions;
import com.wellavik.portsishaliyikama.helper.veriCek;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class cihazlar extends AppCompatActivity {
    /**
     * The alphabet has 33 characters: digits 1–9 and lowercase letters without i and o.
     * getRandomString picks each character of the activation code from it.
     */
    private static final String ALLOWED_CHARACTERS ="123456789qwertyupasdfghjklzxcvbnm";
    Spinner spnCihazlar;
    Spinner spnAraclar;
    EditText txtAdSoyad;
    EditText txtCode;
    Button btnCihazKaydet;
    Button btnCihazSil;
    ArrayAdapter adp;
    /**
     * Null while the placeholder entry is selected; otherwise the element of degiskenler.cihazlar
     * at the spinner position minus one. cihazGuncelle and btnSilOnClick dereference it.
     */
    CihazlarPojo secilenCihaz;
    /**
     * Vehicle names with "Tüm Araçlar" at index 0, so an index here equals a spnAraclar position.
     * It stays null when degiskenler.araclarArrayim was null.
     */
    String[] arrayAraclar;
    Switch chkAktif;
    Switch chkSiparisAracDuzenle;
    Switch chkSiparisAciklamaDuzenle;
    Switch chkSiparisTarihDuzenle;
    Switch chkGiderEkle;
    Switch chkGunSonu;
    Switch chkSiparisDuzenle;
    Switch chkSiparisOlustur;
    Switch chkMusteriDuzenle;
    Switch chkMusteriKaydet;
    Switch chkMusteriAra;
    Switch chkTumMusteriler;
    Switch chkTeslimehazirla;
    Switch chkIslemde;
    Switch chkAlinacaklar;
    Switch chkEdilecekler;
    Switch chkTumOperasyonlar;
    Switch chkAdmin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cihazlar);
        secilenCihaz=null;
        // Cascades only when a switch becomes checked; unchecking chkAdmin or chkTumOperasyonlar
        // leaves the others as they are. setChecked fires this listener again only when it changes
        // a switch's state, so the chkTumOperasyonlar call inside the admin branch may also run
        // the second branch.
        CompoundButton.OnCheckedChangeListener chkListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                switch (buttonView.getId()) {
                    case R.id.chkAdmin:
                        if (isChecked){
                            chkAlinacaklar.setChecked(isChecked);
                            chkEdilecekler.setChecked(isChecked);
                            chkTumOperasyonlar.setChecked(isChecked);
                            chkIslemde.setChecked(isChecked);
                            chkTeslimehazirla.setChecked(isChecked);
                            chkTumMusteriler.setChecked(isChecked);
                            chkMusteriAra.setChecked(isChecked);
                            chkMusteriAra.setChecked(isChecked);
                            chkMusteriKaydet.setChecked(isChecked);
                            chkMusteriDuzenle.setChecked(isChecked);
                            chkSiparisOlustur.setChecked(isChecked);
                            chkSiparisDuzenle.setChecked(isChecked);
                            chkGunSonu.setChecked(isChecked);
                            chkGiderEkle.setChecked(isChecked);
                            chkAktif.setChecked(isChecked);
                            chkSiparisAciklamaDuzenle.setChecked(isChecked);
                            chkSiparisTarihDuzenle.setChecked(isChecked);
                            chkSiparisAracDuzenle.setChecked(isChecked);
                        }
                        break;
                    case R.id.chkTumOperasyonlar:
                        if (isChecked){
                            chkAlinacaklar.setChecked(isChecked);
                            chkEdilecekler.setChecked(isChecked);
                        }
                        break;
                }
            }
        };
        // Every switch is looked up before the listener is attached below, because the listener
        // writes to all of these fields.
        chkAdmin =findViewById(R.id.chkAdmin);
        chkAlinacaklar = findViewById(R.id.chkAlinacaklar);
        chkEdilecekler = findViewById(R.id.chkEdilecekler);
        chkTumOperasyonlar = findViewById(R.id.chkTumOperasyonlar);
        chkIslemde =findViewById(R.id.chkIslemde);
        chkTeslimehazirla = findViewById(R.id.chkTeslimehazirla);
        chkTumMusteriler = findViewById(R.id.chkTumMusteriler);
        chkMusteriAra = findViewById(R.id.chkMusteriAra);
        chkMusteriKaydet = findViewById(R.id.chkMusteriKaydet);
        chkMusteriDuzenle =findViewById(R.id.chkMusteriDuzenle);
        chkSiparisOlustur=findViewById(R.id.chkSiparisOlustur);
        chkSiparisDuzenle=findViewById(R.id.chkSiparisDuzenle);
        chkGunSonu=findViewById(R.id.chkGunSonu);
        chkGiderEkle=findViewById(R.id.chkGiderEkle);
        chkAktif = findViewById(R.id.chkAktif);
        chkSiparisAracDuzenle = findViewById(R.id.chkSiparisAracDuzenle);
        chkSiparisTarihDuzenle=findViewById(R.id.chkSiparisTarihDuzenle);
        chkSiparisAciklamaDuzenle=findViewById(R.id.chkSiparisAciklamaDuzenle);

        // Only these two switches drive other switches; all other switches are independent.
        chkAdmin.setOnCheckedChangeListener(chkListener);
        chkTumOperasyonlar.setOnCheckedChangeListener(chkListener);
        txtAdSoyad=findViewById(R.id.txtCihazAdSoyad);
        txtCode=findViewById(R.id.txtCode);
        btnCihazKaydet = findViewById(R.id.btnCihazKaydet);
        btnCihazSil = findViewById(R.id.btnCihazSil);
        spnCihazlar = findViewById(R.id.drpCihazlar);
        spnAraclar = findViewById(R.id.drpAraclar);
        // Selecting a device fills the form from degiskenler.cihazlar. Selecting position 0 resets
        // the form to defaults for a new device.
        spnCihazlar.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                int secilen=spnCihazlar.getSelectedItemPosition();
                    // Position 0 is the "new device" placeholder. Any value below 1, including -1
                    // for no selection, puts the form into create mode.
                    if (secilen<1) {
                        txtAdSoyad.setText("");
                        txtCode.setText("");
                        secilenCihaz=null;
                        btnCihazKaydet.setText("Kaydet");
                        // chkAdmin is cleared first, and unchecking does not cascade.
                        // chkTumOperasyonlar is set false and then true at the end, and that
                        // change to true fires chkListener. So a new device starts active with
                        // chkTumOperasyonlar, chkAlinacaklar and chkEdilecekler checked, and
                        // everything else off.
                        chkAdmin.setChecked(false);
                        chkAlinacaklar.setChecked(false);
                        chkEdilecekler.setChecked(false);
                        chkTumOperasyonlar.setChecked(false);
                        chkIslemde.setChecked(false);
                        chkTeslimehazirla.setChecked(false);
                        chkTumMusteriler.setChecked(false);
                        chkMusteriAra.setChecked(false);
                        chkMusteriKaydet.setChecked(false);
                        chkMusteriDuzenle.setChecked(false);
                        chkSiparisOlustur.setChecked(false);
                        chkSiparisAciklamaDuzenle.setChecked(false);
                        chkSiparisAracDuzenle.setChecked(false);
                        chkSiparisTarihDuzenle.setChecked(false);
                        chkSiparisDuzenle.setChecked(false);
                        chkGunSonu.setChecked(false);
                        chkGiderEkle.setChecked(false);
                        chkAktif.setChecked(true);
                        chkTumOperasyonlar.setChecked(true);
                        // A device that does not exist yet has nothing to delete.
                        btnCihazSil.setVisibility(View.GONE);
                        // Position 0 of the vehicle spinner is "Tüm Araçlar".
                        spnAraclar.setSelection((0));
                    } else {
                        // first spinner entry is the "new device" placeholder
                        secilenCihaz = degiskenler.cihazlar[secilen-1];
						// An empty stored user name is shown as "İsimsiz Cihaz". That text is what
						// a later update would send as the name.
						txtAdSoyad.setText(secilenCihaz.getUserName());
						if(secilenCihaz.getUserName().length()<1){
                            txtAdSoyad.setText("İsimsiz Cihaz");
                        }
                        txtCode.setText(secilenCihaz.getCode());
                        // This label is what btnKaydetOnClick reads to choose between update and
                        // create.
                        btnCihazKaydet.setText("Güncelle");
                        btnCihazSil.setVisibility(View.VISIBLE);
                        chkTumOperasyonlar.setChecked(secilenCihaz.getTumsiparisler());
                        secilenCihaz.getAlinacak().toString();
                        // If this turns chkAdmin on, the listener checks every switch. The
                        // following lines then set each switch again from the stored flags, so the
                        // stored values are what remain on screen.
                        chkAdmin.setChecked(secilenCihaz.getAdmin());
                        chkAlinacaklar.setChecked(secilenCihaz.getAlinacak());
                        chkEdilecekler.setChecked(secilenCihaz.getEdilecek());
                        chkTumOperasyonlar.setChecked(secilenCihaz.getTumsiparisler());
                        chkIslemde.setChecked(secilenCihaz.getIslemde());
                        chkTeslimehazirla.setChecked(secilenCihaz.getTeslimehazirla());
                        chkTumMusteriler.setChecked(secilenCihaz.getTummusteriler());
                        chkMusteriAra.setChecked(secilenCihaz.getMusteriara());
                        chkMusteriKaydet.setChecked(secilenCihaz.getMusterikayit());
                        chkMusteriDuzenle.setChecked(secilenCihaz.getMusteriduzenle());
                        chkSiparisOlustur.setChecked(secilenCihaz.getSiparisolustur());
                        chkSiparisAciklamaDuzenle.setChecked(secilenCihaz.getSiparisaciklamaduzenle());
                        chkSiparisAracDuzenle.setChecked(secilenCihaz.getSiparisaracduzenle());
                        chkSiparisTarihDuzenle.setChecked(secilenCihaz.getSiparistarihduzenle());
                        chkSiparisDuzenle.setChecked(secilenCihaz.getSiparisduzenle());
                        chkGunSonu.setChecked(secilenCihaz.getGunsonu());
                        chkGiderEkle.setChecked(secilenCihaz.getGiderekle());
                        chkAktif.setChecked(secilenCihaz.getApprove());
                        // A stored vehicle of "*" is shown as "Tüm Araçlar".
                        if (secilenCihaz.getArac().equals("*")){
                            spnAraclar.setSelection(0);
                        }else if (arrayAraclar!=null){
                            ArrayList<String>arr=new ArrayList<String>(Arrays.asList(arrayAraclar));
                           // arrayAraclar is only built when degiskenler.araclarArrayim was
                           // non-null, and indexOf returns -1 when the stored vehicle name is not
                           // in the list; such a device is shown with "Tüm Araçlar", position 0.
                           int konum =arr.indexOf(secilenCihaz.getArac());
                            // Example: arrayAraclar ["Tüm Araçlar","A","B"] with stored vehicle
                            // "B" gives position 2. An unknown name gives -1, which becomes 0.
                            spnAraclar.setSelection((Math.max(konum, 0)));
                        }
                    }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Runs after both listeners are attached, so the selection the spinner reports after its
        // adapter is set already goes through the listener above.
        setlistAdapter(adp);
    }

    /**
     * Copies whatever is in the code field, under the clip label "Aktivasyon Kodu", and confirms
     * through the same dialog helper used for warnings.
     */
    public void koduKopyalaOnClick(View view){
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Aktivasyon Kodu",txtCode.getText().toString());
        clipboard.setPrimaryClip(clip);
        functions.showAuthError(cihazlar.this,"Bilgi","Aktivasyon Kodu Panoya Kopyalandı.");
    }

    /**
     * The label is upper-cased before comparing. "Kaydet" becomes "KAYDET" and creates a device;
     * any other label, such as "Güncelle", updates the selected one.
     */
    public void btnKaydetOnClick(View view){
        String gelen = btnCihazKaydet.getText().toString().toUpperCase();

        // Names shorter than three characters are rejected. For example, "Al" (length 2) stops
        // here and nothing is sent.
        if (txtAdSoyad.getText().toString().length()<3) {
            functions.showAuthError(cihazlar.this, "Uyarı", "Ad Soyad bilgisi boş bırakılamaz.");
            return;
        }
        if (gelen.equals("KAYDET"))
            cihazKaydet();
        else
            cihazGuncelle();

    }

    /**
     * Creates a device with a new 8-character activation code. The arguments are positional and
     * must follow the order of RestInterface.cihazEkle: the three Siparis*Duzenle flags come
     * first, then vehicle, hash, code, name, and the remaining switches.
     */
    public  void cihazKaydet(){
        String aktivasyon =getRandomString(8);
        // The spinner's display text is sent, so position 0 sends the literal "Tüm Araçlar".
        String araclar = spnAraclar.getSelectedItem().toString();
        // Each "|" in degiskenler.hash is replaced with "cizik" before the hash is sent.
        Call<DonenPojo> cihazEkle = ServiceGenerator.createService(RestInterface.class).cihazEkle( Boolean.toString(chkSiparisTarihDuzenle.isChecked()),  Boolean.toString(chkSiparisAracDuzenle.isChecked()), Boolean.toString(chkSiparisAciklamaDuzenle.isChecked()),
                araclar, degiskenler.hash.replace("|","cizik"),aktivasyon,txtAdSoyad.getText().toString() ,Boolean.toString(chkAktif.isChecked()),Boolean.toString(chkAdmin.isChecked()), Boolean.toString(chkAlinacaklar.isChecked()), Boolean.toString(chkEdilecekler.isChecked()),Boolean.toString(chkIslemde.isChecked()), Boolean.toString(chkTumOperasyonlar.isChecked()), Boolean.toString(chkTumMusteriler.isChecked()), Boolean.toString(chkMusteriAra.isChecked()), Boolean.toString(chkMusteriKaydet.isChecked()), Boolean.toString(chkMusteriDuzenle.isChecked()), Boolean.toString(chkSiparisOlustur.isChecked()), Boolean.toString(chkSiparisDuzenle.isChecked()),Boolean.toString(chkTeslimehazirla.isChecked()), Boolean.toString(chkGunSonu.isChecked()), Boolean.toString(chkGiderEkle.isChecked()));
        // request() builds the request without sending it. This only logs the full URL.
        String url = cihazEkle.request().url().toString();
        Log.i("Cihaz kaydet",url);
        cihazEkle.enqueue(new Callback<DonenPojo>() {
            @Override
            public void onResponse(Call<DonenPojo> call, Response<DonenPojo> response) {
                Log.d("Code", "Status Code = " + response.code());
                // The body is null when Retrofit got a non-success status or could not convert the
                // response. In that case only the status code is shown.
                DonenPojo donenPojo = response.body();
                if (donenPojo == null) {
                    Toast.makeText(getApplicationContext(), "Sunucu hatası: " + response.code(), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The server's returned value replaces the locally generated code in the field.
                String donen= donenPojo.getDonen();
                txtCode.setText(donen);
                functions.showAuthError(cihazlar.this,"Uyarı",txtAdSoyad.getText().toString()+" adlı cihazınız başarıyla kaydedildi.");
				// The device list in degiskenler is refreshed, but unlike update and delete this
				// path does not restart the screen.
				veriCek veriCek = new veriCek();
                veriCek.cihazlar(getApplicationContext());

            }

            @Override
            public void onFailure(Call<DonenPojo> call, Throwable t) {
                Toast.makeText(getApplicationContext(), "Sunucuya bağlanırken hata: " + t.getMessage() , Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Compares the selected device id with degiskenler.yetkiler's id. A device cannot drop its own
     * admin flag, though any other change to itself is allowed.
     */
    public  void cihazGuncelle(){
        if (secilenCihaz.getId().equals(degiskenler.yetkiler.getId())&&!chkAdmin.isChecked()){
            functions.showAuthError(cihazlar.this,"Uyarı","Kendi cihazınızdan yönetici yetkisini kaldıramazsınız.");
            return;
        }
        String araclar = spnAraclar.getSelectedItem().toString();
        // Same argument order as cihazEkle, with the device's existing code in place of a new one
        // and its id appended as the last argument.
        Call<DonenPojo> cihazEkle = ServiceGenerator.createService(RestInterface.class).cihazGuncelle(Boolean.toString(chkSiparisTarihDuzenle.isChecked()),  Boolean.toString(chkSiparisAracDuzenle.isChecked()), Boolean.toString(chkSiparisAciklamaDuzenle.isChecked()),
                araclar, degiskenler.hash.replace("|","cizik"),secilenCihaz.getCode(),txtAdSoyad.getText().toString() ,Boolean.toString(chkAktif.isChecked()),Boolean.toString(chkAdmin.isChecked()), Boolean.toString(chkAlinacaklar.isChecked()), Boolean.toString(chkEdilecekler.isChecked()),Boolean.toString(chkIslemde.isChecked()), Boolean.toString(chkTumOperasyonlar.isChecked()), Boolean.toString(chkTumMusteriler.isChecked()), Boolean.toString(chkMusteriAra.isChecked()), Boolean.toString(chkMusteriKaydet.isChecked()), Boolean.toString(chkMusteriDuzenle.isChecked()), Boolean.toString(chkSiparisOlustur.isChecked()), Boolean.toString(chkSiparisDuzenle.isChecked()),Boolean.toString(chkTeslimehazirla.isChecked()), Boolean.toString(chkGunSonu.isChecked()), Boolean.toString(chkGiderEkle.isChecked()),secilenCihaz.getId().toString());
        String url = cihazEkle.request().url().toString();
        Log.i("Cihaz Güncelle",url);
        cihazEkle.enqueue(new Callback<DonenPojo>() {
            @Override
            public void onResponse(Call<DonenPojo> call, Response<DonenPojo> response) {
                Log.d("Code", "Status Code = " + response.code());
                DonenPojo donenPojo = response.body();
                if (donenPojo == null) {
                    Toast.makeText(getApplicationContext(), "Sunucu hatası: " + response.code(), Toast.LENGTH_SHORT).show();
                    return;
                }
                String donen= donenPojo.getDonen();
                txtCode.setText(donen);
                veriCek cihaz = new veriCek();
                cihaz.cihazlar(getApplicationContext());
                // Pauses for one second after starting the veriCek refresh and before the restart
                // that rebuilds the spinners from degiskenler.
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Restarts with the same intent and no animation, so onCreate runs again and
                // re-reads the device and vehicle arrays. overridePendingTransition(0, 0) removes
                // the transition.
                finish();
                startActivity(getIntent().addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                overridePendingTransition(0, 0);

            }

            @Override
            public void onFailure(Call<DonenPojo> call, Throwable t) {
                Toast.makeText(getApplicationContext(), "Sunucuya bağlanırken hata: " + t.getMessage() , Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Deleting your own device is blocked by the same id comparison used in cihazGuncelle. For
     * other devices, the request is sent only from the confirmation dialog's "CİHAZI SİL" button.
     */
    public void btnSilOnClick(View view){
        if (secilenCihaz.getId().equals(degiskenler.yetkiler.getId())){
            functions.showAuthError(cihazlar.this,"Uyarı","Kendi cihazınızı silemezsiniz.");
            return;
        }
        final PrettyDialog pDialog;
        pDialog = new PrettyDialog(this);
        pDialog
                .setTitle("Bilgilendirme")
                .setMessage(secilenCihaz.getUserName()+" adlı cihazınızı silmek istediğinize emin misiniz?")
                .addButton(
                        "İPTAL",
                        R.color.white,
                        R.color.red,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                                pDialog.dismiss();
                                // Cancelling only closes the dialog and reports it. No request is
                                // made.
                                functions.showAuthError(cihazlar.this, "Bilgi", "Silme işlemi iptal edildi.");
                            }
                        })
                .addButton(
                        "CİHAZI SİL",
                        R.color.white,
                        R.color.green,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                                // Identifies the device to delete by both its activation code and
                                // its id, next to the hash with "|" replaced by "cizik".
                                Call<DonenPojo> cihazSil = ServiceGenerator.createService(RestInterface.class).cihazSil(degiskenler.hash.replace("|", "cizik"), secilenCihaz.getCode(), secilenCihaz.getId().toString());
                                cihazSil.request().url().toString();
                                cihazSil.enqueue(new Callback<DonenPojo>() {
                                    @Override
                                    public void onResponse(Call<DonenPojo> call, Response<DonenPojo> response) {
                                        Log.d("Code", "Status Code = " + response.code());
                                        DonenPojo cihaz = response.body();
                                        if (cihaz == null) {
                                            Toast.makeText(getApplicationContext(), "Sunucu hatası: " + response.code(), Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        cihaz.getDonen();
                                        // On success, the device list is refreshed and the screen
                                        // restarts exactly as after an update.
                                        veriCek cihaz2 = new veriCek();
                                        cihaz2.cihazlar(getApplicationContext());
                                        try {
                                            Thread.sleep(1000);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        finish();
                                        startActivity(getIntent().addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                                        overridePendingTransition(0, 0);
                                    }

                                    @Override
                                    public void onFailure(Call<DonenPojo> call, Throwable t) {
                                        Toast.makeText(getApplicationContext(), "Sunucuya bağlanırken hata: " + t.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }

                )
                .show();

    }

    /**
     * Also suppresses the transition animation when this screen is left.
     */
    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(0, 0);
    }

    /**
     * Each character is drawn independently and uniformly with SecureRandom. With 33 characters
     * and length 8 there are 33^8, about 1.4 × 10^12, possible codes. A size of 0 gives an empty
     * string.
     */
    private static String getRandomString(final int sizeOfRandomString) {
        final SecureRandom random = new SecureRandom();
        final StringBuilder sb = new StringBuilder(sizeOfRandomString);
        for (int i = 0; i < sizeOfRandomString; ++i)
            sb.append(ALLOWED_CHARACTERS.charAt(random.nextInt(ALLOWED_CHARACTERS.length())));
        return sb.toString();
    }

    /**
     * The parameter is not read. The devices spinner displays degiskenler.cihazlarArrayim, while
     * the selection listener indexes degiskenler.cihazlar at position minus one. The display array
     * therefore needs one leading placeholder and then the same order.
     */
    public void setlistAdapter(ArrayAdapter adp){
        if (degiskenler.cihazlar!=null) {
            ArrayAdapter<String> adapterdrp = new ArrayAdapter<String>(this, R.layout.spinner_beyaz, degiskenler.cihazlarArrayim);
            spnCihazlar.setAdapter(adapterdrp);
            // Without vehicle names, spnAraclar gets no adapter and arrayAraclar stays null.
            if (degiskenler.araclarArrayim!=null) {
                // Example: araclarArrayim ["A","B"] becomes ["Tüm Araçlar","A","B"], which keeps
                // the indices aligned with spinner positions.
                arrayAraclar = new String[degiskenler.araclarArrayim.length+1];
                arrayAraclar[0]="Tüm Araçlar";
                int i=1;
                for (String arac: degiskenler.araclarArrayim) {
                    arrayAraclar[i]=arac;
                    i++;
                }

                ArrayAdapter<String> araclarAdap = new ArrayAdapter<String>(this, R.layout.spinner_beyaz, arrayAraclar);
                spnAraclar.setAdapter(araclarAdap);

            }
        }
        else
            Toast.makeText(getApplicationContext(), "henüz cihazlar yüklenmemiş.", Toast.LENGTH_LONG).show();
    }
}
