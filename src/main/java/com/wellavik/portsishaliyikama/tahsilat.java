/*
 * Records a payment against a receipt or against a customer's open debt, then offers to print a
 * receipt. onCreate picks one of three modes from the static tahsilatTuru and starts async server
 * calls that fill the customer, the SMS templates and, in the order mode, the totals and items.
 * The button goes either to borcTahsilatiYap or to tahsilatYap; the latter builds the tagged
 * receipt text in yazdirilacak, posts the payment and calls yazdirmaSor. Printers whose name
 * contains "DPP" are driven through the shared static printer objects in yazici via printText.
 * Other printers go through a raw Bluetooth socket and the local printTaggedText converter via
 * printTextDiger.
 */
package com.wellavik.portsishaliyikama;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.datecs.api.printer.Printer;
import com.datecs.api.printer.ProtocolAdapter;
import com.google.android.material.appbar.MaterialToolbar;
import com.wellavik.portsishaliyikama.Pojo.DonenPojo;
import com.wellavik.portsishaliyikama.Pojo.MusteriBilgileriPojo;
import com.wellavik.portsishaliyikama.Pojo.SmsSablonlariPojo;
import com.wellavik.portsishaliyikama.Pojo.TahsilatBilgileriPojo;
import com.wellavik.portsishaliyikama.Pojo.UrunListesiPojo;
import com.wellavik.portsishaliyikama.adapter.RestInterface;
import com.wellavik.portsishaliyikama.adapter.ServiceGenerator;
import com.wellavik.portsishaliyikama.helper.PrefManager;
import com.wellavik.portsishaliyikama.helper.veriCek;
import com.wellavik.portsishaliyikama.network.PrinterServer;
import com.wellavik.portsishaliyikama.network.PrinterServerListener;
import com.wellavik.portsishaliyikama.network.yazici;
import com.wellavik.portsishaliyikama.yonetim.borcluMusteriler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Most state is shared with other screens through static fields in degiskenler, yazici and the
 * static fields below, so values survive between instances of this activity.
 */
public class tahsilat extends Activity {
    /**
     * Receipt text in {tag} markup built by tahsilatYap; the "alisTarihii" placeholder stays in it
     * until a print routine replaces it with degiskenler.teslimTarihi.
     */
    String yazdirilacak;
    /**
     * Raw Bluetooth streams for the non-DPP print path, opened by openBT and closed by closeBT;
     * resetPrint, logoYaz, feedPaper, flush and printTaggedText all write to mmOutputStream.
     */
    OutputStream mmOutputStream;
    InputStream mmInputStream;

    Dialog slideDialog;



    /**
     * The background reader started by beginListenForData collects bytes into readBuffer, with
     * readBufferPosition as the next free slot of its 1024 bytes.
     */
    Thread workerThread;
    byte[] readBuffer;
    int readBufferPosition;
    int counter;
    /**
     * volatile because closeBT sets it on the printing thread while the reader thread polls it in
     * its loop condition.
     */
    volatile boolean stopWorker;
    BluetoothAdapter mBluetoothAdapter;
    BluetoothSocket mmSocket;
    BluetoothDevice mmDevice;

    /**
     * Not assigned in this class, so logoYaz sends the byte default of zero as the last byte of
     * its prefix.
     */
    byte FONT_TYPE;
    Bitmap bitmap;

    /**
     * Currency code of the device's default locale, appended after amounts in the receipt totals.
     */
    String paraKodu;
    Currency currency;

    /**
     * Balance text read as the payment ceiling; in the "borclumusteri" mode and in
     * borcTahsilatiYap only the part before the first space is used, so "150,50 TL" gives
     * "150,50".
     */
    public static String mevcutBakiye = "";
    public static String borcluMusteriAdi;
    /**
     * A non-null value routes the button to borcTahsilatiYap and selects the customer-ID lookup in
     * LoadCustomer; borcTahsilatiYap sets it back to null once its request is built.
     */
    public static String borcluMusteriNo;

    /**
     * Mode switch read by onCreate and LoadCustomer: "tahsilat", "borclumusteri", or anything else
     * for an order collection with items.
     */
    public static String tahsilatTuru = "";

    TextView txtTutar;
    TextView txtBakiye;
    TextView txtTahsilat;
    Button btnTahsilatYap;
    CheckBox chkIskonto;

    RadioGroup odemeSekliRadyo;
    SharedPreferences preferences;

    /**
     * bakiye, tutar and iskonto hold server amounts with the "₺" sign removed; iskonto is parsed
     * in tahsilatYap, so it must have been set by getTahsilatBilgileri first. replaced holds the
     * chosen phone number without its first character, or null when none qualifies.
     */
    String  bakiye, tutar, iskonto, replaced, fisyazici;
    /**
     * Parallel arrays filled by getTeslimEdilecekUrunler; index i in each refers to the same item.
     */
    String [] urunler, adetler, olculer, fiyatlar;

    String mesaj;
    /**
     * SMS/WhatsApp templates from the server; the empty list stays in place until a non-null
     * response body arrives.
     */
    private List<SmsSablonlariPojo> sablonlar = new ArrayList<>();
    private Retrofit restAdapter;
    private RestInterface restInterface;
    /**
     * Running item count added to in tahsilatYap; it is not reset there, so a second call on the
     * same instance keeps adding to the earlier total.
     */
    int toplamAdet = 0;

    private List<UrunListesiPojo> urunlerim = new ArrayList<>();
    /**
     * Filled only by the LoadCustomer response; tahsilatYap, LoadSmsSablonlari and logoYaz read
     * it, so it stays null until that call answers.
     */
    private MusteriBilgileriPojo musteriBilgileri = null;

    @Override
    public void onBackPressed() {
        degiskenler.kapananSayfa = "tahsilat";
        finish();
    }

