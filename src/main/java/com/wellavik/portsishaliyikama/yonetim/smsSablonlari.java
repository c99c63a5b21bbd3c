/*
 * Lists the SMS templates fetched from the server and lets one be edited and saved. LoadSablonlar
 * fills mArrayList with template names in response order for the rows, and sablonMap from each
 * name to its text. A row tap or the swipe edit button copies the name into oldBaslik and puts the
 * name and text into the two fields. SablonGuncelleOnClick sends the old name, the new name and
 * the new text; on success it reloads the list and clears the selection. Before any request, each
 * entry point calls preferencesAyarla on a new veriCek when degiskenler.hash is null or empty.
 */
package com.wellavik.portsishaliyikama.yonetim;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.wellavik.portsishaliyikama.Pojo.DonenPojo;
import com.wellavik.portsishaliyikama.Pojo.SmsSablonlariPojo;
import com.wellavik.portsishaliyikama.R;
import com.wellavik.portsishaliyikama.adapter.RestInterface;
import com.wellavik.portsishaliyikama.adapter.ServiceGenerator;
import com.wellavik.portsishaliyikama.degiskenler;
import com.wellavik.portsishaliyikama.helper.veriCek;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class smsSablonlari extends AppCompatActivity {

    private RestInterface restInterface;
    /**
     * Each successful load replaces this list; rows and lookups use mArrayList and sablonMap
     * instead.
     */
    private List<SmsSablonlariPojo> sablonlar = new ArrayList<>();
    TextView txtSablonAdi;
    TextView txtMetin;

    //List
    private SwipeMenuListView lstSablonlar;
    private ListDataAdapter mListDataAdapter;
    /**
     * Template names indexed by list position, the index that both click handlers read.
     */
    private ArrayList<String> mArrayList = new ArrayList<>();

    String[] items;
    /**
     * The name of the selected template as loaded; an empty value means nothing is selected, which
     * blocks the update.
     */
    String oldBaslik = "";
    String oldIcerik = "";
    /**
     * Maps each name to its text, rebuilt by LoadSablonlar. With duplicate names, the later text
     * wins while mArrayList keeps both rows, so either row shows that text when picked.
     */
    HashMap<String, String> sablonMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_sablonlari);
        // Runs preferencesAyarla before the first request whenever degiskenler.hash is null or
        // empty.
        if (degiskenler.hash == null || degiskenler.hash.isEmpty()) {
            veriCek vrc = new veriCek();
            vrc.preferencesAyarla();
        }
        restInterface = ServiceGenerator.createService(RestInterface.class);
        txtSablonAdi = findViewById(R.id.txtSablonAdi);
        txtMetin = findViewById(R.id.txtMetin);
        lstSablonlar = findViewById(R.id.lstBolgeler);
        // Rows open their swipe menu when dragged to the left.
        lstSablonlar.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
        mListDataAdapter = new ListDataAdapter();
        lstSablonlar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any exception while reading the row is caught and ignored, leaving both fields
                // as they were.
                try {
                    oldBaslik = mArrayList.get(position);
                    oldIcerik = sablonMap.get(oldBaslik);
                    txtSablonAdi.setText(oldBaslik);
                    txtMetin.setText(oldIcerik);
                } catch (Exception ex) {
                }
            }
        });
        // Every row gets exactly one menu item, a 90 dp wide edit button, so index 0 below is the
        // only index that occurs.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "view" item
                SwipeMenuItem viewItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                viewItem.setBackground(new ColorDrawable(Color.rgb(0x30, 0xB1,
                        0xF5)));
                // set item width
                viewItem.setWidth(dp2px(90));
                viewItem.setIcon(R.drawable.edit_icon);
                menu.addMenuItem(viewItem);
            }
        };
