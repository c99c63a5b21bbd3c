/*
 * Drives the order-list screens under Robolectric against the backend server that Ortam.hazirla
 * returns. Each test first builds orders, customers and baskets over HTTP with istek, then opens a
 * screen from the main screen's buttons with ac. It waits for the RecyclerView rows with
 * satirlarOlsun and only then checks footers, toasts, the saved order on the backend and the
 * activity each tap starts. Drags, searches, calendar days and toolbar items go through the real
 * views. The static fields in degiskenler carry the session hash into every request, let tests set
 * the device location, and record what a screen hands to the next one (makbuz, islemTuru,
 * adresler).
 */
package com.wellavik.portsishaliyikama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.appbar.MaterialToolbar;
import com.wellavik.portsishaliyikama.Pojo.Adresler;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

/** The order lists and TeslimeHazirla, from the main screen's buttons, on orders made in the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")   // a common phone: the lists show all their rows
public class ListelerTest {
    /** The seed's first vehicle (the main screen's first choice). */
    static final String ARAC = "06ABC01";
    /**
     * Every istek URL starts from this server's url(), so setup must assign it before any helper
     * runs.
     */
    private BackendServer sunucu;
    /**
     * The logged-in main screen; ac clicks its buttons, so every list in a test is opened from
     * this one instance.
     */
    private anaActivity ana;

    @Before
    public void baslat() {
        // The server is prepared before login so that girisYap can leave the session hash in
        // degiskenler, which istek then sends with every request.
        sunucu = Ortam.hazirla();
        ana = Ortam.girisYap();
    }

    @Test
    public void teslimAlinacaklarGunAramaSurukleKaydetKonumaGoreVeSatirlar() {
        String m1 = siparis(musteri("Ayşe Kaya", "39.95,32.90")), m2 = siparis(musteri("Mehmet Demir", "39.91,32.81"));
        String yarin = siparis(musteri("Zeynep Ak", ""));
        // Moving the third order's pickup date one day ahead keeps it off today's strip, so today
        // shows two rows and the footer says 2, while day 1 shows only that order.
        istek("setSiparis", "makbuz", yarin, "alisTarih", gun(1));
        TeslimAlinacaklar l = ac(R.id.btnTeslimAlinacaklar, TeslimAlinacaklar.class);
        satirlarOlsun(l, m1, m2);
        assertEquals("Kalan adres: 2", metin(l, R.id.txtDipToplam));
        gunSec(l, 1);
        satirlarOlsun(l, yarin);
        gunSec(l, 0);
        satirlarOlsun(l, m1, m2);
        // The lowercase query matches part of the second customer's name, so the filter ignores
        // case.
        ara(l, "mehmet");
        satirlarOlsun(l, m2);
        ara(l, "");
        satirlarOlsun(l, m1, m2);

        // Dragging row 1 onto row 0 swaps the two; the save button only becomes visible after a
        // manual reorder.
        surukle(l, 1, 0);
        satirlarOlsun(l, m2, m1);
        assertEquals(View.VISIBLE, l.findViewById(R.id.btnSiralamaKaydet).getVisibility());
        l.findViewById(R.id.btnSiralamaKaydet).performClick();
        toast("Sıralama kaydedildi.");
        // The backend now returns today's pickups in the dragged order, so saving stored the order
        // as well as changing the screen.
        assertEquals(Arrays.asList(m2, m1), listede("teslimAlinacakSiparisler", "siparisTarih", gun(0)));

        // (39.96, 32.91) is about 0.014° from the first customer's point and about 0.11° from the
        // second's, so sorting by location puts the first customer back on top and overrides the
        // saved drag.
        degiskenler.konum = konum(39.96, 32.91);   // nearer to Ayşe
        menu(l, R.id.action_sirala);
        satirlarOlsun(l, m1, m2);

        // The card and the body of a row lead to different screens: the card opens sepet and marks
        // the job as "ESKİ", and the body opens bilgiler; both hand over that row's receipt.
        acar(kart(l, 1), "sepet", m2);
        assertEquals("ESKİ", degiskenler.islemTuru);
        acar(govde(l, 0), "bilgiler", m1);
    }

    @Test
    public void teslimeHazirlaMakbuzVeMusteriNoIle() {
        String musteri = musteri("Ayşe Kaya", "");
        String m = siparis(musteri);
        // Without a saved basket the product list would have no rows to count.
        sepetKaydet(m);
        TeslimeHazirla t = ac(R.id.btnTeslimeHazirla, TeslimeHazirla.class);
        ViewGroup sekme1 = t.findViewById(R.id.tab1), sekme2 = t.findViewById(R.id.tab2);
        yaz(t, R.id.txtMakbuzNo, m);
        dugme(sekme1, R.string.main_urunleri_listele).performClick();
        // sepetKaydet stores two basket rows, so a count of 2 means the list has loaded; row 1 is
        // the quilt line.
        Ortam.bekle("ürünler", () -> ((ListView) t.findViewById(R.id.lstSepet)).getCount() == 2);
        assertEquals("Yorgan - 1 adet", ((ListView) t.findViewById(R.id.lstSepet)).getItemAtPosition(1));
        assertEquals(View.VISIBLE, t.findViewById(R.id.btnHaziraGonder).getVisibility());
        acar(t.findViewById(R.id.btnOlcuGir), "sepet", m);

        // Tab 1 finds the same basket by customer number instead of receipt number.
        t.getTabHost().setCurrentTab(1);
        yaz(t, R.id.txtMusteriNO, musteri);
        dugme(sekme2, R.string.main_urunleri_listele).performClick();
        Ortam.bekle("müşterinin ürünleri", () -> ((ListView) t.findViewById(R.id.lstSepetMusteriNo)).getCount() == 2);
        assertEquals(View.VISIBLE, t.findViewById(R.id.btnOlcuGirMusteriNo).getVisibility());
        // Sending to delivery clears the customer field and gives the order a teslimTarihi on the
        // backend. The test reads that date back instead of assuming it, then expects the order
        // alone on that day's delivery list.
        dugme(sekme2, R.string.main_teslimata_gonder).performClick();
        toast(m + " Makbuz Numaralı Sipariş Başarıyla Teslim Listenize Gönderildi.");
        assertEquals("", metin(t, R.id.txtMusteriNO));
        String teslim = istek("getSiparis", "makbuz", m).getAsJsonObject().get("teslimTarihi").getAsString();
        assertEquals(Arrays.asList(m), listede("teslimEdilecekSiparisler", "siparisTarih", teslim));
    }

    @Test
    public void birEkranin_tasidigi_siparis_sonraki_listede() {
        String m = siparis(musteri("Ayşe Kaya", ""));
        TeslimAlinacaklar alinacak = ac(R.id.btnTeslimAlinacaklar, TeslimAlinacaklar.class);
        satirlarOlsun(alinacak, m);
        alinacak.finish();
        // Each screen is closed before the next stage, so the following ac finds the newly started
        // screen.
        sepetKaydet(m);   // the basket's save (sepet, the order developer's screen) is the pickup
        yikamadaOlanlar yikamada = ac(R.id.btnYikamadaOlanlar, yikamadaOlanlar.class);
        satirlarOlsun(yikamada, m);
        yikamada.finish();

        TeslimeHazirla t = ac(R.id.btnTeslimeHazirla, TeslimeHazirla.class);
        yaz(t, R.id.txtMakbuzNo, m);
        // The ready button is used straight away with the typed receipt, and no product listing
        // comes first.
        t.findViewById(R.id.btnHaziraGonder).performClick();
        toast(m + " Makbuz Numaralı Sipariş Başarıyla Hazırlar Listenize Gönderildi.");
        hazirdaOlanSiparisler hazir = ac(R.id.btnHazirListesi, hazirdaOlanSiparisler.class);
        satirlarOlsun(hazir, m);
        hazir.finish();

        yaz(t, R.id.txtMakbuzNo, m);
        dugme(t.findViewById(R.id.tab1), R.string.main_teslimata_gonder).performClick();
        Ortam.bekle("teslimata gönderildi", () -> "".equals(metin(t, R.id.txtMakbuzNo)));
        t.finish();
        TeslimEdilecekler edilecek = ac(R.id.btnTeslimEdilecekler, TeslimEdilecekler.class);
        // With no day picked, the delivery list shows nothing: the order is not due on the strip's
        // first day.
        satirlarOlsun(edilecek);
        LocalDate teslim = LocalDate.parse(istek("getSiparis", "makbuz", m).getAsJsonObject().get("teslimTarihi").getAsString(),
                DateTimeFormatter.ofPattern("dd.MM.yyyy"));
        // The strip index is the number of days from today to the delivery date; for a date two
        // days ahead the third chip (index 2) is tapped.
        gunSec(edilecek, (int) ChronoUnit.DAYS.between(LocalDate.now(), teslim));
        satirlarOlsun(edilecek, m);
        // The footer sums the basket from sepetKaydet: one address, two product lines, 6 m2 from
        // the carpet line and 420 TL, which is 6 × 45 + 150.
        assertEquals("1 adres / 2 Ürün / 6 m2 / 420,00 TL", metin(edilecek, R.id.txtDipToplam));
        hazir = ac(R.id.btnHazirListesi, hazirdaOlanSiparisler.class);
        // After the order goes to delivery, the ready list is empty again.
        satirlarOlsun(hazir);
    }

    @Test
    public void yikamadaVeHazirListeleriAramaTersSiraVeKart() {
        String a = siparis(musteri("Ayşe Kaya", "")), b = siparis(musteri("Mehmet Demir", ""));
        sepetKaydet(a);
        sepetKaydet(b);
        yikamadaOlanlar y = ac(R.id.btnYikamadaOlanlar, yikamadaOlanlar.class);
        satirlarOlsun(y, a, b);
        // Two identical baskets double every total: 4 products, 12 m2 and 840 TL.
        assertEquals("2 adres / 4 Ürün / 12 m2 / 840,00 TL", metin(y, R.id.txtDipToplam));
        // On the washing list the sort item reverses the order (newest first, as the label says),
        // not sorting by location.
        menu(y, R.id.action_sirala);
        satirlarOlsun(y, b, a);
        assertEquals("Sıralama: yeniden eskiye", metin(y, R.id.txtSiralamaDuzeni));
        ara(y, "ayşe");
        satirlarOlsun(y, a);
        acar(kart(y, 0), "bilgiler", a);
        // Each list sets hazirDurum before bilgiler opens, so the card knows which stage it came
        // from.
        assertEquals("yikamada", degiskenler.hazirDurum);
        y.finish();

        // hazirAl moves the second order straight to the ready stage, leaving only it on the ready
        // list.
        istek("hazirAl", "makbuz", b);
        hazirdaOlanSiparisler h = ac(R.id.btnHazirListesi, hazirdaOlanSiparisler.class);
        satirlarOlsun(h, b);
        ara(h, "ayşe");
        satirlarOlsun(h);
        // A search with no match leaves no rows, and the footer then reads "Liste boş" instead of
        // totals.
        assertEquals("Liste boş", metin(h, R.id.txtDipToplam));
        // Searching by the receipt number finds the row, so the filter also matches receipt
        // numbers.
        ara(h, b);
        satirlarOlsun(h, b);
        acar(govde(h, 0), "bilgiler", b);
        assertEquals("hazirda", degiskenler.hazirDurum);
    }

    @Test
    public void teslimEdileceklerKonumaGoreKaydetVeTahsilat() {
        // teslimde puts both orders on today's delivery list, so they show with no day picked.
        String a = teslimde(musteri("Ayşe Kaya", "39.95,32.90")), b = teslimde(musteri("Mehmet Demir", "39.91,32.81"));
        TeslimEdilecekler e = ac(R.id.btnTeslimEdilecekler, TeslimEdilecekler.class);
        satirlarOlsun(e, a, b);
        assertEquals("2 adres / 4 Ürün / 12 m2 / 840,00 TL", metin(e, R.id.txtDipToplam));
        // (39.90, 32.80) is about 0.014° from the second customer's point and about 0.11° from the
        // first's, so the location sort puts the second order first.
        degiskenler.konum = konum(39.90, 32.80);   // nearer to Mehmet
        menu(e, R.id.action_sirala);
        satirlarOlsun(e, b, a);
        e.findViewById(R.id.btnSiralamaKaydet).performClick();
        toast("Sıralama kaydedildi.");
        assertEquals(Arrays.asList(b, a), listede("teslimEdilecekSiparisler", "siparisTarih", gun(0)));
        // On the delivery list the card opens payment collection, typed "teslimat", with that
        // row's receipt.
        acar(kart(e, 0), "tahsilat", b);
        assertEquals("teslimat", tahsilat.tahsilatTuru);
        acar(govde(e, 1), "bilgiler", a);
    }

    @Test
    public void tumListeKartlarSurukleKaydetVeHarita() {
        // One pickup order and one delivery order; the combined list labels each row by its stage.
        String alis = siparis(musteri("Ayşe Kaya", "39.95,32.90")), teslim = teslimde(musteri("Mehmet Demir", "39.91,32.81"));
        tumliste t = ac(R.id.btnTumOperasyonlar, tumliste.class);
        satirlarOlsun(t, alis, teslim);
        assertEquals("Yeni Sipariş", ((TextView) satir(t, 0).findViewById(R.id.txtFirma)).getText().toString());
        assertEquals("Teslim Edilecek", ((TextView) satir(t, 1).findViewById(R.id.txtFirma)).getText().toString());
        // The card target depends on the row's stage: sepet for a new order and tahsilat for a
        // delivery. The receipt is not checked here.
        acar(kart(t, 0), "sepet", null);
        acar(kart(t, 1), "tahsilat", null);
        assertEquals("teslimat", tahsilat.tahsilatTuru);
        acar(govde(t, 1), "bilgiler", teslim);

        surukle(t, 1, 0);
        satirlarOlsun(t, teslim, alis);
        t.findViewById(R.id.btnSiralamaKaydet).performClick();
        toast("Sıralama kaydedildi.");
        // The saved order of the combined list is read back under the path "hepsi".
        assertEquals(Arrays.asList(teslim, alis), listede("hepsi", "siparisTarih", gun(0)));
        // The maps item fills degiskenler.adresler in the list's current order, so index 0 is the
        // delivery and index 1 is the pickup with its saved location.
        menu(t, R.id.action_maps);
        assertEquals(Arrays.asList("MapsActivity"), acilanlar());
        assertEquals(teslim, degiskenler.adresler.get(0).getMakbuz());
        assertEquals("39.95,32.90", degiskenler.adresler.get(1).getKonum());
    }

    @Test
    public void haritaNumaraliIsaretlerVeYolTarifi() throws Exception {
        // Ayşe has no saved location and her address can't be geocoded here: she gets no marker.
        String a = siparis(musteri("Ayşe Kaya", "")), b = siparis(musteri("Mehmet Demir", "39.91,32.81"));
        // "39.95,32.9" is the point that the info-window click at the end expects in the
        // directions URL.
        String c = siparis(musteri("Zeynep Ak", "39.95,32.9"));
        TeslimAlinacaklar l = ac(R.id.btnTeslimAlinacaklar, TeslimAlinacaklar.class);
        satirlarOlsun(l, a, b, c);
        menu(l, R.id.action_maps);
        // Ortam.acilani returns the MapsActivity that the maps item started.
        MapsActivity harita = Ortam.acilani(MapsActivity.class);
        assertTrue(harita.getSupportFragmentManager().findFragmentById(R.id.map) instanceof SupportMapFragment);

        // Under Robolectric getMapAsync never answers: a GoogleMap over a recording delegate takes its place.
        for (Class<?> f : new Class<?>[]{BitmapDescriptorFactory.class, CameraUpdateFactory.class})
            for (Method m : f.getDeclaredMethods())
                if (Modifier.isStatic(m.getModifiers()) && Modifier.isPublic(m.getModifiers()) && m.getParameterCount() == 1
                        && m.getParameterTypes()[0].isInterface())
                    m.invoke(null, kaydeden(m.getParameterTypes()[0], new ArrayList<>(), null));
        // Filled by the proxy with the argument of each addMarker call, in call order.
        List<Object> isaretler = new ArrayList<>();
        harita.onMapReady(new GoogleMap(kaydeden(IGoogleMapDelegate.class, isaretler, null)));
        // Three orders yield two markers because only customers with a saved location get one.
        assertEquals(2, isaretler.size());
        List<String> gorunen = new ArrayList<>();
        for (Object o : isaretler) {
            MarkerOptions m = (MarkerOptions) o;
            // A marker's title is an index into degiskenler.adresler, so the markers can be tied
            // back to receipts.
            Adresler adres = degiskenler.adresler.get(Integer.parseInt(m.getTitle()));   // what its info window shows
            gorunen.add(adres.getMakbuz() + "@" + m.getPosition().latitude + "," + m.getPosition().longitude);
        }
        // Markers come in list order, each placed at its customer's saved point: "39.91,32.81"
        // gives latitude 39.91 and longitude 32.81.
        assertEquals(Arrays.asList(b + "@39.91,32.81", c + "@39.95,32.9"), gorunen);

        // Marker's first public constructor takes a delegate interface; the proxy answers its
        // LatLng calls with the given point, so the activity reads (39.95, 32.9) as the position.
        Constructor<?> yap = Marker.class.getConstructors()[0];
        harita.onInfoWindowClick((Marker) yap.newInstance(kaydeden(yap.getParameterTypes()[0], null, new LatLng(39.95, 32.9))));
        // A click on the info window starts a directions intent whose daddr is the marker's
        // latitude and longitude.
        assertEquals("http://maps.google.com/maps?daddr=39.95,32.9", shadowOf(harita).getNextStartedActivity().getDataString());
    }

    @Test
    public void yanlisGirislerUyarilir() {
        String m = siparis(musteri("Ayşe Kaya", ""));
        TeslimAlinacaklar l = ac(R.id.btnTeslimAlinacaklar, TeslimAlinacaklar.class);
        satirlarOlsun(l, m);
        // With no known location the sort is refused with a toast, and the list is left as it was.
        degiskenler.konum = null;
        menu(l, R.id.action_sirala);
        assertEquals("Konum bulunamadı, lütfen konumu açın", ShadowToast.getTextOfLatestToast());
        l.finish();

        sepetKaydet(m);
        TeslimeHazirla t = ac(R.id.btnTeslimeHazirla, TeslimeHazirla.class);
        // With the receipt field empty, sending to delivery stops at a toast asking for the
        // number.
        dugme(t.findViewById(R.id.tab1), R.string.main_teslimata_gonder).performClick();
        assertEquals("Teslimata göndermek istediğiniz siparişe ait makbuz numarasını yazınız.", ShadowToast.getTextOfLatestToast());
        yaz(t, R.id.txtMakbuzNo, m);
        dugme(t.findViewById(R.id.tab1), R.string.main_urunleri_listele).performClick();
        Ortam.bekle("ürünler", () -> t.findViewById(R.id.btnHaziraGonder).getVisibility() == View.VISIBLE);
        // The ready button is already visible from the listing, so the click sends the mistyped
        // number and the backend refuses it.
        yaz(t, R.id.txtMakbuzNo, "99999");   // a wrong receipt number typed over it
        t.findViewById(R.id.btnHaziraGonder).performClick();
        toast("Bir sorun oluştu. Sipariş hazır listesine gönderilemedi.");
        // The ready list stays empty after the failed send.
        assertEquals(Arrays.asList(), listede("hazirdaOlankSiparisler"));
    }

    // ---- setup through the backend's REST paths (order entry is the order developer's job) -----

    private String musteri(String ad, String konum) {
        // The phone number comes from the name's length: a 9-character name gives 1000000 + 9 ×
        // 7919 = 1071271, so the number is "05321071271". The address ends in the same length.
        String id = istek("musteriKaydet", "ad", ad, "telefon1", "0532" + (1000000 + ad.length() * 7919), "adres1",
                "Atatürk Cad. No " + ad.length(), "bolge", "Merkez").getAsJsonObject().get("musteriID").getAsString();
        // An empty location skips setKonum, so that customer has no saved point for sorting or
        // markers.
        if (!konum.isEmpty())
            istek("setKonum", "musteriID", id, "konum", konum);
        return id;
    }

    private String siparis(String musteriID) {
        // The backend answers with the new order's receipt number, which every later step uses to
        // find the order.
        return istek("yeniSiparis", "musteriID", musteriID, "secilenArac", ARAC).getAsJsonObject().get("makbuz").getAsString();
    }

    /** Two rows: 6 m2 of machine carpet at 45 and one quilt at 150. */
    private void sepetKaydet(String makbuz) {
        // tutar 420 is the basket's own sum, 6 × 45 for the carpet plus 1 × 150 for the quilt,
        // with no discount.
        istek("siparisGuncelle", "secilenArac", ARAC, "makbuz", makbuz, "urun1", "Makine Halısı", "olcu1", "6", "adet1", "1",
                "fiyat1", "45", "urun2", "Yorgan", "olcu2", "0", "adet2", "1", "fiyat2", "150", "tutar", "420", "iskonto", "0");
    }

    /** An order washed and sent to delivery today (basket saved, made ready, to deliver). */
    private String teslimde(String musteriID) {
        String m = siparis(musteriID);
        sepetKaydet(m);
        // The delivery date is set to today before the order is sent on, so the delivery list
        // shows it on the strip's first day.
        istek("setSiparis", "makbuz", m, "teslimTarih", gun(0));
        istek("teslimeHazirla", "makbuz", m, "secilenArac", ARAC);
        return m;
    }

    /** A map-library interface whose calls are recorded (addMarker) and answered: a wrapped argument, or the given point. */
    static <T> T kaydeden(Class<T> arayuz, List<Object> isaretler, LatLng nokta) {
        // A dynamic proxy over any library interface. Only addMarker is recorded, so callers pass
        // a null list when no markers are expected. A method returning IObjectWrapper gets its
        // first argument wrapped, or "" when it has none. LatLng methods get the given point, and
        // every other method gets null.
        return arayuz.cast(Proxy.newProxyInstance(arayuz.getClassLoader(), new Class<?>[]{arayuz}, (p, m, a) -> {
            if (m.getName().equals("addMarker"))
                isaretler.add(a[0]);
            // The map and its factories are only asked for wrapped objects and points here.
            return m.getReturnType() == IObjectWrapper.class ? ObjectWrapper.wrap(a == null ? "" : a[0])
                    : m.getReturnType() == LatLng.class ? nokta : null;
        }));
    }

    private List<String> listede(String yol, String... kv) {
        List<String> l = new ArrayList<>();
        // The path must answer with a JSON array; only each element's makbuz is kept, in the
        // backend's order.
        for (JsonElement e : (JsonArray) istek(yol, kv))
            l.add(e.getAsJsonObject().get("makbuz").getAsString());
        return l;
    }

    private JsonElement istek(String yol, String... kv) {
        try {
            // The session hash always comes first. Each following pair is appended as key=value,
            // with only the value URL-encoded, so kv must have even length.
            StringBuilder u = new StringBuilder(sunucu.url() + yol + "?hash=" + URLEncoder.encode(degiskenler.hash, "UTF-8"));
            for (int i = 0; i < kv.length; i += 2)
                u.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
            HttpURLConnection c = (HttpURLConnection) new URL(u.toString()).openConnection();
            try (InputStream in = c.getInputStream()) {
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            // IOException is rethrown unchecked so that helpers and tests need no throws clause; a
            // failed request fails the test.
            throw new IllegalStateException(e);
        }
    }

    static String gun(int gunSonra) {
        // ISO form, for example "2024-05-02" one day after "2024-05-01"; the backend date
        // parameters take this format.
        return LocalDate.now().plusDays(gunSonra).toString();
    }

    static Location konum(double enlem, double boylam) {
        Location k = new Location("gps");
        k.setLatitude(enlem);
        k.setLongitude(boylam);
        return k;
    }

    // ---- the screens -----------------------------------------------------------------------------

    /** Clicks a main-screen button and brings up the screen it starts. */
    <T extends Activity> T ac(int dugme, Class<T> ekran) {
        // Opening a screen always goes through the main screen's button, the same way a user
        // reaches it.
        ana.findViewById(dugme).performClick();
        return Ortam.acilani(ekran);
    }

    /** The short class names (or actions) of the activities started since the last call. */
    static List<String> acilanlar() {
        // Drains Robolectric's queue of started activities. Intents without a component are
        // skipped, and the package is removed: "com.x.MapsActivity" becomes "MapsActivity".
        List<String> l = new ArrayList<>();
        Intent i;
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
            if (i.getComponent() != null)
                l.add(i.getComponent().getClassName().replaceFirst(".*\\.", ""));
        return l;
    }

    /** Taps a view and checks the screen it starts and the receipt it hands over (null: not checked). */
    static void acar(View v, String ekran, String makbuz) {
        // The queue is drained first, so the check only sees what this click starts; exactly one
        // screen must start.
        acilanlar();
        v.performClick();
        assertEquals(Arrays.asList(ekran), acilanlar());
        if (makbuz != null)
            assertEquals(makbuz, degiskenler.makbuz);
    }

    static View kart(Activity a, int n) {
        // The card is one of the two tap targets in a row; the body (linear) is the other, and
        // each leads to a different screen.
        return satir(a, n).findViewById(R.id.cardId);
    }

    static View govde(Activity a, int n) {
        return satir(a, n).findViewById(R.id.linear);
    }

    static void ara(Activity a, String ne) {
        ((SearchView) a.findViewById(R.id.searchview)).setQuery(ne, false);
    }

    static void yaz(Activity a, int id, String ne) {
        ((EditText) a.findViewById(id)).setText(ne);
    }

    static void toast(String metin) {
        Ortam.bekle(metin, () -> metin.equals(ShadowToast.getTextOfLatestToast()));
    }

    static String metin(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void menu(Activity a, int oge) {
        ((MaterialToolbar) a.findViewById(R.id.topAppBar)).getMenu().performIdentifierAction(oge, 0);
    }

    /** Taps the n-th day (0 = today) of the screen's calendar strip. */
    static void gunSec(Activity a, int n) {
        ((ViewGroup) ((ViewGroup) a.findViewById(R.id.calendarView)).getChildAt(0)).getChildAt(n).performClick();
    }

    static View dugme(ViewGroup kap, int yazi) {
        // A depth-first search that returns the first TextView, buttons included, whose text
        // equals the string resource, or null when none matches.
        String aranan = kap.getResources().getString(yazi);
        for (int i = 0; i < kap.getChildCount(); i++) {
            View v = kap.getChildAt(i);
            if (v instanceof TextView && aranan.contentEquals(((TextView) v).getText()))
                return v;
            if (v instanceof ViewGroup && dugme((ViewGroup) v, yazi) != null)
                return dugme((ViewGroup) v, yazi);
        }
        return null;
    }

    static View satir(Activity a, int n) {
        // getChildAt counts laid-out rows only, so n is a visible position; the tall screen
        // qualifier keeps all rows visible.
        return ((RecyclerView) a.findViewById(R.id.rvItem)).getChildAt(n);
    }

    /** Waits until the list shows exactly these receipt numbers, top to bottom. */
    static void satirlarOlsun(Activity a, String... makbuzlar) {
        List<String> beklenen = Arrays.asList(makbuzlar);
        // With no receipts given, the condition waits for an empty list.
        Ortam.bekle("satırlar " + beklenen, () -> beklenen.equals(makbuzlar(a)));
    }

    static List<String> makbuzlar(Activity a) {
        RecyclerView rv = a.findViewById(R.id.rvItem);
        List<String> l = new ArrayList<>();
        // While a layout is pending, or before every item has a laid-out row, an empty list is
        // returned, so a half-drawn list never matches a non-empty expectation.
        if (rv.isLayoutRequested() || rv.getAdapter() == null || rv.getChildCount() != rv.getAdapter().getItemCount())
            return l;
        for (int i = 0; i < rv.getChildCount(); i++)
            l.add(((TextView) rv.getChildAt(i).findViewById(R.id.txtMakbuz)).getText().toString());
        return l;
    }

    /** Drags a row by its handle (imgItem) to another place, as a finger would. */
    static void surukle(Activity a, int nereden, int nereye) {
        RecyclerView rv = a.findViewById(R.id.rvItem);
        View tutamak = satir(a, nereden).findViewById(R.id.imgItem);
        // The touch point is the handle's centre, moved into the RecyclerView's coordinates by
        // adding each ancestor's offset up to the list.
        float x = tutamak.getWidth() / 2f, y = tutamak.getHeight() / 2f;
        for (View v = tutamak; v != rv; v = (View) v.getParent()) {
            x += v.getLeft();
            y += v.getTop();
        }
        // The total travel is one row height plus 12 for each place moved, split into 6 moves;
        // from row 1 to row 0 with 100-pixel rows that is -112 / 6 ≈ -18.7 pixels per move.
        float adim = (nereye - nereden) * (satir(a, 0).getHeight() + 12) / 6f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // No looper time while the row is held: ItemTouchHelper scrolls a list held at its edge frame after frame.
        for (int i = 1; i <= 6; i++)
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x, y + i * adim, 0));
        // The release lands at the full distance. Only after it does Ortam.bosta give the looper
        // 500 ms, so the drop and any reorder callbacks can run.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, y + 6 * adim, 0));
        Ortam.bosta(500);
    }
}
