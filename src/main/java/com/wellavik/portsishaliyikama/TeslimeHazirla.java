/*
 * Runs a two-tab screen where the user enters either a receipt number or a customer number, lists
 * that order's products, and sends the order to the delivery list or the ready list through
 * Retrofit calls. The list buttons fetch product counts into one shared text buffer and reveal the
 * action buttons only when the order has at least one product. The send-by-receipt call can then
 * pass the server's message on by SMS or a WhatsApp link, depending on two flags and a currency
 * resource. Request data and results move through static degiskenler fields, which also carry the
 * receipt number into the sepet activity.
 */
package com.wellavik.portsishaliyikama;

import android.app.PendingIntent;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.MaterialToolbar;
import com.wellavik.portsishaliyikama.Pojo.DonenPojo;
import com.wellavik.portsishaliyikama.Pojo.UrunListesiPojo;
import com.wellavik.portsishaliyikama.adapter.RestInterface;
import com.wellavik.portsishaliyikama.adapter.ServiceGenerator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * A TabActivity whose two tab bodies come from the layout. Every server result arrives in Retrofit
 * callbacks, which update the views and fields below.
 */
public class TeslimeHazirla extends TabActivity {

    TextView tvMakbuz;
    TextView tvMusteriNo;
    TextView makbuzNo;
    TextView musteriNo;
    Button btnOlcuGir;
    Button btnOlcuGirMakbuz;
    Button btnHaziraGonder;
    ListView lstSepet;
    ListView lstSepetMusteriNo;
    /**
     * Rebuilt from listSepet on every list response, success or failure, together with a new
     * adpSepet.
     */
    String[] arraySepet;
    ArrayAdapter adpSepet;
    /**
     * Replaced as a whole on each list response. Arrays.asList gives a fixed-size view, so nothing
     * is ever added to it.
     */
    private List<UrunListesiPojo> urunler = new ArrayList<UrunListesiPojo>();
    SharedPreferences preferences;
    ArrayAdapter adpSepetMakbuz;
    String donen ="";
    private Retrofit restAdapter;
    private RestInterface restInterface;
    /**
     * One text buffer for both tabs. Each list request clears it first, so rows from the other tab
     * never mix in.
     */
    List<String> listSepet = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teslime_hazirla);
        // Writes this screen's key into the shared degiskenler.geriDon field as soon as the screen
        // is created.
        degiskenler.geriDon ="teslimehazirla";
        TabHost host = getTabHost();
        //Tab 1
        setNewTab(this,host, "tab1", getResources().getString(R.string.makbuznoile), R.id.tab1);
        //Tab 2
        setNewTab(this,host, "tab2", getResources().getString(R.string.musterinoile), R.id.tab2);
        // Looks up the platform's action bar title by resource name. getIdentifier returns 0 when
        // no such id exists and findViewById can return null, so both checks skip the recolouring
        // instead of crashing.
        int titleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
        if (titleId > 0) {
            TextView titleTextView = (TextView) findViewById(titleId);
            if (titleTextView != null) {
                titleTextView.setTextColor(Color.WHITE);
            }
        }
        setTitle(getResources().getString(R.string.teslime_hazirla));
        MaterialToolbar topAppBar = (MaterialToolbar) findViewById(R.id.topAppBar);
        topAppBar.inflateMenu(R.menu.menu_teslime_hazirla);
        // The listener is empty, so tapping the navigation icon does nothing.
        topAppBar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        topAppBar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Only the close item finishes the screen, but returning true marks every menu
                // click as handled.
                if (menuItem.getItemId() == R.id.action_close) {
                    finish();
                }
                return true;
            }
        });
        // Every request in this class goes through restInterface, so it must exist before any
        // button handler runs.
        restInterface = ServiceGenerator.createService(RestInterface.class);
        preferences = NegroPos.getInstance().getSharedPreferences("negropos", Context.MODE_PRIVATE);
        makbuzNo = (TextView)findViewById(R.id.txtMakbuzNo);
        musteriNo = (TextView)findViewById(R.id.txtMusteriNO);
        lstSepet = (ListView)findViewById(R.id.lstSepet);
        lstSepetMusteriNo = (ListView)findViewById(R.id.lstSepetMusteriNo);
        // The lists stay hidden and the action buttons stay invisible until a product list comes
        // back with items. INVISIBLE keeps their layout space, while GONE on the lists removes it.
        lstSepet.setVisibility(View.GONE);
        lstSepetMusteriNo.setVisibility(View.GONE);
        btnOlcuGir = (Button)findViewById(R.id.btnOlcuGir);
        btnOlcuGirMakbuz = (Button)findViewById(R.id.btnOlcuGirMusteriNo);
        btnOlcuGirMakbuz.setVisibility(View.INVISIBLE);
        btnOlcuGir.setVisibility(View.INVISIBLE);
        btnHaziraGonder = (Button)findViewById(R.id.btnHaziraGonder);
        btnHaziraGonder.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onBackPressed() {
        finish();
    }


    /**
     * The tag must be unique per tab, and contentID names a view already in the layout that serves
     * as the tab body.
     */
    private void setNewTab(Context context, TabHost tabHost, String tag, String sTitle, int contentID) {
        TabHost.TabSpec tabSpec = tabHost.newTabSpec(tag);
        tabSpec.setIndicator(getTabIndicator(tabHost.getContext(), sTitle));
        tabSpec.setContent(contentID);
        tabHost.addTab(tabSpec);
    }
    /**
     * Inflates one tab header from tab_layout and puts the tab name in its textView.
     */
    private View getTabIndicator(Context context, String tabName) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View tabIndicator = inflater.inflate(R.layout.tab_layout, null);
        TextView tvTabTitle = (TextView) tabIndicator.findViewById(R.id.textView);
        tvTabTitle.setText(tabName);
        return tabIndicator;
    }
    /**
     * Both tab buttons use the public single-View signature that XML onClick handlers need.
     */
    public void btnMakbuzTeslimatOnClick (View v){teslimeHazirla();}

    public void btnMusteriNoTeslimatOnClick (View v){teslimeHazirlaMusteriNO();}

    /**
     * Copies the typed receipt into degiskenler.makbuz and sets islemTuru to "ESKİ" before
     * starting sepet, so both values are in place when it opens.
     */
    public void setBtnOlcuGirOnClick (View v) {
        degiskenler.makbuz = makbuzNo.getText().toString();
        degiskenler.islemTuru = "ESKİ";
        Intent intent = new Intent(NegroPos.getInstance(),sepet.class);
        startActivity(intent);
    }
    /**
     * Leaves degiskenler.makbuz alone, so sepet gets whatever the last customer-number list or
     * send stored there.
     */
    public void setBtnOlcuGirMusteriNoOnClick (View v) {
        degiskenler.islemTuru = "ESKİ";
        Intent intent = new Intent(NegroPos.getInstance(),sepet.class);
        startActivity(intent);
    }
    /**
     * A blank field only shows a toast, and no request is made.
     */
    private void teslimeHazirlaMusteriNO(){
        if (musteriNo.getText().toString().length() < 1){
            Toast.makeText(NegroPos.getInstance(),"Teslimata göndermek istediğiniz siparişe ait müşteri numarasını yazınız.",Toast.LENGTH_SHORT).show();
            return;
        }
        // Every request sends degiskenler.hash with each "|" replaced by the literal text "cizik",
        // so "ab|cd" becomes "abcizikcd". This call also sends the selected vehicle,
        // degiskenler.secilenArac.
        restInterface.teslimeHazirlaMusteriNo(degiskenler.hash.replace("|", "cizik"),degiskenler.secilenArac,musteriNo.getText().toString()).enqueue(new Callback<DonenPojo>() {
            @Override
            public void onResponse(Call<DonenPojo> call, Response<DonenPojo> response) {
                if (response.body() == null) {
                    Toast.makeText(NegroPos.getInstance(),"Bir sorun oluştu. Sipariş teslim listesine gönderilemedi.",Toast.LENGTH_SHORT).show();
                    return;
                }
                // The order's receipt number comes back in the response, is stored in
                // degiskenler.makbuz and shown in the toast. The field is cleared only for a
                // non-null body.
                degiskenler.makbuz = response.body().getMakbuz();
                Toast.makeText(NegroPos.getInstance(),degiskenler.makbuz + " Makbuz Numaralı Sipariş Başarıyla Teslim Listenize Gönderildi.",Toast.LENGTH_SHORT).show();
                musteriNo.setText("");
            }
            @Override
            public void onFailure(Call<DonenPojo> call, Throwable t) {
                // On a network or conversion failure only a toast is shown, and the typed number
                // stays so the user can try again.
                Toast.makeText(NegroPos.getInstance(),"Bir sorun oluştu. Sipariş teslim listesine gönderilemedi.",Toast.LENGTH_SHORT).show();

            }
        });
    }
    /**
     * Sends the order by receipt number. Unlike the customer-number variant, success can be
     * followed by an SMS or a WhatsApp message.
     */
    private void teslimeHazirla(){

        if (makbuzNo.getText().toString().length() < 1){
            Toast.makeText(NegroPos.getInstance(),"Teslimata göndermek istediğiniz siparişe ait makbuz numarasını yazınız.",Toast.LENGTH_SHORT).show();
            return;
        }
        restInterface.teslimeHazirla(degiskenler.hash.replace("|", "cizik"),degiskenler.secilenArac,makbuzNo.getText().toString()).enqueue(new Callback<DonenPojo>() {
            @Override
            public void onResponse(Call<DonenPojo> call, Response<DonenPojo> response) {
                if (response.body() == null) {
                    Toast.makeText(NegroPos.getInstance(),"Bir sorun oluştu. Sipariş teslim listesine gönderilemedi.",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Reads the field for the toast before it is cleared at the end of onResponse.
                Toast.makeText(NegroPos.getInstance(),makbuzNo.getText().toString() + " Makbuz Numaralı Sipariş Başarıyla Teslim Listenize Gönderildi.",Toast.LENGTH_SHORT).show();
                // Messaging runs only when both flags equal 1. Otherwise the result is just the
                // toast and the cleared field.
                if (degiskenler.whatsappAktif == 1 && degiskenler.whatsapphazirlaAktif == 1){
                    String gsm = null;
                        if (response.body().getTelefon1() != null) {
                            if (response.body().getTelefon1().trim().replace(" ", "").length() > 10) {
                                // Keeps numbers longer than 10 characters once spaces are removed,
                                // and the first character is dropped, so "0532 111 22 33" becomes
                                // "5321112233", and the country code is added in front of that for
                                // the WhatsApp link.
                                gsm = response.body().getTelefon1().trim().replace(" ", "").substring(1);
                            } else {
                                gsm = null;
                            }
                        } else {
                            gsm = null;
                        }
                    // If no phone number was accepted above, a toast is shown and no message is
                    // sent by either channel.
                    String mesaj = response.body().getMesaj();
                    if (gsm == null) {
                        Toast.makeText(NegroPos.getInstance(), "Whatsapp Mesajı Gönderilecek Numara Bulunamadı.",Toast.LENGTH_LONG).show();
                    } else {
                        // "%", "&" and "#" are escaped first so they do not break the link's query.
                        mesaj = mesaj.replace("%", "%25").replace("&", "%26").replace("#", "%23");
                        // Double spaces are replaced first, so each pair becomes a single "%20"
                        // ("a  b" becomes "a%20b"). Then the remaining single spaces are replaced,
                        // and the "yenisatir" marker becomes the encoded newline "%0A".
                        mesaj = mesaj.replace("  ", "%20");
                        mesaj = mesaj.replace(" ", "%20");
                        mesaj = mesaj.replace("yenisatir", "%0A");
                        // Wrapping the whole message in asterisks makes WhatsApp show it in bold.
                        // The SMS branch sends the server text without them.
                        mesaj = "*" + mesaj + "*";
                        // The currency string resource picks the channel: "RON" sends an SMS
                        // directly through SmsManager, and any other value opens a WhatsApp link.
                        if ("RON".equals(getResources ().getString(R.string.parabirimi))) { //RON KATMI İSE
                            Intent sentIntent = new Intent(getApplicationContext(), TeslimeHazirla.class);
                            // The sent-status PendingIntent reopens this activity. Request code 0
                            // means every send reuses the same PendingIntent.
                            PendingIntent sentPI = PendingIntent.getActivity(getApplicationContext(), 0, sentIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0);
                            SmsManager sms = SmsManager.getDefault();
                            // The SMS uses the raw server text with "yenisatir" turned into a real
                            // newline, not the URL-encoded mesaj built above.
                            sms.sendTextMessage(gsm, null, response.body().getMesaj().replace("yenisatir", "\n"), sentPI, null);
                        } else { //RON DEĞİLSE
                            // The phone is the country code followed by gsm. For example, code
                            // "90" and gsm "5321112233" give phone=905321112233, and one encoded
                            // newline is added after the text.
                            String url = "https://api.whatsapp.com/send?phone=" +  degiskenler.ulkeKodu + gsm + "&text=" + mesaj + "%0A";
                            Intent whatsappIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            // FLAG_ACTIVITY_NEW_TASK starts the viewer in its own task.
                            whatsappIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(whatsappIntent);
                        }
                    }
                }
                // Reached for every non-null body, whether or not a message was sent.
                makbuzNo.setText("");
            }
            @Override
            public void onFailure(Call<DonenPojo> call, Throwable t) {
                Toast.makeText(NegroPos.getInstance(),"Bir sorun oluştu. Sipariş teslim listesine gönderilemedi.",Toast.LENGTH_SHORT).show();

            }
        });
    }
    /**
     * Hides the keyboard, empties the buffer and shows the list before the input check, so a blank
     * field still leaves the list visible.
     */
    public void btnUrunleriListeleOnClick (View v) {
        hideKeyboard();
        listSepet.clear();
        lstSepet.setVisibility(View.VISIBLE);
        if (makbuzNo.getText().toString().length() < 1){
            Toast.makeText(NegroPos.getInstance(),"Ürünlerini görmek istediğiniz siparişe ait makbuz numarasını yazınız.",Toast.LENGTH_SHORT).show();
            return;
        }
        restInterface.urunAdetListesi(degiskenler.hash.replace("|", "cizik"),makbuzNo.getText().toString()).enqueue(new Callback<UrunListesiPojo[]>() {
            @Override
            public void onResponse(Call<UrunListesiPojo[]> call, Response<UrunListesiPojo[]> response) {
                // response.body() is turned into a list as it stands. If the body is empty or not
                // successful, an empty list is used instead.
                urunler = response.body() != null ? Arrays.asList(response.body()) : new ArrayList<UrunListesiPojo>();
                // Each row reads "product - count" followed by the adet string resource, in server
                // order.
                int sayi = urunler.size();
                for (int i = 0; i < sayi; i++){
                    listSepet.add(urunler.get(i).getUrun() + " - " + urunler.get(i).getAdet() + " " + getResources().getString(R.string.adet));
                }
                // The adapter is built over a copied array, so later changes to listSepet appear
                // only once a new adapter is set.
                arraySepet = new String[listSepet.size()];
                listSepet.toArray(arraySepet);
                adpSepet =new ArrayAdapter<String>(TeslimeHazirla.this,R.layout.list_white_text,arraySepet);
                lstSepet.setAdapter(adpSepet);
                // The measurement and ready buttons appear only when at least one product came
                // back, and are hidden again on an empty result.
                if (sayi > 0) {
                    btnOlcuGir.setVisibility(View.VISIBLE);
                    btnHaziraGonder.setVisibility(View.VISIBLE);
                } else {
                    btnOlcuGir.setVisibility(View.INVISIBLE);
                    btnHaziraGonder.setVisibility(View.INVISIBLE);
                }
            }
            @Override
            public void onFailure(Call<UrunListesiPojo[]> call, Throwable t) {
                // listSepet was cleared when the request started, so this sets an adapter over
                // whatever the buffer holds and hides the measurement button.
                arraySepet = new String[listSepet.size()];
                listSepet.toArray(arraySepet);
                adpSepet =new ArrayAdapter<String>(TeslimeHazirla.this,R.layout.list_white_text,arraySepet);
                lstSepet.setAdapter(adpSepet);
                btnOlcuGir.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * The customer-number counterpart fills the second list and controls only btnOlcuGirMakbuz.
     */
    public void btnUrunleriListeleMusteriOnClick (View v) {
        hideKeyboard();
        listSepet.clear();
        lstSepetMusteriNo.setVisibility(View.VISIBLE);
        if (musteriNo.getText().toString().length() < 1){
            Toast.makeText(NegroPos.getInstance(),"Ürünlerini görmek istediğiniz siparişe ait müşteri numarasını yazınız.",Toast.LENGTH_SHORT).show();
            return;
        }
        restInterface.urunAdetListesiMusteriNo(degiskenler.hash.replace("|", "cizik"),musteriNo.getText().toString()).enqueue(new Callback<UrunListesiPojo[]>() {
            @Override
            public void onResponse(Call<UrunListesiPojo[]> call, Response<UrunListesiPojo[]> response) {
                urunler = response.body() != null ? Arrays.asList(response.body()) : new ArrayList<UrunListesiPojo>();
                int sayi = urunler.size();
                for (int i = 0; i < sayi; i++){
                    listSepet.add(urunler.get(i).getUrun() + " - " + urunler.get(i).getAdet() + " " + getResources().getString(R.string.adet));
                    // Overwritten on every row, so the last row's receipt wins: rows with receipts
                    // A, A, B leave B. setBtnOlcuGirMusteriNoOnClick depends on this value.
                    degiskenler.makbuz = urunler.get(i).getMakbuz();
                }
                arraySepet = new String[listSepet.size()];
                listSepet.toArray(arraySepet);
                adpSepet =new ArrayAdapter<String>(TeslimeHazirla.this,R.layout.list_white_text,arraySepet);
                lstSepetMusteriNo.setAdapter(adpSepet);
                if (sayi > 0) {
                    btnOlcuGirMakbuz.setVisibility(View.VISIBLE);
                } else {
                    btnOlcuGirMakbuz.setVisibility(View.INVISIBLE);
                }
            }
            @Override
            public void onFailure(Call<UrunListesiPojo[]> call, Throwable t) {
                arraySepet = new String[listSepet.size()];
                listSepet.toArray(arraySepet);
                adpSepet =new ArrayAdapter<String>(TeslimeHazirla.this,R.layout.list_white_text,arraySepet);
                lstSepetMusteriNo.setAdapter(adpSepet);
                btnOlcuGirMakbuz.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * When no view has focus there is no window token to use, and nothing happens.
     */
    private void hideKeyboard() {
        //gizleme
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    /**
     * Always takes the receipt number from the receipt-tab field and stores it in
     * degiskenler.makbuz before the request.
     */
    public void setBtnHaziraGonderOnClick (View v) {
        degiskenler.makbuz = makbuzNo.getText().toString();
        restInterface.hazirAl(degiskenler.hash.replace("|", "cizik"),makbuzNo.getText().toString()).enqueue(new Callback<DonenPojo>() {
            @Override
            public void onResponse(Call<DonenPojo> call, Response<DonenPojo> response) {
                // Success requires a non-null body whose getDonen() equals "1". Any other value,
                // including a null body, gives the failure toast.
                if (response.body() != null && "1".equals(response.body().getDonen())){
                    Toast.makeText(NegroPos.getInstance(),makbuzNo.getText().toString() + " Makbuz Numaralı Sipariş Başarıyla Hazırlar Listenize Gönderildi.",Toast.LENGTH_SHORT).show();
                    // On success the customer-number field is cleared, and the receipt field keeps
                    // its text.
                    musteriNo.setText("");
                } else {
                    Toast.makeText(NegroPos.getInstance(),"Bir sorun oluştu. Sipariş hazır listesine gönderilemedi.",Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Call<DonenPojo> call, Throwable t) {
                Toast.makeText(NegroPos.getInstance(),"Bir sorun oluştu. Sipariş hazır listesine gönderilemedi.",Toast.LENGTH_SHORT).show();

            }
        });
    }
}
