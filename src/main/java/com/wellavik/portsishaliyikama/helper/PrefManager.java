package com.wellavik.portsishaliyikama.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.wellavik.portsishaliyikama.Items;
import com.wellavik.portsishaliyikama.NegroPos;
import com.wellavik.portsishaliyikama.Pojo.AraclarPojo;
import com.wellavik.portsishaliyikama.Pojo.BolgelerPojo;
import com.wellavik.portsishaliyikama.Pojo.FirmalarPojo;
import com.wellavik.portsishaliyikama.Pojo.YetkilerPojo;
import com.wellavik.portsishaliyikama.background.AraclariCekWorker;
import com.wellavik.portsishaliyikama.background.BolgeleriCekWorker;
import com.wellavik.portsishaliyikama.background.FirmalariCekWorker;
import com.wellavik.portsishaliyikama.background.MusterileriEsitleWorker;
import com.wellavik.portsishaliyikama.background.YetkileriCekWorker;
import com.wellavik.portsishaliyikama.degiskenler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads and writes the "negropos" preferences for the session (hash, code, caller ID, auto-start)
 * and turns the cached lists (vehicles, regions, companies, permissions, customers) into the
 * degiskenler fields. The set* methods and a get* that finds its list missing start the matching
 * background worker, which stores the server's answer and calls the get* again.
 */
public class PrefManager {

    private static SharedPreferences tercihler() {
        return NegroPos.getInstance().getSharedPreferences(degiskenler.PREF_NAME, Context.MODE_PRIVATE);
    }

    /** Returns "" when no session is stored. */
    public static String getHash() {
        return tercihler().getString("hash", "");
    }

    /** null removes the stored hash (logout). */
    public static void setHash(String hash) {
        tercihler().edit().putString("hash", hash).commit();
    }

    /** The login code typed last, or null. */
    public static String getCode() {
        return tercihler().getString("code", null);
    }

    /** "0" turns the caller-ID popup off. */
    public static String getCallerID() {
        return tercihler().getString("callerID", "1");
    }

    public static String getAutoStart() {
        return tercihler().getString("autoStart", "");
    }

    public static void setAutoStart(String autoStart) {
        tercihler().edit().putString("autoStart", autoStart).apply();
    }

