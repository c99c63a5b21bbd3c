/*
 * Drives the order card (bilgiler), the order screen (siparisAl) and the status lists end to end
 * against the test backend, and holds static helpers that SepetTest also imports. Each test logs
 * in with Ortam.girisYap and creates customers and orders in the backend directly, through
 * Retrofit with al or through plain HTTP with istek. It then opens screens by clicking views found
 * by their label with bul, and waits with Ortam.bekle until the backend shows the effect. Helpers
 * that send the hash need degiskenler.hash, so they work only after login, and istek and
 * whatsappAc also need sunucu. Started intents are consumed as they are read, so checks must ask
 * for them in the order the app starts them.
 */
package com.wellavik.portsishaliyikama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.wellavik.portsishaliyikama.Pojo.DonenPojo;
import com.wellavik.portsishaliyikama.adapter.RestInterface;
import com.wellavik.portsishaliyikama.adapter.ServiceGenerator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The order card (bilgiler), its actions, and the order screen (siparisAl). */
@RunWith(RobolectricTestRunner.class)
public class SiparisTest {

    /**
     * Static so the static helpers can reach it; each setUp, here or in SepetTest, stores the
     * server that Ortam.hazirla returns.
     */
    static backend.BackendServer sunucu;

    @Before
    public void setUp() throws Exception {
        sunucu = Ortam.hazirla();
    }

    /** A customer entered through the backend (as another device would); returns its number. */
    static String musteriEkle(String ad, String gsm) {
        // The new customer's number comes back in getDonen; the empty strings are the two fields
        // this call leaves blank.
        return al(r -> r.musteriKaydet(h(), ad, "", "", gsm, "Atatürk Cd. 5", "Merkez")).getDonen();
    }

    static String siparisEkle(String musteriID) {
        // Creates an order on vehicle 06ABC01 for the customer; getDonen is the new receipt
        // number.
        return al(r -> r.yeniSiparis(h(), "06ABC01", musteriID)).getDonen();
    }

    /** A company setting in the backend stand-in (its WhatsApp switches), as its admin panel keeps it. */
    @SuppressWarnings("unchecked")
    static void whatsappAc() throws Exception {
        // Reaches into the server's private db object by reflection, then into its whatsapp map,
        // because the REST API used here has no call for these settings.
        java.lang.reflect.Field f = backend.BackendServer.class.getDeclaredField("db");
        f.setAccessible(true);
        Object db = f.get(sunucu);
        java.lang.reflect.Field w = db.getClass().getDeclaredField("whatsapp");
        w.setAccessible(true);
        java.util.Map<String, Integer> m = (java.util.Map<String, Integer>) w.get(db);
        // Sets every switch in the map to 1; the keys are left as they are.
        m.replaceAll((k, v) -> 1);
    }

