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
import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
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
import com.datecs.api.printer.Printer;
import com.datecs.api.printer.ProtocolAdapter;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wellavik.portsishaliyikama.Pojo.Adresler;
import com.wellavik.portsishaliyikama.Pojo.DonenPojo;
import com.wellavik.portsishaliyikama.Pojo.MusteriBilgileriPojo;
import com.wellavik.portsishaliyikama.Pojo.SmsSablonlariPojo;
import com.wellavik.portsishaliyikama.Pojo.YetkilerPojo;
import com.wellavik.portsishaliyikama.Pojo.siparisDetayPojo;
import com.wellavik.portsishaliyikama.adapter.RestInterface;
import com.wellavik.portsishaliyikama.adapter.ServiceGenerator;
import com.wellavik.portsishaliyikama.helper.PrefManager;
import com.wellavik.portsishaliyikama.helper.functions;
import com.wellavik.portsishaliyikama.helper.veriCek;
import com.wellavik.portsishaliyikama.network.PrinterServer;
import com.wellavik.portsishaliyikama.network.PrinterServerListener;
import com.wellavik.portsishaliyikama.network.yazici;

import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.SmartLocation;
import io.nlopez.smartlocation.location.providers.LocationGooglePlayServicesProvider;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;
import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Tab-based screen that also receives location updates through OnLocationUpdatedListener, so it
 * must stay registered with the location provider for updates to arrive.
 */
public class bilgiler extends TabActivity implements OnLocationUpdatedListener {

    /**
     * Volatile so that closeBT, called on another thread, can stop the listener loop.
     */
    /**
     * Declared volatile so a change written on one thread is seen by code running on another, such
     * as workerThread, without locking.
     */
    volatile boolean stopWorker;
    Button btnNavi;
    /**
     * Label printer name that EtiketPopup matches to choose a label routine.
     */
    String etiketYazici;
    /**
     * A single shared intent. NaviSor puts the destination on it as extras, so each call
     * overwrites the lat_to and lon_to of the call before.
     */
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
    /**
     * Kept so onActivityResult can pass results back to the provider after a location-settings
     * prompt.
     */
    private LocationGooglePlayServicesProvider provider;
    private ByteArrayOutputStream kuyruk;
    /**
     * Phone number for the cancellation notice. The notice is composed and sent only while this is
     * non-null.
     */
    String replaced;
  /**
   * Amount after discount, computed in teslimeHazirla's first callback and read in the nested
   * template callback as +tutar+.
   */
    double kalanim=0.00;
    /**
     * Number of labels to print. LoadCustomer resets it to toplamAdet, and EtiketPopup overwrites
     * it with the number the user types.
     */
    /**
     * yazdirAdet is the label loop count and toplamAdet the number printed after "A:"; both are
     * unboxed, so a null yazdirAdet throws NullPointerException, which the outer catch in the
     * print job logs.
     */
    Integer yazdirAdet;
    /**
     * toplamHaliAdedi is printed as the piece count in the receipt's total line.
     */
    /**
     * Both start at zero. toplamHaliAdedi is printed as the piece count in the totals line, and
     * printTextDiger never changes it.
     */
    /**
     * The chained assignment sets both yazdirAdet and toplamHaliAdedi to 0 before any constructor
     * code runs.
     */
    Integer toplamHaliAdedi = yazdirAdet = 0;
  /**
   * Piece count substituted for +adet+ in the message template.
   */
    /**
     * Piece count of the order, parsed from the record. It prefills the label-count field and is
     * printed on every label.
     */
    Integer toplamAdet;
  /**
   * Holds the most recently built call-choice dialog. Each AramaSor or AramaSor2 call replaces it,
   * and the button listeners dismiss whichever dialog is current.
   */
    /**
     * ShowPopup only sets this dialog's content and shows it, so the dialog must already exist
     * before ShowPopup is first called.
     */
    /**
     * NaviSor builds a new dialog here on every call, and the button listeners dismiss whichever
     * dialog is current in this field.
     */
    Dialog durumDialog, slideDialog;
    String alanKodu = "";
    List<Items> itemsLocal = new ArrayList<>();
    List<gecmisSiparisler> kisilerMakbuz;
    Resources res;
    /**
     * Currency code appended after every amount on the receipt.
     */
    String paraKodu;
    private RestInterface restInterface;
  /**
   * Starts empty and is replaced wholesale by the template array returned in teslimeHazirla.
   */
    /**
     * Message templates that the order-delete confirm handler scans for template ID "5" when it
     * composes the cancellation notice.
     */
    /**
     * Starts as an empty list and is replaced only when a template reply has a non-null body, so a
     * failed or empty reply keeps the previous list.
     */
    private List<SmsSablonlariPojo> sablonlar = new ArrayList<>();
    private List<siparisDetayPojo> siparisler = new ArrayList<>();
    Button yazdir;
    Button btnEtiketYaz;
    ListView lv;
    /**
     * Settings store that provides the printer names and the company name and phone printed on
     * labels.
     */
    /**
     * Source of firmaAdi, firmaTel and etiketSecimim when building label text.
     */
    SharedPreferences preferences;
    Button teslimEt, sepet;
    String firmaAdi;
    LinearLayout pnlYonetici;
    ImageButton btnPhone1, btnPhone2, btnWhatsapp1, btnWhatsapp2, btnWhatsapp3, btnWhatsapp4;
    ImageButton btnSms1, btnSms2, btnSms3, btnSms4;
    /**
     * These button fields are read by setTexts and setTextsLocal, which hide or show them, so they
     * must be bound to their views before either method runs.
     */
    ImageButton btnGsm, btnGsm2, btnKonumAl, btnKonumSil, btnKonumGoster;
    Button btnYeniSiparis;
  /**
   * Customer whose firm name drives the switchboard prefix lookup and whose phone numbers pick the
   * message recipient. It must be non-null before either of those paths runs.
   */
    /**
     * Customer and order record from LoadCustomer. It is null until the first response arrives,
     * and the status, map, label and delete paths read it without a check.
     */
    /**
     * Stays null until LoadMusteri's reply is stored, and becomes null again if that reply has no
     * body; the SMS and chat handlers dereference it without a check.
     */
    /**
     * The customer whose name, ID, balance, address and location feed the collection and map
     * screens; it must be non-null before either button is used, or the getters throw
     * NullPointerException.
     */
    /**
     * Customer record used by logoYaz and the label job; it starts null and both dereference it,
     * so it must be assigned before either runs.
     */
    /**
     * Stays null until a customer loader assigns it; the photo menu item reads its customer id.
     */
    private MusteriBilgileriPojo object = null;
    private ArrayList<gecmisSiparisler> mSiparis, sSiparis;
  /**
   * Detail lines of the current order, read by teslimeHazirla to compute the total. It must hold
   * at least one row when that method succeeds.
   */
    /**
     * Order lines for the receipt; printText reads element 0 for the dates, note, discount and
     * staff name, so the list must hold at least one entry before printing.
     */
    /**
     * Element 0 supplies the values that apply to the whole order: note, pickup and delivery
     * dates, discount and vehicle. The list therefore needs at least one entry before a print
     * starts.
     */
    private ArrayList<siparisDetayPojo> mSiparisDetaylar;
    /**
     * Sent as the third byte of the header written just before the logo bitmap.
     */
    byte FONT_TYPE;
    String firmaTel;
    String[] arrayim;
    List<gecmisSiparisler> GecmisSiparisler = new ArrayList<>();
    List<gecmisSiparisler> kisiler = new ArrayList<>();
    Thread workerThread;
    /**
     * Used only by the listener thread, which collects one line here until a newline arrives.
     */
    byte[] readBuffer;
    int readBufferPosition;
    /**
     * Receipt printer name. Each print click reloads it from preferences, with "DPP-250" as the
     * default.
     */
    /**
     * Bonded device name that waitForConnection compares with equals, so the match is exact and
     * case-sensitive.
     */
    String fisyazici;
    Bitmap bitmap;
    /**
     * mBluetoothAdapter and mmDevice must be set before openBT is called; the socket and both
     * streams are filled only by a successful openBT.
     */
    BluetoothAdapter mBluetoothAdapter;
    BluetoothSocket mmSocket;
    /**
     * Set only when a bonded device's name matches, so a search that finds nothing leaves the
     * earlier value, or null, in place.
     */
    BluetoothDevice mmDevice;
    /**
     * Stream that etiketYazdir2 writes label commands to, right after it has called findBTEtiket
     * and openBT.
     */
    /**
     * Raw stream written directly by resetPrint and logoYaz, separate from the streams wrapped by
     * yazici.mPrinter; it must be non-null before either is called.
     */
    /**
     * Written to directly by the header code in printTextDiger, so it must already be open when
     * that code runs.
     */
    OutputStream mmOutputStream;
    InputStream mmInputStream;
  /**
   * Message text built from SMS template 3 in teslimeHazirla. It is reset to empty before each
   * build and filled in the nested template callback.
   */
    /**
     * Cancellation text taken from the template and rewritten in place with URL-style escapes and
     * placeholder values before it is sent.
     */
    /**
     * alanKodu is put in front of numbers of 4 to 8 characters when they are displayed; replaced
     * holds the number LoadSmsSablonlari picks; mesaj is reset there.
     */
    String mesaj;
    EditText txtAdet;
    /**
     * Holds the receipt text while printText builds it; each print overwrites it, so it only
     * carries the text of the latest print.
     */
    /**
     * yazdirilacak holds the tagged receipt text while it is built. paraKodu is appended after
     * each printed amount. fisyazici and etiketYazici are compared with the names of bonded
     * devices in findBT and findBTEtiket.
     */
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
        // No cached customers yet (none at login): the card is then filled from the server alone.
        if (getList() != null) itemsLocal = getList();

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

/*
 * An Android tab activity that acts on one customer and one order receipt. It offers two ways to
 * phone the customer through a bottom-sheet dialog, saves or deletes the customer's location, and
 * moves the current receipt between the ready list, the delivery list and removal through Retrofit
 * calls. Nearly every input comes from static fields on degiskenler (hash, musteriID, makbuz,
 * secilenArac, multi), so those must be set before any method here runs. Every server call is
 * asynchronous through enqueue, and follow-up work only happens inside the success callback:
 * composing a WhatsApp or SMS message, opening siparisAl, or returning to anaActivity.
 */

