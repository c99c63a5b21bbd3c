/*
 * Runs the basket screen for the order receipt held in degiskenler.makbuz. It fetches the order's
 * existing lines, the product price list and the customer record (which then fetches message
 * templates), and it starts location updates. Each basket line exists only as a formatted string
 * in listSepet, and totals, removal, saving and receipt text all re-parse those strings, so their
 * layout must stay stable. Saving runs mThread, which packs up to 15 lines into fixed slots for
 * siparisGuncelle, builds the tagged receipt text in yazdirilacak and then asks whether to print.
 * Printing uses either the shared printer-library state in yazici or a direct Bluetooth socket
 * with its own tag encoder.
 */
package com.wellavik.portsishaliyikama;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.datecs.api.printer.Printer;
import com.datecs.api.printer.ProtocolAdapter;
import com.google.android.material.appbar.MaterialToolbar;
import com.wellavik.portsishaliyikama.Pojo.DonenPojo;
import com.wellavik.portsishaliyikama.Pojo.HaliTurleriPojo;
import com.wellavik.portsishaliyikama.Pojo.MusteriBilgileriPojo;
import com.wellavik.portsishaliyikama.Pojo.SmsSablonlariPojo;
import com.wellavik.portsishaliyikama.Pojo.siparisDetayPojo;
import com.wellavik.portsishaliyikama.adapter.RestInterface;
import com.wellavik.portsishaliyikama.adapter.ServiceGenerator;
import com.wellavik.portsishaliyikama.helper.PrefManager;
import com.wellavik.portsishaliyikama.helper.UIUtils;
import com.wellavik.portsishaliyikama.helper.veriCek;
import com.wellavik.portsishaliyikama.network.PrinterServer;
import com.wellavik.portsishaliyikama.network.PrinterServerListener;
import com.wellavik.portsishaliyikama.network.yazici;

import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.SmartLocation;
import io.nlopez.smartlocation.location.providers.LocationGooglePlayServicesProvider;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Implements OnLocationUpdatedListener so startLocation can hand this activity to SmartLocation.
 * Fixes arrive in onLocationUpdated and are kept in degiskenler.konum, which the save code sends
 * as "lat,lon".
 */
public class sepet extends Activity implements OnLocationUpdatedListener {
	TextView lblM2, txtAciklama;
	TextView txtM2, txtAdet, txtTutar, txtTeslimTarihi, txtEn, txtBoy, txtIskonto, txtKalan, txtFiyat, txtIskontoOran;
	Spinner cmbUrunler;
	ListView lstSepet;

	/**
	 * Discount amount last parsed from txtIskonto; every parse failure resets it to 0 so hesapYap
	 * subtracts nothing.
	 */
	Double iskonto = Double.parseDouble("0");
	Double lat, lon;
	SharedPreferences preferences;
	Currency currency;
	String paraKodu;
	Resources res;
	ArrayAdapter adp, adpSepet;
	/**
	 * The basket itself, one string per line: product name and " - ", then measure and count, then
	 * the R.string.adet word, " - ", the line total and paraKodu. hesapYap splits on " <adet> - ",
	 * and urunCikar and the save code cut at " <adet>" and at " " + paraKodu. Any change to how
	 * sepeteEkle or LoadSepet build a line must keep these separators.
	 */
	List<String> listSepet = new ArrayList<>();
	/**
	 * Index of the last tapped basket row, used by urunCikar; it starts at 0, so removing without
	 * a tap targets the first row.
	 */
	int silinecekPosition;
	int toplamAdet = 0;
	Dialog slideDialog;
	private List<HaliTurleriPojo> urunler = new ArrayList<HaliTurleriPojo>();
	/**
	 * position mirrors the spinner selection. toplamAdetDisplay is the piece count shown in
	 * txtSepetAdet; sepeteEkle and LoadSepet raise it and urunCikar lowers it.
	 */
	int position, toplamAdetDisplay = 0;
	/**
	 * arrayim holds one "name - price code" entry per product in urunler order, so a spinner
	 * position indexes both; arraySepet is the array copy of listSepet that is handed to the list
	 * adapter.
	 */
	String[] arrayim, arraySepet;
	private List<SmsSablonlariPojo> sablonlar = new ArrayList<>();
	AlertDialog d;
	/**
	 * Set to 1 by mThread once a save is sent; while it is 0, onBackPressed asks before leaving.
	 */
	int sepetKaydedildimi = 0;
	/**
	 * Sent as the last siparisGuncelle argument; it starts at 1 and only the SmsSorDialog buttons
	 * change it.
	 */
	int smsGitsin = 1;
	private List<siparisDetayPojo> siparisler = new ArrayList<>();
	String gsm, fisyazici;
	private MusteriBilgileriPojo musteriBilgileri = null;
	private ArrayList<siparisDetayPojo> mSiparisDetaylar;

	Thread workerThread;
	byte[] readBuffer;
	int readBufferPosition;

	/**
	 * Tagged receipt text using {br}, {b} and {reset} markers. fisHazirla or mThread builds it and
	 * printText or printTextDiger consumes it, so it must be built before any print path runs;
	 * initPrinter prints it as soon as a connection is up.
	 */
	String yazdirilacak;
	/**
	 * Volatile because closeBT and the worker thread in beginListenForData read and write it from
	 * different threads; true ends the worker loop.
	 */
	volatile boolean stopWorker;
	private ProgressDialog pDialog;
	bilgi gps;
	/**
	 * True when the loaded order already had a line with a positive count; together with
	 * degiskenler.admin > 0 it makes sepetiKaydet ask whether to resend the customer message.
	 */
	boolean smssor;
	BluetoothAdapter mBluetoothAdapter;
	/**
	 * mmSocket and its streams belong to the direct Bluetooth print path (openBT to closeBT); the
	 * printer-library path keeps its sockets in yazici instead.
	 */
	BluetoothSocket mmSocket;
	BluetoothDevice mmDevice;
	OutputStream mmOutputStream;
	InputStream mmInputStream;
	/**
	 * Fixed 15-slot arrays filled from listSepet before saving or printing; rakam holds each
	 * line's unit price. Unused slots keep "NULL" (or 0 in rakam) because siparisGuncelle takes
	 * exactly 15 values of each.
	 */
	String[] Sepeturun, Sepetm2, Sepetadetim, Sepettutarim;
	Double[] rakam;
	byte FONT_TYPE;
	mThread thread;

	/**
	 * Request codes told apart in onRequestPermissionsResult; only the location and camera codes
	 * lead to an action there.
	 */
	private static final int LOCATION_PERMISSION_ID = 1001;
	private static final int CAMERA_PERMISSION_ID = 1002;
	private static final int WRITE_EXTERNAL_STORAGE_ID = 1003;
	/** SmartLocation library simplifies the use of Android Location Services */
	private LocationGooglePlayServicesProvider provider;

	Bitmap bitmap;
	String mesaj,  replaced;

	private Retrofit restAdapter;
	private RestInterface restInterface;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

		smssor = false;
		// The app-wide preferences file also supplies the enboyKapat and fisyazici settings read
		// later.
		preferences = NegroPos.getInstance().getSharedPreferences("negropos", 0);
		// The currency code of the default locale is appended to every price and total, and the
		// parsing code strips " " + paraKodu again, so it must stay the same for the life of the
		// screen.
		currency = Currency.getInstance(Locale.getDefault());
		paraKodu = currency.getCurrencyCode();
		res = getResources();
		degiskenler.fisAltBilgi = preferences.getString("", "");

		if (paraKodu.equals(""))
			paraKodu = "";

		// Cached lookup data in degiskenler is refilled only when absent. In multi-firm mode the
		// per-firm logo list is loaded, otherwise a single logo is downloaded; logoYaz and
		// printText later pick from whichever was loaded.
		veriCek cek = new veriCek();
		if (degiskenler.araclarArrayim == null) {
			PrefManager.getAraclar();
		}
		if (degiskenler.hash == null || degiskenler.hash == "") {
			cek.preferencesAyarla();
		}

		if (degiskenler.bolgelerArrayim == null) {
			PrefManager.getBolgeler();
		}

		if (!degiskenler.multi.equals("0")) {

			if (degiskenler.logoArrayim == null) {
				PrefManager.getFirmalar();
			}

		} else {

			if (degiskenler.logo == null) {
				cek.downLogo(sepet.this, degiskenler.src);
			}
		}
		// The service must exist before the load calls below, which all go through restInterface.
		restInterface = ServiceGenerator.createService(RestInterface.class);

		// Existing order lines are fetched only in this branch; otherwise the basket starts empty.
		if (degiskenler.islemTuru == "") {
			LoadSepet();
		}

		// The responses to these calls update views that are only looked up further down, so their
		// callbacks depend on arriving after onCreate has finished.
		LoadCustomer();
		 LoadUrunler();
		// May request location permission; a grant reaches onRequestPermissionsResult, which then
		// calls startLocation.
		konumBaslat();

