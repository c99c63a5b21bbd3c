/*
 * Shows a day summary of received and delivered orders for a date chosen on a horizontal calendar,
 * and prints it as a receipt. raporGetir sends two Retrofit requests and turns each reply into an
 * array of text rows ending with a totals row. The arrays feed two tabbed list views, the row
 * click handlers and listeYazdir. listeYazdir builds brace-tagged receipt text and sends it one of
 * two ways: through the com.datecs.api Printer kept in the static yazici fields, connecting first
 * through DeviceListActivity, Bluetooth or TCP, or through a raw RFCOMM socket owned by this
 * activity. The raw path turns the tags into ESC/POS bytes itself. Printing runs on a background
 * thread behind a modal wait dialog from doJob, and shared settings pass through the static
 * degiskenler fields.
 */
package com.wellavik.portsishaliyikama;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.datecs.api.printer.Printer;
import com.datecs.api.printer.ProtocolAdapter;
import com.google.android.material.appbar.MaterialToolbar;
import com.wellavik.portsishaliyikama.Pojo.SiparislerPojo;
import com.wellavik.portsishaliyikama.adapter.RestInterface;
import com.wellavik.portsishaliyikama.adapter.ServiceGenerator;
import com.wellavik.portsishaliyikama.helper.PrefManager;
import com.wellavik.portsishaliyikama.helper.veriCek;
import com.wellavik.portsishaliyikama.network.PrinterServer;
import com.wellavik.portsishaliyikama.network.PrinterServerListener;
import com.wellavik.portsishaliyikama.network.yazici;

import devs.mulham.horizontalcalendar.HorizontalCalendar;
import devs.mulham.horizontalcalendar.utils.HorizontalCalendarListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * All printer connection state except the raw socket path lives in static yazici fields, so a
 * connection made here outlives this activity and is seen by other screens that use yazici.
 */
public class gunSonu extends Activity {

    /**
     * Created in onCreate and created again in raporGetir if still null, so raporGetir can be
     * called before onCreate has run this far.
     */
    private RestInterface restInterface;
    //Dinamik liste için
    private List<SiparislerPojo> siparisler = new ArrayList<SiparislerPojo>();
    //Dinamik liste için

    ArrayAdapter adpTeslimAlinan;
    ArrayAdapter adpTeslimEdilen;
    /**
     * One row per received order plus a final totals row; click handlers split rows on spaces and
     * listeYazdir splits them on dashes, so any change to the row format must keep those token
     * positions.
     */
    String[] arrayimTeslimAlinan;
    /**
     * One row per delivered order plus a final cash/card/total row, built by the second callback
     * in raporGetir and read the same way as arrayimTeslimAlinan.
     */
    String[] arrayimTeslimEdilen;
    TabHost tHost;
    private ListView teslimAlinanlar,teslimEdilenler;

    /**
     * Attached to the printer channel in initPrinter; its callbacks run on the event-pulling
     * thread started there, which is why each one reports through toast, which posts to the UI
     * thread.
     */
    private final ProtocolAdapter.ChannelListener mChannelListener = new ProtocolAdapter.ChannelListener() {

        @Override
        public void onReadEncryptedCard() {
        }

        @Override
        public void onReadCard() {
        }

        @Override
        public void onReadBarcode() {
        }

        @Override
        public void onPaperReady(boolean isPaperReady) {
            // Paper status is reported both ways, so the user also sees when paper becomes ready
            // again.
            if (isPaperReady) {
                toast(getString(R.string.msg_paper_ready));
            } else {
                toast(getString(R.string.msg_no_paper));
            }
        }

        @Override
        public void onOverHeated(boolean isOverHeated) {
            if (isOverHeated) {
                toast(getString(R.string.msg_overheated));
            }
        }

        @Override
        public void onLowBattery(boolean isLowBattery) {
            if (isLowBattery) {
                toast(getString(R.string.msg_low_battery));
            }
        }
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gun_sonu);
        setTitle("Gün Özeti");
        // Records in the shared degiskenler state which screen is current before anything else
        // runs.
        degiskenler.geriDon = "gunozeti";

        restInterface = ServiceGenerator.createService(RestInterface.class);
        veriCek veriCek = new veriCek();
        // The cached vehicle and region lists and the logo are loaded only when still null, so
        // later visits reuse what earlier screens already loaded.
        if(degiskenler.araclarArrayim==null){
            PrefManager.getAraclar();
        }

        // raporGetir, called at the end of this method, calls replace on degiskenler.hash, so the
        // preferences are loaded first whenever the hash is null or empty.
        if(degiskenler.hash==null || "".equals(degiskenler.hash)){
            veriCek.preferencesAyarla();
        }
        if(degiskenler.bolgelerArrayim==null) {
            PrefManager.getBolgeler();
        }
        if(degiskenler.logo==null){
            veriCek.downLogo(gunSonu.this,degiskenler.src);
        }

