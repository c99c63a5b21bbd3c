/*
 * Tests the recent-calls screen and the caller popup of CallsListener, each with a logged-in
 * session and one customer added through MusteriTest.musteriEkle. AramaKaydi answers call-log
 * queries under the CallLog authority with two fixed calls: an incoming call from the customer's
 * number in international form, and a missed call from an unknown number. The tests check matching
 * by number and what each row or button starts. The popup test drives onCallStateChanged directly,
 * picks the newest view from Robolectric's window manager, and takes started intents one at a time
 * off the application shadow.
 */
package com.wellavik.portsishaliyikama;

import static com.wellavik.portsishaliyikama.MusteriTest.basladi;
import static com.wellavik.portsishaliyikama.MusteriTest.musteriEkle;
import static com.wellavik.portsishaliyikama.MusteriTest.tikla;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wellavik.portsishaliyikama.call.CallsListener;
import com.wellavik.portsishaliyikama.helper.PrefManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

/** Recent calls from the call log, and the caller-ID popup. */
@RunWith(RobolectricTestRunner.class)
public class CagriTest {

    /** The phone's call log, newest first, as the CallLog provider answers. */
    public static class AramaKaydi extends ContentProvider {
        /**
         * Fixed when the class loads, so the two rows always keep their one-minute gap (60000 ms),
         * whenever the query runs.
         */
        static final long SIMDI = System.currentTimeMillis();

        @Override public boolean onCreate() { return true; }

        /**
         * Every query gets the same two rows, whatever the projection, selection or sort order;
         * ids 2 and 1 put the newer incoming call first.
         */
        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String sort) {
            MatrixCursor c = new MatrixCursor(new String[]{CallLog.Calls._ID, CallLog.Calls.NUMBER, CallLog.Calls.TYPE,
                    CallLog.Calls.DATE, CallLog.Calls.DURATION});
            // Stored as +905321112233 while the customer was saved as 05321112233; the first row's
            // assertions expect the local form and the customer's name.
            c.addRow(new Object[]{2, "+905321112233", CallLog.Calls.INCOMING_TYPE, SIMDI, "75"});
            c.addRow(new Object[]{1, "05559990000", CallLog.Calls.MISSED_TYPE, SIMDI - 60000, "0"});
            return c;
        }

