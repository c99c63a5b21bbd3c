package com.wellavik.portsishaliyikama;

import androidx.work.Configuration;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

/**
 * The host's part under Robolectric (which uses a Test-prefixed application class when one exists): on a
 * device WorkManager's InitializationProvider sets WorkManager up before Application.onCreate; here the
 * test WorkManager takes that place, so NegroPos finds it initialized and the workers it enqueues run.
 */
public class TestNegroPos extends NegroPos {
    @Override
    public void onCreate() {
        WorkManagerTestInitHelper.initializeTestWorkManager(this,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        super.onCreate();
    }
}
