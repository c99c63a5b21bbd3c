/*
 * Shows the management screen's customer list and lets the user delete customers. onCreate creates
 * the REST service and starts an asynchronous load. When the response arrives, the load wraps the
 * returned array in a list, builds a new RecyclerAdapter and hands the list to it, while a
 * progress dialog stays up until then. Each row is an expandable panel whose holder fills in the
 * name, region, phones and address, and hides phone rows that hold too little text. The delete
 * button asks for confirmation, then calls the static musteriSil, which reloads through
 * listeyiDoldur when its context is this activity.
 */
package com.wellavik.portsishaliyikama.yonetim;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.florent37.expansionpanel.ExpansionLayout;
import com.github.florent37.expansionpanel.viewgroup.ExpansionLayoutCollection;
import com.wellavik.portsishaliyikama.Pojo.DonenPojo;
import com.wellavik.portsishaliyikama.Pojo.MusteriBilgileriPojo;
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

/**
 * musteri is replaced by each successful load, and adapter is rebuilt at the same moment.
 */
public class musterileriYonet extends AppCompatActivity {

    private RestInterface restInterface;
    private List<MusteriBilgileriPojo> musteri = new ArrayList<>();
    private List<MusteriBilgileriPojo> FiltreliMusteri = new ArrayList<>();
    @BindView(R.id.recyclerView) RecyclerView recyclerView;
    RecyclerAdapter adapter;
    ProgressDialog pDialog;

