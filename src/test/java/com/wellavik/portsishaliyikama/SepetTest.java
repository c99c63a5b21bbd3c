/*
 * Tests the basket screen (sepet) end to end against the test backend, reusing the helpers
 * imported from SiparisTest. sepetiAc sets up every test the same way: it logs in, creates a
 * customer and an order over REST, opens the basket from the pickup list by its receipt number,
 * and waits for the product list. Each test then drives the basket's fields and buttons through
 * their labels and checks the totals shown and what the backend stored. Since the helpers read
 * SiparisTest.sunucu, setUp must fill that field before any of them run.
 */
package com.wellavik.portsishaliyikama;

import static com.wellavik.portsishaliyikama.SiparisTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.appbar.MaterialToolbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The basket (sepet) of a receipt, opened from the receipt number in today's pickup list. */
@RunWith(RobolectricTestRunner.class)
public class SepetTest {
    /**
     * Receipt number of the order that sepetiAc created; the saving test uses it to read the
     * order's products from the backend.
     */
    String makbuz;

    @Before
    public void setUp() throws Exception {
        // istek and whatsappAc read the static SiparisTest.sunucu rather than a field of this
        // class, so the fresh server has to be stored there.
        SiparisTest.sunucu = Ortam.hazirla();
    }

    /**
     * Login has to come first: musteriEkle and siparisEkle send h(), which needs degiskenler.hash,
     * and girisYap asserts that it is set.
     */
    sepet sepetiAc() throws Exception {
        anaActivity ana = Ortam.girisYap();
        makbuz = siparisEkle(musteriEkle("FATMA ŞAHIN", "05331112233"));
        // Passing true clicks the row's cardId view (the receipt number), which opens the basket,
        // not the order card.
        listedenAc(ana, true);
        sepet s = Ortam.acilani(sepet.class);
        Spinner urun = s.findViewById(R.id.spinner);
        // The tests pick products by spinner index (0 and 1), so they wait until the adapter holds
        // its five seed products.
        Ortam.bekle("ürünler", () -> urun.getAdapter() != null && urun.getAdapter().getCount() == 5);
        return s;
    }

