/*
 * Opens the remaining screens and checks what their controls do. These are the About page built
 * from the SMS balance answer, with its code copy, link and SMS pack rows; the support chat screen
 * and its bottom bar; the update download through DownloadManager; and the admin WebView's own URL
 * schemes. bul walks the view tree for an exact text, and tikla climbs from that view to the
 * nearest ancestor with a click listener. sonBaslatilan and baslatilanlar take started intents off
 * Robolectric's queue, so each check sees only new ones.
 */
package com.wellavik.portsishaliyikama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.wellavik.portsishaliyikama.settings.guncelleme;
import com.wellavik.portsishaliyikama.settings.hakkimizda;
import com.wellavik.portsishaliyikama.settings.yonetici;
import com.wellavik.portsishaliyikama.yonetim.home;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;

import io.intercom.android.sdk.Intercom;

/** The other screens: About with the SMS balance and packs, the support chat, the update and the web admin panel. */
@RunWith(RobolectricTestRunner.class)
public class DigerTest {

    @Before
    public void hazirla() {
        Ortam.hazirla();
    }

    /** The main screen's toolbar item "Hakkımızda" and the About page the SMS balance answer builds. */
    private static hakkimizda hakkimizdaAc() {
        // Logs in, opens About through the toolbar menu, and waits until the balance row reads
        // "Sms Krediniz : 500"; rows can be found only after the balance answer has built the
        // page.
        anaActivity ana = Ortam.girisYap();
        ((MaterialToolbar) ana.findViewById(R.id.topAppBar)).getMenu().performIdentifierAction(R.id.action_hakkimizda, 0);
        hakkimizda h = Ortam.acilani(hakkimizda.class);
        Ortam.bekle("sms bakiyesi", () -> bul(h, "Sms Krediniz : 500") != null);
        return h;
    }

    /** The page's view that shows this text. */
    private static View bul(Activity a, String metin) {
        return bul(a.getWindow().getDecorView(), metin);
    }

