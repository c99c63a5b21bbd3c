/*
 * Shows the addresses held in degiskenler.adresler as numbered pin icons on a Google map once the
 * map fragment is ready. Each entry is placed from its stored "lat,lng" konum text or, failing
 * that, by geocoding its street, district and city text. Each pin's title stores the entry's list
 * index, so the info window can look the record up again. Tapping an info window hands the pin's
 * coordinates to a maps directions URL. With no list present the activity closes.
 */
package com.wellavik.portsishaliyikama;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.wellavik.portsishaliyikama.Pojo.Adresler;

import java.util.Locale;

public class MapsActivity extends FragmentActivity implements OnMapReadyCallback, GoogleMap.OnInfoWindowClickListener {

    private GoogleMap mMap;
    /**
     * Running pin number drawn on each icon. It is pre-incremented, so the first placed pin reads
     * 1, and skipped addresses don't use up a number.
     */
    private int current = 0;
    private Marker marker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        // Looks up the platform action bar title view by name; getIdentifier gives 0 when no such
        // id exists, hence the > 0 check.
        int titleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
        if (titleId > 0) {
            TextView titleTextView = findViewById(titleId);
            if (titleTextView != null) {
                titleTextView.setTextColor(Color.WHITE);
            }
        }
        setTitle("Rut Sırası Kontrol Ekranı");

        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady runs later, once the map is loaded; mMap stays null until then.
        mapFragment.getMapAsync(this);
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        Geocoder geocoder;
        geocoder = new Geocoder(this, Locale.getDefault());

        // A null list ends the activity; an empty list just leaves a blank map.
        if (degiskenler.adresler != null) {
            int zoom = 12;
            // One address means a single-customer preview, shown at street-level zoom 19; two or
            // more use the wider zoom 12.
            if (degiskenler.adresler.size() < 2) {
                setTitle("Müşteri Konumu Önizleme");
                zoom = 19;
            }

            for (Adresler ad : degiskenler.adresler) {
                try {
                    String adres = ad.getKonum();

                    if (adres != null && adres.length() >= 3) {
                        // konum is read as "latitude,longitude", so "40.5,29.5" gives 40.5 and
                        // 29.5. A value with no comma or with non-numeric text throws and lands in
                        // the outer catch.
                        String[] params = adres.split(",");
                        Double Enlem = Double.parseDouble(params[0]);
                        Double Boylam = Double.parseDouble(params[1]);
                        Bitmap bmp = makeBitmap(this, String.valueOf(++current));
                        mMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(bmp))
                                .title(String.valueOf(degiskenler.adresler.indexOf(ad))) . anchor(0f, 1f).position(new LatLng(Enlem, Boylam)));
                        // The camera moves for every pin, so it ends centred on the last one
                        // placed.
                        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Enlem, Boylam), zoom));
                    }
                    else {
                        try {
                            // Text addresses of 7 characters or fewer are skipped silently and get
                            // no marker, while current is not advanced (titles keep the list index).
                            if (ad.getAdres().length() > 7) {
                                // Geocodes the text "adres,bolge,sehir" and takes the first match;
                                // the same query runs again for the longitude. An empty result
                                // makes get(0) throw, which the inner catch reports.
                                Double Enlem = Double.parseDouble(String.valueOf((geocoder.getFromLocationName(
                                        ad.getAdres() + "," + ad.getBolge() + "," + ad.getSehir(), 1).get(0).getLatitude())));
                                Double Boylam = Double.parseDouble(String.valueOf((geocoder.getFromLocationName(
                                        ad.getAdres() + "," + ad.getBolge() + "," + ad.getSehir(), 1).get(0).getLongitude())));
                                Bitmap bmp = makeBitmap(this, String.valueOf(++current));
                                mMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(bmp))
                                        .title(String.valueOf(degiskenler.adresler.indexOf(ad))) .anchor(0f, 1f).position(new LatLng(Enlem, Boylam)));
                                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Enlem, Boylam), zoom));
                            }
                        }
                        catch (Exception ex) {
                            Toast.makeText(NegroPos.getInstance(), "Adresten Geolocation ile konum alınırken hata oluştu. Hata: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                catch (Exception e) {
                    Toast.makeText(NegroPos.getInstance(), "Hata : " + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

        } else {
            finish();
        }

        mMap.setOnInfoWindowClickListener(this);

        mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

            // Use default InfoWindow frame
            @Override
            public View getInfoWindow(Marker arg0) {
                // Returning null keeps the default frame, so the map calls getInfoContents for the
                // body.
                return null;
            }

            // Defines the contents of the InfoWindow
            @Override
            public View getInfoContents(Marker arg0) {

                View v = getLayoutInflater().inflate(R.layout.harita_info, null);

                TextView tvMakbuz = v.findViewById(R.id.tvMakbuz);
                TextView tvAd = v.findViewById(R.id.tvAd);
                TextView tvAdres = v.findViewById(R.id.tvAdres);
                TextView tvAciklama = v.findViewById(R.id.tvAciklama);

                // Every pin added above carries an index title, so this parse reads back the
                // position in degiskenler.adresler.
                int index = Integer.parseInt(arg0.getTitle().toString());
                tvAdres.setText(degiskenler.adresler.get(index).getAdres() + " /" + degiskenler.adresler.get(index).getBolge());
                tvMakbuz.setText(degiskenler.adresler.get(index).getMakbuz());
                tvAd.setText(degiskenler.adresler.get(index).getAdSoyad());
                tvAciklama.setText(degiskenler.adresler.get(index).getAciklama());

                return v;
            }
        });

    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // Builds a directions URL with the pin's coordinates as the destination and lets whatever
        // app handles it open it.
        LatLng x =marker.getPosition();
        Double a = x.latitude;
        Double b = x.longitude;
        String a1 = a.toString();
        String b1 = b.toString();
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                Uri.parse("http://maps.google.com/maps?daddr="+ a1 + "," + b1));
        startActivity(intent);
    }

    public Bitmap makeBitmap(Context context, String text) {
        Resources res = context.getResources();
        float scale = res.getDisplayMetrics().density;
        // Bitmaps decoded from resources are immutable and Canvas needs a mutable one, hence the
        // ARGB_8888 copy; each call makes a fresh bitmap.
        Bitmap bitmap = BitmapFactory.decodeResource(res, R.drawable.blank_red).copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        paint.setColor(Color.WHITE);
        // 19 scaled by screen density: on a density-2 screen the text is 38 pixels.
        paint.setTextSize(19 * scale);
        paint.setFakeBoldText(true);
        paint.setShadowLayer(1f, 0f, 1f, Color.WHITE);

        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // The text sits right-aligned with a 40-pixel margin for one digit; y is the text height
        // plus 25, measured from the top.
        int  x = bitmap.getWidth() - bounds.width() - 40;
        int  y = bounds.height() + 25;

        if (text.length() > 1){
            // Two or more digits use a 30-pixel margin, which shifts wider labels to the right.
            x = bitmap.getWidth() - bounds.width() - 30;
        }

        canvas.drawText(text, x, y, paint);
        return bitmap;
    }
}
