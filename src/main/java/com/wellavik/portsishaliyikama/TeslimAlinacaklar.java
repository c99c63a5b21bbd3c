/*
 * Shows the orders to collect on a chosen day for the selected vehicle, lets the user search,
 * drag-sort and save their order, open them on a map, or print the list on a receipt printer. A
 * date pick or a return from the sepet screen calls siparisleriGetir, which copies each server row
 * into mSiparis and passes it to touchHelper to rebuild the adapter; siraliGetir fetches the same
 * list ranked against the current location, and siraKaydet posts the receipt numbers back in list
 * order. Printing takes one of two routes. For printer names containing "DPP" it uses the Datecs
 * Printer kept in the shared yazici fields, which waitForConnection, DeviceListActivity and
 * initPrinter set up; otherwise it uses a raw RFCOMM stream opened by findBT/openBT and fed ESC
 * bytes by printTaggedText. Row taps copy the chosen order into degiskenler statics before
 * starting the next screen.
 */
package com.wellavik.portsishaliyikama;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import androidx.core.app.ActivityCompat;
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

public class TeslimAlinacaklar extends Activity implements ItemMoveCallback.StartDragListener, DragDropAdapter.ItemClick {

    /**
     * Replaced every time touchHelper(list) rebuilds the adapter, so requestDrag always drags
     * through the helper bound to the list on screen.
     */
    private ItemTouchHelper touchHelper;
    private RecyclerView rvItem;
    private DragDropAdapter dragDropAdapter;
    /**
     * Raw rows from the last server response; Arrays.asList gives a fixed-size view, so rows are
     * copied out into mSiparis rather than edited here.
     */
    private List<SiparislerPojo> itemLists=new ArrayList<>();
    private RestInterface restInterface;
    Resources res;
    ProgressDialog pDialog;
    TextView txtDipToplam;
    /**
     * Full, unfiltered list after normalisation; search filters work on copies of it, and
     * siraKaydet, haritaHazirla and listeYazdir all read this list, not the filtered one on
     * screen.
     */
    private ArrayList<SiparislerPojo> mSiparis;
    HorizontalCalendar horizontalCalendar;
    /**
     * Selected day in yyyy-MM-dd form, sent as the date parameter of both fetches.
     */
    String siparisTarih;
    SearchView arama;
    /**
     * The list currently bound to the adapter, filtered or not; click positions index into it so a
     * tap maps to the row the user saw.
     */
    private List<SiparislerPojo> tiklanacak=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_teslim_alinacaklar);
        res=getResources();
        setTitle(getResources().getString(R.string.teslim_alinacaklar));
        // Shared statics are set before any child screen is started from here.
        degiskenler.geriDon="TeslimAlinacaklar";
        degiskenler.currentAdapter="teslimAlinacak";
        arama=findViewById(R.id.searchview);
        restInterface = ServiceGenerator.createService(RestInterface.class);

        // The loading dialog shown here is dismissed by the onResponse callbacks of the fetches.
        pDialog = new ProgressDialog(this);
        pDialog.setTitle(getResources().getString(R.string.lutfen_bekleyin));
        pDialog.setMessage(getResources().getString(R.string.siparisler_yukleniyor));
        pDialog.show();

        rvItem=findViewById(R.id.rvItem);

        // touchHelper(list) later replaces this helper with one bound to the adapter that holds
        // the fetched rows.
        ItemMoveCallback callback = new ItemMoveCallback(dragDropAdapter);
        touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(rvItem);

        // The save-order button stays hidden until requestDrag starts a drag or siraliGetir
        // returns at least one row.
        Button btnSiralamaKaydet=findViewById(R.id.btnSiralamaKaydet);
        btnSiralamaKaydet.setVisibility(View.GONE);

        // The hash is sent with every request below, so veriCek's preferencesAyarla runs first
        // when it has not been set.
        if (degiskenler.hash==null || degiskenler.hash=="") {
            new veriCek().preferencesAyarla();
        }

        txtDipToplam=findViewById(R.id.txtDipToplam);

        /* starts today */
        Calendar startDate = Calendar.getInstance();

        /* ends after 1 month from now */
        Calendar endDate = Calendar.getInstance();
        endDate.add(Calendar.MONTH, 1);

        // Used for the request date string (four-digit year, two-digit month, two-digit day)
        // whenever a day is picked.
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        // The strip runs from today to one month ahead and shows five days at a time.
        horizontalCalendar = new HorizontalCalendar.Builder(this, R.id.calendarView)
                .range(startDate, endDate)
                .datesNumberOnScreen(5)
                .build();

        // A pick stores the Date for the print header (globalDate), reformats it into siparisTarih
        // and refetches that day's orders.
        horizontalCalendar.setCalendarListener(new HorizontalCalendarListener() {
            @Override
            public void onDateSelected(Calendar date, int position) {
                globalDate=date.getTime();
                String selectedDateStr = format.format(date.getTime());
                siparisTarih = selectedDateStr;
                siparisleriGetir(siparisTarih);
            }
        });

        // The first load is started directly below instead of relying on the listener, with the
        // same three steps the listener performs.
        horizontalCalendar.selectDate(startDate,false);

        siparisTarih = format.format(startDate.getTime());
        globalDate=startDate.getTime();
        siparisleriGetir(siparisTarih);

        MaterialToolbar topAppBar = findViewById(R.id.topAppBar);
        topAppBar.setSubtitleTextColor(Color.BLACK);
        // The navigation icon has an empty handler, so tapping it does nothing.
        topAppBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        topAppBar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Each menu action works on mSiparis or siparisTarih as they stand when it is
                // tapped; returning true marks every item as handled.
                switch (menuItem.getItemId()){

                    case R.id.action_maps:
                        haritaHazirla();
                        break;

                    case R.id.action_print:
                        listeYazdir();
                        break;

                    case R.id.action_close:
                        finish();
                        break;

                    case R.id.action_sirala:
                        siraliGetir(siparisTarih);
                        break;
                }
                return true;
            }
        });

        // The same private preference store is read again in listeYazdir and onActivityResult for
        // the fisyazici printer name, so it must be set here before either runs.
        preferences = NegroPos.getInstance().getSharedPreferences("negropos", MODE_PRIVATE);
        degiskenler.fisAltBilgi = preferences.getString("fisAltBilgi", "");

        // Filters the list as the user types. Empty text restores mSiparis; otherwise it keeps
        // rows whose name contains the query ignoring case, or whose receipt number contains it
        // exactly. For example, "12" keeps a row with receipt "4123".
        arama.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // Clearing the search rebinds the full list; the null check covers typing before
                // the first response.
                if (newText.toString() .equals("")) {
                    if (mSiparis!=null)
                        touchHelper(mSiparis);
                }
                else if (mSiparis!=null) {
                    // Rows are removed from a copy while the loop walks mSiparis, so indices stay
                    // stable and the original list is untouched.
                    ArrayList<SiparislerPojo> duzenleme=new ArrayList<>(mSiparis);
                    for (int i=0;i<mSiparis.size();i++) {
                        SiparislerPojo satir=mSiparis.get(i);
                        final String text = satir.getAdi().toLowerCase();
                        final String makbuz=satir.getMakbuz();
                        // Names are compared in lower case on both sides, receipt numbers as
                        // typed; a match on either keeps the row.
                        if (text.contains(newText.toString().toLowerCase()) || makbuz.contains(newText.toString())) {

                        }
                        else {
                            duzenleme.remove(satir);
                        }
                    }
                    touchHelper(duzenleme);
                }

                return false;
            }

            });

        isPermissionGranted();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back from the sepet screen refetches the day still selected on the calendar, so
        // changes made there show up.
        if (!TextUtils.isEmpty (degiskenler.kapananSayfa)) {
            if (degiskenler.kapananSayfa.equals("sepet")) {
                Calendar calSecilenTarih = horizontalCalendar.getSelectedDate();
                final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                siparisTarih = format.format(calSecilenTarih.getTime());
                siparisleriGetir(siparisTarih);
            }
        }
    }

    /**
     * Returns true at once when READ_PHONE_STATE is granted; otherwise it requests it with code 2
     * and returns false without waiting for the user's answer.
     */
    public boolean isPermissionGranted() {
        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            Log.v("TAG","Permission is granted");
            return true;
        } else {

            Log.v("TAG","Permission is revoked");
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 2);
            return false;
        }
    }

    /**
     * Rebuilds the layout manager, adapter and ItemTouchHelper from scratch for the given list and
     * remembers it in tiklanacak so clicks resolve against it.
     */
    private void touchHelper(ArrayList<SiparislerPojo> siparisler) {
        tiklanacak=siparisler;
        LinearLayoutManager lml=new LinearLayoutManager(this);
        lml.setOrientation(LinearLayoutManager.VERTICAL);
        rvItem.setLayoutManager(lml);
        // The adapter gets this activity both as drag starter (requestDrag) and as click handler
        // (onClickId / onClickLayout).
        dragDropAdapter = new DragDropAdapter(this,siparisler,this::requestDrag,this);
        ItemMoveCallback callback = new ItemMoveCallback(dragDropAdapter);
        touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(rvItem);
        rvItem.setAdapter(dragDropAdapter);
        // The footer shows the row count through the kalanadres format, e.g. 3 rows fill its
        // placeholder with 3; a null or empty list shows listebos instead.
        if (siparisler!=null && siparisler.size()>0) {
            String kalan=String.format(res.getString(R.string.kalanadres),siparisler.size());
            txtDipToplam.setText(kalan);
        }
        else {
            txtDipToplam.setText(res.getString(R.string.listebos));
        }
    }

    /**
     * Starts a drag on the current helper and reveals the save button so the new order can be
     * posted with siraKaydet.
     */
    @Override
    public void requestDrag(RecyclerView.ViewHolder viewHolder) {
        touchHelper.startDrag(viewHolder);
        Button btnSiralamaKaydet=findViewById(R.id.btnSiralamaKaydet);
        btnSiralamaKaydet.setVisibility(View.VISIBLE);
    }

    /**
     * Copies the tapped order into degiskenler (receipt, customer, note, delivery date, "alis"
     * signature mode, "ESKİ" type) before opening sepet; onRestart refetches when that screen
     * closes.
     */
    @Override
    public void onClickId(int position) {
        degiskenler.aciklama = "";
        degiskenler.imzaIslem = "alis";
        degiskenler.makbuz = tiklanacak.get(position).getMakbuz();
        degiskenler.musteriID = tiklanacak.get(position).getMusteriID();
        degiskenler.aciklama = tiklanacak.get(position).getAciklama();
        degiskenler.islemTuru = "";
        degiskenler.islemTuru = "ESKİ";
        degiskenler.teslimTarihi = tiklanacak.get(position).getTeslimTarihi();
        Intent intent = new Intent(NegroPos.getInstance(), sepet.class);
        startActivity(intent);
    }

    /**
     * Same hand-off as onClickId but with an empty type and eskiFisBas off, and it opens bilgiler
     * instead of sepet.
     */
    @Override
    public void onClickLayout(int position) {
        degiskenler.aciklama = "";
        degiskenler.imzaIslem = "alis";
        degiskenler.makbuz = tiklanacak.get(position).getMakbuz();
        degiskenler.musteriID = tiklanacak.get(position).getMusteriID();
        degiskenler.aciklama = tiklanacak.get(position).getAciklama();
        degiskenler.islemTuru = "";
        degiskenler.teslimTarihi = tiklanacak.get(position).getTeslimTarihi();
        degiskenler.eskiFisBas = false;

        Intent intent = new Intent(NegroPos.getInstance(), bilgiler.class);
        startActivity(intent);
    }

    /**
     * Fetches the pickup orders for the given day and vehicle and rebinds the list when the
     * response arrives.
     */
    public void siparisleriGetir(String siparisTarih) {
        // A pending search is cleared without submitting so the fresh result is shown unfiltered.
        if (!arama.getQuery().toString() .equals("")) {
            arama.setQuery("", false);
            arama.clearFocus();
        }
        // Every request sends the hash with each "|" replaced by the text cizik, e.g. "a|b"
        // becomes "acizikb".
        Call<SiparislerPojo[]> call = restInterface.teslimAlinacakSiparisler(degiskenler.hash.replace("|", "cizik"), degiskenler.secilenArac, siparisTarih);
        String debugUrl = call.request().url().toString();
        Log.i("Teslim Alınacaklar", debugUrl);
        call.enqueue(new Callback<SiparislerPojo[]>() {
            @Override
            public void onResponse(Call<SiparislerPojo[]> call, Response<SiparislerPojo[]> response) {

                if (response.body() == null) {
                    pDialog.dismiss();
                    return;
                }
                itemLists = Arrays.asList(response.body());
                int adetim = itemLists.size();

                // A new list replaces mSiparis on each response, so search, save, map and print
                // all see the latest fetch.
                mSiparis = new ArrayList<>();
                for (int i = 0; i < adetim; i++) {

                    SiparislerPojo newRow = new SiparislerPojo();
                    newRow.setMakbuz(itemLists.get(i).getMakbuz());
                    newRow.setAdi(itemLists.get(i).getAdi().toUpperCase());
                    newRow.setAciklama(itemLists.get(i).getAciklama());
                    newRow.setBolge(itemLists.get(i).getBolge());
                    newRow.setAdres1(itemLists.get(i).getAdres1());
                    newRow.setTelefon1(itemLists.get(i).getTelefon1());
                    newRow.setTelefon2(itemLists.get(i).getTelefon2());
                    newRow.setGsm(itemLists.get(i).getGsm());
                    newRow.setMusteriID(itemLists.get(i).getMusteriID());
                    newRow.setKonum(itemLists.get(i).getKonum());
                    // The time suffix is stripped, leaving only the date part of the delivery
                    // date.
                    newRow.setTeslimTarihi(itemLists.get(i).getTeslimTarihi().replace(" 00:00:00", ""));
                    // The company field is copied only when multi is anything other than "0".
                    if (!degiskenler.multi.equals("0")) {
                        newRow.setFirma(itemLists.get(i).getFirma());
                    }

                    mSiparis.add(newRow);
                    // The placeholder note is set after the row is added; the list holds the same
                    // object, so the change still shows.
                    if (newRow.getAciklama().length() < 1)
                        newRow.setAciklama(getResources().getString(R.string.notyok));
                    newRow.setMesafeText(itemLists.get(i).getMesafeText());
                    // English units become Turkish ones. "hours" and "mins" are replaced before
                    // "hour" and "min" so the longer words are not split; for example "1 hour 5
                    // mins" becomes " / 1 saat 5 dakika".
                    newRow.setSureText(" / " + itemLists.get(i).getSureText().replace("hours", "saat").replace("hour", "saat").replace("mins", "dakika").replace("min", "dakika").replace("day", "gün"));
                }

                touchHelper(mSiparis);
                pDialog.dismiss();
            }

            @Override
            public void onFailure(Call<SiparislerPojo[]> call, Throwable t) {
                // A failed call shows a toast with the error message and closes the loading
                // dialog; the list on screen stays as it was.
                Toast.makeText(TeslimAlinacaklar.this, "Sunucuya bağlanırken hata: " + t.getMessage(), Toast.LENGTH_SHORT).show();
                pDialog.dismiss();
            }
        });
    }

    /**
     * Like siparisleriGetir but sends the device location so the server returns the orders ranked
     * from it.
     */
    public void siraliGetir(String siparisTarih) {
        if (!arama.getQuery().toString() .equals("")) {
            arama.setQuery("", false);
            arama.clearFocus();
        }
        // Without a known location it only shows the konumac toast and sends nothing.
        if (degiskenler.konum==null) {
            Toast.makeText(this, getResources().getString(R.string.konumac), Toast.LENGTH_SHORT).show();
            return;
        }
        pDialog.show();
        // Location is sent as "latitude,longitude", e.g. 41.0 and 29.0 give "41.0,29.0".
        String konum=degiskenler.konum.getLatitude()+","+degiskenler.konum.getLongitude();
        Call<SiparislerPojo[]> call = restInterface.teslimAlinacakSiparislerSirali(degiskenler.hash.replace("|", "cizik"), degiskenler.secilenArac, siparisTarih, konum);
        String debugUrl =call.request().url().toString();
        call.enqueue(new Callback<SiparislerPojo[]>() {
            @Override
            public void onResponse(Call<SiparislerPojo[]> call, Response<SiparislerPojo[]> response) {

                SiparislerPojo[] body = response.body();
                if (body==null) {
                    pDialog.dismiss();
                    return;
                }
                itemLists=Arrays.asList(body);
                    int adetim = itemLists.size();

                    mSiparis = new ArrayList<>();
                    for (int i = 0; i < adetim; i++) {
                        SiparislerPojo newRow = new SiparislerPojo();
                        newRow.setMakbuz(itemLists.get(i).getMakbuz());
                        newRow.setAdi(itemLists.get(i).getAdi().toUpperCase());
                        newRow.setAciklama(itemLists.get(i).getAciklama());
                        newRow.setBolge(itemLists.get(i).getBolge());
                        newRow.setAdres1(itemLists.get(i).getAdres1());
                        newRow.setTelefon1(itemLists.get(i).getTelefon1());
                        newRow.setTelefon2(itemLists.get(i).getTelefon2());
                        newRow.setGsm(itemLists.get(i).getGsm());
                        newRow.setMusteriID(itemLists.get(i).getMusteriID());
                        newRow.setKonum(itemLists.get(i).getKonum());
                        newRow.setTeslimTarihi(itemLists.get(i).getTeslimTarihi().replace(" 00:00:00", ""));
                        if (!degiskenler.multi.equals("0")) {
                            newRow.setFirma(itemLists.get(i).getFirma());
                        }
                        mSiparis.add(newRow);
                        if (newRow.getAciklama().length() < 1)
                            newRow.setAciklama(getResources().getString(R.string.notyok));
                        newRow.setMesafeText(itemLists.get(i).getMesafeText());
                        newRow.setSureText(" / " + itemLists.get(i).getSureText().replace("hours", "saat").replace("hour", "saat").replace("mins", "dakika").replace("min", "dakika").replace("day", "gün"));
                    }

                    touchHelper(mSiparis);

                    // A non-empty ranked list shows the save button so this order can be stored as
                    // it stands.
                    if (mSiparis.size() > 0) {
                        Button btnSiralamaKaydet = findViewById(R.id.btnSiralamaKaydet);
                        btnSiralamaKaydet.setVisibility(View.VISIBLE);
                    }

                pDialog.dismiss();
            }

            @Override
            public void onFailure(Call<SiparislerPojo[]> call, Throwable t) {
                Toast.makeText(TeslimAlinacaklar.this, "Sunucuya bağlanırken hata: " + t.getMessage(), Toast.LENGTH_SHORT).show();
                pDialog.dismiss();
            }
        });
    }

    /**
     * Joins the receipt numbers of mSiparis in their current order, comma-separated, and posts
     * them with the hash.
     */
    public void siraKaydet(View view) {
        String makbuzlar="";
        for (int i=0;i<mSiparis.size();i++) {
            makbuzlar+=mSiparis.get(i).getMakbuz()+",";
        }
        // The trailing comma is cut, e.g. "101,102," becomes "101,102"; an empty list leaves an
        // empty string and nothing is sent.
        if (makbuzlar.length()>1) {
            makbuzlar = makbuzlar.substring(0, makbuzlar.length() - 1);
            Call<DonenPojo> call = restInterface.setSira(degiskenler.hash.replace("|", "cizik"), makbuzlar);
            String debugUrl =call.request().url().toString();
            call.enqueue(new Callback<DonenPojo>() {
                @Override
                public void onResponse(Call<DonenPojo> call, Response<DonenPojo> response) {

                    // The success toast is shown for any response that arrives, whatever the
                    // returned body holds.
                    Toast.makeText(NegroPos.getInstance(), getResources().getString(R.string.siralama_basarili), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(Call<DonenPojo> call, Throwable t) {
                    Toast.makeText(NegroPos.getInstance(), "Sunucuya bağlanırken hata: " + t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });

        }
    }

    /**
     * Turns every row of mSiparis into an Adresler entry in the shared degiskenler.adresler list,
     * then opens MapsActivity.
     */
    public void haritaHazirla() {
        degiskenler.adresler=new ArrayList<>();
        for (int i=0;i<mSiparis.size();i++){
            Adresler adresler=new Adresler();
            adresler.setAdres(mSiparis.get(i).getAdres1());
            adresler.setBolge(mSiparis.get(i).getBolge());
            adresler.setMakbuz(mSiparis.get(i).getMakbuz());
            adresler.setAdSoyad(mSiparis.get(i).getAdi());
            adresler.setAciklama(mSiparis.get(i).getAciklama());
            // The city comes from the shared degiskenler.sehir for every entry, not from the row.
            adresler.setSehir(degiskenler.sehir);
            adresler.setKonum(mSiparis.get(i).getKonum());
            degiskenler.adresler.add(adresler);
        }
        Intent myIntent = new Intent(NegroPos.getInstance(), MapsActivity.class);
        startActivity(myIntent);
    }

    /**
     * Prints a header and one block per row of mSiparis, sending each block separately through the
     * DPP printer or the raw Bluetooth stream.
     */
    public void listeYazdir() {
        fisyazici = preferences.getString("fisyazici", "DPP-250");
        // For other printers the Bluetooth connect and the per-row pauses block, so their work
        // runs through doJob off the UI thread.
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
            openBT();
        } catch (IOException ex) {
            dialog.dismiss();
        }
        if (!fisyazici.contains("DPP") && mmOutputStream == null) {
            toast(getString(R.string.msg_failed_to_connect));
            return;
        }
        // The header (date, vehicle, title) is only in the first block, because yazdirilacak is
        // emptied after every row.
        yazdirilacak="  {w}{h}" + new SimpleDateFormat("d MMMM yyyy").format(globalDate) + "{/w}{/h}{br}";
        yazdirilacak+="      {w}{h}" + degiskenler.secilenArac + "{/w}{/h}{br}";
        yazdirilacak+="    {w}{h}ALINACAKLAR{/w}{/h}{br}{br}";
        for (int fis=0;fis<mSiparis.size();fis++) {
            SiparislerPojo satir=mSiparis.get(fis);
            // Phones are joined with spaces, skipping empty ones; e.g. an empty first phone and
            // second phone "555" plus GSM "533" gives "555 533".
            String telefonlar="";
            if (satir.getTelefon1().length()>0)
                telefonlar+=satir.getTelefon1()+" ";
            if (satir.getTelefon2().length()>0)
                telefonlar+=satir.getTelefon2()+" ";
            if (satir.getGsm().length()>0)
                telefonlar+=satir.getGsm();
            yazdirilacak += "{b}Makbuz No : " + satir.getMakbuz() + "{br}{reset}";
            yazdirilacak += "{b}Müşteri No : " + satir.getMusteriID() + "{br}{reset}";
            yazdirilacak += "{b}" + satir.getAdi() + "{br}{reset}";
            yazdirilacak += "{b}" + telefonlar + "{br}{reset}";
            yazdirilacak += "{b}" + satir.getAdres1() +" / "+ satir.getBolge() + "{br}{reset}";
            yazdirilacak += "{b}" + satir.getAciklama() + "{br}{reset}";
            yazdirilacak += "--------------------------------";
            // Turkish letters become plain ASCII before sending, e.g. "Çiçek" turns into "Cicek",
            // so each character is a single byte on the raw path.
            yazdirilacak = yazdirilacak.replace("ç", "c");
            yazdirilacak = yazdirilacak.replace("ı", "i");
            yazdirilacak = yazdirilacak.replace("ğ", "g");
            yazdirilacak = yazdirilacak.replace("ö", "o");
            yazdirilacak = yazdirilacak.replace("ş", "s");
            yazdirilacak = yazdirilacak.replace("ü", "u");
            yazdirilacak = yazdirilacak.replace("Ç", "C");
            yazdirilacak = yazdirilacak.replace("İ", "I");
            yazdirilacak = yazdirilacak.replace("Ğ", "G");
            yazdirilacak = yazdirilacak.replace("Ö", "O");
            yazdirilacak = yazdirilacak.replace("Ş", "S");
            yazdirilacak = yazdirilacak.replace("Ü", "U");
            // {reset} tags are removed from the block, so only the {b} before each line reaches
            // the printer.
            yazdirilacak = yazdirilacak.replace("{reset}", "");
            if (yazdirilacak.length() > 1) {
                // DPP printers print through the shared Datecs Printer when yaziciBagli is set;
                // otherwise waitForConnection opens the device picker once and no further blocks
                // are printed.
                if (fisyazici.contains("DPP")) {
                    if (yazici.yaziciBagli==true){
                        try {
                            StringBuffer param1 = new StringBuffer().append(yazdirilacak);
                            yazici.mPrinter.printTaggedText(param1.toString());
                            yazici.mPrinter.feedPaper(10);
                            yazici.mPrinter.flush();
                        } catch (IOException e) {
                            e.printStackTrace();
                            error(getString(R.string.msg_failed_to_print_text) + ". " + e.getMessage(), yazici.mRestart);
                        }
                    }
                    else {
                        waitForConnection();
                        break;
                    }
                }
                else {
                    // Other printers get the tags turned into ESC bytes, a block of padding, a 500
                    // ms pause, a stream flush and resetPrint before the next row.
                    StringBuffer param1 = new StringBuffer().append(yazdirilacak);
                    try {
                        printTaggedText(param1.toString().getBytes());
                        flush();
                        SystemClock.sleep(500);
                        mmOutputStream.flush();
                        resetPrint();
                    }catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Emptied so the next row's block starts with no header or earlier rows.
            yazdirilacak="";
        }
        // After all rows the raw stream feeds 110 dot lines and the Bluetooth socket is closed.
        try {
            feedPaper(110);
            closeBT();
        }catch (IOException | NullPointerException e) { // no raw stream when the printer is a DPP over TCP
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Runs on a worker through doJob and prints the logo, the tagged text and the signature in
     * order, each in its own try so a failure in one still attempts the next.
     */
    private void printText(String data) {
        doJob(new Runnable() {
            @Override
            public void run() {

                // Print logo
                {
                    // The bitmap is flattened into a width×height ARGB int array, e.g. 384×100
                    // gives 38400 entries, which printImage receives with the width and height.
                    Bitmap image = degiskenler.logo;
                    int width = image.getWidth();
                    int height = image.getHeight();
                    int[] pixels = new int[width * height];
                    image.getPixels(pixels, 0, width, 0, 0, width, height);
                    try {
                        Log.d("Yazıcı : ", "Print Image");
                        yazici.mPrinter.reset();
                        yazici.mPrinter.printImage(pixels, width, height, 1, true);
                    } catch (IOException e) {
                        e.printStackTrace();
                        error(getString(R.string.msg_failed_to_print_image) + ". " + e.getMessage(), yazici.mRestart);
                    }
                }

                // Print text
                {
                    StringBuffer param1 = new StringBuffer().append(data);

                    try {
                        Log.d("Yazıcı : ", "Print Text");
                        yazici.mPrinter.printTaggedText(param1.toString());
                        yazici.mPrinter.feedPaper(10);
                        yazici.mPrinter.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                        error(getString(R.string.msg_failed_to_print_text) + ". " + e.getMessage(), yazici.mRestart);
                    }
                }

                // Print signature
                {
                    Bitmap image = degiskenler.imza;
                    int width = image.getWidth();
                    int height = image.getHeight();
                    int[] pixels = new int[width * height];
                    image.getPixels(pixels, 0, width, 0, 0, width, height);
                    try {
                        Log.d("Yazıcı : ", "Print Image");
                        yazici.mPrinter.reset();
                        yazici.mPrinter.printImage(pixels, width, height, 1, true);
                        yazici.mPrinter.feedPaper(110);
                        yazici.mPrinter.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                        error(getString(R.string.msg_failed_to_print_image) + ". " + e.getMessage(), yazici.mRestart);
                    }
                }
            }
        }, R.string.msg_printing_text);
    }

    /**
     * Does nothing when restart is false; otherwise it shows the message on the UI thread and
     * starts a new connection attempt through waitForConnection.
     */
    private void error(final String text, final boolean restart) {
        if (restart) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(NegroPos.getInstance(), text, Toast.LENGTH_SHORT).show();
                }
            });
            waitForConnection();
        }
    }

    /**
     * Holds the dialog of the latest doJob call; the worker dismisses this field when its job
     * ends.
     */
    AlertDialog dialog;
    /**
     * Shows a non-cancelable wait dialog with the given message on the UI thread, then runs the
     * job on a new thread and dismisses the dialog whether the job returns or throws; exceptions
     * are swallowed.
     */
    private void doJob(final Runnable job, int msgId) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(TeslimAlinacaklar.this);

                dialog = builder.create();
                dialog.setTitle(TeslimAlinacaklar.this.getString(R.string.title_please_wait));
                dialog.setMessage(TeslimAlinacaklar.this.getString(msgId));
                dialog.setCancelable(false);
                dialog.show();
                // The job runs off the UI thread because the socket and printer calls it makes
                // block.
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
     * Posts a toast to the UI thread and drops it when the activity is finishing.
     */
    private void toast(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    Toast.makeText(NegroPos.getInstance(), text, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

	/**
	 * Receives printer channel events from the protocol thread in initPrinter and turns paper,
	 * heat and battery states into toasts.
	 */
	private final ProtocolAdapter.ChannelListener mChannelListener = new ProtocolAdapter.ChannelListener() {
        @Override
        public void onReadBarcode() {
            // Not implemented
        }

        @Override
        public void onReadCard() {
            // Not implemented
        }

        @Override
        public void onReadEncryptedCard() {
            // Not implemented
        }

        // Paper state produces a toast either way; overheat and low battery only when their state
        // is true.
        @Override
        public void onPaperReady(boolean state) {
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
	
	/**
	 * Only calls super; the shared yazici connections are left as they are.
	 */
	@Override
    protected void onDestroy() {
        super.onDestroy();
    }
	
	
	/**
	 * Connects to a printer over TCP in a background job after closing any server and socket, then
	 * hands the streams to initPrinter.
	 */
	private void establishNetworkConnection(final String address) {
        // Shutdown existing network server/connection.
        closePrinterServer();

        // Start new connection job.
        doJob(new Runnable() {
            @Override
            public void run() {

                // Address is the IP, optionally followed by a colon and the port number
                String[] params = address.split(":");

                Socket socket = null;

                try {

                    // Extract Port number
                    int port = yazici.DEFAULT_NETWORK_PORT;
                    // The port defaults to 9100; a missing or non-numeric part after the colon
                    // keeps it, e.g. ":9101" uses 9101 and ":abc" stays 9100.
                    try {
                        if (params.length > 1) {
                            port = Integer.parseInt(params[1]);
                        }
                    } catch (NumberFormatException e) {
                        // Do nothing, use default port number.
                    }

                    // Create socket at given address
                    socket = new Socket(params[0], port);
                    // Keep-alive and no-delay are set so small command writes go out at once over
                    // a long-lived connection.
                    socket.setKeepAlive(true);
                    socket.setTcpNoDelay(true);

                } catch (UnknownHostException e) {
                    error(getString(R.string.msg_failed_to_connect) + ". " + e.getMessage(), yazici.mRestart);
                    return;
                } catch (IOException e) {
                    error(getString(R.string.msg_failed_to_connect) + ". " + e.getMessage(), yazici.mRestart);
                    return;
                }

                InputStream is;
                OutputStream os;

                try {
                    Log.d("Yazıcı : ", "Connect to " + address);
                    // The socket is kept in yazici.mPrinterSocket so closeNetworkConnection can
                    // shut it later.
                    yazici.mPrinterSocket = socket;
                    is = yazici.mPrinterSocket.getInputStream();
                    os = yazici.mPrinterSocket.getOutputStream();

                } catch (IOException e) {
                    error(getString(R.string.msg_failed_to_connect) + ". " + e.getMessage(), yazici.mRestart);
                    return;
                }

                try {
                    initPrinter(is, os);
                } catch (IOException e) {
                    error(getString(R.string.msg_failed_to_init) + ". " + e.getMessage(), yazici.mRestart);
                    return;
                }
            }


        }, R.string.msg_connecting);
    }
	
	/**
	 * Connects to a Bluetooth printer by its MAC address in a background job and hands its streams
	 * to initPrinter; any failure goes through error.
	 */
	private void establishBluetoothConnection(final String address) {
        // Shutdown existing network server/connection.
        closePrinterServer();

        // Start new connection job.
        doJob(new Runnable() {
            @Override
            public void run() {
                BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
                BluetoothDevice dev = btAdapter.getRemoteDevice(address);
                UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
                // Uses the same serial-port UUID as openBT, and discovery is cancelled before the
                // blocking connect.
                btAdapter.cancelDiscovery();

                InputStream is;
                OutputStream os;

                try {
                    Log.d("Yazıcı : ", "Connect to " + dev.getName());
                    // The socket is kept in yazici.mBluetoothSocket so closeBlutoothConnection can
                    // close it.
                    yazici.mBluetoothSocket = dev.createRfcommSocketToServiceRecord(uuid);
                    yazici.mBluetoothSocket.connect();
                    is = yazici.mBluetoothSocket.getInputStream();
                    os = yazici.mBluetoothSocket.getOutputStream();

                } catch (IOException e) {
                    e.printStackTrace();
                    error(getString(R.string.msg_failed_to_connect) + ". " + e.getMessage(), yazici.mRestart);
                    return;
                }

                try {
                    initPrinter(is, os);
                } catch (IOException e) {
                    e.printStackTrace();
                    error(getString(R.string.msg_failed_to_init) + ". " + e.getMessage(), yazici.mRestart);
                    return;
                }
            }

        }, R.string.msg_connecting);
    }
	
	/**
	 * Request 0 carries the address picked in DeviceListActivity; other request codes are handled
	 * only for DPP printers that are already connected.
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode==0) {
            if (resultCode == Activity.RESULT_OK) {
                if (data == null) {
                    return;
                }
                // A valid Bluetooth MAC address connects over Bluetooth; anything else is treated
                // as a "host[:port]" network address.
                String address = data.getStringExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
                if (BluetoothAdapter.checkBluetoothAddress(address)) {
                    establishBluetoothConnection(address);
                } else {
                    establishNetworkConnection(address);
                }
            } else if (resultCode != Activity.RESULT_CANCELED) {
                // Any result other than OK or cancel closes this screen.
                finish();
            }
        }
        else {
            // The printer name is read again because this may run before listeYazdir has loaded
            // it.
            fisyazici = preferences.getString("fisyazici", "DPP-250");
            if (fisyazici.contains("DPP")) {
                if (yazici.yaziciBagli==true) {
                    // Request 6 prints the list again; any other code starts a new connection
                    // through waitForConnection.
                    if (requestCode == 6) {
                        if (yazici.yaziciBagli==true) {
                            listeYazdir();
                        } else {
                            Toast.makeText(NegroPos.getInstance(), "İşlem Başarılı. Fakat Yazıcı bağlı olmadığı için fiş yazdırılamadı.", Toast.LENGTH_SHORT).show();
                        }
                    }
                    else {
                        waitForConnection();
                    }
                }
            }
        }
    }
	
	/**
	 * Closes the network socket, then the printer server. Synchronized with the other close
	 * methods so two threads cannot close the same object twice.
	 */
	private synchronized void closePrinterServer() {
        closeNetworkConnection();

        // The shared field is cleared before close so a later call finds null and skips it.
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
	 * Takes the shared socket and clears it, then shuts input and output before closing it; errors
	 * are only logged.
	 */
	private synchronized void closeNetworkConnection() {
        Socket socket = yazici.mPrinterSocket;
        yazici.mPrinterSocket = null;
        if (socket != null) {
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
     * Takes the shared Bluetooth socket, clears the field and closes it; errors are only logged.
     */
    private synchronized void closeBlutoothConnection() {
        BluetoothSocket socket = yazici.mBluetoothSocket;
        yazici.mBluetoothSocket = null;
        if (socket != null) {
            Log.d("Yazıcı : ", "Close Blutooth socket");
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Releases the Printer and then the ProtocolAdapter if present; the Printer field keeps its
     * reference, the adapter field is cleared first.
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
	 * Wraps the streams in a ProtocolAdapter and builds the shared Printer on them, then marks the
	 * printer as connected on the UI thread.
	 */
	protected void initPrinter(InputStream is, OutputStream os) throws IOException {
        final ProtocolAdapter protocolAdapter = new ProtocolAdapter(is, os);
        yazici.mProtocolAdapter = protocolAdapter;
        // With the protocol on, the printer talks over channel 1 and a polling thread delivers its
        // events to mChannelListener; without it the raw streams are used directly.
        if (protocolAdapter.isProtocolEnabled()) {
            // Printer channel
            final ProtocolAdapter.Channel channel = protocolAdapter.getChannel(ProtocolAdapter.CHANNEL_PRINTER);
            channel.setListener(mChannelListener);
            // Create new event pulling thread
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Pulls channel events every 50 ms until an IOException, which ends the loop
                    // and is reported through error while this adapter is still the current one.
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
                            if (protocolAdapter == yazici.mProtocolAdapter) {
                                error(e.getMessage(), yazici.mRestart);
                            }
                            break;
                        }
                    }
                }
            }).start();
            yazici.mPrinter = new Printer(channel.getInputStream(), channel.getOutputStream());
        } else {
            yazici.mPrinter = new Printer(protocolAdapter.getRawInputStream(), protocolAdapter.getRawOutputStream());
        }
        // Reads the printer information before the printer is marked as connected.
        yazici.mPrinterInfo = yazici.mPrinter.getInformation();
        
        // yaziciBagli is set in a posted task, so listeYazdir sees the printer as connected only
        // after that task has run.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                yazici.yaziciBagli = true;
                Toast.makeText(NegroPos.getInstance(), "Yazıcıya Bağlanıldı", Toast.LENGTH_LONG).show();
            }
        });
    }
	
	/**
	 * Releases the printer, then closes Bluetooth, the network socket and the server in that
	 * order; closePrinterServer finds the socket already null.
	 */
	private synchronized void closeActiveConnection() {

        closePrinterConnection();

        closeBlutoothConnection();

        // Shutdown existing network server/connection.
        closeNetworkConnection();

        // Close existing printer server
        closePrinterServer();

    }
	
	/**
	 * Drops every connection, then offers two ways in at once: the user picks a device in
	 * DeviceListActivity, or a printer connects to the TCP PrinterServer.
	 */
	public synchronized void waitForConnection() {

        // Close opened connections and then start TCP server
        closeActiveConnection();


        // Request code 0 sends the picked address to onActivityResult.
        startActivityForResult(new Intent(this, DeviceListActivity.class), 0);

        // Whichever way connects first is used; an error creating the server is only logged and
        // the device list remains.
        try {

            // Start TCP server
            yazici.mPrinterServer = new PrinterServer(new PrinterServerListener() {

                @Override
                public void onConnect(Socket socket) {

                    // An inbound connection closes the device list (request 0) and initialises the
                    // printer on the accepted socket.
                    Log.d("Yazıcı : ", "Accept connection from " + socket.getRemoteSocketAddress().toString());

                    // Close the device list
                    finishActivity(0);

                    // Open connection
                    yazici.mPrinterSocket = socket;
                    try {
                        InputStream is = socket.getInputStream();
                        OutputStream os = socket.getOutputStream();
                        initPrinter(is, os);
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
	 * Configured receipt-printer name from preferences, defaulting to "DPP-250"; findBT matches it
	 * against paired device names and the print code checks it for "DPP".
	 */
	String fisyazici;
    SharedPreferences preferences;
    /**
     * Date shown in the print header; set together with siparisTarih on every calendar pick.
     */
    Date globalDate;
    /**
     * Text of the block being printed; listeYazdir empties it after each row.
     */
    String yazdirilacak;
    
    BluetoothAdapter mBluetoothAdapter;
    BluetoothSocket mmSocket;
    BluetoothDevice mmDevice;

    /**
     * Streams of the raw Bluetooth socket opened in openBT; printTaggedText, feedPaper, flush and
     * resetPrint all write to mmOutputStream.
     */
    OutputStream mmOutputStream;
    InputStream mmInputStream;
    Thread workerThread;

    /**
     * Line-assembly buffer of the listener thread: readBufferPosition counts the bytes held since
     * the last newline.
     */
    byte[] readBuffer;
    int readBufferPosition;
    /**
     * Volatile because closeBT sets it on one thread while the listener loop reads it on another.
     */
    volatile boolean stopWorker;
    
    /**
     * Looks up the paired device whose name equals fisyazici and stores it in mmDevice; exceptions
     * are only logged.
     */
    void findBT() {
        try {

            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // Asks the user to turn Bluetooth on (request code 0) but keeps going straight away
            // without waiting for the answer.
            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBluetooth, 0);
            }

            // Only already-paired devices are searched, and the first exact name match wins; with
            // no match mmDevice keeps its earlier value.
            Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();

            if (pairedDevices.size() > 0) {
                for (BluetoothDevice pairedDev : pairedDevices) {
                    // Pick the paired device whose name matches the configured receipt printer
                    if (pairedDev.getName().equals(fisyazici)) {
                        mmDevice = pairedDev;
                        break;
                    }
                }
            }
        } catch (NullPointerException ne) {
            ne.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Open bluetooth printer
    void openBT() throws IOException {
        // Opens an RFCOMM socket to mmDevice, keeps its streams and starts the listener thread;
        // with no device the NullPointerException is logged and nothing opens.
        try {

            // Standard SerialPortService ID
            UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
            mmSocket = mmDevice.createRfcommSocketToServiceRecord(uuid);
            mBluetoothAdapter.cancelDiscovery();
            mmSocket.connect();
            mmOutputStream = mmSocket.getOutputStream();
            mmInputStream = mmSocket.getInputStream();

            // The listener is started only after both streams exist, since it reads mmInputStream.
            beginListenForData();

        }  catch (NullPointerException ne) {
            ne.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a thread that reads the printer's replies and splits them into lines at byte 10.
     */
    void beginListenForData() {
        try {

            final Handler handler = new Handler(Looper.getMainLooper());

            // this is the ASCII code for a newline character
            final byte delimiter = 10;

            // State is reset here so a new connection does not carry a partial line over from the
            // old one.
            stopWorker = false;
            readBufferPosition = 0;
            readBuffer = new byte[1024];

            workerThread = new Thread(new Runnable() {
                public void run() {

                    while (!Thread.currentThread().isInterrupted() && !stopWorker) {

                        try {

                            // Polls available() and reads only what is already there, so the loop
                            // checks stopWorker between reads.
                            int bytesAvailable = mmInputStream.available();

                            if (bytesAvailable > 0) {

                                byte[] packetBytes = new byte[bytesAvailable];
                                mmInputStream.read(packetBytes);

                                for (int i = 0; i < bytesAvailable; i++) {

                                    byte b = packetBytes[i];

                                    // A newline ends a line, e.g. the bytes 'O','K',10 give "OK"
                                    // and reset the position; the posted handler does nothing with
                                    // it.
                                    if (b == delimiter) {

                                        byte[] encodedBytes = new byte[readBufferPosition];
                                        System.arraycopy(
                                                readBuffer, 0,
                                                encodedBytes, 0,
                                                encodedBytes.length
                                        );

                                        // specify US-ASCII encoding
                                        final String data = new String(encodedBytes, "US-ASCII");
                                        readBufferPosition = 0;

                                        handler.post(new Runnable() {
                                            public void run() {
                                            }
                                        });

                                    } else {
                                        // Other bytes are appended to readBuffer, which holds up
                                        // to 1024 bytes per line.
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

        }  catch (NullPointerException ne) {
            ne.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
   
    /**
     * Writes the reset sequence to the raw stream; synchronized on this, like feedPaper and
     * printTaggedText, so their writes never interleave.
     */
    public void reset() throws IOException {
        synchronized (this) {
            mmOutputStream.write(new byte[]{
                27, 64 // ESC @
                , 27, 50 // ESC 2
                , 27, 73, 0 // ESC I 0
                , 27, 0x21, 0 // ESC ! 0
                , 29, 76, 0, 0 // GS L 0 0
            });
        }
    }

    /**
     * The count is sent as a single byte, hence 0 to 255; e.g. 110 is written as 27, 74, 110.
     */
    public void feedPaper(int lines) throws IOException {
        if (lines < 0 || lines > 255) {
            throw new IllegalArgumentException("The lines is out of range");
        }

        // ESC J
        final byte[] ESC_J_n = new byte[]{
            27, 74, (byte) lines
        };

        synchronized (this) {
            mmOutputStream.write(ESC_J_n);
        }
    }

    /**
     * Writes 1024 bytes, all zero, then flushes the raw stream.
     */
    public void flush() throws IOException {
        final byte[] LF = new byte[1024];
        mmOutputStream.write(LF);
        mmOutputStream.flush();
    }

    // Disconnect from Bluetooth.
    void closeBT() throws IOException {
        // Stops the listener, then closes both streams and the socket; any failure, including a
        // null stream, is only logged.
        try {
            // The listener sees this flag on its next loop check and exits.
            stopWorker = true;
            mmOutputStream.close();
            mmInputStream.close();
            mmSocket.close();
        } catch (NullPointerException ne) {
            ne.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Never assigned in this class, so it keeps its default of 0 unless set elsewhere; logoYaz
     * sends it as the third byte of its format command.
     */
    byte FONT_TYPE;
    // Converts {b}, {h}, {w}, {u}, {s}, {i}, {br}, {reset}, {left}, {center}, {right} tags into ESC commands
    private void printTaggedText(byte[] taggedText) throws IOException {
        // Converts tagged text to ESC commands in one buffer. Tags are rewritten in place and ptr
        // is rewound, so the tag text never reaches the printer.
        if (taggedText == null) {
            throw new NullPointerException("The b is null");
        }
        final int taggedTextLength = taggedText.length;
        // Six bytes for the header plus the input is enough because no tag expands: {b} (3 bytes)
        // becomes ESC ! n (3), {br} (4) becomes one newline, {reset} (7) becomes 5.
        final byte[] data = new byte[taggedTextLength + 3 + 3];
        final byte ESCAPE = 0x1B;
        final byte NEW_LINE = 0x0A;
        final byte PRINT_MODE = 0x21;
        final byte ESC_I = 0x49;
        final byte ALIGN = 0x61;
        final byte SYMBOL_OPEN = 0x7B;
        final byte SYMBOL_CLOSE = 0x7D;
        final int SMALL = 0x01;
        final int BOLD = 0x08;
        final int DOUBLE_HEIGHT = 0x10;
        final int DOUBLE_WIDTH = 0x20;
        final int UNDERLINED = 0x80;
        // Start with ESC ! 0 and ESC I 0
        final byte[] header = new byte[]{
            ESCAPE, PRINT_MODE, 0, ESCAPE, ESC_I, 0
        };
        System.arraycopy(header, 0, data, 0, header.length);
        // state holds the current ESC ! mode bits, combined across tags, e.g. bold (0x08) then
        // double height (0x10) gives 0x18.
        byte state = 0;
        int start = 0;
        int ptr = 6;
        for (int i = 0; i < taggedTextLength; i++) {
            byte symbol = taggedText[i];
            data[ptr++] = symbol;
            // start marks the byte after the latest '{'; a '}' ends a tag only when a '{' has been
            // seen and the name is at most 6 bytes long, which is the length of "center".
            if (symbol == SYMBOL_OPEN) {
                start = ptr;
            } else if (symbol == SYMBOL_CLOSE && start >= 1 && ptr - 7 <= start) {
                // Tag name lies between start and the closing brace; a leading '/' ends the style
                int end = ptr - 1;
                int b = start;
                boolean fwr = true;
                // A leading '/' turns the tag off instead of on and is skipped when hashing.
                if (data[start] == '/') {
                    b = start + 1;
                    fwr = false;
                }
                // The name is hashed like String.hashCode over ASCII lower-cased bytes, so "{B}"
                // equals "{b}"; a one-letter name hashes to its own character code, e.g. 'b' is
                // 98.
                int hash = 0;
                int c;
                for (int j = b; j < end; j++) {
                    c = data[j] & 0xff;
                    if (c >= 'A' && c <= 'Z') {
                        c += 32;
                    }
                    hash = 31 * hash + c;
                }
                // "br" hashes to 31 × 98 + 114 = 3152; the newline overwrites the '{' and ptr goes
                // back so the tag letters are dropped.
                if (hash == 3152) {
                    // "br"
                    data[start - 1] = NEW_LINE;
                    ptr = start;
                } else if (hash == 'b') {
                    // Style tags set or clear their bit and write ESC ! state over the tag, e.g.
                    // "{b}Hi{/b}" becomes ESC ! 0x08, "Hi", ESC ! 0x00; unknown tags stay in the
                    // output as plain text.
                    if (fwr == true) {
                        state |= BOLD;
                    } else {
                        state &= ~BOLD;
                    }
                    data[start - 1] = ESCAPE;
                    data[start] = PRINT_MODE;
                    data[start + 1] = state;
                    ptr = start + 2;
                } else if (hash == 'h') {
                    if (fwr == true) {
                        state |= DOUBLE_HEIGHT;
                    } else {
                        state &= ~DOUBLE_HEIGHT;
                    }
                    data[start - 1] = ESCAPE;
                    data[start] = PRINT_MODE;
                    data[start + 1] = state;
                    ptr = start + 2;
                } else if (hash == 'w') {
                    if (fwr == true) {
                        state |= DOUBLE_WIDTH;
                    } else {
                        state &= ~DOUBLE_WIDTH;
                    }
                    data[start - 1] = ESCAPE;
                    data[start] = PRINT_MODE;
                    data[start + 1] = state;
                    ptr = start + 2;
                } else if (hash == 'u') {
                    if (fwr == true) {
                        state |= UNDERLINED;
                    } else {
                        state &= ~UNDERLINED;
                    }
                    data[start - 1] = ESCAPE;
                    data[start] = PRINT_MODE;
                    data[start + 1] = state;
                    ptr = start + 2;
                } else if (hash == 'i') {
                    // Writes ESC I 1 for {i} and ESC I 0 for {/i} without touching state.
                    data[start - 1] = ESCAPE;
                    data[start] = ESC_I;
                    data[start + 1] = (byte) (fwr ? 1 : 0);
                    ptr = start + 2;
                } else if (hash == 's') {
                    if (fwr == true) {
                        state |= SMALL;
                    } else {
                        state &= ~SMALL;
                    }
                    data[start - 1] = ESCAPE;
                    data[start] = PRINT_MODE;
                    data[start + 1] = state;
                    ptr = start + 2;
                } else if (hash == 3317767) {
                    // "left"
                    data[start - 1] = ESCAPE;
                    data[start] = ALIGN;
                    data[start + 1] = 0;
                    ptr = start + 2;
                }  else if (hash == -1364013995) {
                    // "center"
                    data[start - 1] = ESCAPE;
                    data[start] = ALIGN;
                    data[start + 1] = 1;
                    ptr = start + 2;
                } else if (hash == 108511772) {
                    // "right"
                    data[start - 1] = ESCAPE;
                    data[start] = ALIGN;
                    data[start + 1] = 2;
                    ptr = start + 2;
                } else if (hash == 108404047) {
                    // "reset"
                    state = 0;
                    // Clears the mode bits and writes both ESC ! 0 and ESC I 0, five bytes in
                    // place of the seven-byte tag.
                    data[start - 1] = ESCAPE;
                    data[start] = PRINT_MODE;
                    data[start + 1] = 0;
                    data[start + 2] = ESCAPE;
                    data[start + 3] = ESC_I;
                    data[start + 4] = 0;
                    ptr = start + 5;
                }
            }
        }
        // Only the first ptr bytes are written, since tags shortened the buffer.
        synchronized(this) {
            mmOutputStream.write(data, 0, ptr);
        }
    }

    /**
     * Writes four PrinterCommands sequences and a line feed to the raw stream after each printed
     * block; errors are only logged.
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
     * Prints degiskenler.logo on the raw stream between two resetPrint calls; a null logo only
     * logs an error.
     */
    private void logoYaz() {
        try {
            resetPrint();
            Bitmap bitmap = degiskenler.logo;
            if (bitmap != null) {
                byte[] command = Utils.decodeBitmap(bitmap);
                // print command
                byte[] printformat = new byte[]{0x1B, 0x00, FONT_TYPE};
                // The format bytes go out before the bitmap bytes from Utils.decodeBitmap.
                mmOutputStream.write(printformat);

                mmOutputStream.write(command, 0, command.length);
                // Waits two seconds after the image bytes before flushing and resetting.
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
