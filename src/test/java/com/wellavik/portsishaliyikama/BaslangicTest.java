/*
 * Drives the launcher Ayarlar under Robolectric against the BackendServer that Ortam.hazirla
 * starts before each test, and checks what each start path leaves behind: the session in
 * PrefManager and the "negropos" preferences, the Intercom user, the vehicle list and the screens
 * it starts. Tests also call the same backend directly through istek, to register customers or to
 * look a device up. Started intents are read through baslatilanlar, which drains Robolectric's
 * queue, so each call sees only what started since the last one. The static sunucu is set by each
 * @Before, so istek works only after it.
 */
package com.wellavik.portsishaliyikama;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.wellavik.portsishaliyikama.helper.PrefManager;
import com.wellavik.portsishaliyikama.settings.partliVeriler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import io.intercom.android.sdk.Intercom;

/** The start: the launcher Ayarlar (code login, wrong code, demo, support), the version check, partliVeriler. */
@RunWith(RobolectricTestRunner.class)
public class BaslangicTest {
    /**
     * Read once when the class loads, from whatever seed Ortam.seed() gives at that moment.
     */
    static final String HASH = Ortam.seed().getAsJsonObject("firma").get("hash").getAsString();
    static BackendServer sunucu;

    @Before
    public void hazirla() {
        sunucu = Ortam.hazirla();
        // Clears the last presented screen so that a later "messenger" assertion can only pass on
        // something this test triggered.
        Intercom.client().lastPresented = null;
    }

    @Test
    public void kodlaGirisOturumuSaklarVeAraclarDoluAnaEkranaGecer() throws IOException {
        anaActivity ana = Ortam.girisYap();
        // The vehicles arrive through a separate refresh after login, so the test polls for the
        // array instead of reading it right after girisYap.
        Ortam.bekle("araçlar", () -> degiskenler.araclarArrayim != null);
        SharedPreferences p = tercihler();
        // The stored hash is the company hash, then "|", then the device number 4101, which the
        // next line also finds on its own under cihazNo.
        assertEquals(HASH + "|4101", PrefManager.getHash());
        assertEquals("4101", p.getString("cihazNo", null));
        assertEquals(1, p.getInt("admin", 0));
        assertEquals("0", p.getString("multi", null));
        assertEquals("4101", Intercom.client().userId);
        assertArrayEquals(new String[]{"06ABC01", "06ABC02"}, degiskenler.araclarArrayim);
        assertEquals("06ABC01", ((TextView) ana.findViewById(R.id.filled_exposed_dropdown)).getText().toString());
        // The device id the app made was registered: the backend finds the device by it.
        assertTrue(istek("hashToAuth?hash=" + p.getString("deviceID", "-")).contains("\"aktif\":true"));
    }

    @Test
    public void bosKodSallanirYanlisKodHataliKodDer() {
        Ayarlar giris = girisEkrani();
        EditText kod = giris.findViewById(R.id.txtCode);
        // With the code field empty, the click only sets an animation on the field; after a second
        // of idle time there is still no toast.
        giris.findViewById(R.id.btnGirisYap).performClick();
        assertNotNull(kod.getAnimation());
        Ortam.bosta(1000);
        assertNull(ShadowToast.getTextOfLatestToast());

        kod.setText("YANLIS99");
        giris.findViewById(R.id.btnGirisYap).performClick();
        // A wrong code gets the hataliKod toast, leaves the hash empty and never starts
        // partliVeriler, as the next two assertions check.
        Ortam.bekle("hataliKod", () -> giris.getString(R.string.hataliKod).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", PrefManager.getHash());
        assertTrue(baslatilanlar().stream().noneMatch(i -> i.getComponent() != null
                && i.getComponent().getClassName().equals(partliVeriler.class.getName())));
    }

    @Test
    public void destekDugmesiVeBaglantiSohbetiAcar() {
        Robolectric.buildActivity(Ayarlar.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("com.wellavik.portsishaliyikama://intercom/chat"))).setup();
        // Opening the launcher with the intercom/chat deep link presents the messenger at once;
        // the field is then cleared, so the next assertion proves that the support button did it.
        assertEquals("messenger", Intercom.client().lastPresented);
        Intercom.client().lastPresented = null;
        girisEkrani().findViewById(R.id.btnKayitsizDestek).performClick();
        assertEquals("messenger", Intercom.client().lastPresented);
    }

    @Test
    public void demoGirisiOturumuSaklarVeAnaEkranaGecer() {
        Ayarlar giris = girisEkrani();
        metinli(giris, giris.getString(R.string.main_demo_giris)).performClick();
        Ortam.acilani(partliVeriler.class);
        anaActivity ana = Ortam.acilani(anaActivity.class);
        // Permissions land in preferences after the main screen opens, so the test waits for
        // "yetkiler" before reading the session.
        Ortam.bekle("yetkiler", () -> tercihler().getString("yetkiler", null) != null);
        assertEquals("DEMO_HASH_PLACEHOLDER", PrefManager.getHash());
        assertEquals(1, tercihler().getInt("demo", 0));
        // The demo session uses device number 4100 and logs Intercom in without a user id, while a
        // code login sets userId to 4101.
        assertEquals("4100", degiskenler.cihazNo);
        assertTrue(Intercom.client().loggedIn);
        assertNull(Intercom.client().userId);
        assertNotNull(ana.findViewById(R.id.navigation));
        // Back on the launcher, demo is tapped again: it goes on to the next screen once more.
        metinli(giris, giris.getString(R.string.main_demo_giris)).performClick();
        Ortam.acilani(partliVeriler.class);
    }

