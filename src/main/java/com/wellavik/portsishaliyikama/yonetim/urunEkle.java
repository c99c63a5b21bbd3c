/*
 * Lets the user view and manage a product list held on a server: it loads the products, shows each
 * one as a text row in a swipeable list, and adds, updates or deletes a product through
 * RestInterface calls. LoadUrun fills mArrayList from the response and attaches ListDataAdapter,
 * which reads that same list to draw the rows. Tapping a row, or its edit swipe button, copies the
 * row's name and price into the two text fields. It also remembers the name in oldUrun, which the
 * update call sends as the product to change. Every add, update or delete response, successful or
 * not, calls LoadUrun, so the list is rebuilt from the server.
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
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.wellavik.portsishaliyikama.Pojo.DonenPojo;
import com.wellavik.portsishaliyikama.Pojo.HaliTurleriPojo;
import com.wellavik.portsishaliyikama.R;
import com.wellavik.portsishaliyikama.adapter.RestInterface;
import com.wellavik.portsishaliyikama.adapter.ServiceGenerator;
import com.wellavik.portsishaliyikama.degiskenler;
import com.wellavik.portsishaliyikama.helper.veriCek;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class urunEkle extends AppCompatActivity {

    private RestInterface restInterface;
    TextView txtUrun;
    TextView txtFiyat;
    Spinner dropdown;
    /**
     * Unit choices shown in the spinner; the selected spinner position indexes this array to pick
     * the unit text sent to the server.
     */
    String[] items;
    /**
     * Products from the last successful load; after a load it is a fixed-size list view over the
     * array the server returned.
     */
    private List<HaliTurleriPojo> urunler = new ArrayList<>();
    /**
     * Name of the row last picked for editing; empty means no row is picked, and then
     * urunGuncelleOnClick refuses to send anything.
     */
    String oldUrun = "";
    String oldFiyat = "";
    private SwipeMenuListView lstUrunler;
    private ListDataAdapter mListDataAdapter;
    /**
     * Display rows in the form "name - price TL", built by LoadUrun; the adapter and both click
     * handlers index into it by list position.
     */
    private ArrayList<String> mArrayList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_urun_ekle);

        // When the shared hash is unset, veriCek().preferencesAyarla() runs first; each method
        // here that sends a request repeats this check before reading degiskenler.hash.
        if (degiskenler.hash == null || degiskenler.hash.isEmpty()) {
            new veriCek().preferencesAyarla();
        }

        dropdown = findViewById(R.id.drpBirimCins);
        // The array order is the spinner order, so position 0 is M2 and position 3 is KİLO.
        items = new String[]{"M2", "CM", "ADET", "KİLO"};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_yonetici, items);
        dropdown.setAdapter(adapter);

        restInterface = ServiceGenerator.createService(RestInterface.class);

        txtFiyat = (TextView) findViewById(R.id.txtFiyat);
        txtUrun = (TextView) findViewById(R.id.txtUrunAdi);

        lstUrunler = findViewById(R.id.lstBolgeler);
        // Rows reveal their swipe menu when swiped to the left.
        lstUrunler.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
        // Created here but attached to the list only in LoadUrun's response callback, once rows
        // exist.
        mListDataAdapter = new ListDataAdapter();

        lstUrunler.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // For a row "Kilim - 25 TL", splitting on "-" gives "Kilim " (trailing space
                    // kept) and " 25 TL"; splitting that second part on spaces gives "", "25" and
                    // "TL", so index 1 is the price "25".
                    oldUrun = mArrayList.get(i).split("-")[0];
                    oldFiyat = mArrayList.get(i).split("-")[1].split(" ")[1];
                    txtUrun.setText(oldUrun);
                    txtFiyat.setText(oldFiyat);
                } catch (Exception ex) {

                }
            }
        });

        // Each row's menu gets two 90 dp buttons, edit and then delete; this order fixes the index
        // values handled in the menu click listener below.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {

                // create "edit" item
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getApplicationContext());
// set item background
                openItem.setBackground(new ColorDrawable(Color.rgb(0x30, 0xB1,
                        0xF5)));
