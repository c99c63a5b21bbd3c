/*
 * Date picker screen for degiskenler.teslimTarihi. onCreate loads the stored date into the
 * DatePicker and shows the Turkish weekday name for it, and updates that name whenever the picked
 * date changes. kaydet writes the picked date back as zero-padded dd.MM.yyyy and closes the
 * screen.
 */
package com.wellavik.portsishaliyikama;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class tarihSec extends Activity {
    DatePicker dp;
    TextView gun;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tarih_sec);

        // Looks up the platform action bar title view by name. An id of 0 means no such id exists,
        // and a null view means the layout does not contain it. In either case the title color is
        // left as it is.
        int titleId = Resources.getSystem().getIdentifier(
                "action_bar_title", "id", "android");

        if (titleId > 0) {
            TextView titleView = (TextView) findViewById(titleId);
            if (titleView != null) {
                titleView.setTextColor(Color.WHITE);
            }
        }
        dp=(DatePicker) findViewById(R.id.datePicker);
        gun=(TextView) findViewById(R.id.txtGun);

        // Reads fixed positions: characters 0–1 are the day, 3–4 the month and 6–9 the year. The
        // separators are ignored, and the string needs at least 10 characters.
        String senkdate=degiskenler.teslimTarihi;
        String gunn=senkdate.substring(0,2);
        String ay=senkdate.substring(3,5);
        String yil=senkdate.substring(6,10);
        int age = Integer.parseInt(yil);
        // DatePicker months run from 0 to 11, so 1 is subtracted from the stored month.
        int month = Integer.parseInt(ay)-1;
        int dayOfMonth=Integer.parseInt(gunn);


        dp.updateDate(age,month,dayOfMonth );

        // Builds an unpadded d/M/yyyy string. tarihCevir's "dd/MM/yyyy" parse still accepts
        // single-digit day and month fields.
        String seciliTarihStr = dp.getDayOfMonth() + "/" + (dp.getMonth() + 1) + "/" + dp.getYear();
        gun.setText(tarihCevir(seciliTarihStr));

        // Keeps the same date and attaches the listener that refreshes the weekday label on each
        // change.
        dp.init(dp.getYear(),
                dp.getMonth(),
                dp.getDayOfMonth(),
                new DatePicker.OnDateChangedListener(){
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth){
                        String seciliTarihStr = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
                        gun.setText(tarihCevir(seciliTarihStr));

                    }
                });

    }
    /**
     * Parses a d/M/yyyy string and maps Calendar's day of week to an uppercase Turkish day name.
     * Any parse failure leaves the result as an empty string.
     */
    public String tarihCevir(String tarih){
        String donecek = "";
        try {

            Date tarih1 = new SimpleDateFormat("dd/MM/yyyy").parse(tarih);
            Calendar c = Calendar.getInstance();
            c.setTime(tarih1);

            int day = c.get(Calendar.DAY_OF_WEEK);

            if(day == Calendar.SUNDAY){
                donecek = "PAZAR";
            }else if(day == Calendar.MONDAY){
                donecek= "PAZARTESİ";
            }else if(day == Calendar.TUESDAY){
                donecek= "SALI";
            }else if(day == Calendar.WEDNESDAY){
                donecek= "ÇARŞAMBA";
            }else if(day == Calendar.THURSDAY){
                donecek= "PERŞEMBE";
            }else if(day  == Calendar.FRIDAY){
                donecek = "CUMA";
            }else if(day == Calendar.SATURDAY){
                donecek= "CUMARTESİ";
            }

        }catch (Exception e){

        }
        return  donecek;
    }

    public void kaydet(View v){
        // Starts unpadded, for example day 5 and month 3 give "5.3.yyyy". The month check gives
        // "5.03.yyyy". The day check rebuilds without month padding and gives "05.3.yyyy". The
        // final check therefore pads both and gives "05.03.yyyy".
        String tarihh = dp.getDayOfMonth() + "." + (dp.getMonth() + 1) + "." + dp.getYear();

        if (dp.getMonth() + 1<10 ) {
            tarihh = dp.getDayOfMonth() + "." + "0" + (dp.getMonth() + 1) + "." + dp.getYear();
        }

        if (dp.getDayOfMonth()<10 ) {
            tarihh = "0" + dp.getDayOfMonth() + "." + (dp.getMonth() + 1) + "." + dp.getYear();
         }

        if (dp.getMonth() + 1<10 && dp.getDayOfMonth()<10 ) {
            tarihh = "0" + dp.getDayOfMonth() + "." + "0" + (dp.getMonth() + 1) + "." + dp.getYear();
        }

        // Overwrites the shared value that onCreate read, in the same dd.MM.yyyy layout its
        // substring positions expect.
        degiskenler.teslimTarihi=tarihh;
        finish();
    }

}