    private static View bul(View v, String metin) {
        // Depth-first, and the first exact match wins: the whole text must be equal, unlike
        // findViewsWithText, which matches parts. Returns null when no view matches.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(metin))
            return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View b = bul(((ViewGroup) v).getChildAt(i), metin);
                if (b != null)
                    return b;
            }
        return null;
    }

    /** A tap on the row that shows this text (the About page wires the row, not the text). */
    private static void tikla(Activity a, String metin) {
        View v = bul(a, metin);
        // If the text is absent, bul returns null and this loop throws NullPointerException.
        while (!v.hasOnClickListeners())
            v = (View) v.getParent();
        v.performClick();
        // Idles 300 ms so that work posted by the click runs before the caller asserts.
        Ortam.bosta(300);
    }

    private static Intent sonBaslatilan() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The started activities not yet taken, as text (empties the list). */
    private static String baslatilanlar() {
        StringBuilder b = new StringBuilder();
        // Stops at the first null, which leaves the queue empty; tests also call it just to throw
        // away earlier intents.
        for (Intent i; (i = sonBaslatilan()) != null; )
            b.append(i).append('\n');
        return b.toString();
    }

    /** The update the screen asked the DownloadManager for (the shadow numbers them from 0 or 1). */
    private static DownloadManager.Request indirme(Context c) {
        DownloadManager dm = (DownloadManager) c.getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one request must be queued; it is then taken from id 0 if present, else from id
        // 1.
        assertEquals(1, shadowOf(dm).getRequestCount());
        return shadowOf(dm).getRequest(0) != null ? shadowOf(dm).getRequest(0) : shadowOf(dm).getRequest(1);
    }

    @Test
    public void hakkimizdaShowsBalanceCopiesCodeAndOpensLinks() {
        hakkimizda h = hakkimizdaAc();
        assertNotNull(bul(h, "Giriş Kodu : " + Ortam.kod()));
        assertNotNull(bul(h, "Uygulama Sürümü : " + degiskenler.AppSurum));

        // Tapping the code row copies the code to the clipboard and shows a toast with it; the
        // expected toast has two spaces after the colon.
        tikla(h, "Giriş Kodu : " + Ortam.kod());
        ClipboardManager pano = (ClipboardManager) h.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(Ortam.kod(), pano.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Giriş kodu panoya kopyalandı:  " + Ortam.kod(), ShadowToast.getTextOfLatestToast());

        tikla(h, "Visit our website");
        Intent web = sonBaslatilan();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://www.vendor.example/", web.getDataString());
    }

    @Test
    public void smsPackWithoutPlayStoreStaysUnpaidAndAPaidPurchaseIsNotCredited() throws Exception {
        hakkimizda h = hakkimizdaAc();
        // Throws away the intents from login and opening About, so the next check sees only what
        // the pack tap started.
        baslatilanlar();
        // No Play Store under Robolectric: the real client answers "billing unavailable", no purchase flow starts.
        tikla(h, "1.000 Sms Kredisi Satın Al");
        Ortam.bosta(1000);
        // Matches on each started intent's toString, so it fails if any intent started by the tap
        // mentions billingclient.
        assertFalse(baslatilanlar().contains("billingclient"));

        // A purchase set to paid by the test, as Play would report it: the unpaid answer reaches the user.
        Purchase odendi = new Purchase("{\"orderId\":\"GPA.0000-1\",\"packageName\":\"com.wellavik.portsishaliyikama\","
                + "\"productId\":\"sms_1k\",\"purchaseToken\":\"jeton-1\",\"purchaseState\":1,\"quantity\":1}", "");
        // Called directly with an OK result and one purchase whose purchaseState is 1. The page
        // shows the error toast and reloads, and the balance it shows again is still 500.
        h.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                Collections.singletonList(odendi));
        assertEquals("Satın alma esnasında bir hata oluştu. Lütfen canlı destek kısmından bize ulaşın.",
                ShadowToast.getTextOfLatestToast());
        Ortam.bekle("sayfa yeniden", () -> bul(h, "Sms Krediniz : 500") != null);
    }

    @Test
    public void supportChatArticleAndBottomBar() {
        hakkimizda h = hakkimizdaAc();
        baslatilanlar();
        tikla(h, "Canlı Destek");
        // The Canlı Destek row opens sohbet_giris, whose live-support text presents the messenger
        // and whose new-customer button presents an article.
        sohbet_giris s = Ortam.acilani(sohbet_giris.class);

        bul(s, s.getString(R.string.yon_canli_destek)).performClick();
        assertEquals("messenger", Intercom.client().lastPresented);
        s.findViewById(R.id.btnYeniMusteriKaydi).performClick();
        assertEquals("article:4684868", Intercom.client().lastPresented);

        BottomNavigationView alt = s.findViewById(R.id.navigation);
        // Each bottom bar item opens its screen, and acilani takes each one in turn: customers,
        // the admin home, then the main screen.
        alt.setSelectedItemId(R.id.pnlMusteriler);
        Ortam.acilani(musteriler.class);
        alt.setSelectedItemId(R.id.panelYonetici);
        Ortam.acilani(home.class);
        alt.setSelectedItemId(R.id.panelAnaEkran);
        Ortam.acilani(anaActivity.class);
    }

    @Test
    public void updateDownloadsThenOpensTheInstaller() throws Exception {
        // Started on its own, without a login.
        guncelleme g = Robolectric.buildActivity(guncelleme.class).setup().get();
        g.findViewById(R.id.update_now).performClick();
        // The update button hides once the download is queued.
        assertEquals(View.GONE, g.findViewById(R.id.update_now).getVisibility());

        DownloadManager.Request istek = indirme(g);
        assertEquals("https://vendor.example/sonsurum.apk", shadowOf(istek).getUri().toString());
        // As on a device: the public Download folder lies in the external storage the FileProvider shares.
        File indirilenler = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // Makes the Download folder's parent the external storage root, so the file lies inside
        // the storage that the FileProvider shares.
        ShadowEnvironment.setExternalStorageDirectory(indirilenler.getParentFile().toPath());
        File apk = new File(indirilenler, "negroposguncelleme.apk");
        indirilenler.mkdirs();
        assertTrue(apk.createNewFile());
        // Marks the queued request as finished, with 100 of 100 bytes; the progress bar is showing
        // at this point.
        shadowOf(istek).setTotalSize(100);
        shadowOf(istek).setBytesSoFar(100);
        shadowOf(istek).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        assertEquals(View.VISIBLE, g.findViewById(R.id.downloadAppProgess).getVisibility());

        // The completion broadcast names download id 1L. After 300 ms idle, the screen must start
        // ACTION_INSTALL_PACKAGE with a content URI from the app's provider, not a file path.
        g.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 1L));
        Ortam.bosta(300);
        Intent kur = sonBaslatilan();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, kur.getAction());
        assertEquals("content://com.wellavik.portsishaliyikama.provider/download/negroposguncelleme.apk", kur.getDataString());
    }

    @Test
    public void updateWithoutTheDownloadedFileShowsTheButtonAgain() {
        guncelleme g = Robolectric.buildActivity(guncelleme.class).setup().get();
        g.findViewById(R.id.update_now).performClick();
        // A failed status with the same broadcast brings the update button back and starts
        // nothing.
        shadowOf(indirme(g)).setStatus(DownloadManager.STATUS_FAILED);
        g.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 1L));
        Ortam.bosta(300);
        assertEquals(View.VISIBLE, g.findViewById(R.id.update_now).getVisibility());
        assertNull(sonBaslatilan());
    }

    @Test
    public void webAdminPanelLinksOpenPagesAndScreens() {
        Ortam.girisYap();
        // Built after login so that degiskenler.hash is set; the product page URL carries it.
        yonetici y = Robolectric.buildActivity(yonetici.class).setup().get();
        WebView w = y.findViewById(R.id.myWebView);
        assertEquals("http://admin.webclient.example/siparisler/index.aspx", shadowOf(w).getLastLoadedUrl());

        // The client is called directly with scheme-only URLs, and each returns true. "urunler:"
        // loads the product page, "rapor:" only shows a toast, and "anasayfa:" opens the admin
        // home.
        assertTrue(shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, "urunler:"));
        assertEquals("http://admin.webclient.example/tanimlamalar/urun-ekle.aspx?hash=" + degiskenler.hash, shadowOf(w).getLastLoadedUrl());
        assertTrue(shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, "rapor:"));
        assertEquals("Bu sayfa yapım aşamasındadır.", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, "anasayfa:"));
        Ortam.acilani(home.class);
    }
}
