/*
 * Checks that the vehicle list fills in from the backend: the test stores a session hash, asks
 * PrefManager for the vehicles, then waits until degiskenler.araclarArrayim is set and compares it
 * with the two seeded plates.
 */
package com.wellavik.portsishaliyikama;

import static org.junit.Assert.assertArrayEquals;

import com.wellavik.portsishaliyikama.helper.PrefManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The vehicles worker (AraclariCekWorker through AppAsyncWorker) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AracListesiTest {

    @Before
    public void hazirla() {
        Ortam.hazirla();
    }

    @Test
    public void vehicleWorkerFillsTheVehicleListFromTheBackend() {
        // The hash is the seeded company hash joined with "|4101", the same form a code login
        // leaves behind.
        PrefManager.setHash(Ortam.seed().getAsJsonObject("firma").get("hash").getAsString() + "|4101");
        PrefManager.setAraclar();
        Ortam.bekle("araç listesi", () -> degiskenler.araclarArrayim != null);
        assertArrayEquals(new String[]{"06ABC01", "06ABC02"}, degiskenler.araclarArrayim);
    }
}