    @Test
    public void surumFarkliysaMagazaSayfasiAcilir() throws IOException {
        girisEkrani();
        // The seed's surum is 71, the same as degiskenler.surum here, so no ACTION_VIEW intent
        // starts.
        assertEquals("71", degiskenler.surum);
        assertTrue(baslatilanlar().stream().noneMatch(i -> Intent.ACTION_VIEW.equals(i.getAction())));

        Path seed = Files.createTempFile("seed", ".json");
        // A copy of the seed with surum changed to 72 goes to a temp file and reaches
        // Ortam.hazirla through the backend.seed property. The property is cleared in finally, so
        // later tests get the default seed even if setup throws.
        Files.writeString(seed, Files.readString(Path.of("stubs/backend/seed.json")).replace("\"surum\": \"71\"", "\"surum\": \"72\""));
        System.setProperty("backend.seed", seed.toString());
        try {
            Ortam.hazirla();
        } finally {
            System.clearProperty("backend.seed");
        }
        girisEkrani();
        // Now that the versions differ, the launcher opens the store page for the app's package.
        assertTrue(baslatilanlar().stream().anyMatch(i -> Intent.ACTION_VIEW.equals(i.getAction())
                && "market://details?id=com.wellavik.portsishaliyikama".equals(String.valueOf(i.getData()))));
    }

    @Test
    public void partliVerilerMusterileriParcaParcaIndirir() throws IOException {
        // Registers 101 customers straight on the backend before login, with phones from
        // "05551000000" (i=0) to "05551000100" (i=100). The cached list must then hold all 101,
        // with the last one at index 100, and musteriCount must read "101".
        for (int i = 0; i < 101; i++)
            istek("musteriKaydet?hash=" + HASH + "&ad=Musteri+" + i + "&telefon1=0555" + (1000000 + i));
        Ortam.girisYap();
        assertEquals(101, PrefManager.getList().size());
        assertEquals("Musteri 100", PrefManager.getList().get(100).getName());
        assertEquals("101", tercihler().getString("musteriCount", null));
        // The refreshes it starts: regions, companies and permissions arrive too.
        Ortam.bekle("listeler", () -> degiskenler.bolgelerArrayim != null && degiskenler.firmalarArrayim != null
                && tercihler().getString("yetkiler", null) != null);
        assertEquals("Portsis Halı Yıkama", degiskenler.firmalarArrayim[0]);
    }

    // ---- helpers --------------------------------------------------------------------------------

    static Ayarlar girisEkrani() {
        // Starts Ayarlar and waits until pnlicerik is visible and the version check has set
        // degiskenler.surum, so callers can use the login controls and assert on the version
        // result.
        Ayarlar giris = Robolectric.buildActivity(Ayarlar.class).setup().get();
        Ortam.bekle("giriş paneli", () -> giris.findViewById(R.id.pnlicerik).getVisibility() == View.VISIBLE
                && degiskenler.surum != null);
        return giris;
    }

    static SharedPreferences tercihler() {
        // The app's own preferences file, where the tests find cihazNo, admin, multi, demo,
        // yetkiler and musteriCount.
        return RuntimeEnvironment.getApplication().getSharedPreferences("negropos", Context.MODE_PRIVATE);
    }

    /** The intents the app started so far, oldest first (taken off the queue). */
    static List<Intent> baslatilanlar() {
        List<Intent> l = new ArrayList<>();
        Intent i;
        // Each call takes one intent off the shadow queue; an empty queue gives an empty list, and
        // a second call returns only intents started after the first.
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
            l.add(0, i);  // the newest comes first
        return l;
    }

    /** The view showing this text (a button without an id). */
    static View metinli(Activity a, String metin) {
        List<View> l = new ArrayList<>();
        // The double cast hands the same list to findViewsWithText, which wants an
        // ArrayList<View>. FIND_VIEWS_WITH_TEXT matches text that contains metin, ignoring case.
        // l.get(0) throws if nothing matches.
        a.getWindow().getDecorView().findViewsWithText((ArrayList<View>) (List<?>) l, metin, View.FIND_VIEWS_WITH_TEXT);
        return l.get(0);
    }

    /** A call to the backend stand-in as another device or the office would make it. */
    static String istek(String yol) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(sunucu.url() + yol).openConnection();
        // Codes of 400 and up are read from the error stream, so the caller gets the backend's
        // error body as text instead of an IOException from getInputStream.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            c.disconnect();
        }
    }
}
