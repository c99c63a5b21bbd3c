/*
 * Robolectric tests that log in to the main screen and drive its buttons, menus and tabs. They
 * send requests straight to the test server through istek with the fixed HASH. Results are checked
 * in the shared state of degiskenler, in the preferences and in the activities the app starts.
 * Background work is awaited with Ortam.bekle and a condition, and Ortam.bosta runs before any
 * check that needs the next poll. hazirla prepares a fresh environment before each test.
 */
package com.wellavik.portsishaliyikama;

import static com.wellavik.portsishaliyikama.BaslangicTest.HASH;
import static com.wellavik.portsishaliyikama.BaslangicTest.baslatilanlar;
import static com.wellavik.portsishaliyikama.BaslangicTest.istek;
import static com.wellavik.portsishaliyikama.BaslangicTest.metinli;
import static com.wellavik.portsishaliyikama.BaslangicTest.tercihler;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonParser;
import com.wellavik.portsishaliyikama.helper.PrefManager;
import com.wellavik.portsishaliyikama.izinler.enable_location;
import com.wellavik.portsishaliyikama.settings.hakkimizda;
import com.wellavik.portsishaliyikama.settings.odeme;
import com.wellavik.portsishaliyikama.settings.partliVeriler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

import io.intercom.android.sdk.Intercom;

/** The main screen: vehicle choice, buttons and menus, the workers, the poll, the debt check, token, permissions. */
@RunWith(RobolectricTestRunner.class)
public class AnaEkranTest {

    @Before
    public void hazirla() {
        // The handle is stored on BaslangicTest.sunucu, from which borcKontroluOdemeEkraniniAcar
        // builds the expected payment URL.
        BaslangicTest.sunucu = Ortam.hazirla();
        // The chat client is shared across tests, so its last presented view is reset here;
        // dugmelerVeMenulerEkranlariniAcar asserts on it.
        Intercom.client().lastPresented = null;
    }

    @Test
    public void iscilerListeleriDoldururVeMusterileriEsitler() throws IOException {
        istek("musteriKaydet?hash=" + HASH + "&ad=Ali+Kaya&telefon1=05551112233");
        Ortam.girisYap();
        // The region and company arrays fill in after login without blocking, so the test waits
        // until both are non-null.
        Ortam.bekle("listeler", () -> degiskenler.bolgelerArrayim != null && degiskenler.firmalarArrayim != null);
        assertArrayEquals(new String[]{"Merkez", "Çankaya", "Keçiören"}, degiskenler.bolgelerArrayim);
        assertEquals("Yönetici", degiskenler.yetkiler.getUserName());
        // Customer 1001 is the one registered before login. After this rename and a second
        // registration, the synced list must hold exactly two entries with the new name, so an
        // update replaces the entry instead of adding one.
        istek("musteriGuncelle?hash=" + HASH + "&musteriID=1001&ad=Ali+Kayalar");
        istek("musteriKaydet?hash=" + HASH + "&ad=Veli+Can&telefon1=05554445566");
        Ortam.bosta(30000);  // the next poll syncs the customers
        Ortam.bekle("eşitleme", () -> PrefManager.getList().size() == 2);
        // Names are sorted before joining, so the check does not depend on list order.
        assertEquals("Ali Kayalar,Veli Can", PrefManager.getList().stream().map(Items::getName).sorted().collect(Collectors.joining(",")));
    }

    @Test
    public void pasifCihazGirisEkraninaDoner() throws IOException {
        Ortam.girisYap();
        // Sets approve=0 for device 1 on the server; the app learns of it only through its own
        // polling.
        istek("cihazGuncelle?hash=" + HASH + "&id=1&approve=0");
        Ortam.acilani(Ayarlar.class);  // the next poll's permission refresh logs the device out
        assertEquals("", PrefManager.getHash());
        assertEquals(null, degiskenler.araclarArrayim);
    }

    @Test
    public void aracSecimiSaklanir() {
        anaActivity ana = Ortam.girisYap();
        AutoCompleteTextView arac = ana.findViewById(R.id.filled_exposed_dropdown);
        // Position 1 picks the second entry. The listener must save the plate both as the selected
        // vehicle and in preferences under arac, with its id under aracID.
        arac.getOnItemClickListener().onItemClick(null, null, 1, 1);  // the second plate picked in its list
        assertEquals("06ABC02", degiskenler.secilenArac);
        assertEquals("1", tercihler().getString("aracID", null));
        assertEquals("06ABC02", tercihler().getString("arac", null));
    }

