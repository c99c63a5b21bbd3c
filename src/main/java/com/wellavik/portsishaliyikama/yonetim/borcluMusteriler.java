/*
 * Loads the customers whose debt meets a chosen minimum from the REST service, lists them in an
 * expandable RecyclerView, and shows their count, total debt and average debt. onCreate builds the
 * service and progress dialog and starts the first load. The spinner only stores the minimum. The
 * list is reloaded with that value when the floating button closes the filter sheet. Each load
 * replaces the adapter. Row buttons put the selected customer into static fields of the next
 * screen before starting it.
 */
package com.wellavik.portsishaliyikama.yonetim;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.github.florent37.expansionpanel.ExpansionLayout;
import com.github.florent37.expansionpanel.viewgroup.ExpansionLayoutCollection;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.wellavik.portsishaliyikama.Pojo.BorclularPojo;
import com.wellavik.portsishaliyikama.R;
import com.wellavik.portsishaliyikama.adapter.RestInterface;
import com.wellavik.portsishaliyikama.adapter.ServiceGenerator;
import com.wellavik.portsishaliyikama.degiskenler;
import com.wellavik.portsishaliyikama.tahsilat;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Request;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class borcluMusteriler extends AppCompatActivity {

    RecyclerView recyclerView;
    RecyclerAdapter adapter;
    Spinner spinner;
    /**
     * Minimum debt sent with each request. The spinner sets it, and it falls back to 1 when
     * nothing is selected.
     */
    int minimum = 1;
    /**
     * True while the filter sheet is closed. Each floating button tap flips it.
     */
    boolean flag = true;
    /**
     * Sum of all listed debts. Each response resets it, so repeated loads do not accumulate.
     */
    Double toplamVeresiye = Double.valueOf("0");
    ProgressDialog pDialog;
    private BottomSheetBehavior mBottomSheetBehavior;
    FloatingActionButton fab;
    private RestInterface restInterface;
    /**
     * Replaced by a fixed-size list wrapping the response array on every successful load.
     */
    private List<BorclularPojo> borclu = new ArrayList();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_borclu_musteriler);


        mBottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.bottom_sheet));

        restInterface = ServiceGenerator.createService(RestInterface.class);
        recyclerView = (RecyclerView) findViewById(R.id.KasaRecyclerView);
        pDialog = new ProgressDialog(this);
        pDialog.setTitle(getResources().getString(R.string.lutfen_bekleyin));
        pDialog.setMessage("Borçlu Müşteri Listeniz Yükleniyor");

        // The call is queued asynchronously, and the adapter is attached only in its callback.
        borclulariListele();

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        fab = (FloatingActionButton) findViewById(R.id.fab);

        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        // A peek height of 0 hides the collapsed sheet entirely, so it only appears when expanded.
        mBottomSheetBehavior.setPeekHeight(0);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The first tap opens the filter sheet and turns the icon into a confirm mark. The
                // next tap closes the sheet, restores the filter icon and reloads with the current
                // minimum.
                if (flag) {
                    mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    fab.setImageResource(R.drawable.okay);
                    flag = false;
                } else if (!flag) {

                    mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    mBottomSheetBehavior.setPeekHeight(0);
                    fab.setImageResource(R.drawable.filter);
                    flag = true;

                    try {
                        // Blocks the UI thread for 200 ms before the reload request is built.
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    borclulariListele();

                }

            }
        });


        spinner = (Spinner) findViewById(R.id.spnKasaRaporZamani);


        // Choosing an item only changes the threshold and sends no request. For example, position
        // 3 stores 20, which takes effect at the next close of the sheet. Positions above 8 keep
        // the previous value.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                if (pos == 0) {
                    minimum = 1;
                }
                if (pos == 1) {
                    minimum = 5;
                }
                if (pos == 2) {
                    minimum = 10;
                }
                if (pos == 3) {
                    minimum = 20;
                }
                if (pos == 4) {
                    minimum = 50;
                }
                if (pos == 5) {
                    minimum = 100;
                }
                if (pos == 6) {
                    minimum = 200;
                }
                if (pos == 7) {
                    minimum = 500;
                }
                if (pos == 8) {
                    minimum = 1000;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                minimum = 1;
            }


        });

    }

    @Override
    public void onBackPressed() {
        // Starts the home screen without calling super or finish, so this activity is not closed
        // by the press.
        Intent intent = new Intent(getApplicationContext(), home.class);
        startActivity(intent);

    }

    /**
     * The pattern keeps at most two decimals and drops trailing zeros, with '.' as the decimal
     * mark and no grouping. For example, 1234.5 gives "1234.5" and 10.0 / 3 gives "3.33".
     */
    String roundTwoDecimals(double d) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setGroupingSeparator(',');
        symbols.setDecimalSeparator('.');
        DecimalFormat twoDForm = new DecimalFormat("#.##", symbols);
        return twoDForm.format(d);
    }

    public void scroolToBottom(View v) {
        final NestedScrollView sv = (NestedScrollView) findViewById(R.id.scrl);
        // Posting the scroll defers it until the view's pending work has run, so it uses the
        // laid-out content height.
        sv.post(new Runnable() {
            public void run() {
                sv.fullScroll(NestedScrollView.FOCUS_DOWN);
            }
        });
    }

    public void scroolToTop(View v) {
        final NestedScrollView sv = (NestedScrollView) findViewById(R.id.scrl);
        sv.post(new Runnable() {
            public void run() {
                sv.scrollTo(0, 0);
            }
        });
    }

    /**
     * Shows the progress dialog and requests debtors using the session hash and the minimum
     * current at call time. Both callbacks dismiss the dialog.
     */
    private void borclulariListele() {

        pDialog.show();

        Call<BorclularPojo[]> call = restInterface.borcluMusteriler(degiskenler.hash, minimum);
        Request request = call.request();
        String url = request.url().toString();


        call.enqueue(new Callback<BorclularPojo[]>() {
            @Override
            public void onResponse(Call<BorclularPojo[]> call, Response<BorclularPojo[]> response) {


                // Reset even on an error response, but the labels are only rewritten on success.
                toplamVeresiye = Double.valueOf("0");

                // An error response has no body; the dialog is closed and the current list is kept.
                if (response.body() == null) {
                    pDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Sunucuya bağlanırken hata: " + response.code(), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The body is read again here and wrapped without copying into a fixed-size list.
                borclu = Arrays.asList(response.body());


                int bugun = borclu.size();

                for (int i = 0; i < bugun; i++) {


                    String a = borclu.get(i).getBorc().replace(".",""); // strip the thousands separators
                    // Each debt must be a non-null string in this format, or Double.valueOf
                    // throws. For example, "1.234,50" becomes "1234,50" and then "1234.50", which
                    // adds 1234.5 to the total.
                    String b = a.replace(",",".");


                    toplamVeresiye += Double.valueOf(b);

                }

                // A fresh adapter per load also starts a fresh expansion collection. setItems runs
                // in the same callback, before the RecyclerView lays the adapter out.
                adapter = new RecyclerAdapter();
                recyclerView.setAdapter(adapter);
                adapter.setItems(borclu);

                TextView txtBorcluKisiSayisi = (TextView) findViewById(R.id.txtBorcluKisiSayisi);
                if (bugun == 0) {
                    txtBorcluKisiSayisi.setText("0 Kişi");
                } else {
                    txtBorcluKisiSayisi.setText(bugun + " Kişi");
                }

                // For example, 3 customers owing 300 in total give an average of 100. With an
                // empty list this is 0.0 / 0, which is NaN.
                Double ortalama = toplamVeresiye / bugun;

                TextView txtOrtalamaBorc = (TextView) findViewById(R.id.txtOrtalamaBorc);
                // This branch handles the NaN average of an empty list by showing 0 instead of the
                // formatted value.
                if (roundTwoDecimals(ortalama).equals("NaN")) {
                    txtOrtalamaBorc.setText("0 TL / Kişi");
                } else {
                    txtOrtalamaBorc.setText(roundTwoDecimals(ortalama) + " / Kişi");
                }

                TextView txtMevcutBakiye = (TextView) findViewById(R.id.txtMevcutBakiye);
                txtMevcutBakiye.setText(roundTwoDecimals(toplamVeresiye) + " TL");

                pDialog.dismiss();

            }

            @Override
            public void onFailure(Call<BorclularPojo[]> call, Throwable t) {

                // On a network or parsing failure, the previously shown list and summary stay as
                // they were.
                pDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Sunucuya bağlanırken hata: " + t.getMessage(), Toast.LENGTH_SHORT).show();


            }


        });


    }




    /**
     * Being static, the adapter holds no reference to the activity. It binds one expandable row
     * per debtor, and its list must be supplied through setItems before any item is counted.
     */
    public static final class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.RecyclerHolder> {

        private final ExpansionLayoutCollection expansionsCollection = new ExpansionLayoutCollection();
        private List<BorclularPojo> borclularList;

        public RecyclerAdapter() {

            // Expanding one registered row collapses the others, so at most one detail panel is
            // open.
            expansionsCollection.openOnlyOne(true);

        }

        @Override
        public RecyclerAdapter.RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return RecyclerHolder.buildFor(parent);
        }

        @Override
        public void onBindViewHolder(RecyclerHolder holder, int position) {

            BorclularPojo borclularPojo = borclularList.get(position);

            holder.txtMusteriAdi.setText(borclularPojo.getAdi());
            // The collapsed header shows the name and the debt string with "TL" appended.
            holder.txtTutarPreview.setText(borclularPojo.getBorc() + " TL");

            holder.bind(borclularList.get(position));

            // Each bind registers the row's expansion layout, so recycled rows join the one-open
            // rule too.
            expansionsCollection.add(holder.getExpansionLayout());

        }

        @Override
        public int getItemCount() {
            // borclularList stays null until setItems is called, so calling this earlier throws.
            return borclularList.size();
        }

        public void setItems(List<BorclularPojo> borclularList) {
            this.borclularList = borclularList;
            notifyDataSetChanged();
        }


        /**
         * The collapsed header views are found once in the constructor, while the detail views are
         * looked up on every bind.
         */
        public static final class RecyclerHolder extends RecyclerView.ViewHolder {

            private static final int LAYOUT = R.layout.borclular_satir_row;
            ExpansionLayout expansionLayout;

            TextView txtMusteriAdi, txtTutarPreview,
            txtCariAdi,txtTahsilEdilen;


            Button btnBorcDetay;


            public static RecyclerHolder buildFor(ViewGroup viewGroup) {
                return new RecyclerHolder(LayoutInflater.from(viewGroup.getContext()).inflate(LAYOUT, viewGroup, false));
            }

            public RecyclerHolder(View itemView) {
                super(itemView);
                txtMusteriAdi = (TextView) itemView.findViewById(R.id.txtMusteriAdi);
                txtTutarPreview = (TextView) itemView.findViewById(R.id.txtTutarPreview);
                expansionLayout = (ExpansionLayout) itemView.findViewById(R.id.expansionLayout);
                ButterKnife.bind(this, itemView);
            }


            /**
             * Fills the expanded panel for one debtor and attaches click handlers that capture
             * that debtor. Each bind replaces the listeners left by the row's previous occupant.
             */
            public void bind(final BorclularPojo object) {

                txtCariAdi = (TextView) itemView.findViewById(R.id.txtCariAdi);
                btnBorcDetay = (Button) itemView.findViewById(R.id.btnBorcDetay);
                txtTahsilEdilen = (TextView) itemView.findViewById(R.id.txtTahsilEdilen);

                txtCariAdi.setTextColor(Color.WHITE);
                txtCariAdi.setHintTextColor(Color.WHITE);
                txtTahsilEdilen.setTextColor(Color.WHITE);
                txtTahsilEdilen.setHintTextColor(Color.WHITE);


                txtCariAdi.setText(object.getAdi().toUpperCase());
                txtTahsilEdilen.setText(object.getBorc() + " TL");

                // Closes the row so a recycled view does not keep the open state of the row it
                // showed before.
                expansionLayout.collapse(false);

                btnBorcDetay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The payment screen is configured only through static fields. These
                        // assignments must finish before startActivity, and each tap overwrites
                        // the previous debtor's values.
                        tahsilat.tahsilatTuru = "borclumusteri";
                        degiskenler.geriDon = "borclumusteri";

                        tahsilat.mevcutBakiye = object.getBorc();
                        tahsilat.borcluMusteriNo = object.getMusteriID();
                        tahsilat.borcluMusteriAdi = object.getAdi();
                        degiskenler.makbuz = "0";

                        Intent intent = new Intent(v.getContext(), tahsilat.class);
                        v.getContext().startActivity(intent);

                    }
                });

                // The customer's name opens the unpaid orders behind the debt, which that screen
                // reads from its static fields.
                txtCariAdi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        borcluMusteriDetay.musteriID = object.getMusteriID();
                        borcluMusteriDetay.adi = object.getAdi();
                        v.getContext().startActivity(new Intent(v.getContext(), borcluMusteriDetay.class));
                    }
                });

            }

            /**
             * Used by the adapter to register this row with its expansion collection.
             */
            public ExpansionLayout getExpansionLayout() {
                return expansionLayout;
            }
        }


    }


}
