package com.wellavik.portsishaliyikama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.wellavik.portsishaliyikama.network.yazici;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.function.Supplier;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import yazici.AgYazicisi;

/** Printing: the printer picker, a Datecs printer over TCP, Bluetooth and an inbound connection, labels. */
@RunWith(RobolectricTestRunner.class)
public class YaziciTest {
    private AgYazicisi agYazicisi;

    @Before
    public void setUp() {
        Ortam.hazirla();
        yazici.yaziciBagli = false;
        yazici.mPrinter = null;
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN);
    }

    @After
    public void tearDown() {
        if (agYazicisi != null) agYazicisi.kapat();
        if (yazici.mPrinterServer != null) {
            try {
                yazici.mPrinterServer.close();
            } catch (Exception ignored) {
            }
            yazici.mPrinterServer = null;
        }
    }

    /** What another device of the company enters through the backend: a customer and a pickup order for a vehicle. */
    static JsonObject istek(String yol, String... kv) throws Exception {
        StringBuilder u = new StringBuilder(System.getProperty("backend.url") + yol + "?x=");
        for (int i = 0; i < kv.length; i += 2)
            u.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        try (InputStream in = new URL(u.toString()).openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    static String ofisHash;

    static String siparisGir(String ad, String gsm, String adres) throws Exception {
        return siparisGir(ad, gsm, adres, false);
    }

    static String siparisGir(String ad, String gsm, String adres, boolean satirli) throws Exception {
        String hash = ofisHash = istek("RegDevice", "code", Ortam.kod(), "deviceID", "ofis").get("hash").getAsString();
        String musteri = istek("musteriKaydet", "hash", hash, "ad", ad, "telefon1", "", "telefon2", "", "gsm", gsm, "adres1", adres,
                "bolge", "Merkez").get("musteriID").getAsString();
        String makbuz = istek("yeniSiparis", "hash", hash, "secilenArac", Ortam.seed().getAsJsonArray("araclar").get(0).getAsString(),
                "musteriID", musteri).get("makbuz").getAsString();
        if (satirli)  // the basket: 3 pieces of Kilim, 6.5 m2 at 35
            istek("siparisGuncelle", "hash", hash, "makbuz", makbuz, "urun1", "Kilim", "adet1", "3", "olcu1", "6.5",
                    "fiyat1", "35", "iskonto", "0", "teslimTarihi", java.time.LocalDate.now().toString());
        return makbuz;
    }

    static Object alan(Object o, String ad) {
        try {
            java.lang.reflect.Field f = o.getClass().getDeclaredField(ad);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static void menu(android.app.Activity a, int id) {
        Toolbar t = a.findViewById(R.id.topAppBar);
        t.getMenu().performIdentifierAction(id, 0);
    }

    @Test
    public void listeAgYazicisinaSecilipYazdirilir() throws Exception {
        String makbuz = siparisGir("Ayşe Kaya", "5321112233", "Gül Sokak 5");
        anaActivity ana = Ortam.girisYap();
        agYazicisi = AgYazicisi.dinle(0);

        ana.findViewById(R.id.btnTeslimAlinacaklar).performClick();
        TeslimAlinacaklar liste = Ortam.acilani(TeslimAlinacaklar.class);
        Ortam.bekle("liste", () -> alan(liste, "mSiparis") != null);

        menu(liste, R.id.action_print);
        ShadowActivity.IntentForResult secici;
        do secici = shadowOf(liste).getNextStartedActivityForResult();
        while (secici.intent.getComponent() == null
                || !DeviceListActivity.class.getName().equals(secici.intent.getComponent().getClassName()));
        DeviceListActivity dl = Robolectric.buildActivity(DeviceListActivity.class, secici.intent).setup().get();
        ((EditText) dl.findViewById(R.id.edtAdres)).setText(agYazicisi.adres());
        dl.findViewById(R.id.btnBaglan).performClick();
        shadowOf(liste).receiveResult(secici.intent, shadowOf(dl).getResultCode(), shadowOf(dl).getResultIntent());
        Ortam.bekle("bağlantı", () -> yazici.yaziciBagli);

        menu(liste, R.id.action_print);
        Ortam.bekle("yazılan", () -> agYazicisi.alinan().contains("Makbuz No : " + makbuz));
        String fis = agYazicisi.alinan();
        assertTrue(fis, fis.contains("ALINACAKLAR") && fis.contains("AYSE KAYA") && fis.contains("5321112233")
                && fis.contains("Gul Sokak 5 / Merkez"));
    }

    /** A paired Bluetooth printer of that name; the bytes written to its socket are read by a reader thread. */
    static ByteArrayOutputStream eslesmisYazici(String ad, Supplier<BluetoothSocket> soket) {
        BluetoothAdapter a = BluetoothAdapter.getDefaultAdapter();
        shadowOf(a).setEnabled(true);
        BluetoothDevice d = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(d).setName(ad);
        shadowOf(a).setBondedDevices(new HashSet<>(Collections.singletonList(d)));
        ByteArrayOutputStream alinan = new ByteArrayOutputStream();
        Thread t = new Thread(() -> {
            try {
                BluetoothSocket s;
                while ((s = soket.get()) == null) Thread.sleep(20);
                InputStream in = shadowOf(s).getOutputStreamSink();
                byte[] b = new byte[1024];
                int n;
                while ((n = in.read(b)) > 0) synchronized (alinan) { alinan.write(b, 0, n); }
            } catch (Exception ignored) {
            }
        });
        t.setDaemon(true);
        t.start();
        return alinan;
    }

    /** What the printer received, its ESC/POS control bytes shown as '.'. */
    static String metin(ByteArrayOutputStream b) {
        synchronized (b) {
            return new String(b.toByteArray(), StandardCharsets.UTF_8).replaceAll("[\\x00-\\x09\\x0b-\\x1f]", ".");
        }
    }

    /** The main screen, the pickup list, the row tapped: the order card of the order entered. */
    static bilgiler siparisKarti(anaActivity ana) {
        return siparisKarti(ana, R.id.btnTeslimAlinacaklar, TeslimAlinacaklar.class);
    }

    static bilgiler siparisKarti(anaActivity ana, int dugme, Class<? extends android.app.Activity> listeSinifi) {
        ana.findViewById(dugme).performClick();
        android.app.Activity liste = Ortam.acilani(listeSinifi);
        RecyclerView rv = liste.findViewById(R.id.rvItem);
        Ortam.bekle("liste", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        rv.getChildAt(0).findViewById(R.id.linear).performClick();
        bilgiler kart = Ortam.acilani(bilgiler.class);
        Ortam.bekle("müşteri", () -> ((TextView) kart.findViewById(R.id.text1)).getText().toString().contains("-"));
        return kart;
    }

    @Test
    public void fisBluetoothDatecsYazicisinaBasilir() throws Exception {
        String makbuz = siparisGir("Mehmet Öz", "5334445566", "Lale Cad. 12");
        anaActivity ana = Ortam.girisYap();
        ByteArrayOutputStream bt = eslesmisYazici("DPP-250", () -> yazici.mBluetoothSocket);
        bilgiler kart = siparisKarti(ana);
        kart.findViewById(R.id.btnYazdir).performClick();
        Ortam.bekle("fiş", () -> metin(bt).contains("Tarih - Saat"));
        String fis = metin(bt);
        assertTrue(fis, fis.contains("Makbuz    : " + makbuz) && fis.contains("MEHMET OZ") && fis.contains("5334445566")
                && fis.contains("Lale Cad. 12"));
    }

    @Test
    public void fisIceriBaglananYaziciyaBasilir() throws Exception {
        String makbuz = siparisGir("Fatma Şahin", "5427778899", "Çam Sokak 3");
        anaActivity ana = Ortam.girisYap();
        bilgiler kart = siparisKarti(ana);
        kart.findViewById(R.id.btnYazdir).performClick();
        Ortam.bekle("sunucu", () -> yazici.mPrinterServer != null);
        agYazicisi = AgYazicisi.baglan(yazici.DEFAULT_NETWORK_PORT);
        Ortam.bekle("fiş", () -> agYazicisi.alinan().contains("Tarih - Saat"));
        String fis = agYazicisi.alinan();
        assertTrue(fis, fis.contains("Makbuz    : " + makbuz) && fis.contains("FATMA SAHIN") && fis.contains("Cam Sokak 3"));
    }

    @Test
    public void etiketBluetoothYazicisinaBasilir() throws Exception {
        String makbuz = siparisGir("Ali Veli", "5051234567", "Nar Sokak 1", true);
        anaActivity ana = Ortam.girisYap();
        RuntimeEnvironment.getApplication().getSharedPreferences("negropos", 0).edit()
                .putString("etiket", "Etiket-58").putString("firmaAdi", "Parlak Yikama").putString("etiketSecimim", "Makbuz No").commit();
        bilgiler kart = siparisKarti(ana, R.id.btnYikamadaOlanlar, yikamadaOlanlar.class);
        ByteArrayOutputStream bt = eslesmisYazici("Etiket-58", () -> (BluetoothSocket) alan(kart, "mmSocket"));
        kart.findViewById(R.id.btnEtiketYaz).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.txtAdet)).setText("2");
        d.findViewById(R.id.btnYazdir).performClick();
        Ortam.bekle("etiket", () -> metin(bt).split("M:" + makbuz + " A:3", -1).length == 3);
        assertTrue(metin(bt), metin(bt).contains("Parlak Yikama") && metin(bt).contains("Ali Veli/ Merkez"));
    }

    @Test
    public void etiketArgoxYazicisinaBasilir() throws Exception {
        String makbuz = siparisGir("Can Demir", "5551112299", "Kuyu Sokak 4", true);
        anaActivity ana = Ortam.girisYap();
        RuntimeEnvironment.getApplication().getSharedPreferences("negropos", 0).edit().putString("etiket", "Argox-OS").commit();
        bilgiler kart = siparisKarti(ana, R.id.btnYikamadaOlanlar, yikamadaOlanlar.class);
        ByteArrayOutputStream bt = eslesmisYazici("Argox-OS", () -> (BluetoothSocket) alan(kart, "mmSocket"));
        kart.findViewById(R.id.btnEtiketYaz).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.txtAdet)).setText("1");
        d.findViewById(R.id.btnYazdir).performClick();
        Ortam.bekle("etiket", () -> metin(bt).contains("P1"));
        assertTrue(metin(bt), metin(bt).contains("\"" + makbuz + "\"") && metin(bt).contains("CAN DEMIR") && metin(bt).contains("3 adet"));
    }

    @Test
    public void fisEscPosYazicisinaLogoIleBasilir() throws Exception {
        String makbuz = siparisGir("Zeynep Ak", "5069998877", "Su Sokak 9", true);
        anaActivity ana = Ortam.girisYap();
        RuntimeEnvironment.getApplication().getSharedPreferences("negropos", 0).edit().putString("fisyazici", "POS-58").commit();
        bilgiler kart = siparisKarti(ana, R.id.btnYikamadaOlanlar, yikamadaOlanlar.class);
        ByteArrayOutputStream bt = eslesmisYazici("POS-58", () -> (BluetoothSocket) alan(kart, "mmSocket"));
        Ortam.bekle("logo", () -> degiskenler.logo != null);
        kart.findViewById(R.id.btnYazdir).performClick();
        Ortam.bekle("fiş", () -> metin(bt).contains("Kilim"));
        Ortam.bosta(3000);
        String fis = metin(bt);
        assertTrue(fis, fis.contains(".v0") && fis.contains(makbuz) && fis.contains("ZEYNEP AK") && fis.contains("227.5"));
    }

    @Test
    public void yaziciAyarlardanSecilirCikisOturumuKapatir() {
        anaActivity ana = Ortam.girisYap();
        BluetoothAdapter a = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice fisY = ShadowBluetoothDevice.newInstance("00:11:22:33:44:01");
        shadowOf(fisY).setName("DPP-250");
        BluetoothDevice etiketY = ShadowBluetoothDevice.newInstance("00:11:22:33:44:02");
        shadowOf(etiketY).setName("Argox-OS");
        shadowOf(a).setBondedDevices(new HashSet<>(java.util.Arrays.asList(fisY, etiketY)));
        menu(ana, R.id.action_ayar);
        yaziciAyarlari ayar = Ortam.acilani(yaziciAyarlari.class);
        Spinner fis = ayar.findViewById(R.id.spnFisYazicilar), etiket = ayar.findViewById(R.id.spnEtiketYazicilar);
        fis.setSelection(indexi(fis, "DPP-250"));
        etiket.setSelection(indexi(etiket, "Argox-OS"));
        ((Spinner) ayar.findViewById(R.id.spnEtiketSecimi)).setSelection(1);
        ((EditText) ayar.findViewById(R.id.txtFirma)).setText("Parlak Yıkama");
        ((EditText) ayar.findViewById(R.id.txtFirmaTel)).setText("3124445566");
        tikla(ayar, R.string.main_kaydet);
        android.content.SharedPreferences p = ayar.getSharedPreferences("negropos", 0);
        assertEquals("DPP-250", p.getString("fisyazici", null));
        assertEquals("Argox-OS", p.getString("etiket", null));
        assertEquals("00:11:22:33:44:02", p.getString("etiketBT", null));
        assertEquals("Müşteri No", p.getString("etiketSecimim", null));
        assertEquals("Parlak Yıkama", p.getString("firmaAdi", null));
        assertEquals("90", p.getString("alankodu", null));

        assertTrue(io.intercom.android.sdk.Intercom.client().loggedIn);
        tikla(ayar, R.string.main_cikis_yap);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnEvet).performClick();
        assertNull(degiskenler.hash);
        assertFalse(io.intercom.android.sdk.Intercom.client().loggedIn);
        assertEquals(Ayarlar.class.getName(), shadowOf(ayar).getNextStartedActivity().getComponent().getClassName());
    }

    static int indexi(Spinner s, String ad) {
        for (int i = 0; i < s.getAdapter().getCount(); i++)
            if (ad.equals(s.getAdapter().getItem(i))) return i;
        throw new AssertionError(ad);
    }

    /** Clicks the button that shows the given text. */
    static void tikla(android.app.Activity a, int metin) {
        String t = a.getString(metin);
        java.util.ArrayList<View> bulunan = new java.util.ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(bulunan, t, View.FIND_VIEWS_WITH_TEXT);
        bulunan.get(0).performClick();
    }
}
