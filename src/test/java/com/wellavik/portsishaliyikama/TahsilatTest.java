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
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

/** Collecting on delivery and collecting a debt, through the screens that lead to tahsilat. */
@RunWith(RobolectricTestRunner.class)
public class TahsilatTest {
    private BackendServer sunucu;

    @Before
    public void setUp() {
        sunucu = Ortam.hazirla();
    }

    /** A backend call as the app makes it (the seed company's hash stands for its admin device). */
    static JsonElement rest(BackendServer s, String yol, String... kv) {
        StringBuilder u = new StringBuilder(s.url() + yol + "?hash=" + Ortam.seed().getAsJsonObject("firma").get("hash").getAsString());
        for (int i = 0; i < kv.length; i += 2)
            u.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], StandardCharsets.UTF_8));
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(u.toString()).openConnection();
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A customer with an order of one 6 m2 carpet (270 TL) washed and on today's delivery list; its receipt no. */
    static String teslimeHazirSiparis(BackendServer s, String ad) {
        String musteri = rest(s, "musteriKaydet", "ad", ad, "gsm", "0532 123 45 67", "adres1", "Lale Sk. 3", "bolge", "Merkez")
                .getAsJsonObject().get("musteriID").getAsString();
        String makbuz = rest(s, "yeniSiparis", "musteriID", musteri, "secilenArac", "06ABC01").getAsJsonObject().get("makbuz").getAsString();
        rest(s, "siparisGuncelle", "makbuz", makbuz, "secilenArac", "06ABC01", "urun1", "Makine Halısı", "olcu1", "6", "adet1", "1",
                "fiyat1", "45", "tutar", "270", "iskonto", "0", "teslimTarihi", LocalDate.now().toString());
        rest(s, "teslimeHazirla", "makbuz", makbuz, "secilenArac", "06ABC01");
        return makbuz;
    }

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

    static Intent whatsapp() {
        Intent i;
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
            if (Intent.ACTION_VIEW.equals(i.getAction())) return i;
        return null;
    }

    @Test
    public void deliveryListCollectsByCardAndDeliversWithTheTemplate4Message() {
        String makbuz = teslimeHazirSiparis(sunucu, "Ayşe Yılmaz");
        @SuppressWarnings("unchecked")
        Map<String, Integer> wp = (Map<String, Integer>) alan(alan(sunucu, "db"), "whatsapp");
        wp.put("whatsappAktif", 1);
        wp.put("whatsappteslimAktif", 1);

        anaActivity ana = Ortam.girisYap();
        ana.findViewById(R.id.btnTeslimEdilecekler).performClick();
        TeslimEdilecekler liste = Ortam.acilani(TeslimEdilecekler.class);
        RecyclerView rv = liste.findViewById(R.id.rvItem);
        Ortam.bekle("teslimat listesi", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1);
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cardId).performClick();

        tahsilat t = Ortam.acilani(tahsilat.class);
        Ortam.bekle("ürünler", () -> t.findViewById(R.id.btnTahsilatYap).isEnabled());
        assertEquals("270.00 " + t.getString(R.string.parabirimi), ((TextView) t.findViewById(R.id.txtSipBakiye)).getText().toString());
        ((EditText) t.findViewById(R.id.txtSipTahsilat)).setText("200");
        RadioGroup odeme = t.findViewById(R.id.radioOdemeSekli);
        odeme.getChildAt(1).performClick();
        Ortam.bosta(300);
        t.findViewById(R.id.btnTahsilatYap).performClick();
        Ortam.bekle("teslim", () -> rest(sunucu, "teslimEdilenSiparisler", "secilenArac", "", "tarih", LocalDate.now().toString()).getAsJsonArray().size() == 1);

        JsonElement teslim = rest(sunucu, "teslimEdilenSiparisler", "secilenArac", "", "tarih", LocalDate.now().toString()).getAsJsonArray().get(0);
        assertEquals(makbuz, teslim.getAsJsonObject().get("makbuz").getAsString());
        assertEquals("200,00", teslim.getAsJsonObject().get("kart").getAsString());
        assertEquals("70,00", rest(sunucu, "geriGetir", "makbuz", makbuz).getAsJsonObject().get("bakiye").getAsString());
        Ortam.bosta(500);
        Intent wa = whatsapp();
        assertNotNull(wa);
        assertTrue(wa.getDataString(), wa.getDataString().contains("phone=" + degiskenler.ulkeKodu + "5321234567"));
        assertTrue(wa.getDataString(), wa.getDataString().contains("Tahsilat:%20200%20TL"));
    }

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
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.linear).performClick();
        bilgiler kart = Ortam.acilani(bilgiler.class);
        kart.findViewById(R.id.btnTeslimEt).performClick();

        tahsilat t = Ortam.acilani(tahsilat.class);
        Ortam.bekle("ürünler", () -> t.findViewById(R.id.btnTahsilatYap).isEnabled());
        ((EditText) t.findViewById(R.id.txtSipTahsilat)).setText("250");
        ((CheckBox) t.findViewById(R.id.chkIskonto)).setChecked(true);
        t.findViewById(R.id.btnTahsilatYap).performClick();

        imza i = Ortam.acilani(imza.class);
        View alan = ((ViewGroup) i.findViewById(R.id.myDrawing)).getChildAt(0);
        float y = alan.getHeight() * 0.8f;
        alan.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        alan.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, alan.getWidth() - 10, y, 0));
        alan.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, alan.getWidth() - 10, y, 0));
        i.findViewById(R.id.btnImzaYazdir).performClick();
        Ortam.bosta(500);

        assertTrue(i.isFinishing());
        Bitmap b = degiskenler.imza;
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
        assertEquals("250,00", s.get("nakit").getAsString());
        assertEquals("20,00", s.get("iskonto").getAsString());
        assertEquals("0,00", rest(sunucu, "geriGetir", "makbuz", makbuz).getAsJsonObject().get("bakiye").getAsString());
    }
}