  /**
   * Same bottom sheet as AramaSor, with two differences. The switchboard button launches the
   * dialer app by package name, passing contactNumber and dialAction extras instead of a netsipp:
   * URI. The Normal button calls makePhoneCall directly, without checking the CALL_PHONE
   * permission first.
   */
  public void AramaSor2(final String phone) {




    // A transparent window background leaves only the popup_logout layout's own drawing visible.
    // Its title and subtitle views are then reused for the call-choice texts.
    slideDialog = new Dialog(bilgiler.this, R.style.CustomDialogAnimation);
    Drawable d = new ColorDrawable(Color.TRANSPARENT);
    slideDialog.getWindow().setBackgroundDrawable(d);
    slideDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    slideDialog.setContentView(R.layout.popup_logout);
    TextView txtVw = slideDialog.findViewById(R.id.txtTitle);
    // This local TextView named mesaj shadows the message field, which is left untouched here.
    TextView mesaj = slideDialog.findViewById(R.id.txtSubtitle);

    txtVw.setText("Arama işlemi için uygulama seçiniz");
    mesaj.setText("Telefonunuzda NetSipp uygulaması yüklü, aramayı nasıl yapmak istersiniz?");

    //set the height of dialog which you want to show
    WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
    // The animation is set on the window attributes before copyFrom, so the copied layout params
    // keep it when they are applied back.
    slideDialog.getWindow().getAttributes().windowAnimations = R.style.CustomDialogAnimation;
    wmlp.copyFrom(slideDialog.getWindow().getAttributes());
    // The height is 48% of the screen height, truncated to int; for example, a 2000 px screen
    // gives 960 px. With full width and bottom gravity, the dialog sits like a bottom sheet.
    double a = getResources().getDisplayMetrics().heightPixels;
    double b = a * 0.48;
    int h = (int) b;
    wmlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
    wmlp.height = h;
    wmlp.gravity = Gravity.BOTTOM;
    slideDialog.getWindow().setAttributes(wmlp);
    slideDialog.setCancelable(true);//set cancelable or not
    slideDialog.setCanceledOnTouchOutside(true);//set cancelable after touched outside

    Button btnIptal = slideDialog.findViewById(R.id.btnHayir);
    btnIptal.setText("Santralle");
    btnIptal.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        slideDialog.dismiss();
        // When multi is not "0", the prefix is chosen by position. The customer's firm is found in
        // firmalarArrayim, and the same index in santralOnEkArrayim gives the prefix, so the two
        // arrays must stay parallel.
        if (!degiskenler.multi.equals("0")) {
          List<String> listim = Arrays.asList(degiskenler.firmalarArrayim);
          int indexim = listim.indexOf(object.getFirma());
          String onEk = degiskenler.santralOnEkArrayim[indexim];
          Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.netsippplus.android");
          launchIntent.putExtra("contactNumber", onEk + phone);
          launchIntent.putExtra("dialAction", "voiceCall");
          startActivity(launchIntent);
        } else {

          // With a single firm, the phone number goes into the netsipp: URI unchanged, with no
          // prefix.
          Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("netsipp:" + phone + "?dialAction=voiceCall"));
          startActivity(intent);

        }
      }
    });
    slideDialog.show();
    Button btnDevam = slideDialog.findViewById(R.id.btnEvet);
    btnDevam.setText("Normal");
    btnDevam.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        slideDialog.dismiss();

        makePhoneCall(phone);

      }
    });
    slideDialog.show();


  }

  /**
   * Builds and shows the call-choice bottom sheet for the given number. Santralle dials through
   * the netsipp: URI scheme, and Normal places an ordinary phone call once CALL_PHONE is granted.
   */
  public void AramaSor(final String phone) {

    slideDialog = new Dialog(bilgiler.this, R.style.CustomDialogAnimation);
    Drawable d = new ColorDrawable(Color.TRANSPARENT);
    slideDialog.getWindow().setBackgroundDrawable(d);
    slideDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    slideDialog.setContentView(R.layout.popup_logout);
    TextView txtVw = slideDialog.findViewById(R.id.txtTitle);
    TextView mesaj = slideDialog.findViewById(R.id.txtSubtitle);

    txtVw.setText("Arama işlemi için uygulama seçiniz");
    mesaj.setText("Telefonunuzda NetSipp uygulaması yüklü, aramayı nasıl yapmak istersiniz?");

    //set the height of dialog which you want to show
    WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
    slideDialog.getWindow().getAttributes().windowAnimations = R.style.CustomDialogAnimation;
    wmlp.copyFrom(slideDialog.getWindow().getAttributes());
    double a = getResources().getDisplayMetrics().heightPixels;
    double b = a * 0.48;
    int h = (int) b;
    wmlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
    wmlp.height = h;
    wmlp.gravity = Gravity.BOTTOM;
    slideDialog.getWindow().setAttributes(wmlp);
    slideDialog.setCancelable(true);//set cancelable or not
    slideDialog.setCanceledOnTouchOutside(true);//set cancelable after touched outside

    Button btnIptal = slideDialog.findViewById(R.id.btnHayir);
    btnIptal.setText("Santralle");
    btnIptal.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        slideDialog.dismiss();
        if (!degiskenler.multi.equals("0")) {
          List<String> listim = Arrays.asList(degiskenler.firmalarArrayim);
          int indexim = listim.indexOf(object.getFirma());
          String onEk = degiskenler.santralOnEkArrayim[indexim];

          // The prefix is placed directly before the number inside the URI. For example, prefix
          // "9" and phone "5551234567" give netsipp:95551234567?dialAction=voiceCall.
          Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("netsipp:" + onEk + phone + "?dialAction=voiceCall"));
          startActivity(intent);
        } else {

          Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("netsipp:" + phone + "?dialAction=voiceCall"));
          startActivity(intent);

        }
      }
    });
    slideDialog.show();
    Button btnDevam = slideDialog.findViewById(R.id.btnEvet);
    btnDevam.setText("Normal");
    btnDevam.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        slideDialog.dismiss();
        // When CALL_PHONE is not yet granted, this tap only requests it with request code 1 and
        // places no call.
        if (ContextCompat.checkSelfPermission(bilgiler.this,
                Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
          ActivityCompat.requestPermissions(bilgiler.this,
                  new String[]{Manifest.permission.CALL_PHONE},
                  1);

        } else {
          makePhoneCall(phone);
        }

      }
    });
    slideDialog.show();


  }

  /**
   * Sends degiskenler.konum as a "latitude,longitude" string; for example, 41.0 and 29.0 become
   * "41.0,29.0". konum and musteriID must be non-null. onResponse shows the success toast without
   * reading the body or the status code.
   */
  private void setKonum() {
    String zKonum = degiskenler.konum.getLatitude() + "," + degiskenler.konum.getLongitude();
    restInterface.setKonum(degiskenler.hash, degiskenler.musteriID.toString(), zKonum).enqueue(new Callback<DonenPojo>() {
      @Override
      public void onResponse(Call<DonenPojo> call, Response<DonenPojo> response) {
        Toast.makeText(bilgiler.this, "Müşteri Konumu Başarıyla Kaydedildi.", Toast.LENGTH_SHORT).show();
      }

      @Override
      public void onFailure(Call<DonenPojo> call, Throwable t) {
        Toast.makeText(NegroPos.getInstance(), "Sunucuya bağlanırken hata: " + t.getMessage(), Toast.LENGTH_SHORT).show();
      }
    });
  }

  /**
   * Asks the server to clear the stored location for degiskenler.musteriID, reporting the result
   * only through toasts.
   */
  private void deleteKonum() {
    restInterface.deleteKonum(degiskenler.hash, degiskenler.musteriID.toString()).enqueue(new Callback<DonenPojo>() {
      @Override
      public void onResponse(Call<DonenPojo> call, Response<DonenPojo> response) {
        Toast.makeText(bilgiler.this, "Müşteri Konumu Başarıyla Silindi.", Toast.LENGTH_SHORT).show();
      }

      @Override
      public void onFailure(Call<DonenPojo> call, Throwable t) {
        Toast.makeText(NegroPos.getInstance(), "Sunucuya bağlanırken hata: " + t.getMessage(), Toast.LENGTH_SHORT).show();
      }
    });
  }

  /**
   * Sends the receipt to the selected vehicle's delivery list. As in every order call here, but
   * not in the location calls, "|" in the hash is sent as "cizik". On success it picks a phone
   * number, totals the order, and, when both WhatsApp flags are on, builds and sends template 3.
   */
  private void teslimeHazirla() {
    restInterface.teslimeHazirla(degiskenler.hash.replace("|", "cizik"), degiskenler.secilenArac, degiskenler.makbuz).enqueue(new Callback<DonenPojo>() {
      @Override
      public void onResponse(Call<DonenPojo> call, Response<DonenPojo> response) {
        Toast.makeText(NegroPos.getInstance(), degiskenler.makbuz + " Makbuz Numaralı Sipariş Başarıyla Teslim Listenize Gönderildi.", Toast.LENGTH_SHORT).show();

        replaced = "";
        // The first of gsm, telefon1 and telefon2 longer than 9 characters is used, with spaces
        // removed and the first character dropped. For example, "0532 123 45 67" becomes
        // "5321234567". If none qualifies, replaced is null and no message is sent.
        if (object.getGsm() != null && object.getGsm().length() > 9) {
          replaced = object.getGsm().trim().replace(" ", "").substring(1);
        } else if (object.getTelefon1() != null && object.getTelefon1().length() > 9) {
          replaced = object.getTelefon1().trim().replace(" ", "").substring(1);
        } else if (object.getTelefon2() != null && object.getTelefon2().length() > 9) {
          replaced = object.getTelefon2().trim().replace(" ", "").substring(1);
        } else {
          replaced = null;
        }
        mesaj = "";
        double gecnl = 0;
        // Adds getToplam over all detail lines, then subtracts the first line's discount once,
        // after stripping ",0000". For example, totals 100 and 50 with discount "20,0000" give
        // 130. This needs at least one detail line and totals that Double.parseDouble accepts.
        for (int a = 0; a < mSiparisDetaylar.size(); a++) {
          gecnl += Double.parseDouble(mSiparisDetaylar.get(a).getToplam());
        }


        kalanim = gecnl - Double.parseDouble(mSiparisDetaylar.get(0).getIskonto().toString().replace(",0000", ""));
        // The template list is fetched only when both flags equal 1. Otherwise the method ends
        // after the success toast.
        if (degiskenler.whatsappAktif == 1 && degiskenler.whatsapphazirlaAktif == 1) {
          restInterface.smsSablonlari(degiskenler.hash).enqueue(new Callback<SmsSablonlariPojo[]>() {
            @Override
            public void onResponse(Call<SmsSablonlariPojo[]> call, Response<SmsSablonlariPojo[]> response) {
              sablonlar = Arrays.asList(response.body());
              int size = sablonlar.size();
              for (int i = 0; i < size; i++) {
                // Keeps the content of the template whose ID is "3". If several match, the last
                // one wins; if none matches, mesaj stays "".
                if (sablonlar.get(i).getSablonID().equals("3")) {
                  mesaj = sablonlar.get(i).getIcerik();
                }
              }

              if (replaced == null) {
                Toast.makeText(NegroPos.getInstance(), "Whatsapp Mesajı Gönderilecek Numara Bulunamadı.", Toast.LENGTH_LONG).show();

              } else {
                // Spaces are URL-encoded before the placeholders are filled: a double space
                // becomes one %20, and "yenisatir" becomes a %0A newline. Values inserted
                // afterwards keep their raw spaces. For tutar, 130.0 becomes "130.0" plus "0",
                // giving "130.00".
                mesaj = mesaj.replace("  ", "%20");
                mesaj = mesaj.replace(" ", "%20");
                mesaj = mesaj.replace("yenisatir", "%0A");
                mesaj = mesaj.replace("+adi+", object.getAdi().replace("%", "%25").replace("&", "%26").replace("#", "%23"));
                mesaj = mesaj.replace("+teslimTarih+", degiskenler.teslimTarihi);
                mesaj = mesaj.replace("+tutar+", String.format(Locale.US, "%.2f", kalanim));
                mesaj = mesaj.replace("+adet+", String.valueOf(toplamAdet));

                // When the currency resource is "RON", the text goes as an SMS to the number
                // without a country code, with a PendingIntent back to this activity as the sent
                // intent. Otherwise a WhatsApp link is opened with ulkeKodu prepended and a
                // trailing %0A.
                if ("RON".equals(getResources().getString(R.string.parabirimi))) {
                  //Mesajı SMS olarak gönderen kodlar.
                  Intent intent = new Intent(getApplicationContext(), bilgiler.class);
                  PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0);
                  SmsManager sms = SmsManager.getDefault();
                  sms.sendTextMessage(replaced, null, mesaj, pendingIntent, null);
                } else {
                  //Whatsapp aracılığıyla mesaj gönderen kodlar.
                  Intent i = new Intent(Intent.ACTION_VIEW);
                  Uri uri = Uri.parse("https://api.whatsapp.com/send?phone=" + degiskenler.ulkeKodu + replaced + "&text=" + mesaj + "%0A");
                  i.setData(uri);
                  i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                  startActivity(i);
                }
              }

            }

            @Override
            public void onFailure(Call<SmsSablonlariPojo[]> call, Throwable t) {
              Toast.makeText(NegroPos.getInstance(), "Şablonlar Alınamadı. Cihazınızının aktif internet bağlantısı yok.", Toast.LENGTH_SHORT).show();
            }
          });
        }

      }

      @Override
      public void onFailure(Call<DonenPojo> call, Throwable t) {
        Toast.makeText(NegroPos.getInstance(), "Sunucuya bağlanırken hata: " + t.getMessage(), Toast.LENGTH_SHORT).show();
      }
    });
  }

  /**
   * Removes the receipt from the vehicle's delivery list, then returns to anaActivity and finishes
   * this screen. Unlike hazirdanCek, it does not inspect the response body.
   */
  private void teslimattanCek() {
    restInterface.teslimattanCek(degiskenler.hash.replace("|", "cizik"), degiskenler.secilenArac, degiskenler.makbuz).enqueue(new Callback<DonenPojo>() {
      @Override
      public void onResponse(Call<DonenPojo> call, Response<DonenPojo> response) {
        Toast.makeText(NegroPos.getInstance(), degiskenler.makbuz + " Makbuz Numaralı Sipariş Başarıyla Teslimattan Çekildi.", Toast.LENGTH_SHORT).show();
        startActivity(new Intent(NegroPos.getInstance(), anaActivity.class));
        finish();
      }

      @Override
      public void onFailure(Call<DonenPojo> call, Throwable t) {
        Toast.makeText(NegroPos.getInstance(), "Sunucuya bağlanırken hata: " + t.getMessage(), Toast.LENGTH_SHORT).show();
      }
    });
  }

  /**
   * A response body whose donen is "1" counts as success, after which the app returns to
   * anaActivity. Any other value shows an error toast and stays here, and a network failure is
   * silent.
   */
  private void hazirdanCek() {
    restInterface.hazirdanCek(degiskenler.hash.replace("|", "cizik"), degiskenler.makbuz).enqueue(new Callback<DonenPojo>() {
      @Override
      public void onResponse(Call<DonenPojo> call, Response<DonenPojo> response) {
        if (response.body().getDonen().equals("1")) {
          Toast.makeText(NegroPos.getInstance(), degiskenler.makbuz + " Makbuz Numaralı Sipariş Başarıyla Hazır Listenizden ve Teslimat Listenizden Kaldırıldı.", Toast.LENGTH_SHORT).show();
          startActivity(new Intent(NegroPos.getInstance(), anaActivity.class));
          finish();
        } else {
          Toast.makeText(NegroPos.getInstance(), "Bir sorun oluştu. Sipariş hazır listesine gönderilemedi.", Toast.LENGTH_SHORT).show();
        }
      }

      @Override
      public void onFailure(Call<DonenPojo> call, Throwable t) {

      }
    });
  }

  /**
   * Sends the receipt to the ready list through the hazirAl endpoint and stays on this screen
   * whatever the outcome. A donen of "1" means success, and a network failure is silent.
   */
  private void haziraGonder() {
    restInterface.hazirAl(degiskenler.hash.replace("|", "cizik"), degiskenler.makbuz).enqueue(new Callback<DonenPojo>() {
      @Override
      public void onResponse(Call<DonenPojo> call, Response<DonenPojo> response) {
        if (response.body().getDonen().equals("1")) {
          Toast.makeText(NegroPos.getInstance(), degiskenler.makbuz + " Makbuz Numaralı Sipariş Başarıyla Hazırlar Listenize Gönderildi.", Toast.LENGTH_SHORT).show();
        } else {
          Toast.makeText(NegroPos.getInstance(), "Bir sorun oluştu. Sipariş hazır listesine gönderilemedi.", Toast.LENGTH_SHORT).show();
        }
      }

      @Override
      public void onFailure(Call<DonenPojo> call, Throwable t) {

      }
    });
  }

  /**
   * Permissions are loaded lazily from the "yetkiler" preference JSON the first time they are
   * needed and cached in the static field. Only getSiparisolustur() decides whether a new order
   * may be started.
   */
  public void btnSiparisOnClick(View v) {
    if (degiskenler.yetkiler == null) {
      Gson gson = new Gson();
      degiskenler.yetkiler = gson.fromJson(preferences.getString("yetkiler", ""), YetkilerPojo.class);
    }
    if (degiskenler.yetkiler.getSiparisolustur()) {
      siparisAl();
    } else {
      functions.showAuthError(bilgiler.this, "Uyarı", "Bu alana giriş yetkiniz yoktur.\nBir hata olduğunu düşünüyorsanız, Yöneticiniz ile irtibata geçiniz.");
    }
  }

  /**
   * Reads the cached customer list from the "musteriler" preference and returns null when nothing
   * is stored. The anonymous TypeToken subclass keeps the generic List<Items> type available to
   * Gson at runtime.
   */
  public List<Items> getList() {
    Gson gson = new Gson();
    String json = preferences.getString("musteriler", null);
    if (json != null) {
      Type type = new TypeToken<List<Items>>() {
      }.getType();
      return gson.fromJson(json, type);
    } else {
      return null;
    }
  }

  /**
   * Keeps the list in kisilerMakbuz so other handlers can reach the same rows, then binds a fresh
   * adapter. lv must be non-null before this is called.
   */
  public void setlistAdapter(List<gecmisSiparisler> kisilerM) {

    kisilerMakbuz = kisilerM;
    siparisGecmisAdapter adapter = new siparisGecmisAdapter(this, kisilerM);
    lv.setAdapter(adapter);
  }


  /**
   * Adds one tab whose indicator is tab_layout showing the label resource. tabContentId must be
   * the id of a view inside the TabHost.
   */
  private void setNewTab(Context context, TabHost tabHost, String tag, int labelId, int tabContentId) {
    TabHost.TabSpec tabSpec = tabHost.newTabSpec(tag);
    tabSpec.setIndicator(getTabIndicator(tabHost.getContext(), labelId));
    tabSpec.setContent(tabContentId);
    tabHost.addTab(tabSpec);
  }

  private View getTabIndicator(Context context, int title) {
    View view = LayoutInflater.from(context).inflate(R.layout.tab_layout, null);
    TextView tv = (TextView) view.findViewById(R.id.textView);
    tv.setText(title);
    return view;
  }

  /**
   * If the main-screen flag is set, the activity just finishes. Otherwise anaActivity is started
   * first, so going back always lands there.
   */
  @Override
  public void onBackPressed() {
    if (degiskenler.MainScreenActive) {
      finish();
    } else {
      startActivity(new Intent(NegroPos.getInstance(), anaActivity.class));
      finish();
    }

  }

  /**
   * Asks the server to open a new order for the customer and vehicle. The returned donen is stored
   * as the new receipt number, and siparisAlIslem is marked "new" before the siparisAl screen
   * opens.
   */
  public void siparisAl() {
    Call<DonenPojo> d = restInterface.yeniSiparis(degiskenler.hash.replace("|", "cizik"), degiskenler.secilenArac, degiskenler.musteriID.toString());
    String ur = d.request().url().toString();
    d.enqueue(new Callback<DonenPojo>() {
      @Override
      public void onResponse(Call<DonenPojo> call, Response<DonenPojo> response) {
        if (response.body() == null) {
          Toast.makeText(NegroPos.getInstance(), "Sipariş oluşturulamadı: " + response.code(), Toast.LENGTH_SHORT).show();
          return;
        }
        degiskenler.siparisAlIslem = "new";
        degiskenler.yeniMakbuz = response.body().getDonen();
        startActivity(new Intent(NegroPos.getInstance(), siparisAl.class));
      }

      @Override
      public void onFailure(Call<DonenPojo> call, Throwable t) {
        Toast.makeText(NegroPos.getInstance(), "Sipariş oluşturulamadı: " + t.getMessage(), Toast.LENGTH_SHORT).show();
      }
    });
  }

