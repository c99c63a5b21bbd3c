/*
 * Exercises the definition screens reached from tile 2 of the dashboard panel: vehicles, regions,
 * products and SMS templates. All of them share the ListView lstBolgeler and a form with add and
 * update buttons. Loads are asynchronous, so each step waits for an exact row count before acting.
 * The seeded counts are 2 vehicles, 3 regions, 5 products and 5 templates. A row is edited either
 * by a tap, which fills the form, or through the long-press swipe menu. In that menu, item 0 edits
 * and item 1 deletes. Results are checked on screen, in degiskenler's arrays and in yolla's
 * answer.
 */
package com.wellavik.portsishaliyikama;

import static com.wellavik.portsishaliyikama.YonetimTest.bas;
import static com.wellavik.portsishaliyikama.YonetimTest.dugme;
import static com.wellavik.portsishaliyikama.YonetimTest.panel;
import static com.wellavik.portsishaliyikama.YonetimTest.tile;
import static com.wellavik.portsishaliyikama.YonetimTest.yaz;
import static com.wellavik.portsishaliyikama.YonetimTest.yazi;
import static com.wellavik.portsishaliyikama.YonetimTest.yerlestir;
import static com.wellavik.portsishaliyikama.YonetimTest.yolla;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.wellavik.portsishaliyikama.yonetim.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

/** Definitions: vehicles, regions, products and SMS templates, with their swipe menus. */
@RunWith(RobolectricTestRunner.class)
public class TanimlamaTest {

    @Before
    public void hazirla() {
        Ortam.hazirla();
    }

    /** The dashboard's "Tanımlamalar" tile, then the button with this text. */
    static <T extends Activity> T tanim(int yazi, Class<T> ekran) {
        // Tile 2 of the panel opens the definitions screen; the target screen is then picked by
        // its button's label.
        tanimlamalar t = tile(panel(Ortam.girisYap()), 2, tanimlamalar.class);
        dugme(t.getWindow().getDecorView(), t.getString(yazi)).performClick();
        return Ortam.acilani(ekran);
    }

    static ListView liste(Activity a, int satirSayisi) {
        ListView l = a.findViewById(R.id.lstBolgeler);
        // Waiting for an exact count both syncs with the load and asserts the size. yerlestir runs
        // before rows are read through getChildAt.
        Ortam.bekle(satirSayisi + " satır", () -> l.getAdapter() != null && l.getAdapter().getCount() == satirSayisi);
        yerlestir(l);
        return l;
    }

    static void satiraDokun(ListView l, int satir) {
        // Child views are indexed by visible position, which matches the adapter position only
        // while the list is not scrolled.
        l.performItemClick(l.getChildAt(satir), satir, 0);
    }

    /** Long-press opens the row's swipe menu; then its item at this index is tapped. */
    static void menuOgesi(ListView l, int satir, int oge) {
        // The long-click listener is invoked directly. The row's child 1 is the menu strip, which
        // must be visible before one of its items is clicked.
        l.getOnItemLongClickListener().onItemLongClick(l, l.getChildAt(satir), satir, 0);
        ViewGroup serit = (ViewGroup) ((ViewGroup) l.getChildAt(satir)).getChildAt(1);
        assertEquals(View.VISIBLE, serit.getVisibility());
        serit.getChildAt(oge).performClick();
    }

    static String satirYazisi(ListView l, int satir) {
        // Every definition list uses tvBolge for its row text, for example "Makine Halısı - 45 TL"
        // for products.
        return ((android.widget.TextView) l.getChildAt(satir).findViewById(R.id.tvBolge)).getText().toString();
    }

