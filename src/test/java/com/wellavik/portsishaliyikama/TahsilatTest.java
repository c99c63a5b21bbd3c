/*
 * Drives the collection screen (tahsilat) under Robolectric against a BackendServer, seeding data
 * through its HTTP API with rest and then checking both what the screens show and what the backend
 * answers. The builders chain: musteri creates a customer, siparis opens, prices and readies a 270
 * TL order for it, and borclu also posts a cash payment so that a debt remains. The UI helpers
 * reach each screen by clicking through from the main activity. They wait on asynchronous loads
 * with Ortam.bekle and lay out RecyclerViews before reading rows. setUp stores the server from
 * Ortam.hazirla before each test, and every helper takes that server explicitly.
 */
package com.wellavik.portsishaliyikama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Map;

import backend.BackendServer;
import com.wellavik.portsishaliyikama.yonetim.borcluMusteriDetay;
import com.wellavik.portsishaliyikama.yonetim.borcluMusteriler;
import com.wellavik.portsishaliyikama.yonetim.home;

/** Collecting on delivery and collecting a debt, through the screens that lead to tahsilat. */
@RunWith(RobolectricTestRunner.class)
public class TahsilatTest {
    /**
     * Reassigned by setUp before every test; the static helpers receive it as a parameter rather
     * than reading this field.
     */
    private BackendServer sunucu;

    @Before
    public void setUp() {
        sunucu = Ortam.hazirla();
    }

