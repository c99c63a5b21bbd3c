package com.wellavik.portsishaliyikama.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.wellavik.portsishaliyikama.R;
import com.wellavik.portsishaliyikama.degiskenler;

/**
 * Payment screen that anaActivity opens when borclariGetir says the company owes (goster "1"):
 * shows the amount owed (degiskenler.borc) and opens the payment link (degiskenler.link).
 */
public class odeme extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_odeme);
        TextView txtBorc = findViewById(R.id.txtBorc);
        Button btnOde = findViewById(R.id.btnOde);
        txtBorc.setText(degiskenler.borc);
        btnOde.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(degiskenler.link)));
            }
        });
    }
}
