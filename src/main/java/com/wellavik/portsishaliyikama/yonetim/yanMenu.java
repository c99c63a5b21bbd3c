/*
 * Shows a settings screen that slides in from the left, with a white status bar, a close icon, a
 * title and a RecyclerView of menu entries. The close icon and the title both end the screen. The
 * entries come from the parallel arrays iv_profile and tv_account, which are paired by index into
 * SettingsModel objects and handed to SettingsAdapter.
 */
package com.wellavik.portsishaliyikama.yonetim;

import android.os.Bundle;
import android.transition.Slide;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellavik.portsishaliyikama.R;
import com.wellavik.portsishaliyikama.adapter.Settings1Adapter;
import com.wellavik.portsishaliyikama.adapter.SettingsAdapter;
import com.wellavik.portsishaliyikama.models.SettingsModel;

import java.util.ArrayList;

public class yanMenu extends AppCompatActivity {

    /**
     * Icons and labels are matched by index: the loop below runs over iv_profile's length and
     * reads tv_account at each index, so both arrays must stay the same length.
     */
    Integer[] iv_profile = {R.drawable.ic_group_14};
    String[] tv_account = {"Araç Takip"};

    private RecyclerView recyclerView;
    private SettingsAdapter seetingsAdapter;
    private Settings1Adapter seetings1Adapter;
    private ArrayList<SettingsModel> settingsModelArrayList;
    TextView tv_friend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yan_menu);
        // Sets the window's slide transitions as the screen is created.
        setAnimation();
        Window window = getWindow();
        // The system bar background flag must be set and translucent status cleared for
        // setStatusBarColor to take effect; the bar is then drawn white.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(getResources().getColor(R.color.white));


        ImageView iv_close = (ImageView) findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close icon and the title text below both go through onBackPressed, which
                // here only calls finish().
                onBackPressed();
            }
        });

        tv_friend = (TextView) findViewById(R.id.tv_friend);
        tv_friend.setText("Ayarlar Ekranı  ");

        tv_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.rv_settings);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        settingsModelArrayList = new ArrayList<>();
        for (int i = 0; i < iv_profile.length; i++) {
            SettingsModel settingsModel = new SettingsModel(
                    iv_profile[i],
                    tv_account[i]

            );
            settingsModelArrayList.add(settingsModel);
        }

        seetingsAdapter = new SettingsAdapter(this, settingsModelArrayList);
        recyclerView.setAdapter(seetingsAdapter);

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Uses a single Slide from the left edge, lasting 700 ms and easing in and out, as both the
     * window's enter and exit transition.
     */
    public void setAnimation() {
        Slide slide = new Slide(Gravity.LEFT);
        slide.setDuration(700);
        slide.setInterpolator(new AccelerateDecelerateInterpolator());
        getWindow().setExitTransition(slide);
        getWindow().setEnterTransition(slide);
    }
}
