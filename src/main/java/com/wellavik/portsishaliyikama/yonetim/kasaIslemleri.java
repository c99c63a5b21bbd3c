/*
 * Shows a cash report of incomes, expenses and the resulting balance for a chosen date range. Two
 * calendars hold the start and end of the range; the date fields, date pickers and period spinner
 * write into them and redraw the labels, while a floating button opens and closes a bottom filter
 * sheet. Opening the screen and closing the sheet both run gelirleriListele, which fetches incomes
 * and then hands off to giderleriListele for expenses in both its success and failure paths, so
 * the two requests run one after the other and the second one closes the progress dialog. Each
 * response sums its amounts into a shared total, fills its own RecyclerView through one of the two
 * nested adapters, and redraws the balance from both totals.
 */
package com.wellavik.portsishaliyikama.yonetim;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.github.florent37.expansionpanel.ExpansionLayout;
import com.github.florent37.expansionpanel.viewgroup.ExpansionLayoutCollection;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.wellavik.portsishaliyikama.Pojo.GelirlerPojo;
import com.wellavik.portsishaliyikama.Pojo.GiderlerPojo;
import com.wellavik.portsishaliyikama.R;
import com.wellavik.portsishaliyikama.adapter.RestInterface;
import com.wellavik.portsishaliyikama.adapter.ServiceGenerator;
import com.wellavik.portsishaliyikama.degiskenler;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class kasaIslemleri extends AppCompatActivity {

    FloatingActionButton fab;
    private BottomSheetBehavior mBottomSheetBehavior;
    /**
     * True while the filter sheet is closed; the fab click reads it to choose between opening the
     * sheet and closing it with a reload.
     */
    boolean flag = true;
    EditText txtTarih1, txtTarih2;
    /**
     * Start of the report range, read by both fetch methods and shown in txtTarih1; the spinner
     * may replace the instance, so every user reads the field afresh rather than keeping a
     * reference.
     */
    Calendar myCalendar = Calendar.getInstance();
    Calendar myCalendar2 = Calendar.getInstance();
    Spinner spinner;
    /**
     * Running totals live on the activity so each callback can subtract the other side's latest
     * total when drawing the balance; each fetch resets only its own total before summing.
     */
    Double toplamGelir = Double.valueOf("0");
    Double toplamGider = Double.valueOf("0");
    ProgressDialog pDialog;
    private RestInterface restInterface;
    /**
     * Last fetched records, replaced wholesale by each response rather than appended to.
     */
    private List<GelirlerPojo> gelir = new ArrayList<>();
    private List<GiderlerPojo> gider = new ArrayList<>();
    RecyclerView recyclerView;
    RecyclerView recyclerView2;
    RecyclerAdapter adapter;
    RecyclerAdapter2 adapter2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kasa_islemleri);

        mBottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.bottom_sheet));
        restInterface = ServiceGenerator.createService(RestInterface.class);

        recyclerView = findViewById(R.id.KasaRecyclerView);
        recyclerView2 = findViewById(R.id.giderRecyclerView);

        pDialog = new ProgressDialog(this);
        pDialog.setTitle(getResources().getString(R.string.lutfen_bekleyin));
        pDialog.setMessage("Rapor Yükleniyor");
        // The first request covers today only, because both calendars start at the current moment;
        // the layout managers set below are in place before the response arrives, since Retrofit
        // delivers callbacks on the main thread after onCreate returns.
        gelirleriListele();

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView2.setLayoutManager(new LinearLayoutManager(this));

        fab = findViewById(R.id.fab);

        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        // A peek height of 0 hides the collapsed sheet completely, so the filter is only visible
        // after the fab expands it.
        mBottomSheetBehavior.setPeekHeight(0);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // First press opens the sheet and shows the confirm icon; the next press closes
                // it, restores the filter icon and reloads the report.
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
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Re-fetches with whatever range the pickers or spinner left in the two
                    // calendars.
                    gelirleriListele();
                }
            }
        });


        txtTarih1 = findViewById(R.id.txtTarih1);
        txtTarih2 = findViewById(R.id.txtTarih2);

        // Fills both date fields from the calendars before any picker or spinner change.
        updateLabel();
        updateLabel2();
        txtTarih1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the picker on the current start date; Calendar.MONTH and the picker both
                // count months from 0, so the value passes through unchanged.
                new DatePickerDialog(kasaIslemleri.this, date1, myCalendar

                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),

                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }

        });

        txtTarih2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new DatePickerDialog(kasaIslemleri.this, date2, myCalendar2

                        .get(Calendar.YEAR), myCalendar2.get(Calendar.MONTH),

                        myCalendar2.get(Calendar.DAY_OF_MONTH)).show();
            }

        });

        spinner = findViewById(R.id.spnKasaRaporZamani);

        // Preset periods only move the calendars and labels; nothing is fetched until the sheet is
        // closed with the fab. Positions other than 0–3 leave the range as it was.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Date now = null;
                if (position == 0) {
                    now = Calendar.getInstance().getTime();
                    // Fresh instances put both ends at the current moment.
                    myCalendar = Calendar.getInstance();
                    myCalendar2 = Calendar.getInstance();
                    updateLabel();
                    updateLabel2();
                }
                if (position == 1) {
                    // Yesterday sets both ends to the same day, so on the 10th the range is the
                    // 9th to the 9th.
                    Calendar yesterday = Calendar.getInstance();
                    yesterday.add(Calendar.DATE, -1);
                    Date yesterDay = yesterday.getTime();
                    now = yesterday.getTime();
                    myCalendar.setTime(yesterDay);
                    myCalendar2.setTime(now);
                    updateLabel();
                    updateLabel2();
                }
                if (position == 2) {
                    Calendar lastWeek = Calendar.getInstance();
                    // Start one week back, end now: on the 10th the range runs from the 3rd to the
                    // 10th.
                    lastWeek.add(Calendar.WEEK_OF_MONTH, -1);
                    Date lastWeekDay = lastWeek.getTime();
                    now = lastWeek.getTime();
                    myCalendar.setTime(lastWeekDay);
                    myCalendar2 = Calendar.getInstance();
                    updateLabel();
                    updateLabel2();
                }
                if (position == 3) {
                    Calendar lastMonth = Calendar.getInstance();
                    // One month back, end now; Calendar.add clamps the day, so from the 31st of a
                    // month following a 30-day month the start lands on the 30th.
                    lastMonth.add(Calendar.MONTH, -1);
                    Date lastMonthDay = lastMonth.getTime();
                    now = lastMonth.getTime();
                    myCalendar.setTime(lastMonthDay);
                    myCalendar2 = Calendar.getInstance();
                    updateLabel();
                    updateLabel2();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // With no selection, both ends collapse to the current moment.
                Date now = Calendar.getInstance().getTime();
                myCalendar.setTime(now);
                myCalendar2.setTime(now);
                updateLabel();
                updateLabel2();
            }
        });

    }


    DatePickerDialog.OnDateSetListener date1 = new DatePickerDialog.OnDateSetListener() {


        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,

                              int dayOfMonth) {
            // Only year, month and day change; the time of day is kept, and neither the label
            // format nor the request format shows it.
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel();
        }

    };

    DatePickerDialog.OnDateSetListener date2 = new DatePickerDialog.OnDateSetListener() {


        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,

                              int dayOfMonth) {
            // Same update as date1, applied to the end of the range.
            myCalendar2.set(Calendar.YEAR, year);
            myCalendar2.set(Calendar.MONTH, monthOfYear);
            myCalendar2.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel2();
        }

    };

    /**
     * The label uses dd.MM.yyyy while requests use yyyy-MM-dd, so the same day appears in two
     * formats.
     */
    private void updateLabel() {
        String myFormat = "dd.MM.yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.getDefault());

        txtTarih1.setText(sdf.format(myCalendar.getTime()));
    }

    private void updateLabel2() {
        String myFormat = "dd.MM.yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.getDefault());

        txtTarih2.setText(sdf.format(myCalendar2.getTime()));
    }

    /**
     * The pattern has no grouping and drops trailing zeros: 1234.567 becomes "1234.57", 20.0
     * becomes "20" and 249.5 becomes "249.5".
     */
    String roundTwoDecimals(double d) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setGroupingSeparator(',');
        symbols.setDecimalSeparator('.');
        return new DecimalFormat("#.##", symbols).format(d);
    }

    /**
     * Has the signature of a layout onClick handler; posting the scroll to the view's queue lets
     * it run after any pending layout.
     */
    public void scroolToBottom(View view) {
        final NestedScrollView sv = findViewById(R.id.scrl);
        sv.post(new Runnable() {

            @Override
            public void run() {
                sv.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    /**
     * Same posting pattern as scroolToBottom, jumping back to the top.
     */
    public void scroolToTop(View view) {
        final NestedScrollView sv = findViewById(R.id.scrl);
        sv.post(new Runnable() {
            @Override
            public void run() {
                sv.scrollTo(0, 0);
            }
        });
    }

    /**
     * Shows the dialog here and relies on giderleriListele to dismiss it, which is why both
     * callbacks below hand off to it.
     */
    private void gelirleriListele() {
        pDialog.show();
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        final String tarih1 = sdf.format(myCalendar.getTime());
        final String tarih2 = sdf.format(myCalendar2.getTime());
        // Sends the hash from degiskenler with the start and end days formatted as yyyy-MM-dd.
        Call<GelirlerPojo[]> call = restInterface.gelirler(degiskenler.hash, tarih1, tarih2);
        String one = call.request().url().toString();
        call.enqueue(new Callback<GelirlerPojo[]>() {

            @Override
            public void onResponse(Call<GelirlerPojo[]> call, Response<GelirlerPojo[]> response) {
                toplamGelir = Double.valueOf("0");
                // Retrofit gives a null body for non-success codes; that case becomes an empty
                // list, so the total is 0 and the list is cleared.
                gelir = Arrays.asList(response.body() != null ? response.body() : new GelirlerPojo[0]);
                int lenGelirler = gelir.size();
                for (int i = 0; i < lenGelirler; i++) {
                    // amounts arrive as "1.234,56": drop thousands dots, then use '.' as decimal point
                    String tutar = gelir.get(i).getTutar().replace(".", "");
                    toplamGelir = toplamGelir + Double.valueOf(tutar.replace(",", "."));

                }

                // A new adapter per response, so its expansion collection starts empty for every
                // report.
                adapter = new RecyclerAdapter();
                recyclerView.setAdapter(adapter);
                adapter.setItems(gelir);
                final TextView txtGelir = (TextView) findViewById(R.id.txtGelir);
                txtGelir.setText(roundTwoDecimals(toplamGelir) + " TL");
                // Still uses the expense total from the previous report; giderleriListele redraws
                // the balance once the new expenses arrive.
                Double mevcutbakiye = toplamGelir - toplamGider;
                final TextView txtMevcutBakiye = (TextView) findViewById(R.id.txtMevcutBakiye);
                txtMevcutBakiye.setText(roundTwoDecimals(mevcutbakiye) + " TL");
                giderleriListele();
            }

            @Override
            public void onFailure(Call<GelirlerPojo[]> call, Throwable t) {
                Toast.makeText(getApplicationContext(), "Sunucuya bağlanırken hata: " + t.getMessage(), Toast.LENGTH_SHORT).show();
                // Expenses load even on failure, so the expense side refreshes and the dialog is
                // dismissed.
                giderleriListele();
            }
        });
    }

    /**
     * Runs only from the income callbacks and reads the calendars again at that moment.
     */
    private void giderleriListele() {
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        final String tarih1 = sdf.format(myCalendar.getTime());
        final String tarih2 = sdf.format(myCalendar2.getTime());
        Call<GiderlerPojo[]> call = restInterface.giderler(degiskenler.hash, tarih1, tarih2);
        String one = call.request().url().toString();
        call.enqueue(new Callback<GiderlerPojo[]>() {
            @Override
            public void onResponse(Call<GiderlerPojo[]> call, Response<GiderlerPojo[]> response) {
                // Reset before summing, so a failed or empty response leaves 0 rather than the
                // previous total.
                toplamGider = Double.valueOf("0");
                gider = Arrays.asList(response.body() != null ? response.body() : new GiderlerPojo[0]);
                int lenGelirler = gider.size();
                for (int i = 0; i < lenGelirler; i++) {
                    // Same parse as incomes: "250,50" becomes "250.50" and then 250.5, while
                    // "1.500" becomes "1500".
                    String tutar = gider.get(i).getTutar().replace(".", "");
                    toplamGider = toplamGider + Double.valueOf(tutar.replace(",", "."));

                }

                adapter2 = new RecyclerAdapter2();
                recyclerView2.setAdapter(adapter2);
                adapter2.setItems(gider);
                final TextView txtGider = (TextView) findViewById(R.id.txtGider);
                txtGider.setText(roundTwoDecimals(toplamGider) + " TL");
                // Final balance: incomes of 1500 and expenses of 250.5 show "1249.5 TL".
                Double mevcutbakiye = toplamGelir - toplamGider;
                final TextView txtMevcutBakiye = (TextView) findViewById(R.id.txtMevcutBakiye);
                txtMevcutBakiye.setText(roundTwoDecimals(mevcutbakiye) + " TL");
                // Ends the loading sequence that gelirleriListele started.
                pDialog.dismiss();
            }

            @Override
            public void onFailure(Call<GiderlerPojo[]> call, Throwable t) {
                Toast.makeText(getApplicationContext(), "Sunucuya bağlanırken hata: " + t.getMessage(), Toast.LENGTH_SHORT).show();
                // Closes the dialog on failure too, since no other step would.
                pDialog.dismiss();
            }
        });
    }

    //gider adapter
    public static final class RecyclerAdapter2 extends RecyclerView.Adapter<RecyclerAdapter2.RecyclerHolder> {
        private List<GiderlerPojo> giderlerList;
        /**
         * Rows whose panels are added here open one at a time; expanding one panel closes any
         * other panel in this collection.
         */
        private final ExpansionLayoutCollection expansionsCollection = new ExpansionLayoutCollection();

        {
            expansionsCollection.openOnlyOne(true);
        }

        @NonNull
        @Override
        public RecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
            return RecyclerHolder.buildFor(parent);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerHolder holder, int i) {
            // The collapsed row shows the record name in upper case and the amount with a minus
            // sign; bind fills the detail panel.
            GiderlerPojo giderlerPojo = giderlerList.get(i);
            TextView txtKayitTuru = holder.txtKayitTuru;

            txtKayitTuru.setText(giderlerPojo.getKayitAdi().toUpperCase());
            TextView txtGiderTutar = holder.txtGiderTutar;

            txtGiderTutar.setText("-" + giderlerPojo.getTutar() + " TL");
            holder.bind(giderlerList.get(i));
            // Each bound row registers its panel, so the single-open rule also covers rows reached
            // by scrolling.
            expansionsCollection.add(holder.getExpansionLayout());
        }

        @Override
        public int getItemCount() {
            return giderlerList.size();
        }

        /**
         * getItemCount dereferences the list, so it has to be set before the RecyclerView lays the
         * adapter out; the activity calls this right after setAdapter.
         */
        public void setItems(List<GiderlerPojo> giderlerList) {
            this.giderlerList = giderlerList;
            notifyDataSetChanged();
        }

        public static final class RecyclerHolder extends RecyclerView.ViewHolder {

            private static final int LAYOUT = R.layout.gider_satir_row;
            /**
             * Field initializers run after super(itemView) returns, so itemView is already set
             * when this lookup runs.
             */
            ExpansionLayout expansionLayout = itemView.findViewById(R.id.expansionLayout);
            TextView txtKayitTuru, txtGiderTutar;

            public RecyclerHolder(@NonNull View itemView) {
                super(itemView);
                this.txtKayitTuru = itemView.findViewById(R.id.txtKayitTuru);
                this.txtGiderTutar = itemView.findViewById(R.id.txtGiderTutar);


                ButterKnife.bind(this, itemView);
            }

            public static RecyclerHolder buildFor(ViewGroup viewGroup) {
                return new RecyclerHolder(LayoutInflater.from(viewGroup.getContext()).inflate(LAYOUT, viewGroup, false));
            }


            /**
             * Looks up the detail views on every bind, turns their text and hints white, fills
             * them from the record, and collapses the panel without animation so a recycled row
             * never starts open.
             */
            public void bind(GiderlerPojo giderlerPojo) {
                TextView txtGiderTuru = (TextView) itemView.findViewById(R.id.txtGiderTuru);
                TextView txtGiderAdi = (TextView) itemView.findViewById(R.id.txtGiderAdi);
                TextView txtGiderTutari = (TextView) itemView.findViewById(R.id.txtGiderTutari);
                TextView txtGiderZaman = (TextView) itemView.findViewById(R.id.txtGiderZaman);
                TextView txtGiderAciklama = (TextView) itemView.findViewById(R.id.txtGiderAciklama);


                txtGiderTuru.setTextColor(Color.WHITE);
                txtGiderTuru.setHintTextColor(Color.WHITE);
                txtGiderAdi.setTextColor(Color.WHITE);
                txtGiderAdi.setHintTextColor(Color.WHITE);
                txtGiderTutari.setTextColor(Color.WHITE);
                txtGiderTutari.setHintTextColor(Color.WHITE);
                txtGiderZaman.setTextColor(Color.WHITE);
                txtGiderZaman.setHintTextColor(Color.WHITE);
                txtGiderAciklama.setTextColor(Color.WHITE);
                txtGiderAciklama.setHintTextColor(Color.WHITE);


                // Record type is upper-cased here, while the collapsed row above shows the
                // upper-cased record name.
                txtGiderTuru.setText(giderlerPojo.getKayitTuru().toUpperCase());
                txtGiderTutari.setText(giderlerPojo.getTutar() + " TL");
                txtGiderAdi.setText(giderlerPojo.getKayitAdi());
                txtGiderZaman.setText(giderlerPojo.getTarih());
                txtGiderAciklama.setText(giderlerPojo.getAciklama());
                if (expansionLayout != null) {
                    expansionLayout.collapse(false);
                }
            }

            public ExpansionLayout getExpansionLayout() {
                return expansionLayout;
            }
        }
    }

    /**
     * Same structure as the expense adapter, built on kasa_satir_row rows with a plus-prefixed
     * amount.
     */
    public static final class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.RecyclerHolder> {
        private List<GelirlerPojo> gelirlerList;
        private final ExpansionLayoutCollection expansionsCollection = new ExpansionLayoutCollection();

        {
            expansionsCollection.openOnlyOne(true);
        }

        @NonNull
        @Override
        public RecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
            return RecyclerHolder.buildFor(parent);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerHolder holder, int i) {
            // The collapsed row shows the account name as received plus the amount; bind shows the
            // same name upper-cased in the detail panel.
            GelirlerPojo gelirlerPojo = gelirlerList.get(i);
            TextView txtCariAdi = holder.txtMusteriAdi;

            txtCariAdi.setText(gelirlerPojo.getCariAdi());
            TextView txtTutarPreview = holder.txtTutarPreview;
            txtTutarPreview.setText("+" + gelirlerPojo.getTutar() + " TL");
            holder.bind(gelirlerList.get(i));
            // Registers the panel with this adapter's single-open collection, as the expense
            // adapter does.
            expansionsCollection.add(holder.getExpansionLayout());
        }

        @Override
        public int getItemCount() {
            return gelirlerList.size();
        }

        public void setItems(List<GelirlerPojo> gelirlerList) {
            this.gelirlerList = gelirlerList;
            notifyDataSetChanged();
        }

        public static final class RecyclerHolder extends RecyclerView.ViewHolder {

            private static final int LAYOUT = R.layout.kasa_satir_row;
            /**
             * Resolved after super(itemView), like the expense holder; this layout also uses the
             * expansionLayout id.
             */
            ExpansionLayout expansionLayout = itemView.findViewById(R.id.expansionLayout);
            TextView txtMusteriAdi, txtTutarPreview;

            public RecyclerHolder(@NonNull View itemView) {
                super(itemView);
                this.txtMusteriAdi = itemView.findViewById(R.id.txtMusteriAdi);
                this.txtTutarPreview = itemView.findViewById(R.id.txtTutarPreview);


                ButterKnife.bind(this, itemView);
            }

            public static RecyclerHolder buildFor(ViewGroup viewGroup) {
                return new RecyclerHolder(LayoutInflater.from(viewGroup.getContext()).inflate(LAYOUT, viewGroup, false));
            }


            /**
             * Fills the detail panel with the amount, payment type, the value from getArac and the
             * time, all in white.
             */
            public void bind(GelirlerPojo gelirlerPojo) {
                TextView txtCariAdi = (TextView) itemView.findViewById(R.id.txtCariAdi);
                TextView txtTahsilEdilen = (TextView) itemView.findViewById(R.id.txtTahsilEdilen);
                TextView txtTahsilatTuru = (TextView) itemView.findViewById(R.id.txtTahsilatTuru);
                TextView txtTahsilEden = (TextView) itemView.findViewById(R.id.txtTahsilEden);
                TextView txtIslemZamani = (TextView) itemView.findViewById(R.id.txtIslemZamani);

                txtCariAdi.setTextColor(Color.WHITE);
                txtCariAdi.setHintTextColor(Color.WHITE);
                txtTahsilEdilen.setTextColor(Color.WHITE);
                txtTahsilEdilen.setHintTextColor(Color.WHITE);
                txtTahsilatTuru.setTextColor(Color.WHITE);
                txtTahsilatTuru.setHintTextColor(Color.WHITE);
                txtTahsilEden.setTextColor(Color.WHITE);
                txtTahsilEden.setHintTextColor(Color.WHITE);
                txtIslemZamani.setTextColor(Color.WHITE);
                txtIslemZamani.setHintTextColor(Color.WHITE);


                txtCariAdi.setText(gelirlerPojo.getCariAdi().toUpperCase());
                txtTahsilEdilen.setText(gelirlerPojo.getTutar() + " TL");
                txtTahsilatTuru.setText(gelirlerPojo.getOdemeTuru());
                txtTahsilEden.setText(gelirlerPojo.getArac());
                txtIslemZamani.setText(gelirlerPojo.getTarih());
                // Collapsing without animation resets recycled rows to closed.
                if (expansionLayout != null) {
                    expansionLayout.collapse(false);
                }
            }

            public ExpansionLayout getExpansionLayout() {
                return expansionLayout;
            }
        }
    }

}
