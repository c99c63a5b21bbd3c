/*
 * A menu screen that opens the region, vehicle, product and SMS template definition screens. Each
 * click handler first runs the same check, calling preferencesAyarla on a new veriCek when
 * degiskenler.hash is null or empty, and then starts its screen with an explicit Intent.
 */
package com.wellavik.portsishaliyikama.yonetim;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.wellavik.portsishaliyikama.R;
import com.wellavik.portsishaliyikama.degiskenler;
import com.wellavik.portsishaliyikama.helper.veriCek;

public class tanimlamalar extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tanimlamalar);
        // The check also runs on creation, so preferencesAyarla has already run before any button
        // is pressed if the hash starts out empty.
        if (degiskenler.hash == null || degiskenler.hash.isEmpty()) {
            veriCek vrc = new veriCek();
            vrc.preferencesAyarla();
        }
    }

    /**
     * Each handler takes a View to fit a layout onClick attribute and builds its Intent with the
     * application context.
     */
    public void bolgeTanimlamaOnClick(View v) {
        if (degiskenler.hash == null || degiskenler.hash.isEmpty()) {
            veriCek vrc = new veriCek();
            vrc.preferencesAyarla();
        }
        Intent intt = new Intent(getApplicationContext(), bolgeEkle.class);
        startActivity(intt);
    }

    public void aracTanimlamaOnClick(View v) {
        if (degiskenler.hash == null || degiskenler.hash.isEmpty()) {
            veriCek vrc = new veriCek();
            vrc.preferencesAyarla();
        }
        Intent intent = new Intent(getApplicationContext(), aracEkle.class);
        startActivity(intent);
    }

    public void urunTanimlamaOnClick(View v) {
        if (degiskenler.hash == null || degiskenler.hash.isEmpty()) {
            veriCek vrc = new veriCek();
            vrc.preferencesAyarla();
        }
        Intent intent = new Intent(getApplicationContext(), urunEkle.class);
        startActivity(intent);
    }
    /**
     * Opens smsSablonlari, which repeats the same hash check itself before loading.
     */
    public void sablonTanimlamaOnClick(View v) {
        if (degiskenler.hash == null || degiskenler.hash.isEmpty()) {
            veriCek vrc = new veriCek();
            vrc.preferencesAyarla();
        }
        Intent intent = new Intent(getApplicationContext(), smsSablonlari.class);
        startActivity(intent);
    }
}
