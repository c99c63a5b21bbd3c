/*
 * Lists tracked devices as cards showing name, address and time from AracTakipPojo items, and
 * opens the aracKonum screen for a tapped device. A tap copies that device's location, name and
 * time into static fields of degiskenler before starting the activity, so those shared fields
 * always hold the most recently opened device.
 */
package com.wellavik.portsishaliyikama.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.wellavik.portsishaliyikama.Pojo.AracTakipPojo;
import com.wellavik.portsishaliyikama.R;
import com.wellavik.portsishaliyikama.degiskenler;
import com.wellavik.portsishaliyikama.yonetim.aracKonum;

import java.util.ArrayList;

public class aracTakipAdapter extends RecyclerView.Adapter<aracTakipAdapter.ViewHolder> {

    Context context;
    private ArrayList<AracTakipPojo> aracTakipModelArrayList;


    public aracTakipAdapter(Context context, ArrayList<AracTakipPojo> mArrayData1) {
        this.context = context;
        aracTakipModelArrayList = mArrayData1;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.item_arac_takip_liste, parent, false);
        return new ViewHolder(view);
    }
    // Bind data to views

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // All three texts come from the same list element; getAdres is also what decides in the
        // click listener whether a tap does anything.
        holder.txtCihazAdi.setText(aracTakipModelArrayList.get(position).getAdi());
        holder.txtAdres.setText(aracTakipModelArrayList.get(position).getAdres());
        holder.txtdate.setText(aracTakipModelArrayList.get(position).getZaman());

    }
    @Override
    public int getItemCount() {
        return aracTakipModelArrayList.size();
    }
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView i1, i2, i3;
        CardView cardview;
        TextView txtCihazAdi, txtAdres, txtdate, txtprice;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            i1 = itemView.findViewById(R.id.i1);
            txtCihazAdi = itemView.findViewById(R.id.txtCihazAdi);
            txtAdres = itemView.findViewById(R.id.txtAdres);
            txtdate = itemView.findViewById(R.id.txtdate);
            cardview = itemView.findViewById(R.id.cardview);
            // The listener sits on the card view rather than on the whole itemView, so only taps
            // on the view with id cardview count.
            cardview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition gives the row's current index in the adapter data, so the
                    // tap acts on the element now at that index.
                    AracTakipPojo model = aracTakipModelArrayList.get(getAdapterPosition());
                    // Only open the map when the device has a known address
                    if (!model.getAdres().contains("bilinmiyor"))
                    {
                        // These static assignments come before startActivity, so the values are in
                        // place when the activity is launched.
                        degiskenler.cihazTakipKonum = model.getKonum();
                        degiskenler.cihazTakipAdi = model.getAdi();
                        degiskenler.cihazTakipZaman = model.getZaman();
                        Intent intent = new Intent(context, aracKonum.class);
                        // NEW_TASK lets startActivity work when context is not an Activity, such
                        // as an application context.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }
            });
            cardview.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {

                    // Returning true consumes the long press, so a long press starts nothing and
                    // the click listener does not fire for it.
                    return true;
                }
            });

        }
    }
}
