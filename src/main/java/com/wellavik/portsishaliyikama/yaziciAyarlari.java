/*
 * Shows and saves printer and program settings in a shared preferences file, and offers a logout
 * that clears session state. onCreate collects paired Bluetooth devices into two parallel lists of
 * names and addresses, builds the spinners through setlistAdapter, and sets the country code
 * picker. setlistAdapter also loads the saved values into the views. yaziciAyarlaOnClick reads the
 * views back and commits them under the keys setlistAdapter and onCreate read, so a key renamed on
 * one side must be renamed on the other. cikisYap shows a bottom dialog whose confirm button wipes
 * cached data and restarts at Ayarlar.
 */
package com.wellavik.portsishaliyikama;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.MaterialToolbar;
import com.hbb20.CountryCodePicker;
import com.wellavik.portsishaliyikama.helper.PrefManager;
import com.suke.widget.SwitchButton;

import io.intercom.android.sdk.Intercom;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class yaziciAyarlari extends Activity {

    Spinner etiket,fis,etiketSecimi;
    SwitchButton chkAracTakip,chkCallerID,chkEnBoy;
    /**
     * arrayim and btadreslerim are parallel: the device named at index i of arrayim has its
     * address at index i of btadreslerim, and index 0 holds the placeholder in both.
     * arrayimEtiketSecimi holds the fixed label choices.
     */
    ArrayList<String> arrayim,btadreslerim,arrayimEtiketSecimi;
    ArrayAdapter adp;
    EditText txtFirma,txtFirmaTel;
    /**
     * The editor is created once in onCreate; both saving and logout write through it and commit
     * synchronously.
     */
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    CountryCodePicker ccp;
    Dialog slideDialog;
    private Toolbar toolbar;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yazici_ayarlari);

        // Looks up the platform action bar title view by resource name; when the id or the view is
        // absent the title colour is left as it is.
        int titleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
        if (titleId > 0) {
            TextView titleTextView = (TextView) findViewById(titleId);
            if (titleTextView != null)
                titleTextView.setTextColor(Color.WHITE);
        }

        setTitle("Program Ayarları");

        // The same "negropos" preferences file is also opened by yikamadaOlanlar.
        preferences = NegroPos.getInstance().getSharedPreferences("negropos", 0);
        editor = preferences.edit();

        etiket = (Spinner) findViewById(R.id.spnEtiketYazicilar);
        fis = (Spinner) findViewById(R.id.spnFisYazicilar);
        etiketSecimi = (Spinner)findViewById(R.id.spnEtiketSecimi);
        chkAracTakip = (SwitchButton) findViewById(R.id.chkAracTakip);
        chkCallerID = (SwitchButton) findViewById(R.id.chkCallerID);
        chkEnBoy = (SwitchButton) findViewById(R.id.chkEnboy);
        txtFirma = (EditText) findViewById(R.id.txtFirma);
        txtFirmaTel = (EditText) findViewById(R.id.txtFirmaTel);
        TextView txtVersiyon = (TextView) findViewById(R.id.txtVersiyon);

        txtVersiyon.setText(PrefManager.uygulamaVersiyon());

        // getDefaultAdapter returns null on a device without Bluetooth, and an empty device set
        // is used then. Listing bonded devices also needs Bluetooth permission on the platform.
        BluetoothAdapter BA = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> bondedDevices = BA != null ? BA.getBondedDevices() : new HashSet<BluetoothDevice>();

        // Either branch starts both lists with the placeholder, so spinner position 0 means no
        // printer and the two lists keep matching indexes.
        if (bondedDevices.size() > 0) {
            arrayim = new ArrayList<String>();
            btadreslerim = new ArrayList<String>();
            arrayim.add("Seçiniz");
            btadreslerim.add("-");
        } else {
            arrayim = new ArrayList<String>();
            btadreslerim = new ArrayList<String>();
            arrayim.add("Seçiniz");
            btadreslerim.add("-");
        }
        // The selected text itself, not its position, is what yaziciAyarlaOnClick saves for this
        // spinner.
        arrayimEtiketSecimi = new ArrayList<String>();
        arrayimEtiketSecimi.add("Makbuz No");
        arrayimEtiketSecimi.add("Müşteri No");
        // Name and address are appended in the same pass so their indexes match; the bonded set's
        // iteration order decides the spinner order.
        for (BluetoothDevice bt : bondedDevices) {
            arrayim.add(bt.getName());
            btadreslerim.add(bt.getAddress());
        }
        // Must run after the lists are filled, because the adapters built there wrap these lists.
        setlistAdapter(adp);

        MaterialToolbar toolbar  = (MaterialToolbar)findViewById(R.id.topAppBar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();

                // Only the close item finishes the screen; every item click is reported as handled
                // by returning true.
                if (id == R.id.action_close) {
                    finish();
                }

                return true;
            }
        });

        ccp = (CountryCodePicker)findViewById(R.id.ccp);
        // The calling code is stored as text; an empty value falls back to 90. Example: a stored
        // "49" selects the country for +49.
        String alanKodu = preferences.getString("alankodu","90");
        if(alanKodu.length() > 0){
            ccp.setCountryForPhoneCode(Integer.parseInt(preferences.getString("alankodu", "90")));
        }else{
            ccp.setCountryForPhoneCode(90);
        }


    }

    public void cikisYap(View v){

        // A new dialog is built on every call and kept in slideDialog so both button listeners can
        // dismiss it.
        slideDialog = new Dialog(yaziciAyarlari.this, R.style.CustomDialogAnimation);
        slideDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        slideDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        slideDialog.setContentView(R.layout.popup_logout);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // windowAnimations is set before copyFrom so the copied parameters carry the animation.
        slideDialog.getWindow().getAttributes().windowAnimations = R.style.CustomDialogAnimation;
        layoutParams.copyFrom(slideDialog.getWindow().getAttributes());
        // Example: on a screen 2000 px tall the dialog is 960 px high, full width, anchored to the
        // bottom.
        int height = (int)(getResources().getDisplayMetrics().heightPixels*0.48);
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = height;
        layoutParams.gravity = Gravity.BOTTOM;

        slideDialog.getWindow().setAttributes(layoutParams);
        slideDialog.setCancelable(true);
        slideDialog.setCanceledOnTouchOutside(true);


        Button btnHayir = (Button)slideDialog.findViewById(R.id.btnHayir);
        btnHayir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                slideDialog.dismiss();
            }
        });

        Button btnEvet = (Button)slideDialog.findViewById(R.id.btnEvet);
        btnEvet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming logs out of Intercom, nulls the cached static data and the stored
                // hash, and clears cached lists from preferences; putString with null removes a
                // key just as remove does.
                Intercom.client().logout();

                degiskenler.hash = null;
                degiskenler.logo = null;
                degiskenler.src = null;
                degiskenler.araclarArrayim = null;
                degiskenler.bolgelerArrayim = null;
                degiskenler.firmalarArrayim = null;
                degiskenler.santralOnEkArrayim = null;
                degiskenler.yetkiler = null;

                PrefManager.setHash(null);

                editor.putString("src", null);
                editor.putString("araclar", null);
                editor.putString("bolgeler", null);
                editor.remove("musteriler");
                // commit writes synchronously, so the cleared values are stored before Ayarlar
                // starts.
                editor.commit();

                Intent i = new Intent(yaziciAyarlari.this, Ayarlar.class);
                startActivity(i);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                // finishAffinity finishes this activity and those below it in the task with the
                // same affinity, so back does not return to the logged-in screens.
                finishAffinity();



            }
        });

        slideDialog.show();

    }

    /**
     * Binds both printer spinners to one adapter over arrayim and the label spinner to its own
     * adapter, then fills the views from preferences. The switches first get defaults (tracking
     * and caller ID on, size off) that the saved values below replace.
     */
    public void setlistAdapter(ArrayAdapter adapter) {

        ArrayAdapter spinnerArrayAdapter = new ArrayAdapter(yaziciAyarlari.this,R.layout.spinner_beyaz,arrayim);
        ArrayAdapter spinnerArrayAdapter2 = new ArrayAdapter(yaziciAyarlari.this,R.layout.spinner_beyaz,arrayimEtiketSecimi);
        etiket.setAdapter(spinnerArrayAdapter);
        fis.setAdapter(spinnerArrayAdapter);
        etiketSecimi.setAdapter(spinnerArrayAdapter2);
        chkAracTakip.setChecked(true);
        chkCallerID.setChecked(true);
        chkEnBoy.setChecked(false);


        String firmaAdi = preferences.getString("firmaAdi", "");
        String firmatel = preferences.getString("firmaTel", "");

        String etiketedeger = preferences.getString("etiket", "");
        String fisedeger = preferences.getString("fisyazici", "");
        String etiketSecimDeger = preferences.getString("etiketSecimim","");

        String alanKodu = preferences.getString("alanKodu", "90");

        txtFirma.setText(firmaAdi);
        txtFirmaTel.setText(firmatel);

        // A saved printer is found again by display name; when no paired device has that name the
        // spinner stays on the placeholder. With duplicate names indexOf picks the first match.
        if (arrayim.indexOf(fisedeger) != -1) {
            fis.setSelection(arrayim.indexOf(fisedeger));
        }

        if (arrayim.indexOf(etiketedeger) != -1) {
            etiket.setSelection(arrayim.indexOf(etiketedeger));
        }

        if(arrayimEtiketSecimi.indexOf(etiketSecimDeger) != -1){
            etiketSecimi.setSelection(arrayimEtiketSecimi.indexOf(etiketSecimDeger));
        }

        // The two switch states are stored as "1"/"0" strings and a missing key counts as on.
        // enboyKapat is a boolean and is applied only when true, since the default above already
        // unchecked it.
        String arayanSor = preferences.getString("callerID", "1");
        String aracTakipAc = preferences.getString("aracTakip", "1");
        Boolean enBoy = preferences.getBoolean("enboyKapat",false);

        if(enBoy){
            chkEnBoy.setChecked(enBoy);
        }

        if("0".equals(aracTakipAc)){
            chkAracTakip.setChecked(false);
        }else{
            chkAracTakip.setChecked(true);
        }

        if("0".equals(arayanSor)){
            chkCallerID.setChecked(false);
        }else{
            chkCallerID.setChecked(true);
        }



    }

 

    /**
     * Saves the current view state. Spinner positions index the lists built in onCreate; each list
     * holds at least one entry, so a selected position exists.
     */
    public void yaziciAyarlaOnClick(View view) {

        int pos = fis.getSelectedItemPosition();
        int pose = etiket.getSelectedItemPosition();
        int posESecimi = etiketSecimi.getSelectedItemPosition();

        String fiscekven = arrayim.get(pos);
        String etiketVen = arrayim.get(pose);
        String eSecimi = arrayimEtiketSecimi.get(posESecimi);

        // Any name contained in the placeholder text, the placeholder itself included, is saved as
        // empty, meaning no printer.
        if ("Seçiniz".contains(fiscekven))
            fiscekven = "";

        if ("Seçiniz".contains(etiketVen)){
            etiketVen = "";
        }

        // Only the label printer's address is saved, taken from btadreslerim at the same position,
        // and it stays empty when no label printer is chosen. Example: position 2 saves arrayim[2]
        // as etiket and btadreslerim[2] as etiketBT.
        String etiketBT = "";
        if(etiketVen.length() > 0){
            etiketBT = btadreslerim.get(pose);
        }

        String arayanSor = "";
        String aracTakip = "";

        // Written as "1"/"0" to match how setlistAdapter reads callerID and aracTakip.
        if(chkCallerID.isChecked()){
            arayanSor = "1";
        }else{
            arayanSor = "0";
        }

        if(chkAracTakip.isChecked()){
            aracTakip = "1";
        }else{
            aracTakip = "0";
        }


        Boolean chkEnbBoy = false;
        Boolean enBoyKontrol = preferences.getBoolean("enboyKapat",false);

        if(chkEnBoy.isChecked()){
            chkEnbBoy = true;

        }else{
            chkEnbBoy = false;

        }


        // Saves the numeric calling code as text under "alankodu", the key onCreate reads back.
        editor.putString("alankodu", String.valueOf(ccp.getSelectedCountryCodeAsInt()));
        editor.putBoolean("enboyKapat", chkEnbBoy);

        editor.putString("etiket", etiketVen);
        editor.putString("etiketSecimim", eSecimi);
        editor.putString("etiketBT", etiketBT);
        editor.putString("fisyazici", fiscekven);
        editor.putString("firmaAdi", txtFirma.getText().toString());
        editor.putString("firmaTel", txtFirmaTel.getText().toString());
        editor.putString("callerID", arayanSor);
        editor.putString("aracTakip", aracTakip);
        // The toast is shown only after the synchronous commit returns.
        editor.commit();

        Toast.makeText(NegroPos.getInstance(), "Ayarlarınız Kaydedildi.", Toast.LENGTH_LONG).show();
    }


}