    /** What the backend answers to a call (null for a record it no longer has). */
    static <T> T al(java.util.function.Function<RestInterface, retrofit2.Call<T>> c) {
        try {
            // Builds the service on every call and runs the request synchronously on the test
            // thread. Retrofit's body() is null when the response is not successful, which is how
            // deleted records show up as null.
            return c.apply(ServiceGenerator.createService(RestInterface.class)).execute().body();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static String h() {
        // The hash goes out with each "|" replaced by "cizik", the same form that istek builds by
        // hand.
        return degiskenler.hash.replace("|", "cizik");
    }

    static DonenPojo siparis(String makbuz) {
        return al(r -> r.getSiparis(h(), makbuz));
    }

    /** Waits for an intent the app starts (an outside app or a screen) that matches. */
    static Intent baslatilan(java.util.function.Predicate<Intent> uyan) {
        // A one-element array so the lambda can hand the matching intent back out.
        Intent[] b = new Intent[1];
        Ortam.bekle("başlatılan intent", () -> {
            Intent i;
            // Drains every started intent on each poll. Intents that do not match are dropped for
            // good, so a later call cannot find one that an earlier call skipped.
            while ((i = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
                if (uyan.test(i)) {
                    b[0] = i;
                    return true;
                }
            return false;
        });
        return b[0];
    }

    /** A call to the backend as another device of the company makes it (e.g. a basket saved elsewhere). */
    static String istek(String yol) {
        // The hash is added after "&" when the path already has a query, otherwise after "?". For
        // example, "setSiparis?makbuz=X&aciklama=…" becomes "…&hash=…".
        try (java.io.InputStream in = new java.net.URL(sunucu.url() + yol + (yol.contains("?") ? "&" : "?") + "hash="
                + degiskenler.hash.replace("|", "cizik")).openStream()) {
            // Reads the whole answer as UTF-8; callers here ignore it and check the effect through
            // al instead.
            return new String(in.readAllBytes(), "UTF-8");
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The basket of an order saved (one carpet of 6 m2 at 90): the order is picked up, in washing. */
    static void sepetKaydedilmis(String makbuz) {
        // The total 540 is 6 m2 × 90 × 1 piece with no discount; teslimattaVeBorctaTahsilatAcilir
        // depends on that 540 to leave a debt after paying 100.
        istek("siparisGuncelle?makbuz=" + makbuz + "&secilenArac=06ABC01&urun1=El%20Hal%C4%B1s%C4%B1&olcu1=6&adet1=1&fiyat1=90&tutar=540&iskonto=0&smsGitsin=0");
    }

    static com.wellavik.portsishaliyikama.Pojo.MusteriBilgileriPojo kayit(String makbuz) {
        // The order's record as geriGetir returns it; the tests read its hazir and teslimeHazir
        // flags as strings "0" or "1".
        return al(r -> r.geriGetir(h(), makbuz));
    }

    static com.wellavik.portsishaliyikama.Pojo.MusteriBilgileriPojo musteri(String no) {
        // The customer as geriGetirmusteriID returns it, or null once the customer is deleted.
        return al(r -> r.geriGetirmusteriID(h(), no));
    }

    /** Clicks a button of the dialog on top. */
    static void dialogdaTikla(String yazi) {
        // Only the most recent dialog is searched, so a call must follow the click that opened
        // that dialog.
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull("dialog yok", d);
        View v = bul(d.getWindow().getDecorView(), yazi);
        assertNotNull("dialogda yok: " + yazi, v);
        v.performClick();
        // Gives the app 300 ms of looper time to handle the click before the test checks anything.
        Ortam.bosta(300);
    }

    /** Clicks the shown view whose text is the given label, as the user does. */
    static void tikla(android.app.Activity a, String yazi) {
        // The whole window is searched, but bul only accepts views that are shown, so a hidden
        // button with the same label is never clicked.
        View v = bul(a.getWindow().getDecorView(), yazi);
        assertNotNull("yok: " + yazi, v);
        // performClick returns false when the view has no click listener, so a label found on a
        // view that does nothing fails here.
        assertTrue(v.performClick());
    }

    static View bul(View v, String yazi) {
        // Depth-first, children in order: the first shown TextView whose text equals the label
        // wins. If that TextView is not clickable, its parent is returned, so a label inside a
        // clickable row clicks the row; at the root it returns the view itself.
        if (v instanceof TextView && yazi.contentEquals(((TextView) v).getText()) && v.isShown())
            return v.isClickable() || !(v.getParent() instanceof View) ? v : (View) v.getParent();
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View b = bul(((android.view.ViewGroup) v).getChildAt(i), yazi);
                if (b != null) return b;
            }
        return null;
    }

    /** From the main screen: today's pickup list, and the order's row (the card) or its number (the basket). */
    static void listedenAc(anaActivity ana, boolean numara) {
        // true clicks cardId (the receipt number, which leads to the basket); false clicks linear
        // (the row, which leads to the card).
        listedenAc(ana, R.string.main_teslim_alinacaklar, TeslimAlinacaklar.class, numara ? R.id.cardId : R.id.linear);
    }

    /** The list behind a main-screen button, and a click on its first row's view. */
    static void listedenAc(anaActivity ana, int dugme, Class<? extends android.app.Activity> sinif, int gorunum) {
        tikla(ana, ana.getString(dugme));
        androidx.recyclerview.widget.RecyclerView rv = Ortam.acilani(sinif).findViewById(R.id.rvItem);
        Ortam.bekle("liste", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        // A RecyclerView creates no view holders until it is measured and laid out; without this,
        // findViewHolderForAdapterPosition(0) would be null.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        // Always uses the first row, so each test relies on its order being first in that list.
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(gorunum).performClick();
    }

    /** The card that the app opens, once the server's record has arrived (the history follows it). */
    static bilgiler kart() {
        bilgiler kart = Ortam.acilani(bilgiler.class);
        // The card counts as ready once its order-history list has an adapter, which the app sets
        // after the server's record arrives.
        Ortam.bekle("kart", () -> ((ListView) kart.findViewById(R.id.listSiparisler)).getAdapter() != null);
        return kart;
    }

    static boolean acildi(Intent i, Class<?> sinif) {
        // Matches only explicit intents whose component class is the given activity; implicit
        // intents with no component never match.
        return i.getComponent() != null && i.getComponent().getClassName().equals(sinif.getName());
    }

    /** From the main screen: the customer list, the customer's row, the card. */
    static bilgiler kartiAc(anaActivity ana, String ad) {
        // Waits for degiskenler.yetkiler to be set after login before opening the customer list.
        Ortam.bekle("yetkiler", () -> degiskenler.yetkiler != null);
        tikla(ana, ana.getString(R.string.main_musteriler));
        musteriler liste = Ortam.acilani(musteriler.class);
        ListView lv = liste.findViewById(R.id.listview);
        // Waits for more than one entry in the list, not just for the list to exist.
        Ortam.bekle("müşteri listesi", () -> lv.getAdapter() != null && lv.getCount() > 1);
        int satir = 0;
        // Walks the rows until an Items entry has this exact name. The loop has no end bound, so
        // the name must already be in the list.
        while (!(lv.getAdapter().getItem(satir) instanceof Items && ((Items) lv.getAdapter().getItem(satir)).getName().equals(ad)))
            satir++;
        // Clicks the row through the ListView, with the row's index as both position and id.
        lv.performItemClick(lv.getAdapter().getView(satir, null, lv), satir, satir);
        return kart();
    }

    @Test
    public void kartMusteriVeGecmisiGosterir() throws Exception {
        anaActivity ana = Ortam.girisYap();
        String no = musteriEkle("AYŞE KARA", "05321234567");
        siparisEkle(no);
        bilgiler kart = kartiAc(ana, "AYŞE KARA");
        // The card's header is the customer number, a hyphen and the name, e.g. "12-AYŞE KARA" for
        // customer 12.
        assertEquals(no + "-AYŞE KARA", ((TextView) kart.findViewById(R.id.text1)).getText().toString());
        ListView gecmis = kart.findViewById(R.id.listSiparisler);
        // The single order made by siparisEkle is the only history row.
        Ortam.bekle("geçmiş", () -> gecmis.getAdapter() != null && gecmis.getCount() == 1);
    }

    @Test
    public void yeniSiparisTarihNotAracKaydedilirVeMesajAcilir() throws Exception {
        // The WhatsApp switches are turned on in the backend before login, so they are set
        // whenever the app reads them.
        whatsappAc();
        anaActivity ana = Ortam.girisYap();
        String no = musteriEkle("MEHMET DEMIR", "05329876543");
        bilgiler kart = kartiAc(ana, "MEHMET DEMIR");
        tikla(kart, kart.getString(R.string.bilgiler_yeni_siparis));
        siparisAl s = Ortam.acilani(siparisAl.class);
        // Read right after siparisAl opens; it is the receipt the app holds for this new order,
        // used below to query the backend.
        String makbuz = degiskenler.yeniMakbuz;
        android.widget.EditText not = s.findViewById(R.id.txtAciklama);
        // The delivery-date field is filled once the form has loaded, so the note is typed only
        // after that.
        Ortam.bekle("sipariş", () -> ((TextView) s.findViewById(R.id.dateTeslim)).getText().length() > 0);
        not.setText("Kapıda bırakılacak");
        // A later delivery day through the date picker.
        java.time.LocalDate gun = java.time.LocalDate.now().plusDays(10);
        s.findViewById(R.id.dateTeslim).performClick();
        android.app.DatePickerDialog dp = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // LocalDate months run from 1 to 12 and DatePicker months from 0, hence the − 1; ten days
        // from today is picked.
        dp.updateDate(gun.getYear(), gun.getMonthValue() - 1, gun.getDayOfMonth());
        dp.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Ortam.bosta(100);
        ((android.widget.AutoCompleteTextView) s.findViewById(R.id.filled_exposed_dropdown)).setText("06ABC02", false);
        tikla(s, s.getString(R.string.siparis_kaydet));
        // The note is the first field to wait for; once it is saved, the vehicle, the date and the
        // customer are checked on the same record.
        Ortam.bekle("kaydedildi", () -> "Kapıda bırakılacak".equals(siparis(makbuz).getAciklama()));
        assertEquals("06ABC02", siparis(makbuz).getArac());
        assertEquals(gun.format(java.time.format.DateTimeFormatter.ofPattern("dd.MM.yyyy")), siparis(makbuz).getTeslimTarihi());
        assertEquals(no, siparis(makbuz).getMusteriID());
        // Template 1 with the customer's name, up to the WhatsApp link.
        Intent wp = baslatilan(i -> i.getData() != null && i.getData().toString().contains("whatsapp"));
        // The WhatsApp link must include the customer's name, which shows the message text was
        // filled in for this customer.
        assertTrue(wp.getData().toString(), wp.getData().toString().contains("MEHMET"));
    }

    @Test
    public void siparisKartiSepetDuzenlemeFotoVeMusteriDuzenleAcar() throws Exception {
        anaActivity ana = Ortam.girisYap();
        String no = musteriEkle("ALI CAN", "05321112299");
        String makbuz = siparisEkle(no);
        // Sets the order's note on the server (%20 is a space), so the edit screen below has "Zil
        // bozuk" to load.
        istek("setSiparis?makbuz=" + makbuz + "&aciklama=Zil%20bozuk");
        listedenAc(ana, false);
        bilgiler kart = kart();
        assertEquals(no + "-ALI CAN", ((TextView) kart.findViewById(R.id.text1)).getText().toString());
        // A card opened from an order offers the basket and hides the new-order button.
        assertEquals(View.VISIBLE, kart.findViewById(R.id.btnSepeteEkle).getVisibility());
        assertEquals(View.GONE, kart.findViewById(R.id.btnYeniSiparis).getVisibility());
        // The basket of this receipt.
        tikla(kart, kart.getString(R.string.bilgiler_sepet));
        sepet sp = Ortam.acilani(sepet.class);
        // The basket title is the receipt number, a space and the nolusiparis text.
        assertEquals(makbuz + " " + kart.getString(R.string.nolusiparis), ((TextView) sp.findViewById(R.id.txtSepetTitle)).getText().toString());
        // Edit the order: siparisAl loads its note, and its measures button opens the basket.
        com.google.android.material.appbar.MaterialToolbar bar = kart.findViewById(R.id.topAppBar);
        bar.getMenu().performIdentifierAction(R.id.editSiparis, 0);
        siparisAl s = Ortam.acilani(siparisAl.class);
        Ortam.bekle("not", () -> ((TextView) s.findViewById(R.id.txtAciklama)).getText().toString().equals("Zil bozuk"));
        tikla(s, s.getString(R.string.siparis_olcu_giris));
        Ortam.acilani(sepet.class);
        // Photos of the customer, and the customer's edit screen.
        bar.getMenu().performIdentifierAction(R.id.action_photo, 0);
        Ortam.acilani(resimGoster.class);
        // resimGoster reads the customer number from a static field, which the card fills before
        // starting it.
        assertEquals(no, resimGoster.musteriNo);
        // The new customer has no photos, so the screen ends with the "Resim bulunamadı." toast.
        Ortam.bekle("resimler", () -> "Resim bulunamadı.".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        tikla(kart, kart.getString(R.string.bilgiler_duzenle));
        // Edit mode is passed through the static musteriDuzenle.islem, set to "makbuz" when opened
        // from an order's card.
        assertEquals("makbuz", musteriDuzenle.islem);
        baslatilan(i -> acildi(i, musteriDuzenle.class));
    }

    @Test
    public void durumSayfasiHazirHazirdanCekTeslimataGonderirMesajAcilir() throws Exception {
        whatsappAc();
        anaActivity ana = Ortam.girisYap();
        String no = musteriEkle("ZEYNEP ER", "05324443322");
        String makbuz = siparisEkle(no);
        // A saved basket puts the order in washing, so it appears in the yikamadaOlanlar list.
        sepetKaydedilmis(makbuz);
        listedenAc(ana, R.string.main_yikamada_olanlar, yikamadaOlanlar.class, R.id.linear);
        bilgiler kart = kart();
        Button teslim = kart.findViewById(R.id.btnTeslimEt);
        // For an order in washing, the button offers teslime_hazirla; its dialog then chooses
        // between ready and delivery.
        assertEquals(kart.getString(R.string.teslime_hazirla), teslim.getText().toString());
        teslim.performClick();
        dialogdaTikla(kart.getString(R.string.haziragonder));
        Ortam.bekle("hazır", () -> "1".equals(kayit(makbuz).getHazir()));
        // From the ready list the same sheet takes it back out of ready.
        listedenAc(ana, R.string.main_hazir_listesi, hazirdaOlanSiparisler.class, R.id.linear);
        bilgiler hazirKart = kart();
        // For a ready order, the same button reads teslimattancek, which leads to taking it back
        // out of ready.
        assertEquals(kart.getString(R.string.teslimattancek), ((Button) hazirKart.findViewById(R.id.btnTeslimEt)).getText().toString());
        tikla(hazirKart, hazirKart.getString(R.string.teslimattancek));
        dialogdaTikla(kart.getString(R.string.hazirdancek));
        Ortam.bekle("hazırdan çekildi", () -> "0".equals(kayit(makbuz).getHazir()));
        // After taking the order out of ready, the app returns to the main screen.
        baslatilan(i -> acildi(i, anaActivity.class));
        // Clicks the first card's button again; that card is still there and still shows the
        // washing choices.
        teslim.performClick();
        dialogdaTikla(kart.getString(R.string.teslimatagonder));
        // Sending to delivery sets teslimeHazir to "1", and with WhatsApp on, a message naming the
        // customer is started.
        Ortam.bekle("teslimata", () -> "1".equals(kayit(makbuz).getTeslimeHazir()));
        Intent wp = baslatilan(i -> i.getData() != null && i.getData().toString().contains("whatsapp"));
        assertTrue(wp.getData().toString(), wp.getData().toString().contains("ZEYNEP"));
    }

    @Test
    public void konumHaritaAramaSmsWhatsapp() throws Exception {
        anaActivity ana = Ortam.girisYap();
        String no = musteriEkle("HASAN KOC", "05325556677");
        bilgiler kart = kartiAc(ana, "HASAN KOC");
        // The device's position, as the location provider reports it.
        android.location.Location yer = new android.location.Location("gps");
        yer.setLatitude(39.92);
        yer.setLongitude(32.85);
        // Feeds the position straight into the card's location callback, as the provider would.
        kart.onLocationUpdated(yer);
        kart.findViewById(R.id.btnKonumAl).performClick();
        // The saved location is "latitude,longitude" joined by a comma with no space.
        Ortam.bekle("konum", () -> "39.92,32.85".equals(musteri(no).getKonum()));
        kart.findViewById(R.id.btnKonumGoster).performClick();
        baslatilan(i -> acildi(i, MapsActivity.class));
        // Showing the map first puts the customer's address with its location into
        // degiskenler.adresler.
        assertEquals("39.92,32.85", degiskenler.adresler.get(0).getKonum());
        kart.findViewById(R.id.btnKonumSil).performClick();
        // Deleting the location leaves an empty string, not null.
        Ortam.bekle("konum silindi", () -> "".equals(musteri(no).getKonum()));
        kart.findViewById(R.id.btnSms3).performClick();
        assertEquals("smsto:05325556677", baslatilan(i -> Intent.ACTION_SENDTO.equals(i.getAction())).getData().toString());
        kart.findViewById(R.id.btnWhatsapp3).performClick();
        // The number loses its leading 0 and gets the 90 prefix: 05325556677 becomes 905325556677.
        assertEquals("https://api.whatsapp.com/send?phone=905325556677", baslatilan(i -> i.getData() != null).getData().toString());
        // Calling needs CALL_PHONE; once it is granted, the app starts ACTION_CALL with a tel:
        // URI.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        kart.findViewById(R.id.btnGsm).performClick();
        assertEquals("tel:05325556677", baslatilan(i -> Intent.ACTION_CALL.equals(i.getAction())).getData().toString());
    }

    @Test
    public void siparisVeMusteriSilinir() throws Exception {
        anaActivity ana = Ortam.girisYap();
        String no = musteriEkle("EMRE TAS", "05320001122");
        String makbuz = siparisEkle(no);
        listedenAc(ana, false);
        bilgiler kart = kart();
        tikla(kart, kart.getString(R.string.bilgiler_siparis_sil));
        // The order is deleted first, and then the customer, each after its own confirm dialog.
        dialogdaTikla("Evet, Siparişi Sil");
        Ortam.bekle("sipariş silindi", () -> siparis(makbuz) == null);
        bilgiler kart2 = kartiAc(ana, "EMRE TAS");
        tikla(kart2, kart2.getString(R.string.bilgiler_musteri_sil));
        dialogdaTikla("Evet, Müşteriyi Sil");
        Ortam.bekle("müşteri silindi", () -> musteri(no) == null);
    }

    @Test
    public void teslimattaVeBorctaTahsilatAcilir() throws Exception {
        anaActivity ana = Ortam.girisYap();
        String no = musteriEkle("SELIN OK", "05327778899");
        String makbuz = siparisEkle(no);
        sepetKaydedilmis(makbuz);
        // A delivery date of today (ISO yyyy-MM-dd) and teslimeHazirla put the order in the
        // TeslimEdilecekler list.
        istek("setSiparis?makbuz=" + makbuz + "&teslimTarih=" + java.time.LocalDate.now());
        istek("teslimeHazirla?makbuz=" + makbuz + "&secilenArac=06ABC01");
        listedenAc(ana, R.string.main_teslim_edilecekler, TeslimEdilecekler.class, R.id.linear);
        bilgiler kart = kart();
        tikla(kart, kart.getString(R.string.bilgiler_teslim_et));
        baslatilan(i -> acildi(i, tahsilat.class));
        // tahsilat reads its mode from the static tahsilatTuru; "teslimat" means payment taken on
        // delivery.
        assertEquals("teslimat", tahsilat.tahsilatTuru);
        // Delivered with 100 of 540 paid: the customer owes, and the card offers to collect the debt.
        istek("tahsilatYap?makbuz=" + makbuz + "&tutar=100&odemeTuru=Nakit&secilenArac=06ABC01");
        bilgiler kart2 = kartiAc(ana, "SELIN OK");
        View borc = kart2.findViewById(R.id.btnTahsilatYap);
        Ortam.bekle("borç", () -> borc.getVisibility() == View.VISIBLE);
        borc.performClick();
        baslatilan(i -> acildi(i, tahsilat.class));
        // From the debt button, the mode is "borclumusteri" and the debtor's number is passed
        // through the static borcluMusteriNo.
        assertEquals("borclumusteri", tahsilat.tahsilatTuru);
        assertEquals(no, tahsilat.borcluMusteriNo);
    }
}
