/*
 * Shows one customer's card and order history in a two-tab activity, and drives order-related
 * actions from it. onCreate builds the tabs and copies preferences into the static fields of
 * degiskenler. It reloads any shared lists that are missing, looks the customer up in the local
 * item list, and then starts one of two customer loaders. It then uses degiskenler.islemTuru to
 * pick the app bar menu and the visible action buttons. siparisGetir and siparisGecmisiGetir fetch
 * order lines and past orders through RestInterface asynchronously and copy each row into fields
 * of this activity. Location tracking starts once fine-location permission is held.
 */
package com.wellavik.portsishaliyikama;

import android.Manifest;
import android.app.Dialog;
import android.app.TabActivity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.datecs.api.printer.ProtocolAdapter;
import com.google.android.material.appbar.MaterialToolbar;
import com.wellavik.portsishaliyikama.Pojo.MusteriBilgileriPojo;
import com.wellavik.portsishaliyikama.Pojo.SmsSablonlariPojo;
import com.wellavik.portsishaliyikama.Pojo.siparisDetayPojo;
import com.wellavik.portsishaliyikama.adapter.RestInterface;
import com.wellavik.portsishaliyikama.adapter.ServiceGenerator;
import com.wellavik.portsishaliyikama.helper.PrefManager;
import com.wellavik.portsishaliyikama.helper.functions;
import com.wellavik.portsishaliyikama.helper.veriCek;
import com.wellavik.portsishaliyikama.network.yazici;

import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.location.providers.LocationGooglePlayServicesProvider;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Tab-based screen that also receives location updates through OnLocationUpdatedListener, so it
 * must stay registered with the location provider for updates to arrive.
 */
public class bilgiler extends TabActivity implements OnLocationUpdatedListener {

