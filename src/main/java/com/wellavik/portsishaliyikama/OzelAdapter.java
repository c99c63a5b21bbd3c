/*
 * Binds a list of Kisi records to list rows, inflating one satir_tasarimi row per item. The
 * constructor fixes the context, the list and the operation type. getCount and getItem read the
 * list directly, and an item's id is its position. getView fills a row with the name, the address
 * with its region, the note, the receipt number and the delivery detail, and hides the picture
 * strip, distance and duration views.
 */
package com.wellavik.portsishaliyikama;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class OzelAdapter extends BaseAdapter
{
    Context context;
    LayoutInflater layoutInflater ;
    /**
     * Held as passed and not copied, so the count and the rows follow whatever the caller's list
     * holds.
     */
    private List<Kisi> mKisiListesi;

    String islemTur;

    public OzelAdapter(Context cntx, List<Kisi> gmKisiListesi,String gIslemTur)
    {
        this.context = cntx;

        this.layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mKisiListesi = gmKisiListesi;

        this.islemTur = gIslemTur;
    }

    @Override
    public int getCount()
    {
        return mKisiListesi.size();
    }

    @Override
    public Object getItem(int i)
    {
        return mKisiListesi.get(i);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        // A new row is inflated on every call and the view passed in is ignored, so no visibility
        // change can carry over from another item.
        View v = layoutInflater.inflate(R.layout.satir_tasarimi, null);


        TextView adText = (TextView)v.findViewById(R.id.tvAd);
        TextView adres1Text = (TextView)v.findViewById(R.id.tvAdres1);
        TextView aciklamaText = (TextView)v.findViewById(R.id.tvAciklama);
        TextView makbuzText = (TextView)v.findViewById(R.id.tvMakbuz);
        TextView adetText = (TextView)v.findViewById(R.id.tvAdet);


        TextView mesafeText = (TextView)v.findViewById(R.id.tvMesafe);
        TextView sureText = (TextView)v.findViewById(R.id.tvSure);
        TextView krsTvFirma = (TextView) v.findViewById(R.id.tvFirma);

        LinearLayout ll = (LinearLayout) v.findViewById(R.id.resimKaydir);
        ll.setVisibility(View.GONE);


        if (this.mKisiListesi.isEmpty()) { return null; }



        Kisi kisiBilgi = mKisiListesi.get(i);

        // degiskenler.multi must be non-null here because equals is called on it; the company name
        // shows for any value other than "0".
        if(degiskenler.multi.equals("0")){
            krsTvFirma.setVisibility(View.GONE);
        }else{
            krsTvFirma.setVisibility(View.VISIBLE);
            krsTvFirma.setText(kisiBilgi.getFirma());
        }



        adText.setText(kisiBilgi.getAd());
        // For example, address "Main St 5" and region "North" give "Main St 5 / North".
        adres1Text.setText(kisiBilgi.getAdres1() + " / " + kisiBilgi.getBolge());
        aciklamaText.setText(kisiBilgi.getAciklama());
        makbuzText.setText(kisiBilgi.getMakbuz());

        String retAdet = kisiBilgi.getAdet() + " Adet Ürünü Teslim Edilecek.";

        // The count line shows the delivery detail text rather than the item count.
        adetText.setText(kisiBilgi.getTeslimatDetay());




            // getAciklama must not return null here because its length is read; an empty note
            // hides its view, and an empty delivery detail does the same below.
            if(kisiBilgi.getAciklama().length() < 1) {
                aciklamaText.setVisibility(View.GONE);
            }


            if(adetText.getText().length() <  1) {
                adetText.setVisibility(View.GONE);
            }


        mesafeText.setVisibility(View.GONE);
        sureText.setVisibility(View.GONE);

        return v;
    }


}
