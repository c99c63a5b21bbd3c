/*
 * Shows one customer's card and order history in two tabs, loading both asynchronously from the
 * REST service keyed by degiskenler.hash and degiskenler.musteriID. It lets the user call, text or
 * message the stored numbers, start a new order, edit the customer and print a customer slip. The
 * "fisyazici" preference picks one of two print paths: the Datecs Printer API over a connection
 * kept in the static yazici holder, or raw command bytes written to a Bluetooth socket found by
 * device name. The Datecs path must connect first through waitForConnection, and only after
 * initPrinter sets yaziciBagli does a click print. Long printer work runs on background threads
 * under doJob's modal dialog, and failures go through error, which restarts the connection flow
 * when yazici.mRestart is set.
 */
package com.wellavik.portsishaliyikama;

import android.Manifest;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.datecs.api.printer.Printer;
import com.datecs.api.printer.ProtocolAdapter;
import com.wellavik.portsishaliyikama.Pojo.DonenPojo;
import com.wellavik.portsishaliyikama.Pojo.MusteriBilgileriPojo;
import com.wellavik.portsishaliyikama.Pojo.siparisDetayPojo;
import com.wellavik.portsishaliyikama.adapter.RestInterface;
import com.wellavik.portsishaliyikama.adapter.ServiceGenerator;
import com.wellavik.portsishaliyikama.helper.functions;
import com.wellavik.portsishaliyikama.network.PrinterServer;
import com.wellavik.portsishaliyikama.network.PrinterServerListener;
import com.wellavik.portsishaliyikama.network.yazici;

import java.io.ByteArrayOutputStream;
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

/**
 * Fields hold the loaded customer, the history lists and the printer choice. For the raw Bluetooth
 * path they also hold the socket, streams and read-loop state that findBT, openBT,
 * beginListenForData and closeBT share during one print job.
 */
public class musteri extends TabActivity {



    String etiketYazici;
    /**
     * Name of the receipt printer from preferences: "DPP-250" selects the Datecs path, and any
     * other value is matched against paired Bluetooth device names by findBT.
     */
    String fisyazici;
    String firmaAdi;
    String firmaTel;
    byte FONT_TYPE;
    Currency currency;
    /**
     * Currency code of the default locale; onCreate replaces EUR with "TND".
     */
    String paraKodu;
    private List<siparisDetayPojo> siparisler = new ArrayList<>();
    private ArrayList<siparisDetayPojo> mSiparisDetaylar;
    Integer toplamHaliAdedi = 0;
    String yazdirilacak = "";
    private ByteArrayOutputStream kuyruk;
    /**
     * Customer loaded by LoadCustomer. It is null until the response arrives, so setTexts and the
     * call, SMS and WhatsApp handlers that read it need the load to have finished.
     */
    private MusteriBilgileriPojo object = null;
    int counter;
    /**
     * Buttons numbered 1 to 4 belong to Telefon1, Telefon2, GSM and the second GSM field, in that
     * order.
     */
    ImageButton btnGsm, btnGsm2, btnPhone1, btnPhone2;
    ImageButton btnSms1, btnSms2, btnSms3, btnSms4;
    ImageButton btnWhatsapp1, btnWhatsapp2, btnWhatsapp3, btnWhatsapp4;

    SharedPreferences preferences;

    ListView lv;


    Button sepet, teslimEt, yazdir, btnEtiketYaz, btnNavi;
    Integer toplamAdet;

    BluetoothAdapter mBluetoothAdapter;
    /**
     * Raw Bluetooth path state: set by findBT and openBT at the start of a print job and closed by
     * closeBT at its end.
     */
    BluetoothSocket mmSocket;
    BluetoothDevice mmDevice;

    OutputStream mmOutputStream;
    InputStream mmInputStream;
    Thread workerThread;

    /**
     * Bytes read from the printer collect here until a newline arrives. readBufferPosition is the
     * next free slot and returns to 0 after each line.
     */
    byte[] readBuffer;
    int readBufferPosition;
    /**
     * Volatile because closeBT sets it on the print thread while the reader thread checks it in
     * its loop condition.
     */
    volatile boolean stopWorker;

    /**
     * Wraps the raw response array as a fixed-size list with Arrays.asList.
     */
    List<gecmisSiparisler> GecmisSiparisler = new ArrayList<>();

    /**
     * Rows shown in the history list. Every history response appends to it, and nothing in this
     * class clears it.
     */
    List<gecmisSiparisler> kisiler = new ArrayList<>();
    List<gecmisSiparisler> kisilerMakbuz;
    private ArrayList<gecmisSiparisler> sSiparis;
    private ArrayList<gecmisSiparisler> mSiparis;


    private RestInterface restInterface;

    /**
     * Receipt number of each history row, indexed in response order.
     */
    String[] arrayim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // LoadCustomer is started before the ImageButtons are looked up. This works because
        // Retrofit delivers enqueue callbacks on the main thread, so setTexts cannot run until
        // onCreate has returned and the button fields are assigned.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_musteri);
        TabHost tabHost = getTabHost();
        setNewTab(musteri.this, tabHost, "tab1", R.string.musteriKarti, R.id.tab1);
        setNewTab(musteri.this, tabHost, "tab2", R.string.siparisGecmisi, R.id.tab2);


        // Looks up the platform action bar title by resource name. The id is 0 when no such
        // resource exists, and findViewById can return null, so both are checked before the colour
        // is changed.
        int titleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
        if (titleId > 0) {
            TextView titleView = (TextView) findViewById(titleId);
            if (titleView != null) {
                titleView.setTextColor(Color.WHITE);
            }
        }

