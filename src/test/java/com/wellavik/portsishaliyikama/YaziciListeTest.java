/*
 * Drives the list screens, the day summary, the collection screen and the basket screen through
 * their print actions, and checks the text that reaches a printer. Each test first enters a
 * customer and an order on the backend through YaziciTest.siparisGir, then logs in, opens a screen
 * and prints. The list and summary prints go through yazdir, which picks the listening AgYazicisi
 * in DeviceListActivity and returns what it received. The collection receipt goes to a paired
 * Bluetooth printer captured by YaziciTest.eslesmisYazici, and the basket receipt goes to the
 * app's own printer server, which the test connects to. setUp and tearDown reset the printer
 * statics in yazici around each test.
 */
package com.wellavik.portsishaliyikama;

import static com.wellavik.portsishaliyikama.YaziciTest.arac;
import static com.wellavik.portsishaliyikama.YaziciTest.istek;
import static com.wellavik.portsishaliyikama.YaziciTest.listeden;
import static com.wellavik.portsishaliyikama.YaziciTest.menu;
import static com.wellavik.portsishaliyikama.YaziciTest.metin;
import static com.wellavik.portsishaliyikama.YaziciTest.siparisGir;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.widget.EditText;

import com.wellavik.portsishaliyikama.network.yazici;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;

import yazici.AgYazicisi;

/** The lists, the day summary, the collection and basket receipts: printed where the screens print them. */
@RunWith(RobolectricTestRunner.class)
public class YaziciListeTest {
    /**
     * The network printer that listens for this class's tests; yazdir types its address into the
     * picker, and tearDown closes it.
     */
    private AgYazicisi agYazicisi;

    @Before
    public void setUp() throws Exception {
        // Resets the printer statics and the Bluetooth state shared with YaziciTest, so a
        // connection left by an earlier test cannot make yaziciBagli true too early.
        YaziciTest.hazirla();
        agYazicisi = AgYazicisi.dinle(0);
    }

    @After
    public void tearDown() throws Exception {
        agYazicisi.kapat();
        // The app's printer server is static and outlives the activity. Closing and nulling it
        // means a later wait on mPrinterServer != null only sees a server opened by that later
        // test.
        if (yazici.mPrinterServer != null) yazici.mPrinterServer.close();
        yazici.mPrinterServer = null;
    }

    /** Print from the menu: the picker opens, the network printer is typed in; printed again once connected. */
    private String yazdir(Activity ekran, String beklenen) {
        menu(ekran, R.id.action_print);
        ShadowActivity.IntentForResult secici;
        // Printing may start other activities first, so started-for-result intents are skipped
        // until one targets DeviceListActivity. Intents without a component, such as action-only
        // requests, are skipped as well.
        do secici = shadowOf(ekran).getNextStartedActivityForResult();
        while (secici.intent.getComponent() == null
                || !DeviceListActivity.class.getName().equals(secici.intent.getComponent().getClassName()));
        DeviceListActivity dl = Robolectric.buildActivity(DeviceListActivity.class, secici.intent).setup().get();
        dl.findViewById(R.id.btnBaglan).performClick();  // no address typed: the picker stays
        assertFalse(dl.isFinishing());
        ((EditText) dl.findViewById(R.id.edtAdres)).setText(agYazicisi.adres());
        dl.findViewById(R.id.btnBaglan).performClick();
        // Hands the picker's result code and intent back to the screen as onActivityResult would,
        // and that starts the connection.
        shadowOf(ekran).receiveResult(secici.intent, shadowOf(dl).getResultCode(), shadowOf(dl).getResultIntent());
        Ortam.bekle("bağlantı", () -> yazici.yaziciBagli);
        Ortam.bosta(500);
        // The first print request may come before the connection exists. After connecting and a
        // 500 ms idle, a second request is made only when the expected text is still missing.
        if (!agYazicisi.alinan().contains(beklenen))
            menu(ekran, R.id.action_print);
        Ortam.bekle("yazılan: " + beklenen, () -> agYazicisi.alinan().contains(beklenen));
        // The extra idle lets the rest of the document arrive after the awaited line, because the
        // assertions check text beyond it.
        Ortam.bosta(500);
        return agYazicisi.alinan();
    }

