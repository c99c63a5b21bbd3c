package com.wellavik.portsishaliyikama;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;

/**
 * Stands in for the missing printer picker that the screens start with request code 0. It lists
 * the paired Bluetooth devices, or takes a network printer as "host[:port]" from edtAdres, and
 * returns the choice (a Bluetooth MAC or "host[:port]") as EXTRA_DEVICE_ADDRESS with RESULT_OK.
 * Back leaves the default RESULT_CANCELED.
 */
public class DeviceListActivity extends Activity {

    public static final String EXTRA_DEVICE_ADDRESS = "device_address";

    ArrayList<String> adresler = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list);

        ArrayList<String> isimler = new ArrayList<>();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Paired devices are listed only with the Bluetooth connect permission, as the callers check it.
        if (adapter != null && ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                String isim = device.getName();
                isimler.add((isim != null ? isim : "") + "\n" + device.getAddress());
                adresler.add(device.getAddress());
            }
        }

        ListView liste = (ListView) findViewById(R.id.paired_devices);
        liste.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, isimler));
        liste.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sec(adresler.get(position));
            }
        });

        final EditText edtAdres = (EditText) findViewById(R.id.edtAdres);
        Button btnBaglan = (Button) findViewById(R.id.btnBaglan);
        btnBaglan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String adres = edtAdres.getText().toString().trim();
                if (adres.length() > 0) {
                    sec(adres);
                }
            }
        });
    }

    private void sec(String adres) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_DEVICE_ADDRESS, adres);
        setResult(RESULT_OK, intent);
        finish();
    }
}
