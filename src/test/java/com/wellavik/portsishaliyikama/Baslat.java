package com.wellavik.portsishaliyikama;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellavik.portsishaliyikama.settings.odeme;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The README's start command (mvn -B -q test -Dtest=Baslat -Dsurefire.failIfNoSpecifiedTests=false): the host's
 * part only. It starts the backend stand-in, runs the launcher Ayarlar, logs in with the seed code, prints what
 * the main screen shows and saves it as a PNG, then shows the payment screen that the debt check opens over it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Baslat {

    @Test
    public void baslat() throws IOException {
        System.out.println("Backend stand-in: " + Ortam.hazirla().url());
        anaActivity ana = Ortam.girisYap();
        Ortam.bekle("araç listesi", () -> degiskenler.araclarArrayim != null);
        goster("anaActivity", ana);
        odeme odeme = Ortam.acilani(odeme.class);
        System.out.println("The debt check (borclariGetir) says the company owes: the payment screen opens over it.");
        goster("odeme", odeme);
    }

    private static void goster(String ad, Activity a) throws IOException {
        System.out.println("---- " + ad + " ----");
        yazdir(a.getWindow().getDecorView());
        View kok = a.getWindow().getDecorView();
        Bitmap resim = Bitmap.createBitmap(kok.getWidth(), kok.getHeight(), Bitmap.Config.ARGB_8888);
        kok.draw(new Canvas(resim));
        File dosya = new File("target/screenshots/" + ad + ".png");
        dosya.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(dosya)) {
            resim.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(saved " + dosya + ")");
    }

    private static void yazdir(View v) {
        if (!v.isShown())
            return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            System.out.println(((TextView) v).getText());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                yazdir(((ViewGroup) v).getChildAt(i));
    }
}
