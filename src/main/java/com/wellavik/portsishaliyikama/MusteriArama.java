/*
 * Lets the user look up customers by exactly one of five fields (name, phone, customer ID, address
 * or receipt number) and lists the matches. btnMusteriAraOnClick checks the inputs and starts one
 * asynchronous Retrofit query. Its callback rebuilds arrayim as "ID-name" strings, and
 * setlistAdapter shows them. Tapping a row stores the chosen ID and search mode in degiskenler and
 * opens the bilgiler screen, so arrayim is the shared link between the callbacks and the click
 * handler.
 */
package com.wellavik.portsishaliyikama;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellavik.portsishaliyikama.Pojo.MusteriBilgileriPojo;
import com.wellavik.portsishaliyikama.adapter.RestInterface;
import com.wellavik.portsishaliyikama.adapter.ServiceGenerator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class MusteriArama extends Activity {
	
	TextView txtMakbuzNo,txtMusteriID,txtAd,txtTelefon,txtAdres;

	/**
	 * Each successful response replaces this with a fixed-size list backed by the response array.
	 */
	private List<MusteriBilgileriPojo> musteri = new ArrayList<MusteriBilgileriPojo>();

	ArrayAdapter adp;
	private ProgressDialog pDialog;
	private ListView listem;


	SharedPreferences preferences ;

	private Retrofit restAdapter;
	private RestInterface restInterface;



	@Override
	protected void onCreate(Bundle ınstanceState)  {

		super.onCreate(ınstanceState);
		setContentView(R.layout.activity_musteri_arama);
		int titleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
		if (titleId > 0) {
			TextView titleTextView = (TextView) findViewById(titleId);
			if (titleTextView != null) {
				titleTextView.setTextColor(Color.WHITE);
			}
		}

		// Built once per activity and used by all five query methods.
		restInterface = ServiceGenerator.createService(RestInterface.class);

		preferences = NegroPos.getInstance().getSharedPreferences("negropos", Context.MODE_PRIVATE);



		txtAd = findViewById(R.id.txtCariAd);
		txtTelefon = findViewById(R.id.txtTelefon);
		txtMusteriID = findViewById(R.id.txtMusteriID);
		txtAdres =  findViewById(R.id.txtAdres);
		txtMakbuzNo = findViewById(R.id.txtMakbuzNo);

		listem = (ListView) findViewById(R.id.listView1);
		// Hidden until the first result set arrives.
		listem.setVisibility(View.GONE);
		listem.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				try {
					// These globals tell bilgiler to open the record in search mode with no
					// receipt ("0").
					degiskenler.islemTuru="ARAMA";
					// The row text is "ID-name", so the part before the first dash is the customer
					// ID. Any exception here is swallowed, and the tap does nothing.
					degiskenler.musteriID = arrayim[position].split("-")[0];
					degiskenler.makbuz="0";
					startActivity(new Intent(NegroPos.getInstance(), bilgiler.class));
				} catch (Exception e) {

				}
			}
		});

	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		if (id == R.id.action_ayar) {
			startActivity(new Intent(NegroPos.getInstance(), yaziciAyarlari.class));
		}
		// Every item reports itself handled, including ones not matched above.
		return true;
	}

	@Override
	public void onBackPressed() {

		// super is not called, so this screen is not finished; a new anaActivity instance goes on
		// top of it.
		startActivity(new Intent(NegroPos.getInstance(),anaActivity.class));
	}

	private void adiylaGetir(String adi){

		// degiskenler.hash is sent with every query; the name arrives already encoded by
		// btnMusteriAraOnClick.
		Call<MusteriBilgileriPojo[]>ilk = restInterface.adiylaGetir(degiskenler.hash,adi);
		ilk.enqueue(new Callback<MusteriBilgileriPojo[]>() {
			@Override
			public void onResponse(Call<MusteriBilgileriPojo[]> call, Response<MusteriBilgileriPojo[]> response) {

				// Arrays.asList would throw on a null body (e.g. a non-2xx response), so that case
				// returns early here.
				if (response.body() == null) return;
				musteri = Arrays.asList(response.body());

				int x = musteri.size();
				// A new array sized to the result; an empty result shows an empty list instead of
				// keeping the old rows.
				arrayim = new String[x];

				for (int i = 0; i < x; ++i) {

					String ad = musteri.get(i).getAdi();
					String ID = musteri.get(i).getMusteriID();
					arrayim[i] = ID + "-" + ad;
				}
				// Retrofit delivers callbacks on the main thread on Android, so updating the
				// ListView here is allowed.
				setlistAdapter(adp);
			}

			@Override
			public void onFailure(Call<MusteriBilgileriPojo[]> call, Throwable t) {
				// Network or parse failures only show a toast; the previous list stays.
				Toast.makeText(NegroPos.getInstance(), "Sunucuya bağlanırken hata: " + t.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Same flow as adiylaGetir, keyed by the raw phone text of at least 7 characters.
	 */
	private void telefonlaGetir(String telefon){

		Call<MusteriBilgileriPojo[]>ilk = restInterface.telefonlaGetir(degiskenler.hash,telefon);
		ilk.enqueue(new Callback<MusteriBilgileriPojo[]>() {
			@Override
			public void onResponse(Call<MusteriBilgileriPojo[]> call, Response<MusteriBilgileriPojo[]> response) {

				if (response.body() == null) return;
				musteri = Arrays.asList(response.body());

				int x = musteri.size();
				arrayim = new String[x];

				for (int i = 0; i < x; ++i) {

					String ad = musteri.get(i).getAdi();
					String ID = musteri.get(i).getMusteriID();
					arrayim[i] = ID + "-" + ad;
				}
				setlistAdapter(adp);
			}

			@Override
			public void onFailure(Call<MusteriBilgileriPojo[]> call, Throwable t) {
				Toast.makeText(NegroPos.getInstance(), "Sunucuya bağlanırken hata: " + t.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Same flow, keyed by the customer ID as typed.
	 */
	private void IDileGetir(String ID){

		Call<MusteriBilgileriPojo[]>ilk = restInterface.IDileGetir(degiskenler.hash,ID);
		ilk.enqueue(new Callback<MusteriBilgileriPojo[]>() {
			@Override
			public void onResponse(Call<MusteriBilgileriPojo[]> call, Response<MusteriBilgileriPojo[]> response) {

				if (response.body() == null) return;
				musteri = Arrays.asList(response.body());

				int x = musteri.size();
				arrayim = new String[x];

				for (int i = 0; i < x; ++i) {

					String ad = musteri.get(i).getAdi();
					String ID = musteri.get(i).getMusteriID();
					arrayim[i] = ID + "-" + ad;
				}
				setlistAdapter(adp);
			}

			@Override
			public void onFailure(Call<MusteriBilgileriPojo[]> call, Throwable t) {
				Toast.makeText(NegroPos.getInstance(), "Sunucuya bağlanırken hata: " + t.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Same flow, keyed by the receipt number as typed.
	 */
	private void makbuzlaGetir(String makbuz){

		Call<MusteriBilgileriPojo[]>ilk = restInterface.makbuzlaGetir(degiskenler.hash,makbuz);
		ilk.enqueue(new Callback<MusteriBilgileriPojo[]>() {
			@Override
			public void onResponse(Call<MusteriBilgileriPojo[]> call, Response<MusteriBilgileriPojo[]> response) {

				if (response.body() == null) return;
				musteri = Arrays.asList(response.body());

				int x = musteri.size();
				arrayim = new String[x];

				for (int i = 0; i < x; ++i) {

					String ad = musteri.get(i).getAdi();
					String ID = musteri.get(i).getMusteriID();
					arrayim[i] = ID + "-" + ad;
				}
				setlistAdapter(adp);
			}

			@Override
			public void onFailure(Call<MusteriBilgileriPojo[]> call, Throwable t) {
				Toast.makeText(NegroPos.getInstance(), "Sunucuya bağlanırken hata: " + t.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void adresleGetir(String adres){

		// Any remaining spaces become %20; input from btnMusteriAraOnClick is already encoded, so
		// for it this changes nothing.
		Call<MusteriBilgileriPojo[]>ilk = restInterface.adresleGetir(degiskenler.hash,adres.replace(" " , "%20"));
		ilk.enqueue(new Callback<MusteriBilgileriPojo[]>() {
			@Override
			public void onResponse(Call<MusteriBilgileriPojo[]> call, Response<MusteriBilgileriPojo[]> response) {

				if (response.body() == null) return;
				musteri = Arrays.asList(response.body());

				int x = musteri.size();
				arrayim = new String[x];

				for (int i = 0; i < x; ++i) {

					String ad = musteri.get(i).getAdi();
					String ID = musteri.get(i).getMusteriID();
					arrayim[i] = ID + "-" + ad;
				}
				setlistAdapter(adp);
			}

			@Override
			public void onFailure(Call<MusteriBilgileriPojo[]> call, Throwable t) {
				Toast.makeText(NegroPos.getInstance(), "Sunucuya bağlanırken hata: " + t.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});
	}
	
/**
 * The order of the branches matters, because earlier checks narrow the later ones. Empty input is
 * caught first, so the name-too-short check only ever sees 1 or 2 letters. The more-than-one-field
 * check runs before the per-field checks, so those can assume the other four fields are empty.
 */
public void btnMusteriAraOnClick(View v){

	// Non-cancelable dialog. The queries only enqueue, so the dismiss at the end runs before any
	// result arrives.
	pDialog = ProgressDialog.show(this, "Müşteriler Aranıyor", "Lütfen Bekleyiniz.", true, false);
			
	if(txtAd.getText().toString().length()==0 && txtTelefon.getText().toString().length()==0 
			&& txtMusteriID.getText().toString().length()==0 && txtAdres.getText().toString().length()==0
			&& txtMakbuzNo.getText().toString().length()==0)
	{
		Toast.makeText(NegroPos.getInstance(), "Lütfen en az 1 alanı doldurarak arama yapınız.", Toast.LENGTH_SHORT).show();
	}
	else if(txtAd.getText().toString().length()<3 && txtTelefon.getText().toString().length()==0 
			&& txtMusteriID.getText().toString().length()==0 && txtAdres.getText().toString().length()==0
			&& txtMakbuzNo.getText().toString().length()==0)
	{
		Toast.makeText(NegroPos.getInstance(), "Ad soyad ile arama yapabilmek için minimum 3 harf girmeniz gerekmektedir.", Toast.LENGTH_SHORT).show();
	}
	else if((txtAd.getText().toString().length()>0 ? 1 : 0) + (txtTelefon.getText().toString().length()>0 ? 1 : 0)
			+ (txtMusteriID.getText().toString().length()>0 ? 1 : 0) + (txtAdres.getText().toString().length()>0 ? 1 : 0)
			+ (txtMakbuzNo.getText().toString().length()>0 ? 1 : 0) > 1)
	{
		Toast.makeText(NegroPos.getInstance(), "Arama yapabilmek yalnızca bir alanı doldurmanız gerekmektedir.", Toast.LENGTH_SHORT).show();
	}
	else if(txtAd.getText().toString().length()==0 && txtTelefon.getText().toString().length()<7 
			&& txtMusteriID.getText().toString().length()==0 && txtAdres.getText().toString().length()==0
			&& txtMakbuzNo.getText().toString().length()==0)
	{
		Toast.makeText(NegroPos.getInstance(), "Telefon No ile arama yapabilmek için minimum 7 rakam girmeniz gerekmektedir.", Toast.LENGTH_SHORT).show();
	}
	else if(txtAd.getText().toString().length()>2 && txtTelefon.getText().toString().length()==0 
			&& txtMusteriID.getText().toString().length()==0 && txtAdres.getText().toString().length()==0
			&& txtMakbuzNo.getText().toString().length()==0)
	{
		// Spaces become %20 and Turkish letters become dash codes before sending, so "Şükrü" turns
		// into "-l--f-kr-f-". The codes hold only ASCII letters and dashes, so later replacements
		// never rewrite earlier ones.
		adiylaGetir(txtAd.getText().toString().replace(" ","%20").replace("İ", "-i-").replace("ı", "-a-")
				.replace("Ö", "-e-").replace("ö", "-s-")
				.replace("Ü", "-d-").replace("ü", "-f-")
				.replace("Ç", "-g-").replace("ç", "-h-")
				.replace("Ğ", "-j-").replace("ğ", "-k-")
				.replace("Ş", "-l-").replace("ş", "-m-"));
	}
	else if(txtAd.getText().toString().length()==0 && txtTelefon.getText().toString().length()>6 
			&& txtMusteriID.getText().toString().length()==0 && txtAdres.getText().toString().length()==0
			&& txtMakbuzNo.getText().toString().length()==0)
	{
		telefonlaGetir(txtTelefon.getText().toString());
	}
	else if(txtAd.getText().toString().length()==0 && txtTelefon.getText().toString().length()==0 
			&& txtMusteriID.getText().toString().length()>0 && txtAdres.getText().toString().length()==0
			&& txtMakbuzNo.getText().toString().length()==0)
	{
		IDileGetir(txtMusteriID.getText().toString());
	}
	else if(txtAd.getText().toString().length()==0 && txtTelefon.getText().toString().length()==0 
			&& txtMusteriID.getText().toString().length()==0 && txtAdres.getText().toString().length()==0
			&& txtMakbuzNo.getText().toString().length()>0)
	{
		makbuzlaGetir(txtMakbuzNo.getText().toString());
	}
	else if(txtAd.getText().toString().length()==0 && txtTelefon.getText().toString().length()==0 
			&& txtMusteriID.getText().toString().length()==0 && txtAdres.getText().toString().length()>0
			&& txtMakbuzNo.getText().toString().length()==0)
	{
		// Addresses need at least 5 characters; shorter ones get a toast and no query.
		if(txtAdres.getText().toString().length()<5)
			Toast.makeText(NegroPos.getInstance(), "Adres ile arama yapabilmek için minimum 5 harf girmeniz gerekmektedir.", Toast.LENGTH_SHORT).show();
		else
			adresleGetir(txtAdres.getText().toString().replace(" ","%20").replace("İ", "-i-").replace("ı", "-a-")
				.replace("Ö", "-e-").replace("ö", "-s-")
				.replace("Ü", "-d-").replace("ü", "-f-")
				.replace("Ç", "-g-").replace("ç", "-h-")
				.replace("Ğ", "-j-").replace("ğ", "-k-")
				.replace("Ş", "-l-").replace("ş", "-m-"));
	}

	hideKeyboard();

	pDialog.dismiss();
}
	
	/**
	 * Indexed like the ListView rows, which lets the click listener map a position straight back
	 * to its entry. It stays null until the first response.
	 */
	String [] arrayim;
	public void setlistAdapter(ArrayAdapter adapterir) {
		// Each call builds a fresh ArrayAdapter over the current arrayim, so the rows always match
		// the latest response.
		listem.setVisibility(View.VISIBLE);
ArrayAdapter adapter = new ArrayAdapter<String>(this,R.layout.list_gunsonu,arrayim);
				listem.setAdapter(adapter);

	}

	private void hideKeyboard() {

		// Without a focused view there is no window token to pass, so nothing is hidden.
		View view = this.getCurrentFocus();
		if (view != null) {
			InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMgr.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
