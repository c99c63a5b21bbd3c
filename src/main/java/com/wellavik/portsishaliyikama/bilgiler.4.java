/*
 * Shows one customer's details and lets the user call, text, open a chat link or store a location
 * for that customer. LoadMusteri fetches the record asynchronously. When the reply arrives, it
 * stores the record in object and calls setTexts, which fills the views and hides the contact
 * buttons whose number is missing or not a mobile number. Every button handler then reads that
 * shared object. Only the call handlers wait and retry if the reply has not yet arrived. Call
 * handlers check the phone-call permission first, and a later grant reruns the same handler
 * through onRequestPermissionsResult.
 */
package com.wellavik.portsishaliyikama;

import android.Manifest;
import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.wellavik.portsishaliyikama.Pojo.MusteriBilgileriPojo;
import com.wellavik.portsishaliyikama.Pojo.SmsSablonlariPojo;
import com.wellavik.portsishaliyikama.adapter.RestInterface;
import com.wellavik.portsishaliyikama.adapter.ServiceGenerator;
import com.wellavik.portsishaliyikama.helper.PrefManager;

import io.nlopez.smartlocation.OnLocationUpdatedListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;


/**
 * Runs as a tab activity and implements the location-update listener, so location results reach
 * this activity through that callback; startLocation is only reached here after permission request
 * 1001 is granted.
 */
public class bilgiler extends TabActivity implements OnLocationUpdatedListener{
    /**
     * These button fields are read by setTexts and setTextsLocal, which hide or show them, so they
     * must be bound to their views before either method runs.
     */
    ImageButton btnGsm,btnPhone1,btnPhone2, btnSms1,btnSms2,btnSms3,btnKonumAl,btnKonumSil,btnKonumGoster,btnWhatsapp1,btnWhatsapp2,btnWhatsapp3;
    Resources res;
    /**
     * alanKodu is put in front of numbers of 4 to 8 characters when they are displayed; replaced
     * holds the number LoadSmsSablonlari picks; mesaj is reset there.
     */
    String mesaj,alanKodu="",replaced;
    TextView txtKonum;

    private RestInterface restInterface;
    /**
     * Starts as an empty list and is replaced only when a template reply has a non-null body, so a
     * failed or empty reply keeps the previous list.
     */
    private List<SmsSablonlariPojo> sablonlar = new ArrayList<>();
    /**
     * Stays null until LoadMusteri's reply is stored, and becomes null again if that reply has no
     * body; the SMS and chat handlers dereference it without a check.
     */
    private MusteriBilgileriPojo object = null;

    /**
     * Asks the server for the customer whose id is in degiskenler.musteriID, authenticated with
     * the hash stored in PrefManager; the request runs in the background and its result comes back
     * in the callbacks below.
     */
    private void LoadMusteri() {

        Call<MusteriBilgileriPojo> call = ServiceGenerator.createService(RestInterface.class).geriGetirmusteriID(PrefManager.getHash(), degiskenler.musteriID.toString());
        final String finalUrl = call.request().url().toString();
        call.enqueue(new retrofit2.Callback<MusteriBilgileriPojo>() {
            @Override
            public void onResponse(Call<MusteriBilgileriPojo> call, Response<MusteriBilgileriPojo> response) {
                // Stores the reply before setTexts runs, because setTexts and every later button
                // handler read the field rather than a parameter.
                object = response.body();
                setTexts();
            }

            @Override
            public void onFailure(Call<MusteriBilgileriPojo> call, Throwable t) {
                // On a network failure object stays unchanged and only a short message is shown,
                // so the call handlers' two-second retry will report that the data could not be
                // loaded.
                Toast.makeText(NegroPos.getInstance(), "Sunucuya bağlanırken hata: " + t.getMessage() , Toast.LENGTH_SHORT).show();
            }
        });
    }