// set item width
                openItem.setWidth(dp2px(90));
// set item icon
                openItem.setIcon(R.drawable.edit_icon);
// add to menu
                menu.addMenuItem(openItem);

// create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
// set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
// set item width
                deleteItem.setWidth(dp2px(90));
// set a icon
                deleteItem.setIcon(R.drawable.delete_icon);
// add to menu
                menu.addMenuItem(deleteItem);
            }
        };
// set creator
        lstUrunler.setMenuCreator(creator);

        lstUrunler.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // index is the button's position in the menu as the creator built it: 0 is edit, 1
                // is delete.
                switch (index) {
                    case 0:
                        // edit
                        oldUrun = mArrayList.get(position).split("-")[0];
                        // Here the price keeps its leading space and " TL" suffix; the setText
                        // below trims it and takes the first word, so " 25 TL" becomes "25".
                        oldFiyat = mArrayList.get(position).split("-")[1];
                        txtUrun.setText(oldUrun);
                        txtFiyat.setText(oldFiyat.trim().split(" ")[0]);
                        // Single choice mode plus setSelection scrolls to the row being edited.
                        lstUrunler.setChoiceMode(SwipeMenuListView.CHOICE_MODE_SINGLE);
                        lstUrunler.requestFocusFromTouch();
                        lstUrunler.setSelection(position);

                        break;
                    case 1:
                        // delete
                        oldUrun = "";
                        // Sends the name part of the row, with its trailing space.
                        urunSil(mArrayList.get(position).split("-")[0]);

                        return true;
                }
                // false : close the menu; true : not close the menu
                return false;
            }
        });

// set SwipeListener
        lstUrunler.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

            @Override
            public void onSwipeStart(int position) {
                // swipe start
            }

            @Override
            public void onSwipeEnd(int position) {
                // swipe end
            }
        });

