package com.wellavik.portsishaliyikama;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The application as the manifest names it: NegroPos fills the lists from the stored preferences. */
@RunWith(RobolectricTestRunner.class)
public class UygulamaBaslangicTest {

    @Test
    public void negroPosFillsVehiclesAndRegionsFromPreferences() {
        NegroPos app = NegroPos.getInstance();
        assertEquals("http://127.0.0.1:8080/", app.getString(R.string.base_url));
        // As the vehicle and region workers store them: the answer wrapped once more.
        app.getSharedPreferences("negropos", Context.MODE_PRIVATE).edit()
                .putString("araclar", "[[{\"plaka\":\"34 ABC 12\"},{\"plaka\":\"34 XYZ 99\"}]]")
                .putString("bolgeler", "[[{\"bolge\":\"Merkez\"}]]")
                .commit();
        app.onCreate();
        assertArrayEquals(new String[]{"34 ABC 12", "34 XYZ 99"}, degiskenler.araclarArrayim);
        assertArrayEquals(new String[]{"Merkez"}, degiskenler.bolgelerArrayim);
    }
}