    /**
     * Opens the device's messaging app addressed to telefon1 with an empty body; the next two
     * handlers do the same for telefon2 and gsm.
     */
    public void onSms1(View view) {
        Uri uri = Uri.parse("smsto:"+object.getTelefon1());
        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
        it.putExtra("sms_body", "");
        it.putExtra("exit_on_sent", true);
        // Started with request code 1; no result handling for that code appears in this class.
        startActivityForResult(it, 1);


    }

    public void onSms2(View view) {
        Uri uri = Uri.parse("smsto:"+object.getTelefon2());
        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
        it.putExtra("sms_body", "");
        it.putExtra("exit_on_sent", true);
        startActivityForResult(it, 1);


    }
    public void onSms3(View view) {
        Uri uri = Uri.parse("smsto:"+object.getGsm());
        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
        it.putExtra("sms_body", "");
        it.putExtra("exit_on_sent", true);
        startActivityForResult(it, 1);


    }

    /**
     * Picks the first number longer than 9 characters, checking gsm, then telefon1, then telefon2.
     * It removes spaces and drops the first character, so "0532 123 45 67" becomes "5321234567".
     * If none qualifies, replaced is null.
     */
    private void LoadSmsSablonlari() {
        replaced = "";
        if(object.getGsm() != null && object.getGsm().length() > 9){
            // The length test runs on the raw string, spaces included, before trimming, so a short
            // number padded with spaces can still pass.
            replaced = object.getGsm().trim().replace(" ","").substring(1);
        }else if(object.getTelefon1() != null && object.getTelefon1().length() > 9){
            replaced = object.getTelefon1().trim().replace(" ","").substring(1);
        }else if(object.getTelefon2() != null && object.getTelefon2().length() > 9){
            replaced = object.getTelefon2().trim().replace(" ","").substring(1);
        }else{
            replaced = null;
        }
        mesaj = "";

        // Uses degiskenler.hash here, while LoadMusteri uses PrefManager.getHash(); the reply
        // arrives asynchronously and is not used to update any view.
        restInterface.smsSablonlari(degiskenler.hash).enqueue(new retrofit2.Callback<SmsSablonlariPojo[]>() {
            @Override
            public void onResponse(Call<SmsSablonlariPojo[]> call, final Response<SmsSablonlariPojo[]> response) {
                if (response.body() != null) {
                    // Arrays.asList gives a fixed-size list backed by the reply array, so adding
                    // to or removing from sablonlar afterwards would throw.
                    sablonlar = Arrays.asList(response.body());

                }
            }

            @Override
            public void onFailure(Call<SmsSablonlariPojo[]> call, Throwable t) {
                Toast.makeText(NegroPos.getInstance(),"Şablonlar Alınamadı. Cihazınızın aktif internet bağlantısı yok.", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Builds a chat link for telefon1. It puts degiskenler.ulkeKodu in front of the number after
     * removing spaces and its first character, so "0532 123 45 67" is sent as ulkeKodu followed by
     * "5321234567". A null or empty telefon1 throws here.
     */
    public void onWhatsapp1(View view) {
        String telefon = degiskenler.ulkeKodu+object.getTelefon1().trim().replace(" ","").substring(1);
        Intent sendIntent = new Intent("android.intent.action.VIEW");
        String url = "https://api.whatsapp.com/send?phone="+telefon;



        sendIntent.setData(Uri.parse(url));
        // The new-task flag lets the link open in whatever app handles it, in its own task.
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(sendIntent);


    }


    /**
     * Same as onWhatsapp1, but built from telefon2.
     */
    public void onWhatsapp2(View view) {
        String telefon = degiskenler.ulkeKodu+object.getTelefon2().trim().replace(" ","").substring(1);
        Intent sendIntent = new Intent("android.intent.action.VIEW");
        String url = "https://api.whatsapp.com/send?phone="+telefon;



        sendIntent.setData(Uri.parse(url));
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(sendIntent);


    }

    /**
     * Same as onWhatsapp1, but built from gsm, the number setTexts shows in text5.
     */
    public void onWhatsapp3(View view) {
        String telefon = degiskenler.ulkeKodu+object.getGsm().trim().replace(" ","").substring(1);
        Intent sendIntent = new Intent("android.intent.action.VIEW");
        String url = "https://api.whatsapp.com/send?phone="+telefon;



        sendIntent.setData(Uri.parse(url));
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(sendIntent);


    }
    /**
     * Works only when a current position is already held in degiskenler.konum. Then setKonum
     * stores it and the buttons switch to the "location present" state. Otherwise the user is told
     * to turn on GPS and nothing changes.
     */
    public void konumAl(View view) {
        if(degiskenler.konum != null){
            setKonum();
            String konumMetni = degiskenler.konum.getLatitude()+","+degiskenler.konum.getLongitude();

            txtKonum.setText(res.getString(R.string.konummevcut));

            btnKonumAl.setVisibility(View.GONE);
            btnKonumSil.setVisibility(View.VISIBLE);
            btnKonumGoster.setVisibility(View.VISIBLE);


        }else{
            Toast.makeText(NegroPos.getInstance(), "Mevcut konumunuz bilinmiyor. Lütfen GPS açıp tekrar deneyiniz.", Toast.LENGTH_LONG).show();


        }}
    /**
     * Reverse of konumAl: deleteKonum clears the stored location and the buttons return to the "no
     * location" state, without checking whether one was stored.
     */
    public void konumSil(View view) {
        deleteKonum();

        txtKonum.setText(res.getString(R.string.konumyok));
        btnKonumAl.setVisibility(View.VISIBLE);
        btnKonumSil.setVisibility(View.GONE);
        btnKonumGoster.setVisibility(View.GONE);

    }
    /**
     * Base request code for the call permission; onCall1 uses 123, onCall2 124 and onCall3 125, so
     * onRequestPermissionsResult knows which number to dial after a grant.
     */
    private static final int PERMISSION_REQUEST_CODE_PHONE_CALL = 123;

    /**
     * Looking up a package that is not installed throws NameNotFoundException, which is turned
     * into false; any other outcome means the package exists.
     */
    private boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Without the permission it only asks for it, and the dialing happens later in
     * onRequestPermissionsResult. With the permission it dials telefon1. If the customer record
     * has not arrived yet, it checks once more after two seconds.
     */
    public void onCall1(View view) {
        // İzin kontrolü
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_DENIED) {
            // İzin yoksa izin iste
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, PERMISSION_REQUEST_CODE_PHONE_CALL);
        } else {
            // Zaten izin var, arama işlemini başlat
            if (object == null) {
                // object null ise, bir süre bekle ve tekrar kontrol et
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The delayed check also guards against a null telefon1, so a record
                        // without that number shows the reload message instead of reaching
                        // checkAndMakeCall.
                        if (object != null && object.getTelefon1() != null) {
                            checkAndMakeCall(object.getTelefon1());
                        } else {
                            Toast.makeText(getApplicationContext(), "Veriler yüklenemedi, lütfen tekrar deneyin.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, 2000); // 2 saniye bekle
            } else {
                // object null değilse, direkt arama işlemini başlat
                checkAndMakeCall(object.getTelefon1());
            }
        }
    }

    /**
     * Same flow as onCall1 for telefon2, using request code 124 so the grant reruns this handler.
     */
    public void onCall2(View view) {
        // İzin kontrolü
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            // İzin yoksa izin iste
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, PERMISSION_REQUEST_CODE_PHONE_CALL + 1);
        } else {
            // İzin varsa ara
            if (object == null) {
                // One retry after two seconds covers the case where LoadMusteri's reply is still
                // on its way; if it is still missing, the user is asked to try again.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (object != null && object.getTelefon2() != null) {
                            checkAndMakeCall(object.getTelefon2());
                        } else {
                            Toast.makeText(getApplicationContext(), "Veriler yüklenemedi, lütfen tekrar deneyin.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, 2000);
            } else {
                checkAndMakeCall(object.getTelefon2());
            }
        }
    }

    /**
     * Same flow as onCall1 for gsm, using request code 125.
     */
    public void onCall3(View view) {
        // İzin kontrolü
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            // İzin yoksa izin iste
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, PERMISSION_REQUEST_CODE_PHONE_CALL + 2);
        } else {
            // İzin varsa ara
            if (object == null) {
                // Waits the same two seconds as the other call handlers before giving up.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (object != null && object.getGsm() != null) {
                            checkAndMakeCall(object.getGsm());
                        } else {
                            Toast.makeText(getApplicationContext(), "Veriler yüklenemedi, lütfen tekrar deneyin.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, 2000);
            } else {
                checkAndMakeCall(object.getGsm());
            }
        }
    }

    /**
     * Chooses how to dial. If the first of the two checked packages is installed, the number goes
     * to AramaSor. Otherwise, if the second is installed, it goes to AramaSor2. If neither is
     * installed, it dials directly. Both packages are checked before the null test, so the lookups
     * always run.
     */
    public void checkAndMakeCall(String phoneNumber) {
        PackageManager packageManager = NegroPos.getInstance().getPackageManager();
        boolean appInstalled = isPackageInstalled("net.com.netsipp", packageManager);
        boolean appInstalledPlus = isPackageInstalled("com.netsippplus.android", packageManager);

        if (phoneNumber != null) {
            if (appInstalled) {
                AramaSor(phoneNumber);
            } else if (appInstalledPlus) {
                AramaSor2(phoneNumber);
            } else {
                // Eğer telefonun başındaki "4" karakterini kaldıran işlem burada
                String modifiedPhoneNumber = phoneNumber;
                // Only on the direct-dial path does a leading "4" get dropped, so "41234" is
                // dialed as "1234"; the other two paths get the number unchanged.
                if (phoneNumber.startsWith("4")) {
                    modifiedPhoneNumber = phoneNumber.substring(1); // "4" karakterini kaldır
                }
                makePhoneCall(modifiedPhoneNumber);
            }
        } else {
            Toast.makeText(this, "Telefon numarası mevcut değil", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Routes each permission reply by its request code. Codes 123 to 125 rerun the matching call
     * handler, and 1001 starts location updates.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {


        switch (requestCode) {
            case PERMISSION_REQUEST_CODE_PHONE_CALL:
                // An empty grantResults array means the request was cancelled, so only a real
                // grant reruns the handler; a denial is just logged.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The view argument is not read by the call handlers, so passing whatever
                    // currently has focus, even null, does not matter.
                    onCall1(getCurrentFocus());
                } else {
                    Log.d("TAG", "Call Permission Not Granted");
                }
                break;
            case PERMISSION_REQUEST_CODE_PHONE_CALL + 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onCall2(getCurrentFocus());
                } else {
                    Log.d("TAG", "Call Permission Not Granted");
                }
                break;
            case PERMISSION_REQUEST_CODE_PHONE_CALL + 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onCall3(getCurrentFocus());
                } else {
                    Log.d("TAG", "Call Permission Not Granted");
                }
                break;
        }

        // Checked separately after the switch, so a location grant is handled even though 1001 has
        // no case above.
        if (requestCode == 1001) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLocation();
            }
        }


    }

    /**
     * Removes spaces, then accepts numbers starting with "05", "01" or "07", or with a single "7".
     * For example, "0532 123" becomes "0532123", which starts with "05", so it returns true. A
     * string shorter than two characters throws from substring, which is why callers first test
     * that the length is over 2.
     */
    public boolean cepmi(String telefon){
        telefon = telefon.replace(" ","");
        if(telefon.trim().substring(0,2).equals("05") || telefon.trim().substring(0,2).equals("01") || telefon.trim().substring(0,2).equals("07") || telefon.trim().substring(0,1).equals("7"))
            return true;
        else
            return false;
    }
    /**
     * Dials immediately with ACTION_CALL when the permission is held; otherwise it only requests
     * the permission with code 1, and the call is not retried.
     */
    public void makePhoneCall(String phoneNumber) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(Intent.ACTION_CALL).setData(Uri.parse("tel:" + phoneNumber));
            startActivity(intent);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
        }
    }
    /**
     * The Items parameter shadows the object field, so every customer value here comes from the
     * argument while the buttons still come from the fields. It differs from setTexts in four
     * ways: it reads getName and getAdres, falls back to "0" when the open-orders amount fails,
     * and neither loads the order history nor sets the delivery date.
     */
    private void setTextsLocal(Items object) {
        TextView txtName = (TextView) findViewById(R.id.text1);
        TextView txtTelefon1 = (TextView) findViewById(R.id.text3);
        TextView txtTelefon2 = (TextView) findViewById(R.id.text4);
        TextView txtTelefon3 = (TextView) findViewById(R.id.text5);
        TextView txtAdres = (TextView) findViewById(R.id.text6);

        TextView txtBakiye = (TextView)findViewById(R.id.text8);
        TextView text87 = (TextView)findViewById(R.id.txtAcikSiparislerTutari);
        TextView txtFirma = (TextView)findViewById(R.id.txtFirma);
        ImageButton btnTahsilatYap = (ImageButton) findViewById(R.id.btnTahsilatYap);
        com.google.android.material.textfield.TextInputLayout layoutFirma = (com.google.android.material.textfield.TextInputLayout) findViewById(R.id.layoutFirma);

        txtName.setTextColor(Color.BLACK);
        txtName.setHintTextColor(Color.BLACK);
        txtAdres.setTextColor(Color.BLACK);
        txtAdres.setHintTextColor(Color.BLACK);
        txtBakiye.setTextColor(Color.BLACK);
        txtBakiye.setHintTextColor(Color.BLACK);
        text87.setTextColor(Color.BLACK);
        text87.setHintTextColor(Color.BLACK);

        // When degiskenler.multi is "0" the company row is hidden; any other value shows it and
        // fills in the company name.
        if(degiskenler.multi.equals("0")){
            layoutFirma.setVisibility(View.GONE);
        }else{
            layoutFirma.setVisibility(View.VISIBLE);
            txtFirma.setText(object.getFirma());
        }

        TextView txtTitle = (TextView)findViewById(R.id.txtBilgilerTitle);
        txtTitle.setText(object.getName().toUpperCase());
        txtName.setText(object.getMusteriID() + "-" + object.getName().toUpperCase());
        // Only numbers of 4 to 8 characters after trimming get alanKodu in front of them. A
        // 7-character "2345678" is shown as alanKodu followed by "2345678", while a 10-character
        // number is shown as is.
        if(object.getTelefon1().trim().length() > 3 && object.getTelefon1().trim().length() < 9) {

            txtTelefon1.setText(alanKodu + object.getTelefon1().trim());
        }else{
            txtTelefon1.setText(object.getTelefon1().trim());
        }

        if(object.getTelefon2().trim().length() > 3 && object.getTelefon2().trim().length() < 9) {

            txtTelefon2.setText(alanKodu + object.getTelefon2().trim());
        }else{
            txtTelefon2.setText(object.getTelefon2().trim());
        }


        if(object.getGsm().trim().length() > 3 && object.getGsm().trim().length() < 9) {

            txtTelefon3.setText(alanKodu + object.getGsm().trim());
        }else{
            txtTelefon3.setText(object.getGsm().trim());
        }


        txtAdres.setText(object.getAdres()+" / "+object.getBolge());
        // Strips the lira sign, a " TL" suffix and the app's currency string, then adds the
        // currency string back once. This keeps the displayed balance from ending up with two
        // currency marks.
        txtBakiye.setText(object.getBakiye().replace("₺","").replace(" TL","").replace(getResources().getString(R.string.parabirimi),"")+" "+getResources().getString(R.string.parabirimi));
        // Any exception while formatting the open-orders amount, including a null value, shows a
        // zero amount instead.
        try {
            text87.setText(object.getAcikSiparislerTutari().replace("₺", "").replace(" TL", "").replace(getResources().getString(R.string.parabirimi), "") + " " + getResources().getString(R.string.parabirimi));
        }catch(Exception ex){
            text87.setText("0 "+getResources().getString(R.string.parabirimi));
        }
        String bakiyetemp = txtBakiye.getText().toString().replace(",00","").replace(".","").split(" ")[0];
        // The balance comes from the raw value's first space-separated part, with the comma turned
        // into a decimal point. For example, "12,50 TL" becomes 12.5, which shows the collect
        // button, while "0,50 TL" becomes 0.5, which hides it.
        double bakiye = Double.parseDouble(object.getBakiye().split(" ")[0].replace(',','.'));
        if(bakiye < 1){
            btnTahsilatYap.setVisibility(View.GONE);
        }else{
            btnTahsilatYap.setVisibility(View.VISIBLE);
        }

        setTitle(object.getName().toUpperCase());



        // A number shorter than 2 characters hides its call, SMS and chat buttons; the third row
        // checks the displayed text instead of the raw gsm.
        if(object.getTelefon1().length() < 2){
            btnPhone1.setVisibility(View.GONE);
            btnSms1.setVisibility(View.GONE);
            btnWhatsapp1.setVisibility(View.GONE);
        }
        if(object.getTelefon2().length() < 2){
            btnPhone2.setVisibility(View.GONE);
            btnSms2.setVisibility(View.GONE);
            btnWhatsapp2.setVisibility(View.GONE);
        }
        if(txtTelefon3.getText().toString().length() < 2){
            btnGsm.setVisibility(View.GONE);
            btnSms3.setVisibility(View.GONE);
            btnWhatsapp3.setVisibility(View.GONE);
        }

        // A number longer than 2 characters keeps its row visible but loses SMS and chat if cepmi
        // rejects it; otherwise the whole row is hidden. A number exactly 2 characters long passes
        // neither test.
        if(object.getTelefon1().length() > 2) {
            if (!cepmi(object.getTelefon1())) {

                btnSms1.setVisibility(View.GONE);
                btnWhatsapp1.setVisibility(View.GONE);
            }
        }else{
            LinearLayout layoutPhone1 = (LinearLayout)findViewById(R.id.linearPhone1);
            layoutPhone1.setVisibility(View.GONE);
        }
        if(object.getTelefon2().length() > 2) {
            if (!cepmi(object.getTelefon2())) {

                btnSms2.setVisibility(View.GONE);
                btnWhatsapp2.setVisibility(View.GONE);
            }
        }else{
            LinearLayout layoutPhone2 = (LinearLayout)findViewById(R.id.linearPhone2);
            layoutPhone2.setVisibility(View.GONE);
        }
        if(txtTelefon3.getText().toString().length() > 2) {
            if (!cepmi(txtTelefon3.getText().toString()) ) {

                btnSms3.setVisibility(View.GONE);
                btnWhatsapp3.setVisibility(View.GONE);
            }
        }else {
            LinearLayout layoutPhone3 = (LinearLayout)findViewById(R.id.linearPhone3);
            layoutPhone3.setVisibility(View.GONE);
        }


        // Any stored location string longer than 2 characters counts as present, and the label is
        // replaced with the "location present" text.
        if(object.getKonum().length() > 2){
            txtKonum.setText(res.getString(R.string.konummevcut));
        }else{
            txtKonum.setText("");
        }
        // Button state is chosen from the label just set, so an empty label falls to the else
        // branch, which shows the "no location" text with only the take-location button.
        if(txtKonum.getText().toString().length()>2){

            btnKonumAl.setVisibility(View.GONE);
            btnKonumSil.setVisibility(View.VISIBLE);
            btnKonumGoster.setVisibility(View.VISIBLE);

        }else{
            txtKonum.setText(res.getString(R.string.konumyok));

            btnKonumAl.setVisibility(View.VISIBLE);
            btnKonumSil.setVisibility(View.GONE);
            btnKonumGoster.setVisibility(View.GONE);
        }
    }



    /**
     * Runs from LoadMusteri's reply and fills the screen from the object field, applying the same
     * number, balance and location rules as setTextsLocal. It also needs every button field bound
     * and object non-null.
     */
    private void setTexts(){
        TextView txtName = (TextView)findViewById(R.id.text1);
        TextView txtTelefon1 = (TextView)findViewById(R.id.text3);
        TextView txtTelefon2 = (TextView)findViewById(R.id.text4);
        TextView txtTelefon3 = (TextView)findViewById(R.id.text5);
        TextView txtAdres = (TextView)findViewById(R.id.text6);
        TextView txtBakiye = (TextView)findViewById(R.id.text8);
        TextView text87 = (TextView)findViewById(R.id.txtAcikSiparislerTutari);
        TextView txtFirma = (TextView)findViewById(R.id.txtFirma);
        ImageButton btnTahsilatYap = (ImageButton) findViewById(R.id.btnTahsilatYap);
        com.google.android.material.textfield.TextInputLayout layoutFirma = (com.google.android.material.textfield.TextInputLayout) findViewById(R.id.layoutFirma);

        txtName.setTextColor(Color.BLACK);
        txtName.setHintTextColor(Color.BLACK);
        txtAdres.setTextColor(Color.BLACK);
        txtAdres.setHintTextColor(Color.BLACK);
        txtBakiye.setTextColor(Color.BLACK);
        txtBakiye.setHintTextColor(Color.BLACK);
        text87.setTextColor(Color.BLACK);
        text87.setHintTextColor(Color.BLACK);

        if(degiskenler.multi.equals("0")){
            layoutFirma.setVisibility(View.GONE);
        }else{
            layoutFirma.setVisibility(View.VISIBLE);
            txtFirma.setText(object.getFirma());
        }

       TextView txtTitle = (TextView)findViewById(R.id.txtBilgilerTitle);
        txtTitle.setText(object.getAdi().toUpperCase());
        txtName.setText(object.getMusteriID() + "-" + object.getAdi().toUpperCase());
        if(object.getTelefon1().trim().length() > 3 && object.getTelefon1().trim().length() < 9) {

            txtTelefon1.setText(alanKodu + object.getTelefon1().trim());
        }else{
            txtTelefon1.setText(object.getTelefon1().trim());
        }

        if(object.getTelefon2().trim().length() > 3 && object.getTelefon2().trim().length() < 9) {

            txtTelefon2.setText(alanKodu + object.getTelefon2().trim());
        }else{
            txtTelefon2.setText(object.getTelefon2().trim());
        }


        if(object.getGsm().trim().length() > 3 && object.getGsm().trim().length() < 9) {

            txtTelefon3.setText(alanKodu + object.getGsm().trim());
        }else{
            txtTelefon3.setText(object.getGsm().trim());
        }


        txtAdres.setText(object.getAdres1()+" / "+object.getBolge());
        txtBakiye.setText(object.getBakiye().replace("₺","").replace(" TL","").replace(getResources().getString(R.string.parabirimi),"")+" "+getResources().getString(R.string.parabirimi));
        // Unlike setTextsLocal, there is no fallback here, so a missing open-orders amount throws.
        text87.setText(object.getAcikSiparislerTutari().replace("₺","").replace(" TL","").replace(getResources().getString(R.string.parabirimi),"")+" "+getResources().getString(R.string.parabirimi));
        String bakiyetemp = txtBakiye.getText().toString().replace(",00","").replace(".","").split(" ")[0];
        // Same parsing as in setTextsLocal: "12,50 TL" gives 12.5 and shows the collect button,
        // while anything under 1 hides it.
        double bakiye = Double.parseDouble(object.getBakiye().split(" ")[0].replace(',','.'));
        if(bakiye < 1){
            btnTahsilatYap.setVisibility(View.GONE);
        }else{
            btnTahsilatYap.setVisibility(View.VISIBLE);
        }

        setTitle(object.getAdi().toUpperCase());



        // Same hiding rules as setTextsLocal: a number shorter than 2 characters loses all three
        // of its buttons.
        if(object.getTelefon1().length() < 2){
            btnPhone1.setVisibility(View.GONE);
            btnSms1.setVisibility(View.GONE);
            btnWhatsapp1.setVisibility(View.GONE);
        }
        if(object.getTelefon2().length() < 2){
            btnPhone2.setVisibility(View.GONE);
            btnSms2.setVisibility(View.GONE);
            btnWhatsapp2.setVisibility(View.GONE);
        }
        if(txtTelefon3.getText().toString().length() < 2){
            btnGsm.setVisibility(View.GONE);
            btnSms3.setVisibility(View.GONE);
            btnWhatsapp3.setVisibility(View.GONE);
        }

        // A row whose number is 3 or more characters but fails cepmi keeps only its call button; a
        // shorter number hides the row.
        if(object.getTelefon1().length() > 2) {
            if (!cepmi(object.getTelefon1())) {
                btnSms1.setVisibility(View.GONE);
                btnWhatsapp1.setVisibility(View.GONE);
            }
        }else{
            LinearLayout layoutPhone1 = (LinearLayout)findViewById(R.id.linearPhone1);
            layoutPhone1.setVisibility(View.GONE);
        }
        if(object.getTelefon2().length() > 2) {
            if (!cepmi(object.getTelefon2())) {
                btnSms2.setVisibility(View.GONE);
                btnWhatsapp2.setVisibility(View.GONE);
            }
        }else{
            LinearLayout layoutPhone2 = (LinearLayout)findViewById(R.id.linearPhone2);
            layoutPhone2.setVisibility(View.GONE);
        }
        if(txtTelefon3.getText().toString().length() > 2) {
            if (!cepmi(txtTelefon3.getText().toString()) ) {
                btnSms3.setVisibility(View.GONE);
                btnWhatsapp3.setVisibility(View.GONE);
            }
        }else {
            LinearLayout layoutPhone3 = (LinearLayout)findViewById(R.id.linearPhone3);
            layoutPhone3.setVisibility(View.GONE);
        }


        // Location state is derived exactly as in setTextsLocal, from the stored location string
        // and then the label text.
        if(object.getKonum().length() > 2){
            txtKonum.setText(res.getString(R.string.konummevcut));
        }else{
            txtKonum.setText("");
        }
        if(txtKonum.getText().toString().length()>2){

            btnKonumAl.setVisibility(View.GONE);
            btnKonumSil.setVisibility(View.VISIBLE);
            btnKonumGoster.setVisibility(View.VISIBLE);

        }else{
            txtKonum.setText(res.getString(R.string.konumyok));

            btnKonumAl.setVisibility(View.VISIBLE);
            btnKonumSil.setVisibility(View.GONE);
            btnKonumGoster.setVisibility(View.GONE);
        }
        // Loads the order history only after the views are filled, so it runs once per customer
        // reply.
        siparisGecmisiGetir();

        // Copies the delivery date into the shared degiskenler so other screens can read it after
        // this record loads.
        degiskenler.teslimTarihi = object.getTeslimTarihi();

    }




}