		setContentView(R.layout.activity_sepet);
		TextView txtSepetTitle = (TextView) findViewById(R.id.txtSepetTitle);
		txtSepetTitle.setText(degiskenler.makbuz + " " + res.getString(R.string.nolusiparis));
		final MaterialToolbar toolbar = (MaterialToolbar) findViewById(R.id.topAppBar);

		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		// Close leaves the same way onBackPressed does after a save, with no unsaved-changes
		// warning. Photo opens resimCek once camera permission is held, otherwise the grant in
		// onRequestPermissionsResult opens it. Print builds and prints the receipt through
		// fisHazirla without saving.
		toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()) {
				case R.id.action_close:
					degiskenler.kapananSayfa = "sepet";
					if (degiskenler.MainScreenActive) {
						finish();

					} else {

						startActivity(new Intent(NegroPos.getInstance(), anaActivity.class));
						finish();
					}
					break;
				case R.id.action_photo:

					if (ContextCompat.checkSelfPermission(sepet.this,
							Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
						ActivityCompat.requestPermissions(sepet.this, new String[]{Manifest.permission.CAMERA},
								CAMERA_PERMISSION_ID);
					} else {
						startActivity(new Intent(NegroPos.getInstance(), resimCek.class));
					}
					break;
				case R.id.action_print:
					fisHazirla();

					break;
				default:
					break;
				}
				return true;
			}
		});

		txtM2 = (TextView) findViewById(R.id.txtM2);
		txtFiyat = (TextView) findViewById(R.id.txtFiyat);
		lblM2 = (TextView) findViewById(R.id.lblM2);
		cmbUrunler = (Spinner) findViewById(R.id.spinner);
		txtAdet = (TextView) findViewById(R.id.txtAdet);
		txtTutar = (TextView) findViewById(R.id.txtTutar);
		txtIskonto = (TextView) findViewById(R.id.txtIskonto);
		txtIskontoOran = (TextView) findViewById(R.id.txtIskontoOran);
		txtKalan = (TextView) findViewById(R.id.txtKalan);
		lstSepet = (ListView) findViewById(R.id.lstSepet);
		txtTeslimTarihi = (TextView) findViewById(R.id.txtTeslimTarih);
		txtAciklama = (TextView) findViewById(R.id.txtAciklama);
		txtTeslimTarihi.setText(degiskenler.teslimTarihi);
		txtEn = (TextView) findViewById(R.id.txtEn);
		txtBoy = (TextView) findViewById(R.id.txtBoy);
		// These initial totals use a comma, which Double.parseDouble rejects, so until hesapYap
		// rewrites txtTutar the discount watchers fall into their catch branches and just copy the
		// total.
		txtTutar.setText("0,00 " + paraKodu);
		txtKalan.setText("0,00 " + paraKodu);
		String ms = String.format(res.getString(R.string.sepet_urun), toplamAdetDisplay);
		TextView txtSepetAdet = (TextView) findViewById(R.id.txtSepetAdet);
		txtSepetAdet.setText(ms);

		// The width/length panel is shown only when enboyKapat is true; sepeteEkle reads the same
		// flag to choose how the count is handled.
		boolean enboyKapat = Boolean.valueOf(preferences.getBoolean("enboyKapat", false));

		if (!enboyKapat) {
			LinearLayout ent = (LinearLayout) findViewById(R.id.enboyPanel);
			ent.setVisibility(View.GONE);
		}

		txtAciklama.setText("");
		// A note left in degiskenler.aciklama by the last save response is shown once and then
		// cleared so it does not reappear on the next open.
		if (degiskenler.aciklama != null) {
			if (!degiskenler.aciklama.equals("")) {
				txtAciklama.setText(degiskenler.aciklama);
				degiskenler.aciklama = "";

			} else {
				txtAciklama.setText("");

			}
		}

		// Width or length edits recompute the area with m2Hesapla and reset the count to 1; if
		// either field does not parse, txtM2 is blanked.
		txtBoy.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				try {
					Double en = Double.parseDouble(txtEn.getText().toString());
					Double boy = Double.parseDouble(txtBoy.getText().toString());
					Double rakam = m2Hesapla(en, boy);
					txtM2.setText(rakam.toString());
					txtAdet.setText("1");
				} catch (Exception ex) {
					txtM2.setText("");
				}
			}
		});

		// Works like the length watcher but acts only once a length exists; a parse failure writes
		// 0 here rather than blanking.
		txtEn.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				if (txtBoy.getText().toString().length() > 0) {
					try {
						Double en = Double.parseDouble(txtEn.getText().toString());
						Double boy = Double.parseDouble(txtBoy.getText().toString());
						Double rakam = m2Hesapla(en, boy);
						txtM2.setText(rakam.toString());
						txtAdet.setText("1");
					} catch (Exception ex) {
						txtM2.setText("0");
					}
				}
			}
		});

		// Stops the enclosing scroll container from taking the gesture so the basket list can
		// scroll by itself; returning false lets the list still handle the touch.
		lstSepet.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});

		// Absolute discount: remaining = total − discount, with the total read from the first
		// space-separated token of txtTutar. Example: a total of "250.0 code" and a discount of 30
		// give "220.0 code".
		txtIskonto.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				try {
					iskonto = Double.parseDouble(txtIskonto.getText().toString());
					Double top = Double.parseDouble(txtTutar.getText().toString().split(" ")[0]);
					String sonuc = top - iskonto + " " + paraKodu;
					txtKalan.setText(sonuc);
				} catch (Exception ex) {
					iskonto = Double.parseDouble("0");
					txtKalan.setText(txtTutar.getText().toString());
				}
			}
		});

		// Percentage discount: amount = total / 100 × rate. Example: total 200 and rate 10 give an
		// amount of 20.0 and a remaining "180.0 code". Writing the amount into txtIskonto fires
		// the absolute watcher, which recomputes the same remaining value and leaves iskonto
		// holding the amount, not the rate.
		txtIskontoOran.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				try {
					iskonto = Double.parseDouble(txtIskontoOran.getText().toString());
					Double top = Double.parseDouble(txtTutar.getText().toString().split(" ")[0]);
					Double miktar = top / 100 * iskonto;
					String sonuc = top - miktar + " " + paraKodu;
					txtKalan.setText(sonuc);
					txtIskonto.setText(miktar.toString());
				} catch (Exception ex) {
					iskonto = Double.parseDouble("0");
					txtKalan.setText(txtTutar.getText().toString());
				}
			}
		});

		// Remembers the row for urunCikar and colours it red after the visible rows are reset to
		// black.
		lstSepet.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View selectedView, int position, long id) {
				silinecekPosition = position;
				setItemNormal();
				setItemSelected(selectedView);
			}
		});

		// Fills the price field from the spinner text by dropping " " + paraKodu and taking what
		// follows "- ". Example: "Wool - 45 code" becomes "Wool - 45" and then "45". LoadUrunler
		// removes hyphens from names so this split lands on the price.
		cmbUrunler.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int parentposition, long id) {
				position = cmbUrunler.getSelectedItemPosition();
				txtFiyat.setText(arrayim[position].replace(" " + paraKodu, "").split("- ")[1]);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// The storage request's answer is not acted on in onRequestPermissionsResult.
		isStoragePermissionGranted();

	}

	/**
	 * Returns whether external-storage write permission is held; when it is not, it starts the
	 * request and returns false without waiting for the answer.
	 */
	public boolean isStoragePermissionGranted() {
		if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

			return true;
		} else {

			ActivityCompat.requestPermissions(sepet.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_ID);
			return false;
		}
	}

	/**
	 * Area from width and length: their product divided by 10000, rounded to two decimals.
	 * Example: 150 × 250 = 37500, giving 3.75.
	 */
	private double m2Hesapla(Double en, Double boy) {
		double res = en * boy / 10000;
		return Math.round(res * 100) / 100.0;
	}

	/**
	 * Rebuilds the basket from the order lines already on the server for degiskenler.makbuz, in
	 * the same string layout sepeteEkle uses, so totals, removal and saving treat loaded lines and
	 * new lines alike.
	 */
	private void LoadSepet() {

		try {

			// "|" in the hash is sent as "cizik", as in the other hash-carrying calls of this
			// screen.
			restInterface.siparisUrunleri(degiskenler.hash.replace("|", "cizik"), degiskenler.makbuz).enqueue(new Callback<siparisDetayPojo[]>() {
				@Override
				public void onResponse(Call<siparisDetayPojo[]> call, Response<siparisDetayPojo[]> response) {
					siparisler = Arrays.asList(response.body());
					int total = siparisler.size();

					// A first line with a positive count marks the order as already filled, which
					// later enables the resend question in sepetiKaydet.
					if (total > 0 && Integer.parseInt(siparisler.get(0).getAdet()) > 0) {
						smssor = true;
					}

					for (int i = 0; i < total; i++) {
						// Each server line carries the order's discount and delivery date, so the
						// values of the last line are what remain in the fields; a discount of
						// 12.0 is shown as "12".
						Double iskonto = Double.parseDouble(siparisler.get(i).getIskonto().toString().replace(",", "."));
						txtIskonto.setText(Double.toString(iskonto).replaceAll("\\.0$", ""));
						txtTeslimTarihi.setText(siparisler.get(i).getTeslimTarihi());
						String adet = siparisler.get(i).getAdet();
						String olcu = siparisler.get(i).getOlcu();
						String birim = siparisler.get(i).getFiyat();

						// A missing count defaults to 1 and a missing measure to 0 so the count
						// sum and the line format stay parseable.
						if (adet.length() < 1) {
							adet = "1";
						}

						toplamAdetDisplay = toplamAdetDisplay + Integer.parseInt(adet);

						try {

							if (olcu.length() < 1) {
								olcu = "0";
							}

							listSepet.add(siparisler.get(i).getUrun() + " - " + olcu.replace(',', '.') + "" + adet + " " + getResources().getString(R.string.adet) + " - " + siparisler.get(i).getToplam().replace(',', '.') + " " + paraKodu);
							arraySepet = new String[listSepet.size()];
							listSepet.toArray(arraySepet);
							// The adapter is rebuilt and the totals recomputed after every added
							// line; an exception while adding one line skips only that line.
							adpSepet = new ArrayAdapter<>(sepet.this, R.layout.list_gunsonu, arraySepet);
							lstSepet.setAdapter(adpSepet);
							UIUtils.setListViewHeightBasedOnItems(lstSepet);
							lstSepet.setNestedScrollingEnabled(true);
							hesapYap();
							txtM2.setText("");
							txtAdet.setText("");
							hideKeyboard();
							txtAdet.clearFocus();
							cmbUrunler.requestFocus();


						} catch (Exception ex) {

						}

					}
					// The piece-count label is refreshed once after all server lines have been
					// added.
					String ms = String.format(getResources().getString(R.string.sepet_urun), toplamAdetDisplay);
					TextView txtSepetAdet = (TextView) findViewById(R.id.txtSepetAdet);
					txtSepetAdet.setText(ms);

				}

				@Override
				public void onFailure(Call<siparisDetayPojo[]> call, Throwable t) {
					Toast.makeText(sepet.this, "Sunucuya bağlanırken hata: " + t.getMessage(), Toast.LENGTH_SHORT).show();
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Handles only the location and camera codes; a denial or an empty result leaves everything as
	 * it is.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == LOCATION_PERMISSION_ID) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				startLocation();
			}
		}

		if (requestCode == CAMERA_PERMISSION_ID) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				startActivity(new Intent(NegroPos.getInstance(), resimCek.class));
			}
		}
	}

	/**
	 * Starts location updates at once when fine location is granted; otherwise the grant path in
	 * onRequestPermissionsResult starts them.
	 */
	public void konumBaslat(){
		if (ContextCompat.checkSelfPermission(sepet.this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(sepet.this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_PERMISSION_ID);
		}else
			startLocation();
	}
	/**
	 * Uses the Google Play Services provider with settings checking on, so the provider may open a
	 * settings prompt. The prompt's result comes back through onActivityResult, which forwards it
	 * to this provider, and fixes go to onLocationUpdated.
	 */
	private void startLocation() {
		provider = new LocationGooglePlayServicesProvider();
		provider.setCheckLocationSettings(true);
		SmartLocation smartLocation = new SmartLocation.Builder(this).logging(true).build();
		smartLocation.location(provider).start(this);
	}


	private void stopLocation() {
		SmartLocation.with(this).location().stop();
		SmartLocation.with(this).activity().stop();
		SmartLocation.with(this).geofencing().stop();
	}

	/**
	 * Stores the given location, or shows a toast when it is missing.
	 *
	 * @param location
	 */
	private void showLocation(Location location) {
		if (location != null) {

			degiskenler.konum = location;
		} else {
			Toast.makeText(NegroPos.getInstance(), "Konumunuz Alınamadı.", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * A null fix falls back to the last known location, but showLocation still receives the
	 * original argument, so the user sees the failure toast even when a last location was stored.
	 */
	@Override
	public void onLocationUpdated(Location location) {
		if (location != null) {

			degiskenler.konum = location;
		} else {
			degiskenler.konum = SmartLocation.with(this).location().getLastLocation();
		}
		showLocation(location);
	}


	/**
	 * Loads the product types with their prices into arrayim in urunler order, then sets the
	 * spinner adapter; setlistAdapter builds its own adapter and does not use the one passed in.
	 */
	private void LoadUrunler() {

		restInterface.haliTurleri(degiskenler.hash.replace("|", "cizik")).enqueue(new Callback<HaliTurleriPojo[]>() {
			@Override
			public void onResponse(Call<HaliTurleriPojo[]> call, Response<HaliTurleriPojo[]> response) {
				urunler = Arrays.asList(response.body());
				int total = urunler.size();
				arrayim = new String[total];

				for (int i = 0; i < total; i++) {
					String ad = urunler.get(i).getBirimAdi();
					String fiyat = urunler.get(i).getFiyat();
					// Hyphens are removed from product names so the "- " and " -" splits in the
					// spinner listener and in sepeteEkle find the price and the name.
					arrayim[i] = ad.replace("-", "") + " - " + fiyat + " " + paraKodu;
				}
				setlistAdapter(adp);

			}

			@Override
			public void onFailure(Call<HaliTurleriPojo[]> call, Throwable t) {
				Toast.makeText(NegroPos.getInstance(), "Sunucuya bağlanırken hata: " + t.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * Chooses the number for the post-save message and fetches the message templates. It
	 * dereferences musteriBilgileri, so it may only run after LoadCustomer has stored a customer,
	 * which is why that callback calls it.
	 */
	private void LoadSmsSablonlari() {

		replaced = "";

		// The first of GSM, phone 1 and phone 2 whose raw text is longer than 9 characters wins;
		// it is trimmed, stripped of spaces and loses its first character. Example: "0123 456 78
		// 90" becomes "01234567890" and then "1234567890". With no match, replaced is null and
		// mThread shows a toast instead of sending.
		if (this.musteriBilgileri.getGsm() != null && this.musteriBilgileri.getGsm().length() > 9) {
			replaced = this.musteriBilgileri.getGsm().trim().replace(" ", "").substring(1);
		} else if (this.musteriBilgileri.getTelefon1() != null && this.musteriBilgileri.getTelefon1().length() > 9) {
			replaced = this.musteriBilgileri.getTelefon1().trim().replace(" ", "").substring(1);
		} else if (this.musteriBilgileri.getTelefon2() != null && this.musteriBilgileri.getTelefon2().length() > 9) {
			replaced = this.musteriBilgileri.getTelefon2().trim().replace(" ", "").substring(1);
		} else
			replaced = null;
		mesaj = "";
		Call<SmsSablonlariPojo[]> call = restInterface.smsSablonlari(degiskenler.hash);
		String url = call.request().url().toString();

		call.enqueue(new Callback<SmsSablonlariPojo[]>() {
			@Override
			public void onResponse(Call<SmsSablonlariPojo[]> call, Response<SmsSablonlariPojo[]> response) {

				// A null body keeps the previous template list, which starts empty, so the save
				// callback then finds no template.
				if (response.body() != null)
					sablonlar = Arrays.asList(response.body());
			}

			@Override
			public void onFailure(Call<SmsSablonlariPojo[]> call, Throwable t) {
				Toast.makeText(NegroPos.getInstance(), "Şablonlar Alınamadı. Cihazınızının aktif internet bağlantısı yok.", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Fetches the customer for this receipt. musteriBilgileri stays null until the answer arrives,
	 * and the receipt code in fisHazirla and mThread reads its fields.
	 */
	private void LoadCustomer() {
		try {

			restInterface.geriGetir(PrefManager.getHash(), degiskenler.makbuz.toString()).enqueue(new Callback<MusteriBilgileriPojo>() {
				@Override
				public void onResponse(Call<MusteriBilgileriPojo> call, Response<MusteriBilgileriPojo> response) {
					musteriBilgileri = response.body();
					// The customer id is stored globally before the templates are requested.
					degiskenler.musteriID = musteriBilgileri.getMusteriID();
					LoadSmsSablonlari();
				}

				@Override
				public void onFailure(Call<MusteriBilgileriPojo> call, Throwable t) {
					Toast.makeText(NegroPos.getInstance(), "Sunucuya bağlanırken hata: " + t.getMessage(), Toast.LENGTH_SHORT).show();
				}
			});
		} catch (Exception ex) {
			Log.e("TAG", "Müşteri Düzenleme için bilgiler çekilemedi!");
		}
	}

	/**
	 * Writes the default colour, alignment, left-align and bold-off commands plus a line feed (10)
	 * to the direct Bluetooth stream, so text after a logo starts in a known state.
	 */
	public void resetPrint() {
		try {
			mmOutputStream.write(PrinterCommands.ESC_FONT_COLOR_DEFAULT);
			mmOutputStream.write(PrinterCommands.FS_FONT_ALIGN);
			mmOutputStream.write(PrinterCommands.ESC_ALIGN_LEFT);
			mmOutputStream.write(PrinterCommands.ESC_CANCEL_BOLD);
			mmOutputStream.write(10);
		} catch (IOException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Prints the firm logo on the direct Bluetooth stream. In multi-firm mode it uses the logo at
	 * the index of the customer's firm in firmalarArrayim, otherwise the single logo;
	 * Utils.decodeBitmap turns the bitmap into printer bytes.
	 */
	private void logoYaz() {

		try {
			resetPrint();

			Bitmap bmp = null;

			if (!degiskenler.multi.equals("0")) {
				int index = Arrays.asList(degiskenler.firmalarArrayim).indexOf(musteriBilgileri.getFirma());
				bmp = degiskenler.logoArrayim[index];
			} else {
				bmp = degiskenler.logo;
			}

			if (bmp != null) {
				byte[] command = Utils.decodeBitmap(bmp);
				byte[] open = {};
				mmOutputStream.write(open);
				mmOutputStream.write(command, 0, command.length);
				SystemClock.sleep(2000);

				mmOutputStream.flush();
				resetPrint();
			} else {
				Log.e("Print Photo error", "the file isn't exists");
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Before a save, asks for confirmation; after one, closes any open slide dialog and leaves.
	 * Leaving means finishing when the main screen is still active, otherwise starting anaActivity
	 * first; kapananSayfa records which page closed.
	 */
	@Override
	public void onBackPressed() {

		if (sepetKaydedildimi < 1) {

			final PrettyDialog dialog = new PrettyDialog(sepet.this);
			dialog.setTitle(getResources().getString(R.string.title_warning)).setMessage(getResources().getString(R.string.kaydetmedencikmasor)).setIcon(R.drawable.pdlg_icon_info, R.color.pdlg_color_blue, null).addButton(

					getResources().getString(R.string.evetKapat), R.color.pdlg_color_white, R.color.pdlg_color_green, new PrettyDialogCallback() {
						@Override
						public void onClick() {
							dialog.dismiss();
							degiskenler.kapananSayfa = "sepet";
							if (degiskenler.MainScreenActive) {
								finish();

							} else {

								startActivity(new Intent(NegroPos.getInstance(), anaActivity.class));
								finish();
							}

						}

					}).addButton(getResources().getString(R.string.hayirKapatma), R.color.pdlg_color_white, R.color.pdlg_color_red, new PrettyDialogCallback() {
				@Override
				public void onClick() {
					dialog.dismiss();
				}
			});

			dialog.show();

		} else {
			if (slideDialog != null) {
				slideDialog.dismiss();
			}

			degiskenler.kapananSayfa = "sepet";
			if (degiskenler.MainScreenActive) {
				finish();

			} else {

				startActivity(new Intent(NegroPos.getInstance(), anaActivity.class));
				finish();
			}
		}
	}

	/**
	 * The picker's result arrives in onActivityResult case 9; the setText here runs before the
	 * picker returns and so shows the value held beforehand.
	 */
	public void tarihSecOnClick(View view) {
		Intent i = new Intent(NegroPos.getInstance(), tarihSec.class);
		startActivityForResult(i, 9);
		txtTeslimTarihi.setText(degiskenler.teslimTarihi);
	}

	/**
	 * Returns the label set for the delivery date's weekday (Calendar.DAY_OF_WEEK, Sunday = 1), or
	 * an empty string when txtTeslimTarihi is not in dd.MM.yyyy form.
	 */
	public String tarihCevir() {
        /*  1=> "Pazar"
        2 => "Pazartesi"
        3 => "Salı"
        4 => "Çarşamba"
        5 => "Perşembe"
        6 => "Cuma"
        7 => "Cumartesi"
        */
		String gun = "";
		try {
			String teslim = txtTeslimTarihi.getText().toString();
			Date d = new SimpleDateFormat("dd.MM.yyyy").parse(teslim);
			Calendar cal = Calendar.getInstance();
			cal.setTime(d);
			int gunTarih = cal.get(Calendar.DAY_OF_WEEK);
			if (gunTarih == 1) {
				gun = "";
			}
			if (gunTarih == 2) {
				gun = "";
			}
			if (gunTarih == 3) {
				gun = "";
			}
			if (gunTarih == 4) {
				gun = "";
			}
			if (gunTarih == 5) {
				gun = "PER";
			}
			if (gunTarih == 6) {
				gun = "";
			}
			if (gunTarih == 7) {
				gun = "";
			}
			return gun;
		} catch (Exception e) {
			return "";
		}
	}

	public void setItemSelected(View view) {
		TextView text1 = view.findViewById(android.R.id.text1);
		text1.setTextColor(Color.RED);
	}

	/**
	 * Only the rows the ListView currently holds as children are reset, which is why
	 * setItemSelected is called on the tapped view right after this.
	 */
	public void setItemNormal() {
		for (int ind = 0; ind < lstSepet.getChildCount(); ind++) {
			View itemView = lstSepet.getChildAt(ind);
			TextView text1 = itemView.findViewById(android.R.id.text1);
			text1.setTextColor(Color.BLACK);
		}

	}

	public void setlistAdapter(ArrayAdapter adapter) {
		ArrayAdapter<String> adapter1;
		adapter1 = new ArrayAdapter<>(this, R.layout.spinner_view, arrayim);
		cmbUrunler.setAdapter(adapter1);
	}

	/**
	 * Adds the selected product as one or more basket lines. The line total is price × area
	 * rounded to two decimals, e.g. 45 × 3.75 = 168.75; the count is not multiplied in. A blank
	 * count becomes 1 and a blank area 0, and any exception is swallowed without adding a line.
	 */
	public void sepeteEkle(View view) {
		Boolean enboyKapat = Boolean.valueOf(preferences.getBoolean("enboyKapat", false));
		try {

			if (txtAdet.getText().toString().length() < 1) {
				txtAdet.setText("1");
			}

			int adet = Integer.parseInt(txtAdet.getText().toString());

			// With the width/length panel hidden, the count goes into a single line's text and
			// counts as one line toward the limit; with the panel shown, one line is added per
			// piece.
			if (!enboyKapat) {
				adet = 1;
			}

			// At most 15 lines fit because siparisGuncelle has exactly 15 slots per field.
			// Example: 13 lines plus a count of 3 is refused.
			if (listSepet.size() + adet > 15) {
				final PrettyDialog dialog = new PrettyDialog(sepet.this);
				dialog.setTitle("").setIcon(R.drawable.ic_close_black_24dp).setMessage("15 satırdan fazla ürün ekleyemezsiniz.\nAynı cins ürünleri tek satıra ekleyiniz.").show();

			} else {
				toplamAdetDisplay = toplamAdetDisplay + Integer.parseInt(txtAdet.getText().toString());

				if (txtM2.getText().toString().length() < 1) {
					txtM2.setText("0");
				}

				position = cmbUrunler.getSelectedItemPosition();
				Double fiyat = Double.parseDouble(txtFiyat.getText().toString().replace(',', '.'));
				Double m2 = Double.parseDouble(txtM2.getText().toString());
				double carp = fiyat * m2;

				carp = Math.round(carp * 100) / 100.0;

				if (enboyKapat) {
					for (int ik = 0; ik < adet; ik++) {
						String ekleme = arrayim[position].split(" -")[0] + " - " + txtM2.getText() + "" + getResources().getString(R.string.adet) + " - " + carp + " " + paraKodu;
						listSepet.add(ekleme);
					}
				} else {
					String ekleme = arrayim[position].split(" -")[0] + " - " + txtM2.getText() + "" + txtAdet.getText() + " " + getResources().getString(R.string.adet) + " - " + carp + " " + paraKodu;
					listSepet.add(ekleme);
				}

				// The adapter is recreated from a fresh array each time rather than notified of
				// the change.
				arraySepet = new String[listSepet.size()];
				listSepet.toArray(arraySepet);
				adpSepet = new ArrayAdapter<>(this, R.layout.list_gunsonu, arraySepet);
				lstSepet.setAdapter(adpSepet);
				UIUtils.setListViewHeightBasedOnItems(lstSepet);
				lstSepet.setNestedScrollingEnabled(true);
				hesapYap();
				txtM2.setText("");
				txtAdet.setText("");
				txtEn.setText("");
				txtBoy.setText("");

				txtAdet.clearFocus();
				cmbUrunler.requestFocus();
				String ms = String.format(res.getString(R.string.sepet_urun), toplamAdetDisplay);
				TextView txtSepetAdet = (TextView) findViewById(R.id.txtSepetAdet);
				txtSepetAdet.setText(ms);
			}
		} catch (Exception e) {
		}
	}

	//使用接口隐藏软键盘
	private void hideKeyboard() {
		// 当getCurrentFocus()不等于null的时候，
		if (getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Sums the line totals by taking the text after " <adet> - " and dropping " " + paraKodu, with
	 * commas read as dots. Example: lines ending "- 168.75 code" and "- 31.25 code" give 200.0.
	 * Total and remaining (total − discount) are rounded to two decimals; if any line fails to
	 * parse, both fields keep their previous values.
	 */
	private void hesapYap() {
		try {

			Double toplamHesapla = Double.parseDouble("0");
			for (int i = 0; i < listSepet.size(); i++) {
				Double m2Tutar = Double.parseDouble(listSepet.get(i).toString().split(" " + getResources().getString(R.string.adet) + " - ")[1].replace(" " + paraKodu, "").replace(",", "."));
				toplamHesapla = toplamHesapla + m2Tutar;
			}
			toplamHesapla = Double.valueOf(Math.round(toplamHesapla * 100.0)) / 100.0;
			txtTutar.setText(toplamHesapla.toString() + " " + paraKodu);

			try {
				iskonto = Double.parseDouble(txtIskonto.getText().toString());
			} catch (Exception ex) {
				iskonto = Double.parseDouble("0");
			}

			String kalan = Double.valueOf(Math.round((toplamHesapla - iskonto) * 100.0)) / 100.0 + " " + paraKodu;
			txtKalan.setText(kalan);

		} catch (Exception ex) {
		}
	}

	/**
	 * An empty discount is written as 0 first because mThread parses txtIskonto without a
	 * fallback.
	 */
	public void sepetiKaydet(View view) {
		if (txtIskonto.getText().toString().length() < 1) {
			txtIskonto.setText("0");
		}

		// Admins get the resend question only when the order already had lines; everyone else
		// saves straight away with smsGitsin unchanged.
		if (degiskenler.admin > 0 && smssor) {
			SmsSorDialog();
		} else {
			pDialog = ProgressDialog.show(this, "Kaydediliyor", "Lütfen Bekleyiniz.", true, false);
			thread = new mThread();
			thread.start();
		}

	}

	/**
	 * Removes the tapped line and subtracts its count, parsed from the text before " <adet>", from
	 * toplamAdetDisplay. The count is parsed before removal, so a line whose count does not parse
	 * stays in the basket.
	 */
	public void urunCikar(View view) {
		try {

			String secilen = listSepet.get(silinecekPosition).toString().substring(listSepet.get(silinecekPosition).toString().indexOf(""), listSepet.get(silinecekPosition).toString().indexOf(" " + getResources().getString(R.string.adet)));
			secilen = secilen.replace("", "").trim();
			int cikan = Integer.parseInt(secilen);

			listSepet.remove(silinecekPosition);
			arraySepet = new String[listSepet.size()];
			listSepet.toArray(arraySepet);
			adpSepet = new ArrayAdapter<>(this, R.layout.list_gunsonu, android.R.id.text1, arraySepet);
			lstSepet.setAdapter(adpSepet);
			UIUtils.setListViewHeightBasedOnItems(lstSepet);
			lstSepet.setNestedScrollingEnabled(true);
			hesapYap();
			txtM2.setText("");
			txtAdet.setText("");
			hideKeyboard();
			txtAdet.clearFocus();

			TextView txtSepetAdet = (TextView) findViewById(R.id.txtSepetAdet);
			toplamAdetDisplay = toplamAdetDisplay - cikan;

			txtSepetAdet.setText(String.format(res.getString(R.string.sepet_urun), toplamAdetDisplay));
		} catch (Exception ex) {

		}
	}

	/**
	 * Bottom-anchored dialog at 48% of the screen height asking whether to resend the customer
	 * message; either button sets smsGitsin and then starts the same save that sepetiKaydet
	 * starts.
	 */
	public void SmsSorDialog() {

		final Button btnEvet, btnHayir;

		slideDialog = new Dialog(this, R.style.CustomDialogAnimation);

		slideDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		slideDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		slideDialog.setContentView(R.layout.popup_logout);

		final TextView txtTitle = (TextView) slideDialog.findViewById(R.id.txtTitle);
		final TextView txtSubtitle = (TextView) slideDialog.findViewById(R.id.txtSubtitle);
		txtTitle.setText("Sms Bilgilendirme Seçimi - Yöneticiye Özel");
		txtSubtitle.setText("Bu sepette sonradan yapılan bir değişiklik algılandı.\nGüncel bilgiler ile müşteriye tekrar sms gönderilsin mi ?");

		WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
		slideDialog.getWindow().getAttributes().windowAnimations = R.style.CustomDialogAnimation;
		wmlp.copyFrom(slideDialog.getWindow().getAttributes());

		int pxHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.48);

		wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
		wmlp.height = pxHeight;
		wmlp.gravity = Gravity.BOTTOM;
		slideDialog.getWindow().setAttributes(wmlp);
		slideDialog.setCancelable(true);
		slideDialog.setCanceledOnTouchOutside(true);

		// btnHayir is labelled with R.string.evet and sends the message (smsGitsin = 1); btnEvet
		// further down carries R.string.hayir and suppresses it (0).
		btnHayir = (Button) slideDialog.findViewById(R.id.btnHayir);
		btnHayir.setText(getResources().getString(R.string.evet));
		btnHayir.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				slideDialog.dismiss();
				smsGitsin = 1;

				pDialog = ProgressDialog.show(sepet.this, "Kaydediliyor", "Lütfen Bekleyiniz.", true, false);
				thread = new mThread();
				thread.start();

			}
		});
		slideDialog.show();

		btnEvet = (Button) slideDialog.findViewById(R.id.btnEvet);
		btnEvet.setText(getResources().getString(R.string.hayir));
		btnEvet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				slideDialog.dismiss();
				smsGitsin = 0;

				pDialog = ProgressDialog.show(sepet.this, "Kaydediliyor", "Lütfen Bekleyiniz.", true, false);
				thread = new mThread();
				thread.start();

			}
		});
		slideDialog.show();

	}

	/**
	 * Shown after each save. When no receipt printer is configured (the default "Seçiniz" or an
	 * empty value), the page closes without showing the dialog; otherwise the user chooses between
	 * printing and leaving.
	 */
	public void yazdirmaSor() {
		fisyazici = preferences.getString("fisyazici", "Seçiniz");
		final Button btnEvet, btnHayir;
		slideDialog = new Dialog(this, R.style.CustomDialogAnimation);
		slideDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		slideDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		slideDialog.setContentView(R.layout.popup_logout);
		final TextView txtTitle = (TextView) slideDialog.findViewById(R.id.txtTitle);
		final TextView txtSubtitle = (TextView) slideDialog.findViewById(R.id.txtSubtitle);
		txtTitle.setText(getResources().getString(R.string.fisyazdirmasor));
		txtSubtitle.setText(getResources().getString(R.string.checkprinter));
		WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
		slideDialog.getWindow().getAttributes().windowAnimations = R.style.CustomDialogAnimation;
		wmlp.copyFrom(slideDialog.getWindow().getAttributes());
		int pxHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.48);
		wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
		wmlp.height = pxHeight;
		wmlp.gravity = Gravity.BOTTOM;
		slideDialog.getWindow().setAttributes(wmlp);
		slideDialog.setCancelable(true);
		slideDialog.setCanceledOnTouchOutside(true);
		btnHayir = (Button) slideDialog.findViewById(R.id.btnHayir);
		btnHayir.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				slideDialog.dismiss();
				degiskenler.kapananSayfa = "sepet";

				if (degiskenler.MainScreenActive) {

					finish();

				} else {

					startActivity(new Intent(NegroPos.getInstance(), anaActivity.class));
					finish();

				}
			}
		});
		btnEvet = (Button) slideDialog.findViewById(R.id.btnEvet);
		btnEvet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The preference is read again so a printer chosen meanwhile is used. The
				// condition picks between the printer-library path and the direct path
				// printTextDiger; the library path calls printText when yazici.yaziciBagli is set
				// and otherwise waitForConnection to connect first.
				fisyazici = preferences.getString("fisyazici", "");

				if (fisyazici.contains("")) {

					if (yazici.yaziciBagli) {
						printText();

					} else {
						waitForConnection();

					}
				} else {
					printTextDiger();
				}

			}
		});

		if (fisyazici.contains("Seçiniz") || fisyazici.length() < 1) {
			if (slideDialog != null) {
				slideDialog.dismiss();
			}
			degiskenler.kapananSayfa = "sepet";
			if (degiskenler.MainScreenActive) {

				finish();

			} else {

				startActivity(new Intent(NegroPos.getInstance(), anaActivity.class));
				finish();

			}
		} else {
			slideDialog.show();
		}

	}

	/**
	 * Printer-library path, run as a background job: prints the logo (the firm logo in multi mode,
	 * the single logo otherwise) as centred ARGB pixels, then the tagged receipt text, then feeds
	 * paper. It needs yazici.mPrinter from initPrinter; I/O failures go to error, which reconnects
	 * only when yazici.mRestart is set.
	 */
	private void printText() {

		doJob(new Runnable() {
			public void run() {

				Bitmap bitmap = null;

				if (!degiskenler.multi.equals("0")) {
					int index = Arrays.asList(degiskenler.firmalarArrayim).indexOf(musteriBilgileri.getFirma());
					bitmap = degiskenler.logoArrayim[index];
				} else {
					bitmap = degiskenler.logo;
				}
				if (bitmap != null) {
					final int width = bitmap.getWidth(), height = bitmap.getHeight();

					// getPixels fills width × height ARGB ints with a row stride of width, the
					// layout passed to printImage.
					final int[] argb = new int[width * height];

					bitmap.getPixels(argb, 0, width, 0, 0, width, height);

					try {
						Log.d("", "Print Image");

						yazici.mPrinter.reset();

						yazici.mPrinter.printImage(argb, width, height, Printer.ALIGN_CENTER, true);

					} catch (IOException e) {
						e.printStackTrace();
						error(getString(R.string.msg_failed_to_print_image) + ". " + e.getMessage(), yazici.mRestart);
					}

				} else {
					Log.e("Print Photo error", "the file isn't exists");
				}

				StringBuffer yazdirilacakk = new StringBuffer();
				yazdirilacak = yazdirilacak.replace("", "");
				yazdirilacak = yazdirilacak.replace("", "");
				yazdirilacak = yazdirilacak.replace("", "");
				yazdirilacak = yazdirilacak.replace("", "");
				yazdirilacak = yazdirilacak.replace("", "");
				yazdirilacak = yazdirilacak.replace("", "");
				yazdirilacak = yazdirilacak.replace("", "");
				yazdirilacak = yazdirilacak.replace("", "");
				yazdirilacak = yazdirilacak.replace("", "");
				yazdirilacak = yazdirilacak.replace("", "");
				yazdirilacak = yazdirilacak.replace("", "");
				yazdirilacak = yazdirilacak.replace("", "");
				yazdirilacak = yazdirilacak.replace("", degiskenler.teslimTarihi);
				yazdirilacak = yazdirilacak.replace("", "");
				yazdirilacak = yazdirilacak.replace("", "");
				yazdirilacak = yazdirilacak.replace("", "");
				yazdirilacak = yazdirilacak.replace("", "");
				yazdirilacak = yazdirilacak.replace("", "");
				yazdirilacak = yazdirilacak.replace("", "");
				yazdirilacak = yazdirilacak.replace("", "");

				yazdirilacakk.append(yazdirilacak);
				String s = yazdirilacakk.toString().replace("", "");

				try {
					Log.d("", "Print Text");
					yazici.mPrinter.printTaggedText(s);
					yazici.mPrinter.feedPaper(120);
					yazici.mPrinter.flush();
				} catch (IOException e) {
					e.printStackTrace();
					error(getString(R.string.msg_failed_to_print_text) + ". " + e.getMessage(), yazici.mRestart);
				}

			}
		}, R.string.msg_printing_text);
	}

	/**
	 * Shows the message and starts a new connection attempt only when restart is true; otherwise
	 * the error is dropped. Background threads can call it because the toast is posted to the UI
	 * thread.
	 */
	private void error(final String msg, final boolean restart) {
		if (restart) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(NegroPos.getInstance(), msg, Toast.LENGTH_SHORT).show();
				}
			});
			waitForConnection();
		}

	}

	/**
	 * Shows a non-cancellable wait dialog with msgId on the UI thread, runs job on a new thread
	 * and dismisses the dialog when job ends, whether or not it threw. The dialog is kept in the
	 * field d, which printTextDiger also dismisses on a Bluetooth failure. If the dialog cannot be
	 * built, the activity finishes.
	 */
	private void doJob(final Runnable job, final int msgId) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					AlertDialog.Builder builder = new AlertDialog.Builder(sepet.this);
					d = builder.create();
					d.setTitle(getString(R.string.title_please_wait));
					d.setMessage(getString(msgId));
					d.setCancelable(false);

					d.show();

					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								job.run();
							} catch (Exception e) {
								d.dismiss();
							} finally {
								d.dismiss();
							}
						}
					}).start();
				} catch (Exception ex) {
					finish();
				}

			}
		});
	}

	/**
	 * Posts a short toast on the UI thread unless the activity is finishing; the printer status
	 * listener uses it.
	 */
	private void toast(final String text) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!isFinishing()) {
					Toast.makeText(NegroPos.getInstance(), text, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Connects to a network printer given as host or host:port. "name:9100" uses port 9100, while
	 * "name" or an unparseable port keeps yazici.DEFAULT_NETWORK_PORT. The socket is stored in
	 * yazici before initPrinter so closeNetworkConnection can find it, and any failure is reported
	 * through error and ends the job.
	 */
	private void establishNetworkConnection(final String host) {
		// Close current active connection
		closePrinterServer();
		doJob(new Runnable() {
			@Override
			public void run() {
				Socket socket;
				try {
					String[] parts = host.split(":");
					int port = yazici.DEFAULT_NETWORK_PORT;
					try {
						if (parts.length > 1) {
							port = Integer.parseInt(parts[1]);
						}
					} catch (NumberFormatException e) {
					}
					socket = new Socket(parts[0], port);
					// Keep-alive, and no-delay so that small command writes go out at once instead
					// of being held back to be merged.
					socket.setKeepAlive(true);
					socket.setTcpNoDelay(true);
				} catch (UnknownHostException e) {
					error(getString(R.string.msg_failed_to_connect) + ". " + e.getMessage(), yazici.mRestart);
					return;
				} catch (IOException e) {
					error(getString(R.string.msg_failed_to_connect) + ". " + e.getMessage(), yazici.mRestart);
					return;
				}
				InputStream input;
				OutputStream output;
				try {
					Log.d("", "Connect to " + host);
					yazici.mPrinterSocket = socket; // Save active socket
					input = yazici.mPrinterSocket.getInputStream();
					output = yazici.mPrinterSocket.getOutputStream();
				} catch (IOException e) {
					error(getString(R.string.msg_failed_to_connect) + ". " + e.getMessage(), yazici.mRestart);
					return;
				}
				try {
					initPrinter(input, output);
				} catch (IOException e) {
					error(getString(R.string.msg_failed_to_init) + ". " + e.getMessage(), yazici.mRestart);
					return;
				}
			}
		}, R.string.msg_connecting);
	}

	/**
	 * Connects to a paired Bluetooth printer by address over RFCOMM, storing the socket in yazici
	 * before opening its streams, and then hands the streams to initPrinter. Discovery is
	 * cancelled first when scan permission is held, because an active discovery slows connecting.
	 */
	private void establishBluetoothConnection(final String address) {

		// Close current active connection
		closePrinterServer();
		doJob(new Runnable() {
			@SuppressLint("MissingPermission")
			@Override
			public void run() {
				final BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

				final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
				final UUID MY_UUID = UUID.fromString("");
				final InputStream input;
				final OutputStream output;
				if (ActivityCompat.checkSelfPermission(sepet.this, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED) {
					mBluetoothAdapter.cancelDiscovery();
				}
				try {
					Log.d("", "Connect to " + device.getName());
					yazici.mBluetoothSocket = device.createRfcommSocketToServiceRecord(MY_UUID);
					yazici.mBluetoothSocket.connect();
					input = yazici.mBluetoothSocket.getInputStream();
					output = yazici.mBluetoothSocket.getOutputStream();
				} catch (IOException e) {
					e.printStackTrace();
					error(getString(R.string.msg_failed_to_connect) + ". " + e.getMessage(), yazici.mRestart);
					return;
				}
				try {
					initPrinter(input, output);
				} catch (IOException e) {
					e.printStackTrace();
					error(getString(R.string.msg_failed_to_init) + ". " + e.getMessage(), yazici.mRestart);
					return;
				}
			}
		}, R.string.msg_connecting);
	}

	/**
	 * The location provider sees every result first so its settings prompt can complete. Request 0
	 * carries either a chosen device address or the Bluetooth-enable answer, 6 repeats the print
	 * choice, and 9 refreshes the delivery date from degiskenler.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (provider != null) {
			provider.onActivityResult(requestCode, resultCode, data);
		}
		switch (requestCode) {
		case 0: {
			if (resultCode == Activity.RESULT_OK) {
				// The Bluetooth prompt also answers on request 0, with no data.
				if (data == null) break;
				final String address = data.getStringExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
				if (BluetoothAdapter.checkBluetoothAddress(address)) { // Established Bluetooth connection
					establishBluetoothConnection(address);
				} else { // Established network connection
					establishNetworkConnection(address);
				}
			} else if (resultCode != Activity.RESULT_CANCELED) {
				degiskenler.kapananSayfa = "sepet";
				if (degiskenler.MainScreenActive) {
					finish();

				} else {

					startActivity(new Intent(NegroPos.getInstance(), anaActivity.class));
					finish();
				}
			}
			break;
		}
		case 6: {

			if (requestCode == 6) {
				fisyazici = preferences.getString("fisyazici", "");

				if (fisyazici.contains("")) {

					if (yazici.yaziciBagli && requestCode == 6) {
						if (yazici.yaziciBagli) {
							printText();
						} else {
							waitForConnection();

						}
					}
				} else {
					printTextDiger();
				}
			}
			break;

		}

		case 9:
			txtTeslimTarihi.setText(degiskenler.teslimTarihi);
			break;
		}
	}

	/**
	 * Each close method takes the shared reference, clears the field and only then closes, so a
	 * repeated call finds null and does nothing; synchronized on the activity keeps these steps
	 * from interleaving.
	 */
	private synchronized void closePrinterServer() {
		// Close network connection if exists
		closeNetworkConnection();
		// Close printer server if exists
		PrinterServer server = yazici.mPrinterServer;
		yazici.mPrinterServer = null;
		if (server != null) {
			Log.d("", "Close Network server");
			try {
				server.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Shuts input and output down before closing; an IOException at any step is logged and the
	 * remaining steps for that socket are skipped.
	 */
	private synchronized void closeNetworkConnection() {
		// Close active network connection if exists
		Socket socket = yazici.mPrinterSocket;
		yazici.mPrinterSocket = null;
		if (socket != null) {
			Log.d("", "Close Network socket");
			try {
				socket.shutdownInput();
				socket.shutdownOutput();
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private synchronized void closeBlutoothConnection() {
		// Close active Bluetooth connection if exists
		BluetoothSocket socket = yazici.mBluetoothSocket;
		yazici.mBluetoothSocket = null;
		if (socket != null) {
			Log.d("", "Close Blutooth socket");
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * yaziciBagli is cleared first so the printing code stops treating the printer as ready; the
	 * printer is released before its protocol adapter.
	 */
	private synchronized void closePrinterConnection() {
		// Printer and protocol adapter should be released at printer connection is closed
		yazici.yaziciBagli = false;
		ProtocolAdapter adapter = yazici.mProtocolAdapter;
		yazici.mProtocolAdapter = null;
		if (yazici.mPrinter != null) {
			yazici.mPrinter.release();
		}
		if (adapter != null) {
			adapter.release();
		}
	}

	/**
	 * Printer status events from the protocol channel become toasts through toast(); barcode and
	 * card events are ignored.
	 */
	private final ProtocolAdapter.ChannelListener mChannelListener = new ProtocolAdapter.ChannelListener() {
		@Override
		public void onReadBarcode() {
		}

		@Override
		public void onReadCard() {
		}

		@Override
		public void onReadEncryptedCard() {
		}

		@Override
		public void onPaperReady(boolean isReady) {
			if (isReady) {
				toast(getString(R.string.msg_paper_ready));
			} else {
				toast(getString(R.string.msg_no_paper));
			}
		}

		@Override
		public void onOverHeated(boolean isOverHeated) {
			if (isOverHeated) {
				toast(getString(R.string.msg_overheated));
			}
		}

		@Override
		public void onLowBattery(boolean isLowBattery) {
			if (isLowBattery) {
				toast(getString(R.string.msg_low_battery));
			}
		}
	};

	/**
	 * Wraps the streams in a ProtocolAdapter. In protocol mode, printer traffic uses the printer
	 * channel and a thread polls it for events every 50 ms; otherwise the raw streams are used.
	 * getInformation must succeed (its IOException goes to the caller) before yaziciBagli is set
	 * and printText is queued on the UI thread, so a completed connection prints the current
	 * yazdirilacak at once.
	 */
	protected void initPrinter(InputStream input, OutputStream output) throws IOException {

		yazici.mProtocolAdapter = new ProtocolAdapter(input, output);
		if (yazici.mProtocolAdapter.isProtocolEnabled()) {

			final ProtocolAdapter adapter = yazici.mProtocolAdapter;
			final ProtocolAdapter.Channel channel = yazici.mProtocolAdapter.getChannel(ProtocolAdapter.CHANNEL_PRINTER);
			channel.setListener(mChannelListener);

			// Create new event pulling thread
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Polls until the first I/O error ends the loop; an interrupt during the pause
					// is only logged and polling continues.
					while (true) {
						try {
							Thread.sleep(50);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						try {
							channel.pullEvent();
						} catch (IOException e) {
							e.printStackTrace();
							// Reported only while this adapter is still the current one.
							if (adapter == yazici.mProtocolAdapter) {
								error(e.getMessage(), yazici.mRestart);
							}
							break;
						}
					}
				}
			}).start();

			yazici.mPrinter = new Printer(channel.getInputStream(), channel.getOutputStream());

		} else {
			yazici.mPrinter = new Printer(yazici.mProtocolAdapter.getRawInputStream(), yazici.mProtocolAdapter.getRawOutputStream());
		}
		yazici.mPrinterInfo = yazici.mPrinter.getInformation();

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				yazici.yaziciBagli = true;
				printText();
			}
		});
	}

	/**
	 * Releases the printer and its adapter before closing the Bluetooth and network sockets under
	 * them, then stops the listening server.
	 */
	private synchronized void closeActiveConnection() {
		closePrinterConnection();
		closeBlutoothConnection();
		closeNetworkConnection();
		closePrinterServer();
	}

	/**
	 * Drops every connection, then tries the paired Bluetooth device whose name equals the
	 * fisyazici preference. If Bluetooth is off, an enable prompt is started and its answer comes
	 * back on request 0. Without BLUETOOTH_CONNECT permission it returns before opening the
	 * server; otherwise a PrinterServer is opened so a printer connecting in over the network also
	 * reaches initPrinter.
	 */
	public synchronized void waitForConnection() { // Close current active connection
		closeActiveConnection();
		try {
			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			if (mBluetoothAdapter == null) {
				mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			}
			if (!mBluetoothAdapter.isEnabled()) {
				Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableBtIntent, 0);
			}
			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
				return;
			}
			Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
			// If there are paired devices
			if (pairedDevices.size() > 0) {
				for (BluetoothDevice device : pairedDevices) {
					if (device.getName().equals(fisyazici)) {
						String address = device.getAddress();
						if (BluetoothAdapter.checkBluetoothAddress(address)) {
							establishBluetoothConnection(address);
						} else {
							establishNetworkConnection(address);
						}
						break;
					}
				}
			}
		} catch (NullPointerException ex) {
			ex.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try { // Open network server
			yazici.mPrinterServer = new PrinterServer(new PrinterServerListener() {
				@Override
				public void onConnect(Socket socket) {
					Log.d("", "Accept connection from " + socket.getRemoteSocketAddress().toString());

					// finishActivity(0) closes any activity still open for request 0, such as the
					// device picker or the enable prompt, since an incoming printer connection
					// makes it unneeded.
					finishActivity(0);

					// Save active socket
					yazici.mPrinterSocket = socket;
					try { // Open streams
						InputStream input = socket.getInputStream();
						OutputStream output = socket.getOutputStream();
						initPrinter(input, output);

					} catch (IOException e) {
						e.printStackTrace();
						error(getString(R.string.msg_failed_to_init) + ". " + e.getMessage(), yazici.mRestart);
					}
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Direct Bluetooth path, run as a background job: open the socket to the named printer, print
	 * the logo, encode yazdirilacak with the local printTaggedText, feed 110 and close. The text
	 * is turned into bytes with the platform default charset. An IOException from opening
	 * dismisses the wait dialog early but does not stop the later steps.
	 */
	private void printTextDiger() {

		doJob(new Runnable() {
			public void run() {

				try {
					findBT();
					openBT();

				} catch (IOException e) {
					d.dismiss();

				}
				try {

					logoYaz();

				} catch (Exception ex) {
					ex.printStackTrace();
				}

				TextView aa1 = (TextView) findViewById(R.id.text1);
				TextView aa2 = (TextView) findViewById(R.id.text2);
				TextView aa3 = (TextView) findViewById(R.id.text3);
				TextView aa4 = (TextView) findViewById(R.id.text4);
				TextView aa5 = (TextView) findViewById(R.id.text5);
				TextView aa6 = (TextView) findViewById(R.id.text6);
				TextView aa8 = (TextView) findViewById(R.id.text8);
				String date = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());

				StringBuffer yazdirilacakk = new StringBuffer();

				yazdirilacak = yazdirilacak.replace("", "");

				yazdirilacak = yazdirilacak.replace("", "");

				yazdirilacak = yazdirilacak.replace("", "");

				yazdirilacak = yazdirilacak.replace("", "");

				yazdirilacak = yazdirilacak.replace("", "");

				yazdirilacak = yazdirilacak.replace("", "");

				yazdirilacak = yazdirilacak.replace("", "");

				yazdirilacak = yazdirilacak.replace("", "");

				yazdirilacak = yazdirilacak.replace("", "");

				yazdirilacak = yazdirilacak.replace("", "");

				yazdirilacak = yazdirilacak.replace("", "");

				yazdirilacak = yazdirilacak.replace("", "");

				yazdirilacak = yazdirilacak.replace("", "");

				yazdirilacak = yazdirilacak.replace("", "");

				yazdirilacak = yazdirilacak.replace("", "");

				yazdirilacak = yazdirilacak.replace("", "");

				yazdirilacak = yazdirilacak.replace("", "");
				
				yazdirilacak = yazdirilacak.replace(getResources().getString(R.string.personel), "");
				yazdirilacak = yazdirilacak.replace("", degiskenler.teslimTarihi);

				yazdirilacakk.append(yazdirilacak);
				String s = yazdirilacakk.toString().replace("", "");

				byte[] arr = s.getBytes();
				try {
					printTaggedText(arr);
					feedPaper(110);
					flush();
					closeBT();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}, R.string.msg_printing_text);

	}

	// this will find a bluetooth printer device
	@SuppressLint("MissingPermission")
	void findBT() {
		// Stores in mmDevice the paired device whose name equals fisyazici. With Bluetooth off it
		// starts the enable prompt and carries on; without BLUETOOTH_CONNECT it returns and leaves
		// mmDevice as it was. Exceptions are only logged.
		try {
			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

			if (!mBluetoothAdapter.isEnabled()) {
				Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableBluetooth, 0);
			}

			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
				return;
			}

			Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();

			if (pairedDevices.size() > 0) {
				for (BluetoothDevice device : pairedDevices) {

					if (device.getName().equals(fisyazici)) {
						mmDevice = device;

						break;
					}
				}
			}
		} catch (NullPointerException ex) {
			ex.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	// tries to open a connection to the bluetooth printer device
	@SuppressLint("MissingPermission")
	void openBT() throws IOException {
		// Opens an RFCOMM socket to mmDevice, takes both streams and starts the reader thread.
		// Every exception is logged here and not rethrown, so the caller's IOException handler
		// never sees a failed connect.
		try {

			UUID uuid = UUID.fromString("");
			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
				return;
			}
			mmSocket = mmDevice.createRfcommSocketToServiceRecord(uuid);
			mBluetoothAdapter.cancelDiscovery();
			mmSocket.connect();

			mmOutputStream = mmSocket.getOutputStream();
			mmInputStream = mmSocket.getInputStream();

			beginListenForData();

		} catch (NullPointerException ex) {
			ex.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	//after opening a connection to bluetooth printer device,
	// we have to listen and check if a data were sent to be printed.
	void beginListenForData() {
		// Reader thread for the direct socket: it polls available() and collects bytes in
		// readBuffer until a newline (10), then decodes them as US-ASCII and resets the position;
		// the posted runnable does nothing with the line. It stops on stopWorker, interruption or
		// an I/O error.
		try {
			final Handler handler = new Handler(Looper.getMainLooper());
			// this is the ASCII code for a newline character
			final byte delimiter = 10;

			stopWorker = false;
			readBufferPosition = 0;
			readBuffer = new byte[1024];

			workerThread = new Thread(new Runnable() {
				public void run() {
					while (!Thread.currentThread().isInterrupted() && !stopWorker) {
						try {
							int bytesAvailable = mmInputStream.available();
							if (bytesAvailable > 0) {
								byte[] packetBytes = new byte[bytesAvailable];
								mmInputStream.read(packetBytes);
								for (int i = 0; i < bytesAvailable; i++) {
									byte b = packetBytes[i];
									if (b == delimiter) {
										byte[] encodedBytes = new byte[readBufferPosition];
										System.arraycopy(readBuffer, 0, encodedBytes, 0, encodedBytes.length);
										final String data = new String(encodedBytes, "US-ASCII");
										readBufferPosition = 0;
										handler.post(new Runnable() {
											public void run() {
											}
										});
									} else {
										readBuffer[readBufferPosition++] = b;
									}
								}
							}
						} catch (IOException ex) {
							stopWorker = true;
						}
					}
				}
			});

			workerThread.start();
		} catch (NullPointerException ex) {
			ex.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * Reset printer.
	 * @throws IOException If an I/O error occurs
	 */
	public void reset() throws IOException {
		synchronized (this) {
			byte[] b = new byte[] {};
			mmOutputStream.write(b);
		}
	}

	/**
	 * Feed paper by a given number of lines
	 * @param lines Number of lines to feed
	 * @throws IOException If an I/O error occurs
	 */
	public void feedPaper(int lines) throws IOException { // ESC J n
		// The count travels as a single byte, which is why values outside 0–255 are refused.
		if (lines < 0 || lines > 255) {
			throw new IllegalArgumentException("The lines is out of range");
		}
		byte[] b = new byte[] { 0x1b, 0x4A, (byte) lines };
		synchronized (this) {
			mmOutputStream.write(b);
		}
	}

	/**
	 * Writes 1024 zero bytes and flushes the output stream.
	 * @throws IOException If an I/O error occurs
	 */
	public void flush() throws IOException {
		byte[] b = new byte[1024];
		mmOutputStream.write(b);
		mmOutputStream.flush();

	}

	// close the connection to bluetooth printer.
	void closeBT() throws IOException {
		// stopWorker is set first so the reader thread leaves its loop instead of polling a closed
		// stream; failures are logged, and a null stream skips the closes after it.
		try {
			stopWorker = true;
			mmOutputStream.close();
			mmInputStream.close();
			mmSocket.close();
		} catch (NullPointerException ex) {
			ex.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	// Custom print text: converts {tag} markers into ESC/POS commands.
	private void printTaggedText(byte[] b) throws IOException {
		// Copies the text into tmpBuff after the 6-byte preamble and rewrites each recognised tag
		// in place. A tag is the bytes after the last '{' up to '}', at most six bytes including a
		// leading '/' that switches a style off. Its lower-cased hash (h = 31·h + c) picks the
		// command, e.g. "b" = 98 and "br" = 98·31 + 114 = 3152. The command overwrites the tag
		// from the '{' position and n moves past it. No command is longer than its tag, so len + 6
		// bytes always suffice.
		if (b == null) {
			throw new NullPointerException("The b is null");
		}
		final int len = b.length;
		final byte[] tmpBuff = new byte[len + 6];
		// reset printer state
		tmpBuff[0] = 0x1B;
		tmpBuff[1] = 0x21;
		tmpBuff[2] = 0x00;
		// set default font-t
		tmpBuff[3] = 0x1B;
		tmpBuff[4] = 0x49;
		tmpBuff[5] = 0x00;
		int n = 6;
		// State of printer
		byte fontStyle = 0x00; // Font style
		int startpos = 0;
		int hash = 0;
		for (int i = 0; i < len; i++) {
			final byte ch = b[i];
			int next = n + 1;
			tmpBuff[n] = ch;

			// The '{' is copied and startpos points just past it, where the tag name begins.
			if (ch == 0x7B) { // '{'
				n = next;
				startpos = n;
			} else if (ch == 0x7D && startpos >= 1 && n - 6 <= startpos) { // '}'
				boolean enable;
				int start;
				if (tmpBuff[startpos] == 0x2F) { // can be '/'
					start = startpos + 1;
					enable = false;
				} else {
					enable = true;
					start = startpos;
				}
				// Lower-case hash of the tag name
				int tagLen = n - start;
				for (int k = 0; k < tagLen; k++) {
					int ch2 = tmpBuff[start + k] & 0xFF;
					if (ch2 >= 0x41 && ch2 <= 0x5A) {
						ch2 += 0x20;
					}
					hash = hash * 31 + ch2;
				}
				// Worked example: for "{b}AB{br}", '{' lands at index 6, 'b' at 7 and '}' at 8.
				// Hash 98 sets bit 0x08, bytes 6–8 become 1B 21 08 and n = 9. 'A' and 'B' fill
				// 9–10, and "{br}" collapses to a single 0x0A at 11, so 12 bytes are sent.
				if (hash == 3152) { // {br}
					tmpBuff[startpos - 1] = 0x0A;
					n = startpos;
				} else if (hash == 115) { // {s}
					// Style tags toggle one bit of fontStyle and send ESC ! with the whole byte,
					// so styles combine: {b}{u} sends 0x08 and then 0x88.
					fontStyle = (byte) (enable ? fontStyle | 0x01 : fontStyle & ~0x01);
					tmpBuff[startpos - 1] = 0x1B;
					tmpBuff[startpos] = 0x21;
					tmpBuff[startpos + 1] = fontStyle;
					n = startpos + 2;
				} else if (hash == 98) { // {b}
					fontStyle = (byte) (enable ? fontStyle | 0x08 : fontStyle & ~0x08);
					tmpBuff[startpos - 1] = 0x1B;
					tmpBuff[startpos] = 0x21;
					tmpBuff[startpos + 1] = fontStyle;
					n = startpos + 2;
				} else if (hash == 104) { // {h}
					fontStyle = (byte) (enable ? fontStyle | 0x10 : fontStyle & ~0x10);
					tmpBuff[startpos - 1] = 0x1B;
					tmpBuff[startpos] = 0x21;
					tmpBuff[startpos + 1] = fontStyle;
					n = startpos + 2;
				} else if (hash == 119) { // {w}
					fontStyle = (byte) (enable ? fontStyle | 0x20 : fontStyle & ~0x20);
					tmpBuff[startpos - 1] = 0x1B;
					tmpBuff[startpos] = 0x21;
					tmpBuff[startpos + 1] = fontStyle;
					n = startpos + 2;
				} else if (hash == 117) { // {u}
					fontStyle = (byte) (enable ? fontStyle | 0x80 : fontStyle & ~0x80);
					tmpBuff[startpos - 1] = 0x1B;
					tmpBuff[startpos] = 0x21;
					tmpBuff[startpos + 1] = fontStyle;
					n = startpos + 2;
				} else if (hash == 105) { // {i}
					tmpBuff[startpos - 1] = 0x1B;
					tmpBuff[startpos] = 0x49;
					tmpBuff[startpos + 1] = (byte) (enable ? 1 : 0);
					n = startpos + 2;
				} else if (hash == 108404047) { // {reset}
					tmpBuff[startpos - 1] = 0x1B;
					tmpBuff[startpos] = 0x21;
					tmpBuff[startpos + 1] = 0x00;
					tmpBuff[startpos + 2] = 0x1B;
					tmpBuff[startpos + 3] = 0x49;
					tmpBuff[startpos + 4] = 0x00;
					n = startpos + 5;
					fontStyle = 0x00;
				} else if (hash == 3317767) { // {left}
					tmpBuff[startpos - 1] = 0x1B;
					tmpBuff[startpos] = 0x61;
					tmpBuff[startpos + 1] = 0x00;
					n = startpos + 2;
				} else if (hash == -1364013995) { // {center}
					tmpBuff[startpos - 1] = 0x1B;
					tmpBuff[startpos] = 0x61;
					tmpBuff[startpos + 1] = 0x01;
					n = startpos + 2;
				} else if (hash == 108511772) { // {right}
					tmpBuff[startpos - 1] = 0x1B;
					tmpBuff[startpos] = 0x61;
					tmpBuff[startpos + 1] = 0x02;
					n = startpos + 2;
				} else {
					n = next;
				}
			} else {
				n = next;
			}

			// hash is cleared after every byte so each tag is hashed from zero.
			hash = 0;
		}
		// Only the first n bytes are written, because rewritten tags leave the rest of tmpBuff
		// unused.
		synchronized (this) {
			mmOutputStream.write(tmpBuff, 0, n);
		}
	}

	/**
	 * Builds the receipt for the print menu item without saving: a customer header, one row per
	 * basket line, the totals and a footer. It then sends the text down the printer path chosen by
	 * the fisyazici preference. It parses listSepet the same way mThread does and reads
	 * musteriBilgileri, so the customer must already have loaded.
	 */
	private void fisHazirla() {
		toplamAdet = 0;
		Sepeturun = new String[15];
		Sepetm2 = new String[15];
		Sepetadetim = new String[15];
		Sepettutarim = new String[15];
		rakam = new Double[15];
		Sepeturun[0] = "NULL";
		Sepeturun[1] = "NULL";
		Sepeturun[2] = "NULL";
		Sepeturun[3] = "NULL";
		Sepeturun[4] = "NULL";
		Sepeturun[5] = "NULL";
		Sepeturun[6] = "NULL";
		Sepeturun[7] = "NULL";
		Sepeturun[8] = "NULL";
		Sepeturun[9] = "NULL";
		Sepeturun[10] = "NULL";
		Sepeturun[11] = "NULL";
		Sepeturun[12] = "NULL";
		Sepeturun[13] = "NULL";
		Sepeturun[14] = "NULL";
		Sepetm2[0] = "NULL";
		Sepetm2[1] = "NULL";
		Sepetm2[2] = "NULL";
		Sepetm2[3] = "NULL";
		Sepetm2[4] = "NULL";
		Sepetm2[5] = "NULL";
		Sepetm2[6] = "NULL";
		Sepetm2[7] = "NULL";
		Sepetm2[8] = "NULL";
		Sepetm2[9] = "NULL";
		Sepetm2[10] = "NULL";
		Sepetm2[11] = "NULL";
		Sepetm2[12] = "NULL";
		Sepetm2[13] = "NULL";
		Sepetm2[14] = "NULL";
		Sepetadetim[0] = "NULL";
		Sepetadetim[1] = "NULL";
		Sepetadetim[2] = "NULL";
		Sepetadetim[3] = "NULL";
		Sepetadetim[4] = "NULL";
		Sepetadetim[5] = "NULL";
		Sepetadetim[6] = "NULL";
		Sepetadetim[7] = "NULL";
		Sepetadetim[8] = "NULL";
		Sepetadetim[9] = "NULL";
		Sepetadetim[10] = "NULL";
		Sepetadetim[11] = "NULL";
		Sepetadetim[12] = "NULL";
		Sepetadetim[13] = "NULL";
		Sepetadetim[14] = "NULL";
		Sepettutarim[0] = "NULL";
		Sepettutarim[1] = "NULL";
		Sepettutarim[2] = "NULL";
		Sepettutarim[3] = "NULL";
		Sepettutarim[4] = "NULL";
		Sepettutarim[5] = "NULL";
		Sepettutarim[6] = "NULL";
		Sepettutarim[7] = "NULL";
		Sepettutarim[8] = "NULL";
		Sepettutarim[9] = "NULL";
		Sepettutarim[10] = "NULL";
		Sepettutarim[11] = "NULL";
		Sepettutarim[12] = "NULL";
		Sepettutarim[13] = "NULL";
		Sepettutarim[14] = "NULL";
		rakam[0] = Double.parseDouble("0");
		rakam[1] = Double.parseDouble("0");
		rakam[2] = Double.parseDouble("0");
		rakam[3] = Double.parseDouble("0");
		rakam[4] = Double.parseDouble("0");
		rakam[5] = Double.parseDouble("0");
		rakam[6] = Double.parseDouble("0");
		rakam[7] = Double.parseDouble("0");
		rakam[8] = Double.parseDouble("0");
		rakam[9] = Double.parseDouble("0");
		rakam[10] = Double.parseDouble("0");
		rakam[11] = Double.parseDouble("0");
		rakam[12] = Double.parseDouble("0");
		rakam[13] = Double.parseDouble("0");
		rakam[14] = Double.parseDouble("0");
		String date = new SimpleDateFormat("dd.MM.yyyy").format(new Date());

		// Header with the customer fields, the upper-cased name and address/region, the note,
		// today's date and the column titles; {br}{reset}{b} starts each new bold line.
		yazdirilacak = "" + getResources().getString(R.string.fisMakbuz) + degiskenler.makbuz + "" + getResources().getString(R.string.fisMusteriNo) + musteriBilgileri.getMusteriID() + "{br}{reset}{b}" + getResources().getString(R.string.fisAdiSoyadi) + musteriBilgileri.getAdi().toUpperCase() + "{br}{reset}{b}" + getResources().getString(R.string.fisTelefon1) + musteriBilgileri.getTelefon1() + "{br}{reset}{b}" + getResources().getString(R.string.fisTelefon2) + musteriBilgileri.getTelefon2() + "{br}{reset}{b}" + getResources().getString(R.string.fisGsm) + musteriBilgileri.getGsm() + "{br}{reset}{b}" + getResources().getString(
				R.string.fisAdres) + musteriBilgileri.getAdres1().toUpperCase() + "/" + musteriBilgileri.getBolge().toUpperCase() + "{br}{reset}{b}" + getResources().getString(R.string.fisAciklama) + txtAciklama.getText().toString() + "" + getResources().getString(R.string.fisAlisTarihi) + date + "{br}{reset}{b}" + getResources().getString(R.string.fisTeslimTarihi) + "" + getResources().getString(R.string.teslim_alinanlar).toUpperCase() + "" + getResources().getString(
				R.string.urun) + "         " + getResources().getString(R.string.m2) + " " + getResources().getString(R.string.fiyat) + "  " + getResources().getString(R.string.toplam) + "{br}{reset}--------------------------------";

		for (int i = 0; i < listSepet.size(); i++) {
			String secilen = listSepet.get(i).toString().substring(listSepet.get(i).toString().indexOf(""), listSepet.get(i).toString().indexOf(" " + getResources().getString(R.string.adet)));
			secilen = secilen.replace("", "").trim();
			int cikan = Integer.parseInt(secilen);
		}
		// Splits each line into name (before " -"), measure, count (before " <adet>") and total
		// (between " <adet> - " and " " + paraKodu).
		for (int i = 0; i < listSepet.size(); i++) {
			Sepeturun[i] = listSepet.get(i).toString().split(" -")[0];
			Sepetm2[i] = listSepet.get(i).toString().split(" -")[1].split("")[0].trim();
			Sepetadetim[i] = listSepet.get(i).toString().substring(listSepet.get(i).toString().indexOf(""), listSepet.get(i).toString().indexOf(" " + getResources().getString(R.string.adet)));
			Sepetadetim[i] = Sepetadetim[i].replace("", "").trim();
			Sepettutarim[i] = listSepet.get(i).toString().substring(listSepet.get(i).toString().indexOf(" " + getResources().getString(R.string.adet)), listSepet.get(i).toString().indexOf(" " + paraKodu));
			Sepettutarim[i] = Sepettutarim[i].replace(" " + getResources().getString(R.string.adet) + " - ", "").trim();
			rakam[i] = Double.parseDouble("0");
			// toplamAdet, reset at the top, sums the counts for the totals line.
			toplamAdet = toplamAdet + Integer.parseInt(Sepetadetim[i]);
			// The unit price is the total per square metre, or per piece when the area is 0:
			// 168.75 / 3.75 = 45.0, and 50 / 2 = 25.0.
			if (Double.parseDouble(Sepetm2[i]) > 0) {
				rakam[i] = Double.parseDouble(Sepettutarim[i]) / Double.parseDouble(Sepetm2[i]);

			} else {
				rakam[i] = Double.parseDouble(Sepettutarim[i]) / Double.parseDouble(Sepetadetim[i]);

			}
			// The name column is 11 characters wide: names of 10 or more characters are cut to 10
			// plus a space, and names of 4 to 9 characters are padded with spaces to the same
			// width.
			if (Sepeturun[i].length() >= 10) {
				yazdirilacak = yazdirilacak + "{br}{reset}{b}" + Sepetadetim[i] + " " + Sepeturun[i].substring(0, 10) + " ";
			} else if (Sepeturun[i].length() == 9) {
				yazdirilacak = yazdirilacak + "{br}{reset}{b}" + Sepetadetim[i] + " " + Sepeturun[i] + "  ";
			} else if (Sepeturun[i].length() == 8) {
				yazdirilacak = yazdirilacak + "{br}{reset}{b}" + Sepetadetim[i] + " " + Sepeturun[i] + "   ";
			} else if (Sepeturun[i].length() == 7) {
				yazdirilacak = yazdirilacak + "{br}{reset}{b}" + Sepetadetim[i] + " " + Sepeturun[i] + "    ";
			} else if (Sepeturun[i].length() == 6) {
				yazdirilacak = yazdirilacak + "{br}{reset}{b}" + Sepetadetim[i] + " " + Sepeturun[i] + "     ";
			} else if (Sepeturun[i].length() == 5) {
				yazdirilacak = yazdirilacak + "{br}{reset}{b}" + Sepetadetim[i] + " " + Sepeturun[i] + "      ";
			} else if (Sepeturun[i].length() == 4) {
				yazdirilacak = yazdirilacak + "{br}{reset}{b}" + Sepetadetim[i] + " " + Sepeturun[i] + "       ";
			}

			String m2 = Sepetm2[i].replaceAll("\\.0$", "") + "";
			if (m2.length() == 7) {
				yazdirilacak = yazdirilacak + "" + Sepetm2[i] + "";
			} else if (m2.length() == 6) {
				yazdirilacak = yazdirilacak + "" + Sepetm2[i] + "";
			} else if (m2.length() == 5) {
				yazdirilacak = yazdirilacak + "" + Sepetm2[i] + "";
			} else if (m2.length() == 4) {
				yazdirilacak = yazdirilacak + " " + Sepetm2[i] + "";
			}

			// The unit price, with a trailing ".0" dropped, is padded to six characters: 45.0
			// becomes "45" followed by four spaces.
			if (rakam[i].toString().replaceAll("\\.0$", "").length() == 5) {
				yazdirilacak = yazdirilacak + rakam[i].toString().replaceAll("\\.0$", "") + " ";
			} else if (rakam[i].toString().replaceAll("\\.0$", "").length() == 4) {
				yazdirilacak = yazdirilacak + rakam[i].toString().replaceAll("\\.0$", "") + "  ";
			} else if (rakam[i].toString().replaceAll("\\.0$", "").length() == 3) {
				yazdirilacak = yazdirilacak + rakam[i].toString().replaceAll("\\.0$", "") + "   ";
			} else if (rakam[i].toString().replaceAll("\\.0$", "").length() == 2) {
				yazdirilacak = yazdirilacak + rakam[i].toString().replaceAll("\\.0$", "") + "    ";
			} else if (rakam[i].toString().replaceAll("\\.0$", "").length() == 1) {
				yazdirilacak = yazdirilacak + rakam[i].toString().replaceAll("\\.0$", "") + "     ";
			}
			Double fiyat = Double.parseDouble(Sepettutarim[i]);
			String formattedString = String.format(Locale.getDefault(), "", fiyat).replace(".00", "");

			yazdirilacak = yazdirilacak + formattedString;

		}
		String konumBilgisi = "0.0,0.0";
		if (degiskenler.konum != null) {

			String lat = degiskenler.konum.getLatitude() + "";

			String lon = degiskenler.konum.getLongitude() + "";

			konumBilgisi = lat + "," + lon;
		}

		// The discount block is added only when the field holds a positive number; otherwise a
		// single total line is printed.
		if (txtIskonto.getText().length() > 0 && Double.parseDouble(txtIskonto.getText().toString()) > 0) {

			yazdirilacak = yazdirilacak + "" + getResources().getString(R.string.toplam) + " " + toplamAdet + " " + getResources().getString(R.string.adet) + " " + txtTutar.getText().toString().replace(" " + paraKodu, "") + "0 " + paraKodu + ""
					+ getResources().getString(R.string.iskonto) + " : " + txtIskonto.getText().toString() + " " + paraKodu + ""

					+ getResources().getString(R.string.toplam) + " : " + txtKalan.getText().toString().replace(" " + paraKodu, "") + "0 " + paraKodu + "";

		} else {

			yazdirilacak = yazdirilacak + "" + getResources().getString(R.string.toplam) + " " + toplamAdet + " " + getResources().getString(R.string.adet) + " " + txtTutar.getText().toString().replace(" " + paraKodu, "") + "0 " + paraKodu + "";
		}
		yazdirilacak = yazdirilacak + "{br}{reset}{b}" + degiskenler.fisAltBilgi + "" + getResources().getString(R.string.negropos_otomasyon_sistemleri) + "" + getResources().getString(R.string.negroposcom) + "" + getResources().getString(R.string.personel);
		yazdirilacak = yazdirilacak.replace("", "");
		yazdirilacak = yazdirilacak.replace("", "");
		yazdirilacak = yazdirilacak.replace("", "");
		yazdirilacak = yazdirilacak.replace("", "");
		yazdirilacak = yazdirilacak.replace("", "");
		yazdirilacak = yazdirilacak.replace("", "");
		yazdirilacak = yazdirilacak.replace("", "");

		// Same printer choice as the print button in yazdirmaSor, made here without asking first.
		fisyazici = preferences.getString("fisyazici", "");
		if (fisyazici.contains("")) {

			if (yazici.yaziciBagli) {
				printText();

			} else {
				waitForConnection();

			}
		} else {
			printTextDiger();
		}
	}

	/**
	 * Saves the basket off the main thread. It rebuilds the 15 slot arrays and the receipt text,
	 * marks the basket saved, enqueues siparisGuncelle and finishes the totals part of the text.
	 * It then posts to handler, which ends the progress dialog and opens yazdirmaSor, so the print
	 * question appears once the request is queued, not when the server answers.
	 */
	private class mThread extends Thread {
		/**
		 * handleMessage stops the worker, sets imza.islem to "personel", closes the progress
		 * dialog and asks about printing; the message is sent only at the very end of run(), after
		 * yazdirilacak is complete.
		 */
		private Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				thread.interrupt();
				imza.islem = "personel";
				pDialog.dismiss();
				yazdirmaSor();
			}
		};

		@Override
		public void run() {

			// Same slot preparation as fisHazirla: every slot starts as "NULL" or 0, so slots past
			// listSepet.size() go to the server in that form.
			toplamAdet = 0;
			Sepeturun = new String[15];
			Sepetm2 = new String[15];
			Sepetadetim = new String[15];
			Sepettutarim = new String[15];
			rakam = new Double[15];
			Sepeturun[0] = "NULL";
			Sepeturun[1] = "NULL";
			Sepeturun[2] = "NULL";
			Sepeturun[3] = "NULL";
			Sepeturun[4] = "NULL";
			Sepeturun[5] = "NULL";
			Sepeturun[6] = "NULL";
			Sepeturun[7] = "NULL";
			Sepeturun[8] = "NULL";
			Sepeturun[9] = "NULL";
			Sepeturun[10] = "NULL";
			Sepeturun[11] = "NULL";
			Sepeturun[12] = "NULL";
			Sepeturun[13] = "NULL";
			Sepeturun[14] = "NULL";
			Sepetm2[0] = "NULL";
			Sepetm2[1] = "NULL";
			Sepetm2[2] = "NULL";
			Sepetm2[3] = "NULL";
			Sepetm2[4] = "NULL";
			Sepetm2[5] = "NULL";
			Sepetm2[6] = "NULL";
			Sepetm2[7] = "NULL";
			Sepetm2[8] = "NULL";
			Sepetm2[9] = "NULL";
			Sepetm2[10] = "NULL";
			Sepetm2[11] = "NULL";
			Sepetm2[12] = "NULL";
			Sepetm2[13] = "NULL";
			Sepetm2[14] = "NULL";
			Sepetadetim[0] = "NULL";
			Sepetadetim[1] = "NULL";
			Sepetadetim[2] = "NULL";
			Sepetadetim[3] = "NULL";
			Sepetadetim[4] = "NULL";
			Sepetadetim[5] = "NULL";
			Sepetadetim[6] = "NULL";
			Sepetadetim[7] = "NULL";
			Sepetadetim[8] = "NULL";
			Sepetadetim[9] = "NULL";
			Sepetadetim[10] = "NULL";
			Sepetadetim[11] = "NULL";
			Sepetadetim[12] = "NULL";
			Sepetadetim[13] = "NULL";
			Sepetadetim[14] = "NULL";
			Sepettutarim[0] = "NULL";
			Sepettutarim[1] = "NULL";
			Sepettutarim[2] = "NULL";
			Sepettutarim[3] = "NULL";
			Sepettutarim[4] = "NULL";
			Sepettutarim[5] = "NULL";
			Sepettutarim[6] = "NULL";
			Sepettutarim[7] = "NULL";
			Sepettutarim[8] = "NULL";
			Sepettutarim[9] = "NULL";
			Sepettutarim[10] = "NULL";
			Sepettutarim[11] = "NULL";
			Sepettutarim[12] = "NULL";
			Sepettutarim[13] = "NULL";
			Sepettutarim[14] = "NULL";
			rakam[0] = Double.parseDouble("0");
			rakam[1] = Double.parseDouble("0");
			rakam[2] = Double.parseDouble("0");
			rakam[3] = Double.parseDouble("0");
			rakam[4] = Double.parseDouble("0");
			rakam[5] = Double.parseDouble("0");
			rakam[6] = Double.parseDouble("0");
			rakam[7] = Double.parseDouble("0");
			rakam[8] = Double.parseDouble("0");
			rakam[9] = Double.parseDouble("0");
			rakam[10] = Double.parseDouble("0");
			rakam[11] = Double.parseDouble("0");
			rakam[12] = Double.parseDouble("0");
			rakam[13] = Double.parseDouble("0");
			rakam[14] = Double.parseDouble("0");
			String date = new SimpleDateFormat("dd.MM.yyyy").format(new Date());

			// Same receipt header as fisHazirla, opened by a reset and a line break.
			yazdirilacak = " {reset}{br}{b}" + getResources().getString(R.string.fisMakbuz) + degiskenler.makbuz + "{br}{reset}{b}" + getResources().getString(R.string.fisMusteriNo) + musteriBilgileri.getMusteriID() + "{br}{reset}{b}" + getResources().getString(R.string.fisAdiSoyadi) + musteriBilgileri.getAdi().toUpperCase() + "{br}{reset}{b}" + getResources().getString(R.string.fisTelefon1) + musteriBilgileri.getTelefon1() + "{br}{reset}{b}" + getResources().getString(R.string.fisTelefon2) + musteriBilgileri.getTelefon2() + "{br}{reset}{b}" + getResources().getString(
					R.string.fisGsm) + musteriBilgileri.getGsm() + "{br}{reset}{b}" + getResources().getString(R.string.fisAdres) + musteriBilgileri.getAdres1().toUpperCase() + "/" + musteriBilgileri.getBolge().toUpperCase() + "{br}{reset}{b}"
					+ getResources().getString(R.string.fisAciklama) + txtAciklama.getText().toString() + "" + getResources().getString(R.string.fisAlisTarihi) + date + "{br}{reset}{b}" + getResources().getString(
					R.string.fisTeslimTarihi) + "" + getResources().getString(R.string.teslim_alinanlar).toUpperCase() + "" + getResources().getString(R.string.urun) + "         " + getResources().getString(R.string.m2) + " " + getResources().getString(R.string.fiyat) + "  " + getResources().getString(R.string.toplam)
					+ "{br}{reset}--------------------------------";

			for (int i = 0; i < listSepet.size(); i++) {
				String secilen = listSepet.get(i).toString().substring(listSepet.get(i).toString().indexOf(""), listSepet.get(i).toString().indexOf(" " + getResources().getString(R.string.adet)));
				secilen = secilen.replace("", "").trim();
				int cikan = Integer.parseInt(secilen);
			}
			for (int i = 0; i < listSepet.size(); i++) {
				Sepeturun[i] = listSepet.get(i).toString().split(" -")[0];
				Sepetm2[i] = listSepet.get(i).toString().split(" -")[1].split("")[0].trim();
				Sepetadetim[i] = listSepet.get(i).toString().substring(listSepet.get(i).toString().indexOf(""), listSepet.get(i).toString().indexOf(" " + getResources().getString(R.string.adet)));
				Sepetadetim[i] = Sepetadetim[i].replace("", "").trim();
				Sepettutarim[i] = listSepet.get(i).toString().substring(listSepet.get(i).toString().indexOf(" " + getResources().getString(R.string.adet)), listSepet.get(i).toString().indexOf(" " + paraKodu));
				Sepettutarim[i] = Sepettutarim[i].replace(" " + getResources().getString(R.string.adet) + " - ", "").trim();
				rakam[i] = Double.parseDouble("0");
				toplamAdet = toplamAdet + Integer.parseInt(Sepetadetim[i]);

				// Unit price per square metre, or per piece when the area is 0, as in fisHazirla.
				if (Double.parseDouble(Sepetm2[i]) > 0) {
					rakam[i] = Double.parseDouble(Sepettutarim[i]) / Double.parseDouble(Sepetm2[i]);

				} else {
					rakam[i] = Double.parseDouble(Sepettutarim[i]) / Double.parseDouble(Sepetadetim[i]);

				}
				if (Sepeturun[i].length() >= 10) {
					yazdirilacak = yazdirilacak + "{br}{reset}{b}" + Sepetadetim[i] + " " + Sepeturun[i].substring(0, 10) + " ";
				} else if (Sepeturun[i].length() == 9) {
					yazdirilacak = yazdirilacak + "{br}{reset}{b}" + Sepetadetim[i] + " " + Sepeturun[i] + "  ";
				} else if (Sepeturun[i].length() == 8) {
					yazdirilacak = yazdirilacak + "{br}{reset}{b}" + Sepetadetim[i] + " " + Sepeturun[i] + "   ";
				} else if (Sepeturun[i].length() == 7) {
					yazdirilacak = yazdirilacak + "{br}{reset}{b}" + Sepetadetim[i] + " " + Sepeturun[i] + "    ";
				} else if (Sepeturun[i].length() == 6) {
					yazdirilacak = yazdirilacak + "{br}{reset}{b}" + Sepetadetim[i] + " " + Sepeturun[i] + "     ";
				} else if (Sepeturun[i].length() == 5) {
					yazdirilacak = yazdirilacak + "{br}{reset}{b}" + Sepetadetim[i] + " " + Sepeturun[i] + "      ";
				} else if (Sepeturun[i].length() == 4) {
					yazdirilacak = yazdirilacak + "{br}{reset}{b}" + Sepetadetim[i] + " " + Sepeturun[i] + "       ";
				}

				String m2 = Sepetm2[i].replaceAll("\\.0$", "") + "";
				if (m2.length() == 7) {
					yazdirilacak = yazdirilacak + "" + Sepetm2[i] + "";
				} else if (m2.length() == 6) {
					yazdirilacak = yazdirilacak + "" + Sepetm2[i] + "";
				} else if (m2.length() == 5) {
					yazdirilacak = yazdirilacak + "" + Sepetm2[i] + "";
				} else if (m2.length() == 4) {
					yazdirilacak = yazdirilacak + " " + Sepetm2[i] + "";
				}

				if (rakam[i].toString().replaceAll("\\.0$", "").length() == 5) {
					yazdirilacak = yazdirilacak + rakam[i].toString().replaceAll("\\.0$", "") + " ";
				} else if (rakam[i].toString().replaceAll("\\.0$", "").length() == 4) {
					yazdirilacak = yazdirilacak + rakam[i].toString().replaceAll("\\.0$", "") + "  ";
				} else if (rakam[i].toString().replaceAll("\\.0$", "").length() == 3) {
					yazdirilacak = yazdirilacak + rakam[i].toString().replaceAll("\\.0$", "") + "   ";
				} else if (rakam[i].toString().replaceAll("\\.0$", "").length() == 2) {
					yazdirilacak = yazdirilacak + rakam[i].toString().replaceAll("\\.0$", "") + "    ";
				} else if (rakam[i].toString().replaceAll("\\.0$", "").length() == 1) {
					yazdirilacak = yazdirilacak + rakam[i].toString().replaceAll("\\.0$", "") + "     ";
				}
				Double fiyat = Double.parseDouble(Sepettutarim[i]);
				String formattedString = String.format(Locale.getDefault(), "", fiyat).replace(".00", "");

				yazdirilacak = yazdirilacak + formattedString;

			}
			// Location is sent as "lat,lon", or as "0.0,0.0" before the first fix.
			String konumBilgisi = "0.0,0.0";
			if (degiskenler.konum != null) {

				String lat = degiskenler.konum.getLatitude() + "";

				String lon = degiskenler.konum.getLongitude() + "";

				konumBilgisi = lat + "," + lon;
			}
			// Marked saved before the request goes out, so onBackPressed stops warning even if the
			// request later fails.
			sepetKaydedildimi = 1;
			// Arguments in order: vehicle, receipt and the hash with "|" as "cizik"; then 15
			// names, 15 measures, 15 counts and 15 unit prices (rakam as text such as "0.0").
			// These are followed by the total without currency, the line count, discount, delivery
			// date, note, location and smsGitsin.
			Call<DonenPojo> call = restInterface.siparisGuncelle(
					degiskenler.secilenArac,
					degiskenler.makbuz, PrefManager.getHash().replace("|", "cizik"),
					Sepeturun[0].toString(),
					Sepeturun[1].toString(),
					Sepeturun[2].toString(),
					Sepeturun[3].toString(),
					Sepeturun[4].toString(),
					Sepeturun[5].toString(),
					Sepeturun[6].toString(),
					Sepeturun[7].toString(),
					Sepeturun[8].toString(),
					Sepeturun[9].toString(),
					Sepeturun[10].toString(),
					Sepeturun[11].toString(),
					Sepeturun[12].toString(),
					Sepeturun[13].toString(),
					Sepeturun[14].toString(),
					Sepetm2[0].toString(),
					Sepetm2[1].toString(),
					Sepetm2[2].toString(),
					Sepetm2[3].toString(),
					Sepetm2[4].toString(),
					Sepetm2[5].toString(),
					Sepetm2[6].toString(),
					Sepetm2[7].toString(),
					Sepetm2[8].toString(),
					Sepetm2[9].toString(),
					Sepetm2[10].toString(),
					Sepetm2[11].toString(),
					Sepetm2[12].toString(),
					Sepetm2[13].toString(),
					Sepetm2[14].toString(),
					Sepetadetim[0].toString(),
					Sepetadetim[1].toString(),
					Sepetadetim[2].toString(),
					Sepetadetim[3].toString(),
					Sepetadetim[4].toString(),
					Sepetadetim[5].toString(),
					Sepetadetim[6].toString(),
					Sepetadetim[7].toString(),
					Sepetadetim[8].toString(),
					Sepetadetim[9].toString(),
					Sepetadetim[10].toString(),
					Sepetadetim[11].toString(),
					Sepetadetim[12].toString(),
					Sepetadetim[13].toString(),
					Sepetadetim[14].toString(),
					rakam[0].toString(),
					rakam[1].toString(),
					rakam[2].toString(),
					rakam[3].toString(),
					rakam[4].toString(),
					rakam[5].toString(),
					rakam[6].toString(),
					rakam[7].toString(),
					rakam[8].toString(),
					rakam[9].toString(),
					rakam[10].toString(),
					rakam[11].toString(),
					rakam[12].toString(),
					rakam[13].toString(),
					rakam[14].toString(),

					txtTutar.getText()
							.toString().replace(" " + paraKodu, "")
							.trim(),
					listSepet.size(), txtIskonto.getText()
					.toString(), txtTeslimTarihi.getText()
					.toString(), txtAciklama.getText()
					.toString(), konumBilgisi,
					smsGitsin);

			String url = call.request().url().toString();
			call.enqueue(new Callback<DonenPojo>() {
				@Override
				public void onResponse(Call<DonenPojo> call, Response<DonenPojo> response) {

					// The server's delivery date and note are kept in degiskenler; onCreate shows
					// the note the next time this screen opens and then clears it.
					degiskenler.teslimTarihi = response.body().getTeslimTarihi();
					degiskenler.aciklama = response.body().getAciklama();

					// A message is sent only when both settings equal 1; it uses the template with
					// id "2", and the last one if several match.
					if (degiskenler.whatsappAktif == 1 && degiskenler.whatsappalisAktif == 1) {

						try {
							int total = sablonlar.size();
							for (int i = 0; i < total; i++) {
								if (sablonlar.get(i).getSablonID().equals("2")) {
									mesaj = sablonlar.get(i).getIcerik();
								}
							}

							// No number was found in LoadSmsSablonlari, so only a toast is shown.
							if (replaced == null) {

								Toast.makeText(NegroPos.getInstance(), "Whatsapp Mesajı Gönderilecek Numara Bulunamadı.", Toast.LENGTH_LONG).show();
							} else {

								// Spaces become %20 so the text can travel in a URL. The
								// placeholders +makbuz+, +teslimTarih+, +tutar+ and +adet+ are
								// then filled with the receipt, the delivery date, the remaining
								// amount and the piece count.
								mesaj = mesaj.replace("  ", "%20");
								mesaj = mesaj.replace(" ", "%20");

								mesaj = mesaj.replace("yenisatir", "");
								mesaj = mesaj.replace("", musteriBilgileri.getAdi());
								mesaj = mesaj.replace("+makbuz+", degiskenler.makbuz);
								mesaj = mesaj.replace("+teslimTarih+", degiskenler.teslimTarihi);

								mesaj = mesaj.replace("+tutar+", txtKalan.getText()
										.toString().replace("", "").replace("", "")
										.replace("", "").replace("", "")
										.replace("", "").replace("", "")
										.replace("", "").replace("", "") + "0");

								mesaj = mesaj.replace("+adet+", String.valueOf(toplamAdet));

								// The parabirimi resource decides between sending an SMS to the
								// chosen number and opening, in a new task, a chat link built from
								// degiskenler.ulkeKodu and that number.
								if (getResources().getString(R.string.parabirimi) == "") {


									Intent sentIntent = new Intent(getApplicationContext(), sepet.class);
									PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), 0, sentIntent, 0);
									SmsManager sms = SmsManager.getDefault();
									sms.sendTextMessage(replaced, null, mesaj, pi, null);

								} else {

									Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse(
											"https://api.whatsapp.com/send?phone=" + degiskenler.ulkeKodu + "" + replaced + "&text=" + mesaj + ""));
									intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(intent2);
								}
							}
						} catch (Exception ex) {
							Toast.makeText(NegroPos.getInstance(), ex.getMessage().toString(), Toast.LENGTH_LONG).show();
							ex.printStackTrace();
						}
					}
				}

				@Override
				public void onFailure(Call<DonenPojo> call, Throwable t) {
					// On failure the stored delivery date and note are cleared so the next open
					// does not show stale values.
					degiskenler.teslimTarihi = "";
					degiskenler.aciklama = "";
					Toast.makeText(NegroPos.getInstance(), "Sunucuya bağlanırken hata: " + t.getMessage(), Toast.LENGTH_LONG).show();
				}
			});

			// Totals are appended after the request is queued; txtIskonto holds a number here
			// because sepetiKaydet writes 0 into an empty field.
			if (Double.parseDouble(txtIskonto.getText().toString()) > 0) {

				yazdirilacak = yazdirilacak + "" + getResources().getString(R.string.toplam) + " " + toplamAdet + " " + getResources().getString(R.string.adet) + " " + txtTutar.getText().toString().replace(" " + paraKodu, "") + "0 " + paraKodu + ""
						+ getResources().getString(R.string.iskonto) + " : " + txtIskonto.getText().toString() + " " + paraKodu + "" + getResources().getString(R.string.toplam) + " : "
						+ txtKalan.getText().toString().replace(" " + paraKodu, "") + "0 " + paraKodu + "";
			} else {
				yazdirilacak = yazdirilacak + "" + getResources().getString(R.string.toplam) + " " + toplamAdet + " " + getResources().getString(R.string.adet) + " " + txtTutar.getText().toString().replace(" " + paraKodu, "") + "0 " + paraKodu + "";
			}
			yazdirilacak = yazdirilacak + "{br}{reset}{b}" + degiskenler.fisAltBilgi + "" + getResources().getString(R.string.negropos_otomasyon_sistemleri) + "" + getResources().getString(R.string.negroposcom) + "" + getResources().getString(R.string.personel);
			yazdirilacak = yazdirilacak.replace("", "");
			yazdirilacak = yazdirilacak.replace("", "");
			yazdirilacak = yazdirilacak.replace("", "");
			yazdirilacak = yazdirilacak.replace("", "");
			yazdirilacak = yazdirilacak.replace("", "");

			// Posting as the last step ensures yazdirilacak is complete before yazdirmaSor can
			// print it.
			handler.sendEmptyMessage(0);
		}
	}
}
