/*
 * Binds a list of recent calls to rows showing number, caller name, customer id, region, date and
 * time, plus an icon for the call type. Taps are not handled here: the icon and the inner layout
 * each forward the row's position to one of the two ItemClick callbacks supplied by the caller,
 * which looks the item up in its own list. The icon is chosen by comparing the call type with
 * localized string resources.
 */
package com.wellavik.portsishaliyikama.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wellavik.portsishaliyikama.Pojo.SonCagrilarPojo;
import com.wellavik.portsishaliyikama.R;

import java.util.List;

public class cagriAdapter extends RecyclerView.Adapter<cagriAdapter.cagriAdapterViewHolder> {
    private List<SonCagrilarPojo> itemList;
    private Context context;
    String islemTur;
    private ItemClick itemClick;
    /**
     * Callbacks receive only a position, so the list the caller indexes must be the same list, in
     * the same order, as the one given to this adapter.
     */
    public interface ItemClick {
        public void onClickId(int position);
        public void onClickLayout(int position);
    }

    public cagriAdapter(Context context, List<SonCagrilarPojo> itemList, ItemClick itemClick) {
        this.context = context;
        this.itemList = itemList;
        this.itemClick = itemClick;
    }
    /**
     * Inner class so its listeners can reach itemClick; views are looked up once per created row
     * and reused on every rebind.
     */
    public class cagriAdapterViewHolder extends RecyclerView.ViewHolder {
        private TextView txtNumara,txtCagriTuru,txtMusteriID,txtAdSoyad,txtTarih,txtBolge;
        private ImageView resim;
        private LinearLayout linear;
        View rowView;

        public cagriAdapterViewHolder(View rowView) {
            super(rowView);
            this.rowView = rowView;
            txtNumara = (TextView) rowView.findViewById(R.id.txtNumara);
            txtCagriTuru = (TextView) rowView.findViewById(R.id.txtCagriTuru);
            txtMusteriID = (TextView) rowView.findViewById(R.id.txtMusteriID);
            resim = (ImageView) rowView.findViewById(R.id.image);
            linear = (LinearLayout) rowView.findViewById(R.id.linear);
            txtAdSoyad = (TextView) rowView.findViewById(R.id.txtAdSoyad);
            txtTarih = (TextView) rowView.findViewById(R.id.txtTarih);
            txtBolge = (TextView) rowView.findViewById(R.id.txtBolge);
            // Tapping the icon and tapping the layout are two distinct actions; getLayoutPosition
            // is the position as currently drawn.
            resim.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClick.onClickId(getLayoutPosition());
                }
            });
            linear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClick.onClickLayout(getLayoutPosition());
                }
            });
        }
    }

    @Override
    public cagriAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's context rather than the parent's.
        View view = LayoutInflater.from(context).inflate(R.layout.list_xml, parent, false);
        return new cagriAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(cagriAdapterViewHolder holder, int listPosition) {
        // Any exception while binding is logged, and the row keeps whatever the recycled view
        // last showed.
        try
        {
            SonCagrilarPojo item = itemList.get(listPosition);
            item.getCagriID();

            holder.txtNumara.setText(item.getTelefon1());

            // "0" as name marks a caller that is not a registered customer
            if ("0".equals(item.getAdi())) {
                // Unregistered callers hide name and id and show the kayitlidegil string in the
                // region view; the else branch sets both views back to VISIBLE because a recycled
                // row may have been hidden.
                holder.txtAdSoyad.setVisibility(View.GONE);
                holder.txtBolge.setText(context.getResources().getString(R.string.kayitlidegil));
                holder.txtMusteriID.setVisibility(View.GONE);
            } else {
                holder.txtAdSoyad.setVisibility(View.VISIBLE);
                holder.txtMusteriID.setVisibility(View.VISIBLE);
                holder.txtAdSoyad.setText(item.getAdi());
                // If getMusteriID returns an int, setText treats it as a resource id and throws,
                // and the catch then logs the error.
                holder.txtMusteriID.setText(item.getMusteriID());
                holder.txtBolge.setText(item.getBolge());
            }

            // Date and time are joined with one space; a null part shows as the text null through
            // string concatenation.
            holder.txtTarih.setText(item.getTarih() + " " + item.getSaat());
            holder.txtCagriTuru.setText(item.getTur());
            String tur = item.getTur();
            // Each type is compared with the resource text for the current locale, so stored type
            // values must match those texts exactly; if none matches, the image keeps whatever a
            // recycled row showed.
            if (context.getResources().getString(R.string.gidenarama).equals(tur)) {
                holder.resim.setImageResource(R.drawable.outgoing);
            } else if (context.getResources().getString(R.string.gelenarama).equals(tur)) {
                holder.resim.setImageResource(R.drawable.incoming);
            } else if (context.getResources().getString(R.string.cevapsizarama).equals(tur)) {
                holder.resim.setImageResource(R.drawable.missed);
            } else if (context.getResources().getString(R.string.reddedilenarama).equals(tur)) { holder.resim.setImageResource(R.drawable.missed); }

        }
        catch (Exception ex)
        {
            Log.e("cagriAdapter", "onBindViewHolder failed at position " + listPosition, ex);
        }

    }
    @Override
    public int getItemCount() {
        return itemList.size();
    }
}