    /**
     * Adds 06XYZ99 to the two seeded plates, renames it by tapping, then deletes it through the
     * menu. degiskenler.araclarArrayim tracks each step.
     */
    @Test
    public void aracEklenirAdiDegisirOnaylaSilinirListeDegiskenleriIzler() {
        aracEkle a = tanim(R.string.yon_arac_tanimlama, aracEkle.class);
        liste(a, 2);
        yaz(a, R.id.txtBolgeAdi, "06XYZ99");
        bas(a, R.string.yon_ekle);
        ListView l = liste(a, 3);
        assertArrayEquals(new String[]{"06ABC01", "06ABC02", "06XYZ99"}, degiskenler.araclarArrayim);

        satiraDokun(l, 2);
        assertEquals("06XYZ99", yazi(a, R.id.txtBolgeAdi));
        yaz(a, R.id.txtBolgeAdi, "06XYZ77");
        bas(a, R.string.yon_guncelle);
        // The rename is confirmed only through the shared array, so the test waits until position
        // 2 holds the new plate.
        Ortam.bekle("yeni ad", () -> degiskenler.araclarArrayim.length == 3 && degiskenler.araclarArrayim[2].equals("06XYZ77"));

        menuOgesi(liste(a, 3), 2, 1);
        // Menu item 1 asks for confirmation in a dialog, and its ARAÇ SİL button performs the
        // delete.
        dugme(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "ARAÇ SİL").performClick();
        liste(a, 2);
        assertArrayEquals(new String[]{"06ABC01", "06ABC02"}, degiskenler.araclarArrayim);
        assertEquals("[{\"plaka\":\"06ABC01\"},{\"plaka\":\"06ABC02\"}]", yolla("araclar"));

        // A rename with nothing chosen is refused.
        bas(a, R.string.yon_guncelle);
        assertEquals("Hata! Güncellenecek Aracı Seçmediniz!", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Adds Etimesgut, renames it to Sincan through menu item 0, then deletes row 0 through item 1,
     * leaving three regions.
     */
    @Test
    public void bolgeEklenirMenudenDuzenlenirVeSilinir() {
        bolgeEkle b = tanim(R.string.yon_bolge_tanimlama, bolgeEkle.class);
        liste(b, 3);
        yaz(b, R.id.txtBolgeAdi, "Etimesgut");
        bas(b, R.string.yon_ekle);
        ListView l = liste(b, 4);
        assertEquals("Etimesgut", satirYazisi(l, 3));
        menuOgesi(l, 3, 0);
        assertEquals("Etimesgut", yazi(b, R.id.txtBolgeAdi));
        yaz(b, R.id.txtBolgeAdi, "Sincan");
        bas(b, R.string.yon_guncelle);
        // The toast confirms the rename; the list is re-read only after it.
        Ortam.bekle("yeni ad", () -> "Seçtiğiniz Bölge Başarıyla Güncellendi".equals(ShadowToast.getTextOfLatestToast()));
        l = liste(b, 4);
        assertEquals("Sincan", satirYazisi(l, 3));
        menuOgesi(l, 0, 1);
        liste(b, 3);
        assertArrayEquals(new String[]{"Çankaya", "Keçiören", "Sincan"}, degiskenler.bolgelerArrayim);
    }

    @Test
    public void urunBirimVeFiyatlaEklenirGuncellenirSepetinListesindeCikar() {
        urunEkle u = tanim(R.string.yon_urun_tanimlama, urunEkle.class);
        // Five seeded products, each row formatted as name - price TL.
        ListView l = liste(u, 5);
        assertEquals("Makine Halısı - 45 TL", satirYazisi(l, 0));
        yaz(u, R.id.txtUrunAdi, "Stor Perde");
        ((Spinner) u.findViewById(R.id.drpBirimCins)).setSelection(2);  // ADET
        yaz(u, R.id.txtFiyat, "60");
        bas(u, R.string.yon_ekle);
        l = liste(u, 6);
        assertEquals("Stor Perde - 60 TL", satirYazisi(l, 5));

        satiraDokun(l, 5);
        assertEquals("60", yazi(u, R.id.txtFiyat));
        // A decimal price is kept as typed, so 75.5 shows as "75.5 TL".
        yaz(u, R.id.txtFiyat, "75.5");
        bas(u, R.string.yon_guncelle);
        Ortam.bekle("yeni fiyat", () -> "Seçtiğiniz Ürün Başarıyla Güncellendi".equals(ShadowToast.getTextOfLatestToast()));
        l = liste(u, 6);
        assertEquals("Stor Perde - 75.5 TL", satirYazisi(l, 5));
        // What the basket lists (haliTurleri) offers it at the new price.
        assertTrue(yolla("haliTurleri").contains("{\"birimAdi\":\"Stor Perde\",\"fiyat\":\"75.5\"}"));

        // A product without a name is refused before anything is sent.
        yaz(u, R.id.txtFiyat, "10");
        // The form is empty after the update, as the expected toast shows, so only the price is
        // filled here.
        bas(u, R.string.yon_ekle);
        assertEquals("Hata! Yeni bir ürün eklemek için ürününüze bir isim vermelisiniz.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void smsSablonuSecilirMetniDuzenlenir() {
        smsSablonlari s = tanim(R.string.yon_sms_sablonlari, smsSablonlari.class);
        ListView l = liste(s, 5);
        // Row 4 is the Sipariş İptali template, and menu item 0 loads it into the form.
        menuOgesi(l, 4, 0);
        assertEquals("Sipariş İptali", yazi(s, R.id.txtSablonAdi));
        // The +adi+ and +makbuz+ markers are saved literally as part of the text.
        yaz(s, R.id.txtMetin, "Sayın +adi+, +makbuz+ numaralı siparişiniz iptal edildi.");
        bas(s, R.string.yon_guncelle);
        Ortam.bekle("kaydedildi", () -> "Seçtiğiniz Sms Şablonu Başarıyla Güncellendi".equals(ShadowToast.getTextOfLatestToast()));
        satiraDokun(liste(s, 5), 4);  // the list reloaded from the stand-in
        // Re-tapping row 4 after the reload shows the saved text coming back in the list data, not
        // left over in the form.
        assertEquals("Sayın +adi+, +makbuz+ numaralı siparişiniz iptal edildi.", yazi(s, R.id.txtMetin));
    }
}
