/*
 * Lets the user enter an expense, a description and an amount, and posts it to the server.
 * onCreate finds the two input fields, colours them, creates the REST client and wires the
 * toolbar. The save handler checks the inputs, then sends the shared hash, the selected vehicle
 * and both texts in one asynchronous call, and clears the fields only when the server accepts it.
 * Leaving through the close item or the back key records "giderekle" in degiskenler.kapananSayfa
 * before the screen finishes.
 */
package com.wellavik.portsishaliyikama;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.MaterialToolbar;
import com.wellavik.portsishaliyikama.Pojo.DonenPojo;
import com.wellavik.portsishaliyikama.adapter.RestInterface;
import com.wellavik.portsishaliyikama.adapter.ServiceGenerator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class giderEkle extends Activity {
    SharedPreferences preferences;
    private Retrofit restAdapter;
    private RestInterface restInterface;
    TextView txtGider,txtGiderTuru;
    ArrayAdapter adp;
    String[] arrayim;
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gider_ekle);

        // getIdentifier returns 0 when the platform has no such id, and the view may be absent
        // from this layout, so the title is recoloured only when both lookups succeed.
        int titleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
        if (titleId > 0) {
            TextView title = findViewById(titleId);
            if (title != null) {
                title.setTextColor(Color.BLACK);
            }
        }

        preferences = NegroPos.getInstance().getSharedPreferences(degiskenler.PREF_NAME, MODE_PRIVATE);
        txtGiderTuru = findViewById(R.id.txtGiderTuru);
        txtGider = findViewById(R.id.txtHarcama);
        txtGiderTuru.setTextColor(Color.BLACK);
        txtGiderTuru.setHintTextColor(Color.BLACK);
        txtGider.setTextColor(Color.BLACK);
        txtGider.setHintTextColor(Color.BLACK);
        // The client is created once here and reused by every save.
        restInterface = ServiceGenerator.createService(RestInterface.class);

        MaterialToolbar topAppBar;
        topAppBar = findViewById(R.id.topAppBar);
        // The toolbar gets its own copy of the menu; its clicks go to the listener below, not to
        // onOptionsItemSelected.
        topAppBar.inflateMenu(R.menu.menu_gider_ekle);
        topAppBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        topAppBar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                int id = menuItem.getItemId();
                // The close item records the closed page before finishing, matching the back-key
                // path.
                if (id == R.id.action_close) {
                    degiskenler.kapananSayfa = "giderekle";
                    finish();
                }
                // Every item is reported as handled, including ones with no branch.
                return true;
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_gider_ekle, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item opens the printer-settings screen; any other item is still reported as
        // handled.
        if (id == R.id.action_ayar) {
            Intent yaziciAyarlari = new Intent(NegroPos.getInstance(), yaziciAyarlari.class);
            startActivity(yaziciAyarlari);
        }

        return true;
    }
    @Override
    public void onBackPressed() {
        // super is not called; the screen finishes itself only after recording which page closed.
        degiskenler.kapananSayfa = "giderekle";
        finish();
    }

    public void giderKaydetOnClick(View view) {
        // The description needs at least two characters and the amount at least one, so "Y" is
        // rejected and "Yakıt" passes. The amount is sent as typed, with no numeric check.
        if(txtGiderTuru.getText().toString().length()<2){
            Toast.makeText(NegroPos.getInstance(),"Harcamayı ne için yaptığınızı yazınız.",Toast.LENGTH_SHORT).show();

            return;
        } else if(txtGider.getText().toString().length()<1){
            Toast.makeText(NegroPos.getInstance(),"Ne kadar harcama yaptığınızı yazınız.",Toast.LENGTH_SHORT).show();
            return;
        }

        String abcdef = txtGiderTuru.getText().toString();
        // Every "|" in the hash is replaced by "cizik", so "a|b" is sent as "acizikb"; hash must
        // be non-null here or replace throws before the call is made.
        Call<DonenPojo> call = restInterface.giderEkle(degiskenler.hash.replace("|", "cizik"), degiskenler.secilenArac, abcdef, txtGider.getText().toString());
        String url = call.request().url().toString();
        call.enqueue(new Callback<DonenPojo>() {
            @Override
            public void onResponse(Call<DonenPojo> call, Response<DonenPojo> response) {

                Log.d("giderEkle", "Status Code = " + response.code());
                // A non-2xx status, an empty body, or a body whose donen is "0" all count as
                // failure; a 200 reply with donen "0" shows the error with code 200.
                if (!response.isSuccessful() || response.body() == null || "0".equals(response.body().getDonen())) {
                    Toast.makeText(NegroPos.getInstance(),"Harcamanız gönderilemedi. Hata kodu: "+response.code(),Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(NegroPos.getInstance(),"Harcamanız Başarıyla Sisteme Gönderildi.",Toast.LENGTH_SHORT).show();
                // Fields are cleared only on success, so a failed send keeps the typed values for
                // another try.
                txtGider.setText("");
                txtGiderTuru.setText("");
            }

            @Override
            public void onFailure(Call<DonenPojo> call, Throwable t) {

                // Reached when the request cannot complete, for example with no connection, and
                // the fields are left as typed.
                Toast.makeText(NegroPos.getInstance(),"Sunucuya bağlanırken hata: "+t.getMessage(),Toast.LENGTH_SHORT).show();
            }
        });
    }
}
