/*
 * Collects or edits an order's pickup date, delivery date, note and vehicle, then posts them to
 * the server. onCreate fills default dates, loads the vehicle list and permissions into the static
 * degiskenler fields, and sets up the vehicle dropdown through setlistAdapter. It then calls
 * getSiparis, whose asynchronous reply overwrites the fields through setTexts. In "edit" mode the
 * stored permissions decide which fields can be changed; in any other mode all fields are
 * editable. setTarihOnClick converts the dates to year-month-day, saves, may send a template
 * message for a new order, and closes the screen.
 */
package com.wellavik.portsishaliyikama;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.text.InputType;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.gson.Gson;
import com.wellavik.portsishaliyikama.Pojo.DonenPojo;
import com.wellavik.portsishaliyikama.Pojo.SmsSablonlariPojo;
import com.wellavik.portsishaliyikama.Pojo.YetkilerPojo;
import com.wellavik.portsishaliyikama.adapter.RestInterface;
import com.wellavik.portsishaliyikama.adapter.ServiceGenerator;
import com.wellavik.portsishaliyikama.helper.PrefManager;
import com.wellavik.portsishaliyikama.helper.functions;
import com.wellavik.portsishaliyikama.helper.veriCek;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class siparisAl extends Activity {

    /**
     * Handed to setlistAdapter, which builds and assigns its own adapter locally, so this field is
     * not changed by that call.
     */
    ArrayAdapter adp;
    Button dateAlis;
    Button dateTeslim;
    EditText txtAciklama;
    private RestInterface restInterface;
    AutoCompleteTextView spnAraclar;
    /**
     * Same array reference as degiskenler.araclarArrayim, taken in onCreate; the indexes used in
     * setlistAdapter and setTexts point into it.
     */
    String[] arrayAraclar;
    SharedPreferences preferences;
    /**
     * Replaced as a whole by each successful template response in setTarihOnClick.
     */
    private List<SmsSablonlariPojo> sablonlar = new ArrayList<>();
    /**
     * Order returned by getSiparis. It stays null until a non-empty reply arrives, and the
     * template message step returns early while it is null.
     */
    private DonenPojo object = null;
    /**
     * Built from the content of template ID "1", then URL-encoded and filled with the customer
     * name and pickup date before sending.
     */
    String mesaj;
    Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_siparis_al);

        spnAraclar = (AutoCompleteTextView) findViewById(R.id.filled_exposed_dropdown);
        // getSiparis reads the same "negropos" preferences file again on each call.
        preferences = NegroPos.getInstance().getSharedPreferences("negropos", Context.MODE_PRIVATE);


        MaterialToolbar topAppBar = (MaterialToolbar)findViewById(R.id.topAppBar);
        topAppBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        topAppBar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_close:
                        // When the main screen is already open, the page name is recorded in
                        // kapananSayfa and this screen just finishes. Otherwise anaActivity is
                        // started first. onBackPressed and a successful save use the same rule.
                        if (degiskenler.MainScreenActive == true) {
                            degiskenler.kapananSayfa = "siparisAl";
                            finish();
                        } else {
                            startActivity(new Intent(NegroPos.getInstance(), anaActivity.class));
                            finish();
                        }
                        break;
                }
                return true;
            }
        });

        veriCek vericek = new veriCek();
        // If the vehicle list is not loaded yet, PrefManager.getAraclar is called and the UI
        // thread then sleeps for 2 seconds. If the array is still null afterwards, setlistAdapter
        // only shows a toast.
        if(degiskenler.araclarArrayim == null){
            PrefManager.getAraclar();
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if(degiskenler.yetkiler == null){
            degiskenler.yetkiler = new Gson().fromJson(preferences.getString("yetkiler",""),YetkilerPojo.class);
        }
        dateAlis = (Button)findViewById(R.id.dateAlis);
        dateTeslim = (Button)findViewById(R.id.dateTeslim);
        txtAciklama = (EditText)findViewById(R.id.txtAciklama);
        restInterface = ServiceGenerator.createService(RestInterface.class);
        // The default delivery date is today plus the "gunAyari" preference (3 when unset).
        // Formatting and reparsing as yyyy-MM-dd drops the time of day. A result on Sunday
        // (getDay() == 0) moves to Monday. For example, with the default on a Thursday: Thursday +
        // 3 = Sunday, which becomes Monday.
        long Timestamp = System.currentTimeMillis();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy");
        String Year = simpleDateFormat.format(Timestamp);
        dateAlis.setText(Year);
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(sdf.parse(sdf.format(Timestamp)));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        final SimpleDateFormat eklencek = new SimpleDateFormat("dd.MM.yyyy");
        calendar.add(Calendar.DATE, preferences.getInt("gunAyari", 3));
        String teslimDate = "";
        if(calendar.getTime().getDay() == 0)
        {
            calendar.add(Calendar.DATE, 1);
            teslimDate = eklencek.format(calendar.getTime());
        } else
            teslimDate = eklencek.format(calendar.getTime());
        dateTeslim.setText(teslimDate);

        // The settings are reloaded through preferencesAyarla when no hash is held yet.
        if (degiskenler.hash == "" || degiskenler.hash == null) {
            vericek.preferencesAyarla();
        }
        arrayAraclar = degiskenler.araclarArrayim;

        setlistAdapter(adp);

        // An unset mode becomes "caller". Every mode except "edit" takes the new-order branch
        // below.
        if (degiskenler.siparisAlIslem == null) {degiskenler.siparisAlIslem = "caller";}
        if (degiskenler.siparisAlIslem.equals("edit")) {
            // getSiparis reads degiskenler.makbuz when it is called. The copy into yeniMakbuz that
            // follows is the receipt number that setTarihOnClick and setSepetOnClick send.
            getSiparis();
            degiskenler.yeniMakbuz = degiskenler.makbuz;
            if (degiskenler.yetkiler.getSiparistarihduzenle() == true) {
                dateAlis.setEnabled(true);
                dateAlis.setInputType(InputType.TYPE_CLASS_TEXT);
                dateTeslim.setEnabled(true);
                dateTeslim.setInputType(InputType.TYPE_CLASS_TEXT);
            }else{
                dateAlis.setEnabled(false);
                dateAlis.setInputType(InputType.TYPE_NULL);
                dateTeslim.setEnabled(false);
                dateTeslim.setInputType(InputType.TYPE_NULL);
            }

            if (degiskenler.yetkiler.getSiparisaciklamaduzenle() == true) {
                txtAciklama.setEnabled((true));
            }else{ txtAciklama.setEnabled(false);
                txtAciklama.setInputType(InputType.TYPE_NULL);}
        }else {
            // In the new-order path, yeniMakbuz is copied back to makbuz first, so that getSiparis
            // fetches the receipt being created.
            degiskenler.makbuz = degiskenler.yeniMakbuz;
            getSiparis();
            dateAlis.setEnabled(true);
            dateAlis.setInputType(InputType.TYPE_CLASS_TEXT);
            dateTeslim.setEnabled(true);
            dateTeslim.setInputType(InputType.TYPE_CLASS_TEXT);
            txtAciklama.setEnabled((true));
            Button btnOlcu = (Button) findViewById(R.id.btnOlcuGiris);
            btnOlcu.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds the dropdown adapter from arrayAraclar, then picks the vehicle to show according to
     * the vehicle permission. Assigning to the parameter does not change the caller's variable.
     */
    public void setlistAdapter(ArrayAdapter adapter)
    {
        if (!(degiskenler.araclarArrayim == null)){
            adapter = new ArrayAdapter<>(siparisAl.this,
                    R.layout.dropdown_menu_popup_item, arrayAraclar);
            spnAraclar.setAdapter(adapter);
            if(degiskenler.yetkiler == null) {
                degiskenler.yetkiler = new Gson().fromJson(preferences.getString("yetkiler", ""), YetkilerPojo.class);
            }
            // With vehicle-edit permission the dropdown stays open and a stored "aracID" within
            // range is kept as secilenArac and shown in the field; an out-of-range ID shows the
            // first vehicle.
            if (degiskenler.yetkiler.getSiparisaracduzenle() == true) { // eğer araç düzenlemesi yapmaya yetkisi varsa aktif edecek değilse gizleyecek.

                    spnAraclar.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    String Arac = preferences.getString("aracID", "0"); // önceden yapılan arac selection geldi.
                    // "aracID" must be numeric, or parseInt throws. In this out-of-range case,
                    // secilenArac is left unchanged.
                    if (Integer.parseInt(Arac) >= arrayAraclar.length) { // kayıtlı araç dizinin dışında ise ilk araç seçilir
                        // Always evaluates to 0, the first vehicle.
                        Integer ASD = Integer.parseInt("0".replaceAll("[\\D]", ""));
                        spnAraclar.setText(arrayAraclar[ASD],false);
                    } else { // kayıtlı araç dizinin içinde ise
                        degiskenler.secilenArac = degiskenler.araclarArrayim[Integer.valueOf(Arac)];
                        spnAraclar.setText(arrayAraclar[Integer.valueOf(Arac)],false);
                    }

            } else { // yetkisi yoksa bu kısma girer
                // Without edit permission, a drop-down height of 0 plus disabling keeps the shown
                // vehicle fixed.
                spnAraclar.setDropDownHeight(0);
                spnAraclar.setEnabled(false);
                spnAraclar.setClickable(false);
                if (degiskenler.yetkiler.getArac().equals("*")) { // tüm araçlara yetkisi varsa burası çalışır
                    String Arac = preferences.getString("aracID", "0"); // önceden yapılan arac selection geldi.
                    // An out-of-range stored index falls back to the first vehicle.
                    if (Integer.parseInt(Arac) >= arrayAraclar.length) { Arac = "0";}
                    Integer ASD = Integer.parseInt(Arac.replaceAll("[\\D]", ""));
                    spnAraclar.setText(arrayAraclar[ASD],false);
                } else { // eğer * değilse yani tek bir araca yetki vermiş veyahut viewer sadece ise yani bakabiliyorsa o araçta.
                    // For a single permitted vehicle, each adapter item is compared with
                    // yetkiler.getArac(). If several items match, the last one is shown; if none
                    // match, the field keeps its current text.
                    for (int a = 0; a < adapter.getCount(); a++) {
                        if(degiskenler.yetkiler != null){
                            if (adapter.getItem(a).toString().equals(degiskenler.yetkiler.getArac())){ // yetkili araç listede bulunursa seçilir
                                spnAraclar.setText(arrayAraclar[a],false);
                            }
                        }else{
                            spnAraclar.setText(arrayAraclar[0],false);
                        }

                    }
                }

            }
        }else{
            // Shown when the vehicle list is still null; the dropdown then gets no adapter.
            Toast.makeText(NegroPos.getInstance(),"henüz bölgeler yüklenmemiş.", Toast.LENGTH_LONG).show();
        }
    }
    @Override
    public void onBackPressed() {
        if(degiskenler.MainScreenActive == true){
            degiskenler.kapananSayfa = "siparisAl";
            finish();
        }else{
            startActivity(new Intent(NegroPos.getInstance(),anaActivity.class));
            finish();
        }
    }

    /**
     * Opens a date picker at today, with today's current time as the minimum. A chosen date is
     * written without zero padding, for example day 5 of month index 2 becomes "5.3." followed by
     * the year. SimpleDateFormat still parses that text as dd.MM.yyyy in setTarihOnClick.
     */
    public void alisSec(View v) {
        Calendar mcurrentDate = Calendar.getInstance();
        int mYear = mcurrentDate.get(Calendar.YEAR);
        int mMonth = mcurrentDate.get(Calendar.MONTH);
        int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog mDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {

                dateAlis.setText(selectedday + "." + (selectedmonth + 1) + "." + selectedyear);
                // The new calendar keeps the current time of day, and only the date fields are
                // replaced. The delivery date is then recomputed from the chosen pickup date with
                // the same gunAyari and Sunday rule as onCreate, and the Sunday shift is announced
                // by a toast.
                final Calendar calendar = new GregorianCalendar();
                calendar.set(Calendar.DATE, selectedday);
                calendar.set(Calendar.MONTH, selectedmonth);
                calendar.set(Calendar.YEAR, selectedyear);
                final SimpleDateFormat eklencek = new SimpleDateFormat("dd.MM.yyyy");
                calendar.add(Calendar.DATE, preferences.getInt("gunAyari", 3));
                String teslimDate;
                if(calendar.getTime().getDay() == 0)
                {
                    calendar.add(Calendar.DATE, 1);
                    teslimDate = eklencek.format(calendar.getTime());
                    Toast.makeText(NegroPos.getInstance(),"Teslim tarihi pazara denk geldiği için 1 gün ileri ertelendi.", Toast.LENGTH_LONG).show();
                } else
                    teslimDate = eklencek.format(calendar.getTime());
                dateTeslim.setText(teslimDate);
            }
        }, mYear, mMonth, mDay);
        mDatePicker.getDatePicker().setMinDate(mcurrentDate.getTimeInMillis());
        mDatePicker.show();
    }

    /**
     * Starts the picker at the delivery date currently shown, found by splitting the text on dots.
     * The text must hold three numeric parts, or the split or the parse throws. The minimum is
     * today, and the delivery date is not checked against the pickup date.
     */
    public void teslimSec(View v) {
        Calendar mcurrentDate = Calendar.getInstance();
        String tarih = dateTeslim.getText().toString();
        String [] tarihb = tarih.split("\\.");
        String a = tarihb[0];
        String b = tarihb[1];
        String c = tarihb[2];
        int yil   = Integer.parseInt(c);
        int ay =  Integer.parseInt(b) - 1; // ay 0'dan başlıyor
        int gun  = Integer.parseInt(a);
        final DatePickerDialog mDatePickerTeslim = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
                dateTeslim.setText(selectedday + "." + (selectedmonth + 1) + "." + selectedyear);

            }
        }, yil, ay, gun);
        mDatePickerTeslim.getDatePicker().setMinDate(mcurrentDate.getTimeInMillis());
        mDatePickerTeslim.show();
    }

    public void getSiparis(){
    preferences = NegroPos.getInstance().getSharedPreferences("negropos", Context.MODE_PRIVATE);
    // The hash is sent with "|" replaced by "cizik", together with degiskenler.makbuz. The reply
    // is kept in object for setTexts and for the template message step.
    Call<DonenPojo> getsiparis =  restInterface.getSiparis(PrefManager.getHash().replace("|","cizik"),degiskenler.makbuz);
    String url = getsiparis.request().url().toString();
    getsiparis.enqueue(new Callback<DonenPojo>() {
        @Override
        public void onResponse(Call<DonenPojo> call, Response<DonenPojo> response) {
            // A missing or error body leaves object null, and the fields are then left as they are.
            object = response.body();

            if (object != null) { setTexts(); }
        }

        @Override
        public void onFailure(Call<DonenPojo> call, Throwable t) {
            // On a network failure, only an order that was loaded earlier has its note cleared;
            // the fields on screen stay as they are.
            if(object != null){object.setAciklama("");}
        }
    });

}

    /**
     * Requires object to be non-null; it fills the note, vehicle and dates from the loaded order.
     */
    private void setTexts(){
        txtAciklama.setText(object.getAciklama());

        // If the order's vehicle is not found, indexOf returns -1 and the first vehicle is shown.
        int Arac = Arrays.asList(degiskenler.araclarArrayim).indexOf(object.getArac());
        // A vehicle name of one character or less also falls back to the first vehicle.
        if(object.getArac().length() > 1 && Arac >= 0){
            spnAraclar.setText(arrayAraclar[Arac], false);
        }else{
            spnAraclar.setText(arrayAraclar[0], false);
        }

        dateAlis.setText(object.getTarih());
        dateTeslim.setText(object.getTeslimTarihi());
    }

    /**
     * Save handler. It sends the fields under yeniMakbuz, then closes the screen with the same
     * rule as onBackPressed.
     */
    public void setTarihOnClick(View v){
        if(restInterface == null) {restInterface = ServiceGenerator.createService(RestInterface.class);}
        String seciliarac = spnAraclar.getText().toString();
        DateFormat formatter = new SimpleDateFormat("dd.MM.yyyy");
        DateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd");
        String alis = "";
        String teslim = "";
        // Both texts are parsed before either is formatted. If either parse fails, both alis and
        // teslim stay empty, and the request is still sent with them.
        try {
            String alisText = dateAlis.getText().toString();
            String teslimText = dateTeslim.getText().toString();
            Date tarihalis = formatter.parse(alisText);
            Date tarihteslim = formatter.parse(teslimText);
            alis = formatter2.format(tarihalis);
            teslim = formatter2.format(tarihteslim);
        } catch (ParseException e) {
            e.printStackTrace();
            Log.i("E11111111111",e.toString());
        }

        Log.i("Yeni Sipariş Log","Deneme");
        // The vehicle is sent as the text shown in the dropdown, not as an index.
        Call<DonenPojo> degisiklikListesi = restInterface.setSiparis(PrefManager.getHash().replace("|","cizik"), degiskenler.yeniMakbuz, alis,teslim, txtAciklama.getText().toString(), seciliarac);

        degisiklikListesi.enqueue(new Callback<DonenPojo>() {
            @Override
            public void onResponse(Call<DonenPojo> call, Response<DonenPojo> response) {
                // onResponse also runs for HTTP error statuses, so any reply shows this toast and
                // closes the screen.
                Toast.makeText(NegroPos.getInstance(), "Siparariş bilgileriniz ayarlandı.", Toast.LENGTH_LONG).show();
                // The template message is sent only for a "new" order when both WhatsApp flags
                // equal 1.
                if(degiskenler.siparisAlIslem == "new" && degiskenler.whatsappAktif == 1 && degiskenler.whatsappyeniAktif == 1)
                {
                    // This call passes the hash as returned, without the "|" replacement used by
                    // the other requests.
                    restInterface.smsSablonlari(PrefManager.getHash()).enqueue(new Callback<SmsSablonlariPojo[]>() {


                        @Override
                        public void onResponse(Call<SmsSablonlariPojo[]> call, Response<SmsSablonlariPojo[]> response) {
                            // Nothing is sent unless both the templates and the loaded order are
                            // present.
                            if (response.body() == null || object == null) { return; }
                            sablonlar = Arrays.asList(response.body());
                            int boyut = sablonlar.size();
                            String gsmnumara = null;

                            // Uses the first of gsm, telefon1 and telefon2 that is longer than 9
                            // characters. Spaces are removed and the first character is dropped
                            // before the number is used.
                            if(object.getGsm() != null && object.getGsm().length() > 9) {
                                gsmnumara = object.getGsm().trim().replace(" ", "").substring(1);
                            }else  if(object.getTelefon1() != null && object.getTelefon1().length() > 9) {
                                gsmnumara = object.getTelefon1().trim().replace(" ", "").substring(1);
                            }
                            else  if(object.getTelefon2() != null && object.getTelefon2().length() > 9) {
                                gsmnumara = object.getTelefon2().trim().replace(" ", "").substring(1);
                            }

                            mesaj = "";
                            // If several templates have ID "1", the last one wins; if none does,
                            // mesaj stays empty.
                            for (int i = 0; i < boyut; i++) {
                                if (sablonlar.get(i).getSablonID().equals("1")) {
                                    mesaj = sablonlar.get(i).getIcerik();
                                }
                            }

                            if (gsmnumara == null) {
                                Toast.makeText(NegroPos.getInstance(), "Whatsapp Mesajı Gönderilecek Numara Bulunamadı.", Toast.LENGTH_LONG).show();
                            } else {
                                // Double and single spaces become %20, the "yenisatir" marker
                                // becomes %0A, and the text is wrapped in asterisks. In the
                                // customer name, %, & and # are escaped before it is inserted. The
                                // pickup date is inserted as shown.
                                mesaj = mesaj.replace("  ", "%20");
                                mesaj = mesaj.replace(" ", "%20");
                                mesaj = mesaj.replace("yenisatir", "%0A");
                                mesaj = "*" + mesaj + "*";
                                mesaj = mesaj.replace("+adi+", object.getAdi().replace("%", "%25").replace("&", "%26").replace("#", "%23"));
                                mesaj = mesaj.replace("+tarih+", dateAlis.getText());

                                // When the currency resource is "RON", the encoded text goes out
                                // as an SMS, with a PendingIntent that reopens this activity once
                                // it is sent. FLAG_IMMUTABLE is required from Android S onward.
                                // Otherwise a WhatsApp send link is opened, with ulkeKodu placed
                                // in front of the number.
                                if ("RON".equals(getResources().getString(R.string.parabirimi))) {
                                    Intent intent = new Intent(getApplicationContext(), siparisAl.class);
                                    PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), 0, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0);

                                    SmsManager sms = SmsManager.getDefault();
                                    sms.sendTextMessage(gsmnumara, null, mesaj, pi, null);
                                } else {
                                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send?phone=" + degiskenler.ulkeKodu + gsmnumara + "&text=" + mesaj + "%0A"));
                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(i);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<SmsSablonlariPojo[]> call, Throwable t) {
                            Toast.makeText(NegroPos.getInstance(), "Şablonlar Alınamadı. Cihazınızın aktif internet bağlantısı yok.", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                // This runs right after the template request is queued, so the template callback
                // fires after finish has been called on this screen.
                if(degiskenler.MainScreenActive == true){
                    degiskenler.kapananSayfa = "siparisAl";
                    finish();
                }else{
                    startActivity(new Intent(NegroPos.getInstance(),anaActivity.class));
                    finish();
                }
            }

            @Override
            public void onFailure(Call<DonenPojo> call, Throwable t) {
                // On failure only a toast is shown, and the screen stays open with its entries.
                Toast.makeText(NegroPos.getInstance(), "Sipariş bilgileri kaydedilemedi. Cihazınızın aktif internet bağlantısı yok.", Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * Without order-edit permission an error dialog is shown and the screen stays open. Otherwise
     * makbuz takes yeniMakbuz, islemTuru becomes "ESKİ", the basket opens and this screen
     * finishes. yetkiler must be non-null here.
     */
    public void setSepetOnClick(View v){
        if(degiskenler.yetkiler.getSiparisduzenle() == false) {
            functions.showAuthError(siparisAl.this,"Uyarı","Bu alana giriş yetkiniz yoktur.\nBir hata olduğunu düşünüyorsanız, Yöneticiniz ile irtibata geçiniz.");
            return;
        }else {
            degiskenler.makbuz = degiskenler.yeniMakbuz;
            degiskenler.islemTuru = "ESKİ";
            startActivity(new Intent(this, sepet.class));
            degiskenler.kapananSayfa = "siparisAl";
            finish();
        }
    }
}