    static String yazi(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Picks a product, waits 100 ms so the app can react to the selection before m2 is typed, then
     * presses the add button by its label.
     */
    static void ekle(sepet s, int urun, String m2) {
        ((Spinner) s.findViewById(R.id.spinner)).setSelection(urun);
        Ortam.bosta(100);
        ((EditText) s.findViewById(R.id.txtM2)).setText(m2);
        tikla(s, s.getString(R.string.sepet_ekle));
    }

    @Test
    public void satirlarIskontoVeOnBesSatirSiniri() throws Exception {
        sepet s = sepetiAc();
        // Product 1 is priced 90 (txtFiyat), so 6 m2 makes a row of 6 × 90 = 540.
        ekle(s, 1, "6");
        assertEquals("90", yazi(s, R.id.txtFiyat));
        ListView l = s.findViewById(R.id.lstSepet);
        assertEquals(1, l.getCount());
        assertEquals("540.0 USD", yazi(s, R.id.txtTutar));
        ((EditText) s.findViewById(R.id.txtIskontoOran)).setText("10");
        // A rate of 10 gives 10% of 540 = 54.0 as the discount amount, leaving 540 − 54 = 486.
        assertEquals("54.0", yazi(s, R.id.txtIskonto));
        assertEquals("486.0 USD", yazi(s, R.id.txtKalan));
        ((EditText) s.findViewById(R.id.txtIskonto)).setText("40");
        // Typing the amount 40 directly replaces the rate-derived 54, so the remainder becomes 540
        // − 40 = 500.
        assertEquals("500.0 USD", yazi(s, R.id.txtKalan));
        for (int i = 0; i < 14; i++)
            ekle(s, 0, "2");
        // 1 row from before plus the 14 added in the loop makes 15; the next add is refused and
        // shows the dialog checked below.
        assertEquals(15, l.getCount());
        ekle(s, 0, "2");
        assertEquals(15, l.getCount());
        assertTrue(bul(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                "15 satırdan fazla ürün ekleyemezsiniz.\nAynı cins ürünleri tek satıra ekleyiniz.") != null);
        // Removing a row: the row text has an emptied separator between m2 and the count, so the
        // count is not found (urunCikar's indexOf("")) and the row stays.
        l.performItemClick(l.getAdapter().getView(0, null, l), 0, 0);
        tikla(s, s.getString(R.string.sepet_cikar));
        assertEquals(15, l.getCount());
        // Saving: mThread parses the same count (indexOf("")) and stops before siparisGuncelle.
        tikla(s, s.getString(R.string.sepet_kaydet));
        // Gives the save thread two seconds of looper time. The backend still reports a quantity
        // of "0" for the first product, so no update reached it.
        Ortam.bosta(2000);
        assertEquals("0", al(r -> r.siparisUrunleri(h(), makbuz))[0].getAdet());
    }

    @Test
    public void enBoyIleM2VeAdetKadarSatir() throws Exception {
        // Written with commit() before the basket opens, so the value is already in the "negropos"
        // preferences when the screen is created.
        RuntimeEnvironment.getApplication().getSharedPreferences("negropos", Context.MODE_PRIVATE).edit()
                .putBoolean("enboyKapat", true).commit();
        sepet s = sepetiAc();
        ((Spinner) s.findViewById(R.id.spinner)).setSelection(0);
        Ortam.bosta(100);
        ((EditText) s.findViewById(R.id.txtEn)).setText("200");
        ((EditText) s.findViewById(R.id.txtBoy)).setText("300");
        // An en of 200 and a boy of 300 fill txtM2 with 6.0 without any press of the add button.
        assertEquals("6.0", yazi(s, R.id.txtM2));
        ((EditText) s.findViewById(R.id.txtAdet)).setText("2");
        tikla(s, s.getString(R.string.sepet_ekle));
        // An adet of 2 gives two list rows, one for each piece, and the count label is the
        // sepet_urun format filled with 2.
        assertEquals(2, ((ListView) s.findViewById(R.id.lstSepet)).getCount());
        assertEquals(String.format(s.getString(R.string.sepet_urun), 2), yazi(s, R.id.txtSepetAdet));
        // These rows have an emptied literal before "adet" (sepeteEkle's per-piece row), so the
        // total (hesapYap's " adet - " split) is not computed for them.
        assertEquals("0,00 USD", yazi(s, R.id.txtTutar));
    }

    @Test
    public void iskontoBosikenFisYazdirmakYaziciyaGecer() throws Exception {
        sepet s = sepetiAc();
        // The basket opens with an empty discount field; the print action must still go ahead to
        // the printer step.
        assertEquals("", yazi(s, R.id.txtIskonto));
        ((MaterialToolbar) s.findViewById(R.id.topAppBar)).getMenu().performIdentifierAction(R.id.action_print, 0);
        // Bluetooth is off here, so the printer connection starts by asking to turn it on.
        baslatilan(i -> BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(i.getAction()));
    }

    @Test
    public void teslimTarihiFotoVeKaydetmedenCikis() throws Exception {
        sepet s = sepetiAc();
        tikla(s, s.getString(R.string.sepet_tarih_sec));
        tarihSec t = Ortam.acilani(tarihSec.class);
        ((DatePicker) t.findViewById(R.id.datePicker)).updateDate(2030, 0, 7);
        tikla(t, t.getString(R.string.tarih_sec_kaydet));
        assertTrue(t.isFinishing());
        // Robolectric does not pass results back between activities on its own. The result is
        // delivered here with null data, so the date shown afterwards does not come from the
        // result intent.
        shadowOf(s).receiveResult(new Intent(s, tarihSec.class), Activity.RESULT_OK, null);
        assertEquals("07.01.2030", yazi(s, R.id.txtTeslimTarih));
        // Photo: with the camera allowed, resimCek asks the camera app for a picture.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ((MaterialToolbar) s.findViewById(R.id.topAppBar)).getMenu().performIdentifierAction(R.id.action_photo, 0);
        // The photo action first opens resimCek, and resimCek then starts the camera intent
        // checked on the next line.
        Ortam.acilani(resimCek.class);
        baslatilan(i -> MediaStore.ACTION_IMAGE_CAPTURE.equals(i.getAction()));
        // Leaving without saving asks first.
        s.onBackPressed();
        // Back press on an unsaved basket shows a confirm dialog, and only its evetKapat button
        // finishes the screen.
        dialogdaTikla(s.getString(R.string.evetKapat));
        assertTrue(s.isFinishing());
    }
}