        /**
         * The tests never call these, and they answer null or 0.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() {
        Ortam.hazirla();
    }

    @Test
    public void sonCagrilarMusteriyleEslesir() {
        anaActivity ana = Ortam.girisYap();
        musteriEkle("Ayşe Yılmaz", "05321112233", "Atatürk Cad. 5", "Çankaya");
        // Provider and READ_CALL_LOG are set up after login and before the tap, so the screen's
        // query reaches AramaKaydi with the permission already granted.
        Robolectric.setupContentProvider(AramaKaydi.class, CallLog.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALL_LOG);
        tikla(ana, R.string.main_son_cagrilar);
        sonCagrilar s = Ortam.acilani(sonCagrilar.class);
        RecyclerView rv = s.findViewById(R.id.rvItem);
        // The list fills in after the screen opens, so the test polls until both rows are in the
        // adapter.
        Ortam.bekle("çağrılar", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);
        // A RecyclerView creates no child views before measure and layout, so it is laid out at
        // 1000 by 2000 pixels before rows 0 and 1 are read.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 2000);
        View bilinen = rv.getChildAt(0), bilinmeyen = rv.getChildAt(1);
        assertEquals("05321112233", metin(bilinen, R.id.txtNumara));
        assertEquals("Ayşe Yılmaz", metin(bilinen, R.id.txtAdSoyad));
        assertEquals(s.getString(R.string.gelenarama), metin(bilinen, R.id.txtCagriTuru));
        assertEquals(s.getString(R.string.kayitlidegil), metin(bilinmeyen, R.id.txtBolge));
        // A known caller's row opens bilgiler for customer 1001; the unknown caller's row opens
        // YeniMusteriKaydi and keeps the number in gelenAramaTelNo.
        bilinen.findViewById(R.id.linear).performClick();
        basladi(bilgiler.class);
        assertEquals("1001", degiskenler.musteriID);
        bilinmeyen.findViewById(R.id.linear).performClick();
        basladi(YeniMusteriKaydi.class);
        assertEquals("05559990000", degiskenler.gelenAramaTelNo);
    }

    @Test
    public void bosAramaKaydiEkraniKilitlemez() {
        // No provider is registered and no permission is granted here; the screen still opens with
        // an empty list and its progress dialog not showing.
        tikla(Ortam.girisYap(), R.string.main_son_cagrilar);
        sonCagrilar s = Ortam.acilani(sonCagrilar.class);
        assertFalse(s.pDialog.isShowing());
        assertEquals(0, ((RecyclerView) s.findViewById(R.id.rvItem)).getAdapter().getItemCount());
    }

    @Test
    public void arayanMusteriPenceredeGorunur() {
        Ortam.girisYap();
        musteriEkle("Ayşe Yılmaz", "05321112233", "Atatürk Cad. 5", "Çankaya");
        // The popup looks callers up in PrefManager's customer cache, so the test refreshes it and
        // waits for the one customer before any call state.
        PrefManager.musterileriEsitle();
        Ortam.bekle("müşteri önbelleği", () -> PrefManager.getList().size() == 1);
        Application app = RuntimeEnvironment.getApplication();
        // Built directly on the application context, so no phone state from a device is needed.
        CallsListener dinleyici = new CallsListener(app);

        // The ringing number in international form finds the customer saved with a local number.
        // The popup shows the id and the upper-cased name, the address and region joined by " / ",
        // and "Borcu Yok".
        View p = cal(dinleyici, TelephonyManager.CALL_STATE_RINGING, "+905321112233");
        assertEquals("1001 - AYŞE YILMAZ", metin(p, R.id.txtName));
        assertEquals("Atatürk Cad. 5 / Çankaya", metin(p, R.id.txtAdres));
        assertEquals("Borcu Yok", metin(p, R.id.ivBakiye));
        p.findViewById(R.id.btnCall).performClick();
        // Each button starts one intent, and sonraki takes it off the queue; cal is called again
        // with CALL_STATE_IDLE before each button, and that call's newest popup view is used.
        assertEquals("+905321112233", sonraki().getData().getSchemeSpecificPart());
        cal(dinleyici, TelephonyManager.CALL_STATE_IDLE, "+905321112233").findViewById(R.id.btnMessage).performClick();
        assertEquals("smsto:+905321112233", sonraki().getData().toString());
        cal(dinleyici, TelephonyManager.CALL_STATE_IDLE, "+905321112233").findViewById(R.id.ivWta).performClick();
        // The WhatsApp link carries the number without its leading plus.
        assertEquals("https://api.whatsapp.com/send?phone=905321112233", sonraki().getData().toString());
        cal(dinleyici, TelephonyManager.CALL_STATE_IDLE, "+905321112233").findViewById(R.id.btnSave).performClick();
        assertEquals("AYŞE YILMAZ", sonraki().getStringExtra("name"));
        cal(dinleyici, TelephonyManager.CALL_STATE_IDLE, "+905321112233").findViewById(R.id.btnInvite).performClick();
        // basladiEylem polls until an ACTION_VIEW intent comes up, and its data must carry the
        // price line.
        Intent fiyat = basladiEylem(Intent.ACTION_VIEW);
        assertTrue(fiyat.getData().toString().contains("Makine Halısı - 45"));
        cal(dinleyici, TelephonyManager.CALL_STATE_IDLE, "+905321112233").findViewById(R.id.btnMusteriKarti).performClick();
        basladi(bilgiler.class);
        assertEquals("1001", degiskenler.musteriID);
        cal(dinleyici, TelephonyManager.CALL_STATE_IDLE, "+905321112233").findViewById(R.id.btnSiparisAl).performClick();
        basladi(siparisAl.class);
        // Taking an order sets yeniMakbuz to 10001 before siparisAl opens.
        assertEquals("10001", degiskenler.yeniMakbuz);

        // An unknown number: registration with the number filled in.
        View q = cal(dinleyici, TelephonyManager.CALL_STATE_RINGING, "05559990000");
        assertEquals("Müşteri Kayıtlı Değil", metin(q, R.id.txtName));
        // For an unknown number the customer card button is hidden, and the save button leads to
        // registration.
        assertEquals(View.GONE, q.findViewById(R.id.btnMusteriKarti).getVisibility());
        q.findViewById(R.id.btnKaydet).performClick();
        basladi(YeniMusteriKaydi.class);
        assertEquals("05559990000", degiskenler.gelenAramaTelNo);
    }

    /** A call state with a number; returns the popup the listener put on the screen. */
    private static View cal(CallsListener d, int durum, String numara) {
        // Pushes the state into the listener, then reads the views it added to the window manager;
        // the last one is the newest, and l.get throws if the listener added none.
        d.onCallStateChanged(durum, numara);
        List<View> l = ((ShadowWindowManagerImpl) Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE))).getViews();
        return l.get(l.size() - 1);
    }

    private static Intent sonraki() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static Intent basladiEylem(String eylem) {
        Intent[] i = new Intent[1];
        // Each poll takes one intent off the queue, so intents with another action that come
        // before it are used up and lost. The one-element array lets the lambda hand the match
        // back.
        Ortam.bekle(eylem, () -> (i[0] = sonraki()) != null && eylem.equals(i[0].getAction()));
        return i[0];
    }

    private static String metin(View v, int id) {
        // Throws ClassCastException if the id's view is not a TextView, and NullPointerException
        // if v has no such id.
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
