/*
 * Lets the user list, add, rename and delete named regions through a REST service called with
 * Retrofit. LoadBolge fetches the names into mArrayList, which ListDataAdapter draws in a
 * swipe-menu list, and copies them into degiskenler.bolgelerArrayim. Tapping a row or its edit
 * swipe button puts the name into oldBolge and the text field. bolgeGuncelleOnClick then renames
 * oldBolge to the field's text, bolgeEkleOnClick adds the field's text as a new region, and the
 * delete swipe button calls bolgeSil. Each add, rename and delete response calls LoadBolge again,
 * so the list is refetched after every reply, though not after a connection failure.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.wellavik.portsishaliyikama.Pojo.BolgelerPojo;
import com.wellavik.portsishaliyikama.Pojo.DonenPojo;
import com.wellavik.portsishaliyikama.R;
import com.wellavik.portsishaliyikama.adapter.RestInterface;
import com.wellavik.portsishaliyikama.adapter.ServiceGenerator;
import com.wellavik.portsishaliyikama.degiskenler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class bolgeEkle extends AppCompatActivity {

    /**
     * Last array the server returned, wrapped by Arrays.asList so it is fixed-size; each load
     * replaces it rather than adding to it.
     */
    private List<BolgelerPojo> bolgeler = new ArrayList<>();
    private RestInterface restInterface;
    private SwipeMenuListView lstBolgeler;
    private ListDataAdapter mListDataAdapter;
    TextView txtBolge;
    /**
     * Name of the region picked for renaming; empty means nothing is picked, which
     * bolgeGuncelleOnClick refuses. A row tap or the edit swipe button sets it, and both delete
     * and a successful rename clear it.
     */
    String oldBolge = "";
    /**
     * Names shown in the list, in server order; the adapter and both click listeners index into
     * it, so a position here is the same as a list position.
     */
    private ArrayList<String> mArrayList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bolge_ekle);

        // Created here, but each request method also creates it when it is null, so none of them
        // depends on onCreate having set it.
        restInterface = ServiceGenerator.createService(RestInterface.class);
        txtBolge = (TextView) findViewById(R.id.txtBolgeAdi);
        lstBolgeler = (SwipeMenuListView) findViewById(R.id.lstBolgeler);
        // Only a left swipe opens a row's menu.
        lstBolgeler.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
        // The adapter is attached to the list only when a load succeeds, in LoadBolge, and not
        // here.
        mListDataAdapter = new ListDataAdapter();
        lstBolgeler.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // Any exception from reading the row, such as an index past the end while
                    // LoadBolge has cleared the list, is swallowed, and oldBolge and the field
                    // keep their old values.
                    oldBolge = mArrayList.get(i);
                    txtBolge.setText(oldBolge);
                } catch (Exception ex){}
            }
        });

        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            // Items are added in order, so the edit item gets index 0 and the delete item index 1,
            // which matches the switch in onMenuItemClick; each is 90 dp wide, converted to pixels
            // by dp2px.
            @Override
            public void create(SwipeMenu menu) {
                // create "open" item
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                openItem.setBackground(new ColorDrawable(Color.rgb(0x30,
                        0xB1, 0xF5)));
                // set item width
                openItem.setWidth(dp2px(90));
                // set a icon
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
        lstBolgeler.setMenuCreator(creator);

        // step 2. listener item click event
        lstBolgeler.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The returned value goes back to the swipe list library: false for edit and true
                // for delete.
                boolean kapansin = false;
                switch (index) {
                    case 0:
                        // GÜNCELLE
                        oldBolge = mArrayList.get(position);
                        txtBolge.setText(oldBolge);
                        // Single choice mode plus setSelection moves to the row being edited;
                        // focus is taken from touch first so the selected row can show as
                        // selected.
                        lstBolgeler.setChoiceMode(SwipeMenuListView.CHOICE_MODE_SINGLE);
                        lstBolgeler.requestFocusFromTouch();
                        lstBolgeler.setSelection(position);
                        break;
                    case 1:
                        // SİL
                        oldBolge = "";
                        bolgeSil(mArrayList.get(position));
                        kapansin = true;
                        break;
                }
                return kapansin; //Btn basınca kapansin mı kapanmasın mı?
            }
        });

        // set SwipeListener
        lstBolgeler.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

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
        lstBolgeler.setOnMenuStateChangeListener(new SwipeMenuListView.OnMenuStateChangeListener() {
            @Override
            public void onMenuOpen(int position) {
            }

            @Override
            public void onMenuClose(int position) {
            }
        });

        // First load; the list stays empty until the response arrives.
        LoadBolge();

    }

    /**
     * The checks run in order: a region must be picked, then the field must hold a non-empty new
     * name, and only then is a request sent. For example, picking "Merkez" and typing "Merkez 2"
     * sends old "Merkez" and new "Merkez 2".
     */
    public void bolgeGuncelleOnClick(View view) {
        if (oldBolge.length() < 1) {
            Toast.makeText(getApplicationContext(), "Hata! Güncellenecek Bölgeyi Seçmediniz!", Toast.LENGTH_LONG).show();
        } else if (txtBolge.getText().toString().length() < 1) {
            Toast.makeText(getApplicationContext(), "Hata! " + oldBolge + " bölgesini güncellemek için yeni bir isim vermelisiniz.", Toast.LENGTH_LONG).show();
        } else {
            if (restInterface == null) { restInterface = ServiceGenerator.createService(RestInterface.class); }
            // The session hash is sent with each "|" replaced by the text "cizik", so "a|b"
            // becomes "acizikb"; LoadBolge sends the hash unchanged.
            Call<DonenPojo> call = restInterface.bolgeGuncelle(degiskenler.hash.replace("|", "cizik"), oldBolge,
                    txtBolge.getText().toString());
            String reqUrl = call.request().url().toString();
            call.enqueue(new Callback<DonenPojo>() {
                @Override
                public void onResponse(Call<DonenPojo> call, Response<DonenPojo> response) {
                    // onResponse runs for any HTTP status, so the status is checked before the
                    // success toast is shown.
                    LoadBolge();
                    Log.d("bolgeGuncelle", "Status Code = " + response.code());
                    if (!response.isSuccessful()) {
                        Toast.makeText(getApplicationContext(), "Hata! Sunucu isteği kabul etmedi: " + response.code(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // oldBolge and the field are cleared only on success, so after a refused
                    // request the same rename can be sent again.
                    Toast.makeText(getApplicationContext(), "Seçtiğiniz Bölge Başarıyla Güncellendi", Toast.LENGTH_SHORT).show();
                    oldBolge = "";
                    txtBolge.setText("");
                }

                @Override
                public void onFailure(Call<DonenPojo> call, Throwable t) {
                    // A connection failure does not reload the list and keeps both the pick and
                    // the typed text.
                    Toast.makeText(getApplicationContext(), "Sunucuya bağlanırken hata: " + t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Adds the field's text as a new region. Nothing here compares it with existing names, so
     * whether a duplicate is accepted is up to the server.
     */
    public void bolgeEkleOnClick(View view) {
        if (restInterface == null) { restInterface = ServiceGenerator.createService(RestInterface.class); }
        // As with rename, an empty name is refused before a request is sent.
        if (txtBolge.getText().toString().length() < 1) {
            Toast.makeText(getApplicationContext(), "Hata! Bölge adı boş olamaz.", Toast.LENGTH_LONG).show();
            return;
        }
        Call<DonenPojo> call = restInterface.bolgeEkle(degiskenler.hash.replace("|", "cizik"),
                txtBolge.getText().toString());
        String reqUrl = call.request().url().toString();
        call.enqueue(new Callback<DonenPojo>() {
            @Override
            public void onResponse(Call<DonenPojo> call, Response<DonenPojo> response) {
                // The list is reloaded before the status check, so it is refetched whether or not
                // the server accepted the new name.
                LoadBolge();
                Log.d("bolgeEkle", "Status Code = " + response.code());
                if (!response.isSuccessful()) {
                    Toast.makeText(getApplicationContext(), "Hata! Sunucu isteği kabul etmedi: " + response.code(), Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(getApplicationContext(), "Yeni Bölgeniz Başarıyla Kaydedildi.", Toast.LENGTH_SHORT).show();
                // The field is cleared only on success, so a refused name stays in place to be
                // edited and sent again.
                txtBolge.setText("");
            }

            @Override
            public void onFailure(Call<DonenPojo> call, Throwable t) {
                Toast.makeText(getApplicationContext(), "Sunucuya bağlanırken hata: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Deletes the region with exactly this name. It is called from the delete swipe button with
     * the row's name from mArrayList, and there is no confirmation step.
     */
    public void bolgeSil(String bolge) {
        if (restInterface == null) { restInterface = ServiceGenerator.createService(RestInterface.class); }
        Call<DonenPojo> call = restInterface.bolgeSil(degiskenler.hash.replace("|", "cizik"),
                bolge);
        String reqUrl = call.request().url().toString();
        call.enqueue(new Callback<DonenPojo>() {
            @Override
            public void onResponse(Call<DonenPojo> call, Response<DonenPojo> response) {
                // As with add and rename, the list is refetched before the status is checked.
                LoadBolge();
                Log.d("bolgeSil", "Status Code = " + response.code());
                if (!response.isSuccessful()) {
                    Toast.makeText(getApplicationContext(), "Hata! Sunucu isteği kabul etmedi: " + response.code(), Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(getApplicationContext(), "Seçtiğiniz Bölge Başarıyla Silindi.", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<DonenPojo> call, Throwable t) {
                Toast.makeText(getApplicationContext(), "Sunucuya bağlanırken hata: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Clears the list before the request returns, so the list is empty until the response arrives.
     */
    private void LoadBolge(){
        if (restInterface == null) { restInterface = ServiceGenerator.createService(RestInterface.class); }
        mArrayList.clear();
        // Notifying at once removes the visible rows now, without waiting for the next layout.
        mListDataAdapter.notifyDataSetChanged();
        // The hash goes out as is here, and the reply is read as an array of BolgelerPojo.
        Call call = restInterface.bolgeler(degiskenler.hash); //async call
        String reqUrl = call.request().url().toString();
        call.enqueue(new Callback<BolgelerPojo[]>() {
            @Override
            public void onResponse(Call<BolgelerPojo[]> call, Response<BolgelerPojo[]> response) {
                // A null body (an error status) leaves the list empty. An empty array gives an
                // empty list.
                if (response.body() == null) {
                    Toast.makeText(getApplicationContext(), "Bölgeler Alınamadı. Sunucu hatası: " + response.code(), Toast.LENGTH_SHORT).show();
                    return;
                }
                bolgeler =  Arrays.asList(response.body());
                // Cleared again, so an overlapping earlier load does not leave its names twice.
                mArrayList.clear();
                int takva = bolgeler.size();
                // The shared array is replaced by a new one sized to this reply and filled in the
                // same loop, so it holds the same names in the same order as mArrayList; 3 regions
                // fill indices 0 to 2.
                degiskenler.bolgelerArrayim = new String[takva];
                for (int i = 0; i < takva; i++) {
                    mArrayList.add(bolgeler.get(i).getBolge());
                    degiskenler.bolgelerArrayim[i] = bolgeler.get(i).getBolge();
                }
                // Setting the adapter again on each load also makes the list redraw from the
                // refilled mArrayList.
                lstBolgeler.setAdapter(mListDataAdapter);
            }

            @Override
            public void onFailure(Call<BolgelerPojo[]> call, Throwable t) {
                // The list stays empty, because it was cleared before the request was sent.
                Toast.makeText(getApplicationContext(), "Bölgeler Alınamadı. Cihazınızın aktif internet bağlantısı yok.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Draws each name in mArrayList with the list_tanimlamalar row layout. getItem and getItemId
     * return fixed values, so the click listeners read names from mArrayList by position.
     */
    class ListDataAdapter extends BaseAdapter {
        /**
         * Holds only the holder of the row most recently passed to getView.
         */
        ViewHolder holder;

        class ViewHolder {
            TextView mTextview;
        }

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

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            // Rows are inflated once and then recycled: a new view keeps its ViewHolder as its
            // tag, and a recycled view gets it back, so findViewById runs only when a row is
            // inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.list_tanimlamalar, null);
                holder.mTextview = (TextView) convertView.findViewById(R.id.tvBolge);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.mTextview.setText(mArrayList.get(i));
            return convertView;
        }
    }

    /**
     * Converts density-independent pixels to whole pixels for the current screen, dropping any
     * fraction: 90 dp is 135 px at density 1.5 and 180 px at density 2.0.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

}