    public static String uygulamaVersiyon() {
        try {
            String surum = NegroPos.getInstance().getPackageManager()
                    .getPackageInfo(NegroPos.getInstance().getPackageName(), 0).versionName;
            if (surum != null)
                return surum;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return degiskenler.AppSurum;
    }

    /** Vehicle plates into degiskenler.araclarArrayim; returns the stored JSON. */
    public static String getAraclar() {
        String json = tercihler().getString("araclar", null);
        AraclarPojo[] araclar = listeCoz(json, AraclarPojo[].class);
        if (araclar != null) {
            String[] plakalar = new String[araclar.length];
            for (int i = 0; i < araclar.length; i++)
                plakalar[i] = araclar[i].getPlaka();
            degiskenler.araclarArrayim = plakalar;
        } else if (json == null && oturumVar()) {
            isBaslat("araclar", AraclariCekWorker.class);
        }
        return json;
    }

    /** Region names into degiskenler.bolgelerArrayim; returns the stored JSON. */
    public static String getBolgeler() {
        String json = tercihler().getString("bolgeler", null);
        BolgelerPojo[] bolgeler = listeCoz(json, BolgelerPojo[].class);
        if (bolgeler != null) {
            String[] adlar = new String[bolgeler.length];
            for (int i = 0; i < bolgeler.length; i++)
                adlar[i] = bolgeler[i].getBolge();
            degiskenler.bolgelerArrayim = adlar;
        } else if (json == null && oturumVar()) {
            isBaslat("bolgeler", BolgeleriCekWorker.class);
        }
        return json;
    }

    /**
     * Companies into degiskenler.firmalar and the parallel arrays firmalarArrayim (names),
     * santralOnEkArrayim (dial prefixes) and logoArrayim (logos, filled as each one loads).
     */
    public static String getFirmalar() {
        String json = tercihler().getString("firmalar", null);
        FirmalarPojo[] firmalar = listeCoz(json, FirmalarPojo[].class);
        if (firmalar != null) {
            String[] adlar = new String[firmalar.length];
            String[] onEkler = new String[firmalar.length];
            final Bitmap[] logolar = new Bitmap[firmalar.length];
            for (int i = 0; i < firmalar.length; i++) {
                adlar[i] = firmalar[i].getFirma();
                onEkler[i] = firmalar[i].getSantralOnEk();
            }
            degiskenler.firmalar = new ArrayList<>(Arrays.asList(firmalar));
            degiskenler.firmalarArrayim = adlar;
            degiskenler.santralOnEkArrayim = onEkler;
            degiskenler.logoArrayim = logolar;
            for (int i = 0; i < firmalar.length; i++) {
                String adres = firmalar[i].getLogo();
                if (adres == null || adres.isEmpty())
                    continue;
                final int sira = i;
                Glide.with(NegroPos.getInstance())
                        .asBitmap()
                        .load(adres).listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        logolar[sira] = resource;
                        return false;
                    }
                })
                        .submit();
            }
        } else if (json == null && oturumVar()) {
            isBaslat("firmalar", FirmalariCekWorker.class);
        }
        return json;
    }

    /** Permissions from "yetkiler" into degiskenler.yetkiler, fetched when none are stored. */
    public static void getAuth() {
        String json = tercihler().getString("yetkiler", null);
        YetkilerPojo yetkiler = null;
        try {
            yetkiler = json == null ? null : new Gson().fromJson(json, YetkilerPojo.class);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        if (yetkiler != null)
            degiskenler.yetkiler = yetkiler;
        else if (json == null && oturumVar())
            isBaslat("yetkiler", YetkileriCekWorker.class);
    }

    /** Refreshes the permissions (an inactive device is logged out by the worker). */
    public static void setAuth() {
        isBaslat("yetkiler", YetkileriCekWorker.class);
    }

    public static void setAraclar() {
        isBaslat("araclar", AraclariCekWorker.class);
    }

    public static void setBolgeler() {
        isBaslat("bolgeler", BolgeleriCekWorker.class);
    }

    public static void setFirmalar() {
        isBaslat("firmalar", FirmalariCekWorker.class);
    }

    /** Merges the customers changed since "lastUpdate" into the stored list. */
    public static void musterileriEsitle() {
        isBaslat("musteriler", MusterileriEsitleWorker.class);
    }

    /** The stored customer list, empty when none is stored. */
    public static List<Items> getList() {
        String json = tercihler().getString("musteriler", null);
        List<Items> liste = null;
        if (json != null)
            liste = new Gson().fromJson(json, new TypeToken<List<Items>>() {}.getType());
        return liste != null ? liste : new ArrayList<Items>();
    }

    private static boolean oturumVar() {
        return !getHash().isEmpty();
    }

    /** One pending run per list: a request made while one waits or runs is dropped. */
    private static void isBaslat(String ad, Class<? extends ListenableWorker> isci) {
        WorkManager.getInstance(NegroPos.getInstance())
                .enqueueUniqueWork(ad, ExistingWorkPolicy.KEEP, OneTimeWorkRequest.from(isci));
    }

    /**
     * The workers store the answer wrapped once more ("[[...]]", or "[null]" for an empty body);
     * this unwraps it. Returns null when nothing usable is stored.
     */
    private static <T> T[] listeCoz(String json, Class<T[]> tip) {
        if (json == null || json.isEmpty())
            return null;
        try {
            JsonElement eleman = JsonParser.parseString(json);
            if (eleman.isJsonArray()) {
                JsonArray dizi = eleman.getAsJsonArray();
                if (dizi.size() > 0 && !dizi.get(0).isJsonObject())
                    eleman = dizi.get(0);
            }
            return eleman.isJsonArray() ? new Gson().fromJson(eleman, tip) : null;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }
}