    @Test
    public void plakayaBagliKullaniciKilitliVeYasakDugmelerGizli() throws IOException {
        // Registers a device bound to one plate with only the alinacak and edilecek rights, and
        // takes its login code from the donen field of the JSON answer.
        String kod = JsonParser.parseString(istek("cihazEkle?hash=" + HASH + "&userName=Sofor&approve=1&arac=06ABC02"
                + "&alinacak=1&edilecek=1")).getAsJsonObject().get("donen").getAsString();
        anaActivity ana = girisYap(kod);
        // The permissions must be saved before the home tab reopens the main screen, because the
        // new anaActivity reads them.
        Ortam.bekle("yetkiler", () -> tercihler().getString("yetkiler", null) != null);
        ((BottomNavigationView) ana.findViewById(R.id.navigation)).setSelectedItemId(R.id.panelAnaEkran);
        ana = Ortam.acilani(anaActivity.class);
        AutoCompleteTextView arac = ana.findViewById(R.id.filled_exposed_dropdown);
        // The dropdown is disabled and preset to the bound plate, and that plate also becomes the
        // selected vehicle.
        assertFalse(arac.isEnabled());
        assertEquals("06ABC02", arac.getText().toString());
        assertEquals("06ABC02", degiskenler.secilenArac);
        // For these rights only the pickup, delivery and ready-list buttons stay visible; the
        // other operation buttons are GONE.
        for (int id : new int[]{R.id.btnTeslimAlinacaklar, R.id.btnTeslimEdilecekler, R.id.btnHazirListesi})
            assertEquals(View.VISIBLE, ana.findViewById(id).getVisibility());
        for (int id : new int[]{R.id.btnTumOperasyonlar, R.id.btnYikamadaOlanlar, R.id.btnTeslimeHazirla, R.id.btnGiderEkle, R.id.btnGunOzeti})
            assertEquals(View.GONE, ana.findViewById(id).getVisibility());
        // Not an admin: the management panel stays closed.
        ((BottomNavigationView) ana.findViewById(R.id.navigation)).setSelectedItemId(R.id.panelYonetici);
        assertEquals("Bu alana giriş yetkiniz yoktur.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
    }

    @Test
    public void dugmelerVeMenulerEkranlariniAcar() {
        anaActivity ana = Ortam.girisYap();
        // The result is discarded so that the list compared below holds only the activities
        // started by the clicks.
        baslatilanlar();
        int[] metinler = {R.string.main_teslim_alinacaklar, R.string.main_tum_siparisler, R.string.main_yikamada_olanlar,
                R.string.teslime_hazirla, R.string.main_hazir_listesi, R.string.main_teslim_edilecekler,
                R.string.main_son_cagrilar, R.string.main_yeni_musteri_kaydi, R.string.main_musteriler,
                R.string.main_musteri_arama, R.string.main_gun_ozeti, R.string.main_gider_ekle};
        for (int m : metinler)
            metinli(ana, ana.getString(m)).performClick();
        ana.findViewById(R.id.fabEkle).performClick();
        MaterialToolbar ust = ana.findViewById(R.id.topAppBar);
        ust.getMenu().performIdentifierAction(R.id.action_ayar, 0);
        ust.getMenu().performIdentifierAction(R.id.action_hakkimizda, 0);
        BottomNavigationView alt = ana.findViewById(R.id.navigation);
        alt.setSelectedItemId(R.id.panelYonetici);
        alt.setSelectedItemId(R.id.pnlMusteriler);
        alt.setSelectedItemId(R.id.pnlDestek);
        // The expected names follow the click order: the twelve labels, then the add button, the
        // two toolbar items, and the admin and customer tabs. The support tab adds no activity and
        // opens the messenger instead.
        assertEquals(List.of("TeslimAlinacaklar", "tumliste", "yikamadaOlanlar", "TeslimeHazirla", "hazirdaOlanSiparisler",
                "TeslimEdilecekler", "sonCagrilar", "YeniMusteriKaydi", "musteriler", "MusteriArama", "gunSonu", "giderEkle",
                "YeniMusteriKaydi", "yaziciAyarlari", hakkimizda.class.getSimpleName(), "home", "musteriler"),
                baslatilanlar().stream().map(i -> i.getComponent().getShortClassName().replaceAll(".*\\.", ""))
                        .collect(Collectors.toList()));
        assertEquals("messenger", Intercom.client().lastPresented);
    }

    @Test
    public void yoklamaYeniSiparisiBildirirVeKonumuGonderir() throws IOException {
        // A second, office device places the order. Its hash gets the same replacement the app
        // applies before putting a hash in a request.
        String kod = JsonParser.parseString(istek("cihazEkle?hash=" + HASH + "&userName=Ofis&approve=1"))
                .getAsJsonObject().get("donen").getAsString();
        String ofis = JsonParser.parseString(istek("RegDevice?code=" + kod)).getAsJsonObject().get("hash").getAsString()
                .replace("|", "cizik");
        ShadowMediaPlayer.setMediaInfoProvider(kaynak -> new ShadowMediaPlayer.MediaInfo());  // the host plays any sound
        anaActivity ana = Ortam.girisYap();
        String musteri = JsonParser.parseString(istek("musteriKaydet?hash=" + ofis + "&ad=Ayse+Demir&telefon1=05557778899"))
                .getAsJsonObject().get("musteriID").getAsString();
        // The order comes from the other device, so the logged-in device must report it as new on
        // a later poll.
        istek("yeniSiparis?hash=" + ofis + "&musteriID=" + musteri + "&secilenArac=06ABC01");
        Location konum = new Location("gps");
        konum.setLatitude(39.92);
        konum.setLongitude(32.85);
        ana.onLocationUpdated(konum);  // what the location provider reports
        Ortam.bosta(30000);
        Ortam.bekle("yeni sipariş", () -> "Yeni Siparişler Var.".equals(ShadowToast.getTextOfLatestToast()));
        // The location passed to onLocationUpdated must reach the server's vehicle tracking list,
        // printed with five decimals.
        Ortam.bekle("konum", () -> {
            try {
                // A failed request counts as not yet, so the wait goes on.
                return istek("aracTakipListe?hash=" + HASH).contains("39.92000, 32.85000");
            } catch (IOException e) {
                return false;
            }
        });
    }

    @Test
    public void borcKontroluOdemeEkraniniAcar() {
        Ortam.girisYap();
        odeme o = Ortam.acilani(odeme.class);
        // Logging in triggers the debt check, which opens odeme; the amount is shown exactly as
        // the server sent it, with a comma decimal.
        assertEquals("1250,00", ((TextView) o.findViewById(R.id.txtBorc)).getText().toString());
        o.findViewById(R.id.btnOde).performClick();
        Intent i = shadowOf(o).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        // The pay button opens the link from the server, here the test server's own URL followed
        // by odeme.
        assertEquals(BaslangicTest.sunucu.url() + "odeme", i.getDataString());
    }

    @Test
    public void bildirimAnahtariGonderilirSohbetKullanicisiGuncellenir() {
        anaActivity ana = Ortam.girisYap();
        // The chat user carries the login code and the full device hash with its | part, not the
        // replaced form used in requests.
        assertEquals("PSADMIN1", Intercom.client().userAttributes.get("login_code"));
        assertEquals(HASH + "|4101", Intercom.client().userAttributes.get("device_hash"));
        Ortam.bekle("anahtar", () -> degiskenler.fcm_token != null);
        ((BottomNavigationView) ana.findViewById(R.id.navigation)).setSelectedItemId(R.id.panelAnaEkran);
        Ortam.acilani(anaActivity.class);
        // Reopening the main screen must send the token, which sets tokenDegisti to 0. The default
        // of 1 keeps the wait going while the key is missing.
        Ortam.bekle("UpdateToken", () -> tercihler().getInt("tokenDegisti", 1) == 0);
    }

    @Test
    public void konumIzniIsterVeAnaEkranaDoner() {
        Ortam.girisYap();
        enable_location izin = Ortam.acilani(enable_location.class);
        baslatilanlar();
        metinli(izin, izin.getString(R.string.yon_izin_ver)).performClick();
        String[] istenen = shadowOf(izin).getLastRequestedPermission().requestedPermissions;
        // Only fine location and Bluetooth connect are requested.
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_CONNECT}, istenen);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(istenen);
        // The other Bluetooth permissions are granted directly on the application, without a
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH);
        // The result is delivered by hand with code 1001 and both grants, after which the main
        // screen must open.
        izin.onRequestPermissionsResult(1001, istenen, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Ortam.acilani(anaActivity.class);
    }

    /** As Ortam.girisYap, with another device's code. */
    private static anaActivity girisYap(String kod) {
        Ayarlar giris = BaslangicTest.girisEkrani();
        ((EditText) giris.findViewById(R.id.txtCode)).setText(kod);
        giris.findViewById(R.id.btnGirisYap).performClick();
        // After this login the partliVeriler screen opens first, and the main screen comes only
        // after it.
        Ortam.acilani(partliVeriler.class);
        return Ortam.acilani(anaActivity.class);
    }
}
