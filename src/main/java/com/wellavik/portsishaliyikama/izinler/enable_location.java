/*
 * Shows a permission screen that asks for location and Bluetooth-connect access when tapped, then
 * sends the user on to the main screen whatever the answer. The path runs from
 * btnLocationPermission to the system dialog, then to onRequestPermissionsResult, then to
 * checkPermissionBluetooth. On Android 12 and later, checkPermissionBluetooth asks Dexter for four
 * more Bluetooth permissions before moving on. Every branch of that method starts anaActivity and
 * finishes this activity, so the screen never stays open after the first permission answer.
 */
package com.wellavik.portsishaliyikama.izinler;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityCompat;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.wellavik.portsishaliyikama.R;
import com.wellavik.portsishaliyikama.anaActivity;
import com.wellavik.portsishaliyikama.helper.functions;

import java.util.ArrayList;
import java.util.List;

public class enable_location extends Activity {
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult does not compare it,
     * so any permission result reaches the Bluetooth step.
     */
    private static final int LOCATION_PERMISSION_ID =1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enable_location);
        // Hide machine created navigation(status) bar
        functions.hideSystemUI(this);
    }

    /**
     * Takes a View so it can act as a click handler for a button. Both permissions go into a
     * single system dialog, and the answer comes back through onRequestPermissionsResult rather
     * than from this call.
     */
    public void btnLocationPermission(View view) {

        ActivityCompat.requestPermissions(this, new String[] {
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_CONNECT }, LOCATION_PERMISSION_ID);

    }



    private void checkPermissionBluetooth(){
        // Only Android 12 (API 31) and later get the extra Bluetooth request; older versions go
        // straight to the main screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            ArrayList<String> permission = new ArrayList<>();
            permission.add(Manifest.permission.BLUETOOTH_SCAN);
            permission.add(Manifest.permission.BLUETOOTH_ADMIN);
            permission.add(Manifest.permission.BLUETOOTH_ADVERTISE);
            permission.add(Manifest.permission.BLUETOOTH);

            // Dexter calls back once the user has answered. Both callbacks open the main screen
            // and never read the report, so denied permissions do not block the app.
            Dexter.withContext(this).withPermissions(permission)
                    .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            // İzin kontrolü tamamlanınca ana ekrana geçer
                            startActivity(new Intent(getApplicationContext(), anaActivity.class));
                            // finish() removes this screen from the back stack, so pressing Back
                            // on the main screen does not return here.
                            finish();

                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                            // Bluetooth izinleri verilmedi ise. Yinede uygulamaya gidecek
                            startActivity(new Intent(getApplicationContext(), anaActivity.class));
                            finish();
                        }
                    }).check();
        }else{
            // Sistem Bluetooth izni gerektirmiyorsa
            startActivity(new Intent(getApplicationContext(), anaActivity.class));
            finish();
        }  }


    /**
     * Runs for every result, granted or denied, and the request code and grant array are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int iRequestCode, String[] permissions, int[] igrantResults) {
        // Bluetooth izinlerinin kontrol edilmesi
        checkPermissionBluetooth();
    }

}