        currency = Currency.getInstance(Locale.getDefault());
        paraKodu = currency.getCurrencyCode();
        // On a three-letter currency code, "EUR".contains acts as an equality test, so only EUR is
        // mapped to "TND".
        if ("EUR".contains(paraKodu)) {
            paraKodu = "TND";
        }

        restInterface = ServiceGenerator.createService(RestInterface.class);
        lv = (ListView) findViewById(R.id.listSiparisler);
        preferences = NegroPos.getInstance().getSharedPreferences("negropos", Context.MODE_PRIVATE);

        LoadCustomer();

        yazdir = (Button) findViewById(R.id.btnYazdir);

        // With mRestart set, every failure reported through error() tears the printer connection
        // down and opens the connect flow again.
        yazici.mRestart =true;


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




        // Runs in parallel with LoadCustomer; the two responses fill different tabs and may arrive
        // in either order.
        Call<gecmisSiparisler[]> call = restInterface.musteriSiparisGecmisi(degiskenler.hash, degiskenler.musteriID.toString());
        call.enqueue(new Callback<gecmisSiparisler[]>() {
            @Override
            public void onResponse(Call<gecmisSiparisler[]> call, Response<gecmisSiparisler[]> response) {
                // Each row is copied field by field into a new gecmisSiparisler, which goes into
                // both mSiparis and kisiler. arrayim[c] keeps the receipt number of row c.
                if (response.body() == null) {
                    Toast.makeText(musteri.this, "Sunucuya bağlanırken hata: " + response.code(), Toast.LENGTH_SHORT).show();
                    return;
                }
                GecmisSiparisler = Arrays.asList(response.body());
                int dataCount = GecmisSiparisler.size();
                arrayim = new String[dataCount];
                mSiparis = new ArrayList<>();
                for (int c = 0; c < dataCount; c++) {
                    gecmisSiparisler GS = new gecmisSiparisler();
                    GS.setMakbuz(GecmisSiparisler.get(c).getMakbuz());
                    GS.setAciklama(GecmisSiparisler.get(c).getAciklama());
                    GS.setAdet(GecmisSiparisler.get(c).getAdet());
                    GS.setTeslimatDetay(GecmisSiparisler.get(c).getTeslimatDetay());
                    GS.setTarih(GecmisSiparisler.get(c).getTarih());
                    GS.setTeslimTarihi(GecmisSiparisler.get(c).getTeslimTarihi());
                    GS.setAlisSaati(GecmisSiparisler.get(c).getAlisSaati());
                    GS.setTeslimSaat(GecmisSiparisler.get(c).getTeslimSaat());
                    GS.setTutar(GecmisSiparisler.get(c).getTutar());
                    GS.setIskonto(GecmisSiparisler.get(c).getIskonto());
                    mSiparis.add(GS);

                    // The empty note is replaced after the row was added to mSiparis, but both
                    // lists hold the same object, so both see the placeholder text.
                    if (GS.getAciklama().length() < 1) {
                        GS.setAciklama("Sipariş Notu Yok");
                    }

                    kisiler.add(GS);

                    String s = GecmisSiparisler.get(c).getMakbuz();
                    arrayim[c] = s;

                }

                // Passing kisiler means rows added by earlier responses during this activity's
                // life stay in the list.
                setlistAdapter(kisiler);
            }

            @Override
            public void onFailure(Call<gecmisSiparisler[]> call, Throwable t) {
                Toast.makeText(musteri.this, "Sunucuya bağlanırken hata: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });


    }

    /**
     * Stores the shown rows in kisilerMakbuz and installs a new adapter, so each call rebuilds the
     * whole list.
     */
    public void setlistAdapter(List<gecmisSiparisler> data) {

        kisilerMakbuz = data;
        siparisGecmisAdapter adapter = new siparisGecmisAdapter(this, data);
        lv.setAdapter(adapter);

    }

    private void setNewTab(Context context, TabHost tabHost, String tag, int title, int contentID) {
        // The tab label is an inflated tab_layout view, and the tab content is a view that already
        // exists in activity_musteri.
        TabHost.TabSpec tabSpec = tabHost.newTabSpec(tag);
        tabSpec.setIndicator(getTabIndicator(tabHost.getContext(), title));
        tabSpec.setContent(contentID);
        tabHost.addTab(tabSpec);
    }

    private View getTabIndicator(Context context, int title) {
        // Inflated without a parent so the TabHost can attach it; title is a string resource id,
        // which setText resolves.
        View view = LayoutInflater.from(context).inflate(R.layout.tab_layout, null);
        TextView tv = (TextView) view.findViewById(R.id.textView);
        tv.setText(title);
        return view;
    }

    //region Sipariş Ekranına Git
    public void siparisAl() {
        // Creates the order on the server before the order screen opens; the hash is sent with
        // every "|" replaced by the text "cizik". On success the returned receipt number goes into
        // degiskenler.yeniMakbuz and siparisAlIslem becomes "new" before siparisAl starts. A
        // failure leaves the user here with an error message.
        Call<DonenPojo> call = restInterface.yeniSiparis(degiskenler.hash.replace("|", "cizik"), degiskenler.secilenArac, degiskenler.musteriID.toString());
        call.enqueue(new Callback<DonenPojo>() {
            @Override
            public void onResponse(Call<DonenPojo> call, Response<DonenPojo> response) {
                if (response.body() == null) {
                    Toast.makeText(musteri.this, "Sunucuya bağlanırken hata: " + response.code(), Toast.LENGTH_SHORT).show();
                    return;
                }
                degiskenler.siparisAlIslem = "new";
                degiskenler.yeniMakbuz = response.body().getDonen();
                Intent intentSepet = new Intent(NegroPos.getInstance(), siparisAl.class);
                startActivity(intentSepet);
            }

            @Override
            public void onFailure(Call<DonenPojo> call, Throwable t) {
                Toast.makeText(musteri.this, "Sunucuya bağlanırken hata: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });


    }
    //endregion

    //region Button Tetiklenmeleri

    public void btnYazdirOnClick(View v) {
        // Any value other than the default "DPP-250" goes to printTextDiger. For "DPP-250", a
        // connected printer prints at once; otherwise waitForConnection only starts connecting and
        // this click prints nothing, so the slip prints on a later click once initPrinter has set
        // yaziciBagli.
        fisyazici = preferences.getString("fisyazici", "DPP-250");
        if (!fisyazici.equals("DPP-250")) {
            printTextDiger();

        } else {
            if (yazici.yaziciBagli) {
                printText();

            } else {
                waitForConnection();
            }
        }

    }

    public void btnSepetOnClick(View view) {
        // Both handlers check their flag in degiskenler.yetkiler and show the same access warning
        // when it is false.
        if (degiskenler.yetkiler.getSiparisolustur()) {
            siparisAl();

        } else {
            functions.showAuthError(musteri.this, "Uyarı", "Bu alana giriş yetkiniz yoktur.\nBir hata olduğunu düşünüyorsanız, Yöneticiniz ile irtibata geçiniz.");
        }

    }

    public void btnDuzenleOnClick(View v) {
        if (degiskenler.yetkiler.getMusteriduzenle()) {
            // The static islem must be set before the activity starts, because musteriDuzenle
            // reads it to know it is editing this customer.
            musteriDuzenle.islem = "musteri";
            Intent intentSepet = new Intent(NegroPos.getInstance(), musteriDuzenle.class);
            startActivity(intentSepet);
        } else {
            functions.showAuthError(musteri.this, "Uyarı", "Bu alana giriş yetkiniz yoktur.\nBir hata olduğunu düşünüyorsanız, Yöneticiniz ile irtibata geçiniz.");
        }

    }

    //endregion


    private void LoadCustomer() {
        // Fetches the customer record and fills the card when it arrives. On failure a toast is
        // shown and object stays null.
        Call<MusteriBilgileriPojo> call = restInterface.geriGetirmusteriID(degiskenler.hash, degiskenler.musteriID.toString());
        call.enqueue(new Callback<MusteriBilgileriPojo>() {
            @Override
            public void onResponse(Call<MusteriBilgileriPojo> call, Response<MusteriBilgileriPojo> response) {
                object = response.body();
                setTexts();
            }

            @Override
            public void onFailure(Call<MusteriBilgileriPojo> call, Throwable t) {
                Toast.makeText(NegroPos.getInstance(), "Sunucuya bağlanırken hata: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }

        });

    }

    /**
     * Fills the card and hides contact buttons per number. A value shorter than 2 characters hides
     * call, SMS and WhatsApp for it. A value longer than 2 characters that does not start with
     * "05" keeps only its call button. A value of exactly 2 characters passes both checks and
     * keeps all three.
     */
    private void setTexts() {

        TextView id = (TextView) findViewById(R.id.text1);
        TextView tel = (TextView) findViewById(R.id.text3);
        TextView tel2 = (TextView) findViewById(R.id.text4);
        TextView gsm = (TextView) findViewById(R.id.text5);
        TextView adres = (TextView) findViewById(R.id.text6);
        TextView txtGsm2 = (TextView) findViewById(R.id.txtgsm2);
        TextView bakiye = (TextView) findViewById(R.id.text8);

        id.setTextColor(Color.WHITE);
        id.setHintTextColor(Color.WHITE);
        txtGsm2.setTextColor(Color.WHITE);
        txtGsm2.setHintTextColor(Color.WHITE);
        tel.setTextColor(Color.WHITE);
        tel.setHintTextColor(Color.WHITE);
        tel2.setTextColor(Color.WHITE);
        tel2.setHintTextColor(Color.WHITE);
        gsm.setTextColor(Color.WHITE);
        gsm.setHintTextColor(Color.WHITE);
        adres.setTextColor(Color.WHITE);
        adres.setHintTextColor(Color.WHITE);
        bakiye.setTextColor(Color.WHITE);
        bakiye.setHintTextColor(Color.WHITE);


        // The first line reads "<id>-<NAME>": id 42 and name "abc" give "42-ABC". printText later
        // splits this text on "-" to get both parts back.
        id.setText(object.getMusteriID() + "-" + object.getAdi().toUpperCase());
        tel.setText(object.getTelefon1());
        tel2.setText(object.getTelefon2());
        gsm.setText(object.getGsm());
        adres.setText(object.getAdres1() + " / " + object.getBolge());
        bakiye.setText(object.getBakiye());
        this.setTitle(object.getAdi().toUpperCase() + " Bilgileri");

        if (object.getTelefon1().length() < 2) {
            btnPhone1.setVisibility(View.GONE);
            btnSms1.setVisibility(View.GONE);
            btnWhatsapp1.setVisibility(View.GONE);

        }
        if (object.getTelefon2().length() < 2) {
            btnPhone2.setVisibility(View.GONE);
            btnSms2.setVisibility(View.GONE);
            btnWhatsapp2.setVisibility(View.GONE);

        }
        // The GSM checks read the TextViews rather than object. txtGsm2 is only recoloured in this
        // method, so its checks use whatever text that view already holds.
        if (gsm.getText().toString().length() < 2) {
            btnGsm.setVisibility(View.GONE);
            btnSms3.setVisibility(View.GONE);
            btnWhatsapp3.setVisibility(View.GONE);
        }
        if (txtGsm2.getText().toString().length() < 2) {
            btnGsm2.setVisibility(View.GONE);
            btnSms4.setVisibility(View.GONE);
            btnWhatsapp4.setVisibility(View.GONE);
        }

        // Example: a number longer than two characters that starts with "02" keeps its call button
        // but loses SMS and WhatsApp.
        if (object.getTelefon1().length() > 2) {
            if (!object.getTelefon1().substring(0, 2).equals("05")) {
                btnSms1.setVisibility(View.GONE);
                btnWhatsapp1.setVisibility(View.GONE);
            }
        }
        if (object.getTelefon2().length() > 2) {
            if (!object.getTelefon2().substring(0, 2).equals("05")) {
                btnSms2.setVisibility(View.GONE);
                btnWhatsapp2.setVisibility(View.GONE);
            }
        }
        if (gsm.getText().toString().length() > 2) {
            if (!gsm.getText().toString().substring(0, 2).equals("05")) {
                btnSms3.setVisibility(View.GONE);
                btnWhatsapp3.setVisibility(View.GONE);
            }

        }

        if (txtGsm2.getText().toString().length() > 2) {
            if (!txtGsm2.getText().toString().substring(0, 2).equals("05")) {
                btnSms4.setVisibility(View.GONE);
                btnWhatsapp4.setVisibility(View.GONE);
            }

        }

    }


    //region YAZICI FONKSİYONLARI
    private void printText() {

        // Runs on doJob's worker thread. It prints the logo bitmap, then the customer slip as
        // tagged text, then feeds paper and flushes. A failure in either step goes to error, which
        // with mRestart set drops the connection and reopens the device picker.
        doJob(new Runnable() {
            @Override
            public void run() {

                // getPixels copies the logo row by row into one int array of width × height ARGB
                // values, the form printImage takes.
                int imageWidth = degiskenler.logo.getWidth();
                int imageHeight = degiskenler.logo.getHeight();
                int[] pixels = new int[imageWidth * imageHeight];
                degiskenler.logo.getPixels(pixels, 0, imageWidth, 0, 0, imageWidth, imageHeight);
                try {

                    Log.d("Yazıcı : ", "Print Image");
                    yazici.mPrinter.reset();
                    yazici.mPrinter.printImage(pixels, imageWidth, imageHeight, 1, true);
                } catch (IOException e) {
                    e.printStackTrace();

                    error(getString(R.string.msg_failed_to_print_image) + ". " + e.getMessage(), yazici.mRestart);
                    return;
                }


                // The local names do not follow setTexts. text4 holds Telefon2 and text5 holds the
                // GSM number, which is what the "Telefon 2" and "GSM" lines print; text1 carries
                // both the id and the name.
                TextView id = (TextView) findViewById(R.id.text1);
                TextView adi = (TextView) findViewById(R.id.text2);
                TextView tel = (TextView) findViewById(R.id.text3);
                TextView gsm = (TextView) findViewById(R.id.text4);
                TextView email = (TextView) findViewById(R.id.text5);
                TextView adres = (TextView) findViewById(R.id.text6);
                TextView bakiye = (TextView) findViewById(R.id.text8);

                String dateFormat = "yyyy-MM-dd HH:mm";
                final SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
                String date = sdf.format(new Date());

                StringBuffer yazilacak = new StringBuffer();
                // Index [0] of split("-") is the id and [1] is the name. A name containing "-"
                // prints only up to its first dash.
                yazilacak.append("{reset}{b}Müşteri No : " + id.getText().toString().split("-")[0] + "{br}");
                yazilacak.append("{reset}{b}Müşteri Adı : " + id.getText().toString().split("-")[1] + "{br}");
                yazilacak.append("{reset}{b}Telefon 1 : " + tel.getText() + "{br}");
                yazilacak.append("{reset}{b}Telefon 2 : " + gsm.getText() + "{br}");
                yazilacak.append("{reset}{b}GSM : " + email.getText() + "{br}");
                yazilacak.append("{reset}{b}Adres : " + adres.getText() + "{br}");
                yazilacak.append("{reset}{b}Bakiye : " + bakiye.getText() + "{br}");
                yazilacak.append("{reset}{b}Açıklama : " + degiskenler.aciklama + "{br}");
                // {w} and {h} turn on their modes for the operation-type line, and the {reset} at
                // the start of the next line clears them again.
                yazilacak.append("{br}{reset}{w}{h}" + degiskenler.islemTuru + "{/w}{br}");
                yazilacak.append("{br}{reset}{center}{s}Tarih - Saat: " + date + "{br}");
                // Turkish letters are replaced with ASCII lookalikes before printing, so "Müşteri"
                // is sent as "Musteri".
                String texter = yazilacak.toString()
                        .replace("ç", "c")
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
                        .replace("Ü", "U");


                try {
                    Log.d("Yazıcı : ", "Print Text");
                    yazici.mPrinter.printTaggedText(texter);
                    // Feeds 110 before flush, which pushes everything the Printer has buffered to
                    // the device.
                    yazici.mPrinter.feedPaper(110);
                    yazici.mPrinter.flush();

                } catch (IOException e) {
                    e.printStackTrace();
                    error(getString(R.string.msg_failed_to_print_text) + ". " + e.getMessage(), yazici.mRestart);
                }

            }
        }, R.string.msg_printing_text);
    }

    /**
     * Receives events from protocol channel 1, which initPrinter's thread polls. Paper,
     * overheating and low-battery states become toasts; barcode and card events are ignored.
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
        public void onPaperReady(boolean isReady) {
            if (isReady) {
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

    /**
     * Acts only when close is true: the toast is posted to the UI thread, then waitForConnection
     * drops every connection and starts a new connect attempt. With close false the message is
     * dropped.
     */
    private void error(final String msg, boolean close) {
        if (close) {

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
     * Shows a non-cancellable progress dialog with the given message on the UI thread, runs job on
     * a new thread, and dismisses the dialog when job returns or throws. Exceptions from job are
     * printed and never reach the caller.
     */
    private void doJob(final Runnable job, final int msg) {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                final ProgressDialog dialog = new ProgressDialog(musteri.this);

                dialog.setTitle(getString(R.string.title_please_wait));
                dialog.setMessage(getString(msg));
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                new Thread(new Runnable() {

                    public void run() {
                        try {
                            job.run();
                        } catch (final Exception e) {
                            e.printStackTrace();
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
     * Posts to the UI thread and drops the toast once the activity is finishing, because channel
     * events can still arrive from the polling thread after the screen closes.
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
     * Nothing printer-related is closed here; the connection lives in the static yazici fields.
     */
    protected void onDestroy() {
        super.onDestroy();


    }

    /**
     * Connects on a doJob thread to a network printer given as "host" or "host:port", then hands
     * the socket's streams to initPrinter. The port defaults to 9100 and stays 9100 when the part
     * after ":" is not a number, so "host:abc" uses 9100. Anything after a second ":" is ignored.
     */
    private void establishNetworkConnection(final String uri) {

        // Stops the listening PrinterServer and any earlier network socket before dialling, so a
        // late inbound connection cannot replace this one.
        closePrinterServer();

        doJob(new Runnable() {

            @Override
            public void run() {

                Socket socket = null;
                try {
                    String[] data = uri.split(":");
                    String address = data[0];
                    int port = yazici.DEFAULT_NETWORK_PORT;
                    try {
                        if (data.length > 1) {
                            port = Integer.parseInt(data[1]);
                        }
                    } catch (NumberFormatException e) {
                    }
                    socket = new Socket(address, port);
                    // No-delay sends small command writes at once instead of holding them to be
                    // batched.
                    socket.setKeepAlive(true);
                    socket.setTcpNoDelay(true);
                } catch (UnknownHostException e1) {
                    error(getString(R.string.msg_failed_to_connect) + ". " + e1.getMessage(), yazici.mRestart);
                    return;
                } catch (IOException e1) {
                    error(getString(R.string.msg_failed_to_connect) + ". " + e1.getMessage(), yazici.mRestart);
                    return;
                }

                InputStream in;
                OutputStream out;

                try {
                    Log.d("Yazıcı : ", "Connect to " + uri);

                    // The socket is stored in yazici before its streams are read, so
                    // closeNetworkConnection can still shut it if a later step fails.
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
     * Connects on a doJob thread to the Bluetooth printer with the given address over an RFCOMM
     * socket, then passes its streams to initPrinter. Discovery is cancelled before connecting
     * because an active scan slows the connection.
     */
    private void establishBluetoothConnection(final String address) {

        closePrinterServer();

        doJob(new Runnable() {

            @Override
            public void run() {
                BluetoothDevice device;
                BluetoothSocket socket;
                InputStream in;
                OutputStream out;

                // The same serial-port service UUID that openBT uses.
                String SPP_UUID = "00001101-0000-1000-8000-00805F9B34FB";
                UUID uuid = UUID.fromString(SPP_UUID);

                final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                device = adapter.getRemoteDevice(address);

                adapter.cancelDiscovery();
                try {

                    Log.d("Yazıcı : ", "Connect to " + device.getName());

                    // connect blocks this worker thread until the link is up or fails. The socket
                    // is kept in yazici.mBluetoothSocket so closeBlutoothConnection can close it
                    // later.
                    yazici.mBluetoothSocket = device.createRfcommSocketToServiceRecord(uuid);
                    yazici.mBluetoothSocket.connect();

                    socket = yazici.mBluetoothSocket;
                    in = socket.getInputStream();
                    out = socket.getOutputStream();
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
     * Handles the device picker that waitForConnection starts with request code 0. A valid
     * Bluetooth address goes to establishBluetoothConnection, and anything else is treated as a
     * network "host:port". A cancelled picker is ignored, while any other non-OK result closes
     * this activity. The SMS composers, started with code 1, have no case here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {

            case 0:
                if (resultCode == RESULT_OK) {
                    String address = data.getStringExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
                    if (BluetoothAdapter.checkBluetoothAddress(address)) {

                        establishBluetoothConnection(address);

                    } else {
                        establishNetworkConnection(address);
                    }
                } else {
                    if (resultCode != RESULT_CANCELED) {
                        finish();
                    }
                }
                break;
        }
    }

    /**
     * Closes the network socket first, then takes the static server reference and sets it to null
     * before closing it, so another synchronized caller never gets a server that is being closed.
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
     * Swaps the static socket out to null before closing it. Input and output are shut down before
     * close, and IO errors are only printed.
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
     * Releases the Printer first, then the ProtocolAdapter beneath it. The Printer reference keeps
     * its value, while the connected flag and the adapter reference are cleared before anything is
     * released.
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
     * Wraps the streams in a ProtocolAdapter. If the device uses the framed protocol, the Printer
     * runs on channel 1 while a thread pulls channel events every 50 ms; otherwise the Printer
     * uses the raw streams. Reading printer information is the first real exchange, so a dead link
     * throws before yaziciBagli is set.
     */
    protected void initPrinter(InputStream in, OutputStream out) throws IOException {

        yazici.mProtocolAdapter = new ProtocolAdapter(in, out);

        if (yazici.mProtocolAdapter.isProtocolEnabled()) {

            // The polling thread has no stop flag. It ends only when pullEvent throws, and that
            // error goes to error() only while its adapter is still the current one, which may
            // restart the connection flow.
            final ProtocolAdapter adapter = yazici.mProtocolAdapter;
            final ProtocolAdapter.Channel channel = yazici.mProtocolAdapter.getChannel(ProtocolAdapter.CHANNEL_PRINTER);
            channel.setListener(mChannelListener);

            // Create new event pulling thread
            new Thread(new Runnable() {

                public void run() {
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

        // yaziciBagli is set on the UI thread, the same thread on which btnYazdirOnClick reads it.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                yazici.yaziciBagli = true;
                Toast.makeText(NegroPos.getInstance(), "Yazıcıya Bağlanıldı", Toast.LENGTH_LONG).show();

            }
        });
    }

    /**
     * Tears down in dependency order: the Printer and adapter that use the sockets, then the
     * Bluetooth and network sockets, then the listening server.
     */
    private synchronized void closeActiveConnection() {

        closePrinterConnection();
        closeBlutoothConnection();
        closeNetworkConnection();
        closePrinterServer();
    }

    /**
     * Drops every connection, opens DeviceListActivity for a manual choice, and at the same time
     * listens with a PrinterServer for a printer that connects in. An inbound socket closes the
     * picker with finishActivity(0) and runs initPrinter. A picker result goes through
     * onActivityResult instead, and its connect methods close the server.
     */
    public synchronized void waitForConnection() {

        closeActiveConnection();

        Intent intent = new Intent(this, DeviceListActivity.class);
        startActivityForResult(intent, 0);

        try {
            // If the server cannot be created, only the exception is printed and the picker stays
            // open, so only the outbound path is left.
            yazici.mPrinterServer = new PrinterServer(new PrinterServerListener() {

                @Override
                public void onConnect(Socket socket) {

                    Log.d("Yazıcı : ", "Accept connection from " + socket.getRemoteSocketAddress().toString());

                    finishActivity(0);

                    yazici.mPrinterSocket = socket;
                    InputStream in;
                    OutputStream out;
                    try {
                        in = socket.getInputStream();
                        out = socket.getOutputStream();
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
    //endregion

    //region DİĞER CİHAZ YAZICI FONKSİYONLARI
    private void printTextDiger() {

        // Opens a fresh Bluetooth connection, sends the slip and closes the connection again, all
        // within one doJob run. A connect error is shown and ends the job, while reset errors are
        // printed and the job carries on.
        // {reset} tags are stripped because this path's printTaggedText already starts its buffer
        // with cleared modes.
        doJob(new Runnable() {
            @Override
            public void run() {

                try {
                    findBT();
                    openBT();
                } catch (IOException ex) {
                    ex.printStackTrace();
                    toast(getString(R.string.msg_failed_to_connect) + ". " + ex.getMessage());
                    return;
                }
                try {
                    reset();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }

                TextView id = (TextView) findViewById(R.id.text1);
                TextView adi = (TextView) findViewById(R.id.text2);
                TextView tel = (TextView) findViewById(R.id.text3);
                TextView gsm = (TextView) findViewById(R.id.text4);
                TextView email = (TextView) findViewById(R.id.text5);
                TextView adres = (TextView) findViewById(R.id.text6);
                TextView bakiye = (TextView) findViewById(R.id.text8);

                String dateFormat = "yyyy-MM-dd HH:mm";
                final SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
                String date = sdf.format(new Date());

                StringBuffer yazilacak = new StringBuffer();
                // Unlike printText, the id line prints the whole "<id>-<NAME>" text.
                yazilacak.append("{reset}{b}Müşteri No : " + id.getText() + "{br}");
                yazilacak.append("{reset}{b}Müşteri Adı : " + id.getText().toString().split("-")[1] + "{br}");
                yazilacak.append("{reset}{b}Telefon 1 : " + tel.getText() + "{br}");
                yazilacak.append("{reset}{b}Telefon 2 : " + gsm.getText() + "{br}");
                yazilacak.append("{reset}{b}GSM : " + email.getText() + "{br}");
                yazilacak.append("{reset}{b}Adres : " + adres.getText() + "{br}");
                yazilacak.append("{reset}{b}Bakiye : " + bakiye.getText() + "{br}");
                yazilacak.append("{br}{reset}{center}{s}Tarih - Saat: " + date + "{br}");
                String texter = yazilacak.toString()
                        .replace("ç", "c")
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


                try {

                    // getBytes uses the platform default charset. After the letter replacement,
                    // ASCII characters map to one byte each.
                    printTaggedText(texter.getBytes());
                    feedPaper(110);
                    flush();
                } catch (IOException ex) {
                    ex.printStackTrace();
                } finally {
                    try {
                        closeBT();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }

            }
        }, R.string.msg_printing_text);
    }

    /**
     * Looks for the paired device whose name equals fisyazici and stores it in mmDevice. If
     * Bluetooth is off, it asks the user to enable it but searches at once anyway. With no match,
     * mmDevice keeps its previous value, which is null on first use.
     */
    void findBT() {
        try {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBluetooth, 2);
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
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Connects mmDevice over RFCOMM, cancelling discovery first, stores both streams and starts
     * the reader thread. Any failure, including a null mmDevice, is printed and rethrown as an
     * IOException, and the stream fields keep their earlier values.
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

        } catch (NullPointerException ex) {
            ex.printStackTrace();
            throw new IOException(ex);
        } catch (Exception e) {
            e.printStackTrace();
            throw new IOException(e);
        }
    }

    /**
     * Starts a thread that polls the input stream and splits the incoming bytes into lines at byte
     * 10. Bytes collect in readBuffer until that delimiter, which turns the collected bytes into
     * an ASCII string and resets readBufferPosition to 0. The loop ends on interrupt, when closeBT
     * sets stopWorker, or on a read error.
     */
    void beginListenForData() {
        try {
            final Handler handler = new Handler(Looper.getMainLooper());
            final byte delimiter = 10; //This is the ASCII code for a newline character

            stopWorker = false;
            readBufferPosition = 0;
            readBuffer = new byte[1024];
            workerThread = new Thread(new Runnable() {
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
                            // A read error only stops the loop; the streams are left for closeBT
                            // to close.
                            stopWorker = true;
                        }
                    }
                }
            });

            workerThread.start();
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Writes a fixed command sequence to the raw stream. The lock on this keeps it from
     * interleaving with the other writes this activity makes under the same lock.
     */
    public void reset() throws IOException {

        byte[] cc = new byte[]{0x1B, 0x40, 0x1B, 0x32, 0x1B, 0x49, 0x0, 27, 33, 0x00, 0x1D, 0x4C, 0, 0};


        synchronized (this) {
            this.mmOutputStream.write(cc);
        }

    }

    public void feedPaper(int lines) throws IOException {
        // lines is sent as a single parameter byte, so it must fit 0 to 255. For example, 110 goes
        // out as 0x6E, while 256 throws IllegalArgumentException.
        if (lines < 0 || lines > 255) {
            throw new IllegalArgumentException("The lines is out of range");
        }

        byte[] cc = new byte[]{0x1B, 0x4A, (byte) lines};

        synchronized (this) {
            this.mmOutputStream.write(cc);
        }
    }

    public void flush() throws IOException {
        // Writes 1024 zero bytes after the job's commands, then flushes the stream.
        byte[] buffer = new byte[1024];
        mmOutputStream.write(buffer);
        mmOutputStream.flush();
    }

    void closeBT() throws IOException {
        try {
            // stopWorker is set first so the reader thread leaves its loop. Then output, input and
            // socket are closed, and failures are only printed.
            stopWorker = true;
            mmOutputStream.close();
            mmInputStream.close();
            mmSocket.close();
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Turns {tag} / {/tag} markup into ESC/POS commands in place
    private void printTaggedText(byte[] b) throws IOException {
        // Turns the markup into printer commands inside one buffer and writes that buffer in one
        // call. The output starts with six bytes identical to what {reset} emits, so every job
        // begins with cleared modes. Each recognised tag emits no more bytes than its own text, so
        // byteCount + 6 is always enough room: "{b}" becomes 3 bytes, "{br}" 1, "{center}" 3 and
        // "{reset}" 6.
        if (b == null) {
            throw new NullPointerException("The b is null");
        }

        int byteCount = b.length;
        byte[] cc = new byte[byteCount + 6];
        // Hash of the tag name being closed; it is set back to 0 after every input byte.
        int tag = 0;

        cc[0] = 0x1B;
        cc[1] = '!';
        cc[2] = 0;
        cc[3] = 0x1B;
        cc[4] = 'I';
        cc[5] = 0;

        int index = 6;
        int i = 0;
        int tagStart = 0;
        // Print-mode byte whose bits the s, b, h, w and u tags set or clear. It persists across
        // tags, so "{b}{w}" leaves both bits on until {reset} sets it to 0.
        byte flags = 0;

        while (i < byteCount) {
            byte c = b[i];
            int next = index + 1;
            // Every input byte is copied to cc[index] first; index moves past it only if the byte
            // stays in the output.
            cc[index] = c;

            if (c == '{') {
                index = next;
                // tagStart points just past the "{", where the tag name begins.
                tagStart = index;
            } else if (c == '}' && tagStart >= 1 && index - 6 <= tagStart) {
                int nameStart;
                int value;
                // A leading "/" marks a closing tag: value 0 clears the mode bit, while value 1
                // sets it.
                if (cc[tagStart] == '/') {
                    nameStart = tagStart + 1;
                    value = 0;
                } else {
                    value = 1;
                    nameStart = tagStart;
                }

                // The name is hashed as tag * 31 + ch over lowercased bytes, as String.hashCode
                // does, so "{B}" and "{b}" match alike. A one-letter name hashes to its own
                // character, which is why the comparisons use 'b' and the like. "br" gives 98 * 31
                // + 114 = 3152.
                int nameLength = index - nameStart;
                for (int k = 0; k < nameLength; k++) {
                    int ch = cc[nameStart + k] & 0xFF;
                    if (ch >= 'A' && ch <= 'Z') {
                        ch += 'a' - 'A';
                    }
                    tag = tag * 31 + ch;
                }

                // A matched tag overwrites from tagStart − 1, where its "{" was, and sets index
                // just past its command bytes, so the "}" is never kept. An unknown name takes the
                // final branch, index = next, which keeps the whole "{name}" as text.
                if (tag == 3152) {
                    // br
                    cc[tagStart - 1] = '\n';
                    // {br} keeps only a line break where the "{" was.
                    index = tagStart;
                } else if (tag == 's') {
                    // s, b, h, w and u differ only in their bit. Each writes 0x1B '!' followed by
                    // the whole updated flags byte, so one command carries every active mode.
                    flags = (byte) (value != 0 ? flags | 1 : flags & ~1);
                    cc[tagStart - 1] = 0x1B;
                    cc[tagStart] = '!';
                    index = tagStart + 2;
                    cc[tagStart + 1] = flags;
                } else if (tag == 'b') {
                    flags = (byte) (value != 0 ? flags | 8 : flags & ~8);
                    cc[tagStart - 1] = 0x1B;
                    cc[tagStart] = '!';
                    index = tagStart + 2;
                    cc[tagStart + 1] = flags;
                } else if (tag == 'h') {
                    flags = (byte) (value != 0 ? flags | 0x10 : flags & ~0x10);
                    cc[tagStart - 1] = 0x1B;
                    cc[tagStart] = '!';
                    index = tagStart + 2;
                    cc[tagStart + 1] = flags;
                } else if (tag == 'w') {
                    flags = (byte) (value != 0 ? flags | 0x20 : flags & ~0x20);
                    cc[tagStart - 1] = 0x1B;
                    cc[tagStart] = '!';
                    index = tagStart + 2;
                    cc[tagStart + 1] = flags;
                } else if (tag == 'u') {
                    flags = (byte) (value != 0 ? flags | 0x80 : flags & ~0x80);
                    cc[tagStart - 1] = 0x1B;
                    cc[tagStart] = '!';
                    index = tagStart + 2;
                    cc[tagStart + 1] = flags;
                } else if (tag == 'i') {
                    // {i} sends 0x1B 'I' with 1 for the opening tag or 0 for the closing one, and
                    // leaves flags unchanged.
                    cc[tagStart - 1] = 0x1B;
                    cc[tagStart] = 'I';
                    index = tagStart + 2;
                    cc[tagStart + 1] = (byte) value;
                } else if (tag == 108404047) {
                    // reset
                    cc[tagStart - 1] = 0x1B;
                    // Writes both mode commands with zero parameters, six bytes starting at the
                    // "{" slot, and clears flags.
                    cc[tagStart] = '!';
                    cc[tagStart + 1] = 0;
                    cc[tagStart + 2] = 0x1B;
                    cc[tagStart + 3] = 'I';
                    cc[tagStart + 4] = 0;
                    index = tagStart + 5;
                    flags = 0;
                } else if (tag == 3317767) {
                    // left
                    cc[tagStart - 1] = 0x1B;
                    // The alignment tags send 0x1B 'a' with 0, 1 or 2 for left, center and right,
                    // and leave flags unchanged.
                    cc[tagStart] = 'a';
                    cc[tagStart + 1] = 0x00;
                    index = tagStart + 2;
                } else if (tag == -1364013995) {
                    // center
                    cc[tagStart - 1] = 0x1B;
                    cc[tagStart] = 'a';
                    cc[tagStart + 1] = 0x01;
                    index = tagStart + 2;
                } else if (tag == 108511772) {
                    // right
                    cc[tagStart - 1] = 0x1B;
                    cc[tagStart] = 'a';
                    cc[tagStart + 1] = 0x02;
                    index = tagStart + 2;
                } else {
                    index = next;
                }
            } else {
                index = next;
            }
            i++;
            tag = 0;
        }

        // Only the first index bytes are sent, because tags shrink the text and the tail of cc
        // goes unused.
        synchronized (this) {
            this.mmOutputStream.write(cc, 0, index);
        }
    }

    //endregion

    @Override
    public void onRequestPermissionsResult(int requestCode, String permission[], int[] grantResults) {
        // Codes 123 to 125 come from onCall1 to onCall3. A granted permission repeats the same
        // call; a denial is only logged.
        switch (requestCode) {
            case 123: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onCall1(getCurrentFocus());
                } else {
                    Log.d("TAG", "Call Permission Not Granted");
                }
                break;
            }
            case 124: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onCall2(getCurrentFocus());
                } else {
                    Log.d("TAG", "Call Permission Not Granted");
                }
                break;
            }
            case 125: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onCall3(getCurrentFocus());
                } else {
                    Log.d("TAG", "Call Permission Not Granted");
                }
                break;
            }
            default:
                break;
        }
    }

    public void onSms1(View V) {
        // Opens the messaging app addressed to the stored number with an empty body. Request code
        // 1 has no case in onActivityResult.
        Uri uri = Uri.parse("smsto:" + object.getTelefon1());
        Intent smsIntent = new Intent(Intent.ACTION_SENDTO,uri);
        smsIntent.putExtra("sms_body", "");
        smsIntent.putExtra("exit_on_sent", true);
        startActivityForResult(smsIntent, 1);
    }

    public void onSms2(View V) {
        Uri uri = Uri.parse("smsto:" + object.getTelefon2());
        Intent smsIntent = new Intent(Intent.ACTION_SENDTO,uri);
        smsIntent.putExtra("sms_body", "");
        smsIntent.putExtra("exit_on_sent", true);
        startActivityForResult(smsIntent, 1);
    }

    public void onSms3(View V) {
        Uri uri = Uri.parse("smsto:" + object.getGsm());
        Intent smsIntent = new Intent(Intent.ACTION_SENDTO,uri);
        smsIntent.putExtra("sms_body", "");
        smsIntent.putExtra("exit_on_sent", true);
        startActivityForResult(smsIntent, 1);
    }

    public void onWhatsapp1(View V) {
        // Opens the web send link with degiskenler.ulkeKodu placed in front of the stored number.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send?phone=" + degiskenler.ulkeKodu + object.getTelefon1())));
    }

    public void onWhatsapp2(View V) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send?phone=" + degiskenler.ulkeKodu + object.getTelefon2())));
    }

    public void onWhatsapp3(View V) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send?phone=" + degiskenler.ulkeKodu + object.getGsm())));
    }

    public void onCall1(View V) {
        // Calls need CALL_PHONE. Without it, the permission is requested with code 123, and
        // onRequestPermissionsResult makes the call after approval.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 123);
        } else {
            startActivity(new Intent(Intent.ACTION_CALL).setData(Uri.parse("tel:" + object.getTelefon1().toString())));

        }
    }

    public void onCall2(View V) {
        // Same flow as onCall1 with code 124 and Telefon2.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 124);
        } else {
            startActivity(new Intent(Intent.ACTION_CALL).setData(Uri.parse("tel:" + object.getTelefon2().toString())));

        }
    }

    public void onCall3(View V) {
        // Same flow as onCall1 with code 125 and the GSM number.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 125);
        } else {
            startActivity(new Intent(Intent.ACTION_CALL).setData(Uri.parse("tel:" + object.getGsm().toString())));

        }
    }
}
