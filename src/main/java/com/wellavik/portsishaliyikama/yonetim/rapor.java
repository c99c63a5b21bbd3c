/*
 * Shows a summary report for a date range. Two calendars hold the start and end dates, and the
 * date fields and the period spinner edit them. raporGetir sends both dates to the report endpoint
 * and writes the first returned record into nine text views. A floating button toggles a bottom
 * sheet that holds these filters: the first tap opens it, and the next tap closes it and fetches
 * again, so changing dates alone never sends a request. The request also runs once in onCreate
 * with both dates set to now. Labels use dd.MM.yyyy, while the request uses yyyy-MM-dd.
 */
package com.wellavik.portsishaliyikama.yonetim;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.wellavik.portsishaliyikama.Pojo.GelirlerPojo;
import com.wellavik.portsishaliyikama.Pojo.GiderlerPojo;
import com.wellavik.portsishaliyikama.Pojo.RaporlarPojo;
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

public class rapor extends AppCompatActivity {

    //Http Servis Değişkenleri
    private RestInterface restInterface;
    /**
     * Each successful response replaces this list; only element 0 is ever read, so any further
     * records are ignored.
     */
    private List<RaporlarPojo> raporlarim = new ArrayList<>();
    //ProgressDialog
    ProgressDialog pDialog;
    //Raporları Getir Kontrol Değişkenleri
    boolean flag = true;
    //Date Değişkenleri
    Calendar myCalendar = Calendar.getInstance();
    /**
     * myCalendar holds the start date and myCalendar2 the end date; both begin at the current
     * moment with its time of day, which the request format later drops.
     */
    Calendar myCalendar2 = Calendar.getInstance();
    //Spinner
    Spinner spinner;
    //Textbox
    EditText txtTarih1;
    EditText txtTarih2;
    Double toplamGelir = Double.valueOf("0");
    Double toplamGider = Double.valueOf("0");
    private List<GelirlerPojo> gelir = new ArrayList<>();
    private List<GiderlerPojo> gider = new ArrayList<>();
    //button
    FloatingActionButton fab;
    //BottomSheetBehaviour
    private BottomSheetBehavior mBottomSheetBehavior;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rapor);
        // The sheet holding the filters is looked up first, because it is collapsed below before
        // the button can open it.
        mBottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.bottom_sheet));

        //ServiceGenerator
        restInterface = ServiceGenerator.createService(RestInterface.class);
        //Progress Dialog
        pDialog = new ProgressDialog(this);
        pDialog.setTitle(getResources().getString(R.string.lutfen_bekleyin));
        pDialog.setMessage("Rapor Yükleniyor");
        //Raporları Getir
        raporGetir();

        fab = findViewById(R.id.fab);
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        // A peek height of 0 makes the collapsed state hide the sheet completely instead of
        // leaving a strip visible.
        mBottomSheetBehavior.setPeekHeight(0);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // flag is true while the sheet is hidden. A tap then expands the sheet and shows
                // the okay icon; a tap while it is open collapses it, restores the filter icon and
                // fetches with whatever dates the calendars now hold.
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
                        // Pauses the calling thread for 200 ms between collapsing the sheet and
                        // building the request.
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    //Raporları Getir
                    raporGetir();
                }
            }
        });

        txtTarih1 = findViewById(R.id.txtTarih1);
        txtTarih2 = findViewById(R.id.txtTarih2);
        // The labels can only be filled once both EditText fields are found, so these calls must
        // stay below the findViewById lines.
        updateLabel();
        updateLabel2();
        txtTarih1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the date myCalendar holds now, so a period chosen earlier in
                // the spinner is its starting point.
                new DatePickerDialog(rapor.this, date1, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        txtTarih2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(rapor.this, date2, myCalendar2
                        .get(Calendar.YEAR), myCalendar2.get(Calendar.MONTH),
                        myCalendar2.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        spinner = findViewById(R.id.spnKasaRaporZamani);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each position only rewrites the calendars and labels; none fetches, so the new
                // range is used the next time the sheet is collapsed. Positions above 3 change
                // nothing.
                Date currentTime;
                // Position 0 sets both ends to now by replacing the calendar objects; the picker
                // listeners read the fields when they run, so they update the new objects.
                if (position == 0) {
                    currentTime = Calendar.getInstance().getTime();
                    myCalendar = Calendar.getInstance();
                    myCalendar2 = Calendar.getInstance();
                    updateLabel();
                    updateLabel2();
                }
                // Position 1 sets both ends to the same moment one day back, so the range covers
                // yesterday only.
                if (position == 1) {
                    Calendar cal = Calendar.getInstance();
                    cal.add(Calendar.DATE, -1);
                    currentTime = cal.getTime();
                    myCalendar.setTime(currentTime);
                    myCalendar2.setTime(currentTime);
                    updateLabel();
                    updateLabel2();
                }
                if (position == 2) {
                    Calendar cal = Calendar.getInstance();
                    // Subtracting one WEEK_OF_MONTH moves the start seven days back, while the end
                    // is reset to now, giving the last week.
                    cal.add(Calendar.WEEK_OF_MONTH, -1);
                    currentTime = cal.getTime();
                    myCalendar.setTime(currentTime);
                    myCalendar2 = Calendar.getInstance();
                    updateLabel();
                    updateLabel2();
                }
                if (position == 3) {
                    Calendar cal = Calendar.getInstance();
                    // Position 3 moves the start one month back, and Calendar clamps the day to
                    // the last day of the shorter month when needed; the end becomes now.
                    cal.add(Calendar.MONTH, -1);
                    currentTime = cal.getTime();
                    myCalendar.setTime(currentTime);
                    myCalendar2 = Calendar.getInstance();
                    updateLabel();
                    updateLabel2();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // With nothing selected, both ends are set to now in place, unlike position 0,
                // which creates new calendar objects.
                Date currentTime = Calendar.getInstance().getTime();
                myCalendar.setTime(currentTime);
                myCalendar2.setTime(currentTime);
                updateLabel();
                updateLabel2();
            }
        });
    }

    private void raporGetir() {
        //Tarihleri ayarla
        String dateFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.getDefault());
        // Only the date part is sent; the hour and minute kept in each calendar are dropped here.
        String tarih1 = sdf.format(myCalendar.getTime());
        String tarih2 = sdf.format(myCalendar2.getTime());
        // The raw Call is given its type by the callback below, which expects an array of
        // RaporlarPojo.
        Call call = restInterface.raporlar(degiskenler.hash, tarih1, tarih2);
        String url = call.request().url().toString();
        call.enqueue(new Callback<RaporlarPojo[]>() {
            @Override
            public void onResponse(Call<RaporlarPojo[]> call, Response<RaporlarPojo[]> response) {
                // A null body (e.g. an HTTP error) or an empty array is reported instead of shown.
                if (response.body() == null || response.body().length == 0) {
                    Toast.makeText(getApplicationContext(), "Rapor Alınamadı. Sunucu hatası: " + response.code(), Toast.LENGTH_SHORT).show();
                    pDialog.dismiss();
                    return;
                }
                // Arrays.asList wraps the array as a fixed-size list; the empty check above
                // guarantees that index 0 exists.
                raporlarim = Arrays.asList(response.body());
                TextView txtMusteri = findViewById(R.id.txtMusteri);
                // Each value is shown exactly as its getter returns it, with a unit appended: ADET
                // for counts, M2 for area and TL for money.
                txtMusteri.setText(raporlarim.get(0).getMusteri() + " ADET");
                TextView txtSiparis = findViewById(R.id.txtSiparis);
                txtSiparis.setText(raporlarim.get(0).getSiparis() + " ADET");
                TextView txtUrun = findViewById(R.id.txtUrun);
                txtUrun.setText(raporlarim.get(0).getUrun() + " ADET");
                TextView txtMetrekare = findViewById(R.id.txtMetrekare);
                txtMetrekare.setText(raporlarim.get(0).getM2() + " M2");
                TextView txtTutar = findViewById(R.id.txtTutar);
                txtTutar.setText(raporlarim.get(0).getTutar() + " TL");
                TextView txtIskonto = findViewById(R.id.txtIskonto);
                txtIskonto.setText(raporlarim.get(0).getIskonto() + " TL");
                TextView txtTahsilat = findViewById(R.id.txtTahsilat);
                txtTahsilat.setText(raporlarim.get(0).getTahsilat() + " TL");
                TextView txtNakit = findViewById(R.id.txtNakit);
                txtNakit.setText(raporlarim.get(0).getNakit() + " TL");
                TextView txtKrediKarti = findViewById(R.id.txtKrediKarti);
                txtKrediKarti.setText(raporlarim.get(0).getKredikarti() + " TL");
                // The dialog is dismissed on every path: the early error return, success and
                // onFailure.
                pDialog.dismiss();
            }
            @Override
            public void onFailure(Call<RaporlarPojo[]> call, Throwable t) {
                // onFailure covers errors where no response could be used, such as no connection
                // or a body that cannot be parsed; getMessage may be null, and it then prints as
                // null.
                Toast toast = Toast.makeText(getApplicationContext(), "Sunucuya bağlanırken hata: " + t.getMessage(), Toast.LENGTH_LONG);
                toast.show();
                pDialog.dismiss();
            }
        });
    }

    /**
     * Writes only year, month and day into myCalendar, keeping its time of day, then refreshes the
     * start label without making a request.
     */
    DatePickerDialog.OnDateSetListener date1 = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year,
                              int monthOfYear, int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel();
        }
    };

    /**
     * Works like date1, but for the end date in myCalendar2 and its label.
     */
    DatePickerDialog.OnDateSetListener date2 = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year,
                              int monthOfYear, int dayOfMonth) {
            myCalendar2.set(Calendar.YEAR, year);
            myCalendar2.set(Calendar.MONTH, monthOfYear);
            myCalendar2.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel2();
        }
    };

    /**
     * Shows a two-digit day, a two-digit month and a four-digit year separated by dots, the
     * display form both labels share.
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
     * Rounds to at most two decimals and drops trailing zeros: 3.14159 gives "3.14", 2.50 gives
     * "2.5" and 2.0 gives "2". The decimal point is always '.' whatever the device locale; the
     * pattern has no grouping, so the comma separator never appears.
     */
    String roundTwoDecimals(double d) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setGroupingSeparator(',');
        symbols.setDecimalSeparator('.');
        DecimalFormat twoDForm = new DecimalFormat("#.##", symbols);
        return twoDForm.format(d);
    }

    /**
     * The View parameter fits the signature needed for a layout onClick handler; post defers the
     * scroll until the view has been laid out, so it reaches the real bottom.
     */
    public void scroolToBottom(View view) {
        final NestedScrollView sv = (NestedScrollView) findViewById(R.id.scrl);
        sv.post(new Runnable() {
            @Override
            public void run() {
                sv.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    /**
     * Uses the same deferral as scroolToBottom and jumps to the top-left corner of the scroll
     * view.
     */
    public void scroolToTop(View view) {
        final NestedScrollView sv = (NestedScrollView) findViewById(R.id.scrl);
        sv.post(new Runnable() {
            @Override
            public void run() {
                sv.scrollTo(0, 0);
            }
        });
    }
}
