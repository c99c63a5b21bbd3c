/*
 * Exercises the customer screens under Robolectric: new customer entry (including a name filled
 * from a speech-recognition result), saving with several companies, input checks, the customer
 * list with search, delta refresh and navigation, the five-field search, and the customer card
 * with its contact intents and edit form. Data is added with GET requests to the backend at the
 * backend.url system property, carrying the session hash from degiskenler. Views are found by id
 * or by their visible text through tikla, and started screens are checked by draining
 * Robolectric's started-activity queue through basladi. Tests expect the first customer to get
 * 1001 and the first receipt 10001 after each setUp.
 */
package com.wellavik.portsishaliyikama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.speech.RecognizerIntent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/** Customer jobs through the real screens: new customer, list, search, edit, card. */
@RunWith(RobolectricTestRunner.class)
public class MusteriTest {

    @Before
    public void setUp() {
        // Only the backend is prepared here. Each test logs in itself, because the multi-company
        // test must prepare it again from another seed before logging in.
        Ortam.hazirla();
    }

    @Test
    public void yeniMusteriKaydedilirVeSiparisAcilir() {
        anaActivity ana = Ortam.girisYap();
        tikla(ana, R.string.main_yeni_musteri_kaydi);
        YeniMusteriKaydi y = Ortam.acilani(YeniMusteriKaydi.class);
        // The name by voice, up to the speech recognizer and back.
        y.findViewById(R.id.btnAdSoyad).performClick();
        // The mic button starts speech recognition for a result; feeding back a result list fills
        // the name field from its first entry.
        Intent ses = shadowOf(y).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, ses.getAction());
        shadowOf(y).receiveResult(ses, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(List.of("Ayşe Yılmaz"))));
        assertEquals("Ayşe Yılmaz", metin(y, R.id.txtCariAdi));
        yaz(y, R.id.txtTelefon1, "0312 444 55 66");
        yaz(y, R.id.txtGsm, "05321112233");
        yaz(y, R.id.txtAdres, "Atatürk Cad. No:5");
        ((Spinner) y.findViewById(R.id.spnBolgeler)).setSelection(1);
        tikla(y, R.string.main_kaydet);
        // Saving asks whether to take an order. The positive button starts siparisAl with the new
        // receipt 10001 and the new customer number 1001.
        Ortam.bekle("sipariş sorusu", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        basladi(siparisAl.class);
        assertEquals("10001", degiskenler.yeniMakbuz);
        assertEquals("1001", degiskenler.musteriID);
        tikla(ana, R.string.main_musteriler);
        musteriler m = Ortam.acilani(musteriler.class);
        Ortam.bekle("listede", () -> adlar(m).contains("Ayşe Yılmaz"));
    }

    @Test
    public void cokFirmalidaFirmaylaKaydedilir() throws IOException {
        // A company account with several companies (multi "1" at login).
        JsonObject seed = Ortam.seed();
        // The seed copy is changed and written to a temporary file. The property is only set while
        // hazirla runs and is cleared in finally, so other tests get the default seed.
        seed.getAsJsonObject("firma").addProperty("multi", "1");
        Path dosya = Files.createTempFile("seed", ".json");
        Files.write(dosya, seed.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("backend.seed", dosya.toString());
        try {
            Ortam.hazirla();
        } finally {
            System.clearProperty("backend.seed");
        }
        anaActivity ana = Ortam.girisYap();
        tikla(ana, R.string.main_yeni_musteri_kaydi);
        YeniMusteriKaydi y = Ortam.acilani(YeniMusteriKaydi.class);
        Spinner firmalar = y.findViewById(R.id.spnFirmalar);
        // The company spinner fills after login with the one company in the seed.
        Ortam.bekle("firmalar", () -> firmalar.getCount() == 1);
        yaz(y, R.id.txtCariAdi, "Deniz Er");
        yaz(y, R.id.txtGsm, "05447778899");
        tikla(y, R.string.main_kaydet);
        Ortam.bekle("sipariş sorusu", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // The saved customer carries a firma field in the customers response, so the chosen
        // company was sent with it.
        assertTrue(istek("musteriler?lastUpdate=1923-10-29").contains("\"firma\":\"Portsis Halı Yıkama\""));
    }

    @Test
    public void yeniMusteriHatalariSoylenir() {
        anaActivity ana = Ortam.girisYap();
        // The only customer added gets number 1001, which the duplicate-phone dialog is expected
        // to name.
        musteriEkle("Veli Kaya", "05329998877", "Gül Sk. 3", "Merkez");
        tikla(ana, R.string.main_yeni_musteri_kaydi);
        YeniMusteriKaydi y = Ortam.acilani(YeniMusteriKaydi.class);
        // An empty name is refused before anything is sent.
        tikla(y, R.string.main_kaydet);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Müşteri ismi boş"));
        // A phone already held: leaving the field names its owner.
        EditText tel = y.findViewById(R.id.txtTelefon1);
        tel.requestFocus();
        tel.setText("05329998877");
        // Moving focus off the phone field triggers the duplicate check.
        y.findViewById(R.id.txtCariAdi).requestFocus();
        Ortam.bekle("kayıtlı numara uyarısı", () -> ShadowDialog.getLatestDialog() instanceof libs.mjn.prettydialog.PrettyDialog);
        assertTrue(metinler(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("1001 müşteri numaralı Veli Kaya"));
    }

    @Test
    public void musterilerListelenirAranirVeAcilir() {
        anaActivity ana = Ortam.girisYap();
        musteriEkle("Ayşe Yılmaz", "03124445566", "Atatürk Cad. 5", "Çankaya");
        musteriEkle("Bekir Demir", "05321112233", "Kavak Sk. 7", "Keçiören");
        tikla(ana, R.string.main_musteriler);
        musteriler m = Ortam.acilani(musteriler.class);
        // A count of 4 means two letter sections plus two customers, since the two names start
        // with different letters.
        Ortam.bekle("liste", () -> ((ListView) m.findViewById(R.id.listview)).getCount() == 4);
        assertTrue(metin(m, R.id.txtToplamMusteri).contains("2"));
        ((EditText) m.findViewById(R.id.input_search_query)).setText("kavak");
        ListView lv = m.findViewById(R.id.listview);
        assertEquals(2, lv.getCount());   // the section "B" and Bekir Demir
        assertEquals(View.VISIBLE, m.findViewById(R.id.btnAraAdres).getVisibility());
        assertEquals(View.GONE, m.findViewById(R.id.btnAraAd).getVisibility());
        // Position 1 is the customer row below its section header.
        shadowOf(lv).performItemClick(1);
        basladi(bilgiler.class);
        assertEquals("1002", degiskenler.musteriID);
        assertEquals("ARAMA", degiskenler.islemTuru);
        // The delta: only what changed since the stored lastUpdate comes again and is merged.
        musteriEkle("Cemil Ak", "05334445566", "Çınar Sk. 1", "Merkez");
        // A lastUpdate stored after the first load makes the second opening request only newer
        // customers and merge them; 6 is three sections plus three customers.
        assertNotNull(m.getSharedPreferences("negropos", 0).getString("lastUpdate", null));
        tikla(ana, R.string.main_musteriler);
        musteriler m2 = Ortam.acilani(musteriler.class);
        Ortam.bekle("yeni müşteri listede", () -> ((ListView) m2.findViewById(R.id.listview)).getCount() == 6);
        // The add button, the voice search and the bottom bar.
        m2.findViewById(R.id.fabEkle).performClick();
        basladi(YeniMusteriKaydi.class);
        m2.findViewById(R.id.btnMic).performClick();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, shadowOf(m2).getNextStartedActivityForResult().intent.getAction());
        ((BottomNavigationView) m2.findViewById(R.id.navigation)).setSelectedItemId(R.id.panelAnaEkran);
        basladi(anaActivity.class);
    }

    @Test
    public void musteriAramaBesAlanlaBulur() {
        anaActivity ana = Ortam.girisYap();
        musteriEkle("Ayşe Yılmaz", "03124445566", "Atatürk Cad. 5", "Çankaya");
        musteriEkle("Bekir Demir", "05321112233", "Kavak Sk. 7", "Keçiören");
        // The first order goes to customer 1002 and gets receipt 10001, so the receipt search
        // finds that customer.
        istek("yeniSiparis?secilenArac=06ABC01&musteriID=1002");
        tikla(ana, R.string.main_musteri_arama);
        MusteriArama a = Ortam.acilani(MusteriArama.class);
        assertEquals("1001-Ayşe Yılmaz", ara(a, R.id.txtCariAd, "Yılmaz"));
        assertEquals("1002-Bekir Demir", ara(a, R.id.txtTelefon, "1112233"));
        assertEquals("1001-Ayşe Yılmaz", ara(a, R.id.txtMusteriID, "1001"));
        assertEquals("1002-Bekir Demir", ara(a, R.id.txtAdres, "Kavak Sk"));
        assertEquals("1002-Bekir Demir", ara(a, R.id.txtMakbuzNo, "10001"));
        shadowOf((ListView) a.findViewById(R.id.listView1)).performItemClick(0);
        basladi(bilgiler.class);
        assertEquals("1002", degiskenler.musteriID);
        // The code's own checks on the fields.
        yaz(a, R.id.txtMakbuzNo, "");
        yaz(a, R.id.txtCariAd, "Ay");
        tikla(a, R.string.main_musteri_ara);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("minimum 3 harf"));
        yaz(a, R.id.txtCariAd, "");
        yaz(a, R.id.txtAdres, "Kav");
        tikla(a, R.string.main_musteri_ara);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("minimum 5 harf"));
    }

    @Test
    public void musteriKartiVeDuzenleme() {
        anaActivity ana = Ortam.girisYap();
        musteriEkle("Ayşe Yılmaz", "03124445566", "Atatürk Cad. 5", "Çankaya");
        istek("yeniSiparis?secilenArac=06ABC01&musteriID=1001");
        degiskenler.musteriID = "1001";   // as the lists set it before the card opens
        // The card is built directly; it reads the customer from degiskenler.musteriID.
        musteri k = Robolectric.buildActivity(musteri.class).setup().get();
        // The card shows the number and the name in upper case, for example "1001-AYŞE YILMAZ".
        Ortam.bekle("kart", () -> metin(k, R.id.text1).equals("1001-AYŞE YILMAZ"));
        assertEquals("Atatürk Cad. 5 / Çankaya", metin(k, R.id.text6));
        Ortam.bekle("sipariş geçmişi", () -> ((ListView) k.findViewById(R.id.listSiparisler)).getCount() == 1);
        // Call, SMS and WhatsApp up to their intents.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        k.findViewById(R.id.btnPhone1).performClick();
        assertEquals("tel:03124445566", shadowOf(k).getNextStartedActivity().getData().toString());
        k.findViewById(R.id.btnSms1).performClick();
        assertEquals("smsto:03124445566", shadowOf(k).getNextStartedActivityForResult().intent.getData().toString());
        k.findViewById(R.id.btnWhatsapp1).performClick();
        assertTrue(shadowOf(k).getNextStartedActivity().getData().toString().startsWith("https://api.whatsapp.com/send?phone="));
        // Edit: the name and the region change, the card and the list show them.
        tikla(k, R.string.main_duzenle);
        musteriDuzenle d = Ortam.acilani(musteriDuzenle.class);
        // Spinner position 1 is the stored region, Çankaya; setSelection(2) picks Keçiören, which
        // the new card shows.
        Ortam.bekle("düzenleme formu", () -> metin(d, R.id.txtCariAdi).equals("Ayşe Yılmaz")
                && ((Spinner) d.findViewById(R.id.txtBolge)).getSelectedItemPosition() == 1);
        yaz(d, R.id.txtCariAdi, "Ayşe Yılmaz Kara");
        ((Spinner) d.findViewById(R.id.txtBolge)).setSelection(2);
        tikla(d, R.string.main_guncelle);
        Ortam.bekle("kaydedildi", d::isFinishing);
        tikla(ana, R.string.main_musteriler);
        musteriler m = Ortam.acilani(musteriler.class);
        Ortam.bekle("listede yeni ad", () -> adlar(m).contains("Ayşe Yılmaz Kara"));
        musteri k2 = Robolectric.buildActivity(musteri.class).setup().get();
        Ortam.bekle("kart yenilendi", () -> metin(k2, R.id.text1).equals("1001-AYŞE YILMAZ KARA"));
        assertEquals("Atatürk Cad. 5 / Keçiören", metin(k2, R.id.text6));
        // A new order from the card.
        tikla(k2, R.string.main_siparis_al);
        basladi(siparisAl.class);
        assertEquals("10002", degiskenler.yeniMakbuz);
    }

    // ---- helpers: the views the user sees ----

    /** A customer entered at the backend stand-in (after the login, with the session's hash). */
    static String musteriEkle(String ad, String tel, String adres, String bolge) {
        // The second phone and GSM are sent empty; the phone number is not URL-encoded, only the
        // name, the address and the region are.
        return istek("musteriKaydet?ad=" + kod(ad) + "&telefon1=" + tel + "&telefon2=&gsm=&adres1=" + kod(adres) + "&bolge=" + kod(bolge));
    }

    static String istek(String yol) {
        try {
            // The path must already contain '?' because the hash is appended with '&'.
            URL u = new URL(System.getProperty("backend.url") + yol + "&hash=" + degiskenler.hash);
            try (InputStream in = u.openStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String kod(String s) {
        // '+' becomes %20 so that spaces reach the backend as %20; "Gül Sk. 3" becomes
        // "G%C3%BCl%20Sk.%203".
        return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
    }

    /** Fills one search field, searches, and returns the single row found. */
    private static String ara(MusteriArama a, int alan, String deger) {
        // The other four fields are cleared, so each search runs on one criterion only.
        for (int id : new int[]{R.id.txtCariAd, R.id.txtTelefon, R.id.txtMusteriID, R.id.txtAdres, R.id.txtMakbuzNo})
            yaz(a, id, id == alan ? deger : "");
        ListView lv = a.findViewById(R.id.listView1);
        // Clearing the adapter lets the wait notice the fresh result instead of the previous one;
        // exactly one row must come back.
        lv.setAdapter(null);
        tikla(a, R.string.main_musteri_ara);
        Ortam.bekle("arama sonucu", () -> lv.getAdapter() != null);
        assertEquals(1, lv.getAdapter().getCount());
        return String.valueOf(lv.getAdapter().getItem(0));
    }

    static List<String> adlar(musteriler m) {
        List<String> l = new ArrayList<>();
        ListView lv = m.findViewById(R.id.listview);
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++)
            if (lv.getAdapter().getItem(i) instanceof Items)
                l.add(((Items) lv.getAdapter().getItem(i)).getName());
        return l;
    }

    static String metin(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String metinler(View v) {
        // Collects the texts depth-first, each followed by a newline, so the contains check can
        // match across a dialog's views.
        StringBuilder b = new StringBuilder();
        if (v instanceof TextView)
            b.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                b.append(metinler(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }


    /** Waits until the app starts an activity of the class (the screen itself belongs to another job). */
    static Intent basladi(Class<?> sinif) {
        // The array carries the intent out of the lambda. Each poll drains the queue and drops
        // intents for other classes, returning true at the first match.
        Intent[] i = new Intent[1];
        Ortam.bekle(sinif.getSimpleName() + " başlamadı", () -> {
            while ((i[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
                if (i[0].getComponent() != null && i[0].getComponent().getClassName().equals(sinif.getName()))
                    return true;
            return false;
        });
        return i[0];
    }

    static void yaz(Activity a, int id, String metin) {
        ((TextView) a.findViewById(id)).setText(metin);
    }

    static void tikla(Activity a, int metinId) {
        String metin = a.getString(metinId);
        List<View> l = new ArrayList<>();
        // The first clickable TextView in depth-first order whose text equals the resource is
        // clicked; with no match the test fails with the message "görünmüyor".
        bul(a.getWindow().getDecorView(), metin, l);
        assertTrue("görünmüyor: " + metin, !l.isEmpty());
        l.get(0).performClick();
    }

    private static void bul(View v, String metin, List<View> l) {
        // Text must match exactly and the view must be clickable, so plain labels with the same
        // text are passed over.
        if (v instanceof TextView && metin.contentEquals(((TextView) v).getText()) && v.isClickable())
            l.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                bul(((ViewGroup) v).getChildAt(i), metin, l);
    }
}
