/*
 * Downloads the customer list from the server in successive parts, appending each part to a list
 * kept in shared preferences as JSON, and opens the main screen once a response comes back empty.
 * onCreate loads any stored list into itemsLocal and writes its size as "musteriCount", which
 * musterilerPartli sends with the next request as the starting point. If no list is stored, or no
 * last-update value was ever saved, the count and stored list are reset so the download starts
 * from zero. Each successful part is saved and then triggers the next request, so requests run
 * strictly one after another. LoadMusteriler instead asks for changes since the saved last-update
 * value and merges them by customer ID.
 */
package com.wellavik.portsishaliyikama.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wellavik.portsishaliyikama.Items;
import com.wellavik.portsishaliyikama.NegroPos;
import com.wellavik.portsishaliyikama.R;
import com.wellavik.portsishaliyikama.adapter.RestInterface;
import com.wellavik.portsishaliyikama.adapter.ServiceGenerator;
import com.wellavik.portsishaliyikama.anaActivity;
import com.wellavik.portsishaliyikama.degiskenler;
import com.wellavik.portsishaliyikama.helper.PrefManager;
import com.wellavik.portsishaliyikama.helper.veriCek;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class partliVeriler extends AppCompatActivity  {
    /**
     * Shared by every method here; each group of puts is followed by apply(), so writes are
     * persisted asynchronously.
     */
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    /**
     * Holds only the most recent server response, while itemsLocal accumulates everything
     * downloaded or loaded from storage.
     */
    List<Items> items = new ArrayList<Items>();
    List<Items> itemsLocal = new ArrayList<Items>();
    private RestInterface restInterface;
    TextView lblKalan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_partli_veriler);
        PrefManager.setAraclar();
        PrefManager.setBolgeler();
        PrefManager.setFirmalar();
        PrefManager.setAuth();
        restInterface = ServiceGenerator.createService(RestInterface.class);
        lblKalan = (TextView) findViewById(R.id.lblKalan);
        preferences = NegroPos.getInstance().getSharedPreferences("negropos", MODE_PRIVATE);
        editor = preferences.edit();
        // The default string marks "never updated"; the check below compares against the same
        // literal, so both must stay identical.
        String lastUpdate = preferences.getString("lastUpdate", "1923-10-29");
        // getList parses the stored JSON, and it runs a second time on the next line when the
        // first result is non-null.
        if (getList()!=null){
            itemsLocal = getList();
            editor.putString("musteriCount", Integer.toString(itemsLocal.size()));
            editor.apply();
        }else lastUpdate="1923-10-29";
        // A count of "0" makes the first request start from the beginning, and clearing
        // "musteriler" keeps old JSON from being reloaded next time.
        if (lastUpdate.equals("1923-10-29")){
            editor.putString("musteriCount", "0");
            editor.putString("musteriler", null);
            editor.apply();
        }
        musterilerPartli();
    }
    // Fetches customers part by part, starting after the locally stored count, until the server returns nothing
    private void musterilerPartli() {
        // Runs on every part, because musterilerPartli calls itself after each saved response.
        veriCek veriCek = new veriCek();
        PrefManager.getAuth();
        veriCek.borclariGetir(NegroPos.getInstance());
        String musteriCount = preferences.getString("musteriCount", "0");
        // The stored count is the position to continue from; with 300 customers already saved, the
        // request passes "300".
        Call<Items[]> resultCall = restInterface.musterilerPartli(degiskenler.hash, musteriCount);
        String url = resultCall.request().url().toString();
        resultCall.enqueue(new Callback<Items[]>() {
            @Override
            public void onResponse(Call<Items[]> resultCall, Response<Items[]> response) {
                // A null body, as with an error response, is treated the same as an empty part and
                // ends the download.
                items = response.body() != null ? Arrays.asList(response.body()) : null;
                    // An empty part is the only normal stop, so the server must eventually return
                    // nothing for the chain to reach the main screen.
                    if (items == null || items.size() == 0) {
                        lblKalan.setText("İşlem Tamamlandı");
                        Intent intent = new Intent(partliVeriler.this, anaActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    } else {
                        // Part metadata is read from the first element only; a null Integer would
                        // print as "null" in the label.
                        Integer totalPart = items.get(0).getTotalPart();
                        Integer currentPart = items.get(0).getCurrentPart();
                        Integer totalCount = items.get(0).getTotalCount();
                        lblKalan.setText(currentPart + " / " + totalPart);
                        editor.putString("lastUpdate", items.get(0).getLastUpdate());
                        editor.apply();

                        itemsLocal.addAll(items);

                        // The count is the running total, so 300 stored plus a part of 100 sends
                        // "400" next time.
                        editor.putString("musteriCount", Integer.toString(itemsLocal.size()));
                        editor.apply();

                        Gson gson = new Gson();
                        // The whole accumulated list is serialized again each time, keeping the
                        // stored JSON in step with the stored count.
                        String json = gson.toJson(itemsLocal);
                        editor.putString("musteriler", json);
                        editor.apply();

                        // Called again only after this part is saved, so the next request reads
                        // the updated count.
                        musterilerPartli();
                    }
            }

            @Override
            public void onFailure(Call<Items[]> resultCall, Throwable t) {
                // A failure only shows a toast; nothing retries or navigates, so the chain stops
                // on this screen.
                Toast.makeText(NegroPos.getInstance(), "Sunucuya bağlanırken hata: "+t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
    private void LoadMusteriler() {
        // The saved last-update value filters the request to changed customers rather than parts.
        String lastUpdate = preferences.getString("lastUpdate", "1923-10-29");
        Call<Items[]> resultCall = restInterface.musteriler(degiskenler.hash, lastUpdate);
        String url = resultCall.request().url().toString();
        resultCall.enqueue(new Callback<Items[]>() {
            @Override
            public void onResponse(Call<Items[]> resultCall, Response<Items[]> response) {
                items = response.body() != null ? Arrays.asList(response.body()) : null;
                if (items != null && items.size() != 0) {
                    // Merge path: for each incoming customer, every stored entry with the same ID
                    // is removed and the new one appended, so stored IDs [1,2,3] with incoming
                    // [2,4] become [1,3,2,4].
                    if (itemsLocal != null && itemsLocal.size() != 0) {
                        List<Items> c;
                        // Replace stored customers that have the same ID with the updated ones
                        for (Items item : items) {
                            c = itemsLocal.stream()
                                    .filter(itemsLocal -> itemsLocal.getMusteriID().equals(item.getMusteriID()))
                                    .collect(Collectors.toList());
                            if (c.size() > 0) {
                                for (int i = 0; i < c.size(); i++) {
                                    itemsLocal.remove(c.get(i));
                                }
                                itemsLocal.add(item);
                            } else itemsLocal.add(item);
                        }
                        Gson gson = new Gson();
                        String json = gson.toJson(itemsLocal);
                        editor.putString("musteriler", json);
                        editor.putString("lastUpdate", items.get(0).getLastUpdate());
                        editor.apply();
                    } else {
                        // With nothing stored locally, the server list becomes the local list as
                        // is.
                        itemsLocal = items;
                        Gson gson = new Gson();
                        String json = gson.toJson(itemsLocal);
                        editor.putString("musteriler", json);
                        editor.putString("lastUpdate", items.get(0).getLastUpdate());
                        editor.apply();
                    }
                }
                // Reached whether or not data arrived, so an empty response still moves to the
                // main screen.
                lblKalan.setText("İşlem Tamamlandı");
                Intent intent = new Intent(partliVeriler.this, anaActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            }

            @Override
            public void onFailure(Call<Items[]> resultCall, Throwable t) {
                Toast.makeText(NegroPos.getInstance(), "Sunucuya bağlanırken hata: "+t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Returns null, not an empty list, when "musteriler" is absent; the TypeToken gives Gson the
     * generic element type so entries come back as Items.
     */
    public List<Items> getList() {
        List<Items> arrayItems = null;
        String serializedObject = preferences.getString("musteriler", null);
        if (serializedObject != null) {
            Gson gson = new Gson();
            Type type = new TypeToken<List<Items>>(){}.getType();
            arrayItems = gson.fromJson(serializedObject, type);
        }
        return arrayItems;
    }
}
