/*
 * Sends one resimGetir request in onCreate for the customer in the static musteriNo. For each
 * entry in the answer, in the order returned, it appends a full-width ImageView to lytResimler and
 * loads that entry's resimYol into it with Glide. A null or empty answer and a network failure
 * only show a toast, so the screen stays empty.
 */
package com.wellavik.portsishaliyikama;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import com.bumptech.glide.Glide;
import com.wellavik.portsishaliyikama.Pojo.ImagePojo;
import com.wellavik.portsishaliyikama.adapter.RestInterface;
import com.wellavik.portsishaliyikama.adapter.ServiceGenerator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the photos the server holds for the customer in musteriNo (set by bilgiler before the
 * start), one ImageView per resimYol returned by resimGetir.
 */
public class resimGoster extends AppCompatActivity {

    /**
     * Static, so it must hold the customer before the activity starts; only onCreate reads it.
     */
    public static String musteriNo;
    private RestInterface restInterface;
    LinearLayout lytResimler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resim_goster);
        lytResimler = (LinearLayout) findViewById(R.id.lytResimler);

        restInterface = ServiceGenerator.createService(RestInterface.class);
        Call<ImagePojo[]> call = restInterface.resimGetir(degiskenler.hash, musteriNo);
        call.enqueue(new Callback<ImagePojo[]>() {
            @Override
            public void onResponse(Call<ImagePojo[]> call, Response<ImagePojo[]> response) {
                ImagePojo[] resimler = response.body();
                // Retrofit also gives a null body for an unsuccessful HTTP status, so that case
                // gets the same "not found" toast.
                if (resimler == null || resimler.length == 0) {
                    Toast.makeText(NegroPos.getInstance(), "Resim bulunamadı.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The answer can arrive after the activity is destroyed. Glide refuses to start a
                // load for a destroyed activity, so no views are built then.
                if (getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                    return;
                }
                for (ImagePojo resim : resimler) {
                    ImageView imageView = new ImageView(resimGoster.this);
                    // Together with MATCH_PARENT width and WRAP_CONTENT height, this lets each
                    // view's height follow its image's aspect ratio.
                    imageView.setAdjustViewBounds(true);
                    lytResimler.addView(imageView, new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    Glide.with(resimGoster.this).load(resim.getResimYol()).into(imageView);
                }
            }

            @Override
            public void onFailure(Call<ImagePojo[]> call, Throwable t) {
                Toast.makeText(NegroPos.getInstance(), "Resimler alınamadı. Cihazınızın aktif internet bağlantısı yok.", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
