/*
 * Shows a customer list built from a JSON copy cached in SharedPreferences, merged with the
 * customers the server returns as changed since the stored lastUpdate value. The list is shown in
 * alphabetical order with a letter header wherever the first letter changes. Typed or spoken
 * search text filters non-deleted customers by name, exact ID, address, phone numbers and receipt
 * numbers into one list per category. A toggle group picks which of those lists is shown. Every
 * list change goes through setAdapterToListview, which refills itemsSection, the list the single
 * adapter reads. Tapping a customer row stores its ID in the static fields of degiskenler and
 * opens bilgiler.
 */
package com.wellavik.portsishaliyikama;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wellavik.portsishaliyikama.adapter.RestInterface;
import com.wellavik.portsishaliyikama.adapter.ServiceGenerator;
import com.wellavik.portsishaliyikama.helper.DialogMessage;
import com.wellavik.portsishaliyikama.helper.PrefManager;
import com.wellavik.portsishaliyikama.yonetim.home;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class musteriler extends Activity implements TextWatcher, AdapterView.OnItemClickListener
{
	ProgressDialog pDialog;
	Resources res;
	private RestInterface restInterface;

	EditText mySearch;
	String searchString;
	AlertDialog alert = null;
	ListView listView;
	/**
	 * Customers currently behind the list; afterTextChanged searches this list and shows it again
	 * when the search text is empty.
	 */
	List<Items> items = new ArrayList<Items>();
	/**
	 * Cached customers read from preferences in onCreate; null when nothing has been cached yet,
	 * which is why later code checks it for null.
	 */
	List<Items> itemsLocal = new ArrayList<Items>();
	/**
	 * Every match for the current search text, whatever field matched; the per-field lists below
	 * each hold only that field's matches.
	 */
	List<Items> filterArray = new ArrayList<Items>();
	List<Items> filterArrayID = new ArrayList<Items>();
	List<Items> filterArrayAdi = new ArrayList<Items>();
	List<Items> filterArrayMakbuz = new ArrayList<Items>();
	List<Items> filterArrayAdres = new ArrayList<Items>();
	List<Items> filterArrayTelefon = new ArrayList<Items>();
	List<String> filterButtons = new ArrayList<String>();

	SharedPreferences preferences;
	SharedPreferences.Editor editor;

	/**
	 * Mixed rows of letter headers and customers. The adapter is built on this exact list object,
	 * so it is only cleared and refilled, never reassigned.
	 */
	ArrayList<Item> itemsSection = new ArrayList<Item>();
	NamesAdapter objAdapter = null;

	Button btnAraAdi, btnAraId, btnAraTelefon, btnAraAdres, btnAraTumu, btnAraMakbuz;
	MaterialButtonToggleGroup group;

	ArrayList<String> results;
	ImageButton btnMic;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_musteriler);

		res = getResources();

		// Looks up the platform action bar title view by resource name and colours it black only
		// if that view exists in this layout.
		int actionBarTitleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
		if (actionBarTitleId > 0) {
			TextView title = (TextView) findViewById(actionBarTitleId);
			if (title != null) {
				title.setTextColor(Color.BLACK);
			}
		}

		MaterialToolbar topAppBar = findViewById(R.id.topAppBar);
		topAppBar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		FloatingActionButton btnEkle = (FloatingActionButton) findViewById(R.id.fabEkle);
		btnEkle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(musteriler.this, YeniMusteriKaydi.class);
				startActivity(i);
				overridePendingTransition(
						R.anim.slide_in_up,
						R.anim.slide_out_up
				);
			}
		});

		// Preferences come from the application instance's "negropos" file, the same file that
		// holds the cached customers and lastUpdate.
		preferences = NegroPos.getInstance().getSharedPreferences("negropos", Context.MODE_PRIVATE);
		editor = preferences.edit();

		listView = (ListView) findViewById(R.id.listview);
		listView.setOnItemClickListener(this);

		mySearch = (EditText) findViewById(R.id.input_search_query);
		btnAraAdi = (Button) findViewById(R.id.btnAraAd);
		btnAraId = (Button) findViewById(R.id.btnAraId);
		btnAraTelefon = (Button) findViewById(R.id.btnAraTelefon);
		btnAraAdres = (Button) findViewById(R.id.btnAraAdres);
		btnAraTumu = (Button) findViewById(R.id.btnAraTumu);
		btnAraMakbuz = (Button) findViewById(R.id.btnAraMakbuz);

		// Filter buttons stay hidden until a search finds matches in their field.
		btnAraAdi.setVisibility(View.GONE);
		btnAraId.setVisibility(View.GONE);
		btnAraTelefon.setVisibility(View.GONE);
		btnAraAdres.setVisibility(View.GONE);
		btnAraTumu.setVisibility(View.GONE);
		btnAraMakbuz.setVisibility(View.GONE);

		btnMic = (ImageButton) findViewById(R.id.btnMic);
		btnMic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dinleYaz();
			}
		});

		// Without the all-customers permission the search bar and list are hidden, but the
		// customers are still loaded below.
		if (!degiskenler.yetkiler.getTummusteriler()) {
			RelativeLayout myFilter = (RelativeLayout) findViewById(R.id.rel_my_search);
			myFilter.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
		}
		mySearch.addTextChangedListener(this);

		restInterface = ServiceGenerator.createService(RestInterface.class);

		// Must run after preferences is set, since getList reads from it.
		itemsLocal = getList();

		// When offline the activity closes right away, so the cached list is not shown either.
		if (isNetworkAvailable()) {
			LoadMusteriler();
		} else {
			showToast("İnternet Bağlantınız Yok!");
			finish();
		}

		BottomNavigationView bt = findViewById(R.id.navigation);
		ColorStateList csl = new ColorStateList(
				new int[][]{
						new int[]{-android.R.attr.state_checked},
						new int[]{android.R.attr.state_checked}
				},
				new int[]{
						Color.parseColor("#a3a3a3"),
						Color.parseColor("#178FDD")
				}
		);
		ColorStateList cst = new ColorStateList(
				new int[][]{
						new int[]{-android.R.attr.state_checked},
						new int[]{android.R.attr.state_checked}
				},
				new int[]{
						Color.parseColor("#a3a3a3"),
						Color.parseColor("#178FDD")
				}
		);
		bt.setItemIconTintList(csl);
		bt.setItemTextColor(cst);
		bt.setSelectedItemId(R.id.pnlMusteriler);
		bt.setVisibility(View.VISIBLE);
		bt.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

		group = (MaterialButtonToggleGroup) findViewById(R.id.toggleGroup);
		// Uses the currently checked button rather than checkedId, so an uncheck event still shows
		// the list of whichever button is left checked; with none checked the list is left as it
		// is.
		group.addOnButtonCheckedListener(new MaterialButtonToggleGroup.OnButtonCheckedListener() {
			@Override
			public void onButtonChecked(
					MaterialButtonToggleGroup group,
					int checkedId, boolean isChecked) {
				if (group.getCheckedButtonId() == R.id.btnAraTumu) {
					setAdapterToListview(filterArray);
				} else if (group.getCheckedButtonId() == R.id.btnAraId) {
					setAdapterToListview(filterArrayID);
				} else if (group.getCheckedButtonId() == R.id.btnAraAd) {
					setAdapterToListview(filterArrayAdi);
				} else if (group.getCheckedButtonId() == R.id.btnAraTelefon) {
					setAdapterToListview(filterArrayTelefon);
				} else if (group.getCheckedButtonId() == R.id.btnAraAdres) {
					setAdapterToListview(filterArrayAdres);
				} else if (group.getCheckedButtonId() == R.id.btnAraMakbuz) {
					setAdapterToListview(filterArrayMakbuz);
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}

	private void dinleYaz() {
		// Starts the speech recognizer for Turkish with request code 1001, which onActivityResult
		// matches. If no app can handle the intent, startActivityForResult throws and a toast is
		// shown instead.
		try {
			Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, "tr-TR");
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "tr-TR");
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, "tr-TR");
			intent.putExtra(RecognizerIntent.EXTRA_ONLY_RETURN_LANGUAGE_PREFERENCE, "tr-TR");
			intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Konuşabilirsiniz");
			startActivityForResult(intent, 1001);
		} catch (Exception e) {
			Toast.makeText(NegroPos.getInstance(), "Bu servis, telefonunuzda kullanılamıyor.", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 1001 && resultCode == RESULT_OK) {
			results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			// Spoken digits often come back split by spaces, for example "12 34". When the text
			// minus spaces is all digits it is used as "1234" so ID, phone and receipt searches
			// can match. Any other text is upper-cased with its spaces kept. Setting the text
			// fires afterTextChanged.
			String r = results.get(0).replace(" ", "");
			if (TextUtils.isDigitsOnly(r) == true) {
				mySearch.setText(results.get(0).replace(" ", ""));
			} else {
				mySearch.setText(results.get(0).toUpperCase());
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();

        if (id == R.id.action_ayar) {
			Intent ayarlariAc = new Intent(NegroPos.getInstance(), yaziciAyarlari.class);
			startActivity(ayarlariAc);
		}
		return true;
	}

	/**
	 * Turns the cached JSON back into a customer list with Gson, or returns null when the key has
	 * never been written.
	 */
	public List<Items> getList() {
		String vDB_itemsList = preferences.getString("musteriler", null);
		if (vDB_itemsList!=null) {
			return new Gson().fromJson(vDB_itemsList, new TypeToken<List<Items>>() {}.getType());
		}
		return null;
	}

	private void LoadMusteriler()
	{
		pDialog = new ProgressDialog(this);
        pDialog.setMessage("Müşteriler Alınıyor...");
		pDialog.show();

		// The default date applies when no sync has happened yet, so the first request asks for
		// customers changed since that date.
		String lastUpdate = preferences.getString("lastUpdate", "1923-10-29");
		Call<Items[]> call = restInterface.musteriler(PrefManager.getHash(), lastUpdate);
		call.request().url().toString();
		call.enqueue(new Callback<Items[]>()
		{
			@Override
			public void onResponse(Call<Items[]> call, Response<Items[]> response) {
				// A null body becomes null items, which falls through to the cached-list branch
				// below.
				items = response.body() != null ? Arrays.asList(response.body()) : null;

				if (musteriler.this.pDialog != null && musteriler.this.pDialog.isShowing())
					musteriler.this.pDialog.dismiss();

				if (items != null && items.size() != 0) {
					if (itemsLocal != null && itemsLocal.size() != 0) {
						// replace locally stored customers with their updated versions from the server
						for (Items i : items) {
							List<Items> mstLocals = itemsLocal.stream().filter(x -> x.getMusteriID().equals(i.getMusteriID())).collect(Collectors.toList());
							if (mstLocals.size() > 0) {
								for (int j = 0; j < mstLocals.size(); j++) {
									itemsLocal.remove(mstLocals.get(j));
								}
								itemsLocal.add(i);
							} else {
								itemsLocal.add(i);
							}
						}

						Gson gsonToplu = new Gson();
						String jsonToplu = gsonToplu.toJson(itemsLocal);
						editor.putString("musteriler", jsonToplu);
						// The next sync date is taken from the first returned customer, and is
						// saved together with the merged list.
						editor.putString("lastUpdate", items.get(0).getLastUpdate());
						editor.apply();
						items = itemsLocal;
						setAdapterToListview(items);

					} else {
						// First sync: the server list becomes the cache as it is.
						List<Items> yeniLocal = items;
						itemsLocal = yeniLocal;

						Gson gsonToplu = new Gson();
						String jsonToplu = gsonToplu.toJson(itemsLocal);
						editor.putString("musteriler", jsonToplu);
						editor.putString("lastUpdate", items.get(0).getLastUpdate());
						editor.apply();
						setAdapterToListview(items);
					}
				} else {
					// If itemsLocal is also null here, items becomes an empty list and an empty
					// list is shown.
					items = itemsLocal != null ? itemsLocal : new ArrayList<Items>();
					setAdapterToListview(items);
				}
			}

			@Override
			public void onFailure(Call<Items[]> call, Throwable t)
			{
				if (musteriler.this.pDialog != null && musteriler.this.pDialog.isShowing())
					musteriler.this.pDialog.dismiss();
				// On a network error the cached customers, or an empty list, are shown so the
				// screen still works offline.
				items = itemsLocal != null ? itemsLocal : new ArrayList<Items>();
				setAdapterToListview(items);
				Toast.makeText(NegroPos.getInstance(), "Sunucuya bağlanırken hata: " + t.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onBackPressed()
	{
		// Does not call super, so this activity is not finished; the main screen is started on top
		// of it.
		startActivity(new Intent(NegroPos.getInstance(), anaActivity.class));
	}

	@Override
	public void afterTextChanged(Editable searchText)
	{
		// Each text change rebuilds all match lists and button states from scratch.
		filterArray.clear();
		filterArrayID.clear();
		filterArrayAdi.clear();
		filterArrayAdres.clear();
		filterArrayMakbuz.clear();
		filterArrayTelefon.clear();
		filterButtons.clear();

		btnAraAdi.setVisibility(View.GONE);
		btnAraId.setVisibility(View.GONE);
		btnAraTelefon.setVisibility(View.GONE);
		btnAraAdres.setVisibility(View.GONE);
		btnAraTumu.setVisibility(View.GONE);
		btnAraMakbuz.setVisibility(View.GONE);

		// Name and address are compared upper-cased on both sides, so matching ignores case. The
		// customer ID must equal the upper-cased text exactly, and phone fields are plain
		// substring matches.
		searchString = mySearch.getText().toString().toUpperCase();
		if (items.size() > 0 && searchString.length() > 0) {
			for (Items singleItem : items) {
				// Only customers whose deletion flag is "0" can match.
				if (singleItem.getSilindimi().equals("0")) {
					if (singleItem.getName().toUpperCase().indexOf(searchString) != -1) {
						filterButtons.add("name");
						filterArray.add(singleItem);
						filterArrayAdi.add(singleItem);
						btnAraAdi.setVisibility(View.VISIBLE);
					}
					if (singleItem.getMusteriID().equals(searchString)) {
						filterButtons.add("id");
						filterArray.add(singleItem);
						filterArrayID.add(singleItem);
						btnAraId.setVisibility(View.VISIBLE);
					}
					if (singleItem.getAdres().toUpperCase().indexOf(searchString) != -1) {
						filterButtons.add("adres");
						filterArray.add(singleItem);
						filterArrayAdres.add(singleItem);
						btnAraAdres.setVisibility(View.VISIBLE);
					}
					if (singleItem.getTelefon1().indexOf(searchString) != -1) {
						filterButtons.add("telefon");
						filterArray.add(singleItem);
						filterArrayTelefon.add(singleItem);
						btnAraTelefon.setVisibility(View.VISIBLE);
					}
					if (singleItem.getTelefon2().indexOf(searchString) != -1) {
						filterButtons.add("telefon");
						filterArray.add(singleItem);
						filterArrayTelefon.add(singleItem);
						btnAraTelefon.setVisibility(View.VISIBLE);
					}
					if (singleItem.getGsm().indexOf(searchString) != -1) {
						filterButtons.add("telefon");
						filterArray.add(singleItem);
						filterArrayTelefon.add(singleItem);
						btnAraTelefon.setVisibility(View.VISIBLE);
					}
					// Receipts are a comma-separated string and must match whole. With "105,230",
					// a search for "230" matches but "23" does not.
					List<String> makbuzlar = Arrays.asList(singleItem.getMakbuzlar().split(","));
					if (makbuzlar.contains(searchString)) {
						filterButtons.add("makbuz");
						filterArray.add(singleItem);
						filterArrayMakbuz.add(singleItem);
						btnAraMakbuz.setVisibility(View.VISIBLE);
					}
				}
			}

			// Checking the all-matches button also fires the toggle listener, which shows
			// filterArray.
			if (filterArray.size() > 0) {
				btnAraTumu.setVisibility(View.VISIBLE);
				group.check(R.id.btnAraTumu);
				setAdapterToListview(filterArray);
			} else {
				setAdapterToListview(filterArray);
			}
		} else {
			// With empty search text or no customers loaded, the full list is shown again.
			filterArray.clear();
			setAdapterToListview(items);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/**
	 * Sorts the given list in place by the natural ordering of Items, so the caller's list is
	 * reordered too. Deleted customers are skipped and counted out of the total.
	 */
	public void setAdapterToListview(List<Items> itemsLists)
	{
		itemsSection.clear();
		// ' ' marks that no customer has been added yet, so the first kept customer always gets a
		// header. After that, a header is added only when the first letter changes. Names "Ali",
		// "Ayşe", "Bora" give A, Ali, Ayşe, B, Bora.
		char lastFirstChar = ' ';
		int toplamKayit = 0;

		if (itemsLists != null && itemsLists.size() != 0) {
			Collections.sort(itemsLists);

			// insert a section header whenever the first letter of the name changes
			for (int i = 0; i < itemsLists.size(); i++) {
				Items currentItem = itemsLists.get(i);
				if (currentItem.getSilindimi().equals("0")) {
					toplamKayit++;
					// An empty name is changed to "İsimsiz" on the item itself, so charAt(0) below
					// has a character to read.
					if (currentItem.getName().length() < 1) {
						currentItem.setName("İsimsiz");
					}
					char firstChar = currentItem.getName().charAt(0);
					if (' ' != lastFirstChar) {
						if (lastFirstChar != firstChar) {
							ItemsSections itemSection = new ItemsSections();
							itemSection.setSectionLetter(firstChar);
							itemsSection.add(itemSection);
						}
					} else {
						ItemsSections itemSection = new ItemsSections();
						itemSection.setSectionLetter(firstChar);
						itemsSection.add(itemSection);
					}
					itemsSection.add(currentItem);
					lastFirstChar = firstChar;
				}
			}
		}

		// The adapter is created once on itemsSection; later calls only notify it, since
		// itemsSection was refilled in place.
		if (objAdapter == null) {
			objAdapter = new NamesAdapter(musteriler.this, itemsSection);
			listView.setAdapter(objAdapter);
		} else {
			objAdapter.notifyDataSetChanged();
		}

		TextView txtToplamKayit = (TextView) findViewById(R.id.txtToplamMusteri);
		// The total counts only shown customers, not section headers.
		txtToplamKayit.setText(String.format(res.getString(R.string.toplamMusteri), toplamKayit));
	}

	private void showToast(String mesaj)
	{
		Toast.makeText(this, mesaj, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// position indexes itemsSection, which holds headers as well as customers. The row view's
		// holder class tells them apart, and taps on headers do nothing.
		Item item = itemsSection.get(position);

		if (view.getTag().getClass().getSimpleName().equals("ViewHolderName")) {
			Items items = (Items) item;
			// Passes the chosen customer to bilgiler through static fields: a lookup-type action,
			// no receipt, and no reprint of an old slip.
			degiskenler.islemTuru = "ARAMA";
			degiskenler.musteriID = items.getMusteriID();
			degiskenler.makbuz = "0";
			degiskenler.eskiFisBas = false;

			startActivity(new Intent(NegroPos.getInstance(), bilgiler.class));
		} else {
			ItemsSections section = (ItemsSections) item;
		}
	}

	/**
	 * True when any network the system reports is in CONNECTED state; false when the service or
	 * the network info is missing.
	 */
	public boolean isNetworkAvailable()
	{
		ConnectivityManager cm = (ConnectivityManager) getSystemService(musteriler.this.CONNECTIVITY_SERVICE);

		if (cm == null) return false;

		NetworkInfo[] info = cm.getAllNetworkInfo();
		if (info != null) {
			for (int i = 0; i < info.length; i++) {
				if (info[i].getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}
		return false;
	}

	private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
			= new BottomNavigationView.OnNavigationItemSelectedListener()
	{
		@Override
		public boolean onNavigationItemSelected(MenuItem item)
		{
			switch (item.getItemId()) {
				case R.id.panelAnaEkran:
					startActivity(new Intent(NegroPos.getInstance(), anaActivity.class));
					return true;
				case R.id.panelYonetici:
					// Only users with an admin value above zero may open the management screen;
					// others get a warning dialog.
					if(degiskenler.admin > 0) {
						startActivity(new Intent(NegroPos.getInstance(), home.class));
					} else {
						DialogMessage.warning(musteriler.this, "Bilgi", "Bu alana giriş yetkiniz yoktur.");
					}
					return true;
				case R.id.pnlMusteriler:
					// Selecting the customers tab starts a new instance of this activity, which
					// loads the customers again.
					startActivity(new Intent(NegroPos.getInstance(), musteriler.class));
					return true;
				case R.id.pnlDestek:
					startActivity(new Intent(NegroPos.getInstance(), sohbet_giris.class));
					return true;
			}
			return false;
		}
	};
}
