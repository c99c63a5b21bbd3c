/*
 * Lists tracked vehicles from the server in a vertical RecyclerView. onCreate sets the layout
 * manager, creates the backing list and calls LoadAraclar. LoadAraclar sends degiskenler.hash
 * unchanged, copies each returned AracTakipPojo into aracTakipModelArrayList and sets a new
 * aracTakipAdapter over that list. A null body leaves the screen empty without a message, and a
 * failed call shows a toast.
 */
package com.wellavik.portsishaliyikama.yonetim;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellavik.portsishaliyikama.Pojo.AracTakipPojo;
import com.wellavik.portsishaliyikama.R;
import com.wellavik.portsishaliyikama.adapter.RestInterface;
import com.wellavik.portsishaliyikama.adapter.ServiceGenerator;
import com.wellavik.portsishaliyikama.adapter.aracTakipAdapter;
import com.wellavik.portsishaliyikama.degiskenler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class aracTakipListe extends AppCompatActivity {

    private RecyclerView recyclerview;
    private aracTakipAdapter aracTakipAdapter;
    /**
     * The backing list handed to each new adapter. It is created once in onCreate and refilled by
     * LoadAraclar.
     */
    private ArrayList<AracTakipPojo> aracTakipModelArrayList;

    private RestInterface restInterface;
    private List<AracTakipPojo> araclar = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arac_takip_liste);

        setTitle("Araç Takip Ekranı");

        restInterface = ServiceGenerator.createService(RestInterface.class);

        recyclerview = findViewById(R.id.recycler1);

        LinearLayoutManager layoutManager = new LinearLayoutManager(aracTakipListe.this);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setItemAnimator(new DefaultItemAnimator());

        aracTakipModelArrayList = new ArrayList<>();

        LoadAraclar();
    }

    private void LoadAraclar() {
        if (restInterface == null)
            restInterface = ServiceGenerator.createService(RestInterface.class);

        // Cleared before the request is sent, so rows from an earlier load are never duplicated.
        aracTakipModelArrayList.clear();
        Call<AracTakipPojo[]> call = restInterface.aracTakipListe(degiskenler.hash);
        String url = call.request().url().toString();

        call.enqueue(new Callback<AracTakipPojo[]>() {
            @Override
            public void onResponse(Call<AracTakipPojo[]> call, Response<AracTakipPojo[]> response) {

                // On a null body no adapter is set and no message is shown.
                if (response.body() == null)
                    return;

                //Pojo to List
                araclar = Arrays.asList(response.body());

                int m = araclar.size();

                for (int i = 0; i < m; i++) {
                    aracTakipModelArrayList.add(araclar.get(i));
                }

                // A new adapter is built on each successful load, over the same list object.
                aracTakipAdapter = new aracTakipAdapter(aracTakipListe.this, aracTakipModelArrayList);
                recyclerview.setAdapter(aracTakipAdapter);
            }

            @Override
            public void onFailure(Call<AracTakipPojo[]> call, Throwable t) {

                Toast.makeText(getApplicationContext(), "Araçlar Alınamadı. Cihazınızın aktif internet bağlantısı yok.", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