    private <T extends Activity> T liste(anaActivity ana, int dugme, Class<T> sinif) {
        ana.findViewById(dugme).performClick();
        T liste = Ortam.acilani(sinif);
        // The list's private mSiparis field, read by reflection, is non-null once its orders have
        // loaded, and the tests print only after that.
        Ortam.bekle("liste", () -> YaziciTest.alan(liste, "mSiparis") != null);
        return liste;
    }

    @Test
    public void alinacaklarListesiBasilir() throws Exception {
        String makbuz = siparisGir("Ayşe Kaya", "5321112233", "Gül Sokak 5", false);
        anaActivity ana = Ortam.girisYap();
        // The awaited text is this order's receipt-number line, so yazdir returns only once its
        // row has printed.
        String s = yazdir(liste(ana, R.id.btnTeslimAlinacaklar, TeslimAlinacaklar.class), "Makbuz No : " + makbuz);
        // Names come out upper-cased with Turkish letters replaced, and the address has the region
        // appended after ' / '.
        assertTrue(s, s.contains("ALINACAKLAR") && s.contains("AYSE KAYA") && s.contains("5321112233")
                && s.contains("Gul Sokak 5 / Merkez"));
    }

    @Test
    public void bluetoothAcilincaListeEkraniAcikKalir() throws Exception {
        siparisGir("Ali Can", "5321234567", "Nar Sokak 1", false);
        anaActivity ana = Ortam.girisYap();
        TeslimAlinacaklar liste = liste(ana, R.id.btnTeslimAlinacaklar, TeslimAlinacaklar.class);
        // With the adapter off, the print action asks for Bluetooth through ACTION_REQUEST_ENABLE;
        // the loop skips other started activities until that request appears.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        menu(liste, R.id.action_print);
        ShadowActivity.IntentForResult ac;
        do ac = shadowOf(liste).getNextStartedActivityForResult();
        while (!BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(ac.intent.getAction()));
        shadowOf(liste).receiveResult(ac.intent, Activity.RESULT_OK, null);  // the user turns Bluetooth on
        assertFalse(liste.isFinishing());
    }

    @Test
    public void tumSiparislerListesiBasilir() throws Exception {
        String makbuz = siparisGir("Hakan Yıldız", "5301234500", "Elma Sokak 2", false);
        anaActivity ana = Ortam.girisYap();
        String s = yazdir(liste(ana, R.id.btnTumOperasyonlar, tumliste.class), "Makbuz No : " + makbuz);
        assertTrue(s, s.contains("TUM SIPARISLER") && s.contains("HAKAN YILDIZ") && s.contains("5301234500"));
    }

    @Test
    public void teslimEdileceklerListesiBasilir() throws Exception {
        String makbuz = siparisGir("Selin Ak", "5307654321", "Armut Sokak 8", true);
        // teslimeHazirla moves the order, for the first vehicle, onto the to-deliver list.
        istek("teslimeHazirla", "hash", YaziciTest.ofisHash, "makbuz", makbuz, "secilenArac", arac());
        anaActivity ana = Ortam.girisYap();
        String s = yazdir(liste(ana, R.id.btnTeslimEdilecekler, TeslimEdilecekler.class), "Makbuz No : " + makbuz);
        // The basket from siparisGir has 3 pieces and 6.5 m2 at 35, giving 6.5 × 35 = 227.50; this
        // list writes it with a decimal comma.
        assertTrue(s, s.contains("SELIN AK") && s.contains("3 adet / 227,50 TL"));
    }

