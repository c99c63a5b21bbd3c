/*
 * Feeds a list with one row per past order from the list given to the constructor. Each row shows
 * the receipt number, note, item summary, and pickup and delivery date with time. Fixed Turkish
 * words in the server text are replaced by string resources, and empty note or summary views are
 * hidden.
 */
package com.wellavik.portsishaliyikama;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class siparisGecmisAdapter extends BaseAdapter {

    LayoutInflater layoutInflater;
    private List<gecmisSiparisler> mKisiListesi;
    Context context;

    public siparisGecmisAdapter(Context context, List<gecmisSiparisler> kisiListesi) {
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mKisiListesi = kisiListesi;
    }


    @Override
    public int getCount() {
        return mKisiListesi.size();
    }

    @Override
    public Object getItem(int position) {
        return mKisiListesi.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        View satirView;
        // A new row is inflated on every call; the recycled view that is passed in is not reused.
        satirView = layoutInflater.inflate(R.layout.gecmis, null);

        TextView makbuzy = (TextView) satirView.findViewById(R.id.tvMakbuz);
        TextView aciklama = (TextView) satirView.findViewById(R.id.tvAciklama);
        TextView adet = (TextView) satirView.findViewById(R.id.tvAdet);
        TextView alisyer = (TextView) satirView.findViewById(R.id.tvAlisTarih);
        TextView teslimyer = (TextView) satirView.findViewById(R.id.tvTeslimTarih);

        if (mKisiListesi.isEmpty()) {
            return null;
        } else {
            final gecmisSiparisler siparisler = mKisiListesi.get(position);

            makbuzy.setText(siparisler.getMakbuz());
            // Removing the "notyok" resource text leaves an order without a note empty, so it is
            // hidden below.
            aciklama.setText(siparisler.getAciklama().replace(context.getResources().getString(R.string.notyok), ""));
            // Replaces "adet", "Toplam", " TL" and "B.Fiyat" with the resource text for the
            // current language and currency.
            adet.setText(siparisler.getTeslimatDetay().replace("adet",context.getResources().getString(R.string.adet)).
                    replace("Toplam",context.getResources().getString(R.string.toplam)).
                    replace(" TL"," " + context.getResources().getString(R.string.parabirimi)).
                    replace("B.Fiyat",context.getResources().getString(R.string.fiyat)));

            // Times longer than 5 characters are cut to hours and minutes, so "14:30:00" shows as
            // "14:30".
            if(siparisler.getAlisSaati().length() > 5){
                alisyer.setText(siparisler.getTarih() + " " + siparisler.getAlisSaati().substring(0,5));
            }else{
                alisyer.setText(siparisler.getTarih() + " " + siparisler.getAlisSaati());
            }
            if(siparisler.getTeslimSaat().length() > 5){
                teslimyer.setText(siparisler.getTeslimTarihi() + " " + siparisler.getTeslimSaat().substring(0,5));
            }else{
                teslimyer.setText(siparisler.getTeslimTarihi() + " " + siparisler.getTeslimSaat());
            }

            if(aciklama.getText().length() < 1){
                aciklama.setVisibility(View.GONE);
            }
            if(adet.getText().length() < 1){
                adet.setVisibility(View.GONE);
            }
        }
        return satirView;
    }


}
