/*
 * Exercises the order card's receipt and label printing, both over paired Bluetooth printers and
 * over a network connection. It also checks how a failed printer connect is reported, and saves
 * the printer settings before logging out. Its static helpers are shared with YaziciListeTest:
 * hazirla resets the printer statics, istek calls the backend, siparisGir stores an order and
 * leaves the office hash in ofisHash, and eslesmisYazici captures the bytes the app writes to a
 * Bluetooth socket so that metin can read them as text. A test sets preferences with tercih, pairs
 * a printer, opens an order card through listeden and siparisKarti, taps print, then waits on the
 * captured text.
 */
package com.wellavik.portsishaliyikama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.wellavik.portsishaliyikama.network.yazici;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.UUID;
import java.util.function.Supplier;

import io.intercom.android.sdk.Intercom;
import yazici.AgYazicisi;

/** The order card's receipt and labels on Datecs, ESC/POS and label printers; the printer settings and logout. */
@RunWith(RobolectricTestRunner.class)
public class YaziciTest {
    /**
     * Hash of the 'ofis' device from the most recent siparisGir call; tests pass it to later
     * backend calls on the same order. Because it is static, it holds whatever the last call set.
     */
    static String ofisHash;
    private AgYazicisi agYazicisi;

    @Before
    public void setUp() {
        hazirla();
    }

    static void hazirla() {
        Ortam.hazirla();
        yazici.yaziciBagli = false;  // the printer statics as at process start
        yazici.mBluetoothSocket = null;
        yazici.mPrinterSocket = null;
        // Bluetooth is on, and both connect and scan permissions are granted by default; single
        // tests turn one of them off.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN);
    }

    @After
    public void tearDown() throws Exception {
        if (agYazicisi != null) agYazicisi.kapat();
        // Also closes and clears the static printer server that a network print may have opened.
        if (yazici.mPrinterServer != null) yazici.mPrinterServer.close();
        yazici.mPrinterServer = null;
    }

