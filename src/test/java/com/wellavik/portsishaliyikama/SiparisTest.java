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

    static backend.BackendServer sunucu;

    @Before
    public void setUp() throws Exception {
        sunucu = hazirla();
    }

    /** Ortam.hazirla, again while the port of the last test's backend is not yet free. */
    static backend.BackendServer hazirla() throws Exception {
        for (int i = 0; ; i++)
            try {
                return Ortam.hazirla();
            } catch (java.io.UncheckedIOException e) {
                if (i > 100) throw e;
                Thread.sleep(200);
            }
    }

    /** A customer entered through the backend (as another device would); returns its number. */
    static String musteriEkle(String ad, String gsm) throws Exception {
        RestInterface r = ServiceGenerator.createService(RestInterface.class);
        DonenPojo d = r.musteriKaydet(degiskenler.hash.replace("|", "cizik"), ad, "", "", gsm, "Atatürk Cd. 5", "Merkez").execute().body();
        return d.getDonen();
    }

    static String siparisEkle(String musteriID) throws Exception {
        RestInterface r = ServiceGenerator.createService(RestInterface.class);
        return r.yeniSiparis(degiskenler.hash.replace("|", "cizik"), "06ABC01", musteriID).execute().body().getDonen();
    }

    /** A company setting in the backend stand-in (its WhatsApp switches), as its admin panel keeps it. */
    @SuppressWarnings("unchecked")
    static void whatsappAc() throws Exception {
        java.lang.reflect.Field f = backend.BackendServer.class.getDeclaredField("db");
        f.setAccessible(true);
        Object db = f.get(sunucu);
        java.lang.reflect.Field w = db.getClass().getDeclaredField("whatsapp");
        w.setAccessible(true);
        java.util.Map<String, Integer> m = (java.util.Map<String, Integer>) w.get(db);
        m.replaceAll((k, v) -> 1);
    }

    static DonenPojo siparis(String makbuz) {
        try {
            return ServiceGenerator.createService(RestInterface.class).getSiparis(degiskenler.hash.replace("|", "cizik"), makbuz).execute().body();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits for an intent the app starts (an outside app or a screen) that matches. */
    static Intent baslatilan(java.util.function.Predicate<Intent> uyan) {
        Intent[] b = new Intent[1];
        Ortam.bekle("başlatılan intent", () -> {
            Intent i;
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
        try (java.io.InputStream in = new java.net.URL(sunucu.url() + yol + (yol.contains("?") ? "&" : "?") + "hash="
                + degiskenler.hash.replace("|", "cizik")).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The basket of an order saved (one carpet of 6 m2 at 90): the order is picked up, in washing. */
    static void sepetKaydedilmis(String makbuz) {
        istek("siparisGuncelle?makbuz=" + makbuz + "&secilenArac=06ABC01&urun1=El%20Hal%C4%B1s%C4%B1&olcu1=6&adet1=1&fiyat1=90&tutar=540&iskonto=0&smsGitsin=0");
    }

    static com.wellavik.portsishaliyikama.Pojo.MusteriBilgileriPojo kayit(String makbuz) {
        try {
            return ServiceGenerator.createService(RestInterface.class).geriGetir(degiskenler.hash, makbuz).execute().body();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Clicks a button of the dialog on top. */
    static void dialogdaTikla(String yazi) {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull("dialog yok", d);
        View v = bul(d.getWindow().getDecorView(), yazi);
        assertNotNull("dialogda yok: " + yazi, v);
        v.performClick();
        Ortam.bosta(300);
    }

    /** Clicks the shown view whose text is the given label, as the user does. */
    static void tikla(android.app.Activity a, String yazi) {
        View v = bul(a.getWindow().getDecorView(), yazi);
        assertNotNull("yok: " + yazi, v);
        assertTrue(v.performClick());
    }

    static View bul(View v, String yazi) {
        if (v instanceof TextView && yazi.contentEquals(((TextView) v).getText()) && v.isShown())
            return v.isClickable() || !(v.getParent() instanceof View) ? v : (View) v.getParent();
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View b = bul(((android.view.ViewGroup) v).getChildAt(i), yazi);
                if (b != null) return b;
            }
        return null;
    }

    /** From the main screen: today's pickup list, and the order's row (the card, id=false) or its number (the basket, id=true). */
    static void listedenAc(anaActivity ana, boolean numara) {
        tikla(ana, ana.getString(R.string.main_teslim_alinacaklar));
        TeslimAlinacaklar liste = Ortam.acilani(TeslimAlinacaklar.class);
        androidx.recyclerview.widget.RecyclerView rv = liste.findViewById(R.id.rvItem);
        Ortam.bekle("alınacaklar", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        View satir = rv.findViewHolderForAdapterPosition(0).itemView;
        satir.findViewById(numara ? R.id.cardId : R.id.linear).performClick();
    }

    /** From the main screen: the customer list, the customer's row, the card. */
    static bilgiler kartiAc(anaActivity ana, String ad) {
        Ortam.bekle("yetkiler", () -> degiskenler.yetkiler != null);
        tikla(ana, ana.getString(R.string.main_musteriler));
        musteriler liste = Ortam.acilani(musteriler.class);
        ListView lv = liste.findViewById(R.id.listview);
        Ortam.bekle("müşteri listesi", () -> lv.getAdapter() != null && lv.getCount() > 1);
        int satir = -1;
        for (int i = 0; i < lv.getCount(); i++)
            if (String.valueOf(lv.getAdapter().getItem(i)).contains(ad) || (lv.getAdapter().getItem(i) instanceof Items && ((Items) lv.getAdapter().getItem(i)).getName().equals(ad)))
                satir = i;
        View v = lv.getAdapter().getView(satir, null, lv);
        lv.performItemClick(v, satir, satir);
        bilgiler kart = Ortam.acilani(bilgiler.class);
        return kart;
    }

    @Test
    public void kartMusteriVeGecmisiGosterir() throws Exception {
        anaActivity ana = Ortam.girisYap();
        String no = musteriEkle("AYŞE KARA", "05321234567");
        siparisEkle(no);
        bilgiler kart = kartiAc(ana, "AYŞE KARA");
        Ortam.bekle("kart", () -> ((TextView) kart.findViewById(R.id.text1)).getText().toString().contains("AYŞE"));
        assertEquals(no + "-AYŞE KARA", ((TextView) kart.findViewById(R.id.text1)).getText().toString());
        ListView gecmis = kart.findViewById(R.id.listSiparisler);
        Ortam.bekle("geçmiş", () -> gecmis.getAdapter() != null && gecmis.getCount() == 1);
    }

    @Test
    public void yeniSiparisTarihNotAracKaydedilirVeMesajAcilir() throws Exception {
        whatsappAc();
        anaActivity ana = Ortam.girisYap();
        String no = musteriEkle("MEHMET DEMIR", "05329876543");
        bilgiler kart = kartiAc(ana, "MEHMET DEMIR");
        Ortam.bekle("kart", () -> ((TextView) kart.findViewById(R.id.text1)).getText().toString().startsWith(no + "-"));
        tikla(kart, kart.getString(R.string.bilgiler_yeni_siparis));
        siparisAl s = Ortam.acilani(siparisAl.class);
        String makbuz = degiskenler.yeniMakbuz;
        android.widget.EditText not = s.findViewById(R.id.txtAciklama);
        Ortam.bekle("sipariş", () -> ((TextView) s.findViewById(R.id.dateTeslim)).getText().length() > 0);
        not.setText("Kapıda bırakılacak");
        ((android.widget.AutoCompleteTextView) s.findViewById(R.id.filled_exposed_dropdown)).setText("06ABC02", false);
        tikla(s, s.getString(R.string.siparis_kaydet));
        Ortam.bekle("kaydedildi", () -> "Kapıda bırakılacak".equals(siparis(makbuz).getAciklama()));
        assertEquals("06ABC02", siparis(makbuz).getArac());
        assertEquals(no, siparis(makbuz).getMusteriID());
        // Template 1 with the customer's name, up to the WhatsApp link.
        Intent wp = baslatilan(i -> i.getData() != null && i.getData().toString().contains("whatsapp"));
        assertTrue(wp.getData().toString(), wp.getData().toString().contains("MEHMET%20DEMIR") || wp.getData().toString().contains("MEHMET DEMIR"));
    }

    @Test
    public void siparisKartiSepetDuzenlemeFotoVeMusteriDuzenleAcar() throws Exception {
        anaActivity ana = Ortam.girisYap();
        String no = musteriEkle("ALI CAN", "05321112299");
        String makbuz = siparisEkle(no);
        istek("setSiparis?makbuz=" + makbuz + "&aciklama=Zil%20bozuk");
        listedenAc(ana, false);
        bilgiler kart = Ortam.acilani(bilgiler.class);
        Ortam.bekle("kart", () -> ((TextView) kart.findViewById(R.id.text1)).getText().toString().equals(no + "-ALI CAN"));
        assertEquals(View.VISIBLE, kart.findViewById(R.id.btnSepeteEkle).getVisibility());
        assertEquals(View.GONE, kart.findViewById(R.id.btnYeniSiparis).getVisibility());
        // The basket of this receipt.
        tikla(kart, kart.getString(R.string.bilgiler_sepet));
        sepet sp = Ortam.acilani(sepet.class);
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
        assertEquals(no, resimGoster.musteriNo);
        tikla(kart, kart.getString(R.string.bilgiler_duzenle));
        assertEquals("makbuz", musteriDuzenle.islem);
        baslatilan(i -> i.getComponent() != null && i.getComponent().getClassName().equals(musteriDuzenle.class.getName()));
    }

    @Test
    public void durumSayfasiHazirVeTeslimataGonderirMesajAcilir() throws Exception {
        whatsappAc();
        anaActivity ana = Ortam.girisYap();
        String no = musteriEkle("ZEYNEP ER", "05324443322");
        String makbuz = siparisEkle(no);
        sepetKaydedilmis(makbuz);
        tikla(ana, ana.getString(R.string.main_yikamada_olanlar));
        yikamadaOlanlar liste = Ortam.acilani(yikamadaOlanlar.class);
        androidx.recyclerview.widget.RecyclerView rv = liste.findViewById(R.id.rvItem);
        Ortam.bekle("yıkamadakiler", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.linear).performClick();
        bilgiler kart = Ortam.acilani(bilgiler.class);
        Button teslim = kart.findViewById(R.id.btnTeslimEt);
        assertEquals(kart.getString(R.string.teslime_hazirla), teslim.getText().toString());
        Ortam.bekle("kart", () -> ((TextView) kart.findViewById(R.id.text1)).getText().length() > 0);
        Ortam.bosta(500);
        teslim.performClick();
        dialogdaTikla(kart.getString(R.string.haziragonder));
        Ortam.bekle("hazır", () -> "1".equals(kayit(makbuz).getHazir()));
        teslim.performClick();
        dialogdaTikla(kart.getString(R.string.teslimatagonder));
        Ortam.bekle("teslimata", () -> "1".equals(kayit(makbuz).getTeslimeHazir()));
        Intent wp = baslatilan(i -> i.getData() != null && i.getData().toString().contains("whatsapp"));
        assertTrue(wp.getData().toString(), wp.getData().toString().contains("ZEYNEP"));
    }

    static com.wellavik.portsishaliyikama.Pojo.MusteriBilgileriPojo musteri(String no) {
        try {
            return ServiceGenerator.createService(RestInterface.class).geriGetirmusteriID(degiskenler.hash, no).execute().body();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void konumHaritaAramaSmsWhatsapp() throws Exception {
        anaActivity ana = Ortam.girisYap();
        String no = musteriEkle("HASAN KOC", "05325556677");
        bilgiler kart = kartiAc(ana, "HASAN KOC");
        Ortam.bekle("kart", () -> ((TextView) kart.findViewById(R.id.text1)).getText().length() > 0);
        // The device's position, as the location provider reports it.
        android.location.Location yer = new android.location.Location("gps");
        yer.setLatitude(39.92);
        yer.setLongitude(32.85);
        kart.onLocationUpdated(yer);
        kart.findViewById(R.id.btnKonumAl).performClick();
        Ortam.bekle("konum", () -> "39.92,32.85".equals(musteri(no).getKonum()));
        kart.findViewById(R.id.btnKonumGoster).performClick();
        baslatilan(i -> i.getComponent() != null && i.getComponent().getClassName().equals(MapsActivity.class.getName()));
        assertEquals("39.92,32.85", degiskenler.adresler.get(0).getKonum());
        kart.findViewById(R.id.btnKonumSil).performClick();
        Ortam.bekle("konum silindi", () -> "".equals(musteri(no).getKonum()));
        kart.findViewById(R.id.btnSms3).performClick();
        assertEquals("smsto:05325556677", baslatilan(i -> Intent.ACTION_SENDTO.equals(i.getAction())).getData().toString());
        kart.findViewById(R.id.btnWhatsapp3).performClick();
        assertEquals("https://api.whatsapp.com/send?phone=905325556677", baslatilan(i -> i.getData() != null).getData().toString());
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
        bilgiler kart = Ortam.acilani(bilgiler.class);
        Ortam.bekle("kart", () -> ((TextView) kart.findViewById(R.id.text1)).getText().length() > 0);
        tikla(kart, kart.getString(R.string.bilgiler_siparis_sil));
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
        istek("setSiparis?makbuz=" + makbuz + "&teslimTarih=" + java.time.LocalDate.now());
        istek("teslimeHazirla?makbuz=" + makbuz + "&secilenArac=06ABC01");
        tikla(ana, ana.getString(R.string.main_teslim_edilecekler));
        TeslimEdilecekler liste = Ortam.acilani(TeslimEdilecekler.class);
        androidx.recyclerview.widget.RecyclerView rv = liste.findViewById(R.id.rvItem);
        Ortam.bekle("teslim edilecekler", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.linear).performClick();
        bilgiler kart = Ortam.acilani(bilgiler.class);
        tikla(kart, kart.getString(R.string.bilgiler_teslim_et));
        baslatilan(i -> i.getComponent() != null && i.getComponent().getClassName().equals(tahsilat.class.getName()));
        assertEquals("teslimat", tahsilat.tahsilatTuru);
        // Delivered with 100 of 540 paid: the customer owes, and the card offers to collect the debt.
        istek("tahsilatYap?makbuz=" + makbuz + "&tutar=100&odemeTuru=Nakit&secilenArac=06ABC01");
        bilgiler kart2 = kartiAc(ana, "SELIN OK");
        View borc = kart2.findViewById(R.id.btnTahsilatYap);
        Ortam.bekle("borç", () -> borc.getVisibility() == View.VISIBLE);
        borc.performClick();
        baslatilan(i -> i.getComponent() != null && i.getComponent().getClassName().equals(tahsilat.class.getName()));
        assertEquals("borclumusteri", tahsilat.tahsilatTuru);
        assertEquals(no, tahsilat.borcluMusteriNo);
    }
}
