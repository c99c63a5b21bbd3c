/*
 * Shows the orders due for delivery for the selected vehicle and day, lets the user filter,
 * reorder and open them, and prints the list as a receipt. A date picked in the horizontal
 * calendar, or onRestart after the tahsilat screen, calls siparisleriGetir or siraliGetir. Their
 * Retrofit callbacks rebuild mSiparis and pass it to touchHelper, which installs a fresh
 * DragDropAdapter; clicks and the map, order-saving and print actions then read back from mSiparis
 * or tiklanacak. Much state is shared through the static degiskenler, tahsilat and yazici classes,
 * so the screens started from here see the clicked order's values. Printing takes one of two paths
 * chosen by the fisyazici preference: names containing "DPP" go through the shared
 * yazici.mPrinter, which is connected via waitForConnection, DeviceListActivity and initPrinter;
 * any other name is looked up among bonded Bluetooth devices and written to directly with
 * printTaggedText, feedPaper and flush between openBT and closeBT.
 */
package com.wellavik.portsishaliyikama;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.datecs.api.printer.Printer;
import com.datecs.api.printer.ProtocolAdapter;
import com.google.android.material.appbar.MaterialToolbar;
import com.wellavik.portsishaliyikama.Pojo.Adresler;
import com.wellavik.portsishaliyikama.Pojo.DonenPojo;
import com.wellavik.portsishaliyikama.Pojo.SiparislerPojo;
import com.wellavik.portsishaliyikama.adapter.DragDropAdapter;
import com.wellavik.portsishaliyikama.adapter.RestInterface;
import com.wellavik.portsishaliyikama.adapter.ServiceGenerator;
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
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements StartDragListener so the adapter can ask this activity to start a drag, and ItemClick
 * so taps on a row's id or body arrive as onClickId and onClickLayout with the row's position.
 */
public class TeslimEdilecekler extends Activity implements ItemMoveCallback.StartDragListener, DragDropAdapter.ItemClick {
    /**
     * Replaced on every touchHelper(...) call; requestDrag always uses the latest one, which is
     * the one attached to the current adapter.
     */
    private ItemTouchHelper touchHelper;
    private DragDropAdapter dragDropAdapter;
    private RecyclerView rvItem;
    private RestInterface restInterface;
    SharedPreferences preferences;
    /**
     * Raw server rows of the last response, kept only until they are copied into mSiparis.
     */
    private List<SiparislerPojo> itemLists = new ArrayList<>();
    /**
     * The list the adapter is showing right now, full or filtered; click positions index into this
     * list rather than mSiparis, so a tap on a filtered row opens the matching order.
     */
    private List<SiparislerPojo> tiklanacak = new ArrayList<>();
    ProgressDialog pDialog;
    TextView txtDipToplam;
    HorizontalCalendar horizontalCalendar;
    Resources res;
    String siparisTarih;
    AlertDialog d;
    /**
     * Full processed list for the current date; the search filter, the map, order saving and
     * printing all read it. It stays null until the first response arrives.
     */
    private ArrayList<SiparislerPojo> mSiparis;
    SearchView arama;
    /**
     * Date of the list on screen, set together with siparisTarih and used for the printed header.
     */
    Date globalDate;

    /**
     * Sent as the third byte of the prefix in logoYaz.
     */
    byte FONT_TYPE;
    BluetoothAdapter mBluetoothAdapter;
    BluetoothSocket mmSocket;
    BluetoothDevice mmDevice;
    OutputStream mmOutputStream;
    InputStream mmInputStream;
    Thread workerThread;
    byte[] readBuffer;
    int readBufferPosition;
    /**
     * Volatile because closeBT sets it from another thread while the reading thread started in
     * beginListenForData checks it on every pass.
     */
    volatile boolean stopWorker;
    /**
     * Printer name from preferences, default "DPP-250". If it contains "DPP", the yazici.mPrinter
     * path is used; otherwise it must equal a bonded Bluetooth device's name for findBT to find
     * the printer.
     */
    String fisyazici;
    ProgressDialog siraDialog;
    /**
     * Tagged text being built for printing; listeYazdir rebuilds and clears it for each order, and
     * printText and printTextDiger send whatever it holds at that moment.
     */
    String yazdirilacak;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teslim_edilecekler);
        res = getResources();

        // Static markers that other screens read to learn which screen and adapter are active.
        degiskenler.geriDon = "TeslimEdilecekler";
        degiskenler.currentAdapter="teslimEdilecek";

        arama = findViewById(R.id.searchview);

        // The dialog stays up until the first siparisleriGetir response dismisses it.
        pDialog = new ProgressDialog(this);
        pDialog.setTitle(getResources().getString(R.string.lutfen_bekleyin));
        pDialog.setMessage(getResources().getString(R.string.siparisler_yukleniyor));
        pDialog.show();

        rvItem = findViewById(R.id.rvItem);
        // dragDropAdapter is still null at this point; touchHelper(...) builds a new adapter,
        // callback and ItemTouchHelper once data arrives.
        ItemMoveCallback callback = new ItemMoveCallback(dragDropAdapter);
        touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(rvItem);

        Button btnSiralamaKaydet = findViewById(R.id.btnSiralamaKaydet);
        // Hidden until a drag starts or a sorted list arrives, since only then is there an order
        // to save.
        btnSiralamaKaydet.setVisibility(View.GONE);

        // Must exist before the first siparisleriGetir call below.
        restInterface = ServiceGenerator.createService(RestInterface.class);

        if(degiskenler.hash==null || degiskenler.hash==""){new veriCek().preferencesAyarla();} // hash boşsa tercihleri yükle
        txtDipToplam= (TextView)findViewById(R.id.txtDipToplam);
        // Başlangıç ve bitiş tarihlerini belirle
        Calendar endDate = Calendar.getInstance();
        endDate.add(Calendar.MONTH, 1); // 1 ay sonrasına kadar seçim yapılabilir

        // Varsayılan tarih olarak bugünü seçelim
        Calendar defaultDate = Calendar.getInstance();

// Tarihi istediğimiz formatta almak için bir SimpleDateFormat nesnesi oluşturalım
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        // Takvimi oluştur
        horizontalCalendar = new HorizontalCalendar.Builder(this, R.id.calendarView)
                .range(defaultDate, endDate) // Gösterilecek tarih aralığı
                .datesNumberOnScreen(5) // Ekranda kaç gün gösterilecek
                .build();

// Tarih seçildiğinde dinleyici ekle
        horizontalCalendar.setCalendarListener(new HorizontalCalendarListener() {
            @Override
            public void onDateSelected(Calendar date, int position) {
                siparisTarih = dateFormat.format(date.getTime()); // siparisTarih'i güncelle
                globalDate = date.getTime();
                siparisleriGetir(siparisTarih); // Seçilen tarihe göre siparişleri getir
            }
        });