// set MenuStateChangeListener
        lstUrunler.setOnMenuStateChangeListener(new SwipeMenuListView.OnMenuStateChangeListener() {
            @Override
            public void onMenuOpen(int position) {
            }

            @Override
            public void onMenuClose(int position) {
            }
        });

        LoadUrun();
    }

    /**
     * Requests the product list with the raw hash, whereas add, update and delete replace each "|"
     * with "cizik". It returns before the response arrives; the rows are rebuilt later in the
     * callback.
     */
    private void LoadUrun() {
        if (degiskenler.hash == null || degiskenler.hash.isEmpty()) {
            new veriCek().preferencesAyarla();
        }
        if (restInterface == null) {
            restInterface = ServiceGenerator.createService(RestInterface.class);
        }
        // Rows are emptied at once and refilled only when a response with a body arrives.
        mArrayList.clear();
        Call<HaliTurleriPojo[]> call = restInterface.haliTurleri(degiskenler.hash);
        String url = call.request().url().toString();
        call.enqueue(new Callback<HaliTurleriPojo[]>() {
            @Override
            public void onResponse(Call<HaliTurleriPojo[]> call, Response<HaliTurleriPojo[]> response) {
                // body() is null on a non-success HTTP status, which Arrays.asList rejects, so
                // such a response shows a message instead.
                HaliTurleriPojo[] responses = response.body();
                if (responses == null) {
                    Toast.makeText(getApplicationContext(), "Ürünler Alınamadı. " + response.code(), Toast.LENGTH_SHORT).show();
                    return;
                }
                urunler = Arrays.asList(responses);
                // Cleared again, so an overlapping earlier load does not leave its rows twice.
                mArrayList.clear();
                int ln = urunler.size();
                for (int i = 0; i < ln; i++) {
                    String veri = "";
                    // Builds the text that the click handlers later split apart; for example, name
                    // Kilim and price 25 give "Kilim - 25 TL".
                    veri = urunler.get(i).getBirimAdi() + " - " + urunler.get(i).getFiyat() + " TL";
                    mArrayList.add(veri);
                }
                // Setting the same adapter again makes the list redraw from the rebuilt
                // mArrayList.
                lstUrunler.setAdapter(mListDataAdapter);
            }

            @Override
            public void onFailure(Call<HaliTurleriPojo[]> call, Throwable t) {
                Toast.makeText(getApplicationContext(), "Ürünler Alınamadı. Cihazınızın aktif internet bağlantısı yok.", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Takes a View, as a click handler does; it checks that the name and price fields are filled,
     * then sends the new product with the unit chosen in the spinner.
     */
    public void urunEkleOnClick(View v) {

        if (degiskenler.hash == null || degiskenler.hash.isEmpty()) {
            new veriCek().preferencesAyarla();
        }
        if (restInterface == null) {
            restInterface = ServiceGenerator.createService(RestInterface.class);
        }

        // An empty name or price stops here with a long toast, and no request is sent.
        if (txtUrun.getText().toString().length() < 1) {
            Toast.makeText(getApplicationContext(), "Hata! Yeni bir ürün eklemek için ürününüze bir isim vermelisiniz.", Toast.LENGTH_LONG).show();
            return;
        }

        if (txtFiyat.getText().toString().length() < 1) {
            Toast.makeText(getApplicationContext(), "Hata! Yeni bir ürün eklemek için ürününüze bir fiyat vermelisiniz.", Toast.LENGTH_LONG).show();
            return;
        }

        int pos = dropdown.getSelectedItemPosition();
        // The spinner position picks the unit text; for example, position 2 sends "ADET".
        String item = items[pos];
        // Each "|" in the hash is replaced by "cizik" before it is sent.
        Call<DonenPojo> call = restInterface.urunEkle(degiskenler.hash.replace("|", "cizik"), txtUrun.getText().toString(), item, txtFiyat.getText().toString());
        String url = call.request().url().toString();
        call.enqueue(new Callback<DonenPojo>() {
            @Override
            public void onResponse(Call<DonenPojo> call, Response<DonenPojo> response) {
                // Runs on any HTTP response, so the status is checked before the success toast.
                LoadUrun();
                Log.d("UrunEkle", "Status Code = " + response.code());
                if (!response.isSuccessful()) {
                    Toast.makeText(getApplicationContext(), "Hata! Sunucu isteği kabul etmedi: " + response.code(), Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(getApplicationContext(), "Yeni Ürününüz Başarıyla Kaydedildi.", Toast.LENGTH_SHORT).show();
                // The fields are cleared only on success, so after a rejected request the user's
                // input stays for another try.
                txtUrun.setText("");
                txtFiyat.setText("");
            }

            @Override
            public void onFailure(Call<DonenPojo> call, Throwable t) {
                // On a network or conversion failure nothing is reloaded, and the fields keep
                // their text.
                Toast.makeText(getApplicationContext(), "Sunucuya bağlanırken hata: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Changes the product remembered in oldUrun by sending its old name, the new name, the chosen
     * unit and the price; a row must be picked first, by tapping it or by its edit button.
     */
    public void urunGuncelleOnClick(View v) {

        if (degiskenler.hash == null || degiskenler.hash.isEmpty()) {
            new veriCek().preferencesAyarla();
        }

        if (oldUrun.length() < 1) {

            Toast.makeText(getApplicationContext(), "Hata! Güncellenecek Ürünü Seçmediniz!", Toast.LENGTH_LONG).show();
            return;
        }

        if (txtUrun.getText().toString().length() < 1) {
            Toast.makeText(getApplicationContext(), "Hata! " + oldUrun + " adlı ürünü güncellemek için yeni bir isim vermelisiniz.", Toast.LENGTH_LONG).show();
            return;
        }

        if (txtFiyat.getText().toString().length() < 1) {
            Toast.makeText(getApplicationContext(), "Hata! " + oldUrun + " adlı ürünü güncellemek için fiyat bilgisi girmelisiniz.", Toast.LENGTH_LONG).show();
            return;
        }

        if (restInterface == null) {
            restInterface = ServiceGenerator.createService(RestInterface.class);
        }
        int pos = dropdown.getSelectedItemPosition();
        String item = items[pos];
        // The old name comes from oldUrun, and the new name and price come from the text fields,
        // which the user may have edited after picking the row.
        Call<DonenPojo> call = restInterface.urunGuncelle(degiskenler.hash.replace("|", "cizik"), oldUrun, txtUrun.getText().toString(), item, txtFiyat.getText().toString());
        String url = call.request().url().toString();
        call.enqueue(new Callback<DonenPojo>() {
            @Override
            public void onResponse(Call<DonenPojo> call, Response<DonenPojo> response) {
                LoadUrun();
                Log.d("urunGuncelle", "Status Code = " + response.code());
                if (!response.isSuccessful()) {
                    Toast.makeText(getApplicationContext(), "Hata! Sunucu isteği kabul etmedi: " + response.code(), Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(getApplicationContext(), "Seçtiğiniz Ürün Başarıyla Güncellendi", Toast.LENGTH_SHORT).show();
                // oldUrun is cleared only on success, so a rejected update can be sent again
                // without picking the row again.
                oldUrun = "";
                txtUrun.setText("");
                txtFiyat.setText("");
            }

            @Override
            public void onFailure(Call<DonenPojo> call, Throwable t) {
                Toast.makeText(getApplicationContext(), "Sunucuya bağlanırken hata: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Deletes the product with the given name; the swipe delete button calls it with the name part
     * of the row, and any HTTP response triggers a reload of the list.
     */
    public void urunSil(String UrunAdi) {
        if (degiskenler.hash == null || degiskenler.hash.isEmpty()) {
            new veriCek().preferencesAyarla();
        }
        if (restInterface == null) {
            restInterface = ServiceGenerator.createService(RestInterface.class);
        }
        Call<DonenPojo> call = restInterface.urunSil(degiskenler.hash.replace("|", "cizik"), UrunAdi);
        String url = call.request().url().toString();
        call.enqueue(new Callback<DonenPojo>() {
            @Override
            public void onResponse(Call<DonenPojo> call, Response<DonenPojo> response) {
                LoadUrun();
                Log.d("urunSil", "Status Code = " + response.code());
                if (!response.isSuccessful()) {
                    Toast.makeText(getApplicationContext(), "Hata! Sunucu isteği kabul etmedi: " + response.code(), Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(getApplicationContext(), "Seçtiğiniz Ürün Başarıyla Silindi.", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<DonenPojo> call, Throwable t) {
                Toast.makeText(getApplicationContext(), "Sunucuya bağlanırken hata: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Converts density-independent pixels to pixels for the current screen, cutting off any
     * fraction; for example, 90 dp at density 2.0 gives 180 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    /**
     * Draws one text row for each entry in mArrayList and reuses row views that the list recycles.
     */
    class ListDataAdapter extends BaseAdapter {
        ViewHolder holder;


        /**
         * The row count follows mArrayList directly, so changes to that list appear the next time
         * the list redraws.
         */
        public int getCount() {
            return mArrayList.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {


            // A row view is inflated only when none is offered for reuse; its TextView is kept in
            // a ViewHolder stored as the view's tag, so later reuse skips findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.list_tanimlamalar, null);

                holder.mTextview = (TextView) convertView.findViewById(R.id.tvBolge);


                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The text is set for both new and recycled views, so a recycled row never keeps
            // another position's text.
            holder.mTextview.setText(mArrayList.get(position));
            return convertView;
        }


        class ViewHolder {
            TextView mTextview;

        }
    }
}
