/*
 * Shows one tracked device's last reported position on a Google map. onCreate titles the screen
 * with degiskenler.cihazTakipAdi and requests the map asynchronously. onMapReady then parses
 * degiskenler.cihazTakipKonum as "lat,lon", places one marker with the takip icon and zooms the
 * camera to it. The marker's info window shows degiskenler.cihazTakipZaman with a fixed note, and
 * tapping the window opens a maps URL with that point as the destination. These static fields are
 * read and not set here, so they must hold values before the activity starts. A null location
 * finishes the activity.
 */
package com.wellavik.portsishaliyikama.yonetim;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.wellavik.portsishaliyikama.R;
import com.wellavik.portsishaliyikama.degiskenler;

import java.util.Locale;

public class aracKonum extends FragmentActivity implements OnMapReadyCallback, GoogleMap.OnInfoWindowClickListener {

    private GoogleMap mMap;
    /**
     * Counts the markers added. A marker's title is current - 1, so the single marker is titled
     * "0".
     */
    private int current = 0;
    private Marker marker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arac_konum);
        setTitle(degiskenler.cihazTakipAdi + " adlı cihazın konumu");

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        Geocoder gc = new Geocoder(aracKonum.this, Locale.getDefault());

        String[] splitILce = null;

        if (degiskenler.cihazTakipKonum != null) {

            try {

                // For example, "41.01,28.97" gives lat 41.01 and lon 28.97. A missing part or a
                // non-number throws, and the catch below leaves the map with no marker.
                splitILce = degiskenler.cihazTakipKonum.split(",");

                double lat = Double.parseDouble(splitILce[0]);
                double lon = Double.parseDouble(splitILce[1]);

                current++;

                Bitmap bmp = makeBitmap(aracKonum.this, degiskenler.cihazTakipAdi);

                mMap.addMarker(new MarkerOptions().
                        icon(BitmapDescriptorFactory.fromBitmap(bmp)).title(String.valueOf(current - 1)).anchor(0.0f, 1.0f)
                        .position(new LatLng(lat, lon))); // Bitmap olarak işaret.

                // Zoom 15 centres the camera on the device at street level.
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), 15));

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            finish();
        }

        //Marker Dialog
        mMap.setOnInfoWindowClickListener(aracKonum.this);

        mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

            @Override
            public View getInfoWindow(Marker marker) {
                // Returning null keeps the map's default info-window frame and fills it with
                // getInfoContents.
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                View view = getLayoutInflater().inflate(R.layout.harita_info, null);
                TextView txtMakbuzNo = view.findViewById(R.id.tvMakbuz);
                TextView txtId = view.findViewById(R.id.tvAd);
                TextView txtMusteriAdi = view.findViewById(R.id.tvAdres);
                TextView txtAdres = view.findViewById(R.id.tvAciklama);

                int index = Integer.parseInt(marker.getTitle().toString());

                txtMusteriAdi.setText("*** Önemli Bilgilendirme ***");
                txtMakbuzNo.setText("Tarih: ");
                txtId.setText(degiskenler.cihazTakipZaman);
                txtAdres.setText("Bu bilgi personelin telefon sinyalinden alınmıştır.");

                return view;
            }
        });
    }

    @Override
    public void onInfoWindowClick(Marker marker) {

        LatLng pos = marker.getPosition();
        Double lat = pos.latitude;
        Double lon = pos.longitude;

        String slat = lat.toString();
        String slong = lon.toString();

        // The daddr parameter sets the position as the destination in the opened maps page or app.
        Uri gmmIntentUri = Uri.parse("http://maps.google.com/maps?daddr=" + slat + "," + slong);

        // Create an Intent from gmmIntentUri. Set the action to ACTION_VIEW
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);

        startActivity(mapIntent);
    }


    /**
     * Returns a mutable ARGB_8888 copy of the takip drawable. It is the same image for every name
     * passed in.
     */
    public Bitmap makeBitmap(Context context, String name) {

        Resources resources = context.getResources();
        float scale = resources.getDisplayMetrics().density;

        Bitmap bitmap = BitmapFactory.decodeResource(resources, R.drawable.takip)
                .copy(Bitmap.Config.ARGB_8888, true);

        return bitmap;
    }
}
