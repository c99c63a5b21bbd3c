/*
 * Opens the camera app on a fresh start so it writes a photo into a new file under the app's
 * external Pictures directory, which the camera reaches through a FileProvider URI. When the
 * camera reports success, Glide shows that file. The path is kept in the saved state, so a
 * recreated activity can still find the photo. A cancelled capture, or a device with no camera
 * app, closes the screen.
 */
package com.wellavik.portsishaliyikama;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Takes a photo of the carpets with the camera app (sepet asks for the CAMERA permission first)
 * and shows it; the camera writes into a file shared through the app's FileProvider.
 */
public class resimCek extends AppCompatActivity {

    private static final int RESIM_CEK = 1;
    ImageView imgResim;
    private String dosyaYolu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resim_cek);
        imgResim = (ImageView) findViewById(R.id.imgResim);

        // A recreated activity must not launch the camera again. It only reloads the photo when
        // the file already holds data, so an empty file left by an unfinished capture is not
        // shown.
        if (savedInstanceState != null) {
            dosyaYolu = savedInstanceState.getString("dosyaYolu");
            if (dosyaYolu != null && new File(dosyaYolu).length() > 0)
                Glide.with(this).load(new File(dosyaYolu)).into(imgResim);
            return;
        }

        // The timestamp in the name gives each capture its own file instead of overwriting the
        // last one.
        File dosya = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                "resim_" + System.currentTimeMillis() + ".jpg");
        dosyaYolu = dosya.getAbsolutePath();
        Uri uri = FileProvider.getUriForFile(this, "com.wellavik.portsishaliyikama.provider", dosya);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            startActivityForResult(intent, RESIM_CEK);
        } catch (ActivityNotFoundException e) {
            // The application context is used because the activity finishes right after the toast.
            Toast.makeText(NegroPos.getInstance(), "Kamera uygulaması bulunamadı.", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("dosyaYolu", dosyaYolu);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != RESIM_CEK)
            return;
        if (resultCode == RESULT_OK) {
            Glide.with(this).load(new File(dosyaYolu)).into(imgResim);
        } else {
            finish();
        }
    }
}