    /**
     * Builds backend.url + yol + '?x=' and appends each key/value pair as '&key=value' with the
     * value URL-encoded; the 'x=' lets every pair start with '&'. For example, istek("RegDevice",
     * "code", "AB", "deviceID", "ofis") requests .../RegDevice?x=&code=AB&deviceID=ofis. kv must
     * hold whole pairs, since an odd length reads past the end, and keys are not encoded. The body
     * is parsed as a JSON object, so a reply that is not an object throws.
     */
    static JsonObject istek(String yol, String... kv) throws Exception {
        StringBuilder u = new StringBuilder(System.getProperty("backend.url") + yol + "?x=");
        for (int i = 0; i < kv.length; i += 2)
            u.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        try (InputStream in = new URL(u.toString()).openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    static String arac() {
        // Reads the first plate under 'araclar' in the seed data.
        return Ortam.seed().getAsJsonArray("araclar").get(0).getAsString();
    }

    /** What the office (another device of the company) enters before the login: a customer and an order for
     *  the first vehicle; with a basket of 3 pieces of Kilim, 6.5 m2 at 35, due today. */
    static String siparisGir(String ad, String gsm, String adres, boolean sepetli) throws Exception {
        // Registering as the device 'ofis' returns a fresh hash, which is also kept in ofisHash
        // for tests that update the order afterwards.
        String hash = ofisHash = istek("RegDevice", "code", Ortam.kod(), "deviceID", "ofis").get("hash").getAsString();
        String musteri = istek("musteriKaydet", "hash", hash, "ad", ad, "telefon1", "", "telefon2", "", "gsm", gsm,
                "adres1", adres, "bolge", "Merkez").get("musteriID").getAsString();
        String makbuz = istek("yeniSiparis", "hash", hash, "secilenArac", arac(), "musteriID", musteri).get("makbuz").getAsString();
        // With sepetli, 3 Kilim of 6.5 m2 at 35 are added, totalling 6.5 × 35 = 227.5 and due
        // today; without it the order has no basket.
        if (sepetli)
            istek("siparisGuncelle", "hash", hash, "makbuz", makbuz, "urun1", "Kilim", "adet1", "3", "olcu1", "6.5",
                    "fiyat1", "35", "iskonto", "0", "teslimTarihi", java.time.LocalDate.now().toString());
        return makbuz;
    }

    static Object alan(Object o, String ad) {
        try {
            // getDeclaredField looks only at the runtime class itself, so a field declared in a
            // superclass is not found; any reflection failure becomes an IllegalStateException.
            java.lang.reflect.Field f = o.getClass().getDeclaredField(ad);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the toolbar menu item as a tap would, without opening the menu itself.
     */
    static void menu(Activity a, int id) {
        ((Toolbar) a.findViewById(R.id.topAppBar)).getMenu().performIdentifierAction(id, 0);
    }

    /** A list screen from the main screen's button, its first row tapped on the given view. */
    static <T extends Activity> T listeden(anaActivity ana, int dugme, Class<? extends Activity> liste, int satirGorunumu,
                                           Class<T> acilan) {
        ana.findViewById(dugme).performClick();
        RecyclerView rv = Ortam.acilani(liste).findViewById(R.id.rvItem);
        Ortam.bekle("liste", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        // The list is measured and laid out at 1080×1920 so its row views exist; getChildAt(0) is
        // the first row, and the tap goes to that row's satirGorunumu view.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        rv.getChildAt(0).findViewById(satirGorunumu).performClick();
        return Ortam.acilani(acilan);
    }

    static bilgiler siparisKarti(anaActivity ana, int dugme, Class<? extends Activity> liste) {
        bilgiler kart = listeden(ana, dugme, liste, R.id.linear, bilgiler.class);
        // Waits until text1 contains '-', which the tests take as the card's customer details
        // having loaded.
        Ortam.bekle("müşteri", () -> ((TextView) kart.findViewById(R.id.text1)).getText().toString().contains("-"));
        return kart;
    }

    /** The only paired Bluetooth device, named so. */
    static BluetoothDevice eslesmis(String ad) {
        // Uses a fixed address; setBondedDevices replaces the paired set, so this becomes the only
        // paired device.
        BluetoothDevice d = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(d).setName(ad);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(new HashSet<>(Arrays.asList(d)));
        return d;
    }

    /** A paired Bluetooth printer of that name; a reader thread keeps what is written to its socket. */
    static ByteArrayOutputStream eslesmisYazici(String ad, Supplier<BluetoothSocket> soket) {
        eslesmis(ad);
        ByteArrayOutputStream alinan = new ByteArrayOutputStream();
        Thread t = new Thread(() -> {
            try {
                BluetoothSocket s;
                while ((s = soket.get()) == null) Thread.sleep(20);
                // getOutputStreamSink yields what the app writes to the socket. Each chunk is
                // appended while holding alinan's lock, the same lock metin takes, and the loop
                // ends when read returns 0 or -1. Any error, including an interrupt, ends the
                // reader quietly.
                InputStream in = shadowOf(s).getOutputStreamSink();
                byte[] b = new byte[1024];
                for (int n; (n = in.read(b)) > 0; ) synchronized (alinan) { alinan.write(b, 0, n); }
            } catch (Exception ignored) {
            }
        });
        // A daemon thread, so a reader still blocked on the socket does not keep the JVM alive
        // after the tests.
        t.setDaemon(true);
        t.start();
        return alinan;
    }

    /** A paired Datecs printer that is off: its socket no longer connects. */
    static void kapaliYazici() throws Exception {
        eslesmis("DPP-250").createRfcommSocketToServiceRecord(UUID.randomUUID()).close();
    }

    /** Tapping the print button against a printer that is off: one failed-connect toast, and no more after it. */
    static void birKezUyarir(Activity a, View yazdir) {
        int once = ShadowToast.shownToastCount();
        yazdir.performClick();
        Ortam.bekle("hata", () -> ShadowToast.shownToastCount() > once);
        // After the first toast, 3 s of idle time lets any retry show another one; the count must
        // have grown by exactly one.
        Ortam.bosta(3000);
        assertEquals(once + 1, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(a.getString(R.string.msg_failed_to_connect)));
    }

    /** The first order in washing, its receipt printed on a paired ESC/POS printer; what the printer received. */
    static ByteArrayOutputStream escPosFisi(anaActivity ana) {
        tercih("fisyazici", "POS-58");
        bilgiler kart = siparisKarti(ana, R.id.btnYikamadaOlanlar, yikamadaOlanlar.class);
        // The card's own mmSocket field, read by reflection, is the socket this printer path
        // writes to, unlike the static yazici.mBluetoothSocket.
        ByteArrayOutputStream bt = eslesmisYazici("POS-58", () -> (BluetoothSocket) alan(kart, "mmSocket"));
        // The tap waits for the logo, which this receipt prints as a raster image.
        Ortam.bekle("logo", () -> degiskenler.logo != null);
        kart.findViewById(R.id.btnYazdir).performClick();
        return bt;
    }

    /** What the printer received, its ESC/POS control bytes shown as '.'. */
    static String metin(ByteArrayOutputStream b) {
        synchronized (b) {
            // Bytes 0x00–0x09 and 0x0B–0x1F become '.', while line feed 0x0A is kept, so lines
            // stay apart and control sequences read as a dot followed by their printable bytes.
            // Reading under the lock avoids catching a chunk half-written by the reader thread.
            return new String(b.toByteArray(), StandardCharsets.UTF_8).replaceAll("[\\x00-\\x09\\x0b-\\x1f]", ".");
        }
    }

    static void tercih(String ad, String deger) {
        // commit writes synchronously, so the value is stored before the screen reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("negropos", 0).edit().putString(ad, deger).commit();
    }

    @Test
    public void fisBluetoothDatecsYazicisinaBasilir() throws Exception {
        String makbuz = siparisGir("Mehmet Öz", "5334445566", "Lale Cad. 12", false);
        anaActivity ana = Ortam.girisYap();
        // This receipt path connects through the static yazici.mBluetoothSocket, so that is what
        // the reader watches.
        ByteArrayOutputStream bt = eslesmisYazici("DPP-250", () -> yazici.mBluetoothSocket);
        bilgiler kart = siparisKarti(ana, R.id.btnTeslimAlinacaklar, TeslimAlinacaklar.class);
        kart.findViewById(R.id.btnYazdir).performClick();
        Ortam.bekle("fiş", () -> metin(bt).contains("Tarih - Saat"));
        String fis = metin(bt);
        // Only the name is upper-cased and stripped of Turkish letters; the address keeps its case
        // on this receipt.
        assertTrue(fis, fis.contains("Makbuz    : " + makbuz) && fis.contains("MEHMET OZ") && fis.contains("5334445566")
                && fis.contains("Lale Cad. 12"));
    }

    /** Without the scan permission (allowed apart from connecting, or unknown before Android 12) it still prints. */
    @Test
    public void fisTaramaIzniOlmadanDaBasilir() throws Exception {
        String makbuz = siparisGir("Emine Taş", "5357778800", "Kavak Sokak 2", false);
        // Scan is denied after hazirla granted it, while connect stays granted.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.BLUETOOTH_SCAN);
        anaActivity ana = Ortam.girisYap();
        ByteArrayOutputStream bt = eslesmisYazici("DPP-250", () -> yazici.mBluetoothSocket);
        bilgiler kart = siparisKarti(ana, R.id.btnTeslimAlinacaklar, TeslimAlinacaklar.class);
        kart.findViewById(R.id.btnYazdir).performClick();
        Ortam.bekle("fiş", () -> metin(bt).contains("Makbuz    : " + makbuz));
    }

    /** The paired printer is off: the failed connect is reported once and not retried over and over. */
    @Test
    public void kapaliYaziciyaBaglanmaBirKezDenenir() throws Exception {
        siparisGir("Hasan Kaya", "5321230000", "Gül Sokak 5", false);
        anaActivity ana = Ortam.girisYap();
        kapaliYazici();
        bilgiler kart = siparisKarti(ana, R.id.btnTeslimAlinacaklar, TeslimAlinacaklar.class);
        birKezUyarir(kart, kart.findViewById(R.id.btnYazdir));
    }

    @Test
    public void fisIceriBaglananYaziciyaBasilir() throws Exception {
        String makbuz = siparisGir("Fatma Şahin", "5427778899", "Çam Sokak 3", false);
        anaActivity ana = Ortam.girisYap();
        bilgiler kart = siparisKarti(ana, R.id.btnTeslimAlinacaklar, TeslimAlinacaklar.class);
        kart.findViewById(R.id.btnYazdir).performClick();
        // The tap opens the app's printer server; the test waits for it and then connects as the
        // printer, and tearDown closes that connection.
        Ortam.bekle("sunucu", () -> yazici.mPrinterServer != null);
        agYazicisi = AgYazicisi.baglan(yazici.DEFAULT_NETWORK_PORT);
        Ortam.bekle("fiş", () -> agYazicisi.alinan().contains("Tarih - Saat"));
        String fis = agYazicisi.alinan();
        assertTrue(fis, fis.contains("Makbuz    : " + makbuz) && fis.contains("FATMA SAHIN") && fis.contains("Cam Sokak 3"));
    }

    @Test
    public void fisEscPosYazicisinaLogoIleBasilir() throws Exception {
        String makbuz = siparisGir("Zeynep Ak", "5069998877", "Su Sokak 9", true);
        ByteArrayOutputStream bt = escPosFisi(Ortam.girisYap());
        Ortam.bekle("fiş", () -> metin(bt).contains("Kilim"));
        // After the basket line arrives, 3 s of idle lets the rest, including the logo image, be
        // captured before the assertions run.
        Ortam.bosta(3000);
        String fis = metin(bt);  // ".v0": GS v 0, the logo as an ESC/POS raster image
        // 227.5 is the basket's 6.5 × 35.
        assertTrue(fis, fis.contains(".v0") && fis.contains(makbuz) && fis.contains("ZEYNEP AK") && fis.contains("227.5"));
    }

    @Test
    public void fisteKurusluFiyatAynenBasilir() throws Exception {
        String makbuz = siparisGir("Derya Su", "5061112233", "Çınar Sokak 4", false);
        // Replaces the basket with 1 piece of 2 m2 at 10.05, so the total is 2 × 10.05 = 20.1. The
        // test waits for that total, then checks that the unit price keeps both decimals.
        istek("siparisGuncelle", "hash", ofisHash, "makbuz", makbuz, "urun1", "Kilim", "adet1", "1", "olcu1", "2",
                "fiyat1", "10.05", "iskonto", "0", "teslimTarihi", java.time.LocalDate.now().toString());
        ByteArrayOutputStream bt = escPosFisi(Ortam.girisYap());
        Ortam.bekle("fiş", () -> metin(bt).contains("20.1"));
        assertTrue(metin(bt), metin(bt).contains("10.05"));
    }

    /** Labels on the two kinds the code offers: tagged text (ESC/POS sticker) and Argox/Bilkur commands. */
    @Test
    public void etiketEscPosYazicisinaBasilir() throws Exception {
        String makbuz = siparisGir("Ali Veli", "5051234567", "Nar Sokak 1", true);
        anaActivity ana = Ortam.girisYap();
        tercih("firmaAdi", "Parlak Yikama");
        tercih("etiketSecimim", "Makbuz No");
        ByteArrayOutputStream bt = etiketBas(ana, "Etiket-58", "2");
        // With a count of 2, the line 'M:<receipt> A:3' must appear exactly twice: split with
        // limit -1 keeps trailing empty parts, so two occurrences give three parts. A:3 is the
        // basket's 3 pieces.
        Ortam.bekle("etiket", () -> metin(bt).split("M:" + makbuz + " A:3", -1).length == 3);
        // This label keeps the customer name's case and joins the region after '/ '.
        assertTrue(metin(bt), metin(bt).contains("Parlak Yikama") && metin(bt).contains("Ali Veli/ Merkez"));
    }

    @Test
    public void etiketArgoxYazicisinaBasilir() throws Exception {
        String makbuz = siparisGir("Can Demir", "5551112299", "Kuyu Sokak 4", true);
        ByteArrayOutputStream bt = etiketBas(Ortam.girisYap(), "Argox-OS", "1");
        Ortam.bekle("etiket", () -> metin(bt).contains("P1"));
        // This label puts the receipt number in quotes and prints the name upper-cased with the
        // piece count.
        assertTrue(metin(bt), metin(bt).contains("\"" + makbuz + "\"") && metin(bt).contains("CAN DEMIR") && metin(bt).contains("3 adet"));
    }

    static ByteArrayOutputStream etiketBas(anaActivity ana, String ad, String adet) {
        // The 'etiket' preference names the label printer, and eslesmisYazici pairs a device of
        // that name.
        tercih("etiket", ad);
        bilgiler kart = siparisKarti(ana, R.id.btnYikamadaOlanlar, yikamadaOlanlar.class);
        ByteArrayOutputStream bt = eslesmisYazici(ad, () -> (BluetoothSocket) alan(kart, "mmSocket"));
        kart.findViewById(R.id.btnEtiketYaz).performClick();
        // The count dialog is the latest dialog the tap opened; the count typed into it sets how
        // many labels are printed.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.txtAdet)).setText(adet);
        d.findViewById(R.id.btnYazdir).performClick();
        return bt;
    }

    @Test
    public void yaziciAyarlardanSecilirCikisOturumuKapatir() {
        anaActivity ana = Ortam.girisYap();
        BluetoothDevice fisY = ShadowBluetoothDevice.newInstance("00:11:22:33:44:01");
        shadowOf(fisY).setName("DPP-250");
        BluetoothDevice etiketY = ShadowBluetoothDevice.newInstance("00:11:22:33:44:02");
        shadowOf(etiketY).setName("Argox-OS");
        // The two paired devices have distinct addresses, so the saved label-printer address can
        // be told apart from the receipt printer's.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(new HashSet<>(Arrays.asList(fisY, etiketY)));
        menu(ana, R.id.action_ayar);
        yaziciAyarlari ayar = Ortam.acilani(yaziciAyarlari.class);
        Spinner fis = ayar.findViewById(R.id.spnFisYazicilar), etiket = ayar.findViewById(R.id.spnEtiketYazicilar);
        fis.setSelection(indexi(fis, "DPP-250"));
        etiket.setSelection(indexi(etiket, "Argox-OS"));
        ((Spinner) ayar.findViewById(R.id.spnEtiketSecimi)).setSelection(1);
        ((EditText) ayar.findViewById(R.id.txtFirma)).setText("Parlak Yıkama");
        // Position 1 of the label-content spinner saves 'Müşteri No', and alankodu is saved as
        // '90' although the test never sets it.
        tikla(ayar, R.string.main_kaydet);
        android.content.SharedPreferences p = ayar.getSharedPreferences("negropos", 0);
        assertEquals("DPP-250", p.getString("fisyazici", null));
        assertEquals("Argox-OS", p.getString("etiket", null));
        assertEquals("00:11:22:33:44:02", p.getString("etiketBT", null));
        assertEquals("Müşteri No", p.getString("etiketSecimim", null));
        assertEquals("Parlak Yıkama", p.getString("firmaAdi", null));
        assertEquals("90", p.getString("alankodu", null));
        // the placeholder saves no printer
        fis.setSelection(0);
        tikla(ayar, R.string.main_kaydet);
        assertEquals("", p.getString("fisyazici", null));

        // Intercom is logged in after girisYap. Confirming logout in the dialog clears
        // degiskenler.hash, logs Intercom out and starts Ayarlar.
        assertTrue(Intercom.client().loggedIn);
        tikla(ayar, R.string.main_cikis_yap);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnEvet).performClick();
        assertNull(degiskenler.hash);
        assertFalse(Intercom.client().loggedIn);
        assertEquals(Ayarlar.class.getName(), shadowOf(ayar).getNextStartedActivity().getComponent().getClassName());
    }

    static int indexi(Spinner s, String ad) {
        // Adapter items are compared with equals against the name; a name not found fails with an
        // AssertionError that carries it.
        for (int i = 0; i < s.getAdapter().getCount(); i++)
            if (ad.equals(s.getAdapter().getItem(i))) return i;
        throw new AssertionError(ad);
    }

    static void tikla(Activity a, int metin) {
        java.util.ArrayList<View> bulunan = new java.util.ArrayList<>();
        // findViewsWithText with FIND_VIEWS_WITH_TEXT matches views whose text contains the
        // string, ignoring case. The first match is tapped, and get(0) throws when there is none.
        a.getWindow().getDecorView().findViewsWithText(bulunan, a.getString(metin), View.FIND_VIEWS_WITH_TEXT);
        bulunan.get(0).performClick();
    }
}
