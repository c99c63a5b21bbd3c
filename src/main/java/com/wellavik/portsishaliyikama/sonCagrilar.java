/*
 * Shows up to the 20 newest call-log entries, each tagged with the customer the server finds for
 * its phone number. onCreate reads the log, then starts one asynchronous lookup per entry. Each
 * lookup adds one row to the static siraliListem, whether it succeeds or fails. When the row count
 * reaches last + 1, basla() sorts the rows and hands them to the adapter. Tapping a row opens the
 * customer's details, or opens new-customer registration with the number filled in when no
 * customer matched.
 */
package com.wellavik.portsishaliyikama;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.wellavik.portsishaliyikama.Pojo.MusteriBilgileriPojo;
import com.wellavik.portsishaliyikama.Pojo.SonCagrilarPojo;
import com.wellavik.portsishaliyikama.adapter.RestInterface;
import com.wellavik.portsishaliyikama.adapter.ServiceGenerator;
import com.wellavik.portsishaliyikama.adapter.cagriAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class sonCagrilar extends Activity implements cagriAdapter.ItemClick {

    private RecyclerView rvItem;
    /**
     * Static, so its contents outlive this activity. onCreate clears it before getLastCallDetails
     * refills it.
     */
    public  static List<SonCagrilarPojo> sonCagrilarim= new ArrayList<SonCagrilarPojo>();
    List<SonCagrilarPojo> soncagriNumaralar;
    public static String gelen;
    public static String donen;
    public static String callType;
    public static int sayyac=0,last;
    /**
     * Collects one row per answered lookup, in arrival order. basla() sorts it in place.
     */
    public static ArrayList<SonCagrilarPojo> siraliListem =new ArrayList<SonCagrilarPojo>();
    /**
     * Holds the call ids already added, so a second row with the same id is skipped.
     */
    ArrayList arrayList = new ArrayList();
    SharedPreferences preferences;

    /**
     * The list shown by the adapter. Click positions index into it.
     */
    private List<SonCagrilarPojo> tiklanacak = new ArrayList<>();
    private cagriAdapter cagriAdapter;
    ProgressDialog pDialog;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_son_cagrilar);
        this.setTitle(getResources().getString(R.string.son20cagri));
        // Stays open until basla() dismisses it.
        pDialog = new ProgressDialog(this);

        pDialog.setTitle(getResources().getString(R.string.lutfen_bekleyin));
        pDialog.setMessage(getResources().getString(R.string.siparisler_yukleniyor));
        pDialog.show();

        rvItem = findViewById(R.id.rvItem);
        MaterialToolbar topAppBar = findViewById(R.id.topAppBar);

        topAppBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {




            }
        });

        topAppBar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.action_close) {
                    finish();

                }
                return true;
            }
        });


        // These statics keep rows from an earlier visit, so they are cleared first. Without this,
        // leftover rows would count toward the last + 1 completion test.
        sayyac=0;
        siraliListem.clear();
        sonCagrilarim.clear();
         soncagriNumaralar=getLastCallDetails(sonCagrilar.this);
         // Index of the final queued lookup; basla() runs once every lookup has answered, in
         // whatever order. With an empty call log this is -1 and basla() runs at once, closing
         // the progress dialog.
         last=soncagriNumaralar.size()-1;
         if (soncagriNumaralar.isEmpty()) basla();

         // Each lookup gets its position in the call list, which is stored on the row it produces.
         for (int i=0;i<soncagriNumaralar.size();i++){
             numaraToMusteri(soncagriNumaralar.get(i),i);

         }

    }

    // RecyclerView for the call list
    private void touchHelper(ArrayList<SonCagrilarPojo> dt) {
        // Kept as the same list the adapter displays, so an adapter position maps to the same row
        // here.
        tiklanacak=dt;
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvItem.setLayoutManager(linearLayoutManager);
        cagriAdapter = new cagriAdapter(sonCagrilar.this, dt, this);
        rvItem.setAdapter(cagriAdapter);

    }

    @Override
    public void onClickId(int position) {

       if (!tiklanacak.get(position).getMusteriID().equals("0")){
            degiskenler.islemTuru="ARAMA";
            degiskenler.musteriID=tiklanacak.get(position).getMusteriID();
            degiskenler.makbuz="0";
            Intent intent = new Intent(NegroPos.getInstance(), bilgiler.class);
            startActivity(intent);

        } else {
           degiskenler.gelenAramaTelNo=tiklanacak.get(position).getTelefon1();
            Intent intent = new Intent(NegroPos.getInstance(), YeniMusteriKaydi.class);
           startActivity(intent);

       }
    }

    @Override
    public void onClickLayout(int position) {
        if (!tiklanacak.get(position).getMusteriID().equals("0")){
            degiskenler.islemTuru="ARAMA";
            degiskenler.musteriID=tiklanacak.get(position).getMusteriID();
            degiskenler.makbuz="0";
            Intent intent = new Intent(NegroPos.getInstance(), bilgiler.class);
            startActivity(intent);

        } else {
            degiskenler.gelenAramaTelNo=tiklanacak.get(position).getTelefon1();
            Intent intent = new Intent(NegroPos.getInstance(), YeniMusteriKaydi.class);
            startActivity(intent);

        }
    }

    /**
     * Sorts ascending by call id, then reverses, so the highest id comes first. For example, ids
     * 12, 15 and 9 sort to 9, 12, 15 and end up as 15, 12, 9.
     */
    public void basla(){
        Collections.sort(siraliListem, new Comparator<SonCagrilarPojo>() {
            @Override
            public int compare(SonCagrilarPojo elem1, SonCagrilarPojo elem2)
            {
                return Double.compare(elem1.getCagriID(),elem2.getCagriID());
            }

        });

        Collections.reverse(siraliListem);

        touchHelper(siraliListem);
        pDialog.dismiss();
    }

    /**
     * Without READ_CALL_LOG it returns sonCagrilarim untouched, which is empty after onCreate
     * clears it. The query sorts by date, newest first, so the cap of 20 keeps the latest calls.
     * The list returned is the static sonCagrilarim itself, not a copy.
     */
    public List<SonCagrilarPojo> getLastCallDetails(Context context) {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED) {
            Cursor sms = NegroPos.getInstance().getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, android.provider.CallLog.Calls.DATE + " DESC");
            int number = sms.getColumnIndex(android.provider.CallLog.Calls.NUMBER);
            int id = sms.getColumnIndex(CallLog.Calls._ID);
            int type = sms.getColumnIndex(android.provider.CallLog.Calls.TYPE);
            int date = sms.getColumnIndex(android.provider.CallLog.Calls.DATE);
            int duration = sms.getColumnIndex(android.provider.CallLog.Calls.DURATION);


            if (sms != null && sms.moveToFirst()) {
                String phNumber ="";
                int sayac=0;
                do {
                    // sayac counts rows read, duplicates included, and stops before the 21st row.
                    if (sayac==20) break;
                    sayac=sayac+1;


                    // "+90" becomes "0", "+49" is dropped, and any remaining "+" is removed. For
                    // example, "+901112223344" becomes "01112223344".
                    phNumber = sms.getString(number).replace("+90","0").replace("+49","").replace("+","");

                    String callType = sms.getString(type);
                    String callDate = sms.getString(date);
                    Date callDayTime = new Date(Long.valueOf(callDate));
                    String callDuration = sms.getString(duration);


                    // Only outgoing, incoming, missed and rejected calls get a label. Any other
                    // type code leaves dir null.
                    int dircode = Integer.parseInt(callType);
                    String dir = null;
                    switch (dircode) {
                        case CallLog.Calls.OUTGOING_TYPE:
                            dir = getResources().getString(R.string.gidenarama);
                            break;

                        case CallLog.Calls.INCOMING_TYPE:
                            dir = getResources().getString(R.string.gelenarama);
                            break;

                        case CallLog.Calls.MISSED_TYPE:
                            dir = getResources().getString(R.string.cevapsizarama);
                            break;


                        case CallLog.Calls.REJECTED_TYPE:
                            dir = getResources().getString(R.string.reddedilenarama);
                            break;


                    }

                    SonCagrilarPojo pojo = new SonCagrilarPojo();
                    pojo.setTelefon1(phNumber);
                    pojo.setTur(dir);
                    SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
                    // Formatting once gives "dd.MM.yyyy HH:mm:ss". Splitting on the space gives
                    // the date part here and the time part on the next line.
                    pojo.setTarih(sdf.format(callDayTime).split(" ")[0]);
                    pojo.setSaat(sdf.format(callDayTime).split(" ")[1]);
                    pojo.setSure(callDuration);
                    Integer idni=sms.getInt(id);
                    pojo.setCagriID(idni);


                    if (!arrayList.contains(idni) ) {
                        arrayList.add(idni);
                        sonCagrilarim.add(pojo);

                    }



                } while (sms.moveToNext());
            }
            if (sms != null) {
                sms.close();
            }
        }
        return sonCagrilarim;
    }

    /**
     * Sends degiskenler.hash with each "|" replaced by the literal text "cizik", plus the entry's
     * phone number. Both callbacks copy the call details into a new row, add it to siraliListem
     * and run the completion test.
     */
    public void numaraToMusteri(SonCagrilarPojo siradaki, final int index){
        RestInterface service = ServiceGenerator.createService(RestInterface.class);
        Call<MusteriBilgileriPojo> call = service.callPhoneToCustomer(degiskenler.hash.replace("|","cizik"),siradaki.getTelefon1());


        call.request().url().toString();

        call.enqueue(new Callback<MusteriBilgileriPojo>() {
            @Override
            public void onResponse(Call<MusteriBilgileriPojo> call, Response<MusteriBilgileriPojo> response) {
                // A reply without a body is handled like a failed lookup.
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                donen=response.body().getMusteriID()+"|"+response.body().getAdi();






                // Merges the server's customer id, name and region with the call's own number,
                // duration, time, date, type and id.
                SonCagrilarPojo sonCagrilarPojo=new SonCagrilarPojo();
                sonCagrilarPojo.setMusteriID(response.body().getMusteriID());
                sonCagrilarPojo.setAdi(response.body().getAdi());
                sonCagrilarPojo.setBolge(response.body().getBolge());
                sonCagrilarPojo.setTelefon1(siradaki.getTelefon1());
                sonCagrilarPojo.setSure(siradaki.getSure());
                sonCagrilarPojo.setSaat(siradaki.getSaat());
                sonCagrilarPojo.setTarih(siradaki.getTarih());
                sonCagrilarPojo.setTur(siradaki.getTur());
                sonCagrilarPojo.setCagriID(siradaki.getCagriID());
                sonCagrilarPojo.setIndex(index);
                siraliListem.add(sonCagrilarPojo);

                // last + 1 equals the number of lookups started. With 3 calls, last is 2, so
                // basla() runs when the third row arrives, whichever lookup answers last.
                if (siraliListem.size()==last+1) basla();



            }

            @Override
            public void onFailure(Call<MusteriBilgileriPojo> call, Throwable t) {


                SonCagrilarPojo sonCagrilarPojo=new SonCagrilarPojo();
                // "0" here is the no-match marker that the click handlers check. A failure still
                // adds a row, so the completion count is reached.
                sonCagrilarPojo.setMusteriID("0");
                sonCagrilarPojo.setAdi("0");
                sonCagrilarPojo.setBolge("0");
                sonCagrilarPojo.setTelefon1(siradaki.getTelefon1());
                sonCagrilarPojo.setSure(siradaki.getSure());
                sonCagrilarPojo.setSaat(siradaki.getSaat());
                sonCagrilarPojo.setTarih(siradaki.getTarih());
                sonCagrilarPojo.setTur(siradaki.getTur());
                sonCagrilarPojo.setIndex(index);
                sonCagrilarPojo.setCagriID(siradaki.getCagriID());
                siraliListem.add(sonCagrilarPojo);

                if (siraliListem.size()==last+1) basla();
            }
        });
    }


}