/*
 * Shows one order's customer details in a tab screen and runs the actions a user can take on it:
 * changing ready and delivery status, printing receipts and labels, navigating to the customer,
 * opening the basket, taking payment, and deleting the order or the customer. LoadCustomer fetches
 * the record for the shared receipt number in degiskenler.makbuz and fills object, toplamAdet and
 * yazdirAdet. The popups, print paths and delete handlers read those fields later, so they depend
 * on a completed load. Deletions go through Retrofit asynchronously, and the screen moves to
 * anaActivity without waiting for the reply. Printing branches on printer names kept in
 * preferences.
 */

    /**
     * The two buttons show titles that depend on the record's flags. A flag of "1" means the order
     * is already in that state, so the button offers to pull it back; otherwise it offers to send
     * it there. The click handlers read the flags again, so the action follows the record as it is
     * at click time. The dialog closes after either choice.
     */
    public void ShowPopup() {
        durumDialog.setContentView(R.layout.durum_popup);
        final TextView txtclose = (TextView) durumDialog.findViewById(R.id.txtclose);
        TextView txtNedir = (TextView) durumDialog.findViewById(R.id.txtNedir);
        txtNedir.setText("?");

        TextView makbuz = (TextView) durumDialog.findViewById(R.id.txtDurumMakbuz);
        // numaralisiparis is a format string with one placeholder, which is filled with the shared
        // receipt number.
        makbuz.setText(String.format(res.getString(R.string.numaralisiparis), degiskenler.makbuz));

        LinearLayout btnHazir = (LinearLayout) durumDialog.findViewById(R.id.btnHazir);
        LinearLayout btnTeslimat = (LinearLayout) durumDialog.findViewById(R.id.btnTeslimat);

        // Only the exact string "1" counts as ready. Any other value gives the send-to-ready title
        // and action.
        if (object.getHazir().equals("1")) {
            TextView titleHazir = (TextView) durumDialog.findViewById(R.id.txtHazirTitle);
            titleHazir.setText(getResources().getString(R.string.hazirdancek));
        } else {
            TextView titleHazir = (TextView) durumDialog.findViewById(R.id.txtHazirTitle);
            titleHazir.setText(getResources().getString(R.string.haziragonder));
        }

        if (object.getTeslimeHazir().equals("1")) {
            TextView titleTeslimatHazir = (TextView) durumDialog.findViewById(R.id.txtTeslimatTitle);
            titleTeslimatHazir.setText(getResources().getString(R.string.teslimattancek));
        } else {
            TextView titleTeslimatHazir = (TextView) durumDialog.findViewById(R.id.txtTeslimatTitle);
            titleTeslimatHazir.setText(getResources().getString(R.string.teslimatagonder));
        }

        btnHazir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (object.getHazir().equals("1")) {
                    hazirdanCek();
                } else {
                    haziraGonder();
                }
                durumDialog.dismiss();
            }
        });
        btnTeslimat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (object.getTeslimeHazir().equals("1")) {
                    teslimattanCek();
                } else {
                    teslimeHazirla();
                }
                durumDialog.dismiss();
            }
        });

        // Opens a help video in whatever app handles the link. If no app can, the exception is
        // swallowed and the click does nothing.
        txtNedir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "https://youtu.be/J4VbAPqzivA";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                }
            }
        });


        txtclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                durumDialog.dismiss();
            }
        });
        // Color 0 is fully transparent, so the layout's own background shows instead of the
        // default dialog frame.
        durumDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        durumDialog.show();
    }

    /**
     * Asks how many labels to print, prefilled with the order's piece count. It then picks a label
     * routine by the configured label printer name: names containing either of two brand strings,
     * matched case-insensitively, go to etiketYazdir2, and all other names go to
     * etiketYazdirStickerOnClick.
     */
    public void EtiketPopup() {
        final Dialog d = new Dialog(this);
        d.setContentView(R.layout.yazdir_popup);
        final TextView txtclose = (TextView) d.findViewById(R.id.txtclose);
        // The EditText is kept in the txtAdet field, but the click handler looks it up again from
        // the dialog to read the count.
        txtAdet = (EditText) d.findViewById(R.id.txtAdet);

        // toplamAdet must already be set by LoadCustomer, because toString is called on it
        // directly.
        txtAdet.setText(toplamAdet.toString());

        LinearLayout btnYazdir = (LinearLayout) d.findViewById(R.id.btnYazdir);
        btnYazdir.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                EditText adet = (EditText) d.findViewById(R.id.txtAdet);
                String adetstring = adet.getText().toString();
                // parseInt throws NumberFormatException for text that is not an integer, such as
                // "3a". Typing "5" sets five labels.
                yazdirAdet = Integer.parseInt(adetstring);
                // etiketYazici must be set before this click. Lower-casing it makes the brand
                // match ignore case, so "ABC" and "abc" route the same way.
                if (etiketYazici.toLowerCase().contains("argox") || etiketYazici.toLowerCase().contains("bilkur")) {
                    etiketYazdir2(view);
                } else {
                    etiketYazdirStickerOnClick(view);
                }

                d.dismiss();
            }
        });
        txtclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        d.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        d.show();
    }

    /**
     * Same routing as the main print button, used when the shared eskiFisBas flag is on. With no
     * saved name the default contains "DPP", so the POS branch is taken.
     */
    public void eskiFisBas() {

        fisyazici = preferences.getString("fisyazici", "DPP-250");//varsayılan yazdıcı isminin kurgulanması


         if (fisyazici.contains("DPP")) {//yazıcı POS ise bunu çalıştır
            if (yazici.yaziciBagli) {//yazıcı bağlı ve aktif ise
                printText();
            } else {//yazıcı aktif değil ise
                waitForConnection();
            }
        } else {//yazıcı POS değil ise bunu çalıştır
            printTextDiger();
        }
    }

    /**
     * Receipt print button. When degiskenler.eskiFisBas is set it hands off to eskiFisBas, which
     * reads the preference again and applies the same three-way choice. Either way, the printer
     * name decides between printText, waitForConnection and printTextDiger.
     */
    public void btnYazdirOnClick(View v) {

        // Read here because the branches below need the current name whenever the flag is off.
        fisyazici = preferences.getString("fisyazici", "DPP-250");//varsayılan yazdıcı isminin kurgulanması


        if (degiskenler.eskiFisBas) {
                eskiFisBas();
        }
        else if (fisyazici.contains("DPP")) {//yazıcı POS ise bunu çalıştır
            if (yazici.yaziciBagli) {//yazıcı bağlı ve aktif ise
                printText();
            } else {//yazıcı aktif değil ise
                waitForConnection();
            }
        } else {//yazıcı POS değil ise bunu çalıştır
            printTextDiger();
        }

    }

    /**
     * Only users with the order-edit permission reach the basket. The shared operation type is set
     * to "ESKİ" before the basket screen starts, so the value is in place when it opens. Everyone
     * else gets an authorization message.
     */
    public void btnSepetOnClick(View v) {
        if (degiskenler.yetkiler.getSiparisduzenle()) {
            degiskenler.islemTuru = "ESKİ";
            Intent i = new Intent(bilgiler.this, sepet.class);
            startActivity(i);
        } else {
            functions.showAuthError(this, "Uyarı", "Bu alana giriş yetkiniz yoktur.\nBir hata olduğunu düşünüyorsanız, Yöneticiniz ile irtibata geçiniz.");
        }
    }

    /**
     * The delivery button's label serves as the state check. While it reads "prepare for delivery"
     * or "pull from delivery", the status popup opens so the order can be moved first. With any
     * other label, the payment screen opens with its static fields set to type "teslimat" and no
     * debtor customer number. The label therefore has to stay in step with the delivery flag for
     * this check to hold.
     */
    public void btnTahsilatYap(View v) {

        if (!teslimEt.getText().toString().equals(getResources().getString(R.string.teslime_hazirla)) && !teslimEt.getText().toString().equals(getResources().getString(R.string.teslimattancek))) {
            tahsilat.tahsilatTuru = "teslimat";
            tahsilat.borcluMusteriNo = null;
            Intent i = new Intent(NegroPos.getInstance(), tahsilat.class);
            startActivity(i);
        } else {
            ShowPopup();
        }
    }

    /**
     * Shows a bottom sheet where the user picks a navigation app for data, a "lat,lon" string. The
     * Google button opens a google.navigation URI; both branches of tur build the same intent. The
     * Yandex button sends the shared YANDEX intent with the coordinates split at the comma, e.g.
     * "41.01,28.97" gives lat_to "41.01" and lon_to "28.97".
     */
    public void NaviSor(String tur, final String data) {

        slideDialog = new Dialog(bilgiler.this, R.style.CustomDialogAnimation);//Full Screen Popup
        slideDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        slideDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        slideDialog.setContentView(R.layout.popup_logout);

        TextView txtTitle = (TextView) slideDialog.findViewById(R.id.txtTitle);
        TextView txtSubtitle = (TextView) slideDialog.findViewById(R.id.txtSubtitle);
        txtTitle.setText("Yol tarifi için uygulama seçiniz");
        txtSubtitle.setText("Yol tarifi için hangi uygulamasını kullanmak istersiniz?");
        final WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        // The animation is set on the live window attributes before they are copied into wmlp, so
        // the copy carries it into setAttributes below.
        slideDialog.getWindow().getAttributes().windowAnimations = R.style.CustomDialogAnimation;
        wmlp.copyFrom(slideDialog.getWindow().getAttributes());
        // The sheet is 48 percent of the screen height, e.g. a 2000-pixel-high display gives
        // (int)(2000 * 0.48) = 960 pixels.
        final int heightPixels = (int) (getResources().getDisplayMetrics().heightPixels * 0.48);
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;//WIDTH OF POPUP
        wmlp.height = heightPixels;//HEIGTH OF POPUP.
        wmlp.gravity = Gravity.BOTTOM;//GRAVITY OF POPUP
        slideDialog.getWindow().setAttributes(wmlp);
        // Cancelable both by the back key and by a touch outside, so leaving the sheet starts no
        // navigation.
        slideDialog.setCancelable(true);//POPUP IS CANCELLABLE
        slideDialog.setCanceledOnTouchOutside(true);

        Button btnHayir = (Button) slideDialog.findViewById(R.id.btnHayir);
        btnHayir.setText("Google");
        btnHayir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                slideDialog.dismiss();
                if (tur.equals("konum")) {

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + data));
                    startActivity(intent);
                } else {

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + data));
                    startActivity(intent);
                }
            }

        });
        slideDialog.show();

        Button btnEvet = (Button) slideDialog.findViewById(R.id.btnEvet);
        btnEvet.setText("Yandex");
        btnEvet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                slideDialog.dismiss();
                Intent intent = new Intent();
                intent = YANDEX;
                //lat/lon to build the route to.
                intent.putExtra("lat_to", data.split(",")[0]);
                intent.putExtra("lon_to", data.split(",")[1]);
                // The navigator starts in a new task, and CLEAR_TOP removes any of its activities
                // above the target if it is already running.
                startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }

        });
        slideDialog.show();


    }

    /**
     * Builds a text address of the form "street district/city" and prefers the stored konum
     * coordinates when they look usable. If the package named in YANDEX is installed, the choice
     * goes through NaviSor, and a missing konum is first geocoded into coordinates. Otherwise
     * Google navigation opens directly with konum, or with the text address with spaces and colons
     * turned into '+'.
     */
    public void btnHaritaOnClick(View v) {

        String address = object.getAdres1() + " " + object.getBolge() + "/" + object.getSehir();
        String konum = object.getKonum();

            if (isPackageInstalled("ru.yandex.yandexnavi", NegroPos.getInstance().getPackageManager())) {

                // Three characters is the shortest possible "a,b" pair, so any shorter string is
                // treated as no stored location.
                if (konum != null && konum.length() >= 3) {

                    NaviSor("konum", konum);
                } else {
                    Geocoder coder = new Geocoder(this);
                    List<Address> addresList;
                    try {
                        // The lookup can throw, e.g. an IOException when the geocoding service
                        // cannot be reached. Any exception is printed and no map opens.
                        addresList = coder.getFromLocationName(address, 1);

                        if (addresList.size() == 0) {//STREET NAME GEOCOODER RETURN ARRAYLIST LENGTH IS ZERO
                            Toast.makeText(bilgiler.this, "Adres için konum bulunamadı.", Toast.LENGTH_SHORT).show();
                        }
                        // Only the first match is used, formatted as "lat,lon" to match the konum
                        // format NaviSor splits.
                        if (addresList.size() > 0) {
                            Address location = addresList.get(0);

                            NaviSor("konum", location.getLatitude() + "," + location.getLongitude());
                        }

                    } catch (Exception e) {
                        System.out.print(e.getMessage());
                    }

                }


            } else {

                if (konum != null && konum.length() >= 3) {


                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + konum));
                    startActivity(intent);
                } else {

                    // Turning spaces and colons into '+' keeps the free-text address usable as the
                    // query part of the navigation URI.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + address.replace(" ", "+").replace(":", "+")));

                    startActivity(intent);
                }

            }

    }


    /**
     * Confirms and deletes the current order. When both WhatsApp flags are on, templates are
     * requested before the dialog opens, so sablonlar can be filled by the time the user confirms.
     * The confirm handler starts the asynchronous delete, switches to anaActivity and finishes
     * this screen without waiting for the reply, and only then composes and sends the cancellation
     * notice.
     */
    public void siparisSilOnClick(View view) {

        if (degiskenler.whatsappAktif == 1 && degiskenler.whatsappiptalAktif == 1) {
            LoadSmsSablonlari();

        }

        final PrettyDialog dialog = new PrettyDialog(this);
        dialog
                .setTitle("DİKKAT")
                .setMessage("Bu siparişi silmek istediğinize emin misiniz? Bu İşlem Geri Alınamaz.")
                .setIcon(
                        R.drawable.pdlg_icon_info,     // icon resource
                        R.color.pdlg_color_blue,       // icon tint
                        null              // icon OnClick listener
                )
                .addButton(
                        "Evet, Siparişi Sil",
                        R.color.pdlg_color_white,
                        R.color.pdlg_color_green,

                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                                siparisSil(degiskenler.makbuz, bilgiler.this);
                                dialog.dismiss();
                                Intent i = new Intent(NegroPos.getInstance(), anaActivity.class);
                                startActivity(i);
                                finish();

                                if (degiskenler.whatsappAktif == 1 && degiskenler.whatsappiptalAktif == 1) {
                                    try {

                                        int uzunluk = sablonlar.size();

                                        // If several templates have ID "5", the last one wins. If
                                        // none does, mesaj keeps whatever value it held before.
                                        for (int i2 = 0; i2 < uzunluk; i2++) {
                                            if (sablonlar.get(i2).getSablonID().equals("5")) {
                                                mesaj = sablonlar.get(i2).getIcerik();
                                            }
                                        }


                                        if (replaced != null) {
                                            // Double spaces are replaced first, so two spaces
                                            // become a single %20. For example, "a  b" becomes
                                            // "a%20b", not "a%20%20b". The literal word
                                            // "yenisatir" then becomes an encoded newline.
                                            mesaj = mesaj.replace("  ", "%20");
                                            mesaj = mesaj.replace(" ", "%20");
                                            mesaj = mesaj.replace("yenisatir", "%0A");
                                            // Placeholders are filled after the escaping, so
                                            // spaces inside the customer name or receipt number
                                            // stay unencoded.
                                            mesaj = mesaj.replace("+adi+", object.getAdi().replace("%", "%25").replace("&", "%26").replace("#", "%23"));
                                            mesaj = mesaj.replace("+makbuz+", degiskenler.makbuz);
                                            // The currency string picks the channel. "RON" sends a
                                            // plain SMS to replaced; any other currency opens a
                                            // WhatsApp chat link with the shared country code in
                                            // front of the number.
                                            if (getResources().getString(R.string.parabirimi).equals("RON")) {
                                                Intent intent = new Intent(getApplicationContext(), tahsilat.class);
                                                PendingIntent pendingintent;
                                                // From API level S onward, a PendingIntent must
                                                // declare its mutability, so FLAG_IMMUTABLE is
                                                // passed there; older levels take 0.
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

                                                    pendingintent = PendingIntent.getActivity(getApplicationContext(),
                                                            0, intent, PendingIntent.FLAG_IMMUTABLE);
                                                } else {
                                                    pendingintent = PendingIntent.getActivity(getApplicationContext(),
                                                            0, intent, 0);
                                                }
                                                SmsManager sms = SmsManager.getDefault();
                                                sms.sendTextMessage(replaced, null, mesaj, pendingintent, null);
                                            } else {
                                                // The extra %0A at the end adds a trailing newline
                                                // to the message in the chat link.
                                                String link = "https://api.whatsapp.com/send?phone=" + degiskenler.ulkeKodu + replaced + "&text=" + mesaj + "%0A";

                                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                startActivity(intent);
                                            }
                                        }
                                    } catch (Exception e) {
                                        // A failure while composing or sending appears only as a
                                        // toast and a stack trace. The order delete and the screen
                                        // change have already happened by then.
                                        Toast.makeText(NegroPos.getInstance(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
                                        e.printStackTrace();
                                    }

                                }

                            }
                        }
                )
                .addButton(
                        "Hayır, Vazgeç",
                        R.color.pdlg_color_white,
                        R.color.pdlg_color_red,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                                dialog.dismiss();
                            }
                        }


                );


        dialog.show();

    }

    /**
     * Sends a customer delete request with the shared hash, every '|' replaced by the text
     * "cizik", and shows a toast with the outcome. onResponse runs for any HTTP status, so the
     * success toast appears whatever code comes back, and the code is logged. Only a transport
     * failure reaches onFailure.
     */
    public static void musteriSil(String musteriID, Context cntx) {
        RestInterface service = ServiceGenerator.createService(RestInterface.class);

        Call<DonenPojo> call = service.musteriSil(degiskenler.hash.replace("|", "cizik"), musteriID);

        call.request().url().toString();

        call.enqueue(new Callback<DonenPojo>() {
            @Override
            public void onResponse(Call<DonenPojo> call, Response<DonenPojo> response) {
                Log.d("musteriSil", "Status Code = " + response.code());
                Toast.makeText(cntx, "Seçtiğiniz Müşteri Başarıyla Silindi.", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onFailure(Call<DonenPojo> call, Throwable t) {
                Toast.makeText(cntx, "Sunucuya bağlanırken hata: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Static, so any screen can call it with its own context. It deletes the order by receipt
     * number with the same hash encoding as musteriSil. It logs the code and shows the success
     * toast only for a successful HTTP status.
     */
    public static void siparisSil(String makbuz, Context cntx) {

        RestInterface service = ServiceGenerator.createService(RestInterface.class);

        Call<DonenPojo> call = service.siparisSil(degiskenler.hash.replace("|", "cizik"), makbuz);

        call.enqueue(new Callback<DonenPojo>() {
            @Override
            public void onResponse(Call<DonenPojo> call, Response<DonenPojo> response) {
                Log.d("sipariş sil ", "Status Code = " + response.code());
                if (response.isSuccessful()) {
                    Toast.makeText(cntx, "Seçtiğiniz Sipariş Başarıyla Silindi.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(cntx, "Sipariş silinemedi. Sunucu kodu: " + response.code(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<DonenPojo> call, Throwable t) {

                Toast.makeText(cntx, "Sunucuya bağlanırken hata: " +
                        t.getMessage(), Toast.LENGTH_SHORT).show();

            }
        });

    }

    /**
     * Confirms deleting the customer together with all linked orders. It then sends the request
     * using the clicked view's context and returns to anaActivity without waiting for the server's
     * answer.
     */
    public void musteriSilOnClick(final View v) {
        final PrettyDialog dialog = new PrettyDialog(this);
        dialog
                .setTitle("DİKKAT")
                .setMessage("Bu müşteriyi ve bu müşteri ile bağlantılı tüm sipariş işlemlerini silmek istediğinize emin misiniz? Bu İşlem Geri Alınamaz.")
                .setIcon(
                        R.drawable.pdlg_icon_info,     // icon resource
                        R.color.pdlg_color_blue,       // icon tint
                        null              // icon OnClick listener
                )
                .addButton(
                        "Evet, Müşteriyi Sil",
                        R.color.pdlg_color_white,
                        R.color.pdlg_color_green,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                                musteriSil(object.getMusteriID(), v.getContext());
                                dialog.dismiss();
                                Intent i = new Intent(NegroPos.getInstance(), anaActivity.class);
                                startActivity(i);
                                finish();
                            }
                        }
                )
                .addButton(
                        "Hayır, Vazgeç",
                        R.color.pdlg_color_white,
                        R.color.pdlg_color_red,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                                dialog.dismiss();
                            }
                        }


                );
        dialog.show();
    }

    public void etiketOnClick(View v) {
        EtiketPopup();
    }

    /**
     * Writes yazdirAdet labels to mmOutputStream after findBTEtiket and openBT. Each field line is
     * a template whose dummy token is replaced once before the loop: receipt number, company name
     * and phone from preferences, and the customer name in upper case. Text values pass through
     * turkceDuzelt. For each label the same setup block is written, then the field lines and a
     * print command. Any exception from lookup, connection or writing ends the loop and is shown
     * as a toast.
     */
    public void etiketYazdir2(View v) {



        try {
            findBTEtiket();
            openBT();

            String etiket = "A74,90,1,j,1,1,N,\"*adet*\"\n";
            String firm = preferences.getString("firmaAdi", "");
            String telNo = preferences.getString("firmaTel", "");
            String neylerVar = "";

            String etiketTanim;
            // The token "1453" in the template is replaced by the current receipt number, so the
            // printed field always shows degiskenler.makbuz.
            etiketTanim = "A150,150,1,j,1,1,N,\"1453\"\n".replace("1453", degiskenler.makbuz);
            String firmaTanim;
            firmaTanim = "A260,27,1,e,1,1,N,\"firmaadi\"\n".replace("firmaadi", turkceDuzelt(firm));

            String telTanim;
            telTanim = "A209,22,1,d,1,1,N,\"telno\"\n".replace("telno", turkceDuzelt(telNo));


            String isimTanim;
            // Tokens are replaced in this order, and the name is upper-cased before turkceDuzelt
            // runs on it.
            isimTanim = "A175,22,1,c,1,1,N,\"isimisim - KARSIYAKA\"\n".replace("KARSIYAKA", turkceDuzelt(neylerVar)).replace("isimisim", turkceDuzelt(object.getAdi().toUpperCase()));

            // Synchronizing on the activity keeps two print runs from interleaving their writes on
            // the shared stream.
            synchronized(this) {
                for (int i = 0; i < yazdirAdet; i++) {

                    // Only the first pass finds the placeholder. Later passes reuse the same text,
                    // e.g. toplamAdet 4 puts "4 adet" on every label.
                    etiket = etiket.replace("*adet*", toplamAdet + " adet");

                    mmOutputStream.write("I8,E\n".getBytes());

                    mmOutputStream.write("ZN\n".getBytes());

                    mmOutputStream.write("q260\n".getBytes());

                    mmOutputStream.write("O\n".getBytes());

                    mmOutputStream.write("JF\n".getBytes());

                    mmOutputStream.write(27);

                    mmOutputStream.write("KIZZQ0\n".getBytes());

                    mmOutputStream.write(27);

                    mmOutputStream.write("KI9+0.0\n".getBytes());

                    mmOutputStream.write("ZT\n".getBytes());

                    mmOutputStream.write("Q560,25\n".getBytes());

                    mmOutputStream.write(27);

                    mmOutputStream.write("Arg\n".getBytes());

                    mmOutputStream.write(27);

                    mmOutputStream.write(27);

                    mmOutputStream.write("label 700 31\n".getBytes());

                    mmOutputStream.write(27);

                    mmOutputStream.write(27);

                    mmOutputStream.write("exit\n".getBytes());

                    mmOutputStream.write(27);

                    mmOutputStream.write("KI80\n".getBytes());

                    mmOutputStream.write("N\n".getBytes());

                    mmOutputStream.write(firmaTanim.getBytes());

                    mmOutputStream.write(telTanim.getBytes());

                    mmOutputStream.write(etiketTanim.getBytes());

                    mmOutputStream.write(isimTanim.getBytes());

                    mmOutputStream.write(etiket.getBytes());

                    mmOutputStream.write("P1\n".getBytes());
                    // The success toast is raised once per label written, e.g. three toasts when
                    // yazdirAdet is 3.
                    Toast.makeText(NegroPos.getInstance(), "Yazdırma Başarılı ", Toast.LENGTH_LONG).show();

                }
            }
        } catch (Exception e) {
            Toast.makeText(NegroPos.getInstance(), "Sunucuya bağlanırken hata: " + e.getMessage(), Toast.LENGTH_LONG).show();
        } finally {
            try {
                closeBT();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Fetches the customer record for the current receipt number. On a response it stores the
     * record in object, publishes the customer ID to degiskenler, sets toplamAdet and yazdirAdet
     * from the record's piece count, and then calls setTexts. On a transport failure it calls
     * itself at once, with no delay or attempt limit.
     */
    private void LoadCustomer() {
        RestInterface service = ServiceGenerator.createService(RestInterface.class);

        Call<MusteriBilgileriPojo> call = service.geriGetir(PrefManager.getHash(), degiskenler.makbuz);


        call.request().url().toString();

        call.enqueue(new Callback<MusteriBilgileriPojo>() {
            @Override
            public void onResponse(Call<MusteriBilgileriPojo> call, Response<MusteriBilgileriPojo> response) {
                // A body is expected here, and its piece count must be an integer string. For
                // example, "4" sets both toplamAdet and yazdirAdet to 4 before setTexts runs.
                object = response.body();

                degiskenler.musteriID = object.getMusteriID();
                toplamAdet = Integer.parseInt(object.getToplamAdet());
                yazdirAdet = toplamAdet;

                setTexts();

            }

            @Override
            public void onFailure(Call<MusteriBilgileriPojo> call, Throwable t) {
                // retry until the customer is loaded
                LoadCustomer();

            }

        });

    }

/*
 * Shows one customer's details and lets the user call, text, open a chat link or store a location
 * for that customer. LoadMusteri fetches the record asynchronously. When the reply arrives, it
 * stores the record in object and calls setTexts, which fills the views and hides the contact
 * buttons whose number is missing or not a mobile number. Every button handler then reads that
 * shared object. Only the call handlers wait and retry if the reply has not yet arrived. Call
 * handlers check the phone-call permission first, and a later grant reruns the same handler
 * through onRequestPermissionsResult.
 */
/**
 * Runs as a tab activity and implements the location-update listener, so location results reach
 * this activity through that callback; startLocation is only reached here after permission request
 * 1001 is granted.
 */

    /**
     * Asks the server for the customer whose id is in degiskenler.musteriID, authenticated with
     * the hash stored in PrefManager; the request runs in the background and its result comes back
     * in the callbacks below.
     */
    private void LoadMusteri() {

        Call<MusteriBilgileriPojo> call = ServiceGenerator.createService(RestInterface.class).geriGetirmusteriID(PrefManager.getHash(), degiskenler.musteriID.toString());
        final String finalUrl = call.request().url().toString();
        call.enqueue(new retrofit2.Callback<MusteriBilgileriPojo>() {
            @Override
            public void onResponse(Call<MusteriBilgileriPojo> call, Response<MusteriBilgileriPojo> response) {
                // Stores the reply before setTexts runs, because setTexts and every later button
                // handler read the field rather than a parameter.
                object = response.body();
                setTexts();
            }

            @Override
            public void onFailure(Call<MusteriBilgileriPojo> call, Throwable t) {
                // On a network failure object stays unchanged and only a short message is shown,
                // so the call handlers' two-second retry will report that the data could not be
                // loaded.
                Toast.makeText(NegroPos.getInstance(), "Sunucuya bağlanırken hata: " + t.getMessage() , Toast.LENGTH_SHORT).show();
            }
        });
    }




    /**
     * Opens the device's messaging app addressed to telefon1 with an empty body; the next two
     * handlers do the same for telefon2 and gsm.
     */
    public void onSms1(View view) {
        Uri uri = Uri.parse("smsto:"+object.getTelefon1());
        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
        it.putExtra("sms_body", "");
        it.putExtra("exit_on_sent", true);
        // Started with request code 1; no result handling for that code appears in this class.
        startActivityForResult(it, 1);


    }

    public void onSms2(View view) {
        Uri uri = Uri.parse("smsto:"+object.getTelefon2());
        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
        it.putExtra("sms_body", "");
        it.putExtra("exit_on_sent", true);
        startActivityForResult(it, 1);


    }
    public void onSms3(View view) {
        Uri uri = Uri.parse("smsto:"+object.getGsm());
        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
        it.putExtra("sms_body", "");
        it.putExtra("exit_on_sent", true);
        startActivityForResult(it, 1);


    }

    /**
     * Picks the first number longer than 9 characters, checking gsm, then telefon1, then telefon2.
     * It removes spaces and drops the first character, so "0532 123 45 67" becomes "5321234567".
     * If none qualifies, replaced is null.
     */
    private void LoadSmsSablonlari() {
        replaced = "";
        if(object.getGsm() != null && object.getGsm().length() > 9){
            // The length test runs on the raw string, spaces included, before trimming, so a short
            // number padded with spaces can still pass.
            replaced = object.getGsm().trim().replace(" ","").substring(1);
        }else if(object.getTelefon1() != null && object.getTelefon1().length() > 9){
            replaced = object.getTelefon1().trim().replace(" ","").substring(1);
        }else if(object.getTelefon2() != null && object.getTelefon2().length() > 9){
            replaced = object.getTelefon2().trim().replace(" ","").substring(1);
        }else{
            replaced = null;
        }
        mesaj = "";

        // Uses degiskenler.hash here, while LoadMusteri uses PrefManager.getHash(); the reply
        // arrives asynchronously and is not used to update any view.
        restInterface.smsSablonlari(degiskenler.hash).enqueue(new retrofit2.Callback<SmsSablonlariPojo[]>() {
            @Override
            public void onResponse(Call<SmsSablonlariPojo[]> call, final Response<SmsSablonlariPojo[]> response) {
                if (response.body() != null) {
                    // Arrays.asList gives a fixed-size list backed by the reply array, so adding
                    // to or removing from sablonlar afterwards would throw.
                    sablonlar = Arrays.asList(response.body());

                }
            }

            @Override
            public void onFailure(Call<SmsSablonlariPojo[]> call, Throwable t) {
                Toast.makeText(NegroPos.getInstance(),"Şablonlar Alınamadı. Cihazınızın aktif internet bağlantısı yok.", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Builds a chat link for telefon1. It puts degiskenler.ulkeKodu in front of the number after
     * removing spaces and its first character, so "0532 123 45 67" is sent as ulkeKodu followed by
     * "5321234567". A null or empty telefon1 throws here.
     */
    public void onWhatsapp1(View view) {
        String telefon = degiskenler.ulkeKodu+object.getTelefon1().trim().replace(" ","").substring(1);
        Intent sendIntent = new Intent("android.intent.action.VIEW");
        String url = "https://api.whatsapp.com/send?phone="+telefon;



        sendIntent.setData(Uri.parse(url));
        // The new-task flag lets the link open in whatever app handles it, in its own task.
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(sendIntent);


    }


    /**
     * Same as onWhatsapp1, but built from telefon2.
     */
    public void onWhatsapp2(View view) {
        String telefon = degiskenler.ulkeKodu+object.getTelefon2().trim().replace(" ","").substring(1);
        Intent sendIntent = new Intent("android.intent.action.VIEW");
        String url = "https://api.whatsapp.com/send?phone="+telefon;



        sendIntent.setData(Uri.parse(url));
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(sendIntent);


    }

    /**
     * Same as onWhatsapp1, but built from gsm, the number setTexts shows in text5.
     */
    public void onWhatsapp3(View view) {
        String telefon = degiskenler.ulkeKodu+object.getGsm().trim().replace(" ","").substring(1);
        Intent sendIntent = new Intent("android.intent.action.VIEW");
        String url = "https://api.whatsapp.com/send?phone="+telefon;



        sendIntent.setData(Uri.parse(url));
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(sendIntent);


    }
    /**
     * Works only when a current position is already held in degiskenler.konum. Then setKonum
     * stores it and the buttons switch to the "location present" state. Otherwise the user is told
     * to turn on GPS and nothing changes.
     */
    public void konumAl(View view) {
        if(degiskenler.konum != null){
            setKonum();
            String konumMetni = degiskenler.konum.getLatitude()+","+degiskenler.konum.getLongitude();
            object.setKonum(konumMetni);

            txtKonum.setText(res.getString(R.string.konummevcut));

            btnKonumAl.setVisibility(View.GONE);
            btnKonumSil.setVisibility(View.VISIBLE);
            btnKonumGoster.setVisibility(View.VISIBLE);


        }else{
            Toast.makeText(NegroPos.getInstance(), "Mevcut konumunuz bilinmiyor. Lütfen GPS açıp tekrar deneyiniz.", Toast.LENGTH_LONG).show();


        }}
    /**
     * Reverse of konumAl: deleteKonum clears the stored location and the buttons return to the "no
     * location" state, without checking whether one was stored.
     */
    public void konumSil(View view) {
        deleteKonum();

        txtKonum.setText(res.getString(R.string.konumyok));
        btnKonumAl.setVisibility(View.VISIBLE);
        btnKonumSil.setVisibility(View.GONE);
        btnKonumGoster.setVisibility(View.GONE);

    }
    /**
     * Base request code for the call permission; onCall1 uses 123, onCall2 124 and onCall3 125, so
     * onRequestPermissionsResult knows which number to dial after a grant.
     */
    private static final int PERMISSION_REQUEST_CODE_PHONE_CALL = 123;

    /**
     * Looking up a package that is not installed throws NameNotFoundException, which is turned
     * into false; any other outcome means the package exists.
     */
    private boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Without the permission it only asks for it, and the dialing happens later in
     * onRequestPermissionsResult. With the permission it dials telefon1. If the customer record
     * has not arrived yet, it checks once more after two seconds.
     */
    public void onCall1(View view) {
        // İzin kontrolü
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_DENIED) {
            // İzin yoksa izin iste
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, PERMISSION_REQUEST_CODE_PHONE_CALL);
        } else {
            // Zaten izin var, arama işlemini başlat
            if (object == null) {
                // object null ise, bir süre bekle ve tekrar kontrol et
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The delayed check also guards against a null telefon1, so a record
                        // without that number shows the reload message instead of reaching
                        // checkAndMakeCall.
                        if (object != null && object.getTelefon1() != null) {
                            checkAndMakeCall(object.getTelefon1());
                        } else {
                            Toast.makeText(getApplicationContext(), "Veriler yüklenemedi, lütfen tekrar deneyin.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, 2000); // 2 saniye bekle
            } else {
                // object null değilse, direkt arama işlemini başlat
                checkAndMakeCall(object.getTelefon1());
            }
        }
    }

    /**
     * Same flow as onCall1 for telefon2, using request code 124 so the grant reruns this handler.
     */
    public void onCall2(View view) {
        // İzin kontrolü
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            // İzin yoksa izin iste
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, PERMISSION_REQUEST_CODE_PHONE_CALL + 1);
        } else {
            // İzin varsa ara
            if (object == null) {
                // One retry after two seconds covers the case where LoadMusteri's reply is still
                // on its way; if it is still missing, the user is asked to try again.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (object != null && object.getTelefon2() != null) {
                            checkAndMakeCall(object.getTelefon2());
                        } else {
                            Toast.makeText(getApplicationContext(), "Veriler yüklenemedi, lütfen tekrar deneyin.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, 2000);
            } else {
                checkAndMakeCall(object.getTelefon2());
            }
        }
    }

    /**
     * Same flow as onCall1 for gsm, using request code 125.
     */
    public void onCall3(View view) {
        // İzin kontrolü
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            // İzin yoksa izin iste
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, PERMISSION_REQUEST_CODE_PHONE_CALL + 2);
        } else {
            // İzin varsa ara
            if (object == null) {
                // Waits the same two seconds as the other call handlers before giving up.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (object != null && object.getGsm() != null) {
                            checkAndMakeCall(object.getGsm());
                        } else {
                            Toast.makeText(getApplicationContext(), "Veriler yüklenemedi, lütfen tekrar deneyin.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, 2000);
            } else {
                checkAndMakeCall(object.getGsm());
            }
        }
    }

    /**
     * Chooses how to dial. If the first of the two checked packages is installed, the number goes
     * to AramaSor. Otherwise, if the second is installed, it goes to AramaSor2. If neither is
     * installed, it dials directly. Both packages are checked before the null test, so the lookups
     * always run.
     */
    public void checkAndMakeCall(String phoneNumber) {
        PackageManager packageManager = NegroPos.getInstance().getPackageManager();
        boolean appInstalled = isPackageInstalled("net.com.netsipp", packageManager);
        boolean appInstalledPlus = isPackageInstalled("com.netsippplus.android", packageManager);

        if (phoneNumber != null) {
            if (appInstalled) {
                AramaSor(phoneNumber);
            } else if (appInstalledPlus) {
                AramaSor2(phoneNumber);
            } else {
                // Eğer telefonun başındaki "4" karakterini kaldıran işlem burada
                String modifiedPhoneNumber = phoneNumber;
                // Only on the direct-dial path does a leading "4" get dropped, so "41234" is
                // dialed as "1234"; the other two paths get the number unchanged.
                if (phoneNumber.startsWith("4")) {
                    modifiedPhoneNumber = phoneNumber.substring(1); // "4" karakterini kaldır
                }
                makePhoneCall(modifiedPhoneNumber);
            }
        } else {
            Toast.makeText(this, "Telefon numarası mevcut değil", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Routes each permission reply by its request code. Codes 123 to 125 rerun the matching call
     * handler, and 1001 starts location updates.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {


        switch (requestCode) {
            case PERMISSION_REQUEST_CODE_PHONE_CALL:
                // An empty grantResults array means the request was cancelled, so only a real
                // grant reruns the handler; a denial is just logged.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The view argument is not read by the call handlers, so passing whatever
                    // currently has focus, even null, does not matter.
                    onCall1(getCurrentFocus());
                } else {
                    Log.d("TAG", "Call Permission Not Granted");
                }
                break;
            case PERMISSION_REQUEST_CODE_PHONE_CALL + 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onCall2(getCurrentFocus());
                } else {
                    Log.d("TAG", "Call Permission Not Granted");
                }
                break;
            case PERMISSION_REQUEST_CODE_PHONE_CALL + 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onCall3(getCurrentFocus());
                } else {
                    Log.d("TAG", "Call Permission Not Granted");
                }
                break;
        }

        // Checked separately after the switch, so a location grant is handled even though 1001 has
        // no case above.
        if (requestCode == 1001) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLocation();
            }
        }


    }

    /**
     * Removes spaces, then accepts numbers starting with "05", "01" or "07", or with a single "7".
     * For example, "0532 123" becomes "0532123", which starts with "05", so it returns true. A
     * string shorter than two characters throws from substring, which is why callers first test
     * that the length is over 2.
     */
    public boolean cepmi(String telefon){
        telefon = telefon.replace(" ","");
        if(telefon.trim().substring(0,2).equals("05") || telefon.trim().substring(0,2).equals("01") || telefon.trim().substring(0,2).equals("07") || telefon.trim().substring(0,1).equals("7"))
            return true;
        else
            return false;
    }
    /**
     * Dials immediately with ACTION_CALL when the permission is held; otherwise it only requests
     * the permission with code 1, and the call is not retried.
     */
    public void makePhoneCall(String phoneNumber) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(Intent.ACTION_CALL).setData(Uri.parse("tel:" + phoneNumber));
            startActivity(intent);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
        }
    }
    /**
     * The Items parameter shadows the object field, so every customer value here comes from the
     * argument while the buttons still come from the fields. It differs from setTexts in four
     * ways: it reads getName and getAdres, falls back to "0" when the open-orders amount fails,
     * and neither loads the order history nor sets the delivery date.
     */
    private void setTextsLocal(Items object) {
        TextView txtName = (TextView) findViewById(R.id.text1);
        TextView txtTelefon1 = (TextView) findViewById(R.id.text3);
        TextView txtTelefon2 = (TextView) findViewById(R.id.text4);
        TextView txtTelefon3 = (TextView) findViewById(R.id.text5);
        TextView txtAdres = (TextView) findViewById(R.id.text6);

        TextView txtBakiye = (TextView)findViewById(R.id.text8);
        TextView text87 = (TextView)findViewById(R.id.txtAcikSiparislerTutari);
        TextView txtFirma = (TextView)findViewById(R.id.txtFirma);
        ImageButton btnTahsilatYap = (ImageButton) findViewById(R.id.btnTahsilatYap);
        com.google.android.material.textfield.TextInputLayout layoutFirma = (com.google.android.material.textfield.TextInputLayout) findViewById(R.id.layoutFirma);

        txtName.setTextColor(Color.BLACK);
        txtName.setHintTextColor(Color.BLACK);
        txtAdres.setTextColor(Color.BLACK);
        txtAdres.setHintTextColor(Color.BLACK);
        txtBakiye.setTextColor(Color.BLACK);
        txtBakiye.setHintTextColor(Color.BLACK);
        text87.setTextColor(Color.BLACK);
        text87.setHintTextColor(Color.BLACK);

        // When degiskenler.multi is "0" the company row is hidden; any other value shows it and
        // fills in the company name.
        if(degiskenler.multi.equals("0")){
            layoutFirma.setVisibility(View.GONE);
        }else{
            layoutFirma.setVisibility(View.VISIBLE);
            txtFirma.setText(object.getFirma());
        }

        TextView txtTitle = (TextView)findViewById(R.id.txtBilgilerTitle);
        txtTitle.setText(object.getName().toUpperCase());
        txtName.setText(object.getMusteriID() + "-" + object.getName().toUpperCase());
        // Only numbers of 4 to 8 characters after trimming get alanKodu in front of them. A
        // 7-character "2345678" is shown as alanKodu followed by "2345678", while a 10-character
        // number is shown as is.
        if(object.getTelefon1().trim().length() > 3 && object.getTelefon1().trim().length() < 9) {

            txtTelefon1.setText(alanKodu + object.getTelefon1().trim());
        }else{
            txtTelefon1.setText(object.getTelefon1().trim());
        }

        if(object.getTelefon2().trim().length() > 3 && object.getTelefon2().trim().length() < 9) {

            txtTelefon2.setText(alanKodu + object.getTelefon2().trim());
        }else{
            txtTelefon2.setText(object.getTelefon2().trim());
        }


        if(object.getGsm().trim().length() > 3 && object.getGsm().trim().length() < 9) {

            txtTelefon3.setText(alanKodu + object.getGsm().trim());
        }else{
            txtTelefon3.setText(object.getGsm().trim());
        }


        txtAdres.setText(object.getAdres()+" / "+object.getBolge());
        // Strips the lira sign, a " TL" suffix and the app's currency string, then adds the
        // currency string back once. This keeps the displayed balance from ending up with two
        // currency marks.
        txtBakiye.setText(object.getBakiye().replace("₺","").replace(" TL","").replace(getResources().getString(R.string.parabirimi),"")+" "+getResources().getString(R.string.parabirimi));
        // Any exception while formatting the open-orders amount, including a null value, shows a
        // zero amount instead.
        try {
            text87.setText(object.getAcikSiparislerTutari().replace("₺", "").replace(" TL", "").replace(getResources().getString(R.string.parabirimi), "") + " " + getResources().getString(R.string.parabirimi));
        }catch(Exception ex){
            text87.setText("0 "+getResources().getString(R.string.parabirimi));
        }
        String bakiyetemp = txtBakiye.getText().toString().replace(",00","").replace(".","").split(" ")[0];
        // The balance comes from the raw value's first space-separated part, with the comma turned
        // into a decimal point. For example, "12,50 TL" becomes 12.5, which shows the collect
        // button, while "0,50 TL" becomes 0.5, which hides it.
        double bakiye = Double.parseDouble(object.getBakiye().split(" ")[0].replace(',','.'));
        if(bakiye < 1){
            btnTahsilatYap.setVisibility(View.GONE);
        }else{
            btnTahsilatYap.setVisibility(View.VISIBLE);
        }

        setTitle(object.getName().toUpperCase());



        // A number shorter than 2 characters hides its call, SMS and chat buttons; the third row
        // checks the displayed text instead of the raw gsm.
        if(object.getTelefon1().length() < 2){
            btnPhone1.setVisibility(View.GONE);
            btnSms1.setVisibility(View.GONE);
            btnWhatsapp1.setVisibility(View.GONE);
        }
        if(object.getTelefon2().length() < 2){
            btnPhone2.setVisibility(View.GONE);
            btnSms2.setVisibility(View.GONE);
            btnWhatsapp2.setVisibility(View.GONE);
        }
        if(txtTelefon3.getText().toString().length() < 2){
            btnGsm.setVisibility(View.GONE);
            btnSms3.setVisibility(View.GONE);
            btnWhatsapp3.setVisibility(View.GONE);
        }

        // A number longer than 2 characters keeps its row visible but loses SMS and chat if cepmi
        // rejects it; otherwise the whole row is hidden. A number exactly 2 characters long passes
        // neither test.
        if(object.getTelefon1().length() > 2) {
            if (!cepmi(object.getTelefon1())) {

                btnSms1.setVisibility(View.GONE);
                btnWhatsapp1.setVisibility(View.GONE);
            }
        }else{
            LinearLayout layoutPhone1 = (LinearLayout)findViewById(R.id.linearPhone1);
            layoutPhone1.setVisibility(View.GONE);
        }
        if(object.getTelefon2().length() > 2) {
            if (!cepmi(object.getTelefon2())) {

                btnSms2.setVisibility(View.GONE);
                btnWhatsapp2.setVisibility(View.GONE);
            }
        }else{
            LinearLayout layoutPhone2 = (LinearLayout)findViewById(R.id.linearPhone2);
            layoutPhone2.setVisibility(View.GONE);
        }
        if(txtTelefon3.getText().toString().length() > 2) {
            if (!cepmi(txtTelefon3.getText().toString()) ) {

                btnSms3.setVisibility(View.GONE);
                btnWhatsapp3.setVisibility(View.GONE);
            }
        }else {
            LinearLayout layoutPhone3 = (LinearLayout)findViewById(R.id.linearPhone3);
            layoutPhone3.setVisibility(View.GONE);
        }


        // Any stored location string longer than 2 characters counts as present, and the label is
        // replaced with the "location present" text.
        if(object.getKonum().length() > 2){
            txtKonum.setText(res.getString(R.string.konummevcut));
        }else{
            txtKonum.setText("");
        }
        // Button state is chosen from the label just set, so an empty label falls to the else
        // branch, which shows the "no location" text with only the take-location button.
        if(txtKonum.getText().toString().length()>2){

            btnKonumAl.setVisibility(View.GONE);
            btnKonumSil.setVisibility(View.VISIBLE);
            btnKonumGoster.setVisibility(View.VISIBLE);

        }else{
            txtKonum.setText(res.getString(R.string.konumyok));

            btnKonumAl.setVisibility(View.VISIBLE);
            btnKonumSil.setVisibility(View.GONE);
            btnKonumGoster.setVisibility(View.GONE);
        }
    }



    /**
     * Runs from LoadMusteri's reply and fills the screen from the object field, applying the same
     * number, balance and location rules as setTextsLocal. It also needs every button field bound
     * and object non-null.
     */
    private void setTexts(){
        TextView txtName = (TextView)findViewById(R.id.text1);
        TextView txtTelefon1 = (TextView)findViewById(R.id.text3);
        TextView txtTelefon2 = (TextView)findViewById(R.id.text4);
        TextView txtTelefon3 = (TextView)findViewById(R.id.text5);
        TextView txtAdres = (TextView)findViewById(R.id.text6);
        TextView txtBakiye = (TextView)findViewById(R.id.text8);
        TextView text87 = (TextView)findViewById(R.id.txtAcikSiparislerTutari);
        TextView txtFirma = (TextView)findViewById(R.id.txtFirma);
        ImageButton btnTahsilatYap = (ImageButton) findViewById(R.id.btnTahsilatYap);
        com.google.android.material.textfield.TextInputLayout layoutFirma = (com.google.android.material.textfield.TextInputLayout) findViewById(R.id.layoutFirma);

        txtName.setTextColor(Color.BLACK);
        txtName.setHintTextColor(Color.BLACK);
        txtAdres.setTextColor(Color.BLACK);
        txtAdres.setHintTextColor(Color.BLACK);
        txtBakiye.setTextColor(Color.BLACK);
        txtBakiye.setHintTextColor(Color.BLACK);
        text87.setTextColor(Color.BLACK);
        text87.setHintTextColor(Color.BLACK);

        if(degiskenler.multi.equals("0")){
            layoutFirma.setVisibility(View.GONE);
        }else{
            layoutFirma.setVisibility(View.VISIBLE);
            txtFirma.setText(object.getFirma());
        }

       TextView txtTitle = (TextView)findViewById(R.id.txtBilgilerTitle);
        txtTitle.setText(object.getAdi().toUpperCase());
        txtName.setText(object.getMusteriID() + "-" + object.getAdi().toUpperCase());
        if(object.getTelefon1().trim().length() > 3 && object.getTelefon1().trim().length() < 9) {

            txtTelefon1.setText(alanKodu + object.getTelefon1().trim());
        }else{
            txtTelefon1.setText(object.getTelefon1().trim());
        }

        if(object.getTelefon2().trim().length() > 3 && object.getTelefon2().trim().length() < 9) {

            txtTelefon2.setText(alanKodu + object.getTelefon2().trim());
        }else{
            txtTelefon2.setText(object.getTelefon2().trim());
        }


        if(object.getGsm().trim().length() > 3 && object.getGsm().trim().length() < 9) {

            txtTelefon3.setText(alanKodu + object.getGsm().trim());
        }else{
            txtTelefon3.setText(object.getGsm().trim());
        }


        txtAdres.setText(object.getAdres1()+" / "+object.getBolge());
        txtBakiye.setText(object.getBakiye().replace("₺","").replace(" TL","").replace(getResources().getString(R.string.parabirimi),"")+" "+getResources().getString(R.string.parabirimi));
        // Unlike setTextsLocal, there is no fallback here, so a missing open-orders amount throws.
        text87.setText(object.getAcikSiparislerTutari().replace("₺","").replace(" TL","").replace(getResources().getString(R.string.parabirimi),"")+" "+getResources().getString(R.string.parabirimi));
        String bakiyetemp = txtBakiye.getText().toString().replace(",00","").replace(".","").split(" ")[0];
        // Same parsing as in setTextsLocal: "12,50 TL" gives 12.5 and shows the collect button,
        // while anything under 1 hides it.
        double bakiye = Double.parseDouble(object.getBakiye().split(" ")[0].replace(',','.'));
        if(bakiye < 1){
            btnTahsilatYap.setVisibility(View.GONE);
        }else{
            btnTahsilatYap.setVisibility(View.VISIBLE);
        }

        setTitle(object.getAdi().toUpperCase());



        // Same hiding rules as setTextsLocal: a number shorter than 2 characters loses all three
        // of its buttons.
        if(object.getTelefon1().length() < 2){
            btnPhone1.setVisibility(View.GONE);
            btnSms1.setVisibility(View.GONE);
            btnWhatsapp1.setVisibility(View.GONE);
        }
        if(object.getTelefon2().length() < 2){
            btnPhone2.setVisibility(View.GONE);
            btnSms2.setVisibility(View.GONE);
            btnWhatsapp2.setVisibility(View.GONE);
        }
        if(txtTelefon3.getText().toString().length() < 2){
            btnGsm.setVisibility(View.GONE);
            btnSms3.setVisibility(View.GONE);
            btnWhatsapp3.setVisibility(View.GONE);
        }

        // A row whose number is 3 or more characters but fails cepmi keeps only its call button; a
        // shorter number hides the row.
        if(object.getTelefon1().length() > 2) {
            if (!cepmi(object.getTelefon1())) {
                btnSms1.setVisibility(View.GONE);
                btnWhatsapp1.setVisibility(View.GONE);
            }
        }else{
            LinearLayout layoutPhone1 = (LinearLayout)findViewById(R.id.linearPhone1);
            layoutPhone1.setVisibility(View.GONE);
        }
        if(object.getTelefon2().length() > 2) {
            if (!cepmi(object.getTelefon2())) {
                btnSms2.setVisibility(View.GONE);
                btnWhatsapp2.setVisibility(View.GONE);
            }
        }else{
            LinearLayout layoutPhone2 = (LinearLayout)findViewById(R.id.linearPhone2);
            layoutPhone2.setVisibility(View.GONE);
        }
        if(txtTelefon3.getText().toString().length() > 2) {
            if (!cepmi(txtTelefon3.getText().toString()) ) {
                btnSms3.setVisibility(View.GONE);
                btnWhatsapp3.setVisibility(View.GONE);
            }
        }else {
            LinearLayout layoutPhone3 = (LinearLayout)findViewById(R.id.linearPhone3);
            layoutPhone3.setVisibility(View.GONE);
        }


        // Location state is derived exactly as in setTextsLocal, from the stored location string
        // and then the label text.
        if(object.getKonum().length() > 2){
            txtKonum.setText(res.getString(R.string.konummevcut));
        }else{
            txtKonum.setText("");
        }
        if(txtKonum.getText().toString().length()>2){

            btnKonumAl.setVisibility(View.GONE);
            btnKonumSil.setVisibility(View.VISIBLE);
            btnKonumGoster.setVisibility(View.VISIBLE);

        }else{
            txtKonum.setText(res.getString(R.string.konumyok));

            btnKonumAl.setVisibility(View.VISIBLE);
            btnKonumSil.setVisibility(View.GONE);
            btnKonumGoster.setVisibility(View.GONE);
        }
        // Loads the order history only after the views are filled, so it runs once per customer
        // reply.
        siparisGecmisiGetir();

        // Copies the delivery date into the shared degiskenler so other screens can read it after
        // this record loads.
        degiskenler.teslimTarihi = object.getTeslimTarihi();

    }

/*
 * Runs a customer-information screen that hands the current customer to other screens and prints a
 * receipt on the printer held in yazici.mPrinter. The collection and map screens get their data
 * through static fields of tahsilat and degiskenler, which are filled just before startActivity.
 * printText hands its work to doJob, which shows a blocking progress dialog on the UI thread and
 * runs the job on a new worker thread. The job prints degiskenler.logo, then builds tagged receipt
 * text from the on-screen TextViews, mSiparisDetaylar and degiskenler values. It maps non-ASCII
 * letters to ASCII and sends the text to the printer. mSiparisDetaylar and object must be filled
 * before any of these actions run.
 */



    /**
     * Passes the customer to tahsilat through static fields rather than Intent extras, so these
     * four assignments must come before startActivity. tahsilatTuru is fixed to "borclumusteri"
     * for this screen.
     */
    public void btnTahsilatOnClick(View v){
        tahsilat.borcluMusteriAdi = object.getAdi();
        tahsilat.borcluMusteriNo = object.getMusteriID();
        tahsilat.mevcutBakiye = object.getBakiye();
        tahsilat.tahsilatTuru = "borclumusteri";
        Intent tahsilatAktar = new Intent(getApplicationContext(),tahsilat.class);
        startActivity(tahsilatAktar);
    }

    public void konumGoster(View view){
        // Replaces the shared address list with a fresh one, so the map shows only this customer
        // and never addresses left over from a previous screen.
        degiskenler.adresler = new ArrayList<Adresler>();

        Adresler adres = new Adresler();

        adres.setAdres(object.getAdres1());
        adres.setBolge(object.getBolge());
        // The makbuz slot carries the customer ID here, not a receipt number.
        adres.setMakbuz(object.getMusteriID());
        adres.setAdSoyad(object.getAdi());
        // The description shows the balance followed by a fixed text, for example a balance of 150
        // gives "150 Borcu var.".
        adres.setAciklama(object.getBakiye()+" Borcu var.");
        adres.setSehir(degiskenler.sehir);
        adres.setKonum(object.getKonum());
        degiskenler.adresler.add(adres);

        // NegroPos.getInstance() is used as the Context for the Intent, the same way
        // getApplicationContext() is used in btnTahsilatOnClick.
        Intent konum = new Intent(NegroPos.getInstance(),MapsActivity.class);
        startActivity(konum);

    }

    private void hideKeyboard() {
        // Only hide the keyboard when some view has focus
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    /**
     * Toasts on the UI thread when finish is true, and then calls waitForConnection only if the
     * printer was connected, so a failed connect is not retried at once; when finish is false the
     * message is neither shown nor logged. The callers pass yazici.mRestart as finish.
     */
    private void error(final String msg, final boolean finish) {
        if (finish) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast toast = Toast.makeText(NegroPos.getInstance(), msg , Toast.LENGTH_SHORT);
                    toast.show();
                }
            });
            if (yazici.yaziciBagli) waitForConnection();
        }
    }

    /**
     * Maps the twelve Turkish letters to their ASCII base letters by chained replace calls. Text
     * without them comes back unchanged, and a null argument throws NullPointerException. It does
     * not cover the extra letters that printText also maps.
     */
    public String turkceDuzelt(String metin) {
        String duzeltilmisMetin = metin;
        duzeltilmisMetin = duzeltilmisMetin.replace("ç","c");
        duzeltilmisMetin = duzeltilmisMetin.replace("ı","i");
        duzeltilmisMetin = duzeltilmisMetin.replace("ğ","g");
        duzeltilmisMetin = duzeltilmisMetin.replace("ö","o");
        duzeltilmisMetin = duzeltilmisMetin.replace("ş","s");
        duzeltilmisMetin = duzeltilmisMetin.replace("ü","u");
        duzeltilmisMetin = duzeltilmisMetin.replace("Ç","C");
        duzeltilmisMetin = duzeltilmisMetin.replace("İ","I");
        duzeltilmisMetin = duzeltilmisMetin.replace("Ğ","G");
        duzeltilmisMetin = duzeltilmisMetin.replace("Ö","O");
        duzeltilmisMetin = duzeltilmisMetin.replace("Ş","S");
        duzeltilmisMetin = duzeltilmisMetin.replace("Ü","U");
        return duzeltilmisMetin;

    }

    /**
     * Builds the print job and hands it to doJob. Inside the job, the logo goes first and the text
     * second, and each has its own IOException handler, so a failed logo still lets the text
     * print.
     */
    private void printText() {
        doJob(new Runnable() {
            @Override
            public void run() {
                {
                    int w = degiskenler.logo.getWidth();
                    int h = degiskenler.logo.getHeight();
                    // getPixels fills the array row by row with stride w, so the array needs
                    // exactly w*h entries. A 384x100 logo, for example, needs 38400 ints.
                    int[] pixels = new int[w * h];
                    degiskenler.logo.getPixels(pixels, 0, w, 0, 0, w, h);
                    try {
                        Log.d("Yazıcı : ","Print Image");
                        // reset is sent before the image so no earlier print mode carries into it.
                        yazici.mPrinter.reset();
                        yazici.mPrinter.printImage(pixels, w, h, 1, true);

                    } catch (IOException e) {
                        e.printStackTrace();
                        error(getString(R.string.msg_failed_to_print_image) + ". " +
                                e.getMessage(), yazici.mRestart);
                    }
                }

                mSiparisDetaylar.get(0).getTarih();
                TextView txtMusteriID = (TextView) findViewById(R.id.text1);
                TextView txtCepTel = (TextView) findViewById(R.id.text3);
                TextView txtEvTel = (TextView) findViewById(R.id.text4);
                TextView txtGsmTel = (TextView) findViewById(R.id.text5);
                TextView txtAdres = (TextView) findViewById(R.id.text6);
                TextView txtBakiye = (TextView) findViewById(R.id.text8);

                // tarih3 is the moment of printing, not the order date, and only the second branch
                // prints it.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date tarih2 = new Date();
                String tarih3 = sdf.format(tarih2);
                StringBuffer fisiOlustur = new StringBuffer("");


                if (degiskenler.islemTuru.toString() == "BİLGİ") {

                    // The header takes the customer number and name by splitting text1 on "-". For
                    // "1024-Ali Veli", [0] is "1024" and [1] is "Ali Veli". Text without a dash
                    // makes [1] throw, and that exception is caught in doJob, which closes the
                    // dialog without printing the text.
                    yazdirilacak = " {reset}{br}"
                            + "{b}" + getResources().getString(R.string.fisMakbuz) + degiskenler.makbuz + "{br}"
                            + "{reset}{b}" + getResources().getString(R.string.fisMusteriNo) + txtMusteriID.getText().toString().split("-")[0] + "{br}"
                            + "{reset}{b}" + getResources().getString(R.string.fisAdiSoyadi) + txtMusteriID.getText().toString().split("-")[1] + "{br}"
                            + "{reset}{b}" + getResources().getString(R.string.fisTelefon1) + txtCepTel.getText() + "{br}"
                            + "{reset}{b}" + getResources().getString(R.string.fisTelefon2) + txtEvTel.getText() + "{br}"
                            + "{reset}{b}" + getResources().getString(R.string.fisGsm) + txtGsmTel.getText() + "{br}"
                            + "{reset}{b}" + getResources().getString(R.string.fisAdres) + txtAdres.getText() + "{br}"

                            + "{reset}{b}" + getResources().getString(R.string.fisAciklama) + mSiparisDetaylar.get(0).getAciklama() + "{br}"
                            + "{br}"
                            + getResources().getString(R.string.fisAlisTarihi) + mSiparisDetaylar.get(0).getTarih() +  "{br}"
                            + "{reset}{b}" + getResources().getString(R.string.fisTeslimTarihi) + mSiparisDetaylar.get(0).getTeslimTarihi() +  "{br}"
                            + "{br}{reset}{w}{h}" + "" + getResources().getString(R.string.teslim_alinanlar).toUpperCase() + ""
                            + "{/h}{/w}" + "{br}{br}{reset}{b}" +
                            getResources().getString(R.string.urun) + "         " +getResources().getString(R.string.m2) + " " +  getResources().getString(R.string.fiyat) +
                            "  " + getResources().getString(R.string.toplam) +
                            "{br}{reset}" +
                            "--------------------------------";
                    // toplam adds the line total of every row, including rows whose product is
                    // null and so print nothing.
                    Double toplam = 0d;
                    for (int i = 0; i < mSiparisDetaylar.size(); i++)

                    {
                        if (mSiparisDetaylar.get(i).getUrun() != null) {
                            // Pad product, size and price to fixed column widths
                            if (mSiparisDetaylar.get(i).getUrun().length() >= 10) {
                                // Product names are cut or padded so that name plus trailing
                                // spaces is always 11 characters. A 12-character name becomes its
                                // first 10 plus one space, and a 7-character name gets 4 spaces.
                                // Names shorter than 4 append nothing, not even the piece count.
                                yazdirilacak += "{br}{reset}{b}" + mSiparisDetaylar.get(i).getAdet() + " " + mSiparisDetaylar.get(i).getUrun().substring(0, 10) + " ";
                            } else if (mSiparisDetaylar.get(i).getUrun().length() == 9) {
                                yazdirilacak += "{br}{reset}{b}" + mSiparisDetaylar.get(i).getAdet() + " " + mSiparisDetaylar.get(i).getUrun() + "  ";

                            } else if (mSiparisDetaylar.get(i).getUrun().length() == 8) {
                                yazdirilacak += "{br}{reset}{b}" + mSiparisDetaylar.get(i).getAdet() + " " + mSiparisDetaylar.get(i).getUrun() + "   ";

                            } else if (mSiparisDetaylar.get(i).getUrun().length() == 7) {
                                yazdirilacak += "{br}{reset}{b}" + mSiparisDetaylar.get(i).getAdet() + " " + mSiparisDetaylar.get(i).getUrun() + "    ";

                            } else if (mSiparisDetaylar.get(i).getUrun().length() == 6) {
                                yazdirilacak += "{br}{reset}{b}" + mSiparisDetaylar.get(i).getAdet() + " " + mSiparisDetaylar.get(i).getUrun() + "     ";

                            } else if (mSiparisDetaylar.get(i).getUrun().length() == 5) {
                                yazdirilacak += "{br}{reset}{b}" + mSiparisDetaylar.get(i).getAdet() + " " + mSiparisDetaylar.get(i).getUrun() + "      ";

                            } else if (mSiparisDetaylar.get(i).getUrun().length() == 4) {
                                yazdirilacak += "{br}{reset}{b}" + mSiparisDetaylar.get(i).getAdet() + " " + mSiparisDetaylar.get(i).getUrun() + "       ";

                            }
                            // The column width is chosen from the size with ".0" removed plus "
                            // m2", but the text appended is the raw size. For "3.5", the check
                            // text "3.5 m2" has length 6, so "3.5 m2 " is appended.
                            String olcu = mSiparisDetaylar.get(i).getOlcu().replaceAll("\\.0$","")+ " m2";
                            if (olcu.length() == 7) {
                                yazdirilacak += mSiparisDetaylar.get(i).getOlcu() + " m2";

                            } else if (olcu.length() == 6) {
                                yazdirilacak += mSiparisDetaylar.get(i).getOlcu() + " m2 ";

                            } else if (olcu.length() == 5) {
                                yazdirilacak += mSiparisDetaylar.get(i).getOlcu() + " m2  ";

                            } else if (olcu.length() == 4) {
                                yazdirilacak += " " + mSiparisDetaylar.get(i).getOlcu() + " m2  ";

                            }
                            // Prices lose a trailing ".0" and are padded to 6 characters. "120.0"
                            // becomes "120" (length 3) plus three spaces.
                            if (mSiparisDetaylar.get(i).getFiyat().replaceAll("\\.0$","").length() == 5) {
                                yazdirilacak += mSiparisDetaylar.get(i).getFiyat().replaceAll("\\.0$","") + " ";

                            } else if (mSiparisDetaylar.get(i).getFiyat().replaceAll("\\.0$","").length() == 4) {
                                yazdirilacak += mSiparisDetaylar.get(i).getFiyat().replaceAll("\\.0$","") + "  ";
                            } else if (mSiparisDetaylar.get(i).getFiyat().replaceAll("\\.0$","").length() == 3) {
                                yazdirilacak += mSiparisDetaylar.get(i).getFiyat().replaceAll("\\.0$","") + "   ";

                            } else if (mSiparisDetaylar.get(i).getFiyat().replaceAll("\\.0$","").length() == 2) {
                                yazdirilacak += mSiparisDetaylar.get(i).getFiyat().replaceAll("\\.0$","") + "    ";

                            } else if (mSiparisDetaylar.get(i).getFiyat().replaceAll("\\.0$","").length() == 1) {
                                yazdirilacak += mSiparisDetaylar.get(i).getFiyat().replaceAll("\\.0$","") + "     ";

                            }
                            yazdirilacak += mSiparisDetaylar.get(i).getToplam().toString();

                        }
                        // Each row's total must be a string that Double.parseDouble accepts; a bad
                        // value throws and ends the job before anything is printed.
                        toplam += Double.parseDouble(mSiparisDetaylar.get(i).getToplam());
                    }
                    // The discount string has its ",0000" suffix removed before parsing. "15,0000"
                    // becomes 15.0, so a toplam of 250.5 gives a genelToplam of 235.5.
                    Double genelToplam = toplam - Double.parseDouble(mSiparisDetaylar.get(0).getIskonto().toString().replace(",0000",""));
                    // The discount and net-total lines are printed only for a positive discount;
                    // otherwise only the gross total line is printed.
                    if (Double.parseDouble(mSiparisDetaylar.get(0).getIskonto().replace(",0000","")) > 0) {

                        yazdirilacak +=
                                "{br}{br}{reset}" + "--------------------------------" +
                                        "{reset}{br}{b}{h}" + getResources().getString(R.string.toplam) + " " + toplamHaliAdedi + " " + getResources().getString(R.string.adet) + " " + String.format(Locale.US, "%.2f ", toplam) + paraKodu +
                                        "{br}" +
                                        "{br}" + getResources().getString(R.string.iskonto) + " : " + mSiparisDetaylar.get(0).getIskonto() +" " + paraKodu+
                                        "{br}" +
                                        "{br}" + getResources().getString(R.string.toplam) + " : " + String.format(Locale.US, "%.2f ", genelToplam) + paraKodu + "{/h}{/w}{br}";

                    } else {

                        yazdirilacak +=
                                "{br}{br}{reset}" + "--------------------------------" +
                                        "{reset}{br}{b}{h}"+getResources().getString(R.string.toplam) + " " + toplamHaliAdedi + " " + getResources().getString(R.string.adet) + " " + String.format(Locale.US, "%.2f ", toplam) + paraKodu + "{/h}{/w}{br}";

                    }

                    yazdirilacak +=
                            "{br}{reset}{b}" + degiskenler.fisAltBilgi +
                                    "{br}" +
                                    "{br} {h}" + getResources().getString(R.string.negropos_otomasyon_sistemleri)+
                                    "{br}" + "     " + getResources().getString(R.string.negroposcom) + "{/h}" +
                                    "{br}" +
                                    "{br}" + getResources().getString(R.string.personel) + " : " + mSiparisDetaylar.get(0).getArac();


                    yazdirilacak = yazdirilacak.replace("e", "e");
                    yazdirilacak = yazdirilacak.replace("è", "e");

                } else {
                    // This branch is taken when the BİLGİ comparison fails. It prints a short slip
                    // with fixed Turkish labels, the balance, degiskenler.aciklama, the operation
                    // type in large type and the print time, with no order lines.
                    yazdirilacak = "{reset}{b}" + "Makbuz    : " + degiskenler.makbuz + "{br}"
                            + "{reset}{b}" + "Müşteri No : " + txtMusteriID.getText().toString().split("-")[0] + "{br}"
                            + "{reset}{b}" + "Müşteri Adı : " + txtMusteriID.getText().toString().split("-")[1] + "{br}"
                            + "{reset}{b}" + "Telefon 1 : " + txtCepTel.getText() + "{br}"
                            + "{reset}{b}" + "Telefon 2 : " + txtEvTel.getText() + "{br}"
                            + "{reset}{b}" + "GSM : " + txtGsmTel.getText() + "{br}"
                            + "{reset}{b}" + "Adres : " + txtAdres.getText() + "{br}"
                            + "{reset}{b}" + "Bakiye : " + txtBakiye.getText() + "{br}"
                            + "{reset}{b}" + "Açıklama : " + degiskenler.aciklama + "{br}"
                            + "{br}{reset}{w}{h}"
                            + "" + degiskenler.islemTuru + ""
                            + "{/w}" + "{br}{br}" + "{reset}{center}{s}Tarih - Saat: " + tarih3 + "{br}";

                }
                // The printer has no Turkish/Azerbaijani letters, so map them to ASCII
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

                // These Azerbaijani letters are handled here but not in turkceDuzelt.
                yazdirilacak = yazdirilacak.replace("Ə", "E");
                yazdirilacak = yazdirilacak.replace("Æ", "E");
                yazdirilacak = yazdirilacak.replace("ə", "e");
                // Every {reset} tag written above is stripped before sending, so the printer never
                // receives a reset from the text itself.
                yazdirilacak = yazdirilacak.replace("{reset}","");

                fisiOlustur.append(yazdirilacak);
                try {
                    Log.d("Yazıcı : ","Print Text");
                    // The lira sign is written out as "TL" just before printing, after all other
                    // letter replacements.
                    String fisMetni = fisiOlustur.toString().replace("₺", "TL");
                    yazici.mPrinter.printTaggedText(fisMetni);
                    // The paper feed and flush come after the tagged text, so buffered output is
                    // pushed out only once the whole receipt is queued.
                    yazici.mPrinter.feedPaper(120);
                    yazici.mPrinter.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                    error(getString(R.string.msg_failed_to_print_text) + ". " +
                            e.getMessage(), yazici.mRestart);
                }
            }
        }, R.string.msg_printing_text);

    }
    /**
     * Creates and shows the progress dialog on the UI thread, then runs job on a new thread so
     * printer I/O does not block the screen. The dialog cannot be cancelled, and the finally block
     * dismisses it whether the job ends normally or throws. title is a string resource ID used as
     * the dialog message.
     */
    private void doJob(final Runnable job, final int title) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final ProgressDialog dialog = new ProgressDialog(bilgiler.this);
                dialog.setTitle(getString(R.string.title_please_wait));
                dialog.setMessage(getString(title));
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            job.run();
                        } catch (Exception e) {
                            toast(getString(R.string.msg_failed_to_print_text) + ". " + e.getMessage());
                            dialog.dismiss();
                        } finally {
                            dialog.dismiss();
                        }
                    }
                }).start();
            }
        });
    }

    private void toast(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The isFinishing check keeps a toast from appearing after the screen has started
                // closing, since worker threads may call this late.
                if (!bilgiler.this.isFinishing()) {
                    Toast toast = Toast.makeText(NegroPos.getInstance(), text, Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        });
    }

    @Override
    protected void onDestroy () {

        if (provider != null) provider.stop();
        super.onDestroy();
    }

