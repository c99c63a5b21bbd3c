/*
 * Screen that shows degiskenler.kullaniciAdi, calls GunlukSiparisRapor through Retrofit and turns
 * the response into two completion percentages, two count labels, two animated circular bars and a
 * window title, and lays out six menu tiles in a three-column grid. Navigation runs through a
 * bottom bar listener, a side-menu button, a close button and public View handlers that each
 * refill degiskenler.hash through veriCek when it is empty before starting their activity. State
 * is shared through static fields on degiskenler. The bottom bar's item is selected before its
 * listener is attached, so that first selection starts nothing.
 */
package com.wellavik.portsishaliyikama.yonetim;

import android.app.ActivityOptions;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.wellavik.portsishaliyikama.Pojo.DonenPojo;
import com.wellavik.portsishaliyikama.R;
import com.wellavik.portsishaliyikama.adapter.RestInterface;
import com.wellavik.portsishaliyikama.adapter.ServiceGenerator;
import com.wellavik.portsishaliyikama.adapter.YoneticiMenuAdapter;
import com.wellavik.portsishaliyikama.anaActivity;
import com.wellavik.portsishaliyikama.degiskenler;
import com.wellavik.portsishaliyikama.helper.DialogMessage;
import com.wellavik.portsishaliyikama.helper.veriCek;
import com.wellavik.portsishaliyikama.models.MenuModel;
import com.wellavik.portsishaliyikama.musteriler;
import com.wellavik.portsishaliyikama.sohbet_giris;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class home extends AppCompatActivity {
    TextView txtAdi,txtAlimYuzde,txtAlimRakam,txtTeslimatYuzde,txtTeslimatRakam;
    CircularProgressBar circularProgressBar,circle_progress1;
    RecyclerView recyclerView;
    YoneticiMenuAdapter menuAdapter;
    ArrayList<MenuModel> menuItems;
    /**
     * Parallel to txt_name: the tile loop runs over this array's length and reads txt_name at the
     * same index, so both arrays must keep the same length and order (six entries each).
     */
    Integer[] img_picture = {R.drawable.shield, R.drawable.datasettings, R.drawable.bookshelf,R.drawable.veresiye,R.drawable.rapor,R.drawable.kasa};
    String[] txt_name = {"Yetkili Cihazlar","Ayarlar","Tanımlamalar","Veresiyeler","Raporlar","Kasa İşlemleri"};
    String bakiye;
    /**
     * Hold whole-number percentages from the last successful response; the float type only feeds
     * setProgressWithAnimation.
     */
    float alisYuzde,teslimatYuzde;
    int toplamAlinacak,alinan,toplamTeslimat,edilen;
    Animation translateAnim;
    /**
     * Every known item returns true whether or not it opened a screen, so the bar shows it as
     * selected even when the admin warning is shown instead.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.panelAnaEkran:
                    startActivity(new Intent(getApplicationContext(),anaActivity.class));
                    return true;
                case R.id.pnlMusteriler:
                    startActivity(new Intent(getApplicationContext(),musteriler.class));
                    return true;
                case R.id.pnlDestek:
                    startActivity(new Intent(getApplicationContext(),sohbet_giris.class));
                    return true;
                case R.id.panelYonetici:
                    // A user with admin above zero gets a fresh copy of this screen; anyone else
                    // stays here and sees only the warning dialog.
                    if (degiskenler.admin>0)
                        startActivity(new Intent(getApplicationContext(),home.class));
                    else
                        DialogMessage.warning(home.this,"Bilgi","Bu alana giriş yetkiniz yoktur.");
                    return true;
            }
            // Unknown item IDs return false, which leaves the current selection in place.
            return false;
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Refills the shared hash when absent, because the report request below reads
        // degiskenler.hash and calls replace on it, so it must not be null by then.
        if (degiskenler.hash==null||degiskenler.hash.isEmpty())
            new veriCek().preferencesAyarla();
        txtAdi=findViewById(R.id.txtAdi);
        txtAdi.setText(degiskenler.kullaniciAdi);
        translateAnim= AnimationUtils.loadAnimation(getApplicationContext(),R.anim.yonetici_anim);
        txtAlimYuzde=findViewById(R.id.txtAlimYuzde);
        txtAlimRakam=findViewById(R.id.txtAlimRakam);
        txtTeslimatYuzde=findViewById(R.id.txtTeslimatYuzde);
        txtTeslimatRakam=findViewById(R.id.txtTeslimatRakam);
        circularProgressBar=findViewById(R.id.circle_progress);
        // Both bars start at 180 degrees and grow to the right, so they fill the same way for the
        // same percentage.
        circularProgressBar.setStartAngle(180f);
        circle_progress1=findViewById(R.id.circle_progress1);
        circularProgressBar.setProgressDirection(CircularProgressBar.ProgressDirection.TO_RIGHT);
        circle_progress1.setProgressDirection(CircularProgressBar.ProgressDirection.TO_RIGHT);
        circle_progress1.setStartAngle(180f);
        ImageView btnMenu=findViewById(R.id.btnMenu);
        btnMenu.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                Intent intent=new Intent(home.this, yanMenu.class);
                ActivityOptions options=ActivityOptions.makeSceneTransitionAnimation(home.this);
                startActivity(intent, options.toBundle());
            }
        });
        ImageView btnKapat=findViewById(R.id.btnKapat);
        btnKapat.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                // setSelectedItemId acts like tapping the item, and the listener is attached by
                // then, so this starts anaActivity before this screen finishes.
                BottomNavigationView buttonMenu = findViewById(R.id.navigation);
                buttonMenu.setSelectedItemId(R.id.panelAnaEkran);
                finish();
            }
        });
        final RestInterface apiInterface = ServiceGenerator.createService(RestInterface.class);
        // Every "|" in the hash becomes the text "cizik" before it is sent as the request
        // argument.
        Call<DonenPojo> call = apiInterface.GunlukSiparisRapor(degiskenler.hash.replace("|","cizik"));
        String url = call.request().url().toString();
        call.enqueue(new Callback<DonenPojo>() {
            @Override
            public void onResponse(Call<DonenPojo> call, Response<DonenPojo> response) {
                Log.d("Sms Bakiye", "Status Code = " + response.code());
                // With no body the method stops early, leaving the labels and bars at their layout
                // defaults and smsBakiye unchanged.
                if (response.body() == null)
                    return;
                bakiye=response.body().getDonen()+" adet";
                // The formatted count is copied into a static field so it outlives this activity.
                degiskenler.smsBakiye=bakiye;
                alisYuzde=0;
                teslimatYuzde=0;
                toplamAlinacak=response.body().getToplamAlinacak();
                alinan=response.body().getAlinan();

                // Totals below one skip the division, which avoids dividing by zero and shows 0%.
                if(toplamAlinacak<1) {
                    alisYuzde = 0;
                    txtAlimYuzde.setText("0%");
                }else {
                    // integer percentage rounded half up
                    alisYuzde = ((alinan * 100) + (toplamAlinacak >> 1)) / toplamAlinacak;
                    // The integer division has already dropped the fraction, so Math.round only
                    // turns the float back into an int for the label; for example alinan 7 of 9
                    // gives (700 + 4) / 9 = 78, shown as 78%.
                    txtAlimYuzde.setText(String.valueOf(Math.round(alisYuzde)) + "%");
                }
                toplamTeslimat=response.body().getToplamTeslimat();
                edilen=response.body().getEdilen();
                if(toplamTeslimat<1) {
                    teslimatYuzde = 0;
                    txtTeslimatYuzde.setText("0%");
                }else {
                    // Same half-up rounding as above: edilen 1 of 2 gives (100 + 1) / 2 = 50, and
                    // 2 of 3 gives (200 + 1) / 3 = 67.
                    teslimatYuzde = ((edilen * 100) + (toplamTeslimat >> 1)) / toplamTeslimat;
                    txtTeslimatYuzde.setText(String.valueOf(Math.round(teslimatYuzde)) + "%");
                }
                txtAlimRakam.setText(String.valueOf(alinan)+" / "+String.valueOf(toplamAlinacak));
                txtTeslimatRakam.setText(String.valueOf(edilen)+" / "+String.valueOf(toplamTeslimat));
                // Both bars animate toward their percentages over 1500 ms, and only after a
                // non-null body.
                circularProgressBar.setProgressWithAnimation(alisYuzde, Long.valueOf(1500));
                circle_progress1.setProgressWithAnimation(teslimatYuzde, Long.valueOf(1500));
                if(bakiye!=null)
                    setTitle("Kalan Sms Bakiyeniz : "+bakiye);
            }
            @Override
            public void onFailure(Call<DonenPojo> call, Throwable t) {
                // On network failure the user only sees a short toast; the bars and labels keep
                // their defaults.
                Toast.makeText(getApplicationContext(),"Sunucuya bağlanırken hata: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        Window window = this.getWindow();
        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The status bar color set next only takes effect once the window draws its own system bar
        // backgrounds and the status bar is no longer translucent.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(getResources().getColor(R.color.white));
        recyclerView = (RecyclerView) findViewById(R.id.recyclerviewTransaction);
        // Three columns put the six tiles in two rows.
        GridLayoutManager lLayout = new GridLayoutManager(home.this, 3);
        recyclerView.setLayoutManager(lLayout);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        menuItems = new ArrayList<>();
        for (int i = 0; i < img_picture.length; i++) {
            MenuModel menuModel = new MenuModel(img_picture[i], txt_name[i]);
            menuItems.add(menuModel);
        }
        menuAdapter = new YoneticiMenuAdapter(home.this, menuItems);
        recyclerView.setAdapter(menuAdapter);
        new veriCek().cihazlar(getApplicationContext());
        BottomNavigationView navView = findViewById(R.id.navigation);
        // This runs before the listener is attached below; if the order were swapped, this
        // selection would run the panelYonetici case and, for an admin, start another copy of this
        // screen.
        navView.setSelectedItemId(R.id.panelYonetici);
        // The unchecked state comes first so unselected items take the first color and the checked
        // item the second.
        ColorStateList iconList = new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_checked}, // unchecked
                        new int[]{android.R.attr.state_checked}  // checked
                },

                new int[]{
                        Color.parseColor("#a3a3a3"),
                        Color.parseColor("#178FDD")
                }
        );

        // Same two states and colors as the icons, so each item's label matches its icon.
        ColorStateList textList = new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_checked}, // unchecked
                        new int[]{android.R.attr.state_checked}  // checked
                },

                new int[]{
                        Color.parseColor("#a3a3a3"),
                        Color.parseColor("#178FDD")
                }
        );
        navView.setItemIconTintList(iconList);
        navView.setItemTextColor(textList);
        navView.setVisibility(View.VISIBLE);
        // Attached last so that only later taps, or later calls to setSelectedItemId, start
        // activities.
        navView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
    }

    @Override
    public void onBackPressed() {
        // Selecting panelAnaEkran runs the listener, so going back opens anaActivity and then
        // finishes this screen, the same as the close button.
        BottomNavigationView buttonMenu = findViewById(R.id.navigation);
        buttonMenu.setSelectedItemId(R.id.panelAnaEkran);
        finish();
    }
    /**
     * Each public handler takes only a View, the form Android needs for an onClick attribute in a
     * layout; each one refills the hash when it is empty before opening its screen.
     */
    public void tanimlamalarOnClick(View view) {
        if (degiskenler.hash==null||degiskenler.hash.isEmpty())
            new veriCek().preferencesAyarla();
        startActivity(new Intent(getApplicationContext(),tanimlamalar.class));
    }
    public void mobilKullanicilarOnClick(View view) {
        if (degiskenler.hash==null||degiskenler.hash.isEmpty())
            new veriCek().preferencesAyarla();
        startActivity(new Intent(getApplicationContext(),cihazlar.class));
    }
    public void ayarlarOnClick(View view) {
        if (degiskenler.hash==null||degiskenler.hash.isEmpty())
            new veriCek().preferencesAyarla();
        startActivity(new Intent(getApplicationContext(),programAyarlari.class));
    }
    public void musterilerOnClick(View view) {
        if (degiskenler.hash==null||degiskenler.hash.isEmpty())
            new veriCek().preferencesAyarla();
        startActivity(new Intent(getApplicationContext(),musterileriYonet.class));
    }
    public void borcluMusterilerOnClick(View view) {
        if (degiskenler.hash==null||degiskenler.hash.isEmpty())
            new veriCek().preferencesAyarla();
        startActivity(new Intent(getApplicationContext(),borcluMusteriler.class));
    }
    public void kasaIslemleriOnClick(View view) {
        if (degiskenler.hash==null||degiskenler.hash.isEmpty())
            new veriCek().preferencesAyarla();
        startActivity(new Intent(getApplicationContext(),kasaIslemleri.class));
    }
    public void raporlarOnClick(View view) {
        if (degiskenler.hash==null||degiskenler.hash.isEmpty())
            new veriCek().preferencesAyarla();
        startActivity(new Intent(getApplicationContext(),rapor.class));
    }

    /**
     * Follows the same pattern as the handlers above, opening aracTakipListe.
     */
    public void siparislerOnClick(View view) {
        if (degiskenler.hash==null||degiskenler.hash.isEmpty())
            new veriCek().preferencesAyarla();
        startActivity(new Intent(getApplicationContext(),aracTakipListe.class));
    }
}
