package com.wellavik.portsishaliyikama.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;

import com.wellavik.portsishaliyikama.NegroPos;
import com.wellavik.portsishaliyikama.Pojo.DonenPojo;
import com.wellavik.portsishaliyikama.adapter.RestInterface;
import com.wellavik.portsishaliyikama.adapter.ServiceGenerator;
import com.wellavik.portsishaliyikama.degiskenler;
import com.wellavik.portsishaliyikama.siparisAl;

import java.util.Currency;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Small shared helpers: titled message dialogs, full-screen mode, the shake for an empty field,
 * the currency symbol, an installed-app check and starting a new order for a customer.
 */
public class functions {

    /** Shows the titled top dialog of DialogMessage.error (used for permission and info texts). */
    public static void showAuthError(Activity activity, String title, String message) {
        DialogMessage.error(activity, title, message);
    }

    /** Hides the status and navigation bars. */
    public static void hideSystemUI(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /** A short sideways shake. */
    public static Animation VibrateError() {
        TranslateAnimation titre = new TranslateAnimation(0, 10, 0, 0);
        titre.setDuration(500);
        titre.setInterpolator(new CycleInterpolator(7));
        return titre;
    }

    /** Symbol of the default locale's currency, "" when the locale has none. */
    public static String getCurrencySymbol() {
        try {
            return Currency.getInstance(Locale.getDefault()).getSymbol();
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isAppInstalled(Context context, String paket) {
        try {
            context.getPackageManager().getPackageInfo(paket, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Creates a new order for the customer (REST yeniSiparis) and opens siparisAl with the returned
     * receipt number, as the customer screens do. Without a selected vehicle (e.g. from the call
     * popup) the vehicle saved for the caller screen is used.
     */
    public static void siparisAl(Context context, String musteriID) {
        SharedPreferences preferences = NegroPos.getInstance().getSharedPreferences(degiskenler.PREF_NAME, Context.MODE_PRIVATE);
        String arac = degiskenler.secilenArac != null ? degiskenler.secilenArac : preferences.getString("AracForCaller", "");
        RestInterface restInterface = ServiceGenerator.createService(RestInterface.class);
        Call<DonenPojo> call = restInterface.yeniSiparis(PrefManager.getHash().replace("|", "cizik"), arac, musteriID);
        call.enqueue(new Callback<DonenPojo>() {
            @Override
            public void onResponse(Call<DonenPojo> call, Response<DonenPojo> response) {
                if (response.body() == null)
                    return;
                degiskenler.musteriID = musteriID;
                degiskenler.siparisAlIslem = "new";
                degiskenler.yeniMakbuz = response.body().getDonen();
                Intent intent = new Intent(context, siparisAl.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }

            @Override
            public void onFailure(Call<DonenPojo> call, Throwable t) {
                Toast.makeText(context, "Sipariş oluşturulamadı: " + t.getLocalizedMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }
}