    /** A backend call as the app makes it (the seed company's hash stands for its admin device). */
    static JsonElement rest(BackendServer s, String yol, String... kv) {
        // The seed company's hash always goes first. The remaining arguments are key/value pairs,
        // so kv must have even length, or kv[i + 1] throws ArrayIndexOutOfBoundsException.
        StringBuilder u = new StringBuilder(s.url() + yol + "?hash=" + Ortam.seed().getAsJsonObject("firma").get("hash").getAsString());
        // Values are URL-encoded as UTF-8 so that spaces and Turkish letters, as in "Lale Sk. 3"
        // or "NAKİT", survive; keys are appended raw.
        for (int i = 0; i < kv.length; i += 2)
            u.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], StandardCharsets.UTF_8));
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(u.toString()).openConnection();
            // Statuses of 400 and above read the error stream instead, so an error body is still
            // parsed as JSON rather than making getInputStream throw.
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            // Any I/O or parse failure becomes unchecked, so callers, including the lambdas passed
            // to Ortam.bekle, need not declare exceptions.
            throw new IllegalStateException(e);
        }
    }

    static String musteri(BackendServer s, String ad) {
        // Fixed phone, address and region; the WhatsApp assertion later expects this phone as
        // 5321234567, without the leading 0 and the spaces.
        return rest(s, "musteriKaydet", "ad", ad, "gsm", "0532 123 45 67", "adres1", "Lale Sk. 3", "bolge", "Merkez")
                .getAsJsonObject().get("musteriID").getAsString();
    }

    /** A customer with an order of one 6 m2 carpet (270 TL) washed and on today's delivery list; its receipt no. */
    static String teslimeHazirSiparis(BackendServer s, String ad) {
        return siparis(s, musteri(s, ad));
    }

    static String siparis(BackendServer s, String musteri) {
        // There are three calls in order. yeniSiparis yields the receipt number that the other two
        // need. siparisGuncelle then fills one line of 6 m2 at 45 TL (6 × 45 = 270) with no
        // discount and delivery today. Last, teslimeHazirla puts the order on the delivery list.
        String makbuz = rest(s, "yeniSiparis", "musteriID", musteri, "secilenArac", "06ABC01").getAsJsonObject().get("makbuz").getAsString();
        rest(s, "siparisGuncelle", "makbuz", makbuz, "secilenArac", "06ABC01", "urun1", "Makine Halısı", "olcu1", "6", "adet1", "1",
                "fiyat1", "45", "tutar", "270", "iskonto", "0", "teslimTarihi", LocalDate.now().toString());
        rest(s, "teslimeHazirla", "makbuz", makbuz, "secilenArac", "06ABC01");
        return makbuz;
    }

    /**
     * Reads a field declared on the object's own class by reflection; inherited fields are not
     * found, and a missing name becomes IllegalStateException.
     */
    @SuppressWarnings("unchecked")
    static Object alan(Object o, String ad) {
        try {
            Field f = o.getClass().getDeclaredField(ad);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Drains the activities started so far and returns the first ACTION_VIEW intent, the WhatsApp
     * link the delivery test checks. Intents taken before it are discarded, and null means none
     * was started.
     */
    static Intent whatsapp() {
        Intent i;
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
            if (Intent.ACTION_VIEW.equals(i.getAction())) return i;
        return null;
    }

    /** The delivery list's only order tapped: its collection screen, once its items are in. */
    static tahsilat teslimListesindenTahsilat(anaActivity ana) {
        ana.findViewById(R.id.btnTeslimEdilecekler).performClick();
        RecyclerView rv = Ortam.acilani(TeslimEdilecekler.class).findViewById(R.id.rvItem);
        // Waiting for exactly one item both syncs with the load and asserts that the seeded order
        // is the only one due.
        Ortam.bekle("teslimat listesi", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1);
        // Without an explicit measure and layout no holders are bound and
        // findViewHolderForAdapterPosition returns null; 1080×1920 gives the row room.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        // Tapping cardId goes straight to collection, whereas the row's linear view opens the
        // bilgiler card first (see the discount test).
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cardId).performClick();
        tahsilat t = Ortam.acilani(tahsilat.class);
        // The collect button is enabled only once the order's items have loaded, so its state is
        // the signal that the screen is ready.
        Ortam.bekle("ürünler", () -> t.findViewById(R.id.btnTahsilatYap).isEnabled());
        return t;
    }

    /**
     * Pays 200 of 270 by card from the delivery list and checks the delivery record, the 70 left
     * owed and the WhatsApp message.
     */
    @Test
    public void deliveryListCollectsByCardAndDeliversWithTheTemplate4Message() {
        String makbuz = teslimeHazirSiparis(sunucu, "Ayşe Yılmaz");
        @SuppressWarnings("unchecked")
        Map<String, Integer> wp = (Map<String, Integer>) alan(alan(sunucu, "db"), "whatsapp");
        wp.put("whatsappAktif", 1);
        wp.put("whatsappteslimAktif", 1);

        tahsilat t = teslimListesindenTahsilat(Ortam.girisYap());
        // The screen formats with a dot and the currency string, while the backend answers below
        // use comma decimals.
        assertEquals("270.00 " + t.getString(R.string.parabirimi), ((TextView) t.findViewById(R.id.txtSipBakiye)).getText().toString());
        ((EditText) t.findViewById(R.id.txtSipTahsilat)).setText("200");
        RadioGroup odeme = t.findViewById(R.id.radioOdemeSekli);
        // Child 1 of the payment group is the card option, as the kart field asserted later
        // confirms.
        odeme.getChildAt(1).performClick();
        Ortam.bosta(300);
        t.findViewById(R.id.btnTahsilatYap).performClick();
        // The delivery is recorded asynchronously, so the test polls today's delivered orders
        // until one appears.
        Ortam.bekle("teslim", () -> rest(sunucu, "teslimEdilenSiparisler", "secilenArac", "", "tarih", LocalDate.now().toString()).getAsJsonArray().size() == 1);

        JsonElement teslim = rest(sunucu, "teslimEdilenSiparisler", "secilenArac", "", "tarih", LocalDate.now().toString()).getAsJsonArray().get(0);
        assertEquals(makbuz, teslim.getAsJsonObject().get("makbuz").getAsString());
        // 200 was paid by card, leaving 270 − 200 = 70 as the order's balance.
        assertEquals("200,00", teslim.getAsJsonObject().get("kart").getAsString());
        assertEquals("70,00", rest(sunucu, "geriGetir", "makbuz", makbuz).getAsJsonObject().get("bakiye").getAsString());
        Ortam.bosta(500);
        Intent wa = whatsapp();
        assertNotNull(wa);
        // The phone is the country code followed by the customer's GSM; the message text is
        // URL-encoded, hence %20 for the spaces.
        assertTrue(wa.getDataString(), wa.getDataString().contains("phone=" + degiskenler.ulkeKodu + "5321234567"));
        assertTrue(wa.getDataString(), wa.getDataString().contains("Tahsilat:%20200%20TL"));
    }

    /**
     * Native graphics mode lets the drawn stroke produce real pixels, which the black-pixel count
     * below relies on. The test collects 250 in cash with the discount box ticked, then has the
     * customer sign.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cardCollectsCashWithDiscountAndTheCustomerSignsForTheReceipt() {
        String makbuz = teslimeHazirSiparis(sunucu, "Mehmet Kaya");
        anaActivity ana = Ortam.girisYap();
        ana.findViewById(R.id.btnTeslimEdilecekler).performClick();
        TeslimEdilecekler liste = Ortam.acilani(TeslimEdilecekler.class);
        RecyclerView rv = liste.findViewById(R.id.rvItem);
        Ortam.bekle("teslimat listesi", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1);
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        // The linear view opens the order card (bilgiler), whose deliver button leads on to
        // tahsilat.
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.linear).performClick();
        bilgiler kart = Ortam.acilani(bilgiler.class);
        kart.findViewById(R.id.btnTeslimEt).performClick();

        tahsilat t = Ortam.acilani(tahsilat.class);
        Ortam.bekle("ürünler", () -> t.findViewById(R.id.btnTahsilatYap).isEnabled());
        ((EditText) t.findViewById(R.id.txtSipTahsilat)).setText("250");
        ((CheckBox) t.findViewById(R.id.chkIskonto)).setChecked(true);
        // With the discount box ticked, the 20 TL short of 270 is recorded as iskonto, and the
        // balance goes to zero, as the asserts below check.
        t.findViewById(R.id.btnTahsilatYap).performClick();

        imza i = Ortam.acilani(imza.class);
        assertEquals("Müşteri İmzası", i.getTitle().toString());
        View alan = ((ViewGroup) i.findViewById(R.id.myDrawing)).getChildAt(0);
        // A horizontal stroke at 80% of the height, from 10 px to width − 10. The three events
        // share downTime 0 with rising event times, forming one down-move-up gesture.
        float y = alan.getHeight() * 0.8f;
        alan.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        alan.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, alan.getWidth() - 10, y, 0));
        alan.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, alan.getWidth() - 10, y, 0));
        i.findViewById(R.id.btnImzaYazdir).performClick();
        Ortam.bosta(500);

        // Printing finishes the signature screen. The test then waits until the screen's fields
        // hold five templates and the customer before reading degiskenler.imza.
        assertTrue(i.isFinishing());
        Ortam.bekle("müşteri ve şablonlar", () -> ((java.util.List<?>) alan(i, "sablonlar")).size() == 5 && alan(i, "musteriBilgileri") != null);
        Bitmap b = degiskenler.imza;
        // The stored signature is 250×200; more than 100 black pixels shows that the stroke
        // reached it.
        assertEquals(250, b.getWidth());
        assertEquals(200, b.getHeight());
        int siyah = 0;
        for (int x = 0; x < 250; x++)
            for (int yy = 0; yy < 200; yy++)
                if (b.getPixel(x, yy) == Color.BLACK) siyah++;
        assertTrue("imza çizgisi yok", siyah > 100);

        JsonObject s = rest(sunucu, "teslimEdilenSiparisler", "secilenArac", "", "tarih", LocalDate.now().toString())
                .getAsJsonArray().get(0).getAsJsonObject();
        assertEquals(makbuz, s.get("makbuz").getAsString());
        // 250 in cash plus 20 discount equals the 270 total, hence a balance of 0,00.
        assertEquals("250,00", s.get("nakit").getAsString());
        assertEquals("20,00", s.get("iskonto").getAsString());
        assertEquals("0,00", rest(sunucu, "geriGetir", "makbuz", makbuz).getAsJsonObject().get("bakiye").getAsString());
    }

    /** The receipt after collecting, on a paired printer that is off: the failed connect is reported once, not retried over and over. */
    @Test
    public void receiptOnAPrinterThatIsOffIsTriedOnce() throws Exception {
        YaziciTest.hazirla();
        YaziciTest.kapaliYazici();
        teslimeHazirSiparis(sunucu, "Kemal Ak");
        anaActivity ana = Ortam.girisYap();
        // The receipt printer preference is set to DPP-250 after login and before the collection
        // screen opens.
        YaziciTest.tercih("fisyazici", "DPP-250");
        tahsilat t = teslimListesindenTahsilat(ana);
        ((EditText) t.findViewById(R.id.txtSipTahsilat)).setText("270");
        t.findViewById(R.id.btnTahsilatYap).performClick();
        // The print question lives in the activity's slideDialog field, which is null until the
        // collection completes; its yes button goes to YaziciTest.birKezUyarir.
        Ortam.bekle("yazdırma sorusu", () -> alan(t, "slideDialog") != null);
        YaziciTest.birKezUyarir(t, ((android.app.Dialog) alan(t, "slideDialog")).findViewById(R.id.btnEvet));
    }

    /** A customer who took delivery of a 270 TL order and paid part of it at the door; the customer's id. */
    static String borclu(BackendServer s, String ad, String odenen) {
        String m = musteri(s, ad);
        // Pays odenen in cash with no discount against the freshly readied order, so the debt is
        // 270 − odenen; "270" leaves no debt.
        rest(s, "tahsilatYap", "makbuz", siparis(s, m), "secilenArac", "06ABC01", "tutar", odenen, "odemeTuru", "NAKİT", "iskontoYap", "0");
        return m;
    }

    /**
     * Depth-first search for the first TextView whose text equals metin exactly. It returns null
     * if there is none, and a caller's performClick on that null then throws NullPointerException.
     */
    static View metinli(View v, String metin) {
        if (v instanceof TextView && metin.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View b = metinli(((ViewGroup) v).getChildAt(i), metin);
                if (b != null) return b;
            }
        return null;
    }

    /** The main screen's management tab, then the debtors button of the management home. */
    static borcluMusteriler borclular() {
        anaActivity ana = Ortam.girisYap();
        ((BottomNavigationView) ana.findViewById(R.id.navigation)).setSelectedItemId(R.id.panelYonetici);
        home h = Ortam.acilani(home.class);
        // The debtors button is found by its label, not by its id.
        metinli(h.getWindow().getDecorView(), h.getString(R.string.yon_veresiyeler)).performClick();
        borcluMusteriler b = Ortam.acilani(borcluMusteriler.class);
        // The count shows the empty placeholder until the list loads, so any other text means the
        // data has arrived.
        Ortam.bekle("borçlular", () -> !b.getString(R.string.yon_bos_deger).equals(yazi(b, R.id.txtBorcluKisiSayisi)));
        return b;
    }

    static String yazi(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The row at konum of the screen's KasaRecyclerView, laid out first so that its holder exists.
     * Both the debtors list and the debtor detail screen use this helper.
     */
    static View satir(android.app.Activity a, int konum) {
        RecyclerView rv = a.findViewById(R.id.KasaRecyclerView);
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(konum).itemView;
    }

    /**
     * The debts are 270, 70 and 0. Only the first two count as debtors: the average is 340 / 2 =
     * 170 and the total is 340.
     */
    @Test
    public void debtorsListShowsCountAverageAndTotalAboveTheMinimum() {
        borclu(sunucu, "Ali Veli", "0");
        borclu(sunucu, "Banu Su", "200");
        borclu(sunucu, "Cem Ak", "270");
        borcluMusteriler b = borclular();
        assertEquals("2 Kişi", yazi(b, R.id.txtBorcluKisiSayisi));
        assertEquals("170 / Kişi", yazi(b, R.id.txtOrtalamaBorc));
        assertEquals("340 TL", yazi(b, R.id.txtMevcutBakiye));
        assertEquals("270,00 TL", ((TextView) satir(b, 0).findViewById(R.id.txtTutarPreview)).getText().toString());

        ((Spinner) b.findViewById(R.id.spnKasaRaporZamani)).setSelection(5);  // 100 TL and more
        // Spinner index 5 is the 100 TL-and-over threshold. After the two fab presses only the 270
        // debtor remains, since 70 is below 100.
        b.findViewById(R.id.fab).performClick();
        b.findViewById(R.id.fab).performClick();
        Ortam.bekle("süzülen liste", () -> "1 Kişi".equals(yazi(b, R.id.txtBorcluKisiSayisi)));
        assertEquals("270 TL", yazi(b, R.id.txtMevcutBakiye));
    }

    @Test
    public void debtIsCollectedNoMoreThanOwedAndTheDebtorsListReturns() {
        String ali = borclu(sunucu, "Ali Veli", "0");
        borcluMusteriler b = borclular();
        View r = satir(b, 0);
        ((View) r.findViewById(R.id.txtMusteriAdi).getParent().getParent()).performClick();  // the header opens the row
        // Clicking the header's grandparent expands the row, which makes expansionLayout visible
        // and btnBorcDetay reachable.
        assertEquals(View.VISIBLE, r.findViewById(R.id.expansionLayout).getVisibility());
        r.findViewById(R.id.btnBorcDetay).performClick();

        tahsilat t = Ortam.acilani(tahsilat.class);
        assertEquals("270,00", yazi(t, R.id.txtSipBakiye));
        EditText tutar = t.findViewById(R.id.txtSipTahsilat);
        tutar.setText("300");
        t.findViewById(R.id.btnTahsilatYap).performClick();
        // 300 exceeds the 270 owed, so it is refused with a toast and the backend balance stays
        // 270,00.
        assertEquals("Tahsilat tutarı borç tutarından fazla olamaz.", ShadowToast.getTextOfLatestToast());
        Ortam.bosta(300);
        assertEquals("270,00", rest(sunucu, "geriGetirmusteriID", "musteriID", ali).getAsJsonObject().get("bakiye").getAsString());

        tutar.setText("100");
        ((RadioGroup) t.findViewById(R.id.radioOdemeSekli)).getChildAt(1).performClick();
        // 100 by card takes the balance to 270 − 100 = 170, and today's income list records it as
        // KREDİ KARTI.
        t.findViewById(R.id.btnTahsilatYap).performClick();
        // A successful collection returns to the debtors list.
        Ortam.acilani(borcluMusteriler.class);
        assertEquals("Tahsilat işlemi başarıyla yapıldı.", ShadowToast.getTextOfLatestToast());
        assertEquals("170,00", rest(sunucu, "geriGetirmusteriID", "musteriID", ali).getAsJsonObject().get("bakiye").getAsString());
        JsonObject gelir = rest(sunucu, "gelirler", "tarih1", LocalDate.now().toString(), "tarih2", LocalDate.now().toString())
                .getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("100,00 KREDİ KARTI", gelir.get("tutar").getAsString() + " " + gelir.get("odemeTuru").getAsString());
    }

    @Test
    public void debtorsNameOpensTheUnpaidOrdersAndOneIsCollected() {
        String ali = borclu(sunucu, "Ali Veli", "0");
        // A second 270 order for the same customer with 200 paid, so the debts are 270 and 70: 340
        // over two orders.
        String makbuz2 = siparis(sunucu, ali);
        rest(sunucu, "tahsilatYap", "makbuz", makbuz2, "secilenArac", "06ABC01", "tutar", "200", "odemeTuru", "NAKİT", "iskontoYap", "0");
        borcluMusteriler b = borclular();
        View r = satir(b, 0);
        ((View) r.findViewById(R.id.txtMusteriAdi).getParent().getParent()).performClick();
        // Tapping the account name opens the debtor detail screen, listing that customer's unpaid
        // orders.
        r.findViewById(R.id.txtCariAdi).performClick();

        borcluMusteriDetay d = Ortam.acilani(borcluMusteriDetay.class);
        Ortam.bekle("siparişler", () -> yazi(d, R.id.txtBorcluKisiSayisi).endsWith("Sipariş"));
        // This screen reuses the ids: txtMevcutBakiye holds the name, txtBorcluKisiSayisi the
        // order count and txtOrtalamaBorc the total.
        assertEquals("Ali Veli", yazi(d, R.id.txtMevcutBakiye));
        assertEquals("2 Sipariş", yazi(d, R.id.txtBorcluKisiSayisi));
        assertEquals("340 TL", yazi(d, R.id.txtOrtalamaBorc));
        View ikinci = satir(d, 1);
        // The row label is the receipt number and today's date as dd.MM.yyyy.
        assertEquals(makbuz2 + " - " + LocalDate.now().format(java.time.format.DateTimeFormatter.ofPattern("dd.MM.yyyy")),
                ((TextView) ikinci.findViewById(R.id.txtMusteriAdi)).getText().toString());
        ikinci.findViewById(R.id.btnBorcDetay).performClick();

        tahsilat t = Ortam.acilani(tahsilat.class);
        assertEquals("70,00", yazi(t, R.id.txtSipBakiye));
        // With no amount typed, the full 70 is collected, so the customer's balance drops from 340
        // to 270.
        t.findViewById(R.id.btnTahsilatYap).performClick();
        Ortam.acilani(borcluMusteriler.class);
        assertEquals("270,00", rest(sunucu, "geriGetirmusteriID", "musteriID", ali).getAsJsonObject().get("bakiye").getAsString());
    }
}
