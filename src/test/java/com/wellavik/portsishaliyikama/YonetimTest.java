/*
 * Walks the admin dashboard and the screens it opens: devices, program settings, report, cash,
 * customers and vehicle tracking. State is set up directly on the backend with yolla, which sends
 * the logged-in device's hash. The screens are then opened through panel and tile, and their
 * results are read back both on screen and from the backend. Other helpers find buttons by text
 * and lay lists out so their rows exist. vekil builds dynamic proxies that answer the map's calls
 * and record them, so onMapReady and the marker tap can be checked.
 */
package com.wellavik.portsishaliyikama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.*;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.*;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.wellavik.portsishaliyikama.helper.PrefManager;
import com.wellavik.portsishaliyikama.yonetim.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.lang.reflect.*;
import java.util.*;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** The management area: the dashboard and the screens it opens, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class YonetimTest {

    @Before
    public void hazirla() {
        Ortam.hazirla();
    }

    /** The admin's bottom-bar item on the main screen (once the permissions worker has answered). */
    static home panel(anaActivity ana) {
        // The admin item is tapped only after the permissions have arrived in
        // degiskenler.yetkiler.
        Ortam.bekle("yetkiler", () -> degiskenler.yetkiler != null);
        ana.findViewById(R.id.panelYonetici).performClick();
        return Ortam.acilani(home.class);
    }

    /** A GET to the stand-in with the session hash; returns the body. */
    static String yolla(String yol) {
        try {
            String ayrac = yol.contains("?") ? "&" : "?";
            // Appends the hash with '&' when the path already has a query and with '?' otherwise:
            // 'programAyarlari' becomes 'programAyarlari?hash=…' and 'codeToAuth?code=X' becomes
            // 'codeToAuth?code=X&hash=…'. degiskenler.hash must be set, since URLEncoder.encode
            // throws on null, so calls come after login.
            URL u = new URL(System.getProperty("backend.url") + yol + ayrac + "hash=" + URLEncoder.encode(degiskenler.hash, "UTF-8"));
            HttpURLConnection c = (HttpURLConnection) u.openConnection();
            // Statuses of 400 and above are read from the error stream, so a refused request still
            // returns its body instead of throwing.
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A customer with one order picked up today for the given basket row; returns the receipt. */
    static String alinmisSiparis(String ad, String satir) {
        // The regex keeps the digits of musteriID from a one-line JSON body. If the key is absent,
        // replaceAll leaves the whole body unchanged, and '.' does not match across line breaks.
        String id = yolla("musteriKaydet?ad=" + ad + "&telefon1=05321112233&telefon2=&gsm=&adres1=Cad&bolge=Merkez")
                .replaceAll(".*\"musteriID\":\"(\\d+)\".*", "$1");
        // The order goes to the fixed plate 06ABC01, and its receipt number is cut from 'makbuz'
        // the same way.
        String makbuz = yolla("yeniSiparis?secilenArac=06ABC01&musteriID=" + id).replaceAll(".*\"makbuz\":\"(\\d+)\".*", "$1");
        // satir is the basket as raw query pairs, such as urun1=Kilim&adet1=2&olcu1=6&fiyat1=35.
        yolla("siparisGuncelle?secilenArac=06ABC01&makbuz=" + makbuz + "&" + satir);
        return makbuz;
    }

    /** 2 Kilim, 6 m2 at 35: 210,00 TL, delivered with 100 TL collected in cash. */
    static void odenmisSiparis() {
        String makbuz = alinmisSiparis("Veli", "urun1=Kilim&adet1=2&olcu1=6&fiyat1=35");
        // Collects 100 of the 210 in cash with no discount, which is the income the report and
        // cash tests expect.
        yolla("tahsilatYap?secilenArac=06ABC01&makbuz=" + makbuz + "&tutar=100&odemeTuru=Nakit&iskontoYap=0");
    }

    static String yazi(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The button with this text under the view, or null. */
    static Button dugme(View v, String yazi) {
        // Searches the view tree depth-first for an exact text match, returning the first match in
        // child order.
        if (v instanceof Button && ((Button) v).getText().toString().equals(yazi))
            return (Button) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = dugme(((ViewGroup) v).getChildAt(i), yazi);
                if (b != null)
                    return b;
            }
        return null;
    }

    /** Taps the activity's button that shows this string. */
    static void bas(Activity a, int yazi) {
        // Throws a NullPointerException when no button shows the string.
        dugme(a.getWindow().getDecorView(), a.getString(yazi)).performClick();
    }

    /** Lays the list out as a 1080 px wide screen would, so its rows exist. */
    static void yerlestir(View v) {
        // The height is AT_MOST 4000, so a short list takes only its own height while rows up to
        // that height are bound.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 1080, 4000);
    }

    static String diyalogMesaji() {
        Dialog d = ShadowDialog.getLatestDialog();
        return ((TextView) d.findViewById(R.id.message)).getText().toString();
    }

    static void tikla(RecyclerView rv, int konum) {
        yerlestir(rv);
        // findViewHolderForAdapterPosition is null for a row outside the laid-out area, and this
        // line then throws.
        rv.findViewHolderForAdapterPosition(konum).itemView.performClick();
    }

    /** A Play services interface answered by return type; calls are recorded by name. */
    static Object vekil(Class<?> tip, Map<String, Object[]> kayit) {
        // Each call with arguments is stored under its method name, so a later call of the same
        // name replaces an earlier one; calls without arguments are not stored. A LatLng result is
        // the position of the last addMarker options. Interface results are further proxies
        // sharing the same map, primitive results are their zero value read from a one-element
        // array, and anything else is null.
        return Proxy.newProxyInstance(tip.getClassLoader(), new Class<?>[]{tip}, (o, m, a) -> {
            if (a != null)
                kayit.put(m.getName(), a);
            Class<?> r = m.getReturnType();
            if (r == LatLng.class)
                return ((MarkerOptions) kayit.get("addMarker")[0]).getPosition();
            if (r.isInterface())
                return vekil(r, kayit);
            return r.isPrimitive() && r != void.class ? Array.get(Array.newInstance(r, 1), 0) : null;
        });
    }

    /** The tile of the dashboard's management menu at this position. */
    static <T extends Activity> T tile(home h, int konum, Class<T> ekran) {
        // Taps a tile by adapter position: the tests use 0 for devices, 1 for program settings, 4
        // for the report and 5 for cash.
        tikla(h.findViewById(R.id.recyclerviewTransaction), konum);
        return Ortam.acilani(ekran);
    }

    static void yaz(Activity a, int id, String metin) {
        ((EditText) a.findViewById(id)).setText(metin);
    }

    static void sec(Activity a, int id, int konum) {
        ((Spinner) a.findViewById(id)).setSelection(konum);
        // The idle lets the spinner's selection listener run before the test reads the screen.
        Ortam.bosta(200);
    }

    @Test
    public void panelGununRakamlariniGosterirMenuVeAltCubukEkranlariAcar() {
        anaActivity ana = Ortam.girisYap();
        alinmisSiparis("Ayşe", "urun1=Kilim&adet1=1&olcu1=4&fiyat1=35");
        yolla("yeniSiparis?secilenArac=06ABC01&musteriID=1001");  // a second pickup, still waiting
        home h = panel(ana);
        // Two new orders sent their SMS: 500 - 2.
        Ortam.bekle("sms bakiyesi", () -> String.valueOf(h.getTitle()).equals("Kalan Sms Bakiyeniz : 498 adet"));
        // Of the two pickups, the one with a basket counts as picked up, so 1 / 2 and 1/2 = 50%;
        // nothing is out for delivery, so 0 / 0.
        assertEquals("1 / 2", yazi(h, R.id.txtAlimRakam));
        assertEquals("50%", yazi(h, R.id.txtAlimYuzde));
        assertEquals("0 / 0", yazi(h, R.id.txtTeslimatRakam));
        tile(h, 0, cihazlar.class);
        // The bottom bar's main-screen item leads back to anaActivity.
        h.findViewById(R.id.panelAnaEkran).performClick();
        Ortam.acilani(anaActivity.class);
    }

    @Test
    public void cihazEklenirKoduPanoyaGelirYetkisiDegisirVeSilinir() {
        home h = panel(Ortam.girisYap());
        Ortam.bekle("cihaz listesi", () -> degiskenler.cihazlarArrayim != null && degiskenler.araclarArrayim != null);
        cihazlar c = tile(h, 0, cihazlar.class);
        yaz(c, R.id.txtCihazAdSoyad, "Al");  // too short: refused before anything is sent
        c.findViewById(R.id.btnCihazKaydet).performClick();
        // The refusal uses the empty-name message even for a two-letter name.
        assertEquals("Ad Soyad bilgisi boş bırakılamaz.", diyalogMesaji());
        yaz(c, R.id.txtCihazAdSoyad, "Ali Sürücü");
        // Vehicle position 1 is 06ABC01, the plate the backend then reports for the new code.
        sec(c, R.id.drpAraclar, 1);
        ((Switch) c.findViewById(R.id.chkGunSonu)).setChecked(true);
        c.findViewById(R.id.btnCihazKaydet).performClick();
        // The new device's 8-character code appears once the backend has answered, and codeToAuth
        // shows the vehicle and the day-end permission saved with it.
        Ortam.bekle("kod", () -> yazi(c, R.id.txtCode).length() == 8);
        String kod = yazi(c, R.id.txtCode);
        String yetki = yolla("codeToAuth?code=" + kod);
        assertTrue(yetki.contains("\"arac\":\"06ABC01\"") && yetki.contains("\"gunsonu\":true"));
        bas(c, R.string.yon_kopyala);
        ClipboardManager pano = (ClipboardManager) c.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts exactly the code on the clipboard.
        assertEquals(kod, pano.getPrimaryClip().getItemAt(0).getText().toString());

        // The own device loses "gider ekle"; the next permission refresh brings it to this device.
        Ortam.bekle("cihaz listesi yenilendi", () -> degiskenler.cihazlarArrayim != null);
        cihazlar c2 = tile(h, 0, cihazlar.class);
        sec(c2, R.id.drpCihazlar, 1);
        ((Switch) c2.findViewById(R.id.chkGiderEkle)).setChecked(false);
        c2.findViewById(R.id.btnCihazKaydet).performClick();
        cihazlar c3 = Ortam.acilani(cihazlar.class);
        // PrefManager.setAuth runs the permission refresh, after which yetkiler no longer allows
        // adding expenses.
        PrefManager.setAuth();
        Ortam.bekle("yetki yenilendi", () -> !degiskenler.yetkiler.getGiderekle());

        Ortam.bekle("yeni liste", () -> degiskenler.cihazlarArrayim != null && degiskenler.cihazlar.length == 2);
        cihazlar c4 = tile(h, 0, cihazlar.class);
        // With two devices listed, position 2 is the one added above. Deleting it goes through the
        // dialog button labelled 'CİHAZI SİL', after which codeToAuth returns an empty array for
        // its code.
        sec(c4, R.id.drpCihazlar, 2);
        c4.findViewById(R.id.btnCihazSil).performClick();
        dugme(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "CİHAZI SİL").performClick();
        Ortam.acilani(cihazlar.class);
        assertEquals("[]", yolla("codeToAuth?code=" + kod));
    }

    @Test
    public void listedeOlmayanAraciOlanCihazTumAraclarlaGuncellenir() {
        anaActivity ana = Ortam.girisYap();
        yolla("cihazEkle?userName=Ali%20Surucu&arac=06ABC01&approve=true&code=");
        // A device kept a plate that is no longer among the vehicles.
        String kod = yolla("cihazEkle?userName=Eski%20Surucu&arac=34ESK01&approve=true&code=")
                .replaceAll(".*\"donen\":\"([^\"]+)\".*", "$1");
        home h = panel(ana);
        Ortam.bekle("cihaz listesi", () -> degiskenler.cihazlar != null && degiskenler.cihazlar.length == 3
                && degiskenler.araclarArrayim != null);
        cihazlar c = tile(h, 0, cihazlar.class);
        sec(c, R.id.drpCihazlar, 2);
        assertEquals("06ABC01", ((Spinner) c.findViewById(R.id.drpAraclar)).getSelectedItem());
        sec(c, R.id.drpCihazlar, 3);
        // A known plate is shown as itself, while the unknown 34ESK01 falls back to 'Tüm Araçlar';
        // saving that device writes '*' as its vehicle.
        assertEquals("Tüm Araçlar", ((Spinner) c.findViewById(R.id.drpAraclar)).getSelectedItem());
        c.findViewById(R.id.btnCihazKaydet).performClick();
        Ortam.bekle("güncellendi", () -> yolla("codeToAuth?code=" + kod).contains("\"arac\":\"*\""));
    }

    @Test
    public void programAyarlariYuklenirVeKaydedilir() {
        programAyarlari p = tile(panel(Ortam.girisYap()), 1, programAyarlari.class);
        // The loaded settings are 3 days and Ankara, with the cancel SMS off; waiting on the day
        // count marks that the load has finished.
        Ortam.bekle("ayarlar", () -> yazi(p, R.id.txtTeslimGun).equals("3"));
        assertEquals("Ankara", ((Spinner) p.findViewById(R.id.drpSehirler)).getSelectedItem());
        assertFalse(((Switch) p.findViewById(R.id.smsIptal)).isChecked());
        Spinner sehir = p.findViewById(R.id.drpSehirler);
        // İzmir is looked up by item text rather than by a fixed position.
        for (int i = 0; i < sehir.getCount(); i++)
            if (sehir.getItemAtPosition(i).equals("İzmir"))
                sec(p, R.id.drpSehirler, i);
        yaz(p, R.id.txtTeslimGun, "5");
        p.findViewById(R.id.rdOtomatik).performClick();
        ((Switch) p.findViewById(R.id.smsIptal)).setChecked(true);
        ((Switch) p.findViewById(R.id.smsYeni)).setChecked(false);
        // The typed line break is saved as '{br}' in fisUstBilgi, as the loop below checks.
        yaz(p, R.id.txtYaziciOzelAlan, "Teşekkürler\nYine bekleriz");
        bas(p, R.string.yon_kaydet);
        Ortam.bekle("kaydedildi", () -> "Ayarlarınız Başarıyla Güncellendi".equals(ShadowToast.getTextOfLatestToast()));
        String ayar = yolla("programAyarlari");
        for (String beklenen : new String[]{"\"sehir\":\"İzmir\"", "\"gunAyari\":\"5\"", "\"otomatikTeslimat\":\"1\"",
                "\"smsIptal\":\"1\"", "\"smsYeni\":\"0\"", "\"fisUstBilgi\":\"Teşekkürler{br}Yine bekleriz\""})
            assertTrue(ayar + " / " + beklenen, ayar.contains(beklenen));

        // An empty day count is refused before anything is sent.
        yaz(p, R.id.txtTeslimGun, "");
        bas(p, R.string.yon_kaydet);
        assertEquals("Hata! Halıları kaç günde teslim ettiğinizi belirtmelisiniz.", ShadowToast.getTextOfLatestToast());
        assertTrue(yolla("programAyarlari").contains("\"gunAyari\":\"5\""));
    }

    @Test
    public void raporSecilenAraliginToplamlariniGosterir() {
        anaActivity ana = Ortam.girisYap();
        odenmisSiparis();
        rapor r = tile(panel(ana), 4, rapor.class);
        // The single order holds 2 Kilim of 6 m2 at 35: 6 × 35 = 210,00 TL, of which 100,00 TL was
        // collected.
        Ortam.bekle("rapor", () -> yazi(r, R.id.txtSiparis).equals("1 ADET"));
        assertEquals("2 ADET", yazi(r, R.id.txtUrun));
        assertEquals("210,00 TL", yazi(r, R.id.txtTutar));
        assertEquals("100,00 TL", yazi(r, R.id.txtTahsilat));
        // Yesterday: nothing in the range.
        r.findViewById(R.id.fab).performClick();
        // Range position 1 is yesterday, chosen between two fab presses; today's order falls
        // outside it, so the counts drop to zero.
        sec(r, R.id.spnKasaRaporZamani, 1);
        r.findViewById(R.id.fab).performClick();
        Ortam.bekle("dünün raporu", () -> yazi(r, R.id.txtSiparis).equals("0 ADET"));
        assertEquals("0,00 TL", yazi(r, R.id.txtTahsilat));
        // A refused request (this device was deactivated meanwhile) is reported, not shown.
        yolla("cihazGuncelle?id=" + degiskenler.yetkiler.getId() + "&approve=false");
        r.findViewById(R.id.fab).performClick();
        r.findViewById(R.id.fab).performClick();
        Ortam.bekle("hata", () -> "Rapor Alınamadı. Sunucu hatası: 401".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void kasaGelirGiderVeBakiyeyiGosterirGiderEkledenGelenGiderDahil() {
        anaActivity ana = Ortam.girisYap();
        odenmisSiparis();
        // The expense is entered from the main screen's gider ekle button, not from the cash
        // screen.
        ana.findViewById(R.id.btnGiderEkle).performClick();
        giderEkle g = Ortam.acilani(giderEkle.class);
        yaz(g, R.id.txtGiderTuru, "Yakıt");
        yaz(g, R.id.txtHarcama, "250");
        bas(g, R.string.yon_kaydet);
        Ortam.bekle("gider", () -> "Harcamanız Başarıyla Sisteme Gönderildi.".equals(ShadowToast.getTextOfLatestToast()));
        kasaIslemleri k = tile(panel(ana), 5, kasaIslemleri.class);
        Ortam.bekle("kasa", () -> yazi(k, R.id.txtGider).equals("250 TL"));
        assertEquals("100 TL", yazi(k, R.id.txtGelir));
        // Income of 100 from odenmisSiparis minus the 250 expense gives 100 − 250 = -150 TL;
        // amounts on this screen have no decimals.
        assertEquals("-150 TL", yazi(k, R.id.txtMevcutBakiye));
        RecyclerView giderler = k.findViewById(R.id.giderRecyclerView);
        assertEquals(1, giderler.getAdapter().getItemCount());
    }

    @Test
    public void musterileriYonetListelerVeOnaylaSiler() {
        anaActivity ana = Ortam.girisYap();
        alinmisSiparis("Zeynep", "urun1=Kilim&adet1=1&olcu1=4&fiyat1=35");
        home h = panel(ana);
        bas(h, R.string.yon_musteriler);
        musterileriYonet m = Ortam.acilani(musterileriYonet.class);
        RecyclerView liste = m.findViewById(R.id.recyclerView);
        Ortam.bekle("müşteriler", () -> liste.getAdapter() != null && liste.getAdapter().getItemCount() == 1);
        // Tapping the row first lays the list out, so its view holder can be read next.
        tikla(liste, 0);
        View satir = liste.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Zeynep", ((TextView) satir.findViewById(R.id.txtMusteriAdi)).getText().toString());
        satir.findViewById(R.id.btnMusteriSil).performClick();
        AlertDialog onay = ShadowAlertDialog.getLatestAlertDialog();
        // The deletion is confirmed with the dialog's neutral button.
        onay.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        Ortam.bekle("silindi", () -> "Seçtiğiniz Müşteri Başarıyla Silindi.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("[]", yolla("allCustomers?intFor=0"));
    }

    @Test
    public void aracTakipYanMenudenSonKonumuGosterirHaritaYolTarifineGider() throws Exception {
        anaActivity ana = Ortam.girisYap();
        // Posts a location for device number 4101, which the tracking list shows under the name
        // Yönetici.
        yolla("geo?speed=0&lat=39.92&lng=32.85&username=x&cihazNo=4101");
        home h = panel(ana);
        h.findViewById(R.id.btnMenu).performClick();
        yanMenu yan = Ortam.acilani(yanMenu.class);
        tikla(yan.findViewById(R.id.rv_settings), 0);
        aracTakipListe l = Ortam.acilani(aracTakipListe.class);
        RecyclerView liste = l.findViewById(R.id.recycler1);
        Ortam.bekle("takip listesi", () -> liste.getAdapter() != null && liste.getAdapter().getItemCount() == 1);
        tikla(liste, 0);
        View satir = liste.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Yönetici", ((TextView) satir.findViewById(R.id.txtCihazAdi)).getText().toString());
        // The address column shows the raw coordinates with five decimals.
        assertEquals("39.92000, 32.85000", ((TextView) satir.findViewById(R.id.txtAdres)).getText().toString());
        satir.findViewById(R.id.cardview).performClick();
        aracKonum k = Ortam.acilani(aracKonum.class);
        assertEquals("Yönetici adlı cihazın konumu", k.getTitle().toString());

        // No Play services here: map and factories are a stand-in that records the calls.
        Map<String, Object[]> kayit = new HashMap<>();
        // Every public static void method with one parameter on the two factory classes is invoked
        // with a proxy of that parameter's type, so the factories answer through vekil and record
        // into kayit.
        for (Class<?> f : new Class<?>[]{BitmapDescriptorFactory.class, CameraUpdateFactory.class})
            for (Method m : f.getMethods())
                if (Modifier.isStatic(m.getModifiers()) && m.getReturnType() == void.class && m.getParameterCount() == 1)
                    m.invoke(null, vekil(m.getParameterTypes()[0], kayit));
        // onMapReady gets a GoogleMap over a proxied delegate; the marker it adds and the camera
        // move it makes are both recorded in kayit.
        k.onMapReady(new GoogleMap((IGoogleMapDelegate) vekil(IGoogleMapDelegate.class, kayit)));
        MarkerOptions isaret = (MarkerOptions) kayit.get("addMarker")[0];
        assertEquals(new LatLng(39.92, 32.85), isaret.getPosition());
        assertEquals(new LatLng(39.92, 32.85), kayit.get("newLatLngZoom")[0]);
        // The Marker constructor's parameter type is found by reflection, and a marker built on a
        // proxy returns the last added position when asked.
        Class<?> isaretTipi = Marker.class.getConstructors()[0].getParameterTypes()[0];
        k.onInfoWindowClick(Marker.class.getConstructor(isaretTipi).newInstance(vekil(isaretTipi, kayit)));
        Intent yol = shadowOf(k).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, yol.getAction());
        // The info-window tap opens a directions link with the position as daddr.
        assertEquals("http://maps.google.com/maps?daddr=39.92,32.85", yol.getDataString());
    }
}
