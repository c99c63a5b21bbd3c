/*
 * Lists orders fetched from the server in a drag-enabled RecyclerView, with text search, order
 * reversal and a totals line. onCreate sets shared navigation state, wires the toolbar and search
 * box, shows a progress dialog and calls siparisleriGetir. Its callback copies each response item
 * into mSiparis and hands that list to touchHelper. touchHelper rebuilds the adapter and drag
 * helper for whatever list it gets and remembers it in tiklanacak, so item clicks resolve
 * positions against the list on screen, filtered or not. Clicking an item stores its details in
 * static degiskenler fields and opens bilgiler.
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
import com.wellavik.portsishaliyikama.helper.PrefManager;
import com.wellavik.portsishaliyikama.helper.veriCek;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class yikamadaOlanlar extends Activity implements ItemMoveCallback.StartDragListener, DragDropAdapter.ItemClick{
    List<Kisi> kisilerMakbuz;
    ProgressDialog pDialog;
    SharedPreferences preferences;
    TextView txtDipToplam;
    SearchView arama;
    private DragDropAdapter dragDropAdapter;
    private ItemTouchHelper touchHelper;
    private RecyclerView rvItem;
    /**
     * tiklanacak is the list currently shown; mSiparis is the full loaded list, null until the
     * first response, and is the source for search and reversal.
     */
    private List<SiparislerPojo> itemLists = new ArrayList<>();
    private List<SiparislerPojo> tiklanacak = new ArrayList<>();
    private ArrayList<SiparislerPojo> mSiparis;

    List<SiparislerPojo> kisiler = new ArrayList<>();
    private RestInterface restInterface;
    String[] arrayim;
    List<SiparislerPojo> siparisler = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yikamada_olanlar);

        // Records this screen's name in shared static fields as soon as it is created.
        degiskenler.geriDon = "yikamadaOlanlar";
        degiskenler.currentAdapter = "yikamadaOlanlar";

        rvItem = findViewById(R.id.rvItem);
        // A first drag helper is attached here; touchHelper attaches a new one built on the
        // adapter it creates once data arrives.
        ItemMoveCallback callback = new ItemMoveCallback(dragDropAdapter);
        touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(rvItem);
        txtDipToplam = (TextView)findViewById(R.id.txtDipToplam) ;

        restInterface = ServiceGenerator.createService(RestInterface.class);

        // When no hash is held in memory, veriCek.preferencesAyarla is called before the request;
        // siparisleriGetir reads the hash through PrefManager.
        if (degiskenler.hash == null || degiskenler.hash.isEmpty()) {
            veriCek veri2 = new veriCek();
            veri2.preferencesAyarla();
        }

        MaterialToolbar toolbar  = (MaterialToolbar)findViewById(R.id.topAppBar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();

                // The close item finishes the screen and the sort item reverses the loaded list.
                if (id == R.id.action_close) {
                    finish();
                }else if(id == R.id.action_sirala){
                    sirala();
                }

                return true;
            }
        });


        // Shown until the request ends; both callback paths dismiss it.
        pDialog = new ProgressDialog(yikamadaOlanlar.this);
        pDialog.setTitle(getResources().getString(R.string.lutfen_bekleyin));
        pDialog.setMessage(getResources().getString(R.string.siparisler_yukleniyor));

        pDialog.show();

        arama = (SearchView) findViewById(R.id.searchview);

        arama.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String gelenArama) {
                // mSiparis is null until the first response arrives, so typing before then is
                // ignored by this listener.
                if(mSiparis == null){
                    return false;
                }
                if(gelenArama.toString().equals("")){
                    touchHelper(mSiparis,false);
                }else{
                    // keep orders whose name or receipt number matches the query
                    ArrayList<SiparislerPojo> aramaz = new ArrayList<>(mSiparis);
                    // Works on a copy so mSiparis stays whole; non-matching orders are removed
                    // from the copy one by one.
                    for (int i=0;i<mSiparis.size();i++){
                        SiparislerPojo siparis = mSiparis.get(i);
                        String adi = siparis.getAdi().toLowerCase();
                        String makbuz = siparis.getMakbuz();

                        // The name test ignores case, the receipt test does not. Example: query
                        // "12" keeps an order with receipt "1234" whatever its name.
                        if(!adi.contains(gelenArama.toString().toLowerCase())) {
                            if(!makbuz.contains(gelenArama.toString())){
                                aramaz.remove(siparis);
                            }

                        }
                    }
                    // The totals line is rebuilt for the filtered list; clearing the query redraws
                    // the full list with its own totals.
                    touchHelper(aramaz,false);
                }
                return false;
            }
        });

        preferences = NegroPos.getInstance().getSharedPreferences("negropos", 0);
        siparisleriGetir();
    }

    /**
     * Reverses mSiparis in place and flips the label between asc and desc using the view's tag,
     * which has to be set in the layout. The totals line is not rewritten because the list holds
     * the same orders.
     */
    private void sirala(){

        if(mSiparis == null){
            return;
        }
        Collections.reverse(mSiparis);
        TextView txtSiralamaDuzeni = (TextView)findViewById(R.id.txtSiralamaDuzeni);
        if(txtSiralamaDuzeni.getTag().equals("asc")){
            txtSiralamaDuzeni.setTag("desc");
            txtSiralamaDuzeni.setText(getResources().getString(R.string.desc));

        }else{
            txtSiralamaDuzeni.setTag("asc");
            txtSiralamaDuzeni.setText(getResources().getString(R.string.asc));
        }
        touchHelper(mSiparis,true);



    }
    public void siparisleriGetir(){
        // The hash is read from PrefManager and each "|" in it becomes "cizik" before it goes into
        // the request.
        String has = PrefManager.getHash();
        has = has.replace("|", "cizik");

        Call<SiparislerPojo[]> pojoCall = restInterface.yikamadaOlankSiparisler(has);
        String url = pojoCall.request().url().toString();

        pojoCall.enqueue(new Callback<SiparislerPojo[]>() {
            @Override
            public void onResponse(Call<SiparislerPojo[]> call, Response<SiparislerPojo[]> response) {
                // An unsuccessful HTTP response gives a null body, so that case is reported and
                // the list is left unloaded.
                SiparislerPojo[] siparislerPojo = response.body();
                if (siparislerPojo == null) {
                    pDialog.dismiss();
                    Toast.makeText(yikamadaOlanlar.this, "Sunucuya bağlanırken hata: " + response.code(), Toast.LENGTH_SHORT).show();
                    return;
                }
                siparisler = Arrays.asList(siparislerPojo);

                int siparisSayisi = siparisler.size();
                arrayim = new String[siparisSayisi];

                mSiparis = new ArrayList<>();

                // Each order is copied into a new object, with name, note, region and first
                // address upper-cased; only the fields set below are carried over.
                for (int i = 0; i < siparisSayisi; i++) {

                    SiparislerPojo yeniPojo = new SiparislerPojo();

                    yeniPojo.setMakbuz(siparisler.get(i).getMakbuz());
                    yeniPojo.setAdi(siparisler.get(i).getAdi().toUpperCase());
                    yeniPojo.setAciklama(siparisler.get(i).getAciklama().toUpperCase());
                    yeniPojo.setBolge(siparisler.get(i).getBolge().toUpperCase());
                    yeniPojo.setAdres1(siparisler.get(i).getAdres1().toUpperCase());
                    yeniPojo.setAdet(siparisler.get(i).getAdet());
                    yeniPojo.setTeslimatDetay(siparisler.get(i).getTeslimatDetay());

                    // The firm is kept unless degiskenler.multi is "0", in which case it is
                    // blanked.
                    if (!degiskenler.multi.equals("0")) {
                        yeniPojo.setFirma(siparisler.get(i).getFirma());
                    } else {
                        yeniPojo.setFirma("");
                    }
                    // An empty note is replaced by the notyok string resource.
                    if(yeniPojo.getAciklama().length() < 1){
                        yeniPojo.setAciklama(getResources().getString(R.string.notyok));
                    }
                    yeniPojo.setMesafeText("0");
                    // The dip totals are copied onto every item; touchHelper reads them from the
                    // last item of the list it shows.
                    yeniPojo.setDipAdet(siparisler.get(i).getDipAdet());
                    yeniPojo.setDipm2(siparisler.get(i).getDipm2());
                    yeniPojo.setDipTutar(siparisler.get(i).getDipTutar());
                    yeniPojo.setTutar(siparisler.get(i).getTutar());

                    mSiparis.add(yeniPojo);


                }

                touchHelper(mSiparis,false);

                // The progress dialog is dismissed once the list is shown. onFailure shows a toast
                // and dismisses the dialog too.
                pDialog.dismiss();

            }

            @Override
            public void onFailure(Call<SiparislerPojo[]> call, Throwable t) {
                pDialog.dismiss();
                Toast.makeText(yikamadaOlanlar.this, "Sunucuya bağlanırken hata: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Each call builds a new vertical layout manager, adapter and ItemTouchHelper for the given
     * list and records the list in tiklanacak. With dipToplamAtla false the totals line is
     * rewritten: the item count, then the last item's dip count, m2 and amount with their unit
     * strings; for a list of three orders the line starts with "3". An empty or null list shows
     * the listebos string.
     */
    private void touchHelper(ArrayList<SiparislerPojo> list,Boolean dipToplamAtla) {
        tiklanacak = list;

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvItem.setLayoutManager(linearLayoutManager);
        // this::requestDrag lets the adapter start drags through the helper created just below.
        dragDropAdapter  = new DragDropAdapter(this, list,this::requestDrag,this);
        ItemMoveCallback callback = new ItemMoveCallback(dragDropAdapter);
        touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(rvItem);
        rvItem.setAdapter(dragDropAdapter);
        Resources res = getResources();
        if(!dipToplamAtla){
            if(list!=null && list.size() > 0){
                // totals are carried on the last item of the list
                txtDipToplam.setText(String.valueOf(list.size()) + " " + res.getString(R.string.adres) + " / " + String.valueOf(list.get(list.size()-1).getDipAdet()) + " " + res.getString(R.string.urun) + " / " + String.valueOf(list.get(list.size()-1).getDipm2()) + " m2 / " + String.valueOf(list.get(list.size()-1).getDipTutar()) + " " + res.getString(R.string.parabirimi));

            }else{
                txtDipToplam.setText(res.getString(R.string.listebos));
            }
        }

    }
    /**
     * Starts a drag on the helper made by the latest touchHelper call.
     */
    @Override
    public void requestDrag(RecyclerView.ViewHolder viewHolder) {
        touchHelper.startDrag(viewHolder);
    }

    /**
     * The position indexes tiklanacak, the list on screen, so a click in a filtered list opens
     * that order. Its details go into static degiskenler fields, with the operation type and state
     * fixed for this screen; the intent is built with the application context but started from
     * this activity.
     */
    @Override
    public void onClickId(int position) {
        degiskenler.makbuz = tiklanacak.get(position).getMakbuz();
        degiskenler.musteriID = tiklanacak.get(position).getMusteriID();
        degiskenler.aciklama = tiklanacak.get(position).getAciklama();
        degiskenler.islemTuru = "TESLİME HAZIRLA";
        degiskenler.hazirDurum = "yikamada";
        degiskenler.eskiFisBas = true;
        Intent intent = new Intent(NegroPos.getInstance(), bilgiler.class);
        startActivity(intent);
    }

    /**
     * Does the same as onClickId for a click on the item layout.
     */
    @Override
    public void onClickLayout(int position) {
        degiskenler.makbuz = tiklanacak.get(position).getMakbuz();
        degiskenler.musteriID = tiklanacak.get(position).getMusteriID();
        degiskenler.aciklama = tiklanacak.get(position).getAciklama();
        degiskenler.islemTuru = "TESLİME HAZIRLA";
        degiskenler.hazirDurum = "yikamada";
        degiskenler.eskiFisBas = true;
        Intent intent = new Intent(NegroPos.getInstance(), bilgiler.class);
        startActivity(intent);
    }

    /**
     * Back simply finishes this screen.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
