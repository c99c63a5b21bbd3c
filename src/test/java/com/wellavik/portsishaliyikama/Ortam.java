package com.wellavik.portsishaliyikama;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * What the host does for the tests: a fresh backend stand-in per test (the app's base-URL setting points at
 * it), the app's static state as a new process has it, the main looper run until the app has handled its
 * answers, and the activities the app starts brought up as Android would.
 */
public final class Ortam {
    private static BackendServer sunucu;
    private static Map<Field, Object> ilkDegerler;

    private Ortam() {
    }

    /** Call from @Before: the backend with only the seed data, and degiskenler as at process start. */
    public static BackendServer hazirla() {
        // One server for the process, since the app keeps its REST clients (AppAsyncWorker); its data anew.
        if (sunucu == null)
            sunucu = BackendServer.start(0);
        else
            sunucu.sifirla();
        System.setProperty("backend.url", sunucu.url());
        statikleriSifirla();
        return sunucu;
    }

    /** The seed admin device's login code (stubs/backend/seed.json). */
    public static String kod() {
        return seed().getAsJsonArray("cihazlar").get(0).getAsJsonObject().get("code").getAsString();
    }

    public static JsonObject seed() {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/backend/seed.json")), "UTF-8")).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper (with its clock) until the condition holds; fails after 15 s of real time. */
    public static void bekle(String ne, BooleanSupplier kosul) {
        long son = System.currentTimeMillis() + 15000;
        while (!kosul.getAsBoolean()) {
            if (System.currentTimeMillis() > son)
                throw new AssertionError("beklenen olmadı: " + ne);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Lets pending work and answers run for a while (the clock moves on by the given time). */
    public static void bosta(long ms) {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Waits until the app starts an activity of the given class, and brings it up. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T acilani(Class<T> sinif) {
        Intent[] bulunan = new Intent[1];
        bekle(sinif.getSimpleName() + " açılmadı", () -> {
            Intent i;
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(sinif.getName())) {
                    bulunan[0] = i;
                    return true;
                }
            }
            return false;
        });
        // As on a device, what the main thread was already given runs before the new screen is created.
        shadowOf(Looper.getMainLooper()).idle();
        T a = Robolectric.buildActivity(sinif, bulunan[0]).setup().get();
        bosta(300);
        return a;
    }

    /** The launcher, a code login with the seed code, partliVeriler, and the main screen it opens. */
    public static anaActivity girisYap() {
        Ayarlar giris = Robolectric.buildActivity(Ayarlar.class).setup().get();
        bekle("giriş paneli", () -> giris.findViewById(R.id.pnlicerik).getVisibility() == View.VISIBLE);
        ((EditText) giris.findViewById(R.id.txtCode)).setText(kod());
        giris.findViewById(R.id.btnGirisYap).performClick();
        acilani(com.wellavik.portsishaliyikama.settings.partliVeriler.class);
        anaActivity ana = acilani(anaActivity.class);
        assertNotNull(degiskenler.hash);
        return ana;
    }

    /** degiskenler's static fields back to what the class had when the first test began; caches a new process lacks. */
    private static void statikleriSifirla() {
        try {
            if (ilkDegerler == null) {
                ilkDegerler = new HashMap<>();
                for (Field f : degiskenler.class.getDeclaredFields())
                    if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                        f.setAccessible(true);
                        ilkDegerler.put(f, f.get(null));
                    }
            }
            for (Map.Entry<Field, Object> e : ilkDegerler.entrySet())
                e.getKey().set(null, e.getValue());
            // FileProvider keeps the roots it resolved (each test has its own storage folders).
            Field yollar = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            yollar.setAccessible(true);
            ((Map<?, ?>) yollar.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
