/*
 * Checks the day summary and the expense entry, both opened from the main screen, with orders and
 * payments set up directly on the backend through TahsilatTest's helpers before login. The summary
 * test builds three ready orders and pays one by card and one in cash. It then reads gunSonu's two
 * ListViews row by row as text, total rows included, and picks an earlier day from the calendar.
 * The expense test saves an expense through giderEkle and reads it back from the backend's list
 * for today.
 */
package com.wellavik.portsishaliyikama;

import static com.wellavik.portsishaliyikama.TahsilatTest.metinli;
import static com.wellavik.portsishaliyikama.TahsilatTest.rest;
import static com.wellavik.portsishaliyikama.TahsilatTest.teslimeHazirSiparis;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Currency;
import java.util.Locale;

import backend.BackendServer;

/** The day summary and the expense entry, from the main screen's buttons. */
@RunWith(RobolectricTestRunner.class)
public class GunSonuTest {
    /**
     * Set in setUp for each test and passed to the backend helpers.
     */
    private BackendServer sunucu;

    @Before
    public void setUp() {
        sunucu = Ortam.hazirla();
    }

    private static String satir(ListView l, int i) {
        // Compares the adapter's item text, not views, so no layout pass is needed.
        return String.valueOf(l.getAdapter().getItem(i));
    }

    @Test
    public void daySummaryShowsPickedUpAndDeliveredWithCashAndCardTotals() {
        // acik stays unpaid; kartla is paid 200 by card and nakitle 270 in cash, both on vehicle
        // 06ABC01 with no discount.
        String acik = teslimeHazirSiparis(sunucu, "Ayla Koç");
        String kartla = teslimeHazirSiparis(sunucu, "Banu Su");
        rest(sunucu, "tahsilatYap", "makbuz", kartla, "secilenArac", "06ABC01", "tutar", "200", "odemeTuru", "KREDİ KARTI", "iskontoYap", "0");
        String nakitle = teslimeHazirSiparis(sunucu, "Cem Ak");
        rest(sunucu, "tahsilatYap", "makbuz", nakitle, "secilenArac", "06ABC01", "tutar", "270", "odemeTuru", "NAKİT", "iskontoYap", "0");

        anaActivity ana = Ortam.girisYap();
        ana.findViewById(R.id.btnGunOzeti).performClick();
        gunSonu g = Ortam.acilani(gunSonu.class);
        ListView alinan = g.findViewById(R.id.lstTeslimAlinanlar), edilen = g.findViewById(R.id.lstTeslimEdilenler);
        Ortam.bekle("listeler", () -> alinan.getAdapter() != null && edilen.getAdapter() != null);
        // The totals are formatted with the default locale's currency code, so the expected
        // strings take it from the same Locale instead of a fixed code.
        String para = Currency.getInstance(Locale.getDefault()).getCurrencyCode();

        // Three order rows plus a total row, which reads 3 items, 18.00 M2 and 740.00.
        assertEquals(4, alinan.getAdapter().getCount());
        assertTrue(satir(alinan, 0), satir(alinan, 0).startsWith(acik + " -AYLA KOÇ -"));
        assertEquals(String.format("Toplam : 3 adet %.2f M2 %.2f %s", 18.0, 740.0, para), satir(alinan, 3));
        // Only the two paid orders, card first, plus a total row: 270 cash and 200 card make 470.
        assertEquals(3, edilen.getAdapter().getCount());
        assertTrue(satir(edilen, 0), satir(edilen, 0).endsWith(" - 270,00 TL - 200,00 TL Kredi Kartı"));
        assertTrue(satir(edilen, 1), satir(edilen, 1).endsWith(" - 270,00 TL - 270,00 TL Nakit"));
        assertEquals("Nakit : 270.0 " + para + " Kredi Kartı : 200.0 " + para + " Toplam : 470.0 " + para, satir(edilen, 2));

        // Tapping the first delivered row opens bilgiler for the card-paid order's receipt.
        edilen.performItemClick(null, 0, 0);
        Ortam.acilani(bilgiler.class);
        assertEquals(kartla, degiskenler.makbuz);

        // Yesterday from the calendar (it spans 60 days back): nothing was picked up or delivered.
        ((ViewGroup) ((ViewGroup) g.findViewById(R.id.calendarView)).getChildAt(0)).getChildAt(59).performClick();
        // For yesterday, each list holds only its total row, and the picked-up total reads 0
        // items, 0.00 M2 and 0.00.
        Ortam.bekle("dünün listeleri", () -> alinan.getAdapter().getCount() == 1 && edilen.getAdapter().getCount() == 1);
        assertEquals(String.format("Toplam : 0 adet %.2f M2 %.2f %s", 0.0, 0.0, para), satir(alinan, 0));
    }

    @Test
    public void expenseWithoutAmountIsRefusedThenSavedForTheVehicleAndInTheCashReport() {
        anaActivity ana = Ortam.girisYap();
        ana.findViewById(R.id.btnGiderEkle).performClick();
        giderEkle g = Ortam.acilani(giderEkle.class);
        ((EditText) g.findViewById(R.id.txtGiderTuru)).setText("Yakıt");
        // A type with no amount is refused with a toast.
        metinli(g.getWindow().getDecorView(), g.getString(R.string.yon_kaydet)).performClick();
        assertEquals("Ne kadar harcama yaptığınızı yazınız.", ShadowToast.getTextOfLatestToast());

        ((EditText) g.findViewById(R.id.txtHarcama)).setText("350,50");
        metinli(g.getWindow().getDecorView(), g.getString(R.string.yon_kaydet)).performClick();
        // The amount field empties after a successful save, so the test waits for that before it
        // reads the toast.
        Ortam.bekle("kayıt", () -> ((EditText) g.findViewById(R.id.txtHarcama)).getText().length() == 0);
        assertEquals("Harcamanız Başarıyla Sisteme Gönderildi.", ShadowToast.getTextOfLatestToast());

        String bugun = LocalDate.now().toString();
        // Today's expenses on the backend hold exactly this one entry. The amount is kept as
        // "350,50" with its comma, and the description starts with the selected vehicle and " / ".
        JsonArray giderler = rest(sunucu, "giderler", "tarih1", bugun, "tarih2", bugun).getAsJsonArray();
        assertEquals(1, giderler.size());
        JsonObject gider = giderler.get(0).getAsJsonObject();
        assertEquals("Yakıt 350,50", gider.get("kayitAdi").getAsString() + " " + gider.get("tutar").getAsString());
        assertTrue(gider.get("aciklama").getAsString(), gider.get("aciklama").getAsString().startsWith(degiskenler.secilenArac + " / "));
    }
}
