/*
 * Shows the orders that are ready, lets the user filter and drag them, and opens the details
 * screen for a tapped one. siparisleriGetir fetches the list once, copies each order into a new
 * object with its text fields upper-cased, and keeps the result in mSiparis. The search box
 * filters mSiparis into a new list, and touchHelper shows that list: it rebuilds the adapter, the
 * drag helper and the footer totals each time. tiklanacak always holds the list on screen, so
 * click positions are resolved against what the user actually sees.
 */
package com.wellavik.portsishaliyikama;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.wellavik.portsishaliyikama.Pojo.SiparislerPojo;
import com.wellavik.portsishaliyikama.adapter.DragDropAdapter;
import com.wellavik.portsishaliyikama.adapter.RestInterface;
import com.wellavik.portsishaliyikama.adapter.ServiceGenerator;
import com.wellavik.portsishaliyikama.helper.veriCek;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the adapter's click listener and as its drag starter.
 */
public class hazirdaOlanSiparisler extends Activity implements ItemMoveCallback.StartDragListener, DragDropAdapter.ItemClick{

    SharedPreferences preferences;
    ProgressDialog pDialog;
    private List<SiparislerPojo> itemLists = new ArrayList<>();
    private RecyclerView rvItem;
    private DragDropAdapter dragDropAdapter;
    private ItemTouchHelper touchHelper;
    /**
     * Replaced on every touchHelper call, so a position from the adapter always indexes the list
     * that adapter is showing.
     */
    private List<SiparislerPojo> tiklanacak = new ArrayList<>();
    List<SiparislerPojo> kisiler = new ArrayList<SiparislerPojo>();
    List<SiparislerPojo> siparisler = new ArrayList<SiparislerPojo>();
    private RestInterface restInterface;
    TextView txtDipToplam;
    /**
     * The full, unfiltered list from the last successful response; it stays null until then, which
     * the search listener checks.
     */
    private ArrayList<SiparislerPojo> mSiparis;
    SearchView arama;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hazirda_olan_siparisler);
        degiskenler.geriDon = "hazirdaOlanlar";
        degiskenler.currentAdapter = "hazirlar";
        rvItem = findViewById(R.id.rvItem);
        // dragDropAdapter is still null here; touchHelper detaches this helper and attaches one
        // built with the real adapter once data arrives.
        ItemMoveCallback callback = new ItemMoveCallback(dragDropAdapter);
        touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(rvItem);
        txtDipToplam = findViewById(R.id.txtDipToplam);

        restInterface = ServiceGenerator.createService(RestInterface.class);
        // siparisleriGetir reads hash, so it is reloaded through veriCek when missing before the
        // request is sent.
        if (degiskenler.hash == null || degiskenler.hash.isEmpty()) {
            new veriCek().preferencesAyarla();
        }

        MaterialToolbar myToolbar = findViewById(R.id.topAppBar);
        myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        myToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.action_close) {
                    finish();
                }
                return true;
            }
        });

        // Dismissed when the request completes or fails.
        pDialog = new ProgressDialog(this);
        pDialog.setTitle("Lütfen Bekleyin");
        pDialog.setMessage("Siparişler Getiriliyor");
        pDialog.show();

        arama = (SearchView) findViewById(R.id.searchview);
        arama.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {

                // An empty query shows the full list again, but only once a response has been
                // received.
                if (newText.toString().equals("")) {
                    if (mSiparis != null) {
                        touchHelper(mSiparis);
                    }
                } else {

                    ArrayList<SiparislerPojo> filtre;
                    // Nothing to filter until the first response arrives.
                    if (mSiparis == null) {
                        return false;
                    }
                    // The loop walks mSiparis and removes from the copy, so removals do not shift
                    // the indices it iterates over.
                    filtre = new ArrayList<>(mSiparis);

                    // Keep items whose name or receipt number matches the query
                    for (int i = 0; i < mSiparis.size(); i++) {
                        SiparislerPojo currentItem = mSiparis.get(i);
                        String adi = currentItem.getAdi().toLowerCase();
                        String makbuz = currentItem.getMakbuz();

                        // Names are compared in lower case and receipt numbers as typed: query
                        // "ay" keeps a customer named "AYŞE", and query "02" keeps receipt "1024".
                        if (!adi.contains(newText.toString().toLowerCase()) && !makbuz.contains(newText.toString())) {

                            filtre.remove(currentItem);
                        }

                    }
                    touchHelper(filtre);

                }
                // Returning false leaves the SearchView to apply its default handling as well.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting does nothing extra, because filtering already runs on each change.
                return false;
            }
        });

        preferences = NegroPos.getInstance().getSharedPreferences(degiskenler.PREF_NAME, MODE_PRIVATE);
        siparisleriGetir();
    }

    public void siparisleriGetir() {
        Call<SiparislerPojo[]> call = restInterface.hazirdaOlankSiparisler(degiskenler.hash.replace("|", "cizik"));
        String url = call.request().url().toString();
        call.enqueue(new Callback<SiparislerPojo[]>() {
            @Override
            public void onResponse(Call<SiparislerPojo[]> call, Response<SiparislerPojo[]> response) {

                // A null body (error status) leaves the list as it is and closes the progress dialog.
                if (response.body() == null) {
                    pDialog.dismiss();
                    return;
                }
                // Arrays.asList wraps the response array as a fixed-size list, which is only read
                // here.
                siparisler = Arrays.asList(response.body());

                    int kisiSayisi = siparisler.size();

                    mSiparis = new ArrayList<>();
                    for (int i = 0; i < kisiSayisi; i++) {

                        // Each order is copied into a new object, so changes to the text fields do
                        // not touch the parsed response.
                        SiparislerPojo verilerPojo = new SiparislerPojo();
                        verilerPojo.setMakbuz(siparisler.get(i).getMakbuz());
                        // Name, note, region and address are upper-cased, so each must be present
                        // in every order, or toUpperCase throws inside the callback.
                        verilerPojo.setAdi(siparisler.get(i).getAdi().toUpperCase());
                        verilerPojo.setAciklama(siparisler.get(i).getAciklama().toUpperCase());
                        verilerPojo.setBolge(siparisler.get(i).getBolge().toUpperCase());
                        verilerPojo.setAdres1(siparisler.get(i).getAdres1().toUpperCase());

                        verilerPojo.setAdet(siparisler.get(i).getAdet());
                        verilerPojo.setTeslimatDetay(siparisler.get(i).getTeslimatDetay());

                        // multi must be set by now; "0" gives every order an empty firm.
                        if(!degiskenler.multi.equals("0")){
                            verilerPojo.setFirma(siparisler.get(i).getFirma());
                        }else{
                            verilerPojo.setFirma("");
                        }

                        // The check runs after upper-casing, so only a truly empty note is
                        // replaced with the localized "no note" text.
                        if (verilerPojo.getAciklama().length() < 1) {
                            verilerPojo.setAciklama(getResources().getString(R.string.notyok));
                        }
                        // Distance text is fixed at "0" for this list.
                        verilerPojo.setMesafeText("0");

                        // The total fields are copied for every order, though touchHelper reads
                        // them only from the last one.
                        verilerPojo.setDipAdet(siparisler.get(i).getDipAdet());
                        verilerPojo.setDipm2(siparisler.get(i).getDipm2());
                        verilerPojo.setDipTutar(siparisler.get(i).getDipTutar());
                        verilerPojo.setTutar(siparisler.get(i).getTutar());

                        mSiparis.add(verilerPojo);

                    }
                    // The first display is always the full list, not any filter typed while the
                    // request was running.
                    touchHelper(mSiparis);

                pDialog.dismiss();
            }

            @Override
            public void onFailure(Call<SiparislerPojo[]> call, Throwable t) {
                pDialog.dismiss();
                Toast.makeText(hazirdaOlanSiparisler.this, "Sunucuya bağlanırken hata: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Rebuilds the layout manager, adapter and touch helper on every call, so each filter change
     * replaces the previous drag helper with a new one.
     */
    private void touchHelper(ArrayList<SiparislerPojo> gelenList) {
        // Stored first, so a click that arrives after this call resolves against the new list.
        tiklanacak = gelenList;
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rvItem.setLayoutManager(llm);
        // The adapter reports drags through requestDrag and clicks through this activity.
        dragDropAdapter = new DragDropAdapter(this, gelenList, this::requestDrag, this);
        // The old helper is detached first so that only one helper responds to drags on the
        // RecyclerView.
        if (touchHelper != null) {
            touchHelper.attachToRecyclerView(null);
        }
        ItemMoveCallback callback = new ItemMoveCallback(dragDropAdapter);
        touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(rvItem);

        rvItem.setAdapter(dragDropAdapter);

        Resources res = getResources();

        // Totals are taken from the last item of the list
        if (gelenList!=null && gelenList.size()>0) {
            // For three items whose last has dipAdet 12, dipm2 40 and dipTutar 900, this shows "3
            // <adres> / 12 <urun> / 40 m2 / 900 <parabirimi>". After filtering, the count is the
            // filtered size and the totals come from whichever item is last in it.
            txtDipToplam.setText(String.valueOf(gelenList.size())+ " "+res.getString(R.string.adres)+" / "+gelenList.get(gelenList.size()-1).getDipAdet()+" "+res.getString(R.string.urun)+" / "+gelenList.get(gelenList.size()-1).getDipm2()+" m2 / "+gelenList.get(gelenList.size()-1).getDipTutar()+" "+res.getString(R.string.parabirimi));
        }else{
            txtDipToplam.setText(res.getString(R.string.listebos));
        }
    }

    @Override
    public void onClickId(int position) {
        // The position indexes tiklanacak, so after filtering the tapped filtered item is the one
        // used. Its receipt, customer id and note, the operation type and the ready state are
        // stored in degiskenler for the details screen.
        degiskenler.makbuz = tiklanacak.get(position).getMakbuz();
        degiskenler.musteriID = tiklanacak.get(position).getMusteriID();
        degiskenler.aciklama=tiklanacak.get(position).getAciklama();
        degiskenler.islemTuru="TESLİME HAZIRLA";
        degiskenler.hazirDurum="hazirda";
        degiskenler.eskiFisBas=true;
        Intent intent = new Intent(NegroPos.getInstance(),bilgiler.class);
        startActivity(intent);
    }

    @Override
    public void onClickLayout(int position) {
        // A tap on the row layout stores exactly the same values as onClickId and opens the same
        // screen.
        degiskenler.makbuz = tiklanacak.get(position).getMakbuz();
        degiskenler.musteriID = tiklanacak.get(position).getMusteriID();
        degiskenler.aciklama=tiklanacak.get(position).getAciklama();
        degiskenler.islemTuru="TESLİME HAZIRLA";
        degiskenler.hazirDurum="hazirda";
        degiskenler.eskiFisBas=true;
        Intent intent = new Intent(NegroPos.getInstance(),bilgiler.class);
        startActivity(intent);
    }

    @Override
    public void requestDrag(RecyclerView.ViewHolder viewHolder) {
        // Uses the helper that touchHelper last attached, the one bound to the current adapter.
        touchHelper.startDrag(viewHolder);
    }



    @Override
    public void onBackPressed() {
        // Finishes without calling super and, unlike the expense screen, without recording which
        // page closed.
        finish();
    }

}