// İlk açılış: bugünün tarihini otomatik seç
        horizontalCalendar.selectDate(defaultDate, false);

        // Sets the same two fields as the calendar listener, so the first load and the printed
        // header use today's date.
        siparisTarih = dateFormat.format(defaultDate.getTime());
        globalDate = defaultDate.getTime();
        siparisleriGetir(siparisTarih); // İlk açılışta verileri çek

        MaterialToolbar topAppBar = findViewById(R.id.topAppBar);


        // Read after the first fetch has been queued; listeYazdir and onActivityResult later read
        // fisyazici from it.
        preferences = NegroPos.getInstance().getSharedPreferences("negropos", Context.MODE_PRIVATE);

        // Stored in the shared degiskenler; it is empty when nothing was saved under that key.
        degiskenler.fisAltBilgi = preferences.getString("fisAltBilgi", "");

        arama.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // Empty text restores the full list.
                if(newText.toString().equals("")){
                    if(mSiparis!=null){touchHelper(mSiparis);}
                } else if (mSiparis != null) {
                    // Filters a copy so mSiparis stays complete. The name is compared in lower
                    // case and the makbuz as typed, so typing "12" keeps every row whose makbuz
                    // contains 12 even when its name does not.
                    ArrayList<SiparislerPojo> copySiparisler = new ArrayList<>( mSiparis );

                    for (int i=0; i<mSiparis.size();i++)
                    {
                        SiparislerPojo siparis = mSiparis.get(i);
                        String isim = siparis.getAdi().toLowerCase();
                        String makbuz=siparis.getMakbuz();
                        if (!isim.contains( newText.toString().toLowerCase() ) && !makbuz.contains(newText.toString())) // isme ve makbuz no'ya göre arama yap
                        {
                            copySiparisler.remove( siparis );
                        }
                    }
                    touchHelper(copySiparisler);

                }
                // Returning false leaves the default SearchView handling in place.
                return false;
            }


        });

        // The navigation icon does nothing.
        topAppBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {}
        });
        topAppBar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Menu actions: sirala reloads the same date using the device location, close
                // finishes, maps opens the map built from mSiparis, and print sends the list to
                // the receipt printer.
                switch (item.getItemId()) {
                    case R.id.action_sirala:siraliGetir(siparisTarih);break;
                    case R.id.action_close:finish();break;
                    case R.id.action_maps:haritaHazirla();break;
                    case R.id.action_print:listeYazdir();break;
                }
                return true;
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads only when the closed screen reported itself as tahsilat, keeping the calendar's
        // current date so the list is refreshed after that screen.
        if (!TextUtils.isEmpty(degiskenler.kapananSayfa) && degiskenler.kapananSayfa.equals("tahsilat")) {
            Calendar currentDate = horizontalCalendar.getSelectedDate();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            siparisTarih = dateFormat.format(currentDate.getTime());
            // aynı tarihle verileri güncelle
            siparisleriGetir(siparisTarih);
        }
    }

    /**
     * Shows dragData. It stores the list in tiklanacak for clicks, builds a new adapter and
     * ItemTouchHelper bound to it, and writes the footer. The footer takes the count from the list
     * size and the other three values from the last item's getDipAdet, getDipm2 and getDipTutar,
     * so three rows begin with "3 <adres> / ". A null or empty list shows the listebos text
     * instead.
     */
    private void touchHelper(ArrayList<SiparislerPojo> dragData){
        tiklanacak=dragData;

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvItem.setLayoutManager(layoutManager);
        // this::requestDrag lets a row start a drag through the helper created just below.
        dragDropAdapter = new DragDropAdapter(this, dragData, this::requestDrag,this);
        ItemMoveCallback callback = new ItemMoveCallback(dragDropAdapter);
        touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(rvItem);
        rvItem.setAdapter(dragDropAdapter);
        if(dragData!=null && dragData.size()>0){
            txtDipToplam.setText(String.valueOf(dragData.size())+" "+res.getString(R.string.adres)+" / "+dragData.get(dragData.size()-1).getDipAdet() + " "+res.getString(R.string.urun)+" / "+dragData.get(dragData.size()-1).getDipm2()+" m2 / "+dragData.get(dragData.size()-1).getDipTutar()+" "+res.getString(R.string.parabirimi));
        }else{
            txtDipToplam.setText(res.getString(R.string.listebos));
        }
    }

    /**
     * Starts the drag on the current helper and reveals the save button, so the new order can be
     * sent with siraKaydet.
     */
    @Override
    public void requestDrag(RecyclerView.ViewHolder viewHolder) {
        touchHelper.startDrag(viewHolder);
        Button btnSiralamaKaydet = findViewById(R.id.btnSiralamaKaydet);
        btnSiralamaKaydet.setVisibility(View.VISIBLE);
    }

    /**
     * Copies the tapped order's makbuz, customer id and note into degiskenler. It marks the action
     * as a delivery (imzaIslem "teslim", tahsilatTuru "teslimat"), clears borcluMusteriNo and
     * opens tahsilat.
     */
    @Override
    public void onClickId(int pos) {
        degiskenler.aciklama="";
        degiskenler.imzaIslem = "teslim";
        // pos indexes tiklanacak, the list on screen, so it is also valid for filtered results.
        degiskenler.makbuz = tiklanacak.get(pos).getMakbuz();
        degiskenler.musteriID = tiklanacak.get(pos).getMusteriID();
        degiskenler.aciklama = tiklanacak.get(pos).getAciklama();
        degiskenler.islemTuru = "";
        degiskenler.islemTuru = "TESL\u0130M ED\u0130LECEK";
        tahsilat.tahsilatTuru="teslimat";
        tahsilat.borcluMusteriNo=null;
        Intent intent=new Intent(NegroPos.getInstance(),tahsilat.class);
        startActivity(intent);
    }

    /**
     * Sets the same order values as onClickId, but also sets eskiFisBas and opens bilgiler instead
     * of tahsilat.
     */
    @Override
    public void onClickLayout(int pos) {
        degiskenler.aciklama="";
        degiskenler.imzaIslem = "teslim";
        degiskenler.makbuz = tiklanacak.get(pos).getMakbuz();
        degiskenler.musteriID =tiklanacak.get(pos).getMusteriID();
        degiskenler.aciklama = tiklanacak.get(pos).getAciklama();
        degiskenler.eskiFisBas = true;
        Intent intent=new Intent(NegroPos.getInstance(),bilgiler.class);
        startActivity(intent);
    }

    /**
     * Loads the delivery list for siparisTarih (yyyy-MM-dd) and the selected vehicle. The response
     * is copied into new SiparislerPojo objects in mSiparis, then shown with touchHelper, and the
     * wait dialog is closed. On failure only a toast appears.
     */
    public void siparisleriGetir(final String siparisTarih) {
        // Yeni tarih seçildiğinde arama kutusunu temizle
        if (!arama.getQuery().toString().equals("")) {
            // Clearing the query fires onQueryTextChange with an empty string, which shows the
            // previous mSiparis again until the new response replaces it.
            arama.setQuery("", false);
            arama.clearFocus();
        }

        // The hash is sent with every '|' replaced by "cizik"; siraliGetir and siraKaydet use the
        // same substitution.
        Call<SiparislerPojo[]> call = restInterface.teslimEdilecekSiparisler(
                degiskenler.hash.replace("|", "cizik"), degiskenler.secilenArac, siparisTarih);

        call.enqueue(new Callback<SiparislerPojo[]>() {
            @Override
            public void onResponse(Call<SiparislerPojo[]> call, Response<SiparislerPojo[]> response) {
                itemLists = Arrays.asList(response.body());
                int sayac = itemLists.size();
                mSiparis = new ArrayList<>();
                for (int i = 0; i < sayac; i++) {
                    SiparislerPojo siparis = itemLists.get(i);
                    SiparislerPojo yeniPojo = new SiparislerPojo();
                    yeniPojo.setMakbuz(siparis.getMakbuz());
                    // Names are upper-cased once here; the search lowercases them again when it
                    // compares.
                    yeniPojo.setAdi(siparis.getAdi().toUpperCase());
                    yeniPojo.setAciklama(siparis.getAciklama());
                    yeniPojo.setBolge(siparis.getBolge());
                    yeniPojo.setAdres1(siparis.getAdres1());
                    yeniPojo.setAdet(siparis.getAdet());
                    yeniPojo.setTelefon1(siparis.getTelefon1());
                    yeniPojo.setTelefon2(siparis.getTelefon2());
                    yeniPojo.setGsm(siparis.getGsm());
                    yeniPojo.setMusteriID(siparis.getMusteriID());
                    yeniPojo.setTutar(siparis.getTutar());
                    yeniPojo.setTeslimatDetay(siparis.getTeslimatDetay());
                    yeniPojo.setDipAdet(siparis.getDipAdet());
                    yeniPojo.setDipm2(siparis.getDipm2());
                    // Firma is copied only when degiskenler.multi is not "0"; otherwise it keeps
                    // the pojo's default.
                    if (!degiskenler.multi.equals("0")) {
                        yeniPojo.setFirma(siparis.getFirma());
                    }
                    yeniPojo.setDipTutar(siparis.getDipTutar());

                    // An empty note is replaced by the notyok text, so rows and printouts show
                    // that text instead of a blank.
                    if(yeniPojo.getAciklama().length()<1){yeniPojo.setAciklama(getResources().getString(R.string.notyok));}

                    // In the duration text below, longer units are replaced first, so "1 hour 5
                    // mins" becomes " / 1 saat 5 dakika"; replacing "hour" before "hours" would
                    // leave "saats".
                    yeniPojo.setMesafeText(siparis.getMesafeText());
                    // Süre metnini Türkçeye çevir
                    yeniPojo.setSureText(" / " + siparis.getSureText().replace("hours", "saat").replace("hour", "saat")
                            .replace("mins", "dakika").replace("min", "dakika").replace("day", "g\u00fcn"));
                    mSiparis.add(yeniPojo);
                }
                touchHelper(mSiparis);
                pDialog.dismiss();
            }

            @Override
            public void onFailure(Call<SiparislerPojo[]> call, Throwable t) {
                Toast.makeText(TeslimEdilecekler.this, "Sunucuya ba\u011flan\u0131rken hata: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same load as siparisleriGetir, but it calls teslimEdilecekSiparislerSirali and passes the
     * device position as "lat,lng". It returns with a toast, before the dialog is shown, when
     * degiskenler.konum is null.
     */
    public void siraliGetir(final String siparisTarih) {
        if(degiskenler.konum==null){
            Toast.makeText(TeslimEdilecekler.this, "Bu i\u015flemi ger\u00e7ekle\u015ftirmek i\u00e7in cihaz\u0131n\u0131z\u0131n konumunu a\u00e7mal\u0131s\u0131n\u0131z.", Toast.LENGTH_SHORT).show();
            return;
        }
        pDialog.show();
        // Built as latitude,longitude; for example, 1.5 and 2.25 give "1.5,2.25".
        final String konum = degiskenler.konum.getLatitude() +","+ degiskenler.konum.getLongitude();

        Call<SiparislerPojo[]> call = restInterface.teslimEdilecekSiparislerSirali(
                degiskenler.hash.replace("|", "cizik"), degiskenler.secilenArac, siparisTarih, konum);
        // Logs the full request URL under the tag sorgu.
        Log.i("sorgu",call.request().url().toString());
        call.enqueue(new Callback<SiparislerPojo[]>() {
            @Override
            public void onResponse(Call<SiparislerPojo[]> call, Response<SiparislerPojo[]> response) {
                // A null body ends the callback early and leaves the current list as it is.
                itemLists = response.body() == null ? null : Arrays.asList(response.body());
                if(itemLists==null){return;}
                int sayac = itemLists.size();
                mSiparis = new ArrayList<>();
                for (int i = 0; i < sayac; i++) {
                    SiparislerPojo siparis = itemLists.get(i);
                    SiparislerPojo yeniPojo = new SiparislerPojo();
                    yeniPojo.setMakbuz(siparis.getMakbuz());
                    yeniPojo.setAdi(siparis.getAdi().toUpperCase());
                    yeniPojo.setAciklama(siparis.getAciklama());
                    yeniPojo.setBolge(siparis.getBolge());
                    yeniPojo.setAdres1(siparis.getAdres1());
                    yeniPojo.setAdet(siparis.getAdet());
                    yeniPojo.setTelefon1(siparis.getTelefon1());
                    yeniPojo.setTelefon2(siparis.getTelefon2());
                    yeniPojo.setGsm(siparis.getGsm());
                    yeniPojo.setMusteriID(siparis.getMusteriID());
                    yeniPojo.setTutar(siparis.getTutar());
                    yeniPojo.setTeslimatDetay(siparis.getTeslimatDetay());
                    yeniPojo.setDipAdet(siparis.getDipAdet());
                    yeniPojo.setDipm2(siparis.getDipm2());
                    if (!degiskenler.multi.equals("0")) {
                        yeniPojo.setFirma(siparis.getFirma());
                    }
                    yeniPojo.setDipTutar(siparis.getDipTutar());

                    // Adding the pojo before the setters below is fine, because they change the
                    // same object the list now holds.
                    mSiparis.add(yeniPojo);

                    if(yeniPojo.getAciklama().length()<1){yeniPojo.setAciklama(getResources().getString(R.string.notyok));}
                    yeniPojo.setMesafeText(siparis.getMesafeText());
                    // Süre metnini Türkçeye çevir
                    yeniPojo.setSureText(" / " + siparis.getSureText().replace("hours", "saat").replace("hour", "saat")
                            .replace("mins", "dakika").replace("min", "dakika").replace("day", "g\u00fcn"));
                }
                touchHelper(mSiparis);
                // The save button appears only when the list has rows to save.
                if(mSiparis.size()>0){
                    Button btnSiralamaKaydet = findViewById(R.id.btnSiralamaKaydet);
                    btnSiralamaKaydet.setVisibility(View.VISIBLE);
                }
                pDialog.dismiss();
            }

            @Override
            public void onFailure(Call<SiparislerPojo[]> call, Throwable t) {
                Toast.makeText(TeslimEdilecekler.this, "Sunucuya ba\u011flan\u0131rken hata: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Rebuilds degiskenler.adresler from mSiparis, one Adresler per order with degiskenler.sehir
     * as the city, then opens MapsActivity. It uses the full list even while a search filter is
     * active.
     */
    public void haritaHazirla(){
        degiskenler.adresler= new ArrayList<>();
        for(int k=0;k<mSiparis.size();k++){
            Adresler adrs = new Adresler();
            adrs.setAdres(mSiparis.get(k).getAdres1());
            adrs.setBolge(mSiparis.get(k).getBolge());
            adrs.setMakbuz(mSiparis.get(k).getMakbuz());
            adrs.setAdSoyad(mSiparis.get(k).getAdi());
            adrs.setAciklama(mSiparis.get(k).getAciklama());
            adrs.setSehir(degiskenler.sehir);

            degiskenler.adresler.add(adrs);
        }

        Intent intent=new Intent(NegroPos.getInstance(),MapsActivity.class);
        startActivity(intent);
    }

    /**
     * Sends the makbuz numbers of mSiparis in list order as one comma-separated string. For
     * example, makbuz "A1" and "B2" build "A1,B2," and the trailing comma is cut to give "A1,B2".
     * An empty list builds "" and sends nothing.
     */
    public void siraKaydet(View v){
        String sira="";
        for (int i = 0; i < mSiparis.size(); i++) {
            sira = sira + mSiparis.get(i).getMakbuz() + ",";
        }
        if(sira.length()>1){
            sira=sira.substring(0,sira.length()-1);

            restInterface.setSira(degiskenler.hash.replace("|", "cizik"), sira).enqueue(new Callback<DonenPojo>() {
                @Override
                public void onResponse(Call<DonenPojo> call, Response<DonenPojo> response) {
                    Toast.makeText(NegroPos.getInstance(), getResources().getString(R.string.siralama_basarili), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(Call<DonenPojo> call, Throwable t) {
                    Toast.makeText(NegroPos.getInstance(), "Sunucuya ba\u011flan\u0131rken hata: " + t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });


        }


    }

    /**
     * Prints mSiparis as a list. A header holds the date, the vehicle and the title, then each
     * order gets a block with makbuz, customer number, name, phones, address and note, count and
     * amount. The Bluetooth socket is opened first for any printer type, each order is sent as
     * soon as it is built, and at the end the paper is fed and the socket closed.
     */
    public void listeYazdir(){

        fisyazici  = preferences.getString("fisyazici", "DPP-250");
        // Other printers connect and pause after every order, so they print through doJob off the
        // UI thread.
        if (!fisyazici.contains("DPP") && Looper.myLooper() == Looper.getMainLooper()) {
            doJob(new Runnable() {
                @Override
                public void run() {
                    listeYazdir();
                }
            }, R.string.msg_printing_text);
            return;
        }
        try {
            findBT();
            // Both calls run even for DPP printers, which print through yazici.mPrinter; for those
            // printers only the final feedPaper and closeBT use this socket.
            openBT();
        } catch (IOException ex) {
            d.dismiss();
        }
        if (!fisyazici.contains("DPP") && mmOutputStream == null) {
            toast(getString(R.string.msg_failed_to_connect));
            return;
        }

        // The month name follows the default locale.
        String screentarih = new SimpleDateFormat("d MMMM yyyy").format(globalDate);
        // The header is part of yazdirilacak only before the first order, because the text is
        // cleared at the end of every pass.
        yazdirilacak="  "+"{w}{h}"+screentarih+"{/w}{/h}{br}";
        yazdirilacak+="      "+"{w}{h}"+degiskenler.secilenArac+"{/w}{/h}{br}";
        yazdirilacak+="    {w}{h}"+"TESL\u0130MATLAR"+"{/w}{/h}{br}{br}";

        for(int i=0; i<mSiparis.size(); i++){
            // Joins the non-empty phone fields with spaces; for example, telefon1 "111", telefon2
            // "" and gsm "222" give "111 222".
            String numara="";
            SiparislerPojo yeni=mSiparis.get(i);
            if(yeni.getTelefon1().length()>0){
                numara=yeni.getTelefon1()+" ";
            }
            if(yeni.getTelefon2().length()>0){
                numara+=yeni.getTelefon2()+" ";
            }
            if(yeni.getGsm().length()>0){
                numara+=yeni.getGsm();
            }

            yazdirilacak+="{b}"+"Makbuz No : "+yeni.getMakbuz()+"{br}{reset}"+"{b}"+"M\u00fc\u015fteri No : "+ yeni.getMusteriID()+"{br}{reset}";
            yazdirilacak+="{b}"+yeni.getAdi()+"{br}{reset}"+"{b}"+numara+"{br}{reset}"+"{b}"+yeni.getAdres1()+ " / "+ yeni.getBolge()+"{br}{reset}"+"{b}"+ yeni.getAciklama()+"{br}{reset}";
            yazdirilacak+="{b}"+yeni.getAdet()+" adet / "+ yeni.getTutar()+" TL"+"{br}{reset}";
            yazdirilacak+="--------------------------------";
            // Turkish letters are folded to ASCII before the text is turned into bytes with the
            // default charset, so "Müşteri" becomes "Musteri".
            yazdirilacak=yazdirilacak.replace("\u00e7","c");
            yazdirilacak=yazdirilacak.replace("\u0131","i");
            yazdirilacak=yazdirilacak.replace("\u011f","g");
            yazdirilacak=yazdirilacak.replace("\u00f6","o");
            yazdirilacak=yazdirilacak.replace("\u015f","s");
            yazdirilacak=yazdirilacak.replace("\u00fc","u");
            yazdirilacak=yazdirilacak.replace("\u00c7","C");
            yazdirilacak=yazdirilacak.replace("\u0130","I");
            yazdirilacak=yazdirilacak.replace("\u011e","G");
            yazdirilacak=yazdirilacak.replace("\u00d6","O");
            yazdirilacak=yazdirilacak.replace("\u015e","S");
            yazdirilacak=yazdirilacak.replace("\u00dc","U");
            // {reset} tags are removed, so the first {b} stays in effect for the rest of the text
            // sent in that call.
            yazdirilacak=yazdirilacak.replace("{reset}","");
            if(yazdirilacak.length()>1){
                fisyazici  = preferences.getString("fisyazici", "DPP-250");
                // Non-DPP names use the direct Bluetooth stream; a 500 ms pause follows flush()
                // before the stream flush and resetPrint.
                if(!fisyazici.contains("DPP")) {
                    try{
                        StringBuffer yazdir = new StringBuffer();
                        yazdir.append(yazdirilacak);
                        printTaggedText(yazdir.toString().getBytes());
                        flush();
                        SystemClock.sleep(500);
                        mmOutputStream.flush();
                        resetPrint();
                    }catch (IOException ex){ex.printStackTrace();}

                } else {
                    // When no DPP printer is connected, waitForConnection opens the device picker
                    // once and no further orders are printed.
                    if (yazici.yaziciBagli) {
                        try {
                            StringBuffer yazdir = new StringBuffer();
                            yazdir.append(yazdirilacak);
                            yazici.mPrinter.printTaggedText(yazdir.toString());
                            yazici.mPrinter.feedPaper(10);
                            yazici.mPrinter.flush();
                        }
                        catch (IOException e) {
                            e.printStackTrace();error(getString(R.string.msg_failed_to_print_text) + ". " + e.getMessage(), yazici.mRestart);
                        }
                    }else {waitForConnection();break;}
                }
            }

            yazdirilacak = "";
        }
        // Runs once after all orders, for both printer types.
        try{feedPaper(110);closeBT();}catch (IOException | NullPointerException ex){ex.printStackTrace();} // no raw stream for a DPP over TCP
    }


    /**
     * On a worker thread via doJob, it prints degiskenler.logo, then yazdirilacak, then the
     * signature image degiskenler.imza, all through yazici.mPrinter. The text has Turkish letters
     * folded and the teslimmTarihii placeholder replaced by degiskenler.teslimTarihi. Each step
     * has its own try, so a failed image does not stop the text.
     */
    private void printText() {
        // Print text
        doJob(new Runnable(){
            public void run(){
                    Bitmap image = degiskenler.logo;
                    int width = image.getWidth();
                    int height = image.getHeight();
                    // getPixels needs one int per pixel, so a 384x100 image needs 38400 ints.
                    int[] pixels = new int[width * height];

                    image.getPixels(pixels, 0, width, 0, 0, width, height);
                    try {
                        Log.d("Yaz\u0131c\u0131 : ", "Print Image");
                        yazici.mPrinter.reset();
                        yazici.mPrinter.printImage(pixels, width, height,1,true);
                    } catch (IOException e) {
                        e.printStackTrace();
                        error(getString(R.string.msg_failed_to_print_image) + ". " + e.getMessage(), yazici.mRestart);
                    }

                StringBuffer yazdir = new StringBuffer();

                yazdirilacak=yazdirilacak.replace("\u00e7","c");
                yazdirilacak=yazdirilacak.replace("\u0131","i");
                yazdirilacak=yazdirilacak.replace("\u011f","g");
                yazdirilacak=yazdirilacak.replace("\u00f6","o");
                yazdirilacak=yazdirilacak.replace("\u015f","s");
                yazdirilacak=yazdirilacak.replace("\u00fc","u");
                yazdirilacak=yazdirilacak.replace("\u00c7","C");
                yazdirilacak=yazdirilacak.replace("\u0130","I");
                yazdirilacak=yazdirilacak.replace("\u011e","G");
                yazdirilacak=yazdirilacak.replace("\u00d6","O");
                yazdirilacak=yazdirilacak.replace("\u015e","S");
                yazdirilacak=yazdirilacak.replace("\u00dc","U");
                yazdirilacak=yazdirilacak.replace("teslimmTarihii", degiskenler.teslimTarihi);
                yazdir.append(yazdirilacak);


                    try {
                        Log.d("Yaz\u0131c\u0131 : ", "Print Text");
                        yazici.mPrinter.printTaggedText(yazdir.toString());
                        yazici.mPrinter.feedPaper(10);
                        yazici.mPrinter.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                        error(getString(R.string.msg_failed_to_print_text) + ". " + e.getMessage(), yazici.mRestart);
                    }

                // İmza
                image = degiskenler.imza;
                width = image.getWidth();
                height = image.getHeight();
                pixels = new int[width * height];
                image.getPixels(pixels, 0, width, 0, 0, width, height);

                try {
                    Log.d("Yaz\u0131c\u0131 : ", "Print Image");
                    yazici.mPrinter.reset();
                    yazici.mPrinter.printImage(pixels, width, height,1,true);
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
     * Acts only when restart is true: it shows msg on the UI thread and restarts the connection
     * flow with waitForConnection. When restart is false the message is dropped.
     */
    private void error(final String msg, final boolean restart) {
        if (restart){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(NegroPos.getInstance(), msg, Toast.LENGTH_SHORT).show();
                }
            });
            waitForConnection();
        }
    }

    /**
     * Shows a non-cancelable wait dialog titled with the title resource, then runs job on a new
     * thread. The dialog is dismissed when the job ends, whether it finished or threw. The dialog
     * is held in the field d, which the job's finally block and the catch blocks in listeYazdir
     * and printTextDiger dismiss.
     */
    private void doJob(final Runnable job, final int title) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final AlertDialog.Builder builder = new AlertDialog.Builder(TeslimEdilecekler.this);
                d = builder.create();
                d.setTitle(getString(R.string.title_please_wait));
                d.setMessage(getString(title));
                d.setCancelable(false);
                d.show();

                final Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            job.run();
                        } catch (Exception e) {
                            d.dismiss();
                        } finally {
                            d.dismiss();
                        }
                    }
                };
                (new Thread(runnable)).start();
            }
        });
    }

    /**
     * Posts to the UI thread and skips the toast once the activity is finishing.
     */
    private void toast(final String msg) {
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
     * Receives status events from channel 1 once initPrinter starts pulling them. Paper, heat and
     * battery changes become toasts; card and barcode events are ignored.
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
        public void onPaperReady(boolean state) {
            // Both paper states are reported, while overheating and low battery are reported only
            // when the flag is true.
            if (state) {
                toast(getString(R.string.msg_paper_ready));
            } else {
                toast(getString(R.string.msg_no_paper));
            }
        }

        @Override
        public void onOverHeated(boolean state) {
            if (state) {
                toast(getString(R.string.msg_overheated));
            }
        }

        @Override
        public void onLowBattery(boolean state) {
            if (state) {
                toast(getString(R.string.msg_low_battery));
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Connects to a printer over TCP on a doJob thread, stores the socket in yazici.mPrinterSocket
     * and hands its streams to initPrinter. address is "host" or "host:port": "host:9101" uses
     * port 9101, while "host" or "host:x" falls back to 9100 because the parse error is ignored.
     * Any connect or stream failure goes to error and ends the job.
     */
    private void establishNetworkConnection(String address) {
        // Closes any current network socket and the listening server first.
        closePrinterServer();
        doJob(new Runnable() {
            @Override
            public void run() {
                Socket nSocket;
                InputStream nInStream;
                OutputStream nOutStream;
                try {
                    String[] params = address.split(":");
                    int port = yazici.DEFAULT_NETWORK_PORT;
                    try {
                        if (params.length > 1) {
                            port = Integer.parseInt(params[1]);
                        }
                    } catch (NumberFormatException e) {
                    }
                    nSocket = new Socket(params[0], port);
                    nSocket.setKeepAlive(true);
                    nSocket.setTcpNoDelay(true);
                } catch (UnknownHostException e) {
                    error(getString(R.string.msg_failed_to_connect) + ". " + e.getMessage(), yazici.mRestart);
                    return;
                } catch (IOException e) {
                    error(getString(R.string.msg_failed_to_connect) + ". " + e.getMessage(), yazici.mRestart);
                    return;
                }

                try {
                    Log.d("Yaz\u0131c\u0131 : ", "Connect to " + address);
                    yazici.mPrinterSocket = nSocket;
                    nInStream = yazici.mPrinterSocket.getInputStream();
                    nOutStream = yazici.mPrinterSocket.getOutputStream();
                } catch (IOException e) {
                    error(getString(R.string.msg_failed_to_connect) + ". " + e.getMessage(), yazici.mRestart);
                    return;
                }

                try {
                    initPrinter(nInStream, nOutStream);
                } catch (IOException e) {
                    error(getString(R.string.msg_failed_to_init) + ". " + e.getMessage(), yazici.mRestart);
                }
            }
        }, R.string.msg_connecting);
    }

    /**
     * Bluetooth counterpart of establishNetworkConnection. It looks up the device by address,
     * opens an RFCOMM socket with SPP_UUID after cancelling discovery, stores the socket in
     * yazici.mBluetoothSocket and passes its streams to initPrinter.
     */
    private void establishBluetoothConnection(final String address) {
        closePrinterServer();
        doJob(new Runnable() {
            @Override
            public void run() {
                InputStream bInStream;
                OutputStream bOutStream;
                final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                final BluetoothDevice bt = adapter.getRemoteDevice(address);
                final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
                adapter.cancelDiscovery();

                try {
                    Log.d("Yaz\u0131c\u0131 : ", "Connect to " + bt.getName());
                    yazici.mBluetoothSocket = bt.createRfcommSocketToServiceRecord(SPP_UUID);
                    yazici.mBluetoothSocket.connect();
                    bInStream = yazici.mBluetoothSocket.getInputStream();
                    bOutStream = yazici.mBluetoothSocket.getOutputStream();
                } catch (IOException e) {
                    e.printStackTrace();
                    error(getString(R.string.msg_failed_to_connect) + ". " + e.getMessage(), yazici.mRestart);
                    return;
                }

                try {
                    initPrinter(bInStream, bOutStream);
                } catch (IOException e) {
                    e.printStackTrace();
                    error(getString(R.string.msg_failed_to_init) + ". " + e.getMessage(), yazici.mRestart);
                }
            }
        }, R.string.msg_connecting);
    }


    /**
     * Request 0 is the DeviceListActivity started by waitForConnection. A valid Bluetooth address
     * goes to establishBluetoothConnection and anything else is treated as a network address; a
     * cancel does nothing, and any other result closes this screen. findBT's enable-Bluetooth
     * request also uses code 0, so its result lands in this case too.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 0: // cihaz seçimi
                if (resultCode == Activity.RESULT_OK) {
                    if (data == null) {
                        break;
                    }
                    String address = data.getStringExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
                    if (BluetoothAdapter.checkBluetoothAddress(address)) {
                        establishBluetoothConnection(address);
                    } else {
                        establishNetworkConnection(address);
                    }
                } else if (resultCode != Activity.RESULT_CANCELED) {
                    finish();
                }

                break;
            default:
                // Every other request code rereads fisyazici. For a connected DPP printer, code 6
                // prints the list and other codes restart the connection; a non-DPP printer prints
                // yazdirilacak with printTextDiger.
                fisyazici  = preferences.getString("fisyazici", "DPP-250");
                if(fisyazici.contains("DPP")) {
                    if (yazici.yaziciBagli) {
                        if (requestCode == 6) {
                            if (yazici.yaziciBagli) {
                                listeYazdir();
                            }else {
                                Toast.makeText(NegroPos.getInstance(), "\u0130\u015flem Ba\u015far\u0131l\u0131. Fakat Yaz\u0131c\u0131 ba\u011fl\u0131 olmad\u0131\u011f\u0131 i\u00e7in fi\u015f yazd\u0131r\u0131lamad\u0131.", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            waitForConnection();
                        }
                    }
                } else {
                    printTextDiger();
                }
                break;
        }
    }

    /**
     * Closes the network socket and then the listening PrinterServer. The shared field is cleared
     * before close(), so other callers already see null while it shuts down; all the close methods
     * are synchronized on this activity.
     */
    private synchronized void closePrinterServer() {
        closeNetworkConnection();
        final PrinterServer srv = yazici.mPrinterServer;
        yazici.mPrinterServer = null;
        if (srv != null) {
            Log.d("Yaz\u0131c\u0131 : ", "Close Network server");
            try {
                srv.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shuts down both directions before closing; errors are only logged.
     */
    private synchronized void closeNetworkConnection() {
        final Socket socket = yazici.mPrinterSocket;
        yazici.mPrinterSocket = null;
        if (socket != null) {
            Log.d("Yaz\u0131c\u0131 : ", "Close Network socket");
            try {
                socket.shutdownInput();
                socket.shutdownOutput();
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private synchronized void closeBlutoothConnection() {
        final BluetoothSocket socket = yazici.mBluetoothSocket;
        yazici.mBluetoothSocket = null;
        if (socket != null) {
            Log.d("Yaz\u0131c\u0131 : ", "Close Blutooth socket");
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Releases the Datecs printer and the protocol adapter when they exist; the adapter field is
     * cleared first.
     */
    private synchronized void closePrinterConnection() {
        yazici.yaziciBagli = false;
        ProtocolAdapter adapter = yazici.mProtocolAdapter;
        yazici.mProtocolAdapter = null;
        if (yazici.mPrinter != null) {
            yazici.mPrinter.release();
        }
        if (adapter != null) {
            adapter.release();
        }
    }


    /**
     * Wraps the connected streams in a ProtocolAdapter. When the protocol is enabled, channel 1
     * gets mChannelListener, a thread pulls its events every 50 ms until a read fails, and the
     * Printer uses the channel streams; otherwise the Printer uses the raw streams. getInformation
     * runs before yaziciBagli is set on the UI thread, so an IOException there leaves yaziciBagli
     * unchanged.
     */
    protected void initPrinter(InputStream in, OutputStream out) throws IOException {
        ProtocolAdapter protocolAdapter = new ProtocolAdapter(in, out);
        yazici.mProtocolAdapter = protocolAdapter;

        if (protocolAdapter.isProtocolEnabled()) {
            final ProtocolAdapter.Channel channel = protocolAdapter.getChannel(ProtocolAdapter.CHANNEL_PRINTER);
            channel.setListener(mChannelListener);
            // Create new event pulling thread
            Thread pullThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        try {
                            // Interrupts are only logged and the loop keeps running; only a failed
                            // pullEvent ends it.
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        try {
                            channel.pullEvent();
                        } catch (IOException e) {
                            e.printStackTrace();
                            // Reported only while this adapter is still the current one.
                            if (protocolAdapter == yazici.mProtocolAdapter) {
                                error(e.getMessage(), yazici.mRestart);
                            }
                            break;
                        }
                    }
                }
            });
            pullThread.start();

            yazici.mPrinter = new Printer(channel.getInputStream(), channel.getOutputStream());
        } else {
            yazici.mPrinter = new Printer(protocolAdapter.getRawInputStream(), protocolAdapter.getRawOutputStream());
        }

        yazici.mPrinterInfo = yazici.mPrinter.getInformation();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                yazici.yaziciBagli=true;Toast.makeText(NegroPos.getInstance(), "Yaz\u0131c\u0131ya Ba\u011flan\u0131ld\u0131", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Releases the printer objects before closing the Bluetooth socket, the network socket and the
     * server beneath them.
     */
    private synchronized void closeActiveConnection() {
        closePrinterConnection();
        closeBlutoothConnection();
        closeNetworkConnection();
        closePrinterServer();
    }

    /**
     * Drops every current connection, opens DeviceListActivity for request 0 and starts a
     * PrinterServer at the same time. Whichever comes first is used: a device picked in the list
     * reaches onActivityResult, while a printer connecting to the server closes the picker with
     * finishActivity(0) and goes straight to initPrinter with the accepted socket.
     */
    public synchronized void  waitForConnection() {
        closeActiveConnection();

        // Start select device activity
        startActivityForResult(new Intent(this, DeviceListActivity.class), 0);

        try {
            yazici.mPrinterServer = new PrinterServer(new PrinterServerListener() {
                @Override
                public void onConnect(Socket socket) {
                    // Close activity if a new connection is estabilished
                    Log.d("Yaz\u0131c\u0131 : ", "Accept connection from " + socket.getRemoteSocketAddress().toString());
                    finishActivity(0);
                    yazici.mPrinterSocket = socket;
                    InputStream in;
                    OutputStream out;
                    try {
                        in = yazici.mPrinterSocket.getInputStream();
                        out = yazici.mPrinterSocket.getOutputStream();
                        try {
                            initPrinter(in, out);
                        } catch (IOException e) {
                            e.printStackTrace();
                            error(getString(R.string.msg_failed_to_init) + ". " + e.getMessage(), yazici.mRestart);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        error(getString(R.string.msg_failed_to_init) + ". " + e.getMessage(), yazici.mRestart);
                    }
                }
            });
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }


    /**
     * Prints yazdirilacak to the bonded Bluetooth printer named by fisyazici on a doJob thread,
     * opening and closing the socket around the job. Text longer than 3000 characters goes out in
     * two printTaggedText calls split at index 3000, so 4500 characters are sent as 0-2999 and
     * 3000-4499. Each call starts with the same six bytes that {reset} produces, so styles open at
     * the split do not carry into the second part.
     */
    private void printTextDiger() {
        // Print text
        doJob(new Runnable(){
            public void run(){

                try {
                    findBT();
                    openBT();
                } catch (IOException ex) {
                   // d is the wait dialog that doJob showed just before starting this thread.
                   d.dismiss();
                }

                StringBuffer yazdir = new StringBuffer();
                StringBuffer yazdir2 = new StringBuffer();

                if (yazdirilacak.length() > 3000) {
                    try {
                        yazdir.append(yazdirilacak.substring(0, 3000));
                        printTaggedText(yazdir.toString().getBytes());

                        yazdir2.append(yazdirilacak.substring(3000, yazdirilacak.length()));
                        printTaggedText(yazdir2.toString().getBytes());

                        feedPaper(110);
                        flush();

                        closeBT();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }

                } else {
                    yazdir.append(yazdirilacak);

                    try {
                        printTaggedText(yazdir.toString().getBytes());
                        feedPaper(110);
                        flush();

                        closeBT();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }, R.string.msg_printing_text);
    }

    /**
     * Picks the bonded device whose name equals fisyazici and stores it in mmDevice; when none
     * matches, mmDevice keeps its previous value. If Bluetooth is off, it asks the user to turn it
     * on, but that request is asynchronous, so the search here still runs on the adapter as it is.
     * All exceptions are only logged.
     */
    void findBT() {
        try {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if(!mBluetoothAdapter.isEnabled())
            {
                Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBluetooth,0);
            }

            Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
            if(pairedDevices.size() > 0)
            {
                for (BluetoothDevice device : pairedDevices) {
                    if(device.getName().equals(fisyazici))
                    {
                        mmDevice = device;
                        break;
                    }
                }
            }
        }
        catch(NullPointerException e){e.printStackTrace();
        }
        catch (Exception a){a.printStackTrace();
        }
    }

    /**
     * Connects an RFCOMM socket to mmDevice with the same UUID as establishBluetoothConnection,
     * keeps both streams and starts the reading thread. Failures, including a null mmDevice, are
     * caught and logged here.
     */
    void openBT() throws IOException {
        try {

            UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
            mmSocket = mmDevice.createRfcommSocketToServiceRecord(uuid);
            mBluetoothAdapter.cancelDiscovery();
            mmSocket.connect();
            mmOutputStream = mmSocket.getOutputStream();
            mmInputStream = mmSocket.getInputStream();

            beginListenForData();
        }
        catch(NullPointerException e){e.printStackTrace();
        }
        catch (Exception a){a.printStackTrace();
        }
    }

    /**
     * Starts a thread that polls mmInputStream and splits incoming bytes into lines at byte value
     * 10, the line feed, collecting bytes in the 1024-byte readBuffer. Each finished line is
     * decoded as US-ASCII and an empty Runnable is posted to the main thread, so lines are read
     * and then discarded. The loop ends when the thread is interrupted, when closeBT sets
     * stopWorker, or when a read fails.
     */
    void beginListenForData() {
        try{
            final Handler handler = new Handler(Looper.getMainLooper());
            final byte delimiter = 10;

            stopWorker = false;
            readBufferPosition = 0;
            readBuffer = new byte[1024];

            workerThread = new Thread(new Runnable(){
                public void run() {
                    // Polls without sleeping between checks.
                    while(!Thread.currentThread().isInterrupted() && !stopWorker)
                    {

                        try
                        {
                            int bytesAvailable = mmInputStream.available();
                            if(bytesAvailable > 0) {
                                byte[] packetBytes = new byte[bytesAvailable];
                                mmInputStream.read(packetBytes);

                                for (int i = 0; i < bytesAvailable; i++) {

                                    byte b = packetBytes[i];
                                    if (b == delimiter) {

                                        byte[] encodedBytes = new byte[readBufferPosition];
                                        System.arraycopy(readBuffer, 0, encodedBytes, 0, encodedBytes.length);
                                        final String data = new String(encodedBytes, "US-ASCII");
                                        // Resetting the position makes the next line start at the
                                        // beginning of the buffer.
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
                        }
                        catch (IOException ex)
                        {
                            stopWorker = true;
                        }
                    }
                }
            });
            workerThread.start();
        }
        catch(NullPointerException e){e.printStackTrace();
        }
        catch (Exception a){a.printStackTrace();
        }

    }

    /**
     * Writes a fixed command sequence to the direct Bluetooth stream, synchronized on this
     * activity like feedPaper and printTaggedText so their byte sequences do not interleave.
     */
    public void reset() throws IOException {

        byte[] format = { 27, 64,27, 50,27, 73,0, 27, 33, 0,29, 76, 0, 0};
        synchronized (this) {
            mmOutputStream.write(format);
        }
    }
    /**
     * The line count is sent as a single byte, hence the 0 to 255 range: 110, as used after
     * printing, becomes the byte 110, while 300 throws IllegalArgumentException before anything is
     * written.
     */
    public void feedPaper(int lines) throws IOException {
        if (lines < 0 || lines > 255) {
            throw new IllegalArgumentException("The lines is out of range");
        }

        byte[] command = { 0x1b, 0x4a, (byte) lines };
        synchronized (this) {
            mmOutputStream.write(command);
        }
    }
    /**
     * Writes 1024 zero bytes and then flushes the stream.
     */
    public void flush() throws IOException {
        byte[] bs = new byte[1024];
        mmOutputStream.write(bs);
        mmOutputStream.flush();
    }
    /**
     * Setting stopWorker first lets the reading thread leave its loop; the streams and socket are
     * then closed, and any failure is only logged.
     */
    void closeBT() throws IOException {
        try {
            stopWorker = true;
            mmOutputStream.close();
            mmInputStream.close();
            mmSocket.close();
        }
        catch(NullPointerException e){e.printStackTrace();
        }
        catch (Exception a){a.printStackTrace();
        }
    }
    /**
     * Turns text with tags such as {b}, {br} or {center} into printer bytes and writes them in one
     * call. Bytes are copied into buffer as they arrive. At each '}' closing a tag of at most six
     * characters, the tag name (with an optional leading '/') is hashed; if the hash is known, sp
     * moves back onto the '{' and the tag is overwritten by its command bytes. Unknown tags stay
     * in the output as text.
     */
    private void printTaggedText(byte[] b) throws IOException {
        if (b == null) {
            throw new NullPointerException("The b is null");
        }

        // Sent ahead of the text; it is identical to what {reset} emits, so every call starts with
        // plain formatting.
        byte[] placeHolder = { 0x1b, 0x21, 0, 0x1b, 0x49, 0 };

        int numOfBytes = b.length;
        // No tag produces more bytes than its own text ({br} 4 to 1, {b} 3 to 3, {reset} 7 to 6,
        // {left} 6 to 3), so this size is always enough.
        byte[] buffer = new byte[placeHolder.length + numOfBytes];
        int sp = 0;
        int tp = 0;
        int padding = 0;
        byte fontCmd = 0;

        // Copy place holder
        System.arraycopy(placeHolder, 0, buffer, sp, placeHolder.length);
        sp += placeHolder.length;

        for (int i = 0; i < numOfBytes; i++) {
            buffer[sp++] = b[i];

            if (b[i] == '{') {
                // padding marks the index just after the most recent '{'.
                padding = sp;
            } else if (b[i] == '}' && padding >= 1 && (sp - 1 - placeHolder.length) <= padding) {
                // Only tags up to 6 characters long are processed
                tp = padding;
                boolean open = true;
                // For "{br}" at the start of the text, padding is 7 and sp is 10, giving a length
                // of 2.
                int length = (sp - 1) - padding;
                // A leading '/' marks a closing tag and is not hashed, so {/b} hashes like {b}.
                if (buffer[tp] == '/') {
                    open = false;
                    tp += 1;
                    length -= 1;
                }

                // Calculate hash of tag
                int hash = 0;
                for (int j = 0; j < length; j++, tp++) {
                    // Simple case insensitive hash
                    int ch = buffer[tp] & 0xFF;
                    // Upper-case letters are shifted to lower case, so {B} and {b} match.
                    if (ch >= 'A' && ch <= 'Z') {
                        ch += 32;
                    }
                    // Same polynomial as String.hashCode on the lower-case name: "b" gives 98, and
                    // "br" gives 98*31+114 = 3152.
                    hash = hash * 31 + ch;
                }

                // Check tag hash
                // {br}
                if (hash == 3152) {
                    // Moving back to padding - 1 puts sp on the '{', so the four tag bytes are
                    // replaced by a single newline.
                    sp = padding - 1;
                    buffer[sp++] = '\n';
                }
                // {b}
                else if (hash == 98) {
                    // fontCmd keeps the current style bits across tags. {b} sets or clears 0x08
                    // and the whole byte is sent each time, so {b}{h} yields 0x18.
                    fontCmd = (byte) (open ? fontCmd | 0x08 : fontCmd & ~0x08);

                    sp = padding - 1;
                    buffer[sp++] = 0x1b;
                    buffer[sp++] = 0x21;
                    buffer[sp++] = fontCmd;
                }
                // {h}
                else if (hash == 104) {
                    fontCmd = (byte) (open ? fontCmd | 0x10 : fontCmd & ~0x10);

                    sp = padding - 1;
                    buffer[sp++] = 0x1b;
                    buffer[sp++] = 0x21;
                    buffer[sp++] = fontCmd;
                }
                // {w}
                else if (hash == 119) {
                    fontCmd = (byte) (open ? fontCmd | 0x20 : fontCmd & ~0x20);

                    sp = padding - 1;
                    buffer[sp++] = 0x1b;
                    buffer[sp++] = 0x21;
                    buffer[sp++] = fontCmd;
                }
                // {s}
                else if (hash == 115) {
                    fontCmd = (byte) (open ? fontCmd | 0x01 : fontCmd & ~0x01);

                    sp = padding - 1;
                    buffer[sp++] = 0x1b;
                    buffer[sp++] = 0x21;
                    buffer[sp++] = fontCmd;
                }
                // {u}
                else if (hash == 117) {
                    fontCmd = (byte) (open ? fontCmd | 0x80 : fontCmd & ~0x80);

                    sp = padding - 1;
                    buffer[sp++] = 0x1b;
                    buffer[sp++] = 0x21;
                    buffer[sp++] = fontCmd;
                }
                // {i}
                else if (hash == 105) {
                    sp = padding - 1;
                    buffer[sp++] = 0x1b;
                    buffer[sp++] = 0x49;
                    // {i} and {/i} send 1 or 0 as the third byte instead of changing fontCmd.
                    buffer[sp++] = (byte) (open ? 1 : 0);
                }
                // {reset}
                else if (hash == 108404047) {
                    // Clears all style bits and emits the same six bytes as placeHolder.
                    fontCmd = 0;

                    sp = padding - 1;
                    buffer[sp++] = 0x1b;
                    buffer[sp++] = 0x21;
                    buffer[sp++] = fontCmd;
                    buffer[sp++] = 0x1b;
                    buffer[sp++] = 0x49;
                    buffer[sp++] = 0;
                }
                // {left}
                else if (hash == 3317767) {
                    // The three alignment tags differ only in the last byte, 0 for {left}, 1 for
                    // {center} and 2 for {right}, and they ignore the open flag.
                    sp = padding - 1;
                    buffer[sp++] = 0x1b;
                    buffer[sp++] = 0x61;
                    buffer[sp++] = 0;
                }
                // {center}
                else if (hash == -1364013995) {
                    sp = padding - 1;
                    buffer[sp++] = 0x1b;
                    buffer[sp++] = 0x61;
                    buffer[sp++] = 1;
                }
                // {right}
                else if (hash == 108511772) {
                    sp = padding - 1;
                    buffer[sp++] = 0x1b;
                    buffer[sp++] = 0x61;
                    buffer[sp++] = 2;
                }
            }

        }

        // Send result to printer
        synchronized (this) {
            // Only the first sp bytes are sent, since replaced tags leave the tail of buffer
            // unused.
            mmOutputStream.write(buffer, 0, sp);
        }
    }

    /**
     * Writes the PrinterCommands sequences followed by a line feed byte (10) to the direct stream;
     * write errors are only logged.
     */
    public void resetPrint() {
        try {

            mmOutputStream.write(PrinterCommands.ESC_FONT_COLOR_DEFAULT);
            mmOutputStream.write(PrinterCommands.FS_FONT_ALIGN);
            mmOutputStream.write(PrinterCommands.ESC_ALIGN_LEFT);
            mmOutputStream.write(PrinterCommands.ESC_CANCEL_BOLD);

            mmOutputStream.write(10);


        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends degiskenler.logo as the bytes from Utils.decodeBitmap after a three-byte prefix that
     * carries FONT_TYPE. It waits 2000 ms before flushing and wraps the image in resetPrint calls;
     * with no logo it only logs an error.
     */
    private void logoYaz() {
        try {
            resetPrint();
            Bitmap fileName = degiskenler.logo;
            if (fileName != null) {
                byte[] command = Utils.decodeBitmap(fileName);

                byte[] printData = { 0x1b, 0x00, FONT_TYPE };
                mmOutputStream.write(printData);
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

}