/*
 * Connects this screen to a receipt printer over Bluetooth RFCOMM or TCP, keeps the device
 * location current, and prints customer labels. All printer handles (sockets, listening server,
 * protocol adapter, printer, connected flag) live in static fields of yazici, so every open and
 * close step here reads and replaces that shared state. waitForConnection first tears down any
 * existing connection. It then looks for a bonded device named fisyazici and also starts a
 * PrinterServer that can accept an incoming socket. Every connection path ends in initPrinter,
 * which builds the Printer, reads its information and then calls printText on the UI thread.
 * Location results from SmartLocation are written into degiskenler.konum.
 */
/**
 * Tab screen that receives SmartLocation updates through onLocationUpdated and drives the printer
 * objects stored in yazici.
 */

    /**
     * Accepts "host" or "host:port"; "host:9200" connects to 9200, while "host" or "host:abc"
     * falls back to 9100.
     */
    private void establishNetworkConnection(final String address) {
        // Drops any listening server and stored network socket first, so yazici.mPrinterSocket
        // only ever holds the socket dialed here.
        closePrinterServer();

        doJob(new Runnable() {
            @Override
            public void run() {
                Socket socket = null;
                try {
                    int port = yazici.DEFAULT_NETWORK_PORT;

                    String[] params = address.split(":");
                    try {
                        if (params.length > 1) {
                            port = Integer.parseInt(params[1]);
                        }
                    } catch (NumberFormatException e) {
                        port = yazici.DEFAULT_NETWORK_PORT;
                    }

                    // The constructor resolves and connects in one blocking call.
                    // UnknownHostException, a subclass of IOException, is caught first but
                    // reported with the same message.
                    socket = new Socket(params[0], port);
                    // Keep-alive and disabled Nagle batching let short command writes leave at
                    // once.
                    socket.setKeepAlive(true);
                    socket.setTcpNoDelay(true);
                } catch (UnknownHostException e) {
                    error(getString(R.string.msg_failed_to_connect) + ". " + e.getMessage(), yazici.mRestart);

                    return;
                } catch (IOException e) {
                    error(getString(R.string.msg_failed_to_connect) + ". " + e.getMessage(), yazici.mRestart);

                    return;
                }

                InputStream in = null;
                OutputStream out = null;

                try {
                    Log.d("Yazıcı : ", "Connect to " + address);

                    // Stored in yazici so closeNetworkConnection can shut it down later.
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
     * Callers pass only addresses that passed checkBluetoothAddress, which getRemoteDevice
     * requires.
     */
    private void establishBluetoothConnection(final String address) {
        closePrinterServer();

        doJob(new Runnable() {
            @Override
            public void run() {

                BluetoothDevice device=null;
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                device = adapter.getRemoteDevice(address);
                // Fixed service UUID used to open the RFCOMM socket.
                UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

                // An active discovery slows an RFCOMM connect, so it is cancelled before
                // connecting; that needs BLUETOOTH_SCAN, the connect itself does not.
                if (ActivityCompat.checkSelfPermission(bilgiler.this, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED) {
                    adapter.cancelDiscovery();
                }

                InputStream in = null;
                OutputStream out = null;

                try {
                    Log.d("Yazıcı : ", "Connect to " + device.getName());

                    yazici.mBluetoothSocket = device.createRfcommSocketToServiceRecord(uuid);
                    // connect blocks until the link is up or throws IOException, which is reported
                    // through error with yazici.mRestart.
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


    /**
     * Results arrive in onLocationUpdated. With setCheckLocationSettings enabled, a settings
     * prompt may appear, and its answer is routed back through onActivityResult.
     */
    private void startLocation() {
        provider = new LocationGooglePlayServicesProvider();
        provider.setCheckLocationSettings(true);

        SmartLocation smartLocation = new SmartLocation.Builder(this).logging(true).build();

        smartLocation.location(provider).start(this);
    }

    /**
     * Stops location, activity recognition and geofencing on the SmartLocation instance bound to
     * this context.
     */
    private void stopLocation() {
        SmartLocation.with(this).location().stop();
        SmartLocation.with(this).activity().stop();
        SmartLocation.with(this).geofencing().stop();
    }

    /**
     * Stores a non-null fix, otherwise shows a long toast saying the location could not be
     * obtained.
     */
    private void showLocation(Location location) {
        if (location != null) {
            degiskenler.konum=location;
        }
        else
            Toast.makeText(NegroPos.getInstance(), "Konumunuz Alınamadı.", Toast.LENGTH_LONG).show();

    }

    @Override
    public void onLocationUpdated(Location location) {

        // A null update clears degiskenler.konum so an older fix is not kept as current.
        if (location != null) {
            degiskenler.konum=location;
        }
            else
        {
            degiskenler.konum=null;
        }

        showLocation(location);
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is offered to the location provider first, whatever its request code.
        LocationGooglePlayServicesProvider provider = (LocationGooglePlayServicesProvider)this.provider;
        if (provider != null)
            provider.onActivityResult(requestCode, resultCode, data);



        // Request code 0 is shared by the printer picker and the enable-Bluetooth prompt started
        // in waitForConnection.
        switch (requestCode) {
            case 0:
                if (resultCode == Activity.RESULT_OK) {

                    if (data == null) break;
                    String address = data.getStringExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS);

                    // A valid Bluetooth MAC goes to RFCOMM; anything else is treated as
                    // host[:port] for TCP.
                    if (BluetoothAdapter.checkBluetoothAddress(address)) {
                        establishBluetoothConnection(address);
                    } else {
                        establishNetworkConnection(address);
                    }
                }
                else
                {
                    // Cancel does nothing. Any other non-OK result closes this screen, and opens
                    // anaActivity first when degiskenler.MainScreenActive is false.
                    if(resultCode!=Activity.RESULT_CANCELED)
                    {
                        if(degiskenler.MainScreenActive) {
                            finish();
                        }
                        else
                        {
                            Intent anasayfa = new Intent(NegroPos.getInstance(), anaActivity.class);
                            startActivity(anasayfa);
                            finish();
                        }

                    }

                }
                break;
        }
    }

    /**
     * Also closes the network socket. It takes the shared reference and nulls it before closing,
     * so a second call finds null and does nothing; close failures are only logged.
     */
    private synchronized void closePrinterServer() {
        closeNetworkConnection();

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
     * Takes and nulls the shared socket first, then shuts down input, then output, then closes it;
     * any IOException is logged.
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
     * Same take-then-null pattern for the Bluetooth socket, so repeated calls are harmless.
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
     * Releases the printer before the protocol adapter it was built on; the adapter field is
     * cleared first.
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
     * Runs on the caller's thread, which is the doJob worker or the PrinterServer callback, and
     * lets IOException propagate to that caller's error handling. In protocol mode the printer
     * talks over channel 1, and a background thread polls it for events every 50 ms. That thread
     * stops only after a pullEvent IOException, which it reports through error while its adapter
     * is still the current one. Otherwise the
     * printer uses the adapter's raw streams.
     */
    protected void initPrinter(final InputStream in, final OutputStream out) throws IOException {
        yazici.mProtocolAdapter = new ProtocolAdapter(in, out);

        if (yazici.mProtocolAdapter.isProtocolEnabled()) {
            final ProtocolAdapter adapter = yazici.mProtocolAdapter;
            final ProtocolAdapter.Channel channel = yazici.mProtocolAdapter.getChannel(ProtocolAdapter.CHANNEL_PRINTER);
            channel.setListener(mChannelListener);

            // Create new event pulling thread
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        try {
                            channel.pullEvent();
                        } catch (final IOException e) {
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

        // The first exchange with the device; a failure here propagates as IOException, and the
        // connected flag is never set.
        yazici.mPrinterInfo = yazici.mPrinter.getInformation();

        // The flag is set and printing starts only after the printer answered, and both happen on
        // the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                yazici.yaziciBagli=true;
                printText();

            }
        });
    }

    /**
     * Printer objects are released before the transports under them, then the listening server is
     * closed and the connected flag cleared.
     */
    private synchronized void closeActiveConnection() {
        closePrinterConnection();
        closeBlutoothConnection();
        closeNetworkConnection();
        closePrinterServer();
        yazici.yaziciBagli=false;
    }

    /**
     * Starts from a clean state, then tries the bonded printer named fisyazici and also opens a
     * PrinterServer for incoming sockets.
     */
    public synchronized void waitForConnection() {
        closeActiveConnection();

        try {

            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            if (mBluetoothAdapter == null)
            {
                // Device does not support Bluetooth
                mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            }
            // When Bluetooth is off, the enable prompt is launched with request code 0, but the
            // method continues at once without waiting for the answer.
            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, 0);

            }

            // Without BLUETOOTH_CONNECT the method returns before the PrinterServer is created.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
            BluetoothDevice device=null;
            if (pairedDevices.size() > 0) {
                // Look for the paired device whose name matches the receipt printer
                for (BluetoothDevice bondeddevice : pairedDevices) {
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    // The first exact name match wins. A device whose getName is null throws
                    // NullPointerException here; the catch below logs it, and the server is still
                    // started.
                    if(bondeddevice.getName().equals(fisyazici))
                    {
                        device=bondeddevice;
                        break;
                    }
                }
                if(device!=null)
                {
                    String address=device.getAddress();
                    // Bonded devices report MAC addresses, so the network branch runs only if an
                    // address fails checkBluetoothAddress.
                    if (BluetoothAdapter.checkBluetoothAddress(address)) {
                        establishBluetoothConnection(address);
                    } else {
                        establishNetworkConnection(address);
                    }
                }

            }

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        try {

            // An incoming connection closes the picker opened with request code 0 and becomes the
            // shared network socket, then goes through initPrinter like a dialed one.
            yazici.mPrinterServer = new PrinterServer(new PrinterServerListener() {
                @Override
                public void onConnect(final Socket socket) {
                    Log.d("Yazıcı : ", "Accept connection from " + socket.getRemoteSocketAddress().toString());

                    // Close select printer dialog
                    finishActivity(0);

                    yazici.mPrinterSocket = socket;

                    try {
                        InputStream in = socket.getInputStream();
                        OutputStream out = socket.getOutputStream();

                        initPrinter(in, out);
                    } catch (IOException e) {
                        e.printStackTrace();

                        error(getString(R.string.msg_failed_to_init) + ". " + e.getMessage(), yazici.mRestart);

                        return;
                    }
                }

            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes default colour, font alignment, left alignment and bold-off commands, then a line
     * feed (0x0A); a write failure is only logged.
     */
    public void resetPrint() {

        try {
            mmOutputStream.write(PrinterCommands.ESC_FONT_COLOR_DEFAULT);
            mmOutputStream.write(PrinterCommands.FS_FONT_ALIGN);
            mmOutputStream.write(PrinterCommands.ESC_ALIGN_LEFT);
            mmOutputStream.write(PrinterCommands.ESC_CANCEL_BOLD );
            mmOutputStream.write(0x0A);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }




    /**
     * Prints the company logo through mmOutputStream, framed by resetPrint before and after.
     */
    private void logoYaz() {

        try {
            resetPrint();

            Bitmap logo;
            // With multi not "0", the logo is found by the customer's firm position in
            // firmalarArrayim. When the firm is absent, indexOf returns -1 and the array access
            // throws, which the IOException catch does not handle.
            if (!degiskenler.multi.equals("0")) {
                int index=Arrays.asList(degiskenler.firmalarArrayim ).indexOf(object.getFirma());
                logo=degiskenler.logoArrayim[index];

            } else {
                logo=degiskenler.logo;
            }

            // Without a logo nothing is printed and only an error is logged.
            if (logo!= null) {



                byte[] command = Utils.decodeBitmap(logo);
                byte[] AlignCommand = new byte[3];
                AlignCommand[0] = 0x1B;
                AlignCommand[1] = 0x00;
                // Three-byte header 0x1B, 0x00, FONT_TYPE is sent ahead of the decoded image
                // bytes.
                AlignCommand[2] = FONT_TYPE;

                mmOutputStream.write(AlignCommand);
                mmOutputStream.write(command, 0, command.length);



                // Waits a fixed 2000 ms after writing the image, before flushing and resetting.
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
     * Parses dd/MM/yyyy and maps Calendar.DAY_OF_WEEK to a Turkish weekday name: 1 gives "PAZAR",
     * 2 gives "PAZARTESİ", up to 7 for "CUMARTESİ". Any parse failure returns an empty string.
     */
    public String tarihiCevir(String tarih)
    {
        Date date = null;
        String values="";
        try {
            date = new SimpleDateFormat("dd/MM/yyyy").parse(tarih);
            Calendar cal = Calendar.getInstance();

            cal.setTime(date);

            // Get the day of the week
            int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);

            if (dayOfWeek == 1) {
                values = "PAZAR";
            } else if (dayOfWeek == 2) {
                values = "PAZARTESİ";
            } else if (dayOfWeek == 3) {
                values = "SALI";
            } else if (dayOfWeek == 4) {
                values = "ÇARŞAMBA";
            } else if (dayOfWeek == 5) {
                values = "PERŞEMBE";
            } else if (dayOfWeek == 6) {
                values = "CUMA";
            } else if (dayOfWeek == 7) {
                values = "CUMARTESİ";
            }

        }
        catch (Exception ex)
        {
            values="";
        }

        return values;


    }

    /**
     * Layout click handler that prints yazdirAdet labels for the current customer on a doJob
     * worker.
     */
    public void etiketYazdirStickerOnClick(View v)
    {

        doJob(new Runnable() {
            @Override
            public void run() {

                // The delivery date is expected as day.month.year and is rebuilt with slashes for
                // tarihiCevir. Fewer than three parts throws before any try block in this job.
                String[] tekrar=object.getTeslimTarihi().split("\\.");
                String temp=tekrar[0]+"/"+tekrar[1]+"/"+tekrar[2];
                String gun=tarihiCevir(temp);

                // A failed lookup or connection shows a message and ends the job before printing.
                try {
                    findBTEtiket();
                    openBT();
                }
                catch (Exception e)
                {

                }
                if (mmSocket == null || !mmSocket.isConnected()) {
                    toast(getString(R.string.msg_failed_to_connect));
                    return;
                }

                try {
                    reset();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                try {

                    String firmaAdi = preferences.getString("firmaAdi", "");
                    String firmaTel = preferences.getString("firmaTel", "");
                    String label = preferences.getString("etiketSecimim", "");
                    for (int i = 0; i < yazdirAdet; i++) {

                        // "Makbuz No" prints degiskenler.makbuz with the count. Any other choice
                        // prints the count with the delivery weekday and adds the customer ID on
                        // the last line.
                        if (label.equals("Makbuz No")) {

                            yazdirilacak = " {w}" + firmaAdi + "{/w}{h}{br}  " + firmaTel + "{/h}{br}{center}{w}{h}M:" + degiskenler.makbuz + " A:" + toplamAdet + "{/h}{/w}{br}{reset}{left}{h}  " + object.getAdi() + "/ " + object.getBolge() + " {/h}{br}";

                        } else {
                            yazdirilacak = " {w}" + firmaAdi + "{/w}{h}{br}  " + firmaTel + "{/h}{br}{center}{w}{h}A:" + toplamAdet + " "+gun+ "{/h}{/w}{br}{reset}{left}{h}  " + object.getMusteriID() + " - " + object.getAdi() + "/" + object.getBolge() + "{/h}{br}";
                        }

                        StringBuffer sb = new StringBuffer();

                        // Turkish and a few other accented letters become plain ASCII and the
                        // {reset} tag is removed, so only these characters and tags reach
                        // printTaggedText.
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
                        yazdirilacak = yazdirilacak.replace("Ə", "E");
                        yazdirilacak = yazdirilacak.replace("ə", "e");
                        yazdirilacak = yazdirilacak.replace("Æ", "E");
                        yazdirilacak = yazdirilacak.replace("{reset}", "");

                        sb.append(yazdirilacak);

                        // The StringBuffer round-trip leaves yazdirilacak unchanged; it holds the
                        // last label built.
                        yazdirilacak = sb.toString();

                        try {
                            // ₺ becomes "TL", and the text is encoded with the platform default
                            // charset.
                            printTaggedText(sb.toString().replace("₺", "TL").getBytes());

                            // Each label is followed by feedPaper(100); a failure on one label is
                            // logged and the loop goes on.
                            feedPaper(100);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // Runs once after all labels are printed.
                    flush();
                    closeBT();
                    resetPrint();
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        }, R.string.msg_printing_text);




    }

/*
 * Builds a printed receipt for an order and sends it to a paired Bluetooth printer. The order-line
 * list and the customer fields on screen are read and turned into one tagged text string, which is
 * then written to the printer's output stream. findBT and findBTEtiket choose the bonded device
 * whose name equals a configured printer name and store it in mmDevice, which openBT then uses.
 * printTextDiger does its work inside one doJob call in this order: find and open the device,
 * reset, build the text, map unsupported characters, print, feed, flush and close. yazdirilacak is
 * a field that every print run overwrites.
 */





    // Builds the receipt text and sends it to the receipt printer over Bluetooth
    private void printTextDiger() {

        // The whole build-and-print sequence runs as a single job, passed together with the
        // printing message resource.
        doJob(new Runnable() {
            @Override
            public void run() {


                // Connection failures are only logged, so the method still goes on to build the
                // text.
                try {
                    findBT();
                    openBT();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {



                // Runs once the connection is open and before any content is written.
                try {
                    reset();
                } catch (IOException e) {
                    e.printStackTrace();
                }





        // The result is discarded. The call still needs element 0, so an empty list throws
        // IndexOutOfBoundsException at this point.
        mSiparisDetaylar.get(0).getTarih();


                        // Holds the measurement with ".0" removed plus " m2". Only its length is
                        // used, to pick the padding for the m2 column.
                        String m2PrintMasaustu;
                // text1 holds "number-name". Splitting on "-" gives the number at index 0 and the
                // name at index 1, and a value with no hyphen makes index 1 throw.
                TextView musteriBilgisi = (TextView) findViewById(R.id.text1);
                TextView txtTelefon1 = (TextView) findViewById(R.id.text3);
                TextView txtTelefon2 = (TextView) findViewById(R.id.text4);
                TextView txtGsm = (TextView) findViewById(R.id.text5);
                TextView txtAdres = (TextView) findViewById(R.id.text6);
                TextView txtAcikSiparislerTutari = (TextView) findViewById(R.id.txtAcikSiparislerTutari);
                TextView txtFisTutari = (TextView) findViewById(R.id.text8);


                // Only the short layout uses this timestamp.
                String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());

                // Receives the finished text once, just before it is sent.
                StringBuffer stringBuffer=new StringBuffer();



                // eskiFisBas selects the detailed layout (header, customer block, item table,
                // totals, footer). Otherwise the short customer-only layout is built.
                if (degiskenler.eskiFisBas){

                try {
                    // With a logo set, logoYaz prints the header. Without one, the lines of
                    // fisUstBilgi are written to the stream as raw bytes.
                    if (!(degiskenler.logo == null)){ // print with logo
                        logoYaz();
                    }else { // print without logo
                        resetPrint();
                        byte[] cc = new byte[]{0x1B,0x21,0x00};  // 0- normal size text

                        byte[] cc4 = new byte[]{0x1B,0x21,0x00};
                        cc4[2]=(byte)(cc[2] | 0x08);
                        cc4[2]=(byte)(cc4[2] | 0x10);
                        cc4[2]=(byte)(cc4[2] | 0x20);

                        // The pipe is escaped because split takes a regex. For example
                        // "Shop|Street 1" becomes two lines, and each is followed by feedPaper(1).
                        String[] ustBilgiStr= degiskenler.fisUstBilgi.split("\\|");
                        mmOutputStream.write(cc4);    // yazı gönder
                        for (int a=0; a<ustBilgiStr.length;a++){

                            // These bytes are sent before the character mapping further down, so
                            // header text reaches the printer unmapped.
                            byte  [] pmsg = ustBilgiStr[a].getBytes();
                            mmOutputStream.write(pmsg,0,pmsg.length);
                            feedPaper(1);
                        }

                        resetPrint(); // reset all font formatting
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Tags such as {br}, {b}, {w} and {h} are read by printTaggedText. {reset} tags
                // are stripped out before printing. The row of 32 dashes matches the width of the
                // item table below it.
                yazdirilacak =" {reset}"+
                        "{br}"+
                        "{b}"+getResources().getString(R.string.fisMakbuz)+degiskenler.makbuz+
                        "{br}"+
                        "{reset}"+
                        "{b}"+getResources().getString(R.string.fisMusteriNo)+musteriBilgisi.getText().toString().split("-")[0]+
                        "{br}"+
                        "{reset}"+
                        "{b}"+getResources().getString(R.string.fisAdiSoyadi)+musteriBilgisi.getText().toString().split("-")[1]+
                        "{br}"+
                        "{reset}"+
                        "{b}"+getResources().getString(R.string.fisTelefon1)+txtTelefon1.getText()+
                        "{br}"+
                        "{reset}"+
                        "{b}"+getResources().getString(R.string.fisTelefon2)+txtTelefon2.getText()+
                        "{br}"+
                        "{reset}"+
                        "{b}"+getResources().getString(R.string.fisGsm)+txtGsm.getText()+
                        "{br}"+
                        "{reset}"+
                        "{b}"+getResources().getString(R.string.fisAdres)+txtAdres.getText()+
                        "{br}"+
                        "{reset}"+
                        "{b}"+getResources().getString(R.string.fisAciklama)+mSiparisDetaylar.get(0).getAciklama()+
                        "{br}"+

                        "{br}"+
                        getResources().getString(R.string.fisAlisTarihi) +mSiparisDetaylar.get(0).getTarih()+
                        "{br}"+
                        "{reset}"+
                        "{b}"+getResources().getString(R.string.fisTeslimTarihi)+mSiparisDetaylar.get(0).getTeslimTarihi()+
                        "{br}"+

                        "{br}"+
                        "{reset}"+
                        "{w}"+
                        "{h}"+getResources().getString(R.string.teslim_alinanlar).toUpperCase()+
                        "{/h}{/w}"+
                        "{br}"+
                        "{br}"+
                        "{reset}"+
                        "{b}"+getResources().getString(R.string.urun)+"         "+getResources().getString(R.string.m2)+" "+getResources().getString(R.string.fiyat)+"  "+getResources().getString(R.string.toplam)+
                        "{br}"+
                        "{reset}"+
                        "--------------------------------";

                // Sums getToplam for every line, including lines with a null product that print no
                // row.
                double siparisToplamTutar=0;
                for (int i=0;i<mSiparisDetaylar.size();i++){


                    // Lines without a product add to the total but add no text.
                    if(!(mSiparisDetaylar.get(i).getUrun()==null)){




                        // Pads the count and name so the name column is 11 characters wide. Names
                        // of 10 or more characters are cut to 10 plus one space. "Kilim" (5
                        // characters) gets 6 spaces. Only names of 4 or more characters start a
                        // new row here.
                        if (mSiparisDetaylar.get(i).getUrun().length() >= 10) {
                            yazdirilacak=yazdirilacak
                                    +"{br}"
                                    +"{reset}"
                                    +"{b}"
                                    +mSiparisDetaylar.get(i).getAdet()+" "
                                    +mSiparisDetaylar.get(i).getUrun().substring(0,10)+" ";
                        }else if (mSiparisDetaylar.get(i).getUrun().length() == 9) {
                            yazdirilacak=yazdirilacak
                                    +"{br}"
                                    +"{reset}"
                                    +"{b}"
                                    +mSiparisDetaylar.get(i).getAdet()+" "
                                    +mSiparisDetaylar.get(i).getUrun()+"  ";
                        }else if (mSiparisDetaylar.get(i).getUrun().length() == 8) {
                            yazdirilacak=yazdirilacak
                                    +"{br}"
                                    +"{reset}"
                                    +"{b}"
                                    +mSiparisDetaylar.get(i).getAdet()+" "
                                    +mSiparisDetaylar.get(i).getUrun()+"   ";
                        }else if (mSiparisDetaylar.get(i).getUrun().length() == 7) {
                            yazdirilacak=yazdirilacak
                                    +"{br}"
                                    +"{reset}"
                                    +"{b}"
                                    +mSiparisDetaylar.get(i).getAdet()+" "
                                    +mSiparisDetaylar.get(i).getUrun()+"    ";
                        }else if (mSiparisDetaylar.get(i).getUrun().length() == 6) {
                            yazdirilacak=yazdirilacak
                                    +"{br}"
                                    +"{reset}"
                                    +"{b}"
                                    +mSiparisDetaylar.get(i).getAdet()+" "
                                    +mSiparisDetaylar.get(i).getUrun()+"     ";
                        }else if (mSiparisDetaylar.get(i).getUrun().length() == 5) {
                            yazdirilacak=yazdirilacak
                                    +"{br}"
                                    +"{reset}"
                                    +"{b}"
                                    +mSiparisDetaylar.get(i).getAdet()+" "
                                    +mSiparisDetaylar.get(i).getUrun()+"      ";
                        }else if (mSiparisDetaylar.get(i).getUrun().length() == 4) {
                            yazdirilacak=yazdirilacak
                                    +"{br}"
                                    +"{reset}"
                                    +"{b}"
                                    +mSiparisDetaylar.get(i).getAdet()+" "
                                    +mSiparisDetaylar.get(i).getUrun()+"       ";
                        }

                        // For example getOlcu "12.0" gives "12 m2", length 5. The raw "12.0" is
                        // then appended followed by " m2" and two spaces. Lengths outside 4 to 7
                        // append nothing for this column.
                        m2PrintMasaustu=mSiparisDetaylar.get(i).getOlcu().replaceAll("\\.0$","")+" m2";
                        if (m2PrintMasaustu.length()==7){
                            yazdirilacak=yazdirilacak+mSiparisDetaylar.get(i).getOlcu()+" m2";
                        }else if (m2PrintMasaustu.length()==6){
                            yazdirilacak=yazdirilacak+mSiparisDetaylar.get(i).getOlcu()+" m2 ";
                        }else if (m2PrintMasaustu.length()==5){
                            yazdirilacak=yazdirilacak+mSiparisDetaylar.get(i).getOlcu()+" m2  ";
                        }else if (m2PrintMasaustu.length()==4){
                            yazdirilacak=yazdirilacak+" "+mSiparisDetaylar.get(i).getOlcu()+" m2  ";
                        }


                        // Pads the price without a trailing ".0" to 6 characters. For example "45.0"
                        // becomes "45" plus 4 spaces. Prices longer than 5 characters after stripping
                        // add nothing.
                        if (mSiparisDetaylar.get(i).getFiyat().replaceAll("\\.0$","").length()==5 ){
                            yazdirilacak=yazdirilacak+mSiparisDetaylar.get(i).getFiyat().replaceAll("\\.0$","")+" ";

                        }else if (mSiparisDetaylar.get(i).getFiyat().replaceAll("\\.0$","").length()==4){
                            yazdirilacak=yazdirilacak+mSiparisDetaylar.get(i).getFiyat().replaceAll("\\.0$","")+"  ";
                        }else if (mSiparisDetaylar.get(i).getFiyat().replaceAll("\\.0$","").length()==3){
                            yazdirilacak=yazdirilacak+mSiparisDetaylar.get(i).getFiyat().replaceAll("\\.0$","")+"   ";
                        }else if (mSiparisDetaylar.get(i).getFiyat().replaceAll("\\.0$","").length()==2){
                            yazdirilacak=yazdirilacak+mSiparisDetaylar.get(i).getFiyat().replaceAll("\\.0$","")+"    ";
                        }else if (mSiparisDetaylar.get(i).getFiyat().replaceAll("\\.0$","").length()==1){
                            yazdirilacak=yazdirilacak+mSiparisDetaylar.get(i).getFiyat().replaceAll("\\.0$","")+"     ";
                        }

                        // The line total is appended as is, with no padding, since it ends the
                        // row.
                        yazdirilacak=yazdirilacak
                                +mSiparisDetaylar.get(i).getToplam().toString();
                    }


                    // getToplam must parse as a Java double. A comma decimal or an empty value
                    // throws NumberFormatException and ends the job.
                    siparisToplamTutar+=Double.parseDouble(mSiparisDetaylar.get(i).getToplam());
                }


                // The discount comes only from element 0, with a ",0000" suffix removed first. For
                // example "15,0000" becomes 15.0, so fisTutari is the total minus 15. A value such
                // as "15,5000" keeps its comma and fails to parse.
                double fisTutari=siparisToplamTutar-Double.parseDouble(mSiparisDetaylar.get(0).getIskonto().toString().replace(",0000",""));

                // A positive discount prints subtotal, discount and net amount. Zero or a negative
                // value prints only the total. Amounts print with two decimals, so 150.5 prints as
                // "150.50".
                if (Double.parseDouble(mSiparisDetaylar.get(0).getIskonto().replace(",0000",""))>0){

                    yazdirilacak=yazdirilacak+"{br}"+"{br}"+
                            "{reset}"+
                            "--------------------------------"+
                            "{reset}"+
                            "{br}"+
                            "{b}"+
                            "{h}" +
                            getResources().getString(R.string.toplam) +" "+toplamHaliAdedi+" "+getResources().getString(R.string.adet)+" "+ String.format(Locale.US, "%.2f ", siparisToplamTutar)+paraKodu+
                            "{br}"+
                            "{br}"+
                            getResources().getString(R.string.iskonto) +" : "+ mSiparisDetaylar.get(0).getIskonto() +" "+ paraKodu +
                            "{br}"+
                            "{br}"+
                            getResources().getString(R.string.toplam)+" : "+String.format(Locale.US, "%.2f ", fisTutari)+ paraKodu + "{/h}"+"{/w}"+
                            "{br}";
                }else {
                    yazdirilacak=yazdirilacak+"{br}"+"{br}"+
                            "{reset}"+
                            "--------------------------------"+
                            "{reset}"+
                            "{br}"+
                            "{b}"+
                            "{h}" +
                            getResources().getString(R.string.toplam) +" "+toplamHaliAdedi+" "+getResources().getString(R.string.adet)+" "+ String.format(Locale.US, "%.2f ", siparisToplamTutar)+paraKodu+"{/h}"+"{/w}"+
                            "{br}";
                }

                // The footer adds fisAltBilgi, two fixed resource lines and the delivery vehicle
                // from element 0.
                yazdirilacak=yazdirilacak+
                        "{br}"+
                        "{reset}"+
                        "{b}"+
                        degiskenler.fisAltBilgi+
                        "{br}"+
                        "{br}"+" {h}"+getResources().getString(R.string.negropos_otomasyon_sistemleri) +"{br}     "+getResources().getString(R.string.negroposcom)+"{/h}"+
                        "{br}" +
                        "{br}"+getResources().getString(R.string.teslimalanarac)+" : "+mSiparisDetaylar.get(0).getArac();

                // Maps Azerbaijani letters and the manat sign in the detailed layout. The same
                // mapping runs again below for both layouts.
                yazdirilacak=yazdirilacak.replace("e","e");
                yazdirilacak=yazdirilacak.replace("è","e");
                yazdirilacak=yazdirilacak.replace("ə","e");
                yazdirilacak=yazdirilacak.replace("è","e");
                yazdirilacak=yazdirilacak.replace("Ə","E");
                yazdirilacak=yazdirilacak.replace("₼","AZN");
                yazdirilacak=yazdirilacak.replace("Æ","E");

                } else{

                // The short layout uses hard-coded Turkish labels instead of string resources. It
                // adds the balance, degiskenler.aciklama, islemTuru and the timestamp, and has no
                // item lines.
                yazdirilacak = "{reset}" +
                        "{b}" +
                        "Makbuz    : " + degiskenler.makbuz +
                        "{br}" +
                        "{reset}" +
                        "{b}" +
                        "Müşteri No : " + musteriBilgisi.getText().toString().split("-")[0] +
                        "{br}" +
                        "{reset}" +
                        "{b}" +
                        "Müşteri Adı : " + musteriBilgisi.getText().toString().split("-")[1] +
                        "{br}" +
                        "{reset}" +
                        "{b}" +
                        "Telefon 1 : " + txtTelefon1.getText() +
                        "{br}" +
                        "{reset}" +
                        "{b}" +
                        "Telefon 2 : " + txtTelefon2.getText() +
                        "{br}" +
                        "{reset}" +
                        "{b}" +
                        "GSM : " + txtGsm.getText() +
                        "{br}" +
                        "{reset}" +
                        "{b}" +
                        "Adres : " + txtAdres.getText() +
                        "{br}" +
                        "{reset}" +
                        "{b}" +
                        "Bakiye : " + txtAcikSiparislerTutari.getText() +
                        "{br}" +
                        "{reset}" +
                        "{b}" +
                        "Açıklama : " + degiskenler.aciklama +
                        "{br}" +
                        "{br}" +
                        "{reset}" +
                        "{w}" +
                        "{h}" + degiskenler.islemTuru +
                        "{/w}" +
                        "{br}" +
                        "{br}" +
                        "{reset}" +
                        "{center}" +
                        "{s}" + "Tarih - Saat: " + time +
                        "{br}";
                }
                // Replace characters the printer cannot print
                yazdirilacak=yazdirilacak.replace("ç","c");
                yazdirilacak=yazdirilacak.replace("ı","i");
                yazdirilacak=yazdirilacak.replace("ğ","g");
                yazdirilacak=yazdirilacak.replace("ö","o");
                yazdirilacak=yazdirilacak.replace("ş","s");
                yazdirilacak=yazdirilacak.replace("ü","u");
                yazdirilacak=yazdirilacak.replace("Ç","C");
                yazdirilacak=yazdirilacak.replace("İ","I");
                yazdirilacak=yazdirilacak.replace("Ğ","G");
                yazdirilacak=yazdirilacak.replace("Ö","O");
                yazdirilacak=yazdirilacak.replace("Ş","S");
                yazdirilacak=yazdirilacak.replace("Ü","U");

                // Runs for both layouts, after the Turkish mapping, so every letter that is
                // replaced ends up as plain ASCII.
                yazdirilacak=yazdirilacak.replace("Ə","E");
                yazdirilacak=yazdirilacak.replace("ə","e");
                yazdirilacak=yazdirilacak.replace("ə","e");
                yazdirilacak=yazdirilacak.replace("è","e");
                yazdirilacak=yazdirilacak.replace("Ə","E");
                yazdirilacak=yazdirilacak.replace("₼","AZN");
                yazdirilacak=yazdirilacak.replace("Æ","E");
                // Removes {reset} completely, so printTaggedText never receives that tag.
                yazdirilacak=yazdirilacak.replace("{reset}","");



                stringBuffer.append(yazdirilacak);



                try {
                    // The lira sign becomes "TL" before getBytes uses the default charset. An
                    // IOException during printing skips the closeBT here, and the finally below
                    // closes the connection instead.
                    printTaggedText(stringBuffer.toString().replace("₺","TL").getBytes());
                    feedPaper(110);
                    flush();
                    closeBT();
                } catch (IOException e) {
                    e.printStackTrace();
                }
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




    // for scanning bluetooth before connecting
    void findBT() {
        // Without BLUETOOTH_CONNECT the method returns at once and leaves mmDevice unchanged. A
        // device with no Bluetooth adapter gives null here, and the resulting NullPointerException
        // is only logged.
        try {
            if (ActivityCompat.checkSelfPermission(bilgiler.this, android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                return;}
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (!mBluetoothAdapter.isEnabled()) {




                // The enable request does not wait for the user's answer, so the search below runs
                // against the adapter's current state.
                Intent enableBluetooth = new Intent(
                        BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBluetooth, 0);
            }

            Set<BluetoothDevice> pairedDevices = mBluetoothAdapter
                    .getBondedDevices();

            if (pairedDevices.size() > 0) {
                for (BluetoothDevice device : pairedDevices) {


                    // The first bonded device whose name equals fisyazici is chosen. A device with
                    // a null name throws on equals, which the catch below logs.
                    if (device.getName().equals(fisyazici))
                    {

                        mmDevice = device;
                        break;

                    }
                }
            }
        }catch (NullPointerException e){e.printStackTrace();}
        catch (Exception e) {e.printStackTrace();}

    }

    /**
     * Runs the same search for the label printer named etiketYazici. Here the permission check
     * happens only when the adapter is disabled, right before the enable request.
     */
    void findBTEtiket() {

        try {

            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // If the adapter is enabled, the code goes straight to the bonded-device search
            // without checking permission.
            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableBluetooth = new Intent(
                        BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    if (ActivityCompat.checkSelfPermission(bilgiler.this, android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                startActivityForResult(enableBluetooth, 0);

            }




            Set<BluetoothDevice> pairedDevices = mBluetoothAdapter
                    .getBondedDevices();

            if (pairedDevices.size() > 0) {
                for (BluetoothDevice device : pairedDevices) {

                    // The first match wins and replaces any receipt printer that findBT stored
                    // earlier, because both methods share mmDevice.
                    if (device.getName().equals(etiketYazici))
                    {

                        mmDevice = device;
                        break;

                    }
                }
            }
        }catch (NullPointerException e){e.printStackTrace();}
        catch (Exception e) {e.printStackTrace();}

    }

/*
 * Connects to a Bluetooth printer over an RFCOMM socket, writes raw printer command bytes to it,
 * and reads newline-terminated replies on a background thread. openBT must succeed first: it fills
 * mmSocket and both streams, which reset, feedPaper, flush, printTaggedText and closeBT all use
 * without null checks. The listener thread started by openBT shares readBuffer, readBufferPosition
 * and stopWorker with closeBT, which stops it by setting the flag. printTaggedText turns brace
 * tags such as {b} or {center} into command bytes before writing. The activity also starts the
 * customer edit screen when the user holds that permission.
 */

    void openBT() {
        final UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");

        // Without a device or adapter there is nothing to connect to, so the method logs and
        // returns, leaving the streams null.
        if (mmDevice == null || mBluetoothAdapter == null) {
            System.err.println("Bluetooth device or adapter is null.");
            return;
        }

        try {

            // Yazıcı Cihazına Bluetooth üzerinden bağlantı yapıyoruz.
            if (ActivityCompat.checkSelfPermission(bilgiler.this, android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {

                // Without the BLUETOOTH_CONNECT permission it returns silently, with no socket and
                // no listener.
                return;
            }
            mmSocket = mmDevice.createRfcommSocketToServiceRecord(uuid);
            // Discovery is cancelled before connect because an ongoing scan slows down a new
            // connection.
            mBluetoothAdapter.cancelDiscovery();
            // connect blocks until the link is made or fails; a failure lands in the IOException
            // handler.
            mmSocket.connect();
            mmOutputStream = mmSocket.getOutputStream();

            //Android cihazı yazıcıya fiş gönderdikten sonra, yazıcı Android cihaza iletiyor makbuz bilgilerini.
            mmInputStream = mmSocket.getInputStream();

            // Listening starts only after both streams are assigned, since the worker thread reads
            // mmInputStream right away.
            beginListenForData();

        } catch (IOException ioException) {
            System.err.println("Error connecting to Bluetooth device: " + ioException.getMessage());
            ioException.printStackTrace();
            closeSocket();
        } finally {
            // Ensure the socket is closed in case of an exception
            if (mmSocket != null && !mmSocket.isConnected()) {
                // A socket created but never connected is closed here, so a half-open socket is
                // not kept.
                closeSocket();
            }
        }
    }

    /**
     * Close errors are logged and swallowed, so callers on the failure path never get a second
     * exception.
     */
    private void closeSocket() {
        try {
            if (mmSocket != null) {
                mmSocket.close();
                System.out.println("Socket closed.");
            }
        } catch (IOException e) {
            System.err.println("Error closing socket: " + e.getMessage());
            e.printStackTrace();
        }
    }


    public void btnDuzenleOnClick(View view) {
        // The edit screen opens only when the user's rights allow customer editing; otherwise an
        // authorisation warning is shown.
        if (degiskenler.yetkiler.getMusteriduzenle()) {

            // islem is set to empty for the ARAMA operation type and to "makbuz" for any other,
            // before musteriDuzenle starts.
            if(degiskenler.islemTuru.toString() == "ARAMA")
                musteriDuzenle.islem ="";
            else
                musteriDuzenle.islem="makbuz";

            startActivity(new Intent(NegroPos.getInstance(), musteriDuzenle.class));
        } else {
           functions.showAuthError(this, "Uyarı", "Bu alana giriş yetkiniz yoktur.\nBir hata olduğunu düşünüyorsanız, Yöneticiniz ile irtibata geçiniz.");
        }
    }


    //Yazıcıdan bilgilerin alınacağı kısım Başlangıcı
    void beginListenForData() {
        try {
            // The handler is bound to the main looper so that each finished line could be passed
            // to the UI thread.
            final Handler handler = new Handler(Looper.getMainLooper());

            // Resetting the flag, position and buffer lets a later call start a fresh listener
            // after an earlier one stopped.
            stopWorker = false;
            readBufferPosition = 0;
            readBuffer = new byte[1024];
            workerThread = new Thread(new Runnable() {
                // Yazıcının gönderdiği veriyi satır satır okur.
                @Override
                public void run() {
                    // The loop polls available() with no sleep; it ends on interrupt, on
                    // stopWorker, or on the first read error.
                    while (!Thread.currentThread().isInterrupted() && !stopWorker) {
                        try {
                            // Only bytes already received are read, so read does not block waiting
                            // for more.
                            int bytesAvailable = mmInputStream.available();
                            if (bytesAvailable > 0) {
                                byte[] packetBytes = new byte[bytesAvailable];
                                mmInputStream.read(packetBytes);
                                for (int i = 0; i < bytesAvailable; i++) {
                                    byte b = packetBytes[i];
                                    // A newline ends a line: the bytes gathered so far become the
                                    // line, and the newline itself is not stored.
                                    if (b == '\n') {
                                        byte[] encodedBytes = new byte[readBufferPosition];
                                        System.arraycopy(readBuffer, 0, encodedBytes, 0, encodedBytes.length);
                                        // For example, the bytes 79 75 10 give the line "OK" and
                                        // reset the position to 0.
                                        final String data = new String(encodedBytes, "US-ASCII");
                                        readBufferPosition = 0;
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {

                                            }
                                        });
                                    } else {
                                        // Any byte other than a newline is appended, and the
                                        // position carries over between reads, so a line split
                                        // across packets is joined.
                                        readBuffer[readBufferPosition++] = b;
                                    }
                                }
                            }
                        } catch (IOException ex) {
                            // A read error stops the loop for good; only another
                            // beginListenForData call starts listening again.
                            stopWorker = true;
                        }
                    }
                }
            });

            workerThread.start();
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    // Yazıcı kısmı ile ilgili komutlar başlangıcı


    //Yazıcıyı başlangıç ayarlarına döndürür
    public void reset() throws IOException {
        byte[] input = {0x1b, 0x40, 0x1b, 0x32, 0x1b, 0x49, 0x00, 0x1b, 0x21, 0x00, 0x1d, 0x4c, 0x00, 0x00};
        // Writes are synchronized on the activity so that command sequences from different threads
        // do not interleave.
        synchronized (this) {
            mmOutputStream.write(input);
        }
    }

    //Kağıdı verilen miktar kadar ilerletir (ESC J n)
    public void feedPaper(int lines) throws IOException {

        // The count goes into a single byte of the command, so only 0 to 255 is accepted.
        if (lines < 0 || lines > 255) {
            throw new IllegalArgumentException("The lines is out of range");
        }

        byte[] input = new byte[]{0x1b, 0x4a, (byte) lines};
        synchronized (this) {
            mmOutputStream.write(input);
        }

    }

    public void flush() throws IOException {

        // 1024 zero bytes are written before flushing; unlike the other writers, this method is
        // not synchronized.
        byte[] input = new byte[1024];
        mmOutputStream.write(input);
        mmOutputStream.flush();
    }

    //Bluetooth bağlantısını kapatır
    void closeBT() throws IOException {
        try {
            // The flag is set first so the listener loop exits even if closing a stream throws; a
            // null stream raises an exception that is caught and printed.
            stopWorker = true;

            mmOutputStream.close();
            mmInputStream.close();
            mmSocket.close();

        } catch (NullPointerException npe) {
            npe.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //Yazıcı kısmı ile ilgili komutlar Bitişi


    //Normal metin yazarken kullanacağımız metotumuz
    //{} Parantezleri arasına yazacağımız etiketlere göre metnimizi biçimlendiriyor.
    private void printTaggedText(byte[] b) throws IOException {
        // A null array is rejected up front so no partial output is sent.
        if (b == null) {
            throw new NullPointerException("The b is null");
        }

        byte control = 0;

        // Six extra bytes hold the two leading reset commands; every tag is replaced by no more
        // bytes than it takes up in the text, so input never overflows.
        int len = b.length + 2 + 2 + 2;
        byte[] input = new byte[len];
        int n = 0;
        // ESC ! 0
        input[n++] = 27;
        input[n++] = 33;
        input[n++] = 0;

        // ESC I 0
        input[n++] = 27;
        input[n++] = 73;
        input[n++] = 0;

        int temp = 0;
        int status = 0;

        for (int i = 0; i < b.length; i++) {
            byte c = b[i];

            input[n++] = c;
            if (c == '{') {

                // temp marks the byte just after '{', where the tag name starts.
                temp = (n);

            } else if ((c == '}') && (temp >= 1) && (n - 7 <= temp)) {
                // status 1: etiket açılıyor, 0: {/...} ile kapanıyor
                status = 1;
                // The text between the braces, including any '/', must be at most six bytes,
                // otherwise n minus 7 exceeds temp and the braces stay as literal text.
                int idx = temp;
                // A leading '/' (byte 47) marks a closing tag, so the bit is cleared instead of
                // set and the slash is left out of the hash.
                if (input[temp] == 47) {
                    status = 0;
                    idx++;
                }

                int k = 0;
                int item = 31;

                // Etiket adının küçük harfli karması
                while (idx < n - 1) {
                    int itemCode = input[idx] & 0xff;
                    if ((itemCode >= 65) && (itemCode <= 90)) {
                        itemCode += 32;
                    }
                    // The hash is k times 31 plus each lower-cased byte; for example "br" gives 98
                    // times 31 plus 114, which is 3152, and "b" alone gives 98.
                    k = k * item + itemCode;
                    idx++;
                }

                // {br} satır sonu
                if (k == 3152) {
                    // Setting n to temp minus 1 moves back onto the '{', so the whole tag is
                    // overwritten by its replacement bytes.
                    n = (temp - 1);
                    input[n++] = 10;
                    // {s}
                } else if (k == 115) {
                    // control keeps all style bits set so far, so styles combine; for example {b}
                    // then {h} sends 0x18 in ESC !.
                    control = (byte) (status == 1 ? control | 0x01 : control & ~0x01);

                    n = (temp - 1);

                    input[(n++)] = 27;
                    input[(n++)] = 33;
                    input[(n++)] = control;
                    // {b} kalın
                } else if (k == 98) {

                    control = (byte) (status == 1 ? control | 0x08 : control & ~0x08);

                    n = (temp - 1);

                    input[(n++)] = 27;
                    input[(n++)] = 33;
                    input[(n++)] = control;
                    // {h} çift yükseklik
                } else if (k == 104) {
                    control = (byte) (status == 1 ? control | 0x10 : control & ~0x10);

                    n = (temp - 1);

                    input[(n++)] = 27;
                    input[(n++)] = 33;
                    input[(n++)] = control;

                    // {w} çift genişlik
                } else if (k == 119) {
                    control = (byte) (status == 1 ? control | 0x20 : control & ~0x20);

                    n = (temp - 1);

                    input[(n++)] = 27;
                    input[(n++)] = 33;
                    input[(n++)] = control;

                    // {u} altı çizili
                } else if (k == 117) {
                    control = (byte) (status == 1 ? control | 0x80 : control & ~0x80);

                    n = (temp - 1);

                    input[(n++)] = 27;
                    input[(n++)] = 33;
                    input[(n++)] = control;

                    // {i} ESC I
                } else if (k == 105) {
                    n = (temp - 1);

                    input[(n++)] = 27;
                    input[(n++)] = 73;

                    input[(n++)] = (byte) status;

                    // {reset}
                } else if (k == 108404047) {
                    // {reset} clears every accumulated style bit and sends both ESC ! 0 and ESC I
                    // 0; a tag with an unknown hash is left in the output as plain text.
                    control = 0;

                    n = (temp - 1);

                    input[(n++)] = 27;
                    input[(n++)] = 33;
                    input[(n++)] = 0;
                    input[(n++)] = 27;
                    input[(n++)] = 73;
                    input[(n++)] = 0;
                    // {left}
                } else if (k == 3317767) {
                    n = (temp - 1);
                    input[(n++)] = 27;
                    input[(n++)] = 97;
                    input[(n++)] = 0;
                    // {center}
                } else if (k == -1364013995) {
                    n = (temp - 1);
                    input[(n++)] = 27;
                    input[(n++)] = 97;
                    input[(n++)] = 1;
                    // {right}
                } else if (k == 108511772) {
                    n = (temp - 1);
                    input[(n++)] = 27;
                    input[(n++)] = 97;
                    input[(n++)] = 2;
                }
            }
        }
        // Only the first n bytes are sent, since tags replaced by shorter commands leave unused
        // space at the end of input.
        synchronized (this) {
            mmOutputStream.write(input, 0, n);
        }
    }
}