    /**
     * Sets up preferences, the toolbar and lazily loaded shared data, then fills the form
     * according to tahsilatTuru.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tahsilat);

        // Looks the platform action-bar title view up by resource name; getIdentifier returns 0
        // when the name is not found, and findViewById can still return null, hence both checks.
        int titleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
        if (titleId > 0) {
            TextView titleTextView = findViewById(titleId);
            if (titleTextView != null) {
                titleTextView.setTextColor(Color.WHITE);
            }
        }

        // Reset to "0" first so a stale value from an earlier payment never remains; each mode
        // then overwrites it with the balance it shows.
        degiskenler.odenen = "0";
        // These preferences supply the request hash, the receipt footer and the chosen printer
        // name (fisyazici) used later by yazdirmaSor and the print paths.
        preferences = NegroPos.getInstance().getSharedPreferences("negropos", MODE_PRIVATE);
        // For example, a Turkish default locale gives the code "TRY", which is printed after the
        // totals.
        currency = Currency.getInstance(Locale.getDefault());
        paraKodu = currency.getCurrencyCode();

        degiskenler.fisAltBilgi = preferences.getString("fisAltBilgi", "");

        MaterialToolbar toolbar = findViewById(R.id.topAppBar);
        // The navigation icon gets an empty listener, so tapping it does nothing; only the close
        // menu item leaves the screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Both branches return true, so every menu click is treated as handled even when
                // it is not the close item.
                if (item.getItemId() == R.id.action_close) {
                    degiskenler.kapananSayfa="tahsilat";
                    finish();
                    return true;
                }
                return true;
            }
        });
        // Must exist before LoadCustomer and the other calls below, which all go through
        // restInterface.
        restInterface = ServiceGenerator.createService(RestInterface.class);

        veriCek vericek=new veriCek();

        // When multi is not "0" the logos come as a per-company array, otherwise as one logo from
        // degiskenler.src; logoYaz makes the same choice when printing.
        if(!degiskenler.multi.equals("0"))
        {
            if(degiskenler.logoArrayim==null)
            {
                PrefManager.getFirmalar();
            }
        }
        else
        {
            if(degiskenler.logo==null)
            {
                vericek.downLogo(this, degiskenler.src);
            }
        }

        // Each shared list is loaded only while its static array is still null, so later visits
        // reuse it.
        if(degiskenler.araclarArrayim==null)
        {
            PrefManager.getAraclar();
        }

        // LoadSmsSablonlari sends degiskenler.hash directly, unlike the other calls that read the
        // hash from preferences, so it is filled here when empty.
        if(degiskenler.hash == null || degiskenler.hash== "")
        {
            vericek.preferencesAyarla();
        }

        if(degiskenler.bolgelerArrayim == null)
        {
            PrefManager.getBolgeler();
        }


        // Mode is picked with ==, a reference comparison, so a branch matches only when
        // tahsilatTuru refers to the same string instance as the literal; every other value falls
        // to the order-collection branch.
        if (tahsilatTuru == "tahsilat") {
            // Plain collection: the stored balance is shown, prefilled as the amount and used as
            // degiskenler.odenen, the total panel is hidden and the button is usable at once.
            LoadCustomer();

            setTitle(getResources().getString(R.string.tahsilatsayfasi));

            txtTutar = (TextView) findViewById(R.id.txtSipTutar);
            txtBakiye = (TextView) findViewById(R.id.txtSipBakiye);
            txtTahsilat = (TextView) findViewById(R.id.txtSipTahsilat);
            btnTahsilatYap = (Button) findViewById(R.id.btnTahsilatYap);
            btnTahsilatYap.setEnabled(true);

            odemeSekliRadyo = (RadioGroup) findViewById(R.id.radioOdemeSekli);
            chkIskonto = (CheckBox) findViewById(R.id.chkIskonto);

            txtBakiye.setText(mevcutBakiye);
            degiskenler.odenen = mevcutBakiye;
            txtTahsilat.setText(mevcutBakiye);

            LinearLayout sagmenu = (LinearLayout) findViewById(R.id.linearTutar);
            sagmenu.setVisibility(View.GONE);
        } else if (tahsilatTuru == "borclumusteri") {
            LoadCustomer();
            setTitle(getResources().getString(R.string.tahsilatsayfasi));

            txtTutar = (TextView) findViewById(R.id.txtSipTutar);
            txtBakiye = (TextView) findViewById(R.id.txtSipBakiye);
            txtTahsilat = (TextView) findViewById(R.id.txtSipTahsilat);
            btnTahsilatYap = (Button) findViewById(R.id.btnTahsilatYap);
            btnTahsilatYap.setEnabled(true);

            odemeSekliRadyo = (RadioGroup) findViewById(R.id.radioOdemeSekli);
            chkIskonto = (CheckBox) findViewById(R.id.chkIskonto);

            txtBakiye.setText(mevcutBakiye.split(" ")[0]);
            degiskenler.odenen = mevcutBakiye.split(" ")[0];
            txtTahsilat.setText(mevcutBakiye.split(" ")[0]);

            LinearLayout sagmenu = (LinearLayout) findViewById(R.id.linearTutar);
            sagmenu.setVisibility(View.GONE);

        } else {
            // Order collection: the button starts disabled and only getTeslimEdilecekUrunler
            // enables it, because tahsilatYap loops over the item arrays that call fills.
            LoadCustomer();
            setTitle(getResources().getString(R.string.tahsilatsayfasi));

            txtTutar = (TextView)findViewById(R.id.txtSipTutar);

            txtBakiye = (TextView)findViewById(R.id.txtSipBakiye);
            txtTahsilat = (TextView)findViewById(R.id.txtSipTahsilat);
            btnTahsilatYap = (Button)findViewById(R.id.btnTahsilatYap);
            btnTahsilatYap.setEnabled(false);

            odemeSekliRadyo = (RadioGroup)findViewById(R.id.radioOdemeSekli);
            chkIskonto = (CheckBox) findViewById(R.id.chkIskonto);

            // Both requests run in parallel; totals and items can arrive in either order.
            getTahsilatBilgileri();
            getTeslimEdilecekUrunler();
        }
    }

    /**
     * Builds the receipt text, posts the payment, then computes the remaining balance, appends the
     * totals and asks about printing; the request is sent before the totals section is added.
     */
    public void tahsilatYap() {
        // Sent to the server as 1 when the discount box is ticked, otherwise 0.
        int isChecked = 0;
        if (chkIskonto.isChecked()) {
            isChecked = 1;
        }
        // No selection (-1) is treated the same as choosing cash; any other checked button means
        // card.
        int radioButtonID = odemeSekliRadyo.getCheckedRadioButtonId();

        String odemesekli = "";
        if (radioButtonID == -1 || radioButtonID == R.id.rdNakit)
            odemesekli = "NAKİT";
          else
            odemesekli = "KREDİ KARTI";

        // Today's date in day.month.year form becomes the delivery date printed on the receipt.
        SimpleDateFormat fmt = new SimpleDateFormat("dd.MM.yyyy");
        String teslimTarihi = fmt.format(new Date());

        // Header in {tag} markup: {w}{h} set double width and height, {b} bold, {br} line breaks;
        // "alisTarihii" is a placeholder swapped for the server date at print time. The column
        // heading ends with a 32-dash rule that the fixed-width item columns below line up with.
        yazdirilacak = "{reset}{br}{w}{h}" + getResources().getString(R.string.fisMakbuz) + degiskenler.makbuz + "{br}{/w}{/h}{reset}{b}"+
                getResources().getString(R.string.fisMusteriNo)+musteriBilgileri.getMusteriID()+"{br}{reset}{b}"+
                getResources().getString(R.string.fisAdiSoyadi)+musteriBilgileri.getAdi().toUpperCase()+"{br}{reset}{b}"+
                getResources().getString(R.string.fisTelefon1)+musteriBilgileri.getTelefon1()+"{br}{reset}{b}"+
                getResources().getString(R.string.fisTelefon2)+musteriBilgileri.getTelefon2()+"{br}{reset}{b}"+
                getResources().getString(R.string.fisGsm)+musteriBilgileri.getGsm()+"{br}{reset}{b}"+
                getResources().getString(R.string.fisAdres)+musteriBilgileri.getAdres1().toUpperCase()+ "/"+musteriBilgileri.getBolge().toUpperCase()+"{br}{reset}{b}"+
                getResources().getString(R.string.fisAciklama)+musteriBilgileri.getAciklama() + "{br}{br}" +getResources().getString(R.string.fisAlisTarihi)+ "alisTarihii{br}{reset}{b}"+
                getResources().getString(R.string.fisTeslimTarihi)+teslimTarihi + "{br}{br}{reset}{w}{h}" + getResources().getString(R.string.teslim_edilenler).toUpperCase()+"{/w}{/h}{br}{br}{reset}{b}" +
                getResources().getString(R.string.urun)+"         M2 "+ getResources().getString(R.string.fiyat)+"  "+ getResources().getString(R.string.toplam)+"{br}{reset}--------------------------------";


        // ÜRÜNLER
        for (int i = 0; urunler != null && i < urunler.length; i++) {
            // Each item row is assembled from the same index of the four arrays.
            String value_urun = urunler[i].toString();
            String value_olcu = olculer[i].toString();
            // The empty-measure check uses ==; getTeslimEdilecekUrunler already stores "0" for an
            // empty measure, so the value reaching here is normally non-empty.
            if (value_olcu == "")
                value_olcu = "0";
            // Normalises the measure for parsing, e.g. "6.0" becomes "6" and "2,5" becomes "2.5".
            String value_olcu_1 =value_olcu.replaceAll("\\.0$","");
            value_olcu_1 = value_olcu_1.replace(",",".");
            // Counts such as "3.0" become "3" so Integer.parseInt below accepts them; a count with
            // any other decimal part makes parseInt throw.
            String value_adet = adetler[i];
            value_adet = value_adet.replace(".0","");
            String value_fiyat = fiyatlar[i];
            value_fiyat = value_fiyat.replace(",",".");

            Double toplam = 0.0;
            // The counts of all rows add up into toplamAdet, which the totals line and the +adet+
            // placeholder print.
            toplamAdet += Integer.parseInt(value_adet);
            // Priced by area when the measure is positive, otherwise by count: price "25" with
            // measure "4.5" gives 112.5, price "10" with measure "0" and count "3" gives 30.0, and
            // the count is then printed in the measure column.
            if (Double.parseDouble(value_olcu_1) > 0) {
                toplam = Double.parseDouble(value_fiyat) * Double.parseDouble(value_olcu_1);
            }  else {
                toplam = Double.parseDouble(value_fiyat) * Double.parseDouble(value_adet);
                value_olcu_1 = value_adet;
            }

            // Pads the name to 12 characters: 11 or more are cut to 11 plus a space, 10 gets two
            // spaces, down to 4 getting eight; names shorter than 4 get no padding.
            if (value_urun.length() >= 11) {
                String value_urun_kisaltilmis = value_urun.substring(0, 11);
                yazdirilacak = yazdirilacak +"{br}{reset}{b}"+value_urun_kisaltilmis+" ";}
            else {
                if (value_urun.length() == 10) {
                    yazdirilacak =  yazdirilacak +"{br}{reset}{b}"+value_urun+"  ";
                }  else if (value_urun.length() == 9) {
                    yazdirilacak =  yazdirilacak +"{br}{reset}{b}" +value_urun+"   ";
                }  else if ((value_urun.length() == 8)) {
                    yazdirilacak =  yazdirilacak +"{br}{reset}{b}"+value_urun+"    ";
                }  else if ((value_urun.length() == 7)) {
                    yazdirilacak =  yazdirilacak +"{br}{reset}{b}"+value_urun+"     ";
                }  else if ((value_urun.length() == 6)) {
                    yazdirilacak =  yazdirilacak +"{br}{reset}{b}"+value_urun+"      ";
                }  else if (value_urun.length() == 5) {
                    yazdirilacak =  yazdirilacak +"{br}{reset}{b}"+value_urun+"       ";
                }  else if (value_urun.length() == 4) {
                    yazdirilacak =  yazdirilacak +"{br}{reset}{b}"+value_urun+"        ";
                }
            }

            // Pads the "measure-countad" field to 8 characters, e.g. "4.5-1ad" (7 long) gets one
            // space; fields longer than 7 are appended with no padding at all.
            if ((value_olcu_1 + "-" + value_adet + "ad").length() == 7) {
                yazdirilacak = yazdirilacak+value_olcu_1 + "-"+value_adet+"ad ";
            } else if ((value_olcu_1 + "-" + value_adet + "ad").length() == 6) {
                yazdirilacak = yazdirilacak+value_olcu_1 + "-"+value_adet+"ad  ";
            }  else if ((value_olcu_1 + "-" + value_adet + "ad").length() == 5) {
                yazdirilacak = yazdirilacak+value_olcu_1 + "-"+value_adet+"ad   ";
            }  else if ((value_olcu_1 + "-" + value_adet + "ad").length() == 4) {
                yazdirilacak = yazdirilacak+value_olcu_1 + "-"+value_adet+"ad    ";
            }  else if ((value_olcu_1 + "-" + value_adet + "ad").length() == 3) {
                yazdirilacak = yazdirilacak+value_olcu_1 + "-"+value_adet+"ad     ";
            }  else {
                yazdirilacak = yazdirilacak+value_olcu_1 + "-"+value_adet+"ad";
            }

            // Pads the price to 7 characters for 3 to 5 digits and to 6 for 1 or 2 digits; longer
            // prices are not appended at all, and the row ends with the total.
            if (value_fiyat.toString().length() == 5) {
                yazdirilacak = yazdirilacak+value_fiyat+"  ";
            } else if (value_fiyat.toString().length() == 4){
                yazdirilacak = yazdirilacak+value_fiyat+"   ";
            } else if (value_fiyat.toString().length() == 3){
                yazdirilacak = yazdirilacak+value_fiyat+"    ";
            } else if (value_fiyat.toString().length() == 2){
                yazdirilacak = yazdirilacak+value_fiyat+"    ";
            } else if (value_fiyat.toString().length() == 1){
                yazdirilacak = yazdirilacak+value_fiyat+"     ";
            }

            // Two decimals in the default locale, so a Turkish device prints 112.5 as "112,50".
            yazdirilacak = yazdirilacak+String.format(Locale.getDefault(),"%.2f",toplam);
        }

        // The "|" characters in the stored hash are sent as "cizik" here and in the other requests
        // that read it from preferences; LoadCustomer sends it unchanged.
        String hash = preferences.getString("hash","0");

        // The amount is sent exactly as typed (trimmed); it is not checked against the balance on
        // this path.
        final String tahsilEdilen = txtTahsilat.getText().toString();
        Call<DonenPojo> call = restInterface.tahsilatYap(hash.replace("|", "cizik"), degiskenler.secilenArac, degiskenler.makbuz, tahsilEdilen.trim(), odemesekli, isChecked);
        call.request().url().toString();

        // The totals and the print prompt below run right after enqueue, not after this response;
        // the response only fills degiskenler.teslimTarihi and aciklama, which the print routines
        // read later when the user confirms printing.
        call.enqueue(new Callback<DonenPojo>() {
            @Override
            public void onResponse(Call<DonenPojo> call, Response<DonenPojo> response) {
                // A response with no body clears the date and note, as a failure does.
                if (response.body() == null) {
                    degiskenler.teslimTarihi = "";
                    degiskenler.aciklama = "";
                    return;
                }
                degiskenler.teslimTarihi = response.body().getTeslimTarihi();
                degiskenler.aciklama = response.body().getAciklama();

                // Messaging happens only when both the WhatsApp flag and the delivery-message flag
                // are 1.
                if (degiskenler.whatsappAktif == 1 && degiskenler.whatsappteslimAktif == 1) {
                    try {
                        int sablonsize = sablonlar.size();

                        // Picks the template whose ID is "4"; if several match, the last one wins,
                        // and mesaj stays "" when none does.
                        for (int sablonsayisi = 0; sablonsayisi < sablonsize; sablonsayisi++) {
                            if (sablonlar.get(sablonsayisi).getSablonID().equals("4"))
                                mesaj = sablonlar.get(sablonsayisi).getIcerik();
                        }

                        // replaced is null when LoadSmsSablonlari found no phone longer than 9
                        // characters, so no message is sent.
                        if (replaced != null) {
                            // Double spaces are replaced first, so two spaces turn into a single
                            // %20; "yenisatir" becomes an encoded newline and the +name+
                            // placeholders are filled from the customer, receipt, server date,
                            // amount and item count.
                            mesaj = mesaj.replace("  ", "%20");
                            mesaj = mesaj.replace(" ", "%20");
                            mesaj = mesaj.replace("yenisatir", "%0A");
                            mesaj = mesaj.replace("+adi+", musteriBilgileri.getAdi().replace("%", "%25").replace("&", "%26").replace("#", "%23"));
                            mesaj = mesaj.replace("+makbuz+", degiskenler.makbuz);
                            mesaj = mesaj.replace("+teslimTarih+", degiskenler.teslimTarihi);
                            // The amount is stripped of " TL", " TRY", "₺" and the app's currency
                            // string so only the number goes into the text.
                            mesaj = mesaj.replace("+tahsilat+",  tahsilEdilen.replace(" TL", "").replace(" TRY", "").replace("₺","").replace(getResources().getString(R.string.parabirimi), ""));
                            mesaj = mesaj.replace("+adet+", String.valueOf(toplamAdet));


                            // With the currency string resource "RON" the message goes out as SMS,
                            // with a pending intent that reopens this activity; otherwise a
                            // WhatsApp link is opened.
                            if (getResources().getString(R.string.parabirimi).equals("RON")) {
                                Intent intent = new Intent(getApplicationContext(), tahsilat.class);
                                PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0);

                                SmsManager smsManager = SmsManager.getDefault();
                                smsManager.sendTextMessage(replaced, null, mesaj, pendingIntent, null);
                            } else {
                                // The phone part is the country code followed by the stored
                                // number; the text is already encoded for spaces and newlines, and
                                // one more newline is appended.
                                Intent sendApp = new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send?phone=" + degiskenler.ulkeKodu+ replaced+"&text="+mesaj +"%0A"));
                                sendApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(sendApp);
                            }
                        }


                    } catch (Exception e) {
                        // Any failure while building or sending the message is reported as a toast
                        // and does not stop the rest of the flow.
                        Toast.makeText(NegroPos.getInstance(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(Call<DonenPojo> call, Throwable t) {
                // Cleared so the print routines fill the date placeholder with an empty string
                // instead of an old value.
                degiskenler.teslimTarihi = "";
                degiskenler.aciklama = "";
                Toast.makeText(NegroPos.getInstance(), "4 Sunucuya bağlanırken hata: " + t.getMessage(), Toast.LENGTH_SHORT).show();

            }
        });

        // TOPLAM BÖLÜMÜ

        Double bakiye = Double.parseDouble(txtBakiye.getText().toString().replace(" TL", "").replace(getResources().getString(R.string.parabirimi), "").replace(" ", "").replace(",", "."));
        // Both amounts are parsed after removing " TL", the currency string and spaces (a decimal
        // comma read as a dot, as for the discount below), and kalan
        // is their difference: balance "300" and collected "120" give 180.0, printed by
        // Double.toString as "180.0".
        Double tahsil_edilen = Double.parseDouble(txtTahsilat.getText().toString().replace(" TL", "").replace(getResources().getString(R.string.parabirimi), "").replace(" ", "").replace(",", "."));
        Double kalan = bakiye - tahsil_edilen;



        // Commas are turned to dots before parsing, so "50,00" reads as 50.0; a positive discount
        // selects the longer totals block.
        Double _iskonto = iskonto == null ? 0.0 : Double.parseDouble(iskonto.replace(",", "."));

        // With a discount the block shows gross total, discount and net amount; without one it
        // shows only the displayed total, the collected amount and the remainder.
        if (_iskonto > 0) {
            yazdirilacak = yazdirilacak+ "{br}{br}{reset}--------------------------------{reset}"+
                    "{br}{b}{h}"+getResources().getString(R.string.toplam)+" "+toplamAdet+" " + getResources().getString(R.string.adet) +" "+ tutar+" "+paraKodu+"{br}" +
                    getResources().getString(R.string.iskonto)+"   : " + iskonto+" TL{br}Net Tutar : " + txtTutar.getText().toString()+"{/w}{/h}{br}{reset}{b}Tahsil Edilen "+txtTahsilat.getText().toString()+" "+paraKodu+"{br}"+
                    "Kalan Bakiye "+kalan.toString()+" "+paraKodu+"{br}";
        } else {
            yazdirilacak = yazdirilacak+ "{br}{br}{reset}--------------------------------{reset}"+
                    "{br}{b}{h}"+getResources().getString(R.string.toplam)+" "+toplamAdet+" " + getResources().getString(R.string.adet) +" "+ txtTutar.getText().toString()+"{/w}{/h}{br}" +
                    "{reset}{b}" + getResources().getString(R.string.tahsil_edilen)+" " + txtTahsilat.getText().toString()+" "+paraKodu+"{br}"+
                    getResources().getString(R.string.kalan)+" "+kalan.toString()+" "+paraKodu+"{br}";
        }

        // Appends the footer saved in preferences, two text resources and blank lines before a
        // signature caption; printTextDiger removes that caption.
        yazdirilacak = yazdirilacak+"{br}{reset}{b}" + degiskenler.fisAltBilgi+"{br}{br}"+getResources().getString(R.string.negropos_otomasyon_sistemleri)+"{br}"+
                getResources().getString(R.string.negroposcom)+"{br}{br}{br}{br}      Teslim Alan Müşteri";

        // Set before printing; printText later prints degiskenler.imza under the text, which the
        // customer signs on imza over the print question.
        imza.islem="musteri";
        startActivity(new Intent(this, imza.class));

        // Cleared only after the request, the receipt, kalan and the message's amount have
        // captured the typed amount, so none is affected.
        txtTahsilat.setText("0");

        // The prompt decides whether to print or leave the screen.
        yazdirmaSor();

    }

    /**
     * Shows a bottom sheet asking whether to print, unless no printer has been chosen, in which
     * case it leaves at once.
     */
    public void yazdirmaSor() {
        // "Seçiniz" is the default when no printer name is saved, and it is checked below to skip
        // the prompt.
        fisyazici = preferences.getString("fisyazici","Seçiniz");

        slideDialog = new Dialog(this, R.style.CustomDialogAnimation);
        slideDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        slideDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        slideDialog.setContentView(R.layout.popup_logout);
        TextView txtTitle=(TextView)slideDialog.findViewById(R.id.txtTitle);
        TextView txtSubtitle=(TextView)slideDialog.findViewById(R.id.txtSubtitle);

        txtTitle.setText(getResources().getString(R.string.fisyazdirmasor));
        txtSubtitle.setText(getResources().getString(R.string.checkprinter));


        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        slideDialog.getWindow().getAttributes().windowAnimations = R.style.CustomDialogAnimation;
        lp.copyFrom(slideDialog.getWindow().getAttributes());
        // The sheet covers 48% of the screen height, e.g. 960 pixels on a 2000-pixel-tall display,
        // and is anchored to the bottom.
        int dialogWindowHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.48);

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = dialogWindowHeight;
        lp.gravity = Gravity.BOTTOM;
        slideDialog.getWindow().setAttributes(lp);
        slideDialog.setCancelable(true);
        slideDialog.setCanceledOnTouchOutside(true);

        Button btnHayir=(Button)slideDialog.findViewById(R.id.btnHayir);

        // Declining closes the sheet and the screen without printing.
        btnHayir.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                slideDialog.dismiss();
                degiskenler.kapananSayfa="tahsilat";
                finish();
            }
        });

        // Accepting reads the printer name again, now defaulting to "DPP-250", and picks the print
        // path from it.
        Button btnEvet=(Button)slideDialog.findViewById(R.id.btnEvet);
        btnEvet.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Names containing "DPP" use the shared yazici printer: a connected one prints at
                // once, otherwise waitForConnection connects and initPrinter prints.
                fisyazici = preferences.getString("fisyazici","DPP-250");
                if (fisyazici.contains("DPP")) {
                    {
                        if (yazici.yaziciBagli) printText();
                        else {
                            waitForConnection();
                        }
                    }
                } else {
                    // Any other printer name goes through the raw Bluetooth path.
                    printTextDiger();
                }
            }
        });

        // With no printer chosen the sheet is never shown; the screen finishes, first starting
        // anaActivity when degiskenler.MainScreenActive is false.
        if (fisyazici.contains("Seçiniz") || fisyazici.length() < 1) {
            if (slideDialog!=null)
                slideDialog.dismiss();

            degiskenler.kapananSayfa="tahsilat";
            if (degiskenler.MainScreenActive) {
                finish();
            } else {
                startActivity(new Intent(NegroPos.getInstance(), anaActivity.class));
                finish();
            }
        }
        else {
            slideDialog.show();
        }
    }

    /**
     * Chooses the phone for messages and loads the templates; it runs from the LoadCustomer
     * response, so musteriBilgileri is already set.
     */
    private void LoadSmsSablonlari() {
        replaced = "";
        // Tries GSM, then phone 1, then phone 2, taking the first longer than 9 characters; spaces
        // are removed and the first character dropped, so "0500 123 45 67" becomes "5001234567".
        if (musteriBilgileri.getGsm() != null && musteriBilgileri.getGsm().length() > 9) {
            String gsm = musteriBilgileri.getGsm().trim().replace(" ", "");
            replaced = gsm.substring(1);
        } else if (musteriBilgileri.getTelefon1() != null && musteriBilgileri.getTelefon1().length() > 9) {
            String gsm = musteriBilgileri.getTelefon1().trim().replace(" ", "");
            replaced = gsm.substring(1);
        } else if (musteriBilgileri.getTelefon2() != null && musteriBilgileri.getTelefon2().length() > 9) {
            String gsm = musteriBilgileri.getTelefon2().trim().replace(" ", "");
            replaced = gsm.substring(1);
        } else
            replaced = null;

        // Cleared so a template missing from the list leaves an empty message rather than one from
        // an earlier call.
        mesaj = "";

        // Uses degiskenler.hash, which onCreate fills when empty.
        Call<SmsSablonlariPojo[]> call = restInterface.smsSablonlari(degiskenler.hash);

        call.enqueue(new Callback<SmsSablonlariPojo[]>() {
            @Override
            public void onResponse(Call<SmsSablonlariPojo[]> call, Response<SmsSablonlariPojo[]> response) {
                 // On a null body the earlier list is kept.
                 if( response.body()!=null) {
                    sablonlar = Arrays.asList(response.body());
                }
            }

            @Override
            public void onFailure(Call<SmsSablonlariPojo[]> call, Throwable t) {
                Toast.makeText(NegroPos.getInstance(), "Şablonlar Alınamadı. Cihazınızın aktif internet bağlantısı yok.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Loads the customer shown on the receipt: by receipt number normally, by customer ID in the
     * "borclumusteri" mode.
     */
    private void LoadCustomer()
    {
         try {
            String hash = preferences.getString("hash","0");
            // The receipt-number call is built first and replaced when the debt mode applies.
            Call<MusteriBilgileriPojo> call = restInterface.geriGetir(hash, degiskenler.makbuz.toString());

             // Same == reference comparison as in onCreate.
             if (tahsilatTuru == "borclumusteri") {
                 call = restInterface.geriGetirmusteriID(hash,borcluMusteriNo);
             }

             call.request().url().toString();

            call.enqueue(new Callback<MusteriBilgileriPojo>() {
                @Override
                public void onResponse(Call<MusteriBilgileriPojo> call, Response<MusteriBilgileriPojo> response) {
                      // On success the templates are loaded next, so template loading always
                      // follows the customer lookup.
                      musteriBilgileri = response.body();
                      LoadSmsSablonlari();
                }

                @Override
                public void onFailure(Call<MusteriBilgileriPojo> call, Throwable t) {
                    Toast.makeText(NegroPos.getInstance(), "5 Sunucuya bağlanırken hata: " + t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
        catch (Exception ed) {
            Log.e("TAG", "Müşteri Düzenleme için bilgiler çekilemedi!");
        }
    }

    /**
     * Fetches total, discount and balance for the receipt and prefills the amount with the smaller
     * of balance and net total.
     */
    private void getTahsilatBilgileri() {
        String hash = preferences.getString("hash","0");

        Call<TahsilatBilgileriPojo> call = restInterface.tahsilatBilgileri(hash.replace("|", "cizik"), degiskenler.makbuz);
        call.request().url().toString();

        call.enqueue(new Callback<TahsilatBilgileriPojo>() {
            @Override
            public void onResponse(Call<TahsilatBilgileriPojo> call, Response<TahsilatBilgileriPojo> response) {
                // The body is assumed non-null; "₺" is removed from each amount before parsing.
                bakiye = response.body().getBakiye();
                bakiye = bakiye.replace("₺","");
                tutar = response.body().getTutar();
                tutar = tutar.replace("₺","");
                iskonto = response.body().getIskonto();
                iskonto = iskonto.replace("₺", "");

                // Net is total minus discount: "500,00" and "50,00" give 450.0.
                Double _tutar = Double.parseDouble(tutar.replaceAll(",", "."));
                Double _iskonto = Double.parseDouble(iskonto.replaceAll(",", "."));
                Double tutar_net = _tutar - _iskonto;

                // The net is shown as Double text plus the currency string, e.g. "450.0" followed
                // by it; the balance keeps its server format.
                txtTutar.setText(String.valueOf(tutar_net + " " + getResources().getString(R.string.parabirimi)));
                txtBakiye.setText(bakiye + " " + getResources().getString(R.string.parabirimi));
                degiskenler.odenen = bakiye;

                Double _bakiye = Double.parseDouble(bakiye.replaceAll(",", "."));

                // With balance "300,00" and net 450.0 the balance is smaller, so the field is
                // prefilled with "300.00"; otherwise the net is used.
                if (_bakiye < tutar_net) {
                    txtTahsilat.setText(bakiye.toString().replaceAll(",", "."));
                } else {
                    txtTahsilat.setText(String.valueOf(tutar_net).replaceAll(",", "."));
                }
            }

            @Override
            public void onFailure(Call<TahsilatBilgileriPojo> call, Throwable t) {
                Toast.makeText(NegroPos.getInstance(), "1 Sunucuya bağlanırken hata: " + t.getMessage(), Toast.LENGTH_SHORT).show();
                // On failure the amounts become "0" so the parsing in tahsilatYap still succeeds.
                bakiye ="0";
                tutar="0";
                iskonto="0";
            }
        });
    }

    /**
     * Loads the items to deliver into the four parallel arrays and enables the button once they
     * are in place.
     */
    private void getTeslimEdilecekUrunler() {
        String hash = preferences.getString("hash","0");
        Call call = restInterface.teslimEdilecekUrunler(hash.replace("|", "cizik"), degiskenler.makbuz);

        call.request().url().toString();

        call.enqueue(new Callback<UrunListesiPojo[]>() {
            @Override
            public void onResponse(Call<UrunListesiPojo[]> call, Response<UrunListesiPojo[]> response) {
                // The body is assumed non-null; the list size sets the length of all four arrays.
                urunlerim = Arrays.asList(response.body());

                int urunlersize = urunlerim.size();
                urunler = new String[urunlersize];
                adetler = new String[urunlersize];
                olculer = new String[urunlersize];
                fiyatlar = new String[urunlersize];

                for (int i = 0; i < urunlersize; i++) {
                    urunler[i]= urunlerim.get(i).getUrun();
                    adetler[i]= urunlerim.get(i).getAdet();
                    fiyatlar[i]= urunlerim.get(i).getFiyat();
                    String olcu = urunlerim.get(i).getOlcu();
                    // An empty measure is stored as "0" so the parsing in tahsilatYap works.
                    if (olcu.length() < 1) {
                        olcu = "0";
                    }
                    olculer[i]= olcu;
                }
                // Enabled only on success; after a failure the button stays disabled.
                btnTahsilatYap.setEnabled(true);
            }

            @Override
            public void onFailure(Call<UrunListesiPojo[]> call, Throwable t) {
                // The failure toast uses this activity as context, unlike the other callbacks,
                // which use the application instance.
                Toast.makeText(tahsilat.this, "2 Sunucuya bağlanırken hata: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The debt path is taken whenever the static borcluMusteriNo is set, whatever tahsilatTuru
     * says.
     */
    public void setBtnTahsilatYapOnClick(View view) {
        if (borcluMusteriNo != null) {
            borcTahsilatiYap();
        } else {
            tahsilatYap();
        }
    }
    /**
     * Closes the soft keyboard only when some view has focus.
     */
    private void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Posts a payment against a customer's debt after checking that it does not exceed the
     * balance, then opens the screen named by degiskenler.geriDon.
     */
    public void borcTahsilatiYap() {

        // Disabled while the request is pending; it is enabled again only when validation fails.
        btnTahsilatYap.setEnabled(false);
        // The balance is the first token of mevcutBakiye with the comma turned to a dot, so
        // "150,50 TL" becomes 150.5.
        String bakiye = mevcutBakiye.split(" ")[0];

        bakiye = bakiye.replace(',', '.');
        String tahsilatTutar = txtTahsilat.getText().toString();

        tahsilatTutar = tahsilatTutar.replace(',', '.');

        double tutar = Double.parseDouble(bakiye);

        // Entering "200" against a balance of 150.5 is rejected with a toast and nothing is sent.
        if (Double.parseDouble(tahsilatTutar) > tutar) {
            hideKeyboard();
            Toast.makeText(NegroPos.getInstance(), "Tahsilat tutarı borç tutarından fazla olamaz.", Toast.LENGTH_SHORT).show();
            btnTahsilatYap.setEnabled(true);
            return;
        }

        int radioButtonID = odemeSekliRadyo.getCheckedRadioButtonId();
        String odemesekli = "";
        // As in tahsilatYap, no selection counts as cash.
        if (radioButtonID == -1 || radioButtonID == R.id.rdNakit) {
            odemesekli = "NAKİT";
        } else {
            odemesekli = "KREDİ KARTI";
        }

        SimpleDateFormat fmt = new SimpleDateFormat("dd.MM.yyyy");
        String teslimTarihi = fmt.format(new Date());

        String hash = preferences.getString("hash","0");
        // The debt request carries the customer number and amount, but no discount flag.
        Call<DonenPojo> call = restInterface.tahsilatYapBorc(hash.replace("|", "cizik"), degiskenler.secilenArac, borcluMusteriNo, txtTahsilat.getText().toString().trim(), odemesekli);
        call.request().url().toString();

        // Cleared once the number is inside the request, so the next button press on any instance
        // goes to tahsilatYap unless it is set again.
        borcluMusteriNo = null;

        call.enqueue(new Callback<DonenPojo>() {
            @Override
            public void onResponse(Call<DonenPojo> call, Response<DonenPojo> response) {
                if (!response.isSuccessful()) {
                    Toast.makeText(NegroPos.getInstance(), "3 Sunucuya bağlanırken hata: " + response.code(), Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(NegroPos.getInstance(), "Tahsilat işlemi başarıyla yapıldı.", Toast.LENGTH_SHORT).show();

                // The success screen is chosen by degiskenler.geriDon, falling back to
                // anaActivity; this activity itself is not finished here.
                if (degiskenler.geriDon.equals("TeslimAlinacaklar")) {
                    startActivity(new Intent(NegroPos.getInstance(), TeslimAlinacaklar.class));
                } else if (degiskenler.geriDon.equals("yikamadaOlanlar")) {
                    startActivity(new Intent(NegroPos.getInstance(), yikamadaOlanlar.class));
                } else if (degiskenler.geriDon.equals("TeslimEdilecekler")) {
                    startActivity(new Intent(NegroPos.getInstance(), TeslimEdilecekler.class));
                } else if (degiskenler.geriDon.equals("tumliste")) {
                    startActivity(new Intent(NegroPos.getInstance(), tumliste.class));
                } else if (degiskenler.geriDon.equals("borclumusteri")) {
                    startActivity(new Intent(NegroPos.getInstance(), borcluMusteriler.class));
                } else {
                    startActivity(new Intent(NegroPos.getInstance(), anaActivity.class));
                }
            }

            @Override
            public void onFailure(Call<DonenPojo> call, Throwable t) {
                degiskenler.teslimTarihi = "";
                degiskenler.aciklama = "";
                Toast.makeText(NegroPos.getInstance(), "3 Sunucuya bağlanırken hata: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }



    /**
     * Prints on the shared Datecs printer on a background thread: logo, then the text, then the
     * signature image. Each stage catches its own IOException, so a failed logo still lets the
     * text be attempted.
     */
    private void printText() {
        doJob(new Runnable() {
            public void run() {
                // degiskenler.logo must already be loaded; its pixels are copied into an ARGB int
                // array for printImage.
                int imageWidth = degiskenler.logo.getWidth();
                int imageHeight = degiskenler.logo.getHeight();
                int[] pixels = new int[imageWidth * imageHeight];

                degiskenler.logo.getPixels(pixels, 0, imageWidth, 0, 0, imageWidth, imageHeight);

                try {
                    Log.d("Yazıcı : ", "Print Image");
                    // Resetting before each image clears text settings left by earlier output.
                    yazici.mPrinter.reset();
                    yazici.mPrinter.printImage(pixels, imageWidth, imageHeight, 1, true);
                } catch (IOException e) {
                    e.printStackTrace();
                    error(getString(R.string.msg_failed_to_print_image) + ". " + e.getMessage(), yazici.mRestart);
                }

                StringBuffer sb = new StringBuffer();

                // Turkish letters are replaced with their plain Latin forms before the text is
                // sent.
                yazdirilacak = yazdirilacak.replace("ç","c");
                yazdirilacak = yazdirilacak.replace("ı","i");
                yazdirilacak = yazdirilacak.replace("ğ","g");
                yazdirilacak = yazdirilacak.replace("ö","o");
                yazdirilacak = yazdirilacak.replace("ş","s");
                yazdirilacak = yazdirilacak.replace("ü","u");

                yazdirilacak = yazdirilacak.replace("Ç","C");
                yazdirilacak = yazdirilacak.replace("İ","I");
                yazdirilacak = yazdirilacak.replace("Ğ","G");
                yazdirilacak = yazdirilacak.replace("Ö","O");
                yazdirilacak = yazdirilacak.replace("Ş","S");
                yazdirilacak = yazdirilacak.replace("Ü","U");

                // The date placeholder gets the value set by the payment response, or "" after a
                // failure.
                yazdirilacak = yazdirilacak.replace("alisTarihii", degiskenler.teslimTarihi);
                yazdirilacak = yazdirilacak.replace("siparisAciklamaa", degiskenler.aciklama);

                sb = sb.append(yazdirilacak);

                try {
                    Log.d("Yazıcı : ", "Print Text");

                    String tesmesaj = sb.toString();
                    // The lira sign is written as "TL" in the printed text.
                    tesmesaj = tesmesaj.replace("₺","TL");

                    yazici.mPrinter.printTaggedText(tesmesaj);
                    yazici.mPrinter.feedPaper(10);
                    yazici.mPrinter.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                    error(getString(R.string.msg_failed_to_print_text) + ". " + e.getMessage(), yazici.mRestart);
                }

                // The signature bitmap is printed after the text, followed by a long paper feed.
                int imzaWidth = degiskenler.imza.getWidth();
                int imzaHeight = degiskenler.imza.getHeight();
                int[] imzaPixels = new int[imzaWidth * imzaHeight];

                degiskenler.imza.getPixels(imzaPixels, 0, imzaWidth, 0, 0, imzaWidth, imzaHeight);

                try {
                    Log.d("Yazıcı : ", "Print Image");
                    yazici.mPrinter.reset();
                    yazici.mPrinter.printImage(imzaPixels, imzaWidth, imzaHeight, 1, true);

                    yazici.mPrinter.feedPaper(110);
                    yazici.mPrinter.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                    error(getString(R.string.msg_failed_to_print_image) + ". " + e.getMessage(), yazici.mRestart);
                }
            }
        }, R.string.msg_printing_text);


    }




    /**
     * Reports a printer failure only when the restart flag is true: a toast on the UI thread, then
     * a new connection attempt if the printer was connected, so a failed connect is not retried at
     * once; otherwise the failure is silent.
     */
    private void error(final String msg, final boolean restart) {
        if (restart) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(NegroPos.getInstance(), msg, Toast.LENGTH_SHORT).show();
                }

            });
            if (yazici.yaziciBagli) waitForConnection();
        }
    }

    /**
     * Shows a non-cancellable progress dialog on the UI thread and runs the job on a new thread;
     * the dialog is dismissed however the job ends and an exception from it is shown as a toast.
     */
    private void doJob(final Runnable job, final int msgId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Built inside runOnUiThread because callers such as printTextDiger and
                // establishNetworkConnection run off the UI thread.
                final ProgressDialog dialog = new ProgressDialog(tahsilat.this);
                dialog.setTitle(getString(R.string.title_please_wait));
                dialog.setMessage(getString(msgId));
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();

                // The job runs off the UI thread so socket and print I/O never block it.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            job.run();
                        } catch (Exception e) {
                            e.printStackTrace();
                            dialog.dismiss();
                            toast(e.toString());
                        } finally {
                            dialog.dismiss();
                        }
                    }

                }).start();
            }

        });
    }


    /**
     * Posts a toast from any thread, skipped once the activity is finishing.
     */
    private void toast(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing())
                    Toast.makeText(NegroPos.getInstance(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Receives status events from the printer's protocol channel; paper, overheating and low
     * battery are shown as toasts, card and barcode events are ignored. initPrinter attaches it
     * when the protocol is enabled.
     */
    private final ProtocolAdapter.ChannelListener mChannelListener = new ProtocolAdapter.ChannelListener() {

        @Override
        public void onReadCard() {
        }

        @Override
        public void onReadEncryptedCard() {

        }

        @Override
        public void onReadBarcode() {
        }

        @Override
        public void onPaperReady(boolean p0) {
            if (p0) {
                toast(getString(R.string.msg_paper_ready));
            } else {
                toast(getString(R.string.msg_no_paper));
            }
        }

        @Override
        public void onOverHeated(boolean p0) {
            if (p0)
                toast(getString(R.string.msg_overheated));
        }

        @Override
        public void onLowBattery(boolean p0) {
            if (p0)
                toast(getString(R.string.msg_low_battery));

        }

    };

    /**
     * Releases nothing; the printer objects live in static yazici fields beyond this activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Connects to a network printer given as "host" or "host:port" and initialises it on a
     * background thread.
     */
    private void establishNetworkConnection(final String address) {
        // Any listening printer server and its client socket are closed before a new outgoing
        // connection is made.
        closePrinterServer();

        doJob(new Runnable() {
            @Override
            public void run() {
                Socket socket = null;
                try {
                    // "host:9101" connects to port 9101, while "host" or "host:abc" falls back to
                    // 9100.
                    String[] params = address.split(":");

                    int portNumber = yazici.DEFAULT_NETWORK_PORT;

                    try {
                        if (params.length > 1) {
                            portNumber = Integer.parseInt(params[1]);
                        }
                    } catch (NumberFormatException e) {
                    }

                    // Keep-alive and no-delay are set on the new socket; any connect failure ends
                    // the job through error.
                    socket = new Socket(params[0], portNumber);
                    socket.setKeepAlive(true);
                    socket.setTcpNoDelay(true);
                } catch (UnknownHostException e) {
                    error(getString(R.string.msg_failed_to_connect) + ". " + e.getMessage(), yazici.mRestart);
                    return;
                } catch (IOException e) {
                    error(getString(R.string.msg_failed_to_connect) + ". " + e.getMessage(), yazici.mRestart);
                    return;
                }

                InputStream inputStream;
                OutputStream outputStream;
                try {
                    Log.d("Yazıcı : ", "Connect to " + address);
                    // Stored in yazici so closeNetworkConnection can later shut it down.
                    yazici.mPrinterSocket = socket;

                    inputStream = yazici.mPrinterSocket.getInputStream();
                    outputStream = yazici.mPrinterSocket.getOutputStream();
                } catch (IOException e) {
                    error(getString(R.string.msg_failed_to_connect) + ". " + e.getMessage(), yazici.mRestart);
                    return;
                }

                // A successful init ends by printing the pending receipt.
                try {
                    initPrinter(inputStream, outputStream);
                } catch (IOException e) {
                    error(getString(R.string.msg_failed_to_init) + ". " + e.getMessage(), yazici.mRestart);
                    return;
                }
            }
        }, R.string.msg_connecting);
    }


    /**
     * Connects to a Bluetooth printer by MAC address over RFCOMM on a background thread and
     * initialises it.
     */
    private void establishBluetoothConnection(final String address) {
        closePrinterServer();

        doJob(new Runnable() {
            @Override
            public void run() {
                InputStream inputStream;
                OutputStream outputStream;

                // getDefaultAdapter returns null on devices without Bluetooth, which this code
                // does not check.
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                BluetoothDevice device = adapter.getRemoteDevice(address);

                UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

                try {
                    // Discovery is cancelled before connecting, and the socket is kept in yazici
                    // for closeBlutoothConnection.
                    adapter.cancelDiscovery();

                    Log.d("Yazıcı : ", "Connect to " + device.getName());
                    yazici.mBluetoothSocket = device.createRfcommSocketToServiceRecord(uuid);
                    yazici.mBluetoothSocket.connect();

                    inputStream = yazici.mBluetoothSocket.getInputStream();
                    outputStream = yazici.mBluetoothSocket.getOutputStream();
                } catch (IOException e) {
                    e.printStackTrace();
                    error(getString(R.string.msg_failed_to_connect) + ". " + e.getMessage(), yazici.mRestart);
                    return;
                }

                try {
                    // Init failure is reported through error; success prints the receipt.
                    initPrinter(inputStream, outputStream);
                } catch (IOException e) {
                    e.printStackTrace();
                    error(getString(R.string.msg_failed_to_init) + ". " + e.getMessage(), yazici.mRestart);
                    return;
                }
            }
        }, R.string.msg_connecting);
    }

    /**
     * Request code 0 carries a chosen device address: a valid Bluetooth MAC connects over
     * Bluetooth, anything else is treated as a network address.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // waitForConnection and findBT start the Bluetooth enable request with code 0 as well, so
        // its result also lands in this case.
        switch (requestCode) {
            case 0:
                if (resultCode == Activity.RESULT_OK) {
                    String address = data == null ? null : data.getStringExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
                    if (address == null) break;

                    // checkBluetoothAddress accepts only the upper-case colon-separated MAC form.
                    if (BluetoothAdapter.checkBluetoothAddress(address)) {
                        establishBluetoothConnection(address);
                    } else {
                        establishNetworkConnection(address);
                    }
                } else if (resultCode != Activity.RESULT_CANCELED) {
                    // Any result other than OK or cancelled closes the screen.
                    degiskenler.kapananSayfa="tahsilat";
                    finish();
                }
                break;
            default:
        }
    }

    /**
     * Closes the client socket first, then the listening server; the server is taken out of the
     * static field before closing, so later callers see null.
     */
    private synchronized void closePrinterServer() {
        closeNetworkConnection();

        // Swapping to null before closing means a second call finds nothing to close.
        PrinterServer server = yazici.mPrinterServer;
        yazici.mPrinterServer = null;

        if (server != null) {
            Log.d("Yazıcı : ", "Close Network server");
            try {
                server.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same swap-then-close pattern for the outgoing network socket; failures are only logged.
     */
    private synchronized void closeNetworkConnection() {
        Socket socket = yazici.mPrinterSocket;
        yazici.mPrinterSocket = null;

        if (socket != null) {
            Log.d("Yazıcı : ", "Close Network socket");
            try {
                // Both directions are shut down before close.
                socket.shutdownInput();
                socket.shutdownOutput();
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same swap-then-close pattern for the Bluetooth socket.
     */
    private synchronized void closeBlutoothConnection() {
        BluetoothSocket bluetoothSocket = yazici.mBluetoothSocket;
        yazici.mBluetoothSocket = null;

        if (bluetoothSocket != null) {
            Log.d("Yazıcı : ", "Close Blutooth socket");
            try {
                bluetoothSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Releases the printer API and protocol adapter; the adapter reference is cleared first, the
     * printer reference stays set.
     */
    private synchronized void closePrinterConnection() {
        ProtocolAdapter adapter = yazici.mProtocolAdapter;
        yazici.mProtocolAdapter = null;
        if (yazici.mPrinter != null) {
            yazici.mPrinter.release();
        }

        if (adapter != null) {
            adapter.release();
        }
        yazici.yaziciBagli = false;
    }

    /**
     * Wraps the streams in a ProtocolAdapter and creates the shared printer; with the protocol
     * enabled, printing goes through channel 1 and a polling thread delivers status events to
     * mChannelListener. Ends by marking the printer connected and printing.
     */
    protected void initPrinter(InputStream in, OutputStream out) throws IOException {

        // The adapter exchanges data over the given streams, so they must already be connected.
        yazici.mProtocolAdapter = new ProtocolAdapter(in, out);

        // Without the protocol the printer writes to the raw streams and no events are polled.
        if (yazici.mProtocolAdapter.isProtocolEnabled()) {
            final ProtocolAdapter adapter = yazici.mProtocolAdapter;
            final ProtocolAdapter.Channel channel = yazici.mProtocolAdapter.getChannel(ProtocolAdapter.CHANNEL_PRINTER);
            channel.setListener(mChannelListener);

            // Create new event pulling thread
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Polls every 50 ms; the loop ends only when pullEvent throws, after reporting
                    // through error while this adapter is still the current one.
                    while (true) {
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        try {
                            channel.pullEvent();
                        } catch (IOException e) {
                            e.printStackTrace();
                            if (adapter == yazici.mProtocolAdapter) {
                                error(e.getMessage(), yazici.mRestart);
                            }
                            return;
                        }

                    }
                }

            }).start();

            // Create new printer API for the remote device
            yazici.mPrinter = new Printer(channel.getInputStream(), channel.getOutputStream());
        } else {
            // Raw mode uses the adapter's underlying streams directly.
            yazici.mPrinter = new Printer(yazici.mProtocolAdapter.getRawInputStream(),
                    yazici.mProtocolAdapter.getRawOutputStream());
        }

        // getInformation talks to the device, so an unreachable printer throws here and the
        // printer is never marked connected.
        yazici.mPrinterInfo = yazici.mPrinter.getInformation();


        // Runs on the UI thread, and printText then starts its own background job.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                yazici.yaziciBagli = true;
                printText();
            }
        });
    }

    /**
     * Releases in dependency order: printer API first, then the Bluetooth and network transports,
     * then the listening server.
     */
    private synchronized void closeActiveConnection() {
        closePrinterConnection();
        closeBlutoothConnection();
        closeNetworkConnection();
        closePrinterServer();
    }


    /**
     * Drops every existing connection, connects to the paired Bluetooth device named like the
     * chosen printer, and also starts a server that accepts incoming printer connections.
     */
    public synchronized void waitForConnection() {
        // Everything is closed first so no old socket or printer object remains in yazici.
        closeActiveConnection();

        // Start Bluetooth printers
        try {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            if (mBluetoothAdapter == null) {
                mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            }

            // A disabled adapter triggers the enable request, but the search below still runs at
            // once.
            if (mBluetoothAdapter.isEnabled() == false) {
                Intent enableBT = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBT, 0);
            }

            // Only paired devices are searched, by exact name; the first match is connected.
            Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
            if (pairedDevices.size() > 0) {
                for (BluetoothDevice device : pairedDevices) {
                    // A device with a null name throws here; the catch below absorbs it and the
                    // search stops.
                    if (device.getName().equals(fisyazici)) {
                        String address = device.getAddress();

                        if (BluetoothAdapter.checkBluetoothAddress(address)) {
                            establishBluetoothConnection(address);
                        } else {
                            establishNetworkConnection(address);
                        }
                        break;
                    }
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The server keeps listening after this method returns; each accepted socket replaces
            // yazici.mPrinterSocket.
            yazici.mPrinterServer = new PrinterServer(new PrinterServerListener() {
                @Override
                public void onConnect(Socket socket) {
                    Log.d("Yazıcı : ", "Accept connection from " + socket.getRemoteSocketAddress().toString());
                    // Closes any activity started with request code 0, since a printer has now
                    // connected on its own.
                    finishActivity(0);

                    // The accepted socket becomes the shared printer socket before init, so
                    // closeNetworkConnection can close it.
                    yazici.mPrinterSocket = socket;

                    InputStream inputStream;
                    OutputStream outputStream;

                    try {
                        inputStream = socket.getInputStream();
                        outputStream = socket.getOutputStream();
                    } catch (IOException e) {
                        e.printStackTrace();
                        error(getString(R.string.msg_failed_to_init) + ". " + e.getMessage(), yazici.mRestart);
                        return;
                    }

                    try {
                        initPrinter(inputStream, outputStream);
                    } catch (IOException e) {
                        e.printStackTrace();
                        error(getString(R.string.msg_failed_to_init) + ". " + e.getMessage(), yazici.mRestart);

                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes PrinterCommands settings for default colour, font alignment, left alignment and no
     * bold, then a line feed, to the raw Bluetooth stream; openBT must have opened it.
     */
    public void resetPrint() {

        try {
            mmOutputStream.write(PrinterCommands.ESC_FONT_COLOR_DEFAULT);
            mmOutputStream.write(PrinterCommands.FS_FONT_ALIGN);
            mmOutputStream.write(PrinterCommands.ESC_ALIGN_LEFT);
            mmOutputStream.write(PrinterCommands.ESC_CANCEL_BOLD);
            mmOutputStream.write(0x0A);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Prints the logo on the raw Bluetooth path, framed by resetPrint calls, choosing the
     * customer's company logo when several companies are configured.
     */
    private void logoYaz() {
        try {
            resetPrint();
            Bitmap imagenAImprimir_2 = null;
            // In multi-company mode the logo index is the position of the customer's company in
            // firmalarArrayim; a company not in the list gives -1, whose array access throws, and
            // printTextDiger's catch then continues without a logo.
            if(!degiskenler.multi.equals("0"))
            {
                int indisimiz =  Arrays.asList(degiskenler.firmalarArrayim).indexOf(musteriBilgileri.getFirma());
                imagenAImprimir_2 =  degiskenler.logoArrayim[indisimiz];

            }
            else
            {
                imagenAImprimir_2 = degiskenler.logo;
            }

            if (imagenAImprimir_2 != null) {
                // The bitmap bytes from Utils.decodeBitmap are sent after a three-byte prefix
                // ending in FONT_TYPE.
                byte[] command = Utils.decodeBitmap(imagenAImprimir_2);
                byte[] cc = new byte[]{0x1B, 0, FONT_TYPE};

                mmOutputStream.write(cc);
                mmOutputStream.write(command, 0, command.length);

                // Waits two seconds after writing the image before flushing and resetting.
                SystemClock.sleep(2000);
                mmOutputStream.flush();

                resetPrint();
            } else {
                Log.e("Print Photo error", "the file isn't exists");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Prints on a non-DPP Bluetooth printer on a background thread: opens the socket, prints the
     * logo, converts the receipt markup with printTaggedText, feeds, flushes and closes.
     */
    private void printTextDiger() {
        doJob(new Runnable() {
            public void run() {
                // Failures in finding or opening the device are swallowed, and the later writes
                // then fail on their own.
                try {
                    findBT();
                    openBT();
                } catch (IOException ex) {}

                // Logo failures of any kind are caught so the text still prints.
                try {
                    logoYaz();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                TextView text1 = (TextView) findViewById(R.id.text1);
                TextView text2 = (TextView) findViewById(R.id.text2);
                TextView text3 = (TextView) findViewById(R.id.text3);
                TextView text4 = (TextView) findViewById(R.id.text4);
                TextView text5 = (TextView) findViewById(R.id.text5);
                TextView text6 = (TextView) findViewById(R.id.text6);
                TextView text8 = (TextView) findViewById(R.id.text8);

                SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                String teslimTarihi = fmt.format(new Date());

                StringBuffer sb = new StringBuffer();

                // The signature caption is dropped, as this path prints no signature image.
                yazdirilacak = yazdirilacak.replace("Teslim Alan Müşteri", "");
                yazdirilacak = yazdirilacak.replace("ç","c");
                yazdirilacak = yazdirilacak.replace("ı","i");
                yazdirilacak = yazdirilacak.replace("ğ","g");
                yazdirilacak = yazdirilacak.replace("ö","o");
                yazdirilacak = yazdirilacak.replace("ş","s");
                yazdirilacak = yazdirilacak.replace("ü","u");

                yazdirilacak = yazdirilacak.replace("Ç","C");
                yazdirilacak = yazdirilacak.replace("İ","I");
                yazdirilacak = yazdirilacak.replace("Ğ","G");
                yazdirilacak = yazdirilacak.replace("Ö","O");
                yazdirilacak = yazdirilacak.replace("Ş","S");
                yazdirilacak = yazdirilacak.replace("Ü","U");

                // Besides the Turkish letters, some Azerbaijani letters and the manat sign are
                // mapped to plain text, "₼" becoming "AZN".
                yazdirilacak = yazdirilacak.replace("ə", "e");
                yazdirilacak = yazdirilacak.replace("è", "e");
                yazdirilacak = yazdirilacak.replace("Ə", "E");
                yazdirilacak = yazdirilacak.replace("₼", "AZN");
                yazdirilacak = yazdirilacak.replace("Æ", "E");

                yazdirilacak = yazdirilacak.replace("alisTarihii", degiskenler.teslimTarihi);
                yazdirilacak = yazdirilacak.replace("siparisAciklamaa", degiskenler.aciklama);
                // {reset} tags are removed, so printTaggedText clears the font flags only through
                // closing tags; its output still starts in plain font.
                yazdirilacak = yazdirilacak.replace("{reset}", "");

                sb = sb.append(yazdirilacak);

                try {
                    // The text becomes bytes in the platform default charset, which
                    // printTaggedText then scans for tag markup.
                    printTaggedText(sb.toString().replace("₺","TL").getBytes());
                    feedPaper(70);
                    flush();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        closeBT();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, R.string.msg_printing_text);
    }

    /**
     * Finds the paired device whose name equals the chosen printer; mmDevice keeps its previous
     * value when none matches.
     */
    void findBT() {
        try {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if(!mBluetoothAdapter.isEnabled()) {
                Intent enableBT = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBT, 0);
            }

            Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();

            if(pairedDevices.size() > 0) {
                for (BluetoothDevice device : pairedDevices) {
                    // Exact name match, the same rule waitForConnection uses.
                    if(device.getName().equals(fisyazici))
                    {
                        mmDevice = device;
                        break;
                    }
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens an RFCOMM socket to mmDevice, keeps its streams and starts the reader thread; every
     * failure is caught and only logged.
     */
    void openBT() throws IOException {

        try {
            UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
            mmSocket = mmDevice.createRfcommSocketToServiceRecord(uuid);
            // Discovery is cancelled before connect, as in establishBluetoothConnection.
            mBluetoothAdapter.cancelDiscovery();
            mmSocket.connect();

            mmOutputStream = mmSocket.getOutputStream();
            mmInputStream = mmSocket.getInputStream();

            beginListenForData();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a thread that reads the printer's input and splits it into newline-terminated lines,
     * running until stopWorker is set or a read fails.
     */
    void beginListenForData() {

        try {
            final Handler handler = new Handler(Looper.getMainLooper());
            // Byte 10 is the line-feed character that ends each line.
            final byte delimiter = 10;

            stopWorker = false;
            readBufferPosition = 0;
            readBuffer = new byte[1024];

            workerThread = new Thread(new Runnable()
            {
                public void run() {
                    // The loop keeps polling available() without sleeping while the stream stays
                    // open.
                    while(!Thread.currentThread().isInterrupted() && !stopWorker) {
                        try {
                            int bytesAvailable = mmInputStream.available();

                            if(bytesAvailable > 0) {
                                byte[] packetBytes = new byte[bytesAvailable];
                                mmInputStream.read(packetBytes);

                                for(int i = 0; i < bytesAvailable; i++) {
                                    byte b = packetBytes[i];
                                    // At a newline the buffered bytes become an ASCII string and
                                    // the buffer position restarts at zero.
                                    if(b == delimiter) {
                                        byte[] encodedBytes = new byte[readBufferPosition];
                                        System.arraycopy(readBuffer, 0, encodedBytes, 0, encodedBytes.length);
                                        final String data = new String(encodedBytes, "US-ASCII");

                                        readBufferPosition = 0;
                                        handler.post(new Runnable() {
                                            public void run() {
                                            }
                                        });
                                    }
                                    else {
                                        // Bytes before the newline are collected; a line longer
                                        // than 1024 bytes would run past the buffer.
                                        readBuffer[readBufferPosition++] = b;
                                    }
                                }
                            }
                        } catch (IOException ex) {
                            // A read failure stops the loop.
                            stopWorker = true;
                        }
                    }
                }
            });

            workerThread.start();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes a fixed command block to the raw stream while holding this activity's monitor, the
     * same lock feedPaper and printTaggedText take.
     */
    public void reset() throws IOException {
        synchronized (this) {
            mmOutputStream.write(new byte[]{0x1B, 0x40, 0x1B, 0x32, 0x1B, 0x49, 0x00, 0x1B, 0x21, 0x00, 0x1D, 0x4C, 0x00, 0x00});
        }
    }
    /**
     * The feed amount must fit in one byte, 0 to 255, or IllegalArgumentException is thrown;
     * printTextDiger passes 70.
     */
    public void feedPaper(int lineHeight) throws IOException {
        if (lineHeight < 0 || lineHeight > 0xff) {
            throw new IllegalArgumentException("The lines is out of range");
        }
        byte[] cmd = {0x1B, 0x4A, (byte)lineHeight};
        synchronized (this) {
            mmOutputStream.write(cmd);
        }
    }

    /**
     * Writes 1024 zero bytes, then flushes the stream.
     */
    public void flush() throws IOException {
        byte buffer[] = new byte[1024];

        mmOutputStream.write(buffer);
        mmOutputStream.flush();
    }

    /**
     * Stops the reader loop, then closes both streams and the socket; failures are only logged.
     */
    void closeBT() throws IOException {
        try {
            // Set first so the reader thread leaves its loop instead of failing on the closed
            // stream.
            stopWorker = true;
            mmOutputStream.close();
            mmInputStream.close();
            mmSocket.close();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Converts {tag} markup into ESC/POS commands, in place, over a copy of the text
    private void printTaggedText(byte[] b) throws IOException {
        // A null input is rejected at once.
        if (b == null) {
            throw new NullPointerException("The b is null");
        }
        int len = b.length; // Get buffer length

        // Six bytes are added for the prefix; each tag is replaced in place by no more bytes than
        // its own text ("{br}" 4 becomes 1, "{reset}" 7 becomes 6), so the output always fits.
        byte[] buffer = new byte[len + 6];
        int size = 0;

        // The prefix is the same command pair the reset tag writes, so output always starts in
        // plain, non-italic font.
        buffer[size++] = 0x1b;
        buffer[size++] = 0x21;
        buffer[size++] = 0;

        buffer[size++] = 0x1b;
        buffer[size++] = 0x49;
        buffer[size++] = 0;

        // start is the index just after the last '{'; fontFlags keeps the bits for small, bold,
        // height, width and underline, so they combine.
        int start = 0;
        byte fontFlags = 0;

        for (int i = 0; i < len; ++i) {
            byte code = b[i];

            buffer[size] = code; // Copy command

            // An opening brace is kept for now and marks where a tag name begins.
            if (code == '{') {
                size++;
                start = size;
            } else if (code == '}' && start >= 1 && (size - 6) <= start) {
                // A tag is handled only when its name is at most six characters, such as "center";
                // longer brace texts are copied unchanged.
                boolean value = true;
                int startString = start;
                int end = size;

                // A leading '/' turns the tag off and is left out of the name, so "{/b}" hashes as
                // "b" and clears the bold bit.
                if (buffer[startString] == '/') {
                    value = false;
                    ++startString;
                }

                // The name is hashed like String.hashCode with letters lower-cased, so "{BR}" and
                // "{br}" match alike.
                int blockSize = end - startString;
                int tagHash = 0;

                // For "br": 98 × 31 + 114 = 3152; int arithmetic wraps for longer names, which is
                // why the center value is negative.
                for (int j = 0; j < blockSize; ++j) {
                    int sym = (int) (buffer[startString + j] & 0xff);
                    if (sym >= 'A' && sym <= 'Z') {
                        sym += ('a' - 'A');
                    }
                    tagHash = (tagHash * 31) + sym;
                }

                // Each matched command overwrites the buffer from the '{' position and size moves
                // past it, so the rest of the tag text is overwritten by the bytes that follow.
                if (tagHash == 3152) {
                    // br: line feed
                    buffer[start - 1] = 0x0A;
                    size = start;
                } else if (tagHash == 115) {
                    // s: small font
                    fontFlags = (byte) (value ? fontFlags | 0x01 : fontFlags & ~0x01);
                    // Style tags all send ESC ! with the combined flags, so "{b}{w}{h}" ends with
                    // 0x38 = 0x08 | 0x20 | 0x10.
                    buffer[start - 1] = 0x1b;
                    buffer[start] = 0x21;
                    buffer[start + 1] = fontFlags;
                    size = start + 2;
                } else if (tagHash == 98) {
                    // b: bold
                    fontFlags = (byte) (value ? fontFlags | 0x08 : fontFlags & ~0x08);
                    buffer[start - 1] = 0x1b;
                    buffer[start] = 0x21;
                    buffer[start + 1] = fontFlags;
                    size = start + 2;
                } else if (tagHash == 104) {
                    // h: double height
                    fontFlags = (byte) (value ? fontFlags | 0x10 : fontFlags & ~0x10);
                    buffer[start - 1] = 0x1b;
                    buffer[start] = 0x21;
                    buffer[start + 1] = fontFlags;
                    size = start + 2;
                } else if (tagHash == 119) {
                    // w: double width
                    fontFlags = (byte) (value ? fontFlags | 0x20 : fontFlags & ~0x20);
                    buffer[start - 1] = 0x1b;
                    buffer[start] = 0x21;
                    buffer[start + 1] = fontFlags;
                    size = start + 2;
                } else if (tagHash == 117) {
                    // u: underline
                    fontFlags = (byte) (value ? fontFlags | 0x80 : fontFlags & ~0x80);
                    buffer[start - 1] = 0x1b;
                    buffer[start] = 0x21;
                    buffer[start + 1] = fontFlags;
                    size = start + 2;
                } else if (tagHash == 105) {
                    // i: italic
                    buffer[start - 1] = 0x1b;
                    buffer[start] = 0x49;
                    buffer[start + 1] = (byte) (value ? 1 : 0);
                    size = start + 2;
                } else if (tagHash == 108404047) {
                    // reset: plain font, italic off
                    buffer[start - 1] = 0x1b;
                    buffer[start] = 0x21;
                    buffer[start + 1] = 0;
                    buffer[start + 2] = 0x1b;
                    buffer[start + 3] = 0x49;
                    buffer[start + 4] = 0;
                    size = start + 5;
                    fontFlags = 0;
                } else if (tagHash == 3317767) {
                    // left alignment
                    buffer[start - 1] = 0x1b;
                    buffer[start] = 0x61;
                    buffer[start + 1] = 0;
                    size = start + 2;
                } else if (tagHash == -1364013995) {
                    // center alignment
                    buffer[start - 1] = 0x1b;
                    buffer[start] = 0x61;
                    buffer[start + 1] = 1;
                    size = start + 2;
                } else if (tagHash == 108511772) {
                    // right alignment
                    buffer[start - 1] = 0x1b;
                    buffer[start] = 0x61;
                    buffer[start + 1] = 2;
                    size = start + 2;
                } else {
                    // An unknown tag keeps its closing brace, so its text prints literally, e.g.
                    // "{x}".
                    size++;
                }
            } else {
                // Ordinary bytes are kept by moving past the copy made above.
                size++;
            }
        }
        // Only the first size bytes are written, under the same lock as feedPaper and reset.
        synchronized (this) {
            mmOutputStream.write(buffer, 0, size);
        }
    }


}
