/*
 * Keeps a server-side list of vehicle plates in step with a swipeable list, and lets the user add,
 * rename or delete a plate. LoadArac fetches the plates into mArrayList, which backs the adapter,
 * and also into the static degiskenler.araclarArrayim array. Tapping a row or its edit swipe item
 * puts that plate into oldArac and the text field, and the update button then sends oldArac
 * together with the field's new text. Each add, update or delete is an asynchronous Retrofit call
 * that calls LoadArac again after a successful status. Before each request, the shared hash is set
 * up if it is missing, and restInterface is created if it is null.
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
import com.wellavik.portsishaliyikama.Pojo.AraclarPojo;
import com.wellavik.portsishaliyikama.Pojo.DonenPojo;
import com.wellavik.portsishaliyikama.R;
import com.wellavik.portsishaliyikama.adapter.RestInterface;
import com.wellavik.portsishaliyikama.adapter.ServiceGenerator;
import com.wellavik.portsishaliyikama.degiskenler;
import com.wellavik.portsishaliyikama.helper.PrefManager;
import com.wellavik.portsishaliyikama.helper.functions;
import com.wellavik.portsishaliyikama.helper.veriCek;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class aracEkle extends AppCompatActivity {

    /**
     * Created in onCreate. Each request method creates it again if it is null, so any of them can
     * run first.
     */
    private RestInterface restInterface;
    private SwipeMenuListView lstAraclar;
    private ListDataAdapter mListDataAdapter;
    /**
     * Replaced on each successful load by the fixed-size list that Arrays.asList returns over the
     * response array.
     */
    private List<AraclarPojo> araclar = new ArrayList<>();
    /**
     * The plate selected as the target of an update. The empty string means no selection, and
     * aracGuncelleOnClick refuses to send in that case. It is cleared when a delete starts and
     * after a successful update.
     */
    String oldArac = "";
    /**
     * The plates shown, one per row, in response order. The adapter reads it directly, so a
     * position from a click handler indexes straight into it.
     */
    private ArrayList<String> mArrayList = new ArrayList<>();

    /**
     * Holds either a new plate to add or the new name for the plate in oldArac.
     */
    TextView txtArac;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arac_ekle);

        // Calls preferencesAyarla when the static hash is null or empty. The same check is
        // repeated at the start of every request method.
        if(degiskenler.hash == null || degiskenler.hash.isEmpty())
            (new veriCek()).preferencesAyarla();

        restInterface = ServiceGenerator.createService(RestInterface.class);
        txtArac = findViewById(R.id.txtBolgeAdi);

        lstAraclar = findViewById(R.id.lstBolgeler);
        // Swiping a row to the left reveals the edit and delete items.
        lstAraclar.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
        // Created here but attached to the list only in LoadArac, after the first non-null
        // response.
        mListDataAdapter = new ListDataAdapter();

        //ItemClick
        lstAraclar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                try {
                    // The catch swallows an out-of-range position.
                    oldArac = mArrayList.get(position);
                    // The tapped plate both fills the input and becomes the target of the next
                    // update.
                    txtArac.setText(oldArac);
                } catch (Exception e) { }
            }
        });

        //Swipe List
        //Sembolik Swipe Listesi
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            // Items are numbered in the order they are added, so edit gets index 0 and delete gets
            // index 1, which is what the switch in onMenuItemClick expects.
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

        lstAraclar.setMenuCreator(creator);

        // step 2. listener item click event
        lstAraclar.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // index is the position of the swipe item, in the order the creator added it.
                switch (index) {
                    case 0:
                        // open

                        oldArac = mArrayList.get(position);
                        txtArac.setText(oldArac);
                        // Besides filling the field, the edit item marks the row as the single
                        // checked row and scrolls to it, so the selected plate stays visible.
                        lstAraclar.setChoiceMode(SwipeMenuListView.CHOICE_MODE_SINGLE);
                        lstAraclar.requestFocusFromTouch();
                        lstAraclar.setSelection(position);

                        break;
                    case 1:
                        // delete
                        oldArac = "";
                        // aracSil only asks for confirmation. The request is sent from the
                        // dialog's confirm button.
                        aracSil(mArrayList.get(position));

                        // Delete returns true while edit breaks to return false, so only the
                        // delete item leaves the swipe menu open behind the dialog.
                        return true;
                }
                // false : close the menu; true : not close the menu
                return false;
            }
        });

        // step 3. listener swipe event
        lstAraclar.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
            @Override
            public void onSwipeStart(int position) {
                // swipe start
            }

            @Override
            public void onSwipeEnd(int position) {
                // swipe end
            }
        });

        lstAraclar.setOnMenuStateChangeListener(new SwipeMenuListView.OnMenuStateChangeListener() {
            @Override
            public void onMenuOpen(int position) {

            }

            @Override
            public void onMenuClose(int position) {

            }
        });

        // First load. The list stays empty and unattached until this response arrives.
        LoadArac();
    }

    private void LoadArac() {

        if(degiskenler.hash == null || degiskenler.hash.isEmpty())
            (new veriCek()).preferencesAyarla();

        if(restInterface == null)
            restInterface = ServiceGenerator.createService(RestInterface.class);


        // The list is cleared when the response arrives, not before the call, so it stays in step
        // with the adapter while the call is pending.
        // This call sends the hash from PrefManager as it is. The add, update and delete calls
        // instead send degiskenler.hash with every "|" replaced by "cizik".
        Call<AraclarPojo[]> call = restInterface.araclar(PrefManager.getHash());
        String url = call.request().url().toString();

        call.enqueue(new Callback<AraclarPojo[]>() {
            @Override
            public void onResponse(Call<AraclarPojo[]> call, Response<AraclarPojo[]> response) {

                // The body is null on an error status. The reload then stops and the list keeps
                // its previous plates.
                if (response.body() == null) {
                    Toast.makeText(getApplicationContext(), "Araçlar Alınamadı.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Arrays.asList wraps the response array, with one element per vehicle.
                araclar = Arrays.asList(response.body());
                // Cleared only after a non-null body, so a failed reload leaves the old rows and
                // the adapter in step.
                mArrayList.clear();

                int m = araclar.size();
                // A new array of exactly m entries is built on each load, in the same order as
                // mArrayList. For example, 3 vehicles give indexes 0 to 2, and an empty response
                // gives a zero-length array and an empty list.
                degiskenler.araclarArrayim = new String[m];
                for (int i = 0; i < m; i++) {
                    mArrayList.add(araclar.get(i).getPlaka());
                    degiskenler.araclarArrayim[i] = araclar.get(i).getPlaka();
                }

                // Setting the adapter again on each load makes the list rebind its rows to the
                // refilled mArrayList.
                lstAraclar.setAdapter(mListDataAdapter);
            }

            @Override
            public void onFailure(Call<AraclarPojo[]> call, Throwable t) {

                // Retrofit calls onFailure when no HTTP response was obtained, for example with no
                // network or a response that could not be parsed.
                Toast.makeText(getApplicationContext(), "Araçlar Alınamadı. Cihazınızın aktif internet bağlantısı yok.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void aracEkleOnClick(View view) {

        if(degiskenler.hash == null || degiskenler.hash.isEmpty())
            (new veriCek()).preferencesAyarla();

        if(restInterface == null)
            restInterface = ServiceGenerator.createService(RestInterface.class);


        // As in the update path, an empty plate is refused before a request is sent.
        if(txtArac.getText().toString().length() < 1) {
            Toast.makeText(getApplicationContext(), "Hata! Araç plakası boş olamaz.", Toast.LENGTH_LONG).show();
            return;
        }

        Call<DonenPojo> call = restInterface.aracEkle(degiskenler.hash.replace("|", "cizik"), txtArac.getText().toString());
        String url = call.request().url().toString();

        call.enqueue(new Callback<DonenPojo>() {
            @Override
            public void onResponse(Call<DonenPojo> call, Response<DonenPojo> response) {

                // Only the status decides success, and the DonenPojo body is never read. Any
                // non-2xx code is shown in the toast.
                if (!response.isSuccessful()) {
                    Toast.makeText(getApplicationContext(), "Araç kaydedilemedi. Hata kodu: " + response.code(), Toast.LENGTH_SHORT).show();
                    return;
                }
                // A successful response reloads the list, shows the success toast and clears the
                // input.
                LoadArac();
                // LoadArac only enqueues a request, so this toast and the cleared field appear
                // before the refreshed list does.
                Log.d("AracEkle", "Status Code = " + response.code());
                Toast.makeText(getApplicationContext(), "Yeni Aracınız Başarıyla Kaydedildi.", Toast.LENGTH_SHORT).show();
                txtArac.setText("");
            }

            @Override
            public void onFailure(Call<DonenPojo> call, Throwable t) {

                Toast.makeText(getApplicationContext(), "Sunucuya bağlanırken hata: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void aracGuncelleOnClick (View view) {

        if(degiskenler.hash == null || degiskenler.hash.isEmpty())
            (new veriCek()).preferencesAyarla();

        // Two checks run in order before any request: first that a plate was selected, then that a
        // new name was typed.
        if(oldArac.length() < 1) {

            Toast.makeText(getApplicationContext(), "Hata! Güncellenecek Aracı Seçmediniz!", Toast.LENGTH_LONG).show();
            return;
        }

        if(txtArac.getText().toString().length() < 1) {
            Toast.makeText(getApplicationContext(), "Hata! " + oldArac + " adlı aracı güncellemek için yeni bir isim vermelisiniz.", Toast.LENGTH_LONG).show();
            return;
        }

        if(restInterface == null)
            restInterface = ServiceGenerator.createService(RestInterface.class);


        // oldArac identifies the vehicle on the server, and the field text is its new plate.
        Call<DonenPojo> call = restInterface.aracGuncelle(degiskenler.hash.replace("|", "cizik"), oldArac, txtArac.getText().toString());
        String url = call.request().url().toString();

        call.enqueue(new Callback<DonenPojo>() {
            @Override
            public void onResponse(Call<DonenPojo> call, Response<DonenPojo> response) {

                if (!response.isSuccessful()) {
                    Toast.makeText(getApplicationContext(), "Araç güncellenemedi. Hata kodu: " + response.code(), Toast.LENGTH_SHORT).show();
                    return;
                }

                //Tüm Aracı Tekrar Yükle
                LoadArac();

                // As with add, the reload runs asynchronously while the toast shows and the input
                // is reset.
                Log.d("aracGuncelle", "Status Code = " + response.code());
                Toast.makeText(getApplicationContext(), "Seçtiğiniz Araç Başarıyla Güncellendi", Toast.LENGTH_SHORT).show();
                // After a successful response the selection is reset, so a second tap on update does not
                // repeat the rename.
                oldArac = "";
                txtArac.setText("");
            }

            @Override
            public void onFailure(Call<DonenPojo> call, Throwable t) {

                Toast.makeText(getApplicationContext(), "Sunucuya bağlanırken hata: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Asks the user to confirm deleting a plate in a two-button dialog, and sends the delete
     * request only from the confirm button.
     */
    public void aracSil(String silinecekArac) {

        if(degiskenler.hash == null || degiskenler.hash.isEmpty())
            (new veriCek()).preferencesAyarla();

        if(restInterface == null)
            restInterface = ServiceGenerator.createService(RestInterface.class);

        // The confirm callback reads this static field, not the parameter, so it is set before the
        // dialog opens. Cancel and a successful delete reset it to the empty string.
        degiskenler.silinecekArac = silinecekArac;

        //Soru Sor
        final PrettyDialog pDialog = new PrettyDialog(this);
        pDialog.setTitle("Bilgilendirme")
                .setMessage(silinecekArac + " adlı aracınızı silmek istediğinize emin misiniz?\n Bu aracı silerseniz, bu araca tanımlı olan android kullanıcısı tüm araç listelerini görebilecektir. Yönetici paneli / Mobil Cihazlar kısmına giderek ilgili personele yeni araç ataması yapabilirsiniz.")
                .addButton("İPTAL", R.color.white, R.color.red,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {

                                // Cancel sends no request. It closes the dialog and shows an
                                // informational dialog instead.
                                pDialog.dismiss();
                                //Silmeyi iptal et.
                                functions.showAuthError(aracEkle.this, "Bilgi", "Silme işlemi iptal edildi.");
                                degiskenler.silinecekArac = "";

                            }
                        })
                .addButton("ARAÇ SİL", R.color.white, R.color.green,
                        new PrettyDialogCallback() {
                            // Sends the delete with the converted hash and the plate stored in
                            // degiskenler.silinecekArac.
                            @Override
                            public void onClick() {

                                //Siliş kodunu çalıştır

                                Call<DonenPojo> call = restInterface.aracSil(degiskenler.hash.replace("|", "cizik"), degiskenler.silinecekArac);
                                String url = call.request().url().toString();

                                call.enqueue(new Callback<DonenPojo>() {
                                    @Override
                                    public void onResponse(Call<DonenPojo> call, Response<DonenPojo> response) {

                                        // On an error status only a toast is shown. The stored
                                        // plate and the open dialog are left as they are.
                                        if (!response.isSuccessful()) {
                                            Toast.makeText(getApplicationContext(), "Araç silinemedi. Hata kodu: " + response.code(), Toast.LENGTH_SHORT).show();
                                            return;
                                        }

                                        //Tüm Araçları Tekrar Yükle
                                        LoadArac();

                                        Log.d("aracSil", "Status Code = " + response.code());
                                        degiskenler.silinecekArac = "";

                                        // The dialog is dismissed only when a successful response
                                        // arrives. On failure or an error status it stays open, so
                                        // the user can press delete again.
                                        pDialog.dismiss();
                                        // The follow-up warning is shown only after the server
                                        // accepted the delete.
                                        functions.showAuthError(aracEkle.this, "Uyarı", "Seçtiğiniz Araç Başarıyla Silindi.\n" +
                                                "Bu araca tanımlı olan android kullanıcılarının tüm araç listerini görmesini istemiyorsanız, yönetici panelinden bu aracı kullanan tüm cihazlara yeni araç ataması yapmayı unutmayınız.");

                                    }

                                    @Override
                                    public void onFailure(Call<DonenPojo> call, Throwable t) {

                                        Toast.makeText(getApplicationContext(), "Sunucuya bağlanırken hata: " + t.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        })
                .show();
    }

    /**
     * Rows come straight from mArrayList. getCount follows its size, so the list changes only when
     * mArrayList is refilled and the adapter is set again.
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

        /**
         * A single field reused across calls. It is valid only inside the getView call that
         * assigned it.
         */
        ViewHolder holder;

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row inflates the layout and stores its holder in the tag. A recycled row takes
            // the holder back from the tag, which avoids repeated findViewById calls.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(
                        R.layout.list_tanimlamalar, null);
                holder.mTextview = (TextView) convertView
                        .findViewById(R.id.tvBolge);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // position is below getCount, so it is a valid index into mArrayList.
            holder.mTextview.setText(mArrayList.get(position));

            return convertView;
        }

        class ViewHolder {
            TextView mTextview;
        }
    }

    /**
     * applyDimension multiplies dp by the display density, and the cast truncates. For example, 90
     * dp at density 2.75 gives 247.5, which becomes 247 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }
}
