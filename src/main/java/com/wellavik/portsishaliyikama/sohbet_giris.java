/*
 * Support screen that offers an Intercom help article and the Intercom messenger, with a bottom
 * navigation bar for moving to the other main screens. The bar's listener starts an activity for
 * the chosen tab, and the admin tab only opens when degiskenler.admin is above zero. Closing from
 * the toolbar or pressing back selects the home tab, which fires that same listener and opens
 * anaActivity, and then finishes this activity.
 */
package com.wellavik.portsishaliyikama;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.button.MaterialButton;
import com.wellavik.portsishaliyikama.helper.DialogMessage;
import com.wellavik.portsishaliyikama.yonetim.home;

import io.intercom.android.sdk.Intercom;

public class sohbet_giris extends AppCompatActivity {


    /**
     * Returning true marks the tapped tab as selected, so every handled id returns true. This
     * includes the admin tab when access is refused.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(MenuItem item) {

            switch (item.getItemId()) {
                case R.id.panelAnaEkran:

                    startActivity(new Intent(NegroPos.getInstance(),anaActivity.class));

                    return true;
                case R.id.panelYonetici:
                    // Any value above zero opens the management home. Zero or a negative value
                    // shows a warning dialog instead and starts nothing.
                    if (degiskenler.admin >0) {
                        startActivity(new Intent(NegroPos.getInstance(), home.class));
                    } else {

                        DialogMessage.warning(sohbet_giris.this,"Bilgi","Bu alana giriş yetkiniz yoktur.");
                    }
                    return true;

                case R.id.pnlMusteriler:
                    Intent i=new Intent(NegroPos.getInstance(),musteriler.class);
                    startActivity(i);
                    return true;

                case R.id.pnlDestek:
                    // Selecting the current tab reuses this activity while it is on top instead of
                    // starting another instance.
                    Intent intent=new Intent(NegroPos.getInstance(),sohbet_giris.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    return true;

            }
            // Ids not listed above return false, so the bar keeps its current selection.
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sohbet_giris);

        MaterialToolbar topAppBar = findViewById(R.id.topAppBar);
        topAppBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {




            }
        });
        topAppBar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                // The toolbar's only handled action. Selecting the home tab after finish() still
                // runs the bottom-bar listener, so anaActivity is started as this screen closes.
                // True is returned for every item, so all menu clicks count as consumed.
                if (id == R.id.action_close) {
                    finish();
                    final BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.navigation);
                    navigation.setSelectedItemId(R.id.panelAnaEkran);

                }
                return true;
            }
        });

        final BottomNavigationView bottomNavigationView = findViewById(R.id.navigation);
        // The listener is attached later, on the setOnNavigationItemSelectedListener line, so this
        // initial selection only highlights the tab. It does not start another copy of this
        // screen.
        bottomNavigationView.setSelectedItemId(R.id.pnlDestek);

        int[][] states = new int[][] {
                new int[] { -android.R.attr.state_checked }, // unchecked
                new int[] {  android.R.attr.state_checked }  // checked
        };

        int[] colors = new int[] {
                Color.parseColor("#a3a3a3"),
                Color.parseColor("#178FDD")
        };

        int[] colors2 = new int[] {
                Color.parseColor("#a3a3a3"),
                Color.parseColor("#178FDD")
        };

        // Both lists map the unchecked and checked states to the same two colors. The icon tint
        // and the label color therefore change together when a tab is selected.
        ColorStateList myList = new ColorStateList(states, colors);
        ColorStateList myList2 = new ColorStateList(states, colors2);
        bottomNavigationView.setItemIconTintList(myList);
        bottomNavigationView.setItemTextColor(myList2);
        bottomNavigationView.setVisibility(View.VISIBLE);
        bottomNavigationView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        MaterialButton btnYeniMusteriKaydi =findViewById(R.id.btnYeniMusteriKaydi);
        btnYeniMusteriKaydi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the Intercom article with this fixed id.
                Intercom.client().displayArticle("4684868");
            }
        });


    }

    /**
     * Takes a View, which is the signature Android needs for a click handler named in a layout. It
     * opens the Intercom messenger.
     */
    public void btnSohetOnClick(View view) {

        Intercom.client().present();
    }

    @Override
    public void onBackPressed() {
        // Selecting the home tab fires the listener, which starts anaActivity before finish()
        // closes this screen. The default back handling is not called.
        final BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.navigation);
        navigation.setSelectedItemId(R.id.panelAnaEkran);
        finish();
    }
}
