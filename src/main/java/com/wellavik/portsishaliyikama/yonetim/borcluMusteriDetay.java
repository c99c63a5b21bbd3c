/*
 * Shows one customer's unpaid orders. onCreate fetches them with musteriBorcDetay for the static
 * musteriID, adds the debts into a total, and hands the list to RecyclerAdapter, whose rows are
 * expandable panels that open one at a time. A row's button copies that order's debt and document
 * number, with the customer id and name, into static fields of tahsilat and degiskenler, then
 * opens tahsilat. musteriID and adi must be assigned before this screen starts, because onCreate
 * and row binding read them.
 */
package com.wellavik.portsishaliyikama.yonetim;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.florent37.expansionpanel.ExpansionLayout;
import com.github.florent37.expansionpanel.viewgroup.ExpansionLayoutCollection;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.wellavik.portsishaliyikama.Pojo.BorcdetayPojo;
import com.wellavik.portsishaliyikama.R;
import com.wellavik.portsishaliyikama.adapter.RestInterface;
import com.wellavik.portsishaliyikama.adapter.ServiceGenerator;
import com.wellavik.portsishaliyikama.anaActivity;
import com.wellavik.portsishaliyikama.degiskenler;
import com.wellavik.portsishaliyikama.tahsilat;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class borcluMusteriDetay extends AppCompatActivity {

    int minimum = 1;
    boolean flag = true;
    Spinner spinner;
    /**
     * Assigned from outside before launch; read by onCreate and by the static RecyclerAdapter
     * rows, which have no outer instance.
     */
    public static String musteriID;
    public static String adi;
    /**
     * Running total of the loaded debts, set back to zero at the start of each response.
     */
    Double toplamVeresiye = Double.valueOf("0");

    private RestInterface restInterface;
    private List<BorcdetayPojo> borclu = new ArrayList<>();
    RecyclerView recyclerView;
    RecyclerAdapter adapter;
    FloatingActionButton fab;
    /**
     * Shown while the debt list loads and dismissed on every outcome: success, null body or
     * failure.
     */
    ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_borclu_musteri_detay);

        TextView toolbarTitle = findViewById(R.id.txtMevcutBakiye);
        toolbarTitle.setText(adi);

        restInterface = ServiceGenerator.createService(RestInterface.class);
        recyclerView = (RecyclerView) findViewById(R.id.KasaRecyclerView);

        pDialog = new ProgressDialog(this);
        // Set your progress dialog Title
        pDialog.setTitle(getResources().getString(R.string.lutfen_bekleyin));
        // Set your progress dialog Message
        pDialog.setMessage("Müşterinizin Tahsilatsız Siparişleri Yükleniyor");

        musteriBorclariListele();

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onBackPressed(){
        if (degiskenler.admin > 0) {
            startActivity(new Intent(getApplicationContext(), borcluMusteriler.class));
        } else {
            startActivity(new Intent(getApplicationContext(), anaActivity.class));
        }
    }

    /**
     * Formats with at most two decimals and a dot as decimal point, with no grouping because the
     * pattern has none: 1234.5 gives "1234.5", 1234.567 gives "1234.57" and 0 gives "0".
     */
    String roundTwoDecimals(double d) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setGroupingSeparator(',');
        symbols.setDecimalSeparator('.');
        DecimalFormat twoDForm = new DecimalFormat("#.##", symbols);
        return twoDForm.format(d);
    }

    public void scroolToBottom(View view) {
        final NestedScrollView sv = (NestedScrollView) findViewById(R.id.scrl);
        // Posting delays the scroll until queued layout has run, so the full content height is
        // used.
        sv.post(new Runnable()
        {
            @Override
            public void run()
            {
                sv.fullScroll(NestedScrollView.FOCUS_DOWN);
            }
        });
    }

    public void scroolToTop(View view) {
        final NestedScrollView sv = (NestedScrollView) findViewById(R.id.scrl);
        sv.post(new Runnable()
        {
            @Override
            public void run()
            {
                sv.scrollTo(0, 0);
            }
        });
    }

    private void musteriBorclariListele(){
        // On failure the dialog is dismissed and an error toast is shown.
        pDialog.show();
        Call call = restInterface.musteriBorcDetay(degiskenler.hash, musteriID); //async call
        String reqUrl = call.request().url().toString();
        call.enqueue(new Callback<BorcdetayPojo[]>() {
            @Override
            public void onResponse(Call<BorcdetayPojo[]> call, Response<BorcdetayPojo[]> response) {
                // Reset here so that a repeated load does not add onto the previous total.
                toplamVeresiye = Double.valueOf("0");
                // A null body, as for an error status, leaves the screen as it was and shows no
                // message.
                if (response.body() == null) {
                    pDialog.dismiss();
                    return;
                }
                borclu =  Arrays.asList(response.body());
                int takva = borclu.size();
                for (int i = 0; i < takva; i++){
                    // Debts arrive as text with "." grouping and "," decimals: "1.234,50" loses
                    // its dot to become "1234,50", the comma then becomes a dot, and 1234.50 is
                    // added to the total. Text that still fails to parse makes Double.valueOf
                    // throw NumberFormatException.
                    String borcText = borclu.get(i).getBorc().replace(".","");
                    toplamVeresiye += Double.valueOf(borcText.replace(",","."));
                }
                // Each load makes a new adapter with a fresh expansion collection; setItems then
                // supplies the list and notifies the view.
                adapter = new RecyclerAdapter();
                recyclerView.setAdapter(adapter);
                adapter.setItems(borclu);
                TextView txtBorcluKisiSayisi = (TextView) findViewById(R.id.txtBorcluKisiSayisi);
                // Shows the order count, so 3 orders gives "3 Sipariş"; the total below is
                // formatted by roundTwoDecimals.
                txtBorcluKisiSayisi.setText(takva + " Sipariş");
                TextView txtOrtalamaBorc = (TextView) findViewById(R.id.txtOrtalamaBorc);

                txtOrtalamaBorc.setText(roundTwoDecimals(toplamVeresiye) + " TL");
                pDialog.dismiss();
            }

            @Override
            public void onFailure(Call<BorcdetayPojo[]> call, Throwable t) {
                pDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Sunucuya bağlanırken hata: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Static, so it holds no reference to the activity; it reads the outer static musteriID and
     * adi.
     */
    public static final class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.RecyclerHolder> {

        /**
         * Each bound row's panel is added here, and because openOnlyOne is set in the constructor,
         * opening one panel closes any other open one.
         */
        private final ExpansionLayoutCollection expansionsCollection = new ExpansionLayoutCollection();
        private List<BorcdetayPojo> borclularList;

        public RecyclerAdapter() {
            expansionsCollection.openOnlyOne(true); //set this to true to allow expanding only 1 item at a time
        }

        @Override
        public RecyclerHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return RecyclerHolder.buildFor(viewGroup);
        }

        @Override
        public void onBindViewHolder(RecyclerHolder viewHolder, int i) {
            // setItems must run before any binding or counting, because borclularList starts out
            // null.
            BorcdetayPojo item = borclularList.get(i);
            viewHolder.txtMusteriAdi.setText(item.getEvrakNo() + " - " + item.getTeslimTarihi());
            viewHolder.txtTutarPreview.setText(item.getBorc() + " TL");
            viewHolder.bind(borclularList.get(i));
            expansionsCollection.add(viewHolder.getExpansionLayout());
        }

        @Override
        public int getItemCount() {
            return borclularList.size();
        }

        public void setItems(List<BorcdetayPojo> items){
            borclularList = items;
            notifyDataSetChanged();
        }

        public static final class RecyclerHolder extends RecyclerView.ViewHolder {

            private static final int LAYOUT = R.layout.borclu_satir_row;

            public static RecyclerHolder buildFor(ViewGroup viewGroup) {
                return new RecyclerHolder(LayoutInflater.from(viewGroup.getContext()).inflate(LAYOUT, viewGroup, false));
            }

            /**
             * Filled by ButterKnife.bind through the generated binding class, not by findViewById.
             */
            @BindView(R.id.expansionLayout)
            ExpansionLayout expansionLayout;
            TextView txtMusteriAdi;
            TextView txtTutarPreview;

            public RecyclerHolder(View itemView) {
                super(itemView);
                txtMusteriAdi = (TextView) itemView.findViewById(R.id.txtMusteriAdi);
                txtTutarPreview = (TextView) itemView.findViewById(R.id.txtTutarPreview);
                // The binding runs after the two manual lookups, so all three view fields are set
                // when the constructor returns.
                ButterKnife.bind(this, itemView);
            }

            /**
             * The click handler is set again on every bind and replaces the one from the view's
             * previous row, so the captured object is the order the row now shows.
             */
            public void bind(final BorcdetayPojo object) {
                TextView txtMusteri = (TextView) itemView.findViewById(R.id.txtCariAdi);
                Button btnBorcDetay = (Button) itemView.findViewById(R.id.btnBorcDetay);
                btnBorcDetay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // These static fields hand data to tahsilat: the payment type, the screen
                        // to return to, the order's debt text, the customer id and name, and the
                        // order's document number as makbuz.
                        tahsilat.tahsilatTuru = "tahsilat";
                        degiskenler.geriDon = "borclumusteri";
                        tahsilat.mevcutBakiye = object.getBorc();
                        tahsilat.borcluMusteriNo = musteriID;
                        tahsilat.borcluMusteriAdi = adi;
                        degiskenler.makbuz = object.getEvrakNo();
                        Intent intent = new Intent(view.getContext(), tahsilat.class);
                        view.getContext().startActivity(intent);
                    }
                });
                TextView txtTahsilat = (TextView) itemView.findViewById(R.id.txtTahsilEdilen);
                txtMusteri.setTextColor(Color.WHITE);
                txtMusteri.setHintTextColor(Color.WHITE);
                txtTahsilat.setTextColor(Color.WHITE);
                txtTahsilat.setHintTextColor(Color.WHITE);
                // Throws if adi is null, so the name must be set before any row binds.
                txtMusteri.setText(adi.toUpperCase());
                txtTahsilat .setText(object.getBorc() + " TL");
                // Collapsed without animation, so a recycled row does not keep the previous row's
                // panel open.
                expansionLayout.collapse(false);
            }

            public ExpansionLayout getExpansionLayout() {
                return expansionLayout;
            }
        }
    }
}
