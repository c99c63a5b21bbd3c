package com.wellavik.portsishaliyikama;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Temporary: proves the build (aapt resources, R ids, Robolectric) until the app's own tests come. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BuildSmokeTest {
    @Test
    public void baseUrlComesFromTheResourceApk() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("http://127.0.0.1:8080/", app.getString(R.string.base_url));
    }
}
