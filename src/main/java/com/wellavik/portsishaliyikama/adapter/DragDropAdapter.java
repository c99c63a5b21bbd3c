/*
 * Shows a list of SiparislerPojo records as cards in a RecyclerView and lets the user reorder them
 * by dragging a handle. onBindViewHolder fills each card from its record. It reads the shared
 * static values degiskenler.multi and degiskenler.currentAdapter to choose label text, colors and
 * layout for the whole list. Touching the handle asks the StartDragListener to start a drag. The
 * ItemTouchHelperContract methods then highlight the dragged row, reorder the same List object
 * passed to the constructor, and reset the row. Taps on the card and on its inner layout go to the
 * ItemClick callbacks with the row position.
 */
package com.wellavik.portsishaliyikama.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.wellavik.portsishaliyikama.ItemMoveCallback;
import com.wellavik.portsishaliyikama.Pojo.SiparislerPojo;
import com.wellavik.portsishaliyikama.R;
import com.wellavik.portsishaliyikama.degiskenler;

import java.util.Collections;
import java.util.List;

public class DragDropAdapter extends RecyclerView.Adapter<DragDropAdapter.DragDropAdapterViewHolder>
        implements ItemMoveCallback.ItemTouchHelperContract {

    private Context context;

    private List<SiparislerPojo> itemList;
    private ItemMoveCallback.StartDragListener startDragListener;

    private ItemClick itemClick;

    /**
     * Keeps the given list by reference, so moves made in onRowMoved change the caller's list too.
     */
    public DragDropAdapter(Context context, List<SiparislerPojo> itemList, ItemMoveCallback.StartDragListener dragListener,ItemClick itemClick) {
        this.context = context;
        this.itemList = itemList;
        this.startDragListener = dragListener;
        this.itemClick = itemClick;
    }

    @Override
    public DragDropAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflates the cell layout from xml when needed
        View cellView = LayoutInflater.from(context).inflate(R.layout.items, parent, false);
        return new DragDropAdapterViewHolder(cellView);
    }

    /**
     * Sets the views again on every bind because holders are reused, and a view left untouched
     * would keep the previous record's values.
     */
    @Override

    public void onBindViewHolder(final DragDropAdapterViewHolder holder, int position) {
        Resources yeni = context.getResources();

        // Bind the data efficiently with the holder.
        SiparislerPojo item = itemList.get(position);
        holder.txtItem.setText(item.getAdi());
        holder.txtMakbuz.setText(String.valueOf(item.getMakbuz()));
        // Produces text such as "<adres resource>: <adres1> / <bolge>", with the label taken from
        // the current string resources.
        holder.txtAdres.setText(yeni.getString(R.string.adres) + ": " + item.getAdres1() + " / " + item.getBolge());
        holder.txtMesafe.setText(item.getMesafeText());
        holder.txtSure.setText(item.getSureText());
        // Swaps each of the literal words "adet", "Toplam" and " TL" for its resource string,
        // wherever it appears in the detail text. In the null branch setText(null) makes the
        // TextView show empty text.
        if (item.getTeslimatDetay() != null) {
            String detayAyarla = item.getTeslimatDetay()
                    .replace("adet", context.getResources().getString(R.string.adet))
                    .replace("Toplam", context.getResources().getString(R.string.toplam))
                    .replace(" TL", " " + context.getResources().getString(R.string.parabirimi));
            holder.txtAdet.setText(detayAyarla);
        } else {
            holder.txtAdet.setText(item.getTeslimatDetay());
        }



        // getAciklama must be non-null here. Both the notyok resource text and the literal
        // "AÇIKLAMA" are removed wherever they occur, so a note equal to either becomes empty.
        String ayarlaAciklama = item.getAciklama()
                .replace(yeni.getString(R.string.notyok), "")
                .replace("AÇIKLAMA","");
        holder.txtAciklama.setText(ayarlaAciklama);


        // A distance text of exactly "0" hides both the distance and the duration views;
        // getMesafeText must be non-null here.
        if (item.getMesafeText().equals("0")){
            holder.txtMesafe.setVisibility(View.GONE);
            holder.txtSure.setVisibility(View.GONE);
        } else {
            holder.txtMesafe.setVisibility(View.VISIBLE);
            holder.txtSure.setVisibility(View.VISIBLE);
        }
        // When multi is "0", the label stays hidden unless getIslem has a value. It then shows the
        // yenisiparis text in green if getIslem contains that text, and the teslimedilecek text in
        // red for any other value.
        if (degiskenler.multi.equals("0")) {

            holder.txtFirma.setVisibility(View.GONE);

            if (item.getIslem() != null) {
                holder.txtFirma.setVisibility(View.VISIBLE);
                if (item.getIslem().contains(context.getResources().getString(R.string.yenisiparis))) {
                    holder.txtFirma.setText(yeni.getString(R.string.yenisiparis));
                    holder.txtFirma.setTextColor(Color.parseColor("#34c759"));
                }else {
                    holder.txtFirma.setText(yeni.getString(R.string.teslimedilecek));
                    holder.txtFirma.setTextColor(Color.RED);
                }
            }
        }else{

            // Multi-company mode: getFirma must be non-null; unknown names get the label's default
            // color from the layout.
            holder.txtFirma.setVisibility(View.VISIBLE);
            holder.txtFirma.setText(item.getFirma());
            if (item.getFirma().equals("FIRMA BIR") || item.getFirma().equals("FIRMA IKI")) {
                holder.txtFirma.setTextColor(Color.RED);
            } else if (item.getFirma().equals("FIRMA UC") || item.getFirma().equals("FIRMA DORT")) {
                holder.txtFirma.setTextColor(Color.BLUE);
            } else if (item.getFirma().equals("FIRMA BES")) {
                holder.txtFirma.setTextColor(Color.BLACK);
            } else if (item.getFirma().equals("FIRMA ALTI")) {
                holder.txtFirma.setTextColor(Color.GREEN);
            } else {
                holder.txtFirma.setTextColor(holder.firmaRenk);
            }

            // A non-null getIslem overrides the firm color chosen above and appends a fixed
            // suffix. For example, "FIRMA BES" becomes "FIRMA BES - YENİ SİPARİŞ" in green.
            if (item.getIslem() != null) {
                if (item.getIslem().contains(context.getResources().getString(R.string.yenisiparis))) {
                    holder.txtFirma.setText(item.getFirma() + " - YENİ SİPARİŞ");
                    holder.txtFirma.setTextColor(Color.parseColor("#34c759"));
                }else {
                    holder.txtFirma.setText(item.getFirma() + " - TESLİM EDİLECEK");
                    holder.txtFirma.setTextColor(Color.RED);
                }
            }
        }

        String bunaBak = degiskenler.currentAdapter;

        // The card color is also kept as a tag so the drag highlight can reuse it
        if(degiskenler.currentAdapter.equals("teslimAlinacak")){
            holder.cardId.setCardBackgroundColor(Color.parseColor("#ff9500"));
            holder.txtAdres.setTag("#ff9500");
        }else if(degiskenler.currentAdapter.equals("teslimEdilecek")){
            holder.cardId.setCardBackgroundColor(Color.parseColor("#178fdd"));
            holder.txtAdres.setTag("#178fdd");
        }else if(degiskenler.currentAdapter.equals("tumListe")) {
            holder.cardId.setCardBackgroundColor(Color.parseColor("#af52de"));
            holder.txtAdres.setTag("#af52de");

        }else if(degiskenler.currentAdapter.equals("hazirlar")){
            holder.cardId.setCardBackgroundColor(Color.parseColor("#34c759"));
            holder.txtAdres.setTag("#34c759");
            // In these two lists the drag handle is hidden and the weight sum drops to 0.9, so
            // these rows offer no handle to start a drag from.
            holder.imgItem.setVisibility(View.GONE);
            holder.linear.setWeightSum(.9f);
        }else if(degiskenler.currentAdapter.equals("yikamadaOlanlar")){
            holder.cardId.setCardBackgroundColor(Color.parseColor("#ff3b30"));
            holder.txtAdres.setTag("#ff3b30");
            holder.imgItem.setVisibility(View.GONE);
            holder.linear.setWeightSum(.9f);
        }

        // Rows are recycled, so the quantity is hidden without adet and shown again otherwise.
        if (item.getAdet() == null){
            holder.txtAdet.setVisibility(View.GONE);
        } else {
            holder.txtAdet.setVisibility(View.VISIBLE);
        }

        // Start a drag whenever the handle view is touched
        holder.imgItem.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    startDragListener.requestDrag(holder);
                }
                // Returning false leaves the touch unconsumed, so the event is still handled
                // normally after the drag request.
                return false;

            }

        });

    }


    // Return the size of your itemsData (invoked by the recyclerview)
    @Override
    public int getItemCount() {
        // Reports 0 for a null list, so the adapter can exist before any data is supplied.
        return itemList != null ? itemList.size(): 0;
    }

    @Override
    public void onRowMoved(int fromPosition, int toPosition) {
        // Moves one item by swapping neighbours step by step, which shifts each row in between by
        // one place. Example: moving from 1 to 3 swaps (1,2) and then (2,3), so [A,B,C,D] becomes
        // [A,C,D,B].
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(itemList, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(itemList, i, i - 1);
            }
        }

        // A single notifyItemMoved covers the whole shift, because RecyclerView treats it as one
        // item moving from fromPosition to toPosition.
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onRowSelected(DragDropAdapterViewHolder myViewHolder) {
        // Uses the hex color that onBindViewHolder stored as the txtAdres tag, so the dragged row
        // is tinted with its own card color.
        myViewHolder.rowView.setBackgroundColor(Color.parseColor(myViewHolder.txtAdres.getTag().toString()));

    }

    @Override
    public void onRowClear(DragDropAdapterViewHolder myViewHolder) {
        // Resets the background to white, not to the color the row had before selection.
        myViewHolder.rowView.setBackgroundColor(Color.WHITE);
    }

    // View Holder for item listview
    public class DragDropAdapterViewHolder extends RecyclerView.ViewHolder{

        private TextView txtItem,
                         txtMakbuz,
                         txtAdres,
                         txtMesafe,
                         txtSure,
                         txtAdet,
                         txtFirma,
                         txtAciklama;

        private ImageView imgItem;

        private CardView cardId;

        private LinearLayout linear;

        /**
         * Keeps the whole item view so that onRowSelected and onRowClear can recolor the row
         * background.
         */
        View rowView;

        /**
         * Holds the label's text colors as they were when the holder was built. onBindViewHolder
         * uses it for firm names that have no fixed color.
         */
        private ColorStateList firmaRenk;

        public DragDropAdapterViewHolder(View v) {
            super(v);

            rowView = v;

            txtItem = v.findViewById(R.id.txtItem);
            txtMakbuz = v.findViewById(R.id.txtMakbuz);
            imgItem = v.findViewById(R.id.imgItem);
            cardId = v.findViewById(R.id.cardId);
            linear = v.findViewById(R.id.linear);
            txtAdres = v.findViewById(R.id.txtAdres);
            txtFirma = v.findViewById(R.id.txtFirma);
            // Captured right after the lookup and before any bind calls setTextColor, so it keeps
            // the layout's original color.
            firmaRenk = txtFirma.getTextColors();
            txtMesafe = v.findViewById(R.id.txtMesafe);
            txtSure = v.findViewById(R.id.txtSure);
            txtAdet = v.findViewById(R.id.txtAdet);
            txtAciklama = v.findViewById(R.id.txtAciklama);

            cardId.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // getLayoutPosition is read at tap time, so after drags have moved
                            // rows the callback gets the row's current position.
                            itemClick.onClickId(getLayoutPosition());
                        }
                    });

            linear.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            itemClick.onClickLayout(getLayoutPosition());
                        }
                    });


        }


    }

    /**
     * Receives the layout position of a tapped row: onClickId fires for taps on the card and
     * onClickLayout for taps on the inner layout.
     */
    public interface ItemClick{
        void onClickId(int pos);
        void onClickLayout(int pos);
    }

}