// set creator
        lstSablonlar.setMenuCreator(creator);
        lstSablonlar.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index 0 does what a row tap does, then marks that row as selected and scrolls
                // the list to it.
                switch (index) {
                    case 0:
                        oldBaslik = mArrayList.get(position);
                        oldIcerik = sablonMap.get(oldBaslik);
                        txtSablonAdi.setText(oldBaslik);
                        txtMetin.setText(oldIcerik);
                        // Single choice mode with touch focus lets setSelection show which row is
                        // being edited.
                        lstSablonlar.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                        lstSablonlar.requestFocusFromTouch();
                        lstSablonlar.setSelection(position);
                        break;
                }
                return false;
            }
        });
        // The menu open/close and swipe start/end listeners are empty and need no action.
        lstSablonlar.setOnMenuStateChangeListener(new SwipeMenuListView.OnMenuStateChangeListener() {
            @Override
            public void onMenuOpen(int position) {
            }

            @Override
            public void onMenuClose(int position) {
            }
        });
        lstSablonlar.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
            @Override
            public void onSwipeStart(int position) {
            }

            @Override
            public void onSwipeEnd(int position) {
            }
        });
        LoadSablonlar();
    }

    private void LoadSablonlar() {
        // Repeats the hash check so that a reload after an update also has a value to send.
        if (degiskenler.hash == null || degiskenler.hash.isEmpty()) {
            veriCek vrc = new veriCek();
            vrc.preferencesAyarla();
        }
        if (restInterface == null) {
            restInterface = ServiceGenerator.createService(RestInterface.class);
        }

        // The map and list are reset before the request, and the adapter is told at once, so old
        // rows vanish while the call is pending and stay empty if it fails.
        sablonMap = new HashMap<String, String>();
        mArrayList.clear();
        mListDataAdapter.notifyDataSetChanged();
        Call call = restInterface.smsSablonlari(degiskenler.hash);
        String url = call.request().url().toString();
        call.enqueue(new Callback<SmsSablonlariPojo[]>() {
            @Override
            public void onResponse(Call<SmsSablonlariPojo[]> call, Response<SmsSablonlariPojo[]> response) {
                // An error status or a null body leaves the list empty.
                if (!response.isSuccessful() || response.body() == null) {
                    Toast.makeText(getApplicationContext(), "Şablonlar Alınamadı.", Toast.LENGTH_SHORT).show();
                    return;
                }
                sablonlar = Arrays.asList(response.body());
                int boyut = sablonlar.size();
                // Names are added in response order, and that order decides which template each
                // row position opens.
                for (int i = 0; i < boyut; i++) {
                    String sablonAdi = sablonlar.get(i).getSablonAdi();
                    String sablonIcerik = sablonlar.get(i).getIcerik();
                    sablonMap.put(sablonAdi, sablonIcerik);
                    mArrayList.add(sablonAdi);
                }
                // The adapter is attached only after the loop, so the list reads the complete name
                // list; reloads rebind the same adapter.
                lstSablonlar.setAdapter(mListDataAdapter);
            }

            @Override
            public void onFailure(Call<SmsSablonlariPojo[]> call, Throwable t) {
                Toast.makeText(getApplicationContext(), "Şablonlar Alınamadı. Cihazınızının aktif internet bağlantısı yok.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void SablonGuncelleOnClick(View view) {
        if (degiskenler.hash == null || degiskenler.hash.isEmpty()) {
            veriCek vrc = new veriCek();
            vrc.preferencesAyarla();
        }
        // Three checks run in order and stop at the first failure: a selected template, a
        // non-empty new name, then a non-empty message.
        if (oldBaslik.length() < 1) {
            Toast.makeText(getApplicationContext(), "Hata! Güncellenecek Şablonu Seçmediniz!", Toast.LENGTH_LONG).show();
            return;
        }
        if (txtSablonAdi.getText().toString().length() < 1) {
            Toast.makeText(getApplicationContext(), "Hata! " + oldBaslik + " adlı şablonu güncellemek için yeni bir isim vermelisiniz.", Toast.LENGTH_LONG).show();
            return;
        }
        if (txtMetin.getText().toString().length() < 1) {
            Toast.makeText(getApplicationContext(), "Hata! " + oldBaslik + " adlı şablonu güncellemek için mesaj metni girmelisiniz.", Toast.LENGTH_LONG).show();
            return;
        }
        if (restInterface == null) {
            restInterface = ServiceGenerator.createService(RestInterface.class);
        }
        // Before sending, each | in degiskenler.hash becomes the text cizik and each + in the
        // message becomes pplsp; oldBaslik tells the server which template to change.
        Call<DonenPojo> call = restInterface.sablonGuncelle(degiskenler.hash.replace("|", "cizik"), oldBaslik, txtSablonAdi.getText().toString(), txtMetin.getText().toString().replace("+", "pplsp"));
        String url = call.request().url().toString();
        call.enqueue(new Callback<DonenPojo>() {
            @Override
            public void onResponse(Call<DonenPojo> call, Response<DonenPojo> response) {
                // Only a successful HTTP response is treated as success and reloads the list.
                Log.d("sablonGuncelle", "Status Code = " + response.code());
                if (!response.isSuccessful()) {
                    Toast.makeText(getApplicationContext(), "Şablon güncellenemedi. Hata kodu: " + response.code(), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The reload starts before the fields are cleared, and the list then refills
                // asynchronously.
                LoadSablonlar();
                Toast.makeText(getApplicationContext(), "Seçtiğiniz Sms Şablonu Başarıyla Güncellendi", Toast.LENGTH_SHORT).show();
                // Clearing oldBaslik forces a new selection before the next update.
                oldBaslik = "";
                txtSablonAdi.setText("");
                txtMetin.setText("");
            }
            @Override
            public void onFailure(Call<DonenPojo> call, Throwable t) {
                Toast.makeText(getApplicationContext(), "Sunucuya bağlanırken hata: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Converts dp to pixels using the screen density, with the cast truncating: 90 dp is 180 px at
     * density 2.0 and 135 px at 1.5.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    /**
     * Each row shows the mArrayList entry at its position; the count follows that list, so a
     * cleared list shows no rows.
     */
    class ListDataAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mArrayList.size();
        }
        @Override
        public Object getItem(int position) {
            return null;
        }
        @Override
        public long getItemId(int position) {
            return 0;
        }
        ViewHolder holder;
        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            // A row is inflated only when no recycled view is offered; its TextView is kept in the
            // tag so recycled rows skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.list_tanimlamalar, null);
                holder.mTextview = (TextView) convertView.findViewById(R.id.tvBolge);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.mTextview.setText(mArrayList.get(position));
            return convertView;
        }

        class ViewHolder {
            TextView mTextview;
        }
    }
}