        // The calendar spans from 60 days before today to 3 days after it, so older reports cannot
        // be picked here.
        Calendar currenttime = Calendar.getInstance();
        Calendar sonraki = Calendar.getInstance();
        sonraki.add(Calendar.DATE, 3);
        Calendar onceki = Calendar.getInstance();
        onceki.add(Calendar.DATE, -60);
        HorizontalCalendar horizontalCalendar = new HorizontalCalendar.Builder(this, R.id.calendarView)
                .range(onceki, sonraki)
                .datesNumberOnScreen(7)
                .build();
        horizontalCalendar.goToday(false);
        // The same yyyy-MM-dd pattern is used for the initial load and for every calendar pick,
        // giving a four-digit year and two-digit month and day as the date parameter of both
        // requests.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        horizontalCalendar.setCalendarListener(new HorizontalCalendarListener() {
            @Override
            public void onDateSelected(Calendar date, int position) {
                String seciliTarih = format.format(date.getTime());
                // Every calendar selection starts both report requests again; the lists are
                // replaced only when each reply arrives.
                raporGetir(seciliTarih);
            }
        });


        // The listener fires only when a date is selected, so today's report is requested here
        // once.
        raporGetir(format.format(currenttime.getTime()));

        MaterialToolbar toolbar = (MaterialToolbar) findViewById(R.id.topAppBar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int itemId = item.getItemId();
                // Both close paths set kapananSayfa before finishing, the same as onBackPressed.
                if (itemId == R.id.action_close) {
                    degiskenler.kapananSayfa = "gunsonu";
                    finish();
                } else if (itemId == R.id.action_print) {
                    listeYazdir();
                }
                return true;
            }
        });
        // These preferences hold the printer name under the "fisyazici" key, read by listeYazdir
        // and onActivityResult; they must be set before the print menu is used.
        preferences = NegroPos.getInstance().getSharedPreferences("negropos",0);
        // call setup
        tHost = (TabHost) findViewById(R.id.tabHost);
        // setup() is required before addTab on a TabHost found by id, because no TabActivity sets
        // it up.
        tHost.setup();

        // create tab's by newTabSpec(String tag)
        // set content by setContent(int id)
        // set indicator(CharSequence label, Drawable icon)
        TabHost.TabSpec spec = tHost.newTabSpec("tab1");
        spec.setContent(R.id.tab1);
        spec.setIndicator(getResources().
                getString(R.string.teslim_alinanlar), null);
        tHost.addTab(spec);

        spec = tHost.newTabSpec("tab2");
        spec.setContent(R.id.tab2);
        spec.setIndicator(getResources().
                getString(R.string.teslim_edilenler), null);
        tHost.addTab(spec);


        // Forces every tab title to black, walking the tab widget's children after both tabs
        // exist.
        for(int i=0;i<tHost.getTabWidget().getChildCount();i++) {
            TextView tv = (TextView) tHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
            tv.setTextColor(Color.parseColor("#000000"));

        }

        teslimAlinanlar = (ListView) findViewById(R.id.lstTeslimAlinanlar);
        teslimAlinanlar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                // Exceptions are swallowed, so a tap before the first reply has filled the array
                // does nothing instead of crashing.
                try {
                    // The first space-separated token is the receipt number, e.g. "1234 -NAME
                    // -..." gives "1234"; the totals row is skipped only while the R.string.toplam
                    // text starts with the word "Toplam".
                    if (!"Toplam".equals(arrayimTeslimAlinan[position].split(" ")[0])) {
                        // The chosen receipt number and mode pass to bilgiler through the static
                        // degiskenler fields, not through the intent.
                        degiskenler.makbuz = arrayimTeslimAlinan[position].split(" ")[0];
                        degiskenler.islemTuru = "BİLGİ";
                        degiskenler.eskiFisBas = true;
                        degiskenler.aciklama="";
                        Intent intent = new Intent(NegroPos.getInstance(), bilgiler.class);
                        startActivity(intent);
                    }
                } catch (Exception ex) {

                }
            }
        });
        teslimEdilenler = (ListView) findViewById(R.id.lstTeslimEdilenler);
        teslimEdilenler.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                try {
                    // The last row of this list starts with the R.string.nakit text, so it is
                    // skipped only while that text starts with the word "Nakit".
                    if(!"Nakit".equals(arrayimTeslimEdilen[position].split(" ")[0])){
                        degiskenler.makbuz = arrayimTeslimEdilen[position].split(" ")[0];
                        // The delivered list opens bilgiler in a different mode than the received
                        // list, using the same receipt-number token.
                        degiskenler.islemTuru="TESLİMEDİLMİS";
                        degiskenler.eskiFisBas= true;
                        degiskenler.aciklama="";
                        Intent intent = new Intent(NegroPos.getInstance(), bilgiler.class);
                        startActivity(intent);
                    }
                }catch (Exception ex){

                }
            }
        });
    }
    /**
     * Starts two independent asynchronous requests for the same user hash, vehicle and date;
     * Retrofit delivers both callbacks on the main thread, in whatever order the replies arrive,
     * and each callback rebuilds only its own list.
     */
    public void raporGetir(String secilenTarih) {
        if(restInterface==null){
            restInterface=ServiceGenerator.createService(RestInterface.class);
        }
        // The hash is sent with each "|" replaced by the literal text "cizik", together with the
        // selected vehicle and the yyyy-MM-dd date.
        Call<SiparislerPojo[]> call =  restInterface.teslimAlinanSiparisler(degiskenler.hash.replace("|","cizik"),degiskenler.secilenArac,secilenTarih);
        String gidenurl = call.request().url().toString();

        call.enqueue(new Callback<SiparislerPojo[]>() {
            @Override
            public void onResponse(Call<SiparislerPojo[]> call, Response<SiparislerPojo[]> response) {
                SiparislerPojo[] gelenler = response.body();
                if (gelenler == null) {
                    Toast.makeText(gunSonu.this,"Sunucuya bağlanırken hata: "+response.code(), Toast.LENGTH_SHORT).show();
                    return;
                }
                // siparisler is shared by both callbacks, so it holds whichever reply arrived
                // last; each callback reads it only within its own loop.
                siparisler = Arrays.asList(gelenler);
                int eleman_say = siparisler.size();
                // One extra slot holds the totals row; an empty reply gives a one-row array with
                // only zero totals.
                arrayimTeslimAlinan = new String[eleman_say+1];

                Double toplamm2 = 0.0, toplamtutar = 0.0;
                int toplamadet = 0;
                Double toplam_m2, tutar;


                for (int f = 0; f < eleman_say; f++) {
                    String adsoyad = siparisler.get(f).getAdi().toUpperCase();
                    String makbuz = siparisler.get(f).getMakbuz();
                    String saat = siparisler.get(f).getAlisSaati();
                    String adet = siparisler.get(f).getAdet();
                    String m2 = siparisler.get(f).getM2();
                    // Amounts may arrive with a decimal comma, which is turned into a dot before
                    // parsing, e.g. "12,50" becomes 12.5.
                    tutar = Double.parseDouble(siparisler.get(f).getTutar().replaceAll(",","."));
                    toplam_m2 = Double.parseDouble(m2.toString().replaceAll(",","."));
                    toplamm2 = toplamm2 + toplam_m2;
                    toplamtutar = toplamtutar + tutar;
                    toplamadet = toplamadet + Integer.parseInt(adet);
                    // With multi set to "1", the upper-cased company name is appended as one more
                    // dash-separated token.
                    if("1".equals(degiskenler.multi)){
                        String firma = siparisler.get(f).getFirma().toUpperCase();
                        // Splitting "1234 -NAME -10:30 - 3 adet - 12,5 M2 - 150.0 TL" on "-" gives
                        // receipt, name, time, count, m2 and amount at indexes 0 to 5, the
                        // positions listeYazdir prints.
                        arrayimTeslimAlinan[f] = makbuz + " -" + adsoyad + " -" + saat + " - " + adet + " " + getResources().getString(R.string.adet) + " - " + m2 + " M2 - " + tutar.toString() + " " + getResources().getString(R.string.parabirimi)+" - "+firma;
                    }
                    else{
                        arrayimTeslimAlinan[f]= makbuz + " -" + adsoyad + " -" + saat + " - " + adet + " " +getResources().getString(R.string.adet)+ " - " + m2 + " M2 - " + tutar.toString() + " " + getResources().getString(R.string.parabirimi);
                    }
                }
                // The currency code comes from the device's default locale, not from the server
                // data.
                final Currency currency = Currency.getInstance(Locale.getDefault());
                // Totals use %.2f with the default locale, so 12.5 m2 prints as "12.50", or
                // "12,50" where the locale uses a decimal comma.
                arrayimTeslimAlinan[eleman_say] = getResources().getString(R.string.toplam)+" : " + toplamadet+" "+getResources().getString(R.string.adet)+ " " + String.format("%.2f", toplamm2) + " M2 " + String.format("%.2f", toplamtutar)+" "+currency.getCurrencyCode();
                // The list is rebuilt from the array just filled; the adapter argument is not
                // read.
                setTeslimAlinanlar(adpTeslimAlinan);

            }

            @Override
            public void onFailure(Call<SiparislerPojo[]> call, Throwable t) {
                Toast.makeText(gunSonu.this,"Sunucuya bağlanırken hata: "+t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        Call<SiparislerPojo[]> call2 =  restInterface.teslimEdilenSiparisler(degiskenler.hash.replace("|","cizik"),degiskenler.secilenArac,secilenTarih);
        String gidenurl2 = call.request().url().toString();

        call2.enqueue(new Callback<SiparislerPojo[]>() {
            @Override
            public void onResponse(Call<SiparislerPojo[]> call, Response<SiparislerPojo[]> response) {
                SiparislerPojo[] gelenler = response.body();
                if (gelenler == null) {
                    Toast.makeText(gunSonu.this,"Sunucuya bağlanırken hata: "+response.code(), Toast.LENGTH_SHORT).show();
                    return;
                }
                siparisler = Arrays.asList(gelenler);
                int eleman_say = siparisler.size();
                // Sized like the received array: one row per delivery plus the cash/card/total row
                // at the end.
                arrayimTeslimEdilen = new String[eleman_say+1];

                Double tutarToplam = 0.0,kartToplam = 0.0,nakitToplam = 0.0,nakit,krt;

                for (int f = 0; f < eleman_say; f++) {
                    String adsoyad = siparisler.get(f).getAdi().toUpperCase();
                    String makbuz = siparisler.get(f).getMakbuz();
                    String saat = siparisler.get(f).getTeslimSaat();


                    // Concatenating with "" turns a null amount into the text "null", which fails
                    // to parse and so adds nothing in the try blocks below.
                    String strtutar = ""+siparisler.get(f).getTutar();
                    String strnakit =""+siparisler.get(f).getNakit();
                    String strkart = ""+siparisler.get(f).getKart();
                    String strgercektutar = ""+siparisler.get(f).getGercekTutar();


                    // unparsable amounts count as zero
                    try {
                        tutarToplam = tutarToplam + Double.parseDouble(strtutar.replaceAll(",","."));
                    }catch (Exception ex){
                    }
                    try {
                        kartToplam = kartToplam + Double.parseDouble(strkart.replaceAll(",","."));
                    }catch (Exception ex){
                    }
                    try {
                        nakitToplam = nakitToplam + Double.parseDouble(strnakit.replaceAll(",","."));
                    }catch (Exception ex){
                    }
                    // The payment label is chosen in order: card if the card amount is above zero,
                    // else cash if the cash amount is above zero, else "Diğer" with the plain
                    // amount; e.g. card "0" and cash "75,00" gives a cash row showing 75,00.
                    krt = 0.0;
                    try {
                        krt = Double.parseDouble(strkart.toString().replaceAll(",","."));
                    }catch (Exception ex){
                    }
                    if(krt>0){
                        if("1".equals(degiskenler.multi)){
                            String firma = siparisler.get(f).getFirma().toUpperCase();
                            // Every row puts the real amount as the fourth dash-separated token,
                            // e.g. "1234 -NAME - 10:30 - 150 TL - ..." gives " 150 TL " at index
                            // 3, which listeYazdir prints as the collected amount.
                            arrayimTeslimEdilen[f]= makbuz + " -" + adsoyad + " - " + saat + " - " + strgercektutar + " " + getResources().getString(R.string.parabirimi) + " - " + strkart + " " + getResources().getString(R.string.parabirimi)+" "+getResources().getString(R.string.kredi_karti)+" - "+firma;
                        }
                        else{
                            arrayimTeslimEdilen[f]= makbuz + " -" + adsoyad + " - " + saat + " - " + strgercektutar + " " + getResources().getString(R.string.parabirimi) + " - " + strkart + " " + getResources().getString(R.string.parabirimi)+" "+getResources().getString(R.string.kredi_karti);
                        }
                    }else{
                        nakit = 0.0;
                        try {
                            nakit = Double.parseDouble(strnakit.toString().replaceAll(",","."));
                        }catch (Exception ex){
                        }
                        if(nakit>0){
                            if("1".equals(degiskenler.multi)){
                                String firma = siparisler.get(f).getFirma().toUpperCase();
                                arrayimTeslimEdilen[f]= makbuz + " -" + adsoyad + " - " + saat + " - " + strgercektutar + " " + getResources().getString(R.string.parabirimi) + " - " + strnakit + " " + getResources().getString(R.string.parabirimi)+" "+getResources().getString(R.string.nakit)+" - "+firma;
                            }
                            else{
                                arrayimTeslimEdilen[f]= makbuz + " -" + adsoyad + " - " + saat + " - " + strgercektutar + " " + getResources().getString(R.string.parabirimi) + " - " + strnakit + " " + getResources().getString(R.string.parabirimi)+" "+getResources().getString(R.string.nakit);
                            }
                        }else{
                            if("1".equals(degiskenler.multi)){
                                String firma = siparisler.get(f).getFirma().toUpperCase();
                                arrayimTeslimEdilen[f]= makbuz + " -" + adsoyad + " - " + saat + " - " + strgercektutar + " " + getResources().getString(R.string.parabirimi) + " - " + strtutar + " " + getResources().getString(R.string.parabirimi)+ " Diğer - "+firma;
                            }
                            else{
                                arrayimTeslimEdilen[f]= makbuz + " -" + adsoyad + " - " + saat + " - " + strgercektutar + " " + getResources().getString(R.string.parabirimi) + " - " + strtutar + " " + getResources().getString(R.string.parabirimi)+ " Diğer";
                            }
                        }
                    }
                }


                final Currency currency = Currency.getInstance(Locale.getDefault());
                // The totals are printed with Double.toString, so they are not rounded; e.g. 150
                // card plus 75 cash prints as 75.0 cash, 150.0 card and 225.0 total.
                arrayimTeslimEdilen[eleman_say] = getResources().getString(R.string.nakit)+" : " + nakitToplam.toString().replaceAll(",",".")+" "+currency.getCurrencyCode()+" "+getResources().getString(R.string.kredi_karti)+" : " + kartToplam.toString().replaceAll(",",".")+" "+currency.getCurrencyCode()+" "+getResources().getString(R.string.toplam)+" : " + tutarToplam.toString().replaceAll(",",".")+" "+currency.getCurrencyCode();
                setTeslimEdilenler(adpTeslimEdilen);

            }

            @Override
            public void onFailure(Call<SiparislerPojo[]> call, Throwable t) {
                Toast.makeText(gunSonu.this,"Sunucuya bağlanırken hata: "+t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }



    @Override
    public void onBackPressed() {
        // Marks this screen as closed in the shared state before finishing, the same as the
        // toolbar close item.
        degiskenler.kapananSayfa = "gunsonu";
        finish();
    }

    /**
     * A new adapter is built over the current array each time, so a later reply fully replaces the
     * shown rows.
     */
    public void setTeslimAlinanlar(ArrayAdapter h) {
        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.list_gunsonu,arrayimTeslimAlinan);
        teslimAlinanlar.setAdapter(adapter);

    }
    public void setTeslimEdilenler(ArrayAdapter h) {
        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.list_gunsonu,arrayimTeslimEdilen);
        teslimEdilenler.setAdapter(adapter);

    }
    /**
     * Loaded in onCreate; must be set before listeYazdir or onActivityResult read the printer
     * name.
     */
    SharedPreferences preferences;
    /**
     * The printer name read from preferences; it chooses the print path and is also the bonded
     * device name findBT looks for.
     */
    String fisyazici;
    /**
     * The receipt text built by listeYazdir and read later by the print jobs on a background
     * thread, so it must be complete before a print job starts.
     */
    String yazdirilacak;
    /**
     * Builds receipt text from both report arrays using brace tags that printTaggedText
     * understands, then chooses a print path; the arrays must already be filled by raporGetir.
     */
    public void listeYazdir(){
        if (arrayimTeslimAlinan == null || arrayimTeslimEdilen == null) {
            return;
        }
        SimpleDateFormat dateFormatspr = new SimpleDateFormat("d MMMM yyyy");
        Date bugun = Calendar.getInstance().getTime();

        // The header date is the current day, formatted as day, month name and year in the default
        // locale.
        yazdirilacak = "  {w}{h}" + dateFormatspr.format(bugun) + "{/w}{/h}{br}";
        yazdirilacak = yazdirilacak + "      {w}{h}" + degiskenler.secilenArac + "{/w}{/h}{br}";
        yazdirilacak = yazdirilacak + "    {w}{h}GÜN ÖZETİ{/w}{/h}{br}";
        yazdirilacak = yazdirilacak + "{w}{h}TESLİM ALINANLAR{/w}{/h}{br}{br}";
        // Stops before the last index so the totals row is printed once, after the loop.
        for (int f = 0; f < arrayimTeslimAlinan.length-1; f++) {
            String satir = arrayimTeslimAlinan[f].toString();
            // Uses the dash positions set in raporGetir: index 2 time, 0 receipt, 1 name, 3 count,
            // 4 m2 and 5 amount.
            yazdirilacak = yazdirilacak + "{b}Islem Saati : " + satir.split("-")[2] + "{br}Makbuz:" + satir.split("-")[0] + "- " + satir.split("-")[1] + "{br}{reset}{b}" + satir.split("-")[3] + " - " + satir.split("-")[4] + " = " + satir.split("-")[5] + "{br}{reset}--------------------------------";
        }

        // Only the totals row's "Toplam : " is shortened to "Toplam:"; other text is kept as is.
        yazdirilacak = yazdirilacak + "{b}"+arrayimTeslimAlinan[arrayimTeslimAlinan.length-1].toString().replace("Toplam : ","Toplam:") + "{br}{reset}";
        yazdirilacak = yazdirilacak + "{w}{h}TESLİM EDİLENLER{/w}{/h}{br}{br}";

        for (int f = 0; f < arrayimTeslimEdilen.length-1; f++) {
            String satir = arrayimTeslimEdilen[f].toString();
            // Only time, receipt, name and the collected amount at index 3 are printed for each
            // delivery; the payment-type token is left out.
            yazdirilacak = yazdirilacak + "{b}Islem Saati : " + satir.split("-")[2] + "{br}Makbuz:" + satir.split("-")[0] + "- " + satir.split("-")[1] + "{br}{reset}{b}Tahsil Edilen : " + satir.split("-")[3] + "{br}{reset}--------------------------------";
        }

        yazdirilacak = yazdirilacak + "{b}"+arrayimTeslimEdilen[arrayimTeslimEdilen.length-1].toString() + "{br}{reset}";
        // Turkish letters are mapped to ASCII so each character is one byte when printTextDiger
        // converts the text with getBytes.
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
        // Removing the reset markers means the bold set by each entry's {b} is not cleared by
        // them.
        yazdirilacak = yazdirilacak.replace("{reset}","");

        if (yazdirilacak.length() > 1) {
            // The default printer name is used when none is stored.
            fisyazici = preferences.getString("fisyazici","DPP-250");
            // Names that pass this check use the com.datecs.api Printer in yazici; any other name
            // uses the raw Bluetooth path in printTextDiger.
            if(fisyazici.contains("DPP")) {
                // yaziciBagli is set by initPrinter; without it, waitForConnection opens the
                // device picker and printing continues from onActivityResult.
                if(yazici.yaziciBagli){
                    printText();
                }
                else {
                    waitForConnection();
                }
            }
            else{
                printTextDiger();
            }
        }
    }



    /**
     * Runs as a doJob background task: prints the logo bitmap, then the tagged text with a short
     * feed, then the imza bitmap with a long feed, resetting the printer before each image; an
     * unchecked exception, such as a missing bitmap, ends the task and only closes the wait
     * dialog.
     */
    private void printText() {
        doJob(new Runnable() {
            @Override
            public void run() {


                // Print logo
                final int width = degiskenler.logo.getWidth();
                final int height = degiskenler.logo.getHeight();
                // The bitmap is copied into one ARGB int per pixel, row by row, e.g. a 384 by 100
                // logo gives 38400 ints.
                final int[] argb = new int[width * height];
                degiskenler.logo.getPixels(argb, 0, width, 0, 0, width, height);
                try {

                    Log.d("Yazıcı : ", "Print Image");
                    yazici.mPrinter.reset();
                    // Print cutted image
                    yazici.mPrinter.printImage(argb, width, height, Printer.ALIGN_CENTER, true);

                } catch (IOException e) {
                    e.printStackTrace();

                    // Each failure is passed to error with yazici.mRestart, which decides whether
                    // to reconnect; printing then goes on to the next step.
                    error(getString(R.string.msg_failed_to_print_image) + ". " + e.getMessage(), yazici.mRestart);
                }

                StringBuffer buffer = new StringBuffer();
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
                // The "teslimmTarihii" placeholder is replaced with degiskenler.teslimTarihi
                // before the text is sent (empty when no order has been opened yet).
                yazdirilacak = yazdirilacak.replace("teslimmTarihii",degiskenler.teslimTarihi == null ? "" : degiskenler.teslimTarihi);

                buffer.append(yazdirilacak);

                try {
                    Log.d("Yazıcı : ", "Print Text");
                    yazici.mPrinter.printTaggedText(buffer.toString());
                    // Feed paper
                    yazici.mPrinter.feedPaper(10);
                    yazici.mPrinter.flush();

                } catch (IOException e) {
                    e.printStackTrace();

                    error(getString(R.string.msg_failed_to_print_text) + ". " + e.getMessage(), yazici.mRestart);
                }

                final int imza_width = degiskenler.imza.getWidth();
                final int imza_height = degiskenler.imza.getHeight();
                final int[] imza_argb = new int[imza_width * imza_height];
                degiskenler.imza.getPixels(imza_argb, 0, imza_width, 0, 0, imza_width, imza_height);
                try {
                    Log.d("Yazıcı : ", "Print Image");
                    yazici.mPrinter.reset();
                    // Print cutted image
                    yazici.mPrinter.printImage(imza_argb, imza_width, imza_height, Printer.ALIGN_CENTER, true);
                    // Feed paper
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
     * Performs an error
     *
     * @param msg     error message
     * @param restart if it's true shows the message and waits for a new connection
     */
    private void error(final String msg, final boolean restart) {
        // When restart is false, the message is dropped and nothing else happens.
        if (restart) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(NegroPos.getInstance(), msg, Toast.LENGTH_SHORT).show();

                }
            });
            // Reconnecting closes every current connection and opens the device picker again.
            waitForConnection();
        }
    }
    /**
     * Holds the wait dialog from the latest doJob call; background jobs close it through this
     * field.
     */
    AlertDialog dialog;


    /**
     * Shows a non-cancelable wait dialog on the UI thread, then runs the job on a new thread and
     * closes the dialog in finally, whether the job ends normally or with an exception.
     */
    private void doJob(final Runnable job, final int msgId) {
        runOnUiThread(new Runnable()     {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(gunSonu.this);
                dialog = builder.create();

                dialog.setTitle(getString(R.string.title_please_wait));
                dialog.setMessage(getString(msgId));
                dialog.setCancelable(false);
                dialog.show();

                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            job.run();
                        } catch (Exception e) {
                            dialog.dismiss();

                        } finally {

                            dialog.dismiss();
                        }

                    }

                }).start();
            }

        });
    }
    /**
     * Displays toast message
     *
     * @param msg text message
     */
    private void toast(final String msg) {
        // Can be called from any thread; the toast is skipped once the activity is finishing.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (!isFinishing()) {

                    Toast.makeText(NegroPos.getInstance(), msg, Toast.LENGTH_SHORT).show();
                }

            }

        });
    }
    /**
     * Called when activity is being destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Connects to printer using network interface
     *
     * @param address
     */
    private void establishNetworkConnection(final String address) {

        // First, close active printer server
        closePrinterServer();

        // All socket work runs inside doJob, off the UI thread, behind the "connecting" dialog.
        doJob(new Runnable() {

            @Override
            public void run() {

                // The address may be "host" or "host:port": "host:9000" connects to port 9000,
                // while "host" or a non-numeric port such as "host:abc" keeps 9100.
                int port = yazici.DEFAULT_NETWORK_PORT;

                Socket socket = null;

                try {
                    String[] addrPort = address.split(":");
                    try {
                        port = (addrPort.length > 1 ? Integer.parseInt(addrPort[1]) : port);
                    } catch (NumberFormatException e) {
                    }
                    socket = new Socket(addrPort[0], port);
                    // Keep-alive and no-delay are set so the idle printer link stays open and
                    // small command writes are sent at once.
                    socket.setKeepAlive(true);
                    socket.setTcpNoDelay(true);
                } catch (UnknownHostException e) {
                    error(getString(R.string.msg_failed_to_connect) + ". " + e.getMessage(), yazici.mRestart);
                    return;
                } catch (IOException e) {
                    error(getString(R.string.msg_failed_to_connect) + ". " + e.getMessage(), yazici.mRestart);
                    return;
                }

                InputStream inStream = null;
                OutputStream outStream = null;

                try {
                    Log.d("Yazıcı : ", "Connect to " + address);

                    // The socket is kept in yazici so closeNetworkConnection can later find and
                    // close it.
                    yazici.mPrinterSocket = socket;

                    inStream = yazici.mPrinterSocket.getInputStream();
                    outStream = yazici.mPrinterSocket.getOutputStream();

                } catch (IOException e) {

                    error(getString(R.string.msg_failed_to_connect) + ". " + e.getMessage(), yazici.mRestart);
                    return;
                }

                try {

                    // On success initPrinter sets yaziciBagli; a failure goes through error, which
                    // reconnects only if yazici.mRestart is set.
                    initPrinter(inStream, outStream);

                } catch (IOException e) {

                    error(getString(R.string.msg_failed_to_init) + ". " + e.getMessage(), yazici.mRestart);
                    return;
                }
            }
        }, R.string.msg_connecting);
    }

    /**
     * Connects to printer using bluetooth interface
     *
     * @param address
     */
    private void establishBluetoothConnection(final String address) {

        // First, close active printer server
        closePrinterServer();


        doJob(new Runnable() {

            @Override
            public void run() {

                // The address comes from DeviceListActivity and has already passed
                // checkBluetoothAddress in onActivityResult.
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                BluetoothDevice device = adapter.getRemoteDevice(address);
                UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
                // No connection is attempted without the Bluetooth connect permission
                if (ActivityCompat.checkSelfPermission(gunSonu.this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    // Without the permission the job returns silently, leaving yaziciBagli
                    // unchanged.
                    return;
                }
                // Discovery is cancelled first because an active scan slows down an RFCOMM
                // connect.
                adapter.cancelDiscovery();

                InputStream inStream = null;
                OutputStream outStream = null;

                try {

                    Log.d("Yazıcı : ", "Connect to " + device.getName());

                    // The socket is kept in yazici so closeBlutoothConnection can close it later.
                    yazici.mBluetoothSocket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                    yazici.mBluetoothSocket.connect();

                    inStream = yazici.mBluetoothSocket.getInputStream();
                    outStream = yazici.mBluetoothSocket.getOutputStream();

                } catch (IOException e) {
                    e.printStackTrace();

                    error(getString(R.string.msg_failed_to_connect) + ". " + e.getMessage(), yazici.mRestart);
                    return;
                }

                try {

                    initPrinter(inStream, outStream);

                } catch (IOException e) {
                    e.printStackTrace();

                    error(getString(R.string.msg_failed_to_init) + ". " + e.getMessage(), yazici.mRestart);
                    return;
                }
            }
        }, R.string.msg_connecting);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 0 is the device picker started by waitForConnection; a valid Bluetooth
        // address selects the Bluetooth path and anything else is treated as a network host.
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {

                String address = data.getStringExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS);

                if (BluetoothAdapter.checkBluetoothAddress(address)) {
                    this.establishBluetoothConnection(address);
                } else {
                    this.establishNetworkConnection(address);
                }

            } else if (resultCode != Activity.RESULT_CANCELED) {
                degiskenler.kapananSayfa = "gunsonu";
                finish();
            }
            return;
        }

        // A declined Bluetooth enable request (code 1) does not print again.
        if (requestCode == 1 && resultCode != Activity.RESULT_OK) {
            return;
        }
        // Other request codes print again: with a connected printer, code 6 prints and any other
        // code reconnects; a non-matching printer name always prints through the raw Bluetooth
        // path.
        fisyazici = preferences.getString("fisyazici","DPP-250");
        if(fisyazici.contains("DPP")) {
            if(yazici.yaziciBagli){
                if(requestCode == 6) {
                    if(yazici.yaziciBagli) {
                        printText();
                    }else{
                        Toast.makeText(NegroPos.getInstance(), "İşlem Başarılı. Fakat Yazıcı bağlı olmadığı için fiş yazdırılamadı.", Toast.LENGTH_SHORT).show();
                    }
                }
                else{
                    waitForConnection();
                }
            }
        }
        else{
            printTextDiger();
        }

    }

    /**
     * Closes network server
     */
    private synchronized void closePrinterServer() {

        // First, close active network connection
        closeNetworkConnection();

        // The field is cleared before closing so other callers no longer see a server being shut
        // down; all close methods synchronize on this activity.
        PrinterServer printerServer = yazici.mPrinterServer;
        yazici.mPrinterServer = null;

        if (printerServer != null) {
            Log.d("Yazıcı : ", "Close Network server");
            try {
                printerServer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Closes network connection
     */
    private synchronized void closeNetworkConnection() {

        // The same take-then-clear pattern as closePrinterServer; both directions are shut down
        // before close.
        Socket socket = yazici.mPrinterSocket;
        yazici.mPrinterSocket = null;

        if (null != socket) {
            Log.d("Yazıcı : ", "Close Network socket");
            try {
                socket.shutdownInput();
                socket.shutdownOutput();
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Closes bluetooth connection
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
     * Closes printer connection
     */
    private synchronized void closePrinterConnection() {

        // Printer and protocol adapter objects are released; the printer field is left as it is
        // until initPrinter replaces it, while the adapter field is cleared first.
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
     * Wraps the connection streams in a ProtocolAdapter: with the protocol enabled, the Printer
     * uses the printer channel, whose status events drive mChannelListener; otherwise it writes
     * straight to the raw streams. It then asks the printer for its information and marks the
     * connection as ready.
     */
    protected void initPrinter(InputStream in, OutputStream out) throws IOException {

        yazici.mProtocolAdapter = new ProtocolAdapter(in, out);

        if (yazici.mProtocolAdapter.isProtocolEnabled()) {

            final ProtocolAdapter adapter = yazici.mProtocolAdapter;
            final ProtocolAdapter.Channel channel = yazici.mProtocolAdapter.getChannel(ProtocolAdapter.CHANNEL_PRINTER);
            channel.setListener(mChannelListener);

            // Create new event pulling thread
            new Thread(new Runnable() {

                @Override
                public void run() {
                    // Polls the channel for events every 50 ms and stops only when pullEvent
                    // throws, reporting that through error while this adapter is still current.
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

            yazici.mPrinter = new Printer(channel.getInputStream(), channel.getOutputStream());

        } else {
            yazici.mPrinter = new Printer(yazici.mProtocolAdapter.getRawInputStream(), yazici.mProtocolAdapter.getRawOutputStream());
        }

        // This information request runs before yaziciBagli is set, so a printer that does not
        // answer throws here and is never marked connected.
        yazici.mPrinterInfo = yazici.mPrinter.getInformation();

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Set on the UI thread; listeYazdir and onActivityResult read this flag to choose
                // between printing and reconnecting.
                yazici.yaziciBagli=true;
                Toast.makeText(NegroPos.getInstance(), "Yazıcıya Bağlanıldı", Toast.LENGTH_LONG).show();

            }
        });
    }
    /**
     * Closes active connection
     */
    private synchronized void closeActiveConnection() {

        // Printer objects are released before their sockets close, and the listening server is
        // closed last.
        closePrinterConnection();
        closeBlutoothConnection();
        closeNetworkConnection();
        closePrinterServer();
    }

    /**
     * Stats printer server and waits for incoming connections
     */
    public synchronized void waitForConnection() {
        // First, close active connections
        closeActiveConnection();

        // Connect printer action
        Intent serverIntent = new Intent(this, DeviceListActivity.class);
        // Two ways to connect run at once: the picker returns an address to onActivityResult,
        // while the PrinterServer below accepts a printer that connects in; whichever comes first
        // is used.
        startActivityForResult(serverIntent, 0);

        try {
            yazici.mPrinterServer = new PrinterServer(new PrinterServerListener() {

                @Override
                public void onConnect(Socket socket) {

                    Log.d("Yazıcı : ", "Accept connection from " + socket.getRemoteSocketAddress().toString());

                    // Finish DeviceListActivity if been launched
                    gunSonu.this.finishActivity(0);

                    // Keep new socket
                    yazici.mPrinterSocket = socket;

                    InputStream inStream = null;
                    OutputStream outStream = null;

                    try {

                        inStream = socket.getInputStream();
                        outStream = socket.getOutputStream();

                        initPrinter(inStream, outStream);

                    } catch (IOException e) {
                        e.printStackTrace();

                        error(getString(R.string.msg_failed_to_init) + ". " + e.getMessage(), yazici.mRestart);
                        return;
                    }
                }

            });

        } catch (IOException e) {
            // If the server cannot be created, only the picker path remains.
            e.printStackTrace();
        }
    }



    /**
     * The raw path: each doJob run finds the bonded printer by name, opens an RFCOMM socket, sends
     * the tagged text converted to ESC/POS, feeds 110 lines, flushes and closes the socket.
     */
    private void printTextDiger() {

        doJob(new Runnable() {
            @Override
            public void run() {

                try {
                    findBT();
                    openBT();
                } catch (IOException e) {
                    dialog.dismiss();
                    toast(getString(R.string.msg_failed_to_connect) + ". " + e.getMessage());
                    return;
                }
                StringBuffer buffer = new StringBuffer();
                buffer.append(yazdirilacak);
                try {
                    // getBytes uses the platform default charset; the ASCII mapping in listeYazdir
                    // keeps the Turkish letters to one byte each.
                    printTaggedText(buffer.toString().getBytes());


                    feedPaper(110);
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
     * State for the raw Bluetooth path only: findBT sets the adapter and device, openBT the socket
     * and streams, and beginListenForData the worker and its read buffer.
     */
    BluetoothAdapter mBluetoothAdapter;
    BluetoothDevice mmDevice;
    BluetoothSocket mmSocket;
    InputStream mmInputStream;
    OutputStream mmOutputStream;
    Thread workerThread;
    byte[] readBuffer;
    int readBufferPosition;
    /**
     * Volatile because closeBT sets it on the print thread while the worker thread reads it in its
     * loop.
     */
    volatile boolean stopWorker;
    /**
     * Picks the bonded device whose name equals fisyazici exactly; with no match, or with the
     * permission missing, mmDevice keeps its earlier value.
     */
    void findBT() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                // Asks the user to enable Bluetooth without waiting, so the search below runs
                // while the adapter may still be off.
                startActivityForResult(enableBluetooth, 1);
            }

            Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();

            if (pairedDevices.size() > 0) {
                for (BluetoothDevice device : pairedDevices) {
                    if (device.getName().equals(fisyazici))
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
    // Open the receipt printer connection over Bluetooth SPP.
    void openBT() throws IOException {
        try {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb"); //Standard SerialPortService ID
            mmSocket = mmDevice.createRfcommSocketToServiceRecord(uuid);
            mBluetoothAdapter.cancelDiscovery();

            // connect blocks until the link is up, which is why this runs inside the doJob thread.
            mmSocket.connect();
            mmOutputStream = mmSocket.getOutputStream();
            mmInputStream = mmSocket.getInputStream();
            // The reader starts only after both streams exist, since its loop reads mmInputStream.
            beginListenForData();

        } catch (NullPointerException e) {
            e.printStackTrace();
            throw new IOException(e);
        } catch (Exception e) {
            e.printStackTrace();
            throw new IOException(e);
        }

    }

    // Start Bluetooth controller thread to receive data from PrinterPage.
    void beginListenForData() {
        try {
            final Handler handler = new Handler(Looper.getMainLooper());
            final byte delimiter = 10; //This is the ASCII code for a newline character

            stopWorker = false;
            readBufferPosition = 0;
            readBuffer = new byte[1024];

            workerThread = new Thread(new Runnable() {
                public void run() {
                    // The loop polls available() without blocking and ends when the thread is
                    // interrupted, when closeBT sets stopWorker, or when a read throws.
                    while (!Thread.currentThread().isInterrupted() && !stopWorker) {
                        try {
                            int bytesAvailable = mmInputStream.available();
                            if (bytesAvailable > 0) {
                                byte[] packetBytes = new byte[bytesAvailable];
                                mmInputStream.read(packetBytes);
                                for (int i = 0; i < bytesAvailable; i++) {
                                    byte b = packetBytes[i];
                                    if (b == delimiter) {
                                        byte[] encodedBytes = new byte[readBufferPosition];
                                        System.arraycopy(readBuffer, 0, encodedBytes, 0, encodedBytes.length);
                                        final String data = new String(encodedBytes, "US-ASCII");
                                        readBufferPosition = 0;
                                        handler.post(new Runnable() {
                                            public void run() {

                                            }
                                        });
                                    } else {
                                        readBuffer[readBufferPosition++] = b;
                                    }
                                }
                            }
                        } catch (IOException ex) {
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
     * PrinterPage receipt reset
     * @throws IOException
     */
    public void reset() throws IOException {
        // Synchronized with the other writers on this activity so a command's bytes are never
        // mixed with another write.
        synchronized (this) {
            byte[] cmd = new byte[14];
            cmd[0] = 0x1b; // ESC
            cmd[1] = 0x40; // @

            cmd[2] = 0x1b; // ESC
            cmd[3] = 0x32; // 2

            cmd[4] = 0x1b; // ESC
            cmd[5] = 0x49; // I
            cmd[6] = 0; // n

            cmd[7] = 0x1b; // ESC
            cmd[8] = 0x21; // !
            cmd[9] = 0; // n

            cmd[10] = 0x1D; // GS
            cmd[11] = 0x4C; // : L
            cmd[12] = 0; // nL
            cmd[13] = 0; // nH
            mmOutputStream.write(cmd);
        }
    }

    /**
     * PrinterPage lines feeding
     * @param lines
     * @throws IOException
     */
    public void feedPaper(int lines) throws IOException {
        // The line count goes out as one byte, so only 0 to 255 is accepted; 110 is sent as one
        // byte with value 110.
        if(lines<0) throw new IllegalArgumentException("The lines is out of range");
        if(lines > 255) throw new IllegalArgumentException("The lines is out of range");

        byte[] cmd = new byte[3];
        cmd[0] = 0x1b; // ESC
        cmd[1] = 0x4A; // : J
        cmd[2] = (byte) lines; //

        synchronized (this) {
            mmOutputStream.write(cmd);
        }
    }
    /**
     * Writes a 1024-byte block of zeros, then flushes the stream.
     */
    public void flush() throws IOException {
        byte[] data = new byte[1024];
        mmOutputStream.write(data);
        mmOutputStream.flush();
    }

    // Close PrinterPage printer connection.
    void closeBT() throws IOException {
        try {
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
    // Replaces {tag} markers with ESC/POS commands; tags are matched by the hash of their lower-case name.
    private void printTaggedText(byte[] b) throws IOException {
        // Rewrites the bytes in place in one pass: j is the write index and every input byte is
        // first copied to data[j]. A "{" marks where a tag name begins, and the matching "}"
        // replaces the brace, name and closing brace with the command bytes. No tag writes more
        // bytes than it consumes, e.g. "{b}" becomes 3 bytes and "{br}" 1 byte, so the extra 6
        // bytes for the opening reset prefix are always enough.
        if(b==null) throw new NullPointerException("The b is null");
        int charsCount = b.length;
        byte[] data = new byte[charsCount + 6];

        int j = 6;
        byte attr = 0;
        data[0] = 0x1b; // ESC
        data[1] = 0x21; // !
        data[2] = attr; // n
        data[3] = 0x1b; // ESC
        data[4] = 0x49; // I
        data[5] = attr; // n
        int ch = 0;
        int begin = 0;
        for (int i = 0; i < charsCount; i++) {
            byte x = b[i];
            data[j] = x;
            if (x == '{') {
                j++;
                begin = j;
            } else if (x == '}' && begin >= 1 && j - 6 <= begin) {
                int s = begin;
                byte op = 1;

                // A leading "/" marks a closing tag: op becomes 0 and the name starts one byte
                // later, so "{/b}" clears the bit that "{b}" set.
                if (data[begin] == '/') {
                    op = 0;
                    s++;
                }
                int len = j - s;

                ch = 0;
                for (int l = 0; l < len; l++) {
                    int c = data[s + l] & 0xff;
                    // Upper-case ASCII is folded to lower case, so "{B}" and "{b}" match the same
                    // tag.
                    if (c >= 65 && c <= 90)
                    {
                        c += 32;
                    }

                    // The tag name is hashed as ch = 31*ch + c, e.g. "br" gives 31*98 + 114 =
                    // 3152, the line-break case below, and "b" gives 98, the bold case.
                    ch = 31 * ch + c;
                }

                if (ch == 3152) { // line break
                    // The newline is written where the "{" was and j moves back to the name start,
                    // so the rest of the tag is overwritten by the next bytes.
                    data[begin - 1] = '\n';
                    j = begin;
                } else if (ch == 115) { // font small
                    // attr keeps all active font bits across tags, so "{b}{h}" sends the bold and
                    // big bits together in one ESC ! command.
                    attr = (byte) (op == 1 ? (attr | 0x01) : (attr & ~0x01));
                    data[begin - 1] = 0x1b; // ESC
                    data[begin] = 0x21; // !
                    data[begin + 1] = attr; // n
                    j = begin + 2;
                } else if (ch == 98) { // font bold
                    attr = (byte) (op == 1 ? (attr | 0x08) : (attr & ~0x08));
                    data[begin - 1] = 0x1b; // ESC
                    data[begin] = 0x21; // !
                    data[begin + 1] = attr; // n
                    j = begin + 2;
                } else if (ch == 104) { // font big
                    attr = (byte) (op == 1 ? (attr | 0x10) : (attr & ~0x10));
                    data[begin - 1] = 0x1b; // ESC
                    data[begin] = 0x21; // !
                    data[begin + 1] = attr; // n
                    j = begin + 2;
                } else if (ch == 119) { // font weight
                    attr = (byte) (op == 1 ? (attr | 0x20) : (attr & ~0x20));
                    data[begin - 1] = 0x1b; // ESC
                    data[begin] = 0x21; // !
                    data[begin + 1] = attr; // n
                    j = begin + 2;
                } else if (ch == 117) { // underline
                    attr = (byte) (op == 1 ? (attr | 0x80) : (attr & ~0x80));
                    data[begin - 1] = 0x1b; // ESC
                    data[begin] = 0x21; // !
                    data[begin + 1] = attr; // n
                    j = begin + 2;
                } else if (ch == 105) { // font italics
                    data[begin - 1] = 0x1b; // ESC
                    data[begin] = 0x49; // I
                    data[begin + 1] = op; // n
                    j = begin + 2;
                }  else if (ch == 108404047) {// reset
                    data[begin - 1] = 0x1b; // ESC
                    data[begin] = 0x21; // !
                    data[begin + 1] = 0; // n

                    data[begin + 2] = 0x1b; // ESC
                    data[begin + 3] = 0x49; // I
                    data[begin + 4] = 0; // n
                    j = begin + 5;
                    attr = 0b00000000;
                } else if (ch == 3317767) { // align left
                    data[begin - 1] = 0x1b; // ESC
                    data[begin] = 0x61; // a
                    data[begin + 1] = 0; // n
                    j = begin + 2;
                } else if (ch == -1364013995) { // align center
                    data[begin - 1] = 0x1b; // ESC
                    data[begin] = 0x61; // a
                    data[begin + 1] = 1; // n
                    j = begin + 2;
                } else if (ch == 108511772) { // align right
                    data[begin - 1] = 0x1b; // ESC
                    data[begin] = 0x61; // a
                    data[begin + 1] = 2; // n
                    j = begin + 2;
                } else {
                    // An unknown tag keeps its "}" and the text stays in the output as written.
                    j++;
                }
            } else {
                j++;
            }
        }
        synchronized (this) {
            // Only the first j bytes are sent, since tags made the output shorter than the buffer.
            mmOutputStream.write(data, 0, j);
        }
    }

    /**
     * Sends the four PrinterCommands constants and a line feed; a write failure is logged and
     * ignored.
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
     * Sends the logo as a raster command from Utils.decodeBitmap after a three-byte prefix ending
     * in FONT_TYPE; it waits 2000 ms before flushing, then resets again, and only logs when there
     * is no logo.
     */
    private void logoYaz(){
        try {
            resetPrint();
            Bitmap bm =  degiskenler.logo;
            if (bm != null) {
                byte[] command = Utils.decodeBitmap(bm);
                byte[] format = new byte[]{27, 0, FONT_TYPE};
                mmOutputStream.write(format);
                mmOutputStream.write(command, 0, command.length);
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
     * The third byte of the prefix logoYaz writes before the logo bitmap.
     */
    byte FONT_TYPE;




}
