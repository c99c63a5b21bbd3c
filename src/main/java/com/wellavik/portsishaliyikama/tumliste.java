/*
 * Shows one vehicle's orders for a chosen day in a searchable, draggable list, and prints that
 * list on a receipt printer. Picking a date calls siparisleriGetir, whose REST callback rebuilds
 * mSiparis and passes it to touchHelper. touchHelper recreates the adapter and keeps the displayed
 * list in tiklanacak, so taps index into what is on screen. Taps copy the chosen order into shared
 * degiskenler fields before opening the next screen, and siraKaydet sends the current receipt
 * order to the server. Printing uses either the shared yazici connection for DPP printers or this
 * activity's own Bluetooth stream fed by printTaggedText.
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

public class tumliste extends Activity implements ItemMoveCallback.StartDragListener, DragDropAdapter.ItemClick {

    /**
     * mBluetoothAdapter, mmSocket, mmDevice and the two mm streams form this activity's own
     * Bluetooth link, opened by findBT and openBT and closed by closeBT; the DPP path uses the
     * shared yazici fields instead.
     */
    BluetoothAdapter mBluetoothAdapter;
    BluetoothSocket mmSocket;
    BluetoothDevice mmDevice;
    /**
     * Tagged text for the order being printed; listeYazdir clears it after each order, so the date
     * and vehicle header goes out only with the first one.
     */
    String yazdirilacak;
    SharedPreferences preferences;
    String fisyazici;
    /**
     * Bytes of the current incoming line and the next free index in them; beginListenForData
     * resets both before it starts the worker.
     */
    byte[] readBuffer;
    int readBufferPosition;
    Thread workerThread;
    /**
     * Read by the worker thread on every loop and set by closeBT or by a read error, so it is
     * volatile to make the change visible across threads.
     */
    volatile boolean stopWorker;
    OutputStream mmOutputStream;
    InputStream mmInputStream;
    /**
     * Third byte of the header that logoYaz writes before the bitmap data.
     */
    byte FONT_TYPE;
    private DragDropAdapter dragDropAdapter;
    /**
     * itemLists holds the raw server response, mSiparis the copied full list for the selected day,
     * and tiklanacak whatever list touchHelper last displayed, which may be a search-filtered
     * copy.
     */
    private List<SiparislerPojo> itemLists = new ArrayList<>();
    private List<SiparislerPojo> tiklanacak = new ArrayList<>();
    private ArrayList<SiparislerPojo> mSiparis;
    ProgressDialog pDialog;
    private RecyclerView rvItem;
    private ItemTouchHelper touchHelper;
    private RestInterface restInterface;
    SearchView arama;
    TextView txtDipToplam;

    /**
     * Selected day as yyyy-MM-dd for the REST calls, and as a Date for the printed header.
     */
    String siparisTarih;
    Date globalDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tumliste);

        degiskenler.geriDon = "tumliste";
        degiskenler.currentAdapter = "tumListe";

        // Looks up the platform action bar title view by name; when the id or the view is absent,
        // nothing is recolored.
        int titleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
        if (titleId > 0) {
            TextView titleTextView = findViewById(titleId);
            if (titleTextView != null) {
                titleTextView.setTextColor(Color.WHITE);
            }
        }

        // Stays visible until the first siparisleriGetir callback dismisses it, on success or on
        // failure.
        pDialog = new ProgressDialog(this);
        pDialog.setTitle(this.getResources().getString(R.string.lutfen_bekleyin));
        pDialog.setMessage(this.getResources().getString(R.string.siparisler_yukleniyor));
        pDialog.show();

        rvItem = findViewById(R.id.rvItem);
        // dragDropAdapter is still null here; touchHelper() builds the real adapter and a new
        // ItemTouchHelper when orders arrive and attaches that one instead.
        ItemTouchHelper.Callback itemCall = new ItemMoveCallback(dragDropAdapter);
        touchHelper = new ItemTouchHelper(itemCall);
        touchHelper.attachToRecyclerView(rvItem);

        Button btnSiralamaKaydet = findViewById(R.id.btnSiralamaKaydet);
        // Hidden until the user drags a row or siraliGetir loads a non-empty sorted list.
        btnSiralamaKaydet.setVisibility(View.GONE);

        // The key fisyazici in these preferences names the receipt printer; listeYazdir and
        // onActivityResult reread it each time and fall back to DPP-250.
        preferences = NegroPos.getInstance().getSharedPreferences("negropos", MODE_PRIVATE);

        arama = findViewById(R.id.searchview);
        restInterface = ServiceGenerator.createService(RestInterface.class);

        // Every REST call below sends degiskenler.hash, so veriCek.preferencesAyarla() runs first
        // when the hash is null or empty.
        if (degiskenler.hash == null || degiskenler.hash.isEmpty()) {
            veriCek vc = new veriCek();
            vc.preferencesAyarla();
        }

        txtDipToplam = findViewById(R.id.txtDipToplam);

        // The calendar offers today through one month ahead, with five days visible at a time.
        Calendar endDate = Calendar.getInstance();
        endDate.add(Calendar.MONTH, 1);
        Calendar startDate = Calendar.getInstance();
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        HorizontalCalendar horizontalCalendar = new HorizontalCalendar.Builder(this, R.id.calendarView)
                .range(startDate, endDate)
                .datesNumberOnScreen(5)
                .build();
        // Picking a day updates both date fields and reloads the list for that day; the initial
        // load below uses the same format.
        horizontalCalendar.setCalendarListener(new HorizontalCalendarListener() {
            @Override
            public void onDateSelected(Calendar date, int position) {
                globalDate = date.getTime();
                siparisTarih = format.format(date.getTime());
                siparisleriGetir(siparisTarih);
            }
        });
        // Selecting today without animation marks it in the strip; the list for today is then
        // requested explicitly.
        horizontalCalendar.selectDate(startDate, false);
        siparisTarih = format.format(startDate.getTime());
        globalDate = startDate.getTime();
        siparisleriGetir(siparisTarih);

        MaterialToolbar toolbar = findViewById(R.id.topAppBar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Always returns true, so every menu click counts as handled, including ids not
                // listed here.
                switch (item.getItemId()) {
                    case R.id.action_close:
                        finish();
                        break;
                    case R.id.action_maps:
                        haritaHazirla();
                        break;
                    case R.id.action_print:
                        // Other printers connect and pause after every order, so they print off
                        // the UI thread.
                        if (preferences.getString("fisyazici", "DPP-250").contains("DPP"))
                            listeYazdir();
                        else
                            new Thread(tumliste.this::listeYazdir).start();
                        break;
                }
                return true;
            }
        });

        arama.setOnQueryTextListener(new android.widget.SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // An empty query restores the full day's list; otherwise a copy of mSiparis is
                // filtered, so the full list itself never changes.
                if (s.toString().equals("")) {
                    if (mSiparis != null) {
                        touchHelper(mSiparis);
                    }
                } else if (mSiparis != null) {
                    ArrayList<SiparislerPojo> myList = new ArrayList<>(mSiparis);
                    for (int i = 0; i < mSiparis.size(); i++) {
                        SiparislerPojo cr = mSiparis.get(i);
                        String musteriAdi = cr.getAdi().toLowerCase();
                        String makbuz = cr.getMakbuz();
                        // The name is matched case-insensitively, since names were uppercased on
                        // load; the receipt number is matched as typed. For example, query hm
                        // keeps AHMET, and query 12 keeps receipt 5123.
                        if (musteriAdi.contains(s.toString().toLowerCase()) || makbuz.contains(s.toString())) {
                        } else {
                            myList.remove(cr);
                        }
                    }
                    // The filtered list becomes tiklanacak, so taps on the filtered rows select
                    // the right orders.
                    touchHelper(myList);
                }
                return false;
            }
        });

        // The boolean result is not used; when permission is missing, this only starts the request
        // with code 2.
        isPermissionGranted();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Rebuilds the RecyclerView from scratch for the given list, with a new layout manager,
     * adapter and ItemTouchHelper on each call. The list is stored in tiklanacak as the source for
     * the positions used by onClickId and onClickLayout.
     */
    private void touchHelper(ArrayList<SiparislerPojo> tLists) {
        tiklanacak = tLists;

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvItem.setLayoutManager(layoutManager);
        dragDropAdapter = new DragDropAdapter(this, tLists, this::requestDrag, this);
        ItemTouchHelper.Callback itemCall = new ItemMoveCallback(dragDropAdapter);
        touchHelper = new ItemTouchHelper(itemCall);
        touchHelper.attachToRecyclerView(rvItem);
        rvItem.setAdapter(dragDropAdapter);

        Resources res = getResources();

        // The count is taken from mSiparis, not from tLists; a null or empty tLists shows the
        // empty-list text instead.
        if (tLists != null && tLists.size() > 0) {
            String kalanadres = String.format(res.getString(R.string.kalanadres), mSiparis.size());
            txtDipToplam.setText(kalanadres);
        } else {
            txtDipToplam.setText(res.getString(R.string.listebos));
        }

    }

    @Override
    public void requestDrag(RecyclerView.ViewHolder viewHolder) {
        touchHelper.startDrag(viewHolder);
        Button btnSiralamaKaydet = findViewById(R.id.btnSiralamaKaydet);
        btnSiralamaKaydet.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClickId(int position) {
        try {
            // The test relies on siparisleriGetir having replaced islem with a localized label;
            // siraliGetir copies the server value unchanged.
            if (tiklanacak.get(position).getIslem().toString().contains(getResources().getString(R.string.yenisiparis))) {
                degiskenler.aciklama = "";
                degiskenler.imzaIslem = "alis";
                degiskenler.makbuz = tiklanacak.get(position).getMakbuz();
                degiskenler.musteriID = tiklanacak.get(position).getMusteriID();
                degiskenler.aciklama = tiklanacak.get(position).getAciklama();
                degiskenler.islemTuru = "";
                degiskenler.islemTuru = "ESKİ";
                Intent intent = new Intent(NegroPos.getInstance(), sepet.class);
                startActivity(intent);
            } else {
                degiskenler.aciklama = "";
                degiskenler.imzaIslem = "teslim";
                degiskenler.makbuz = tiklanacak.get(position).getMakbuz();
                degiskenler.musteriID = tiklanacak.get(position).getMusteriID();
                degiskenler.aciklama = tiklanacak.get(position).getAciklama();
                degiskenler.islemTuru = "";
                degiskenler.islemTuru = "TESLİM EDİLECEK";
                tahsilat.tahsilatTuru = "teslimat";
                tahsilat.borcluMusteriNo = null;
                Intent intent = new Intent(NegroPos.getInstance(), tahsilat.class);
                startActivity(intent);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onClickLayout(int position) {
        try {
            if (tiklanacak.get(position).getIslem().toString().contains(getResources().getString(R.string.yenisiparis))) {

                degiskenler.imzaIslem = "alis";
                degiskenler.makbuz = tiklanacak.get(position).getMakbuz();
                degiskenler.musteriID = tiklanacak.get(position).getMusteriID();
                degiskenler.aciklama = tiklanacak.get(position).getAciklama();
                degiskenler.islemTuru = "";
                degiskenler.eskiFisBas = false;

                Intent intent = new Intent(NegroPos.getInstance(), bilgiler.class);
                startActivity(intent);
            } else {
                degiskenler.islemTuru = "TESLİM EDİLECEK";
                degiskenler.imzaIslem = "teslim";
                degiskenler.makbuz = tiklanacak.get(position).getMakbuz();
                degiskenler.musteriID = tiklanacak.get(position).getMusteriID();
                degiskenler.aciklama = tiklanacak.get(position).getAciklama();
                degiskenler.eskiFisBas = true;
                Intent intent = new Intent(NegroPos.getInstance(), bilgiler.class);
                startActivity(intent);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Returns true when READ_PHONE_STATE is already granted; otherwise it asks for it with request
     * code 2 and returns false without waiting for the answer.
     */
    public boolean isPermissionGranted() {
        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            Log.v("TAG", "Permission is granted");
            return true;
        } else {
            Log.v("TAG", "Permission is revoked");
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 2);
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Joins the receipt numbers of mSiparis with commas in list order and sends them with
     * setSira2. For example, A1, B2, C3 gives A1,B2,C3 once the trailing comma is cut. An empty
     * list yields an empty string and no request. Every | in the hash becomes the word cizik, as
     * in the other calls.
     */
    public void siraKaydet(View view) {
        String siraArray = "";

        for (int i = 0; i < mSiparis.size(); i++) {
            siraArray = siraArray + mSiparis.get(i).getMakbuz() + ",";
        }
        if (siraArray.length() > 1) {
            siraArray = siraArray.substring(0, siraArray.length() - 1);
            Call<DonenPojo> call = restInterface.setSira2(degiskenler.hash.replace("|", "cizik"), siraArray);
            Log.i("Tüm liste sıralama", call.request().url().toString());
            call.enqueue(new Callback<DonenPojo>() {
                @Override
                public void onResponse(Call<DonenPojo> call, Response<DonenPojo> response) {
                    if (!response.isSuccessful()) {
                        Toast.makeText(NegroPos.getInstance(), "Sunucuya bağlanırken hata: " + response.code(), Toast.LENGTH_SHORT).show();
                        return;
                    }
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
     * Copies each order of mSiparis, in its current order and with the shared city, into a fresh
     * degiskenler.adresler list, which MapsActivity reads after it starts.
     */
    public void haritaHazirla() {
        if (mSiparis == null) {
            toast(getResources().getString(R.string.listebos));
            return;
        }
        degiskenler.adresler = new ArrayList<>();
        for (int i = 0; i < mSiparis.size(); i++) {
            Adresler adr = new Adresler();
            adr.setAdres(mSiparis.get(i).getAdres1());
            adr.setBolge(mSiparis.get(i).getBolge());
            adr.setMakbuz(mSiparis.get(i).getMakbuz());
            adr.setAdSoyad(mSiparis.get(i).getAdi());
            adr.setAciklama(mSiparis.get(i).getAciklama());
            adr.setSehir(degiskenler.sehir);
            adr.setKonum(mSiparis.get(i).getKonum());
            degiskenler.adresler.add(adr);
        }

        Intent intent = new Intent(NegroPos.getInstance(), MapsActivity.class);
        startActivity(intent);
    }

    /**
     * Prints every order of mSiparis as its own block. Each block is built as tagged text, Turkish
     * letters are folded to ASCII and {reset} tags are removed. Blocks go to yazici.mPrinter when
     * the configured name contains DPP, otherwise through printTaggedText on the own stream. The
     * own Bluetooth link is opened first in either case, and after all orders it gets a 110 feed
     * and is closed.
     */
    public void listeYazdir() {
        if (mSiparis == null) {
            toast(getResources().getString(R.string.listebos));
            return;
        }
        fisyazici = preferences.getString("fisyazici", "DPP-250");

        try {
            // findBT and openBT catch their own exceptions, so this catch is not reached from
            // them; a failed open leaves mmOutputStream as it was.
            findBT();
            openBT();
        } catch (IOException ex) {
            d.dismiss();
        }
        if (!fisyazici.contains("DPP") && mmOutputStream == null) {
            toast(getString(R.string.msg_failed_to_connect));
            return;
        }

        // The header lines are double width and height through {w}{h}. They exist only in the
        // first block, because the string is cleared at the end of each pass.
        String tarih = new SimpleDateFormat("d MMMM yyyy").format(globalDate);
        yazdirilacak = "  {w}{h}" + tarih + "{/w}{/h}{br}";
        yazdirilacak = yazdirilacak + "      {w}{h}" + degiskenler.secilenArac + "{/w}{/h}{br}";
        yazdirilacak = yazdirilacak + "    {w}{h}TÜM SİPARİŞLER{/w}{/h}{br}{br}";
        for (int i = 0; i < mSiparis.size(); i++) {
            SiparislerPojo gelen = mSiparis.get(i);
            // Phones are joined with spaces and empty ones are skipped: telefon1 111, an empty
            // telefon2 and gsm 555 give 111 555. Each field must be non-null, since length() is
            // called on it.
            String telefon = "";
            if (gelen.getTelefon1().length() > 0) {
                telefon = gelen.getTelefon1() + " ";
            }
            if (gelen.getTelefon2().length() > 0) {
                telefon = telefon + gelen.getTelefon2() + " ";
            }
            if (gelen.getGsm().length() > 0) {
                telefon = telefon + gelen.getGsm();
            }

            yazdirilacak = yazdirilacak + "{b}Makbuz No : " + gelen.getMakbuz() + "{br}";
            yazdirilacak = yazdirilacak + "{reset}{b}Müşteri No : " + gelen.getMusteriID() + "{br}";
            yazdirilacak = yazdirilacak + "{reset}{b}" + gelen.getAdi() + "{br}";
            yazdirilacak = yazdirilacak + "{reset}{b}" + telefon + "{br}";
            yazdirilacak = yazdirilacak + "{reset}{b}" + gelen.getAdres1() + " / " + gelen.getBolge() + "{br}";
            yazdirilacak = yazdirilacak + "{reset}{b}" + gelen.getAciklama() + "{br}";
            yazdirilacak = yazdirilacak + "{reset}--------------------------------";
            // The fold runs over the whole accumulated string, including the header on the first
            // pass, so only tags that printTaggedText or the printer library handle remain.
            yazdirilacak = yazdirilacak.replace("ç", "c")
                    .replace("ı", "i")
                    .replace("ğ", "g")
                    .replace("ö", "o")
                    .replace("ş", "s")
                    .replace("ü", "u")
                    .replace("Ç", "C")
                    .replace("İ", "I")
                    .replace("Ğ", "G")
                    .replace("Ö", "O")
                    .replace("Ş", "S")
                    .replace("Ü", "U")
                    .replace("{reset}", "");
            if (yazdirilacak.length() > 1) {
                // If the shared DPP connection is not up, waitForConnection opens the device
                // picker once, and the remaining orders are not printed.
                if (fisyazici.contains("DPP")) {
                    if (yazici.yaziciBagli) {
                        try {
                            StringBuffer b = new StringBuffer().append(yazdirilacak);
                            yazici.mPrinter.printTaggedText(b.toString());
                            yazici.mPrinter.feedPaper(10);
                            yazici.mPrinter.flush();
                        } catch (IOException e) {
                            e.printStackTrace();
                            error(getString(R.string.msg_failed_to_print_text) + ". " + e.getMessage(), yazici.mRestart);
                        }
                    } else {
                        waitForConnection();
                        break;
                    }
                } else {
                    StringBuffer aktarilacakBuffer;
                    aktarilacakBuffer = new StringBuffer().append(yazdirilacak);
                    try {
                        // Tags become printer bytes. Then come a zero-filled block with a flush, a
                        // 500 ms pause, another flush, and a style reset before the next order.
                        printTaggedText(aktarilacakBuffer.toString().getBytes());
                        flush();
                        SystemClock.sleep(500);
                        mmOutputStream.flush();
                        resetPrint();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            yazdirilacak = "";
        }
        try {
            // The feed and close apply only to the own Bluetooth stream, even when the DPP path
            // was used.
            feedPaper(110);
            closeBT();
        } catch (IOException | NullPointerException e) { // no raw stream when the printer is a DPP over TCP
            e.printStackTrace();
        }
    }

    /**
     * Runs on a doJob background thread and prints through yazici.mPrinter. It prints
     * degiskenler.logo, then the tagged text, then degiskenler.imza with a final 110 feed. Each
     * stage has its own catch, so a failed image still lets the next stage run; both bitmaps must
     * be non-null.
     */
    private void printText(String bilgiler) {
        doJob(new Runnable() {
            @Override
            public void run() {
                int width = degiskenler.logo.getWidth();
                int height = degiskenler.logo.getHeight();
                int pixels[] = new int[width * height];
                degiskenler.logo.getPixels(pixels, 0, width, 0, 0, width, height);
                try {
                    Log.d("Yazıcı : ", "Print Image");
                    yazici.mPrinter.reset();
                    yazici.mPrinter.printImage(pixels, width, height, Printer.ALIGN_CENTER, true);
                } catch (IOException e) {
                    e.printStackTrace();
                    error(getString(R.string.msg_failed_to_print_image) + ". " + e.getMessage(), yazici.mRestart);
                }

                StringBuffer b;
                b = new StringBuffer().append(bilgiler);
                try {
                    Log.d("Yazıcı : ", "Print Text");
                    yazici.mPrinter.printTaggedText(b.toString());
                    yazici.mPrinter.feedPaper(10);
                    yazici.mPrinter.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                    error(getString(R.string.msg_failed_to_print_text) + ". " + e.getMessage(), yazici.mRestart);
                }

                width = degiskenler.imza.getWidth();
                height = degiskenler.imza.getHeight();
                pixels = new int[width * height];
                degiskenler.imza.getPixels(pixels, 0, width, 0, 0, width, height);
                try {
                    Log.d("Yazıcı : ", "Print Image");
                    yazici.mPrinter.reset();
                    yazici.mPrinter.printImage(pixels, width, height, Printer.ALIGN_CENTER, true);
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
     * Does nothing unless finish is true; callers pass yazici.mRestart. It then toasts on the UI
     * thread and calls waitForConnection on the calling thread, which may be a background thread.
     */
    private void error(final String msg, boolean finish) {
        if (finish) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(NegroPos.getInstance(), msg, Toast.LENGTH_SHORT).show();
                }
            });
            this.waitForConnection();
        }
    }

    AlertDialog d;

    /**
     * Shows a non-cancellable wait dialog on the UI thread, then runs the job on a new thread;
     * finally dismisses the dialog whether the job ends or throws. The dialog is kept in field d,
     * which listeYazdir also dismisses when opening fails.
     */
    private void doJob(final Runnable runnable, final int msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder b = new AlertDialog.Builder(tumliste.this);
                d = b.create();
                d.setTitle(getString(R.string.title_please_wait));
                d.setMessage(getString(msg));
                d.setCancelable(false);
                d.show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            runnable.run();
                        } catch (Exception e) {
                            d.dismiss();
                        } finally {
                            d.dismiss();
                        }
                    }
                }).start();
            }
        });
    }

    /**
     * Posts a short toast to the UI thread and skips it once the activity is finishing, so the
     * printer event thread can call it.
     */
    private void toast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing())
                    Toast.makeText(NegroPos.getInstance(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Connects to a network printer given as host or host:port; a missing or non-numeric port
     * falls back to 9100. For example, host:4000 uses 4000 and host:abc uses 9100. Any server is
     * closed first. On success the socket goes to yazici.mPrinterSocket before initPrinter, and
     * each failure reports through error and stops.
     */
    private void establishNetworkConnection(final String address) {
        closePrinterServer();

        doJob(new Runnable() {
            @Override
            public void run() {
                Socket socket = null;
                try {
                    String[] values = address.split(":");
                    int port = yazici.DEFAULT_NETWORK_PORT;
                    try {
                        if (values.length > 1)
                            port = Integer.parseInt(values[1]);
                    } catch (NumberFormatException e) {
                    }

                    socket = new Socket(values[0], port);
                    socket.setKeepAlive(true);
                    socket.setTcpNoDelay(true);
                } catch (UnknownHostException e) {
                    error(getString(R.string.msg_failed_to_connect) + ". " + e.getMessage(), yazici.mRestart);
                    return;
                } catch (IOException e) {
                    error(getString(R.string.msg_failed_to_connect) + ". " + e.getMessage(), yazici.mRestart);
                    return;
                }

                InputStream in;
                OutputStream out;
                try {
                    Log.d("Yazıcı : ", "Connect to " + address);
                    yazici.mPrinterSocket = socket;
                    in = yazici.mPrinterSocket.getInputStream();
                    out = yazici.mPrinterSocket.getOutputStream();
                } catch (IOException e) {
                    error(getString(R.string.msg_failed_to_connect) + ". " + e.getMessage(), yazici.mRestart);
                    return;
                }

                try {
                    initPrinter(in, out);
                } catch (IOException e) {
                    error(getString(R.string.msg_failed_to_init) + ". " + e.getMessage(), yazici.mRestart);
                    return;
                }
            }
        }, R.string.msg_connecting);
    }

    /**
     * Connects over Bluetooth RFCOMM to the given address on the same serial service UUID that
     * openBT uses, after closing any listening server. Discovery is cancelled before connecting.
     * The socket goes to yazici.mBluetoothSocket and its streams to initPrinter, all on the doJob
     * thread.
     */
    private void establishBluetoothConnection(final String address) {
        closePrinterServer();

        doJob(new Runnable() {
            @Override
            public void run() {
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                BluetoothDevice device = adapter.getRemoteDevice(address);
                UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
                adapter.cancelDiscovery();
                InputStream in;
                OutputStream out;
                try {
                    Log.d("Yazıcı : ", "Connect to " + device.getName());
                    yazici.mBluetoothSocket = device.createRfcommSocketToServiceRecord(uuid);
                    yazici.mBluetoothSocket.connect();
                    in = yazici.mBluetoothSocket.getInputStream();
                    out = yazici.mBluetoothSocket.getOutputStream();
                } catch (IOException e) {
                    e.printStackTrace();
                    error(getString(R.string.msg_failed_to_connect) + ". " + e.getMessage(), yazici.mRestart);
                    return;
                }

                try {
                    initPrinter(in, out);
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
        switch (requestCode) {
            case 0:
                if (resultCode == Activity.RESULT_OK) {
                    String address = data.getStringExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
                    if (BluetoothAdapter.checkBluetoothAddress(address))
                        establishBluetoothConnection(address);
                    else
                        establishNetworkConnection(address);
                } else if (resultCode != Activity.RESULT_CANCELED) {
                    finish();
                }
                break;
            case 1:
                break;
            default:
                // Other codes matter only for a connected DPP printer: code 6 reprints the list,
                // and any other code reopens the connection picker.
                fisyazici = preferences.getString("fisyazici", "DPP-250");
                if (fisyazici.contains("DPP")) {
                    if (yazici.yaziciBagli == true) {
                        if (requestCode == 6) {
                            if (yazici.yaziciBagli) {
                                listeYazdir();
                            } else {
                                Toast.makeText(NegroPos.getInstance(), "İşlem Başarılı. Fakat Yazıcı bağlı olmadığı için fiş yazdırılamadı.", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            waitForConnection();
                        }
                    }
                }
        }
    }

    /**
     * Closes the network socket, then takes the shared server out of yazici before closing it, so
     * a second call finds null and does nothing.
     */
    private synchronized void closePrinterServer() {
        closeNetworkConnection();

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
     * Uses the same take-then-null order for the network socket; input and output are shut down
     * before close, and errors are only logged.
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
     * Takes yazici.mBluetoothSocket and sets it to null before closing, so repeated calls are
     * harmless; a close error is only logged.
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
     * Releases the printer and the protocol adapter. The printer reference stays set until
     * initPrinter replaces it, while the adapter reference is cleared before anything is released.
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
     * Wraps the streams in a ProtocolAdapter. With the protocol enabled, printer data goes through
     * the printer channel, and a thread pulls channel events for mChannelListener every 50 ms.
     * Otherwise the printer uses the raw streams. Reading printer information must succeed before
     * yaziciBagli is set on the UI thread.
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
                    // Loops until a pull throws, reported through error only while this adapter is
                    // still the current one; an interrupt is only logged and the loop goes on.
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
                            break;
                        }
                    }
                }
            }).start();
            yazici.mPrinter = new Printer(channel.getInputStream(), channel.getOutputStream());
        } else {
            yazici.mPrinter = new Printer(yazici.mProtocolAdapter.getRawInputStream(), yazici.mProtocolAdapter.getRawOutputStream());
        }

        yazici.mPrinterInfo = yazici.mPrinter.getInformation();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                yazici.yaziciBagli = true;
                Toast.makeText(NegroPos.getInstance(), "Yazıcıya Bağlanıldı", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Receives channel events from the polling thread in initPrinter. Paper, overheat and
     * low-battery changes become toasts through toast(); card and barcode events are ignored.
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
     * Closes everything held in yazici in order: printer objects, Bluetooth socket, network
     * socket, then the server, whose close repeats the now no-op network close.
     */
    private synchronized void closeActiveConnection() {
        closePrinterConnection();
        closeBlutoothConnection();
        closeNetworkConnection();
        closePrinterServer();
    }

    /**
     * Resets all connections, opens DeviceListActivity with request code 0, and starts a
     * PrinterServer alongside it. When the server's listener gets a socket, onConnect closes the
     * picker with finishActivity(0), stores the socket and runs initPrinter. A server that cannot
     * be created is only logged, leaving the picker as the only route.
     */
    public synchronized void waitForConnection() {
        closeActiveConnection();

        Intent intent = new Intent(this, DeviceListActivity.class);
        startActivityForResult(intent, 0);

        try {
            yazici.mPrinterServer = new PrinterServer(new PrinterServerListener() {
                @Override
                public void onConnect(Socket socket) {
                    String message = "Accept connection from " + socket.getRemoteSocketAddress().toString();
                    Log.d("Yazıcı : ", message);
                    finishActivity(0);
                    yazici.mPrinterSocket = socket;
                    try {
                        InputStream in = socket.getInputStream();
                        OutputStream out = socket.getOutputStream();
                        initPrinter(in, out);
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
     * Stores in mmDevice the paired device whose name equals fisyazici exactly. If Bluetooth is
     * off, the enable request starts but the search goes on at once. With no match, mmDevice keeps
     * its earlier value, null on first use. Every error, including a null adapter, is only logged.
     */
    void findBT() {
        try {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBluetooth, 1);
            }

            Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();

            if (pairedDevices.size() > 0) {
                for (BluetoothDevice device : pairedDevices) {
                    if (device.getName().equals(fisyazici)) {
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
     * Opens an RFCOMM socket to mmDevice, cancels discovery before connecting, takes both streams
     * and starts the reader thread. All exceptions are caught and logged here, so the declared
     * IOException never leaves this method; a null mmDevice leaves the streams unset.
     */
    void openBT() throws IOException {
        try {
            UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb"); //Standard SerialPortService ID
            mmSocket = mmDevice.createRfcommSocketToServiceRecord(uuid);
            mBluetoothAdapter.cancelDiscovery();
            mmSocket.connect();
            mmOutputStream = mmSocket.getOutputStream();

            mmInputStream = mmSocket.getInputStream();
            beginListenForData();

        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (mmSocket != null) {
                    mmSocket.close();
                }
            } catch (IOException closeEx) {
                closeEx.printStackTrace();
            }
        }
    }

    /**
     * Starts a worker that polls mmInputStream.available(), reads what is there and collects bytes
     * in readBuffer until a newline. Each line becomes a US-ASCII string and the position resets.
     * The posted runnable is empty, so lines are read and dropped. The loop ends on interrupt, on
     * stopWorker, or on an IOException.
     */
    void beginListenForData() {
        try {
            final Handler handler = new Handler(Looper.getMainLooper());
            final byte delimiter = 10; //This is the ASCII code for a newline character

            stopWorker = false;
            readBufferPosition = 0;
            readBuffer = new byte[1024];
            workerThread = new Thread(new Runnable() {
                @Override
                public void run() {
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
     * Sends a fixed printer-reset sequence to the own Bluetooth stream under the activity lock, so
     * it cannot interleave with the other synchronized writes here.
     */
    public void reset() throws IOException {
        synchronized (this) {
            byte[] value = new byte[14];
            value[0] = 27;  // ESC @
            value[1] = 64;
            value[2] = 27;  // ESC 2
            value[3] = 50;

            value[4] = 27;  // ESC I 0
            value[5] = 73;
            value[6] = 0;

            value[7] = 27;  // ESC ! 0
            value[8] = 33;
            value[9] = 0;

            value[10] = 29;  // GS L 0 0
            value[11] = 76;
            value[12] = 0;
            value[13] = 0;
            mmOutputStream.write(value);
        }
    }

    /**
     * Writes a 1024-byte zero-filled block to the own stream, then flushes it.
     */
    public void flush() throws IOException {
        byte[] buf = new byte[1024];
        mmOutputStream.write(buf);
        mmOutputStream.flush();
    }

    /**
     * Sends ESC J with n as one byte on the own stream, so n must be 0 to 255; feedPaper(110)
     * sends 1B 4A 6E.
     */
    public void feedPaper(int lines) throws IOException {
        if (lines < 0 || lines > 255)
            throw new IllegalArgumentException("The lines is out of range");

        byte[] b = new byte[3];
        b[0] = 0x1B;
        b[1] = 'J';
        b[2] = (byte) lines;

        synchronized (this) {
            mmOutputStream.write(b);
        }
    }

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

    // Converts {tag} markup into ESC/POS commands; tags are matched by the hash of their lowercase name
    private void printTaggedText(byte[] b) throws IOException {
        // The output is length + 6 bytes because six prefix bytes come first, and no recognised
        // tag is replaced by more bytes than its own text: {br} (4 bytes) becomes 1, {reset} (7)
        // becomes 6.
        if (b == null)
            throw new NullPointerException("The b is null");

        int length = b.length;
        byte[] out = new byte[length + 6];
        int hash = 0;

        // The prefix is ESC ! 0 followed by the same ESC I 0 bytes that {reset} emits, so every
        // call starts from plain style.
        out[0] = 0x1B;
        out[1] = 0x21;
        out[2] = 0;
        out[3] = 0x1B;
        out[4] = 0x49;
        out[5] = 0;

        // len is the next write index in out, pos the read index in b, tagStart the index just
        // after the last '{' (0 until one is seen), and fontStyle the style bits built up by tags.
        int len = 6;
        int pos = 0;
        int tagStart = 0;
        byte fontStyle = 0;

        // Example: {b}Hi puts '{' at 6 (tagStart 7) and b at 7. The '}' gives hash 98 and
        // overwrites indexes 6 to 8 with 1B 21 08, setting len to 9, so Hi lands at 9 and 10.
        while (pos < length) {
            byte c = b[pos];
            int next = len + 1;
            // Every byte is copied first, and len advances only if the byte stays, so the closing
            // brace of a recognised tag is overwritten rather than kept.
            out[len] = c;
            if (c == '{') {
                len = next;
                tagStart = len;
            } else if (c == '}' && tagStart >= 1 && len - 6 <= tagStart) {
                int nameStart;
                int enable;
                // A leading slash makes a closing tag that clears the bit, as in {/b}; the slash
                // is left out of the hash.
                if (out[tagStart] == '/') {
                    nameStart = tagStart + 1;
                    enable = 0;
                } else {
                    enable = 1;
                    nameStart = tagStart;
                }
                // Hashes the lowercased name as h = h*31 + ch, like String.hashCode for ASCII: b
                // gives 98, and br gives 98*31+114 = 3152.
                int nameLength = len - nameStart;
                for (int k = 0; k < nameLength; k++) {
                    int ch = out[nameStart + k] & 0xff;
                    if (ch >= 'A' && ch <= 'Z') {
                        ch += 32;
                    }
                    hash = hash * 31 + ch;
                }

                // Each recognised tag is rewritten in place from tagStart-1, where its '{' was,
                // and len moves to just after the emitted bytes.
                if (hash == 3152) { // br
                    out[tagStart - 1] = 10;
                    len = tagStart;
                } else if (hash == 115) { // s
                    // Style tags set or clear their bit in fontStyle and emit ESC ! fontStyle, so
                    // styles combine: {w}{h} sends 0x20 then 0x30, and a later {/w} sends 0x10.
                    fontStyle = (byte) (enable != 0 ? fontStyle | 0x01 : fontStyle & ~0x01);
                    out[tagStart - 1] = 0x1B;
                    out[tagStart] = 0x21;
                    len = tagStart + 2;
                    out[tagStart + 1] = fontStyle;
                } else if (hash == 98) { // b
                    fontStyle = (byte) (enable != 0 ? fontStyle | 0x08 : fontStyle & ~0x08);
                    out[tagStart - 1] = 0x1B;
                    out[tagStart] = 0x21;
                    len = tagStart + 2;
                    out[tagStart + 1] = fontStyle;
                } else if (hash == 104) { // h
                    fontStyle = (byte) (enable != 0 ? fontStyle | 0x10 : fontStyle & ~0x10);
                    out[tagStart - 1] = 0x1B;
                    out[tagStart] = 0x21;
                    len = tagStart + 2;
                    out[tagStart + 1] = fontStyle;
                } else if (hash == 119) { // w
                    fontStyle = (byte) (enable != 0 ? fontStyle | 0x20 : fontStyle & ~0x20);
                    out[tagStart - 1] = 0x1B;
                    out[tagStart] = 0x21;
                    len = tagStart + 2;
                    out[tagStart + 1] = fontStyle;
                } else if (hash == 117) { // u
                    fontStyle = (byte) (enable != 0 ? fontStyle | 0x80 : fontStyle & ~0x80);
                    out[tagStart - 1] = 0x1B;
                    out[tagStart] = 0x21;
                    len = tagStart + 2;
                    out[tagStart + 1] = fontStyle;
                } else if (hash == 105) { // i
                    out[tagStart - 1] = 0x1B;
                    out[tagStart] = 0x49;
                    len = tagStart + 2;
                    out[tagStart + 1] = (byte) enable;
                } else if (hash == 108404047) { // reset
                    // {reset} emits the same six bytes as the prefix and clears fontStyle, so
                    // later style tags start from zero.
                    out[tagStart - 1] = 0x1B;
                    out[tagStart] = 0x21;
                    out[tagStart + 1] = 0;
                    out[tagStart + 2] = 0x1B;
                    out[tagStart + 3] = 0x49;
                    out[tagStart + 4] = 0;
                    len = tagStart + 5;
                    fontStyle = 0;
                } else if (hash == 3317767) { // left
                    // Alignment tags emit ESC a with 0, 1 or 2 for left, center and right; their
                    // closing form emits the same bytes.
                    out[tagStart - 1] = 0x1B;
                    out[tagStart] = 0x61;
                    out[tagStart + 1] = 0;
                    len = tagStart + 2;
                } else if (hash == -1364013995) { // center
                    out[tagStart - 1] = 0x1B;
                    out[tagStart] = 0x61;
                    out[tagStart + 1] = 1;
                    len = tagStart + 2;
                } else if (hash == 108511772) { // right
                    out[tagStart - 1] = 0x1B;
                    out[tagStart] = 0x61;
                    out[tagStart + 1] = 2;
                    len = tagStart + 2;
                } else {
                    // Unknown names keep the '}' as text, so {x} prints literally.
                    len = next;
                }
            } else {
                len = next;
            }
            pos++;
            // hash must restart at 0 for every byte, because it is only built while a '}' is being
            // handled.
            hash = 0;
        }

        synchronized (this) {
            // Only the first len bytes are real output; the rest of out is unused slack.
            mmOutputStream.write(out, 0, len);
        }
    }

    /**
     * Writes the PrinterCommands defaults for colour, font alignment, left alignment and bold off,
     * then a newline; errors are only logged.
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
     * Prints degiskenler.logo on the own Bluetooth stream. It sends a style reset, a three-byte
     * header ending in FONT_TYPE, the bytes from Utils.decodeBitmap, a 2-second pause before
     * flushing, and another reset. A null logo is only logged.
     */
    private void logoYaz() {
        try {
            resetPrint();
            Bitmap bitmapToPrint = degiskenler.logo;
            if (bitmapToPrint != null) {
                byte[] bytes = Utils.decodeBitmap(bitmapToPrint);
                byte[] align;
                align = new byte[]{0x1B, 0x00, FONT_TYPE};


                mmOutputStream.write(align);
                mmOutputStream.write(bytes, 0, bytes.length);
                SystemClock.sleep(2 * 1000);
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
     * Loads all orders for the selected vehicle and day. A non-empty search is cleared first
     * without submitting, so the new list appears unfiltered. The callback copies every result
     * into a new SiparislerPojo to build mSiparis, shows it with touchHelper and closes the wait
     * dialog. A failure closes the dialog and shows the empty-list text.
     */
    public void siparisleriGetir(String tarih) {
        if (!arama.getQuery().toString().equals("")) {
            arama.setQuery("", false);
            arama.clearFocus();
        }
        Call<SiparislerPojo[]> cal = restInterface.hepsi(degiskenler.hash.replace("|", "cizik"), degiskenler.secilenArac, tarih);
        Log.i("Tüm siparişler Sorgu", cal.request().url().toString());
        cal.enqueue(new Callback<SiparislerPojo[]>() {
            @Override
            public void onResponse(Call<SiparislerPojo[]> call, Response<SiparislerPojo[]> response) {
                // A null body closes the dialog and shows the empty-list text, as a failure does.
                if (response.body() == null) {
                    pDialog.dismiss();
                    txtDipToplam.setText(getResources().getString(R.string.listebos));
                    return;
                }
                itemLists = Arrays.asList(response.body());
                int count = itemLists.size();
                mSiparis = new ArrayList<>();

                for (int i = 0; i < count; i++) {
                    SiparislerPojo c = new SiparislerPojo();
                    c.setMakbuz(itemLists.get(i).getMakbuz());
                    // Names are uppercased here; the search filter relies on this by lowercasing
                    // both sides.
                    c.setAdi(itemLists.get(i).getAdi().toUpperCase());
                    c.setAciklama(itemLists.get(i).getAciklama());
                    c.setBolge(itemLists.get(i).getBolge());
                    c.setAdres1(itemLists.get(i).getAdres1());
                    c.setTelefon1(itemLists.get(i).getTelefon1());
                    c.setTelefon2(itemLists.get(i).getTelefon2());
                    c.setGsm(itemLists.get(i).getGsm());
                    c.setMusteriID(itemLists.get(i).getMusteriID());
                    c.setKonum(itemLists.get(i).getKonum());

                    // Exactly TESLİM becomes the to-deliver label, and any other value becomes the
                    // new-order label that onClickId and onClickLayout test for.
                    if (itemLists.get(i).getIslem().toString().equals("TESLİM")) {
                        c.setIslem(getResources().getString(R.string.teslimedilecek));
                    } else {
                        c.setIslem(getResources().getString(R.string.yenisiparis));
                    }
                    // Firma is copied only when degiskenler.multi is not 0.
                    if (!degiskenler.multi.equals("0")){
                        c.setFirma(itemLists.get(i).getFirma());
                    }
                    mSiparis.add(c);

                    c.setMesafeText(itemLists.get(i).getMesafeText());
                    // Units are replaced longest first, so hours never turns into saats: 1 hour 5
                    // mins becomes " / 1 saat 5 dakika".
                    String sureText = " / " + itemLists.get(i).getSureText().replace("hours", "saat")
                            .replace("hour", "saat")
                            .replace("mins", "dakika")
                            .replace("min", "dakika")
                            .replace("days", "gün")
                            .replace("day", "gün");
                    c.setSureText(sureText);
                }

                touchHelper(mSiparis);

                pDialog.dismiss();
            }

            @Override
            public void onFailure(Call<SiparislerPojo[]> call, Throwable t) {
                pDialog.dismiss();
                txtDipToplam.setText(getResources().getString(R.string.listebos));
            }
        });
    }

    /**
     * Performs the same load, sorted by the server around the device position, which is sent as
     * latitude,longitude. Without degiskenler.konum it only shows a toast and returns. islem is
     * copied unchanged, and an empty note gets the no-note text. A non-empty result reveals the
     * save-order button, so this order can be stored with siraKaydet.
     */
    public void siraliGetir(String tarih) {
        if (!arama.getQuery().toString().equals("")) {
            arama.setQuery("", false);
            arama.clearFocus();
        }

        if (degiskenler.konum == null) {
            Toast.makeText(this, "Bu işlemi gerçekleştirmek için cihazınızın konumunu açmalısınız.", Toast.LENGTH_SHORT).show();
            return;
        } else {
            pDialog.show();
        }

        String konum = degiskenler.konum.getLatitude() + "," + degiskenler.konum.getLongitude();

        Call<SiparislerPojo[]> cal = restInterface.hepsisirali(degiskenler.hash.replace("|", "cizik"), degiskenler.secilenArac, tarih, konum);
        cal.enqueue(new Callback<SiparislerPojo[]>() {
            @Override
            public void onResponse(Call<SiparislerPojo[]> call, Response<SiparislerPojo[]> response) {
                itemLists = Arrays.asList(response.body());
                int count = itemLists.size();
                mSiparis = new ArrayList<>();

                for (int i = 0; i < count; i++) {
                    SiparislerPojo c = new SiparislerPojo();
                    c.setMakbuz(itemLists.get(i).getMakbuz());
                    c.setAdi(itemLists.get(i).getAdi().toUpperCase());
                    c.setAciklama(itemLists.get(i).getAciklama());
                    c.setBolge(itemLists.get(i).getBolge());
                    c.setAdres1(itemLists.get(i).getAdres1());
                    c.setTelefon1(itemLists.get(i).getTelefon1());
                    c.setTelefon2(itemLists.get(i).getTelefon2());
                    c.setGsm(itemLists.get(i).getGsm());
                    c.setMusteriID(itemLists.get(i).getMusteriID());
                    c.setIslem(itemLists.get(i).getIslem());
                    if (!degiskenler.multi.equals("0")){
                        c.setFirma(itemLists.get(i).getFirma());
                    }
                    mSiparis.add(c);

                    // c is already in mSiparis, so setting the note after add still changes the
                    // listed item; getAciklama must not return null here.
                    if (c.getAciklama().length() < 1) {
                        c.setAciklama(getResources().getString(R.string.notyok));
                    }
                    c.setMesafeText(itemLists.get(i).getMesafeText());
                    String sureText = " / " + itemLists.get(i).getSureText().replace("hours", "saat")
                            .replace("hour", "saat")
                            .replace("mins", "dakika")
                            .replace("min", "dakika")
                            .replace("day", "gün");
                    c.setSureText(sureText);
                }

                touchHelper(mSiparis);
                if (mSiparis.size() > 0) {
                    Button btnSiralamaKaydet = findViewById(R.id.btnSiralamaKaydet);
                    btnSiralamaKaydet.setVisibility(View.VISIBLE);
                }
                pDialog.dismiss();
            }

            @Override
            public void onFailure(Call<SiparislerPojo[]> call, Throwable t) {
                pDialog.dismiss();
                Toast.makeText(tumliste.this, "Sunucuya bağlanırken hata: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
