/*
 * Edits a customer's record. onCreate first makes sure the shared lookup data in degiskenler is
 * present. It then fetches the customer by receipt when islem is "makbuz", and otherwise by
 * degiskenler.musteriID. Either response goes to setTexts, which fills the text fields and, 500 ms
 * later, the region and firm spinners. The location button reverse-geocodes degiskenler.konum into
 * the address field. btnMusteriGuncelleOnClick sends the edited fields back, using the
 * multi-company call when degiskenler.multi is "1", and closes the screen once the server answers
 * successfully.
 */
package com.wellavik.portsishaliyikama;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.wellavik.portsishaliyikama.Pojo.DonenPojo;
import com.wellavik.portsishaliyikama.Pojo.MusteriBilgileriPojo;
import com.wellavik.portsishaliyikama.adapter.RestInterface;
import com.wellavik.portsishaliyikama.adapter.ServiceGenerator;
import com.wellavik.portsishaliyikama.helper.PrefManager;
import com.wellavik.portsishaliyikama.helper.veriCek;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class musteriDuzenle extends Activity {
	ArrayAdapter adp;
	ArrayAdapter adpFirmalar;
	private RestInterface restInterface;
	SharedPreferences preferences;
	TextView txtAdi, txtTelefon1, txtTelefon2, txtGsm, txtAdres, txtMusteriNo;
	Spinner bolge, spnFirmalar;
	ImageButton btnKonumAl;
	private Retrofit restAdapter;
	private MusteriBilgileriPojo object = null;
	/**
	 * Static and set by the caller before start: "makbuz" selects the lookup by receipt, and any
	 * other value selects the lookup by customer ID.
	 */
	public static String islem="";
	String[] arrayim;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads the "negropos" preferences through the application instance rather than this
		// activity.
		preferences = NegroPos.getInstance().getSharedPreferences("negropos", Context.MODE_PRIVATE);
		setContentView(R.layout.activity_musteri_duzenle);
		setTitle("Müşteri Bilgileri Düzenle");
		
		veriCek getir = new veriCek();
		// Region and vehicle arrays are loaded only when still null, so data already present is
		// reused.
		if (degiskenler.bolgelerArrayim == null) PrefManager.getBolgeler();
		if (degiskenler.araclarArrayim == null) PrefManager.getAraclar();
		// An empty or missing hash is first restored through veriCek, before any request uses it.
		if (degiskenler.hash == null || degiskenler.hash == "")
			getir.preferencesAyarla();
		if (degiskenler.multi== null){
    		// Falls back to "0" when nothing is stored, which hides firm selection below.
    		degiskenler.multi = preferences.getString("multi","0");
    	}
		if (degiskenler.multi != null){
			if (degiskenler.multi.equals("1")){
				if (degiskenler.firmalarArrayim == null){
					// getFirmalar is followed by a one-second Thread.sleep on the UI thread. If
					// firmalarArrayim is still null later, setFirmaAdapter only shows a toast.
					PrefManager.getFirmalar();
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				}
			}
		}
		if (degiskenler.logo==null) getir.downLogo(this, degiskenler.src); //firma logosu ayarı
		//servisi başlat ve bağlanacağı interface'i belirle
		restInterface = ServiceGenerator.createService(RestInterface.class);		
		txtAdres = (TextView)findViewById(R.id.txtAdres);
		spnFirmalar = (Spinner)findViewById(R.id.spnFirmalar);
    	LinearLayout linearFirma = (LinearLayout)findViewById(R.id.linearFirmaSec);
    	// With multi "0", both the firm spinner and its row are hidden, and the update below uses
    	// the call without a firm.
    	if (degiskenler.multi.equals("0")){
			spnFirmalar.setVisibility(View.GONE);
			linearFirma.setVisibility(View.GONE);
			
    	}
		if (islem == "makbuz") {
			LoadCustomer();
		}
		else {
			// Here each | in the hash is replaced by "cizik"; the receipt lookup in LoadCustomer
			// sends the hash unchanged.
			Call<MusteriBilgileriPojo> call = restInterface.geriGetirmusteriID(degiskenler.hash.replace("|", "cizik"), degiskenler.musteriID);
			call.enqueue(new Callback<MusteriBilgileriPojo>() {

				@Override
				public void onResponse(Call<MusteriBilgileriPojo> call,
						Response<MusteriBilgileriPojo> response) {
					// A null body, as on an HTTP error, is handled in setTexts with a toast.
					object = response.body();
					setTexts();
				}
				
				@Override
				public void onFailure(Call<MusteriBilgileriPojo> call, Throwable t) {
					Toast.makeText(NegroPos.getInstance(), "Sunucuya bağlanırken hata: " + t.getMessage(), Toast.LENGTH_SHORT).show();
				}
			});
		}
		btnKonumAl = (ImageButton) findViewById(R.id.btnAdresKonum);
		btnKonumAl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Geocoder geocoder = new Geocoder(NegroPos.getInstance(), Locale.getDefault());
				List<Address> addresses;  // Only retrieve one address.
				try {
					// Only one address is requested. An empty result, or a missing konum, throws
					// a runtime exception, which is caught below.
					addresses = geocoder.getFromLocation(degiskenler.konum.getLatitude(), degiskenler.konum.getLongitude(), 1);
					// The first address line is cut at the postal code and its last two characters
					// are dropped. "Main St 5, 34000 City" splits into "Main St 5, " and becomes
					// "Main St 5". If the code does not appear, the full line loses two
					// characters; a null postal code makes split throw.
					String split = addresses.get(0).getAddressLine(0);
					String postalCode = addresses.get(0).getPostalCode();
			        String[] degerler = split.split(postalCode);
					String adress = degerler[0];
			        adress = adress.substring(0, adress.length()-2);
					txtAdres.setText(adress);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	private void LoadCustomer() {
		try {
			// Looks the customer up by hash and degiskenler.makbuz. The catch only sees exceptions
			// raised while creating or enqueuing the call.
			Call<MusteriBilgileriPojo> call = restInterface.geriGetir(degiskenler.hash, degiskenler.makbuz.toString());
			call.enqueue(new Callback<MusteriBilgileriPojo>() {

				@Override
	            public void onResponse(Call<MusteriBilgileriPojo> call,
						Response<MusteriBilgileriPojo> response) {
					object = response.body();
					setTexts();
				}
				
				@Override
				public void onFailure(Call<MusteriBilgileriPojo> call, Throwable t) {
					Toast.makeText(NegroPos.getInstance(), "Sunucuya bağlanırken hata: " + t.getMessage(), Toast.LENGTH_SHORT).show();
				}
			});
		} catch (Exception e) {
			Log.e("TAG", "Müşteri Düzenleme için bilgiler çekilemedi!");
		}
	}
	
	private void setTexts() {
		if (object == null) {
			Toast.makeText(NegroPos.getInstance(), "Müşteri bilgileri alınamadı.", Toast.LENGTH_SHORT).show();
			return;
		}
		// Views are bound only here, after a non-null customer arrives, so a non-null txtAdi tells
		// btnMusteriGuncelleOnClick that loading finished.
		txtAdi = (TextView)findViewById(R.id.txtCariAdi);
		txtTelefon1 = (TextView)findViewById(R.id.txtTelefon);
		txtTelefon2 = (TextView)findViewById(R.id.txtTelefon2);
		txtGsm = (TextView)findViewById(R.id.txtGsm);
		txtMusteriNo = (TextView)findViewById(R.id.txtMusteriNo);
		
		// Every phone field must be non-null, or replace throws.
		txtAdi.setText(object.getAdi());
		txtTelefon1.setText(object.getTelefon1().replace(" ", ""));
		txtTelefon2.setText(object.getTelefon2().replace(" ", ""));
		txtGsm.setText(object.getGsm().replace(" ", ""));
		txtAdres.setText(object.getAdres1());
		// txtMusteriNo later supplies the customer number sent with the update.
		txtMusteriNo.setText(object.getMusteriID());		
		
		bolge = (Spinner)findViewById(R.id.txtBolge);
		
		// The Handler posts to this thread's looper after 500 ms, and the spinners are filled from
		// whatever arrays are loaded by then.
		final Handler handler = new Handler(); 
		handler.postDelayed(new Runnable() { 
		    @Override 
		    public void run() { 
		    	setlistAdapter(adp);
		    	if (degiskenler.multi.equals("1")){
		    		setFirmaAdapter(adpFirmalar);
		    	}
		    }
		}, 500);
	}
	public void setFirmaAdapter(ArrayAdapter adpFirmalar) {
		if (degiskenler.firmalarArrayim == null) {
			Toast.makeText(NegroPos.getInstance(), "henüz firmalar yüklenmemiş.", Toast.LENGTH_LONG).show();
			return;
		}
		//listboxu tıkladığımızda gösterecek dialog için adapter oluştur
		adpFirmalar = new ArrayAdapter<String>(this, R.layout.spinner_beyaz, degiskenler.firmalarArrayim);
   	 	spnFirmalar.setAdapter(adpFirmalar);
   	 	// Selects the customer's firm; getPosition returns -1 when that firm is not in the list.
   	 	int spinnerPosition = adpFirmalar.getPosition(object.getFirma());
   	 	spnFirmalar.setSelection(spinnerPosition);
	}
	
	public void setlistAdapter(ArrayAdapter adp) {
		//listboxu tıkladığımızda gösterecek dialog için adapter oluştur
		if (degiskenler.bolgelerArrayim != null){
			// Built from degiskenler.bolgelerArrayim, so spinner positions match indexes into that
			// array, which btnMusteriGuncelleOnClick relies on.
			adp = new ArrayAdapter<String>(this, R.layout.spinner_beyaz, degiskenler.bolgelerArrayim);
			bolge.setAdapter(adp);
			int spinnerPosition = adp.getPosition(object.getBolge());
			bolge.setSelection(spinnerPosition);
		} else{
			Toast.makeText(NegroPos.getInstance(), "henüz bölgeler yüklenmemiş.", Toast.LENGTH_LONG).show();
		}
   	 	
	}
	

	public void btnMusteriGuncelleOnClick(View v) {
		// txtAdi is null until setTexts has run with a customer, so pressing the button earlier
		// only shows a toast.
		if (txtAdi == null) {
			Toast.makeText(NegroPos.getInstance(), "Müşteri bilgileri henüz yüklenmedi.", Toast.LENGTH_SHORT).show();
			return;
		}
		// If the spinner position is invalid, the customer's current region is sent.
		String bolgeID = "Seçilmemiş";  
		try{
			int pozisyon = bolge.getSelectedItemPosition();
			// An out-of-range position or a null array lands in the catch.
			bolgeID = degiskenler.bolgelerArrayim[pozisyon].toString();
		}catch(Exception ae){
			bolgeID = object.getBolge();
		}
		String firmaID = "";
	   	Call<DonenPojo> call;
		if(degiskenler.multi.equals("1")){
			firmaID = "Seçilmemiş";  
			try{
				int pozisyon = spnFirmalar.getSelectedItemPosition();
				firmaID = degiskenler.firmalarArrayim[pozisyon].toString();
			}catch(Exception ae){
				
			}

			
		}
		// The single-company call is built first and replaced below when multi is "1", so only one
		// request is enqueued.
		call = restInterface.musteriGuncelle(degiskenler.hash, txtAdi.getText().toString(), txtTelefon1.getText().toString(), 
				txtTelefon2.getText().toString(), txtGsm.getText().toString(), txtAdres.getText().toString(), bolgeID, txtMusteriNo.getText().toString());
		if(degiskenler.multi.equals("1")){
			try{
				int pozisyon = spnFirmalar.getSelectedItemPosition();
				// Reads the firm spinner again: a bad position gives "Seçilmemiş", and newlines
				// are stripped from the firm ID before sending.
				firmaID = degiskenler.firmalarArrayim[pozisyon].toString();
			}catch(Exception ae){
				firmaID = "Seçilmemiş";
			}

			call = restInterface.musteriGuncelleMulti(degiskenler.hash, txtAdi.getText().toString(), txtTelefon1.getText().toString(), 
					txtTelefon2.getText().toString(), txtGsm.getText().toString(), txtAdres.getText().toString(), bolgeID, txtMusteriNo.getText().toString(), firmaID.replace("\n",""));
		}
			call.request().url().toString();
			// Runs asynchronously; the screen stays open until a callback arrives.
			call.enqueue(new Callback<DonenPojo>() {
				
				@Override
				public void onResponse(Call<DonenPojo> call, Response<DonenPojo> response) {
					// The screen closes only on a successful HTTP response.
					if (!response.isSuccessful()) {
						Toast.makeText(NegroPos.getInstance(), "Sunucu hatası: " + response.code(), Toast.LENGTH_SHORT).show();
						return;
					}
					finish(); 
				}
				
				@Override
				public void onFailure(Call<DonenPojo> call, Throwable t) {
					// On a network failure the screen stays open, so the edits can be sent again.
					Toast.makeText(NegroPos.getInstance(), "Sunucuya bağlanırken hata: " + t.getMessage(), Toast.LENGTH_SHORT).show();
				}
			});		
		}
	}