    /**
     * restInterface must exist before listeyiDoldur runs, since that method sends its request
     * through it. pDialog is built and shown afterwards, and the load callbacks are what dismiss
     * it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_musterileri_yonet);

        restInterface = ServiceGenerator.createService(RestInterface.class);
        // The field is set here by an id lookup, because onCreate makes no ButterKnife bind call
        // for the activity.
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        listeyiDoldur();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        pDialog = new ProgressDialog(this);
        pDialog.setTitle(getResources().getString(R.string.lutfen_bekleyin));
        pDialog.setMessage("Müşteriler Yükleniyor");
        // Dismissed once the request completes, whether or not it succeeds.
        pDialog.show();


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.musteri_yonet, menu);

        MenuItem searchItem = menu.findItem(R.id.menu_search);
        SearchView searchView = (searchItem != null) ? (SearchView) searchItem.getActionView() : null;
        // Returning false from submit lets the SearchView carry out its default action. Returning
        // true from change marks each edit as handled, and the shown list stays as it is.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Static, so the row holder, which has no reference to the activity, can call it with its
     * view's context. It builds its own service instance and sends the customer id with the hash,
     * after each "|" in the hash is replaced by the text "cizik". A context that is not the
     * activity itself shows the toast but triggers no reload.
     */
    public static void musteriSil(String musteriID, final Context cntx){
        RestInterface apiService = ServiceGenerator.createService(RestInterface.class);
        Call<DonenPojo> call = apiService.musteriSil(degiskenler.hash.replace("|","cizik"),musteriID);
        call.enqueue(new Callback<DonenPojo>() {
            @Override
            public void onResponse(Call<DonenPojo> call, Response<DonenPojo> response) {
                Log.d("musteriSil", "Status Code = " + response.code());
                // Reached for any HTTP status; only a success is reported as deleted and reloads
                // the shown list.
                if (!response.isSuccessful()) {
                    Toast.makeText(cntx, "Müşteri silinemedi. Hata kodu: " + response.code(), Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(cntx,"Seçtiğiniz Müşteri Başarıyla Silindi.",Toast.LENGTH_SHORT).show();
                if (cntx instanceof musterileriYonet) {
                    ((musterileriYonet) cntx).listeyiDoldur();
                }
            }
            @Override
            public void onFailure(Call<DonenPojo> call, Throwable t) {
                Toast.makeText(cntx, "Sunucuya bağlanırken hata: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });


    }

    private void listeyiDoldur() {
        // Unlike musteriSil, this request sends degiskenler.hash as it is, with no "|"
        // replacement.
        Call<MusteriBilgileriPojo[]> call = restInterface.allCustomers(degiskenler.hash,0);
        call.request().url().toString();
        call.enqueue(new Callback<MusteriBilgileriPojo[]>() {
            @Override
            public void onResponse(Call<MusteriBilgileriPojo[]> call, Response<MusteriBilgileriPojo[]> response) {
                // A null body (for example on a non-2xx status) is reported instead of listed.
                if (!response.isSuccessful() || response.body() == null) {
                    pDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Sunucuya bağlanırken hata: " + response.code(), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Arrays.asList wraps the response array in a fixed-size list. Every load makes a
                // new adapter, and with it a fresh expansion collection.
                musteri = Arrays.asList(response.body());
                adapter = new RecyclerAdapter();
                recyclerView.setAdapter(adapter);
                adapter.setItems(musteri);
                pDialog.dismiss();
            }
            @Override
            public void onFailure(Call<MusteriBilgileriPojo[]> call, Throwable t) {
                pDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Sunucuya bağlanırken hata: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Both list fields point at the list passed to setItems. Rows are read from uyelerList and the
     * count comes from FiltreliUyelerList, and these agree because they are the same list.
     */
    public static final class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.RecyclerHolder> {


        /**
         * Returns true when the trimmed number starts with "05": " 0532 111" gives "05", which is
         * true, while "0212 111" gives "02", which is false. A value with fewer than two
         * characters after trimming makes substring throw, and null throws at trim.
         */
        public static boolean cepmi(String numara) {
            String kontrol = numara.trim().substring(0, 2);
            if (kontrol.equals("05")) {

                return true;

            } else {
                return false;
            }
        }

        private List<MusteriBilgileriPojo> FiltreliUyelerList;

        private List<MusteriBilgileriPojo> uyelerList;
        private final ExpansionLayoutCollection expansionsCollection = new ExpansionLayoutCollection();


        public RecyclerAdapter() {
            // Set once per adapter, so that at most one panel in this collection is open at a
            // time.
            expansionsCollection.openOnlyOne(true);
        }

        @Override
        public RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {


            return RecyclerHolder.buildFor(parent);

        }

        @Override
        public void onBindViewHolder(RecyclerHolder holder, int position) {

            MusteriBilgileriPojo temp = uyelerList.get(position);
            holder.txtMusteriAdi.setText(temp.getAdi());
            holder.txtMusteriBolge.setText(temp.getBolge());
            holder.bind(uyelerList.get(position));
            // Each bind registers the holder's panel with the collection, which lets opening one
            // panel close the others.
            expansionsCollection.add(holder.getExpansionLayout());

        }

        @Override
        public int getItemCount() {
            return FiltreliUyelerList.size();
        }


        /**
         * Both lists start out null, and getItemCount reads FiltreliUyelerList, so this must run
         * before the RecyclerView asks for the item count.
         */
        public void setItems(List<MusteriBilgileriPojo> items) {
            uyelerList = items;
            FiltreliUyelerList = items;
            notifyDataSetChanged();
        }


        /**
         * Wraps one inflated expansion_panel_recycler_cell. The name and region views are found by
         * id, and expansionLayout is filled through ButterKnife's generated binding.
         */
        public static final class RecyclerHolder extends RecyclerView.ViewHolder {
            private static final int LAYOUT = R.layout.expansion_panel_recycler_cell;
            TextView txtMusteriAdi;
            TextView txtMusteriBolge;
            @BindView(R.id.expansionLayout) ExpansionLayout expansionLayout;


            public static RecyclerHolder buildFor(ViewGroup viewGroup) {


                // attachToRoot is false because the RecyclerView adds the row itself; the parent
                // only supplies layout parameters.
                return new RecyclerHolder(LayoutInflater.from(viewGroup.getContext()).inflate(LAYOUT, viewGroup, false));


            }

            public RecyclerHolder(View itemView) {

                super(itemView);
                txtMusteriAdi = (TextView) itemView.findViewById(R.id.txtMusteriAdi);
                txtMusteriBolge = (TextView) itemView.findViewById(R.id.txtMusteriBolge);
                // Fills expansionLayout through the generated binding class; the returned Unbinder
                // is not kept.
                ButterKnife.bind(this, itemView);

            }

            /**
             * Wires the delete button, writes the detail texts, and shows or hides each phone row.
             * Every branch sets the visibility explicitly, so a recycled holder never keeps the
             * previous customer's state.
             */
            public void bind(final MusteriBilgileriPojo object) {


                Button sil = (Button) itemView.findViewById(R.id.btnMusteriSil);
                sil.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {

                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(v.getRootView().getContext());

                        alertDialogBuilder.setMessage(object.getAdi() + " adlı müşterinizi silmek istediğinize emin misiniz?");
                        alertDialogBuilder.setTitle("Uyarı");
                        alertDialogBuilder.setIcon(R.drawable.insan);


                        // An empty handler: the dialog closes and nothing is deleted.
                        alertDialogBuilder.setNegativeButton("Hayır Silme", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });
                        // The delete action sits on the neutral button.
                        alertDialogBuilder.setNeutralButton("Evet Sil", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {



                                    // The list is reloaded once the server confirms the
                                    // delete.
                                    musteriSil(object.getMusteriID(),itemView.getContext());



                            }
                        });


                        alertDialogBuilder.show();


                    }
                });


                TextView txtId = (TextView) itemView.findViewById(R.id.text1);
                TextView txtTelefon1 = (TextView) itemView.findViewById(R.id.text3);
                TextView txtTelefon2 = (TextView) itemView.findViewById(R.id.text4);
                TextView txtGsm = (TextView) itemView.findViewById(R.id.text5);
                TextView txtAdres = (TextView) itemView.findViewById(R.id.text6);

                txtId.setTextColor(Color.WHITE);
                txtId.setHintTextColor(Color.WHITE);
                txtTelefon1.setTextColor(Color.WHITE);
                txtTelefon1.setHintTextColor(Color.WHITE);
                txtTelefon2.setTextColor(Color.WHITE);
                txtTelefon2.setHintTextColor(Color.WHITE);
                txtGsm.setTextColor(Color.WHITE);
                txtGsm.setHintTextColor(Color.WHITE);
                txtAdres.setTextColor(Color.WHITE);
                txtAdres.setHintTextColor(Color.WHITE);

                // Id 12 with name "Ahmet" shows "12-AHMET". toUpperCase uses the device's default
                // locale, so under a Turkish locale "i" becomes "İ".
                txtId.setText(object.getMusteriID()+"-"+object.getAdi().toUpperCase());
                txtTelefon1.setText(object.getTelefon1().trim());
                txtTelefon2.setText(object.getTelefon2().trim());
                txtGsm.setText(object.getGsm().trim());
                txtAdres.setText(object.getAdres1() + " / " + object.getBolge());
                // A trimmed value shorter than two characters hides the row; for example " 0 "
                // trims to "0", which has length 1. Both branches set the visibility, because a
                // row hidden for one customer must reappear when the holder is reused.
                if (object.getTelefon1().trim().length() < 2) {
                    ((LinearLayout) itemView.findViewById(R.id.linearPhone1)).setVisibility(View.GONE);
                } else {
                    ((LinearLayout) itemView.findViewById(R.id.linearPhone1)).setVisibility(View.VISIBLE);
                }
                if (object.getTelefon2().trim().length() < 2) {
                    ((LinearLayout) itemView.findViewById(R.id.linearPhone2)).setVisibility(View.GONE);
                } else {
                    ((LinearLayout) itemView.findViewById(R.id.linearPhone2)).setVisibility(View.VISIBLE);
                }
                // Checks the trimmed GSM text, as the two landline checks measure the trimmed
                // values.
                if (txtGsm.getText().toString().length() < 2) {
                    ((LinearLayout) itemView.findViewById(R.id.linearPhone3)).setVisibility(View.GONE);
                } else {
                    ((LinearLayout) itemView.findViewById(R.id.linearPhone3)).setVisibility(View.VISIBLE);
                }


                // Each bound row starts collapsed, so a reused holder does not show the previous
                // item as open.
                expansionLayout
                        .collapse(false);

            }

            /**
             * Used by onBindViewHolder to register this row's panel with the adapter's collection.
             */
            public ExpansionLayout getExpansionLayout() {
                return expansionLayout;
            }
        }
    }
}