    /**
     * Declared volatile so a change written on one thread is seen by code running on another, such
     * as workerThread, without locking.
     */
    volatile boolean stopWorker;
    Button btnNavi;
    String etiketYazici;
    /**
     * Built once when the class loads; setPackage restricts the intent to that single package, so
     * only that app can resolve it.
     */
    private static final Intent YANDEX = new Intent("ru.yandex.yandexnavi.action.BUILD_ROUTE_ON_MAP").setPackage("ru.yandex.yandexnavi");
    /**
     * Request code passed to requestPermissions in konumBaslat; the permission result comes back
     * tagged with this same id.
     */
    private static final int LOCATION_PERMISSION_ID = 1001;
    TextView txtKonum;
    private LocationGooglePlayServicesProvider provider;
    private ByteArrayOutputStream kuyruk;
    String replaced;
    double kalanim=0.00;
    Integer yazdirAdet;
    /**
     * The chained assignment sets both yazdirAdet and toplamHaliAdedi to 0 before any constructor
     * code runs.
     */
    Integer toplamHaliAdedi = yazdirAdet = 0;
    Integer toplamAdet;
    Dialog durumDialog, slideDialog;
    String alanKodu = "";
    List<Items> itemsLocal = new ArrayList<>();
    List<gecmisSiparisler> kisilerMakbuz;
    Resources res;
    String paraKodu;
    private RestInterface restInterface;
    private List<SmsSablonlariPojo> sablonlar = new ArrayList<>();
    private List<siparisDetayPojo> siparisler = new ArrayList<>();
    Button yazdir;
    Button btnEtiketYaz;
    ListView lv;
    SharedPreferences preferences;
    Button teslimEt, sepet;
    String firmaAdi;
    LinearLayout pnlYonetici;
    ImageButton btnPhone1, btnPhone2, btnWhatsapp1, btnWhatsapp2, btnWhatsapp3, btnWhatsapp4;
    ImageButton btnSms1, btnSms2, btnSms3, btnSms4;
    ImageButton btnGsm, btnGsm2, btnKonumAl, btnKonumSil, btnKonumGoster;
    Button btnYeniSiparis;
    /**
     * Stays null until a customer loader assigns it; the photo menu item reads its customer id.
     */
    private MusteriBilgileriPojo object = null;
    private ArrayList<gecmisSiparisler> mSiparis, sSiparis;
    private ArrayList<siparisDetayPojo> mSiparisDetaylar;
    byte FONT_TYPE;
    String firmaTel;
    String[] arrayim;
    List<gecmisSiparisler> GecmisSiparisler = new ArrayList<>();
    List<gecmisSiparisler> kisiler = new ArrayList<>();
    Thread workerThread;
    byte[] readBuffer;
    int readBufferPosition;
    String fisyazici;
    Bitmap bitmap;
    BluetoothAdapter mBluetoothAdapter;
    BluetoothSocket mmSocket;
    BluetoothDevice mmDevice;
    OutputStream mmOutputStream;
    InputStream mmInputStream;
    String mesaj;
    EditText txtAdet;
    String yazdirilacak="";
    /**
     * Printer channel callbacks. The barcode and card events are ignored, and the status events
     * only show a toast.
     */
    private final ProtocolAdapter.ChannelListener mChannelListener = new ProtocolAdapter.ChannelListener() {
        @Override
        public void onReadBarcode() {
        }

        @Override
        public void onReadCard() {
        }

        @Override
        public void onReadEncryptedCard() {
        }

        @Override
        public void onPaperReady(boolean state) {
            // Paper state toasts in both cases, while overheating and low battery toast only when
            // their state is true.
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bilgiler);
        // Uses the activity itself as the context, because a dialog needs a window-bearing context
        // rather than the application.
        durumDialog = new Dialog(bilgiler.this);
        res = getResources();
        TabHost tabHost = getTabHost();
        //
        // Musteri karti Statüsü Sekmesi
        //
        setNewTab(this, tabHost, "tab1", R.string.musteriKarti, R.id.tab1);
        //
        // Sipariş bilgileri satüsü sekmesi
        //
        setNewTab(this, tabHost, "tab2", R.string.siparisGecmisi, R.id.tab2);
        // All settings come from the private "negropos" preferences file, obtained from
        // NegroPos.getInstance() rather than from this activity.
        preferences = NegroPos.getInstance().getSharedPreferences("negropos", Context.MODE_PRIVATE);
        // Falls back to "90" when no "alankodu" entry has been saved yet.
        degiskenler.ulkeKodu = preferences.getString("alankodu", "90");

        restInterface = ServiceGenerator.createService(RestInterface.class);

        degiskenler.fisAltBilgi = preferences.getString("fisAltBilgi", "");

        btnPhone1 = (ImageButton) findViewById(R.id.btnPhone1);
        btnPhone2 = (ImageButton) findViewById(R.id.btnPhone2);
        btnGsm = (ImageButton) findViewById(R.id.btnGsm);
        btnGsm2 = (ImageButton) findViewById(R.id.btnGsm2);
        btnSms1 = (ImageButton) findViewById(R.id.btnSms1);
        btnSms2 = (ImageButton) findViewById(R.id.btnSms2);
        btnSms3 = (ImageButton) findViewById(R.id.btnSms3);
        btnSms4 = (ImageButton) findViewById(R.id.btnSms4);
        btnWhatsapp1 = (ImageButton) findViewById(R.id.btnWhatsapp1);
        btnWhatsapp2 = (ImageButton) findViewById(R.id.btnWhatsapp2);
        btnWhatsapp3 = (ImageButton) findViewById(R.id.btnWhatsapp3);
        btnWhatsapp4 = (ImageButton) findViewById(R.id.btnWhatsapp4);
        txtKonum = (TextView) findViewById(R.id.txtKonum);
        teslimEt = (Button) findViewById(R.id.btnTeslimEt);
        btnYeniSiparis = (Button) findViewById(R.id.btnYeniSiparis);
        btnKonumAl = (ImageButton) findViewById(R.id.btnKonumAl);
        btnKonumSil = (ImageButton) findViewById(R.id.btnKonumSil);
        btnKonumGoster = (ImageButton) findViewById(R.id.btnKonumGoster);
        btnNavi = (Button) findViewById(R.id.btnNavi);
        sepet = (Button) findViewById(R.id.btnSepeteEkle);
        btnEtiketYaz = (Button) findViewById(R.id.btnEtiketYaz);
        // Each check below refills one static cache in degiskenler only when it is missing, so
        // returning to this screen does not reload what is already in memory.
        final veriCek verileri = new veriCek();
        if (degiskenler.araclarArrayim == null) {
            PrefManager.getAraclar();
        }
        // Reloads preferences when the hash is null or empty; siparisGetir and siparisGecmisiGetir
        // both send this hash with their requests.
        if (degiskenler.hash == null || degiskenler.hash == "") {
            verileri.preferencesAyarla();
        }
        if (degiskenler.bolgelerArrayim == null) {
            PrefManager.getBolgeler();
        }
        // multi must be non-null before the equals call on the next line, so preferencesAyarla
        // runs again when it is still missing.
        if (degiskenler.multi == null) {
            verileri.preferencesAyarla();
        }
        // When multi is anything other than "0", the firm list is loaded for its logos; otherwise
        // a single logo is downloaded from degiskenler.src.
        if (!degiskenler.multi.equals("0")) {
            if (degiskenler.logoArrayim == null) {
                PrefManager.getFirmalar();
            }
        } else {
            if (degiskenler.logo == null) {
                verileri.downLogo(this, degiskenler.src);
            }
        }
        lv = (ListView) findViewById(R.id.listSiparisler);  // var olan liste  görünümünü ayarla
        paraKodu = functions.getCurrencySymbol();
        itemsLocal =getList();

        // Keeps only items whose customer id equals degiskenler.musteriID; when there are several
        // matches, only the first one fills the texts.
        List<Items> listem = itemsLocal.stream().filter(x -> x.getMusteriID().equals(degiskenler.musteriID)).collect(Collectors.toList());
        if (listem.size() > 0) {
            Items item = listem.get(0);
            setTextsLocal(item);

        }
        if (degiskenler.islemTuru == "ARAMA") {

            LoadMusteri();

        } else {

            LoadCustomer();
        }

        // getIdentifier returns 0 when the system has no such id, so the title colour is changed
        // only when the id exists and the view is present.
        final int actionBarTitleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
        if (actionBarTitleId > 0) {
            TextView title = (TextView) findViewById(actionBarTitleId);
            if (title != null) {
                title.setTextColor(Color.BLACK);
            }
        }

        MaterialToolbar topAppBar = (MaterialToolbar) findViewById(R.id.topAppBar);
        // Without a known operation type the screen closes here, and the return stops the rest of
        // onCreate from running.
        if (degiskenler.islemTuru == null) {
            finish();
            return;
        }
        // Delivered and search modes share one menu, "prepare for delivery" has its own menu, and
        // every other type gets the default menu.
        if (degiskenler.islemTuru.equals("TESLİMEDİLMİS") || degiskenler.islemTuru.equals("ARAMA")) {
            topAppBar.inflateMenu(R.menu.menu_bilgiler3);
        } else if (degiskenler.islemTuru.equals("TESLİME HAZIRLA")) {
            topAppBar.inflateMenu(R.menu.menu_bilgiler2);
        } else {
            topAppBar.inflateMenu(R.menu.menu_bilgiler);
        }
        topAppBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Handles the three menu actions: open the customer's photos, close the screen, or open
        // the order screen in edit mode.
        topAppBar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                int id = menuItem.getItemId();
                if (id == R.id.action_photo) {
                    resimGoster.musteriNo = object.getMusteriID();
                    startActivity((new Intent(NegroPos.getInstance(), resimGoster.class)));

                } else if (id == R.id.action_close) {
                    // Closes directly when the main screen is already active; otherwise it opens
                    // anaActivity first so the user does not leave the app.
                    if (degiskenler.MainScreenActive) {
                        finish();
                    } else {
                        startActivity((new Intent(NegroPos.getInstance(), anaActivity.class)));
                        finish();
                    }
                } else if (id == R.id.editSiparis) {
                    // siparisAl reads degiskenler.siparisAlIslem to know that it is editing an
                    // existing order.
                    degiskenler.siparisAlIslem = "edit";
                    startActivity((new Intent(NegroPos.getInstance(), siparisAl.class)));

                }

                return true;
            }
        });

        Boolean wpp = functions.isAppInstalled(NegroPos.getInstance(), "com.whatsapp");
        Boolean wpp4b = functions.isAppInstalled(NegroPos.getInstance(), "com.whatsapp.w4b");

        alanKodu = preferences.getString("alanKodu", "");
        etiketYazici = preferences.getString("etiket", "");
        firmaAdi = preferences.getString("firmaAdi", "");
        firmaTel = preferences.getString("firmaTel", "");
        // Reset to 0 on each create.
        toplamAdet = 0;

        if (degiskenler.islemTuru == null) {
            degiskenler.islemTuru = "ARAMA";
        }
        // Each mode shows a different set of action buttons. Every branch except the search one
        // also fetches the current receipt's order lines through siparisGetir.
        if (degiskenler.islemTuru.toString() == "BİLGİ") {
            teslimEt.setVisibility(View.GONE);
            btnYeniSiparis.setVisibility(View.GONE);
            sepet.setVisibility(View.VISIBLE);
            btnEtiketYaz.setVisibility(View.VISIBLE);
            btnNavi.setVisibility(View.VISIBLE);
            siparisGetir();

        } else if (degiskenler.islemTuru.toString() == "TESLİM EDİLECEK") {
            teslimEt.setVisibility(View.VISIBLE);
            sepet.setVisibility(View.GONE);
            btnYeniSiparis.setVisibility(View.GONE);
            btnEtiketYaz.setVisibility(View.GONE);
            siparisGetir();
        } else if (degiskenler.islemTuru.toString() == "TÜM LİSTE") {
            // Within the full-list mode, degiskenler.islem decides between showing the deliver
            // button and showing the basket button.
            if (degiskenler.islem == "TESLİM") {
                teslimEt.setVisibility(View.VISIBLE);
                sepet.setVisibility(View.GONE);
                btnYeniSiparis.setVisibility(View.GONE);
                btnEtiketYaz.setVisibility(View.GONE);
                siparisGetir();
            } else {
                teslimEt.setVisibility(View.GONE);
                sepet.setVisibility(View.VISIBLE);
                btnYeniSiparis.setVisibility(View.GONE);
                btnEtiketYaz.setVisibility(View.GONE);
                siparisGetir();
            }
        } else if (degiskenler.islemTuru.toString() == "TESLİME HAZIRLA") {
            teslimEt.setVisibility(View.VISIBLE);
            btnYeniSiparis.setVisibility(View.GONE);
            teslimEt.setText(getResources().getString(R.string.teslime_hazirla));
            sepet.setVisibility(View.GONE);
            btnEtiketYaz.setVisibility(View.GONE);
            // The button label changes to the second text whenever hazirDurum is anything other
            // than "yikamada".
            if (degiskenler.hazirDurum != "yikamada") {
                teslimEt.setText(getResources().getString(R.string.teslimattancek));
            }
            siparisGetir();

        } else if (degiskenler.islemTuru.toString() == "ARAMA") {
            teslimEt.setVisibility(View.GONE);
            sepet.setVisibility(View.GONE);
            btnYeniSiparis.setVisibility(View.VISIBLE);
            btnEtiketYaz.setVisibility(View.GONE);

        } else {
            if (degiskenler.islemTuru.toString() == "TESLİMEDİLMİS") {
                teslimEt.setVisibility(View.GONE);
                sepet.setVisibility(View.GONE);
                btnYeniSiparis.setVisibility(View.VISIBLE);
                btnEtiketYaz.setVisibility(View.GONE);
                siparisGetir();
            } else {
                teslimEt.setVisibility(View.GONE);
                btnYeniSiparis.setVisibility(View.GONE);
                sepet.setVisibility(View.VISIBLE);
                btnEtiketYaz.setVisibility(View.GONE);
                siparisGetir();
            }
        }
        yazdir = (Button) findViewById(R.id.btnYazdir);
        pnlYonetici = (LinearLayout) findViewById(R.id.pnlYonetici);
        // The admin panel appears only for admin > 0. Inside it, the delete-order control is
        // hidden when there is no receipt number or the receipt is "0".
        if (degiskenler.admin > 0) {
            pnlYonetici.setVisibility(View.VISIBLE);
            if (degiskenler.makbuz != null) {
                if (degiskenler.makbuz.equals("0")) {
                    ((LinearLayout) findViewById(R.id.btnSiparisSil)).setVisibility(View.GONE);
                } else {
                    ((LinearLayout) findViewById(R.id.btnSiparisSil)).setVisibility(View.VISIBLE);
                }
            } else {
                ((LinearLayout) findViewById(R.id.btnSiparisSil)).setVisibility(View.GONE);
            }
        } else {
            pnlYonetici.setVisibility(View.GONE);
        }
        // Sets a static flag in yazici before any printing starts from this screen.
        yazici.mRestart = true;
        // Keeps the keyboard closed when the screen opens, even though it contains input fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Called last so permission is requested only after the layout and buttons are ready.
        konumBaslat();

        // Keeps the display on while this screen is in the foreground.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onRestart() {
        // Any return to this stopped screen closes it. When the main screen is not active,
        // anaActivity is opened first, so the user lands there instead of on stale customer data.
        super.onRestart();
        if (degiskenler.MainScreenActive) {
            finish();
        } else {
            startActivity((new Intent(NegroPos.getInstance(), anaActivity.class)));
            finish();
        }
    }


    /**
     * Fetches the line items of receipt degiskenler.makbuz asynchronously. The result is copied
     * into mSiparisDetaylar and added to toplamHaliAdedi in the callback, not when this method
     * returns.
     */
    public void siparisGetir() {
        // Each "|" in the hash is replaced with "cizik" before it is sent; for example "ab|cd"
        // becomes "abcizikcd".
        Call<siparisDetayPojo[]> call = restInterface.siparisUrunleri(degiskenler.hash.replace("|", "cizik"), degiskenler.makbuz);
        String finalURL = call.request().url().toString();
        call.enqueue(new Callback<siparisDetayPojo[]>() {
            @Override
            public void onResponse(Call<siparisDetayPojo[]> call, Response<siparisDetayPojo[]> response) {
                // Arrays.asList gives a fixed-size list view over the response array, so this list
                // is read but never resized.
                siparisler = Arrays.asList(response.body());
                int length = siparisler.size();

                // A fresh list is built on each response, so earlier detail rows are dropped.
                mSiparisDetaylar = new ArrayList<>();
                for (int i = 0; i < length; i++) {
                    siparisDetayPojo x = new siparisDetayPojo();
                    x.setUrun(siparisler.get(i).getUrun());
                    x.setOlcu(siparisler.get(i).getOlcu());
                    x.setFiyat(siparisler.get(i).getFiyat());
                    x.setAdet(siparisler.get(i).getAdet());
                    // Unit type and vehicle are stored in upper case, so later display or
                    // comparisons see one consistent case.
                    x.setBirimCins(siparisler.get(i).getBirimCins().toUpperCase());
                    x.setTarih(siparisler.get(i).getTarih());
                    x.setTeslimTarihi(siparisler.get(i).getTeslimTarihi());
                    x.setArac(siparisler.get(i).getArac().toUpperCase());
                    x.setIskonto(siparisler.get(i).getIskonto());
                    x.setToplam(siparisler.get(i).getToplam());
                    x.setAciklama(siparisler.get(i).getAciklama());
                    mSiparisDetaylar.add(x);
                    // Quantities arrive as strings and are summed as integers; for example, rows
                    // with "2" and "3" add 5 to toplamHaliAdedi.
                    toplamHaliAdedi = toplamHaliAdedi + Integer.parseInt(siparisler.get(i).getAdet());
                }
            }


            @Override
            public void onFailure(Call<siparisDetayPojo[]> call, Throwable t) {
                // Failures show only a short toast; mSiparisDetaylar is left as it was.
                Toast.makeText(bilgiler.this, "Sunucuya bağlanırken hata: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Asks for fine location when it is not yet granted. The answer comes back under
     * LOCATION_PERMISSION_ID, and otherwise updates start right away.
     */
    public void konumBaslat() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_PERMISSION_ID);
        } else {
            startLocation();
        }
    }


    /**
     * Loads every past order of degiskenler.musteriID and hands the rows to setlistAdapter for the
     * order history list.
     */
    private void siparisGecmisiGetir() {
        Call<gecmisSiparisler[]> call = restInterface.musteriSiparisGecmisi(degiskenler.hash, degiskenler.musteriID.toString());
        String finalURL = call.request().url().toString();
        call.enqueue(new Callback<gecmisSiparisler[]>() {
            @Override
            public void onResponse(Call<gecmisSiparisler[]> call, Response<gecmisSiparisler[]> response) {
                GecmisSiparisler = Arrays.asList(response.body());
                int length = GecmisSiparisler.size();
                // arrayim is indexed in step with the response, so arrayim[i] holds the receipt
                // number of row i.
                arrayim = new String[length];
                mSiparis = new ArrayList<>();
                for (int i = 0; i < length; i++) {
                    gecmisSiparisler x = new gecmisSiparisler();
                    x.setMakbuz(GecmisSiparisler.get(i).getMakbuz());
                    x.setAciklama(GecmisSiparisler.get(i).getAciklama());
                    x.setAdet(GecmisSiparisler.get(i).getAdet());
                    x.setTarih(GecmisSiparisler.get(i).getTarih());
                    x.setTeslimTarihi(GecmisSiparisler.get(i).getTeslimTarihi());
                    x.setAlisSaati(GecmisSiparisler.get(i).getAlisSaati());
                    x.setTeslimSaat(GecmisSiparisler.get(i).getTeslimSaat());
                    x.setTutar(GecmisSiparisler.get(i).getTutar());
                    x.setIskonto(GecmisSiparisler.get(i).getIskonto());
                    x.setTeslimatDetay(GecmisSiparisler.get(i).getTeslimatDetay());
                    mSiparis.add(x);
                    // y is the same object as x, not a copy, so the empty-note text set below also
                    // shows up in mSiparis.
                    gecmisSiparisler y = x;
                    // An empty description is replaced with the "notyok" text, so the list never
                    // shows a blank note.
                    if (y.getAciklama().length() < 1) {
                        y.setAciklama(getResources().getString(R.string.notyok));
                    }
                    // Rows are appended to kisiler in response order; the list is not cleared in
                    // this method.
                    kisiler.add(y);
                    arrayim[i] = GecmisSiparisler.get(i).getMakbuz();
                }
                setlistAdapter(kisiler);
            }

            @Override
            public void onFailure(Call<gecmisSiparisler[]> call, Throwable t) {
                // On failure only a toast is shown, and the adapter is not set or changed.
                Toast.makeText(bilgiler.this, "Sunucuya bağlanırken hata: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }


}