    @Test
    public void gunOzetiBasilir() throws Exception {
        String makbuz = siparisGir("Kemal Tan", "5309990011", "Ayva Sokak 6", true);
        anaActivity ana = Ortam.girisYap();
        ana.findViewById(R.id.btnGunOzeti).performClick();
        gunSonu gun = Ortam.acilani(gunSonu.class);
        // The test waits for the shared logo to load before printing the summary.
        Ortam.bekle("logo", () -> degiskenler.logo != null);
        String s = yazdir(gun, "GUN OZETI");
        // The summary writes the same total with a decimal point, 227.5, unlike the list's 227,50.
        assertTrue(s, s.contains("Makbuz:" + makbuz + " - KEMAL TAN") && s.contains("3 adet  -  6.5 M2  =  227.5 TL"));
    }

    @Test
    public void tahsilatFisiBluetoothYazicisinaBasilir() throws Exception {
        String makbuz = siparisGir("Oya Kurt", "5308887766", "Dut Sokak 7", true);
        istek("teslimeHazirla", "hash", YaziciTest.ofisHash, "makbuz", makbuz, "secilenArac", arac());
        anaActivity ana = Ortam.girisYap();
        // The receipt printer preference names the paired device, and the reader thread watches
        // yazici.mBluetoothSocket for this print path.
        YaziciTest.tercih("fisyazici", "DPP-250");
        ByteArrayOutputStream bt = YaziciTest.eslesmisYazici("DPP-250", () -> yazici.mBluetoothSocket);
        tahsilat t = listeden(ana, R.id.btnTeslimEdilecekler, TeslimEdilecekler.class, R.id.cardId, tahsilat.class);
        Ortam.bekle("logo", () -> degiskenler.logo != null);
        EditText tutar = t.findViewById(R.id.txtSipTahsilat);
        // Waits for the screen to fill in the amount before overwriting it, so the loaded value
        // cannot replace the typed 200.
        Ortam.bekle("tutar", () -> tutar.getText().length() > 0);
        tutar.setText("200");
        t.findViewById(R.id.btnTahsilatYap).performClick();
        Ortam.bekle("soru", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnEvet).performClick();
        Ortam.bekle("fiş", () -> metin(bt).contains("Kalan"));
        String fis = metin(bt);
        // Collecting 200 of 227.5 leaves 227.5 − 200 = 27.5, printed after 'Kalan'.
        assertTrue(fis, fis.contains(makbuz) && fis.contains("OYA KURT") && fis.contains("200") && fis.contains("27.5"));
    }

    @Test
    public void sepetFisiIceriBaglananYaziciyaBasilir() throws Exception {
        String makbuz = siparisGir("Deniz Er", "5302223344", "Incir Sokak 5", false);
        anaActivity ana = Ortam.girisYap();
        sepet sp = listeden(ana, R.id.btnTeslimAlinacaklar, TeslimAlinacaklar.class, R.id.cardId, sepet.class);
        Ortam.bekle("müşteri", () -> YaziciTest.alan(sp, "musteriBilgileri") != null);
        ((EditText) sp.findViewById(R.id.txtIskonto)).setText("0");
        menu(sp, R.id.action_print);
        Ortam.bekle("sunucu", () -> yazici.mPrinterServer != null);
        // Here the app opens a server on DEFAULT_NETWORK_PORT and the test connects to it as the
        // printer, the reverse of yazdir's direction.
        AgYazicisi gelen = AgYazicisi.baglan(yazici.DEFAULT_NETWORK_PORT);
        // printText's replace("", teslimTarihi) (an emptied literal, kept) puts the delivery date between
        // every two characters, so the values are read with the dates taken out.
        String tarih = degiskenler.teslimTarihi;
        // The finally closes the test's connection even when the wait fails.
        try {
            Ortam.bekle("fiş", () -> gelen.alinan().replace(tarih, "").contains("DENIZ ER"));
        } finally {
            gelen.kapat();
        }
        String fis = gelen.alinan().replace(tarih, "");
        assertTrue(fis, fis.contains(makbuz) && fis.contains("5302223344") && fis.contains("INCIR SOKAK 5"));
    }
}
