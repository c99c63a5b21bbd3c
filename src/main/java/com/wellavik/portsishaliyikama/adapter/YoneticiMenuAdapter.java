/*
 * Shows the management menu as a RecyclerView list of icon-and-label rows built from MenuModel
 * items, and turns a tap on a row into the start of one management activity. onCreateViewHolder
 * inflates item_menu, onBindViewHolder copies the icon and text for the row's position, and each
 * ViewHolder installs its own click listener when it is created. The screen a row opens depends
 * only on its position, so the models list must stay in the same order as the switch cases.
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
import androidx.recyclerview.widget.RecyclerView;

import com.wellavik.portsishaliyikama.R;
import com.wellavik.portsishaliyikama.models.MenuModel;
import com.wellavik.portsishaliyikama.yonetim.borcluMusteriler;
import com.wellavik.portsishaliyikama.yonetim.cihazlar;
import com.wellavik.portsishaliyikama.yonetim.kasaIslemleri;
import com.wellavik.portsishaliyikama.yonetim.programAyarlari;
import com.wellavik.portsishaliyikama.yonetim.rapor;
import com.wellavik.portsishaliyikama.yonetim.tanimlamalar;

import java.util.ArrayList;

public class YoneticiMenuAdapter extends RecyclerView.Adapter<YoneticiMenuAdapter.ViewHolder>
{
    /**
     * Read by every row's click listener to start activities, which is why ViewHolder is an inner
     * (non-static) class.
     */
    Context context;
    /**
     * Held by reference as passed in; its size drives getItemCount and its order must match the
     * cases in the click listener.
     */
    ArrayList<MenuModel> models;

    public YoneticiMenuAdapter(Context ct, ArrayList<MenuModel> s1)
    {
        context = ct;
        models = s1;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {

        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.item_menu, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position)
    {
        // getImg_icon must return a drawable resource id, since the value goes straight to
        // setImageResource.
        holder.img_bank.setImageResource(models.get(position).getImg_icon());
        holder.txt_bank.setText(models.get(position).getTxt_menu());
    }

    @Override
    public int getItemCount()
    {
        return models.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder

    {
        ImageView img_bank;
        TextView txt_bank;

        public ViewHolder(@NonNull View itemView)
        {
            super(itemView);
            img_bank = itemView.findViewById(R.id.img_icon);
            txt_bank = itemView.findViewById(R.id.txt_menu);

            // Menu positions map to management screens in list order
            itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Shifts the zero-based layout position to a one-based case number: the third
                    // row (position 2) becomes 3 and opens tanimlamalar, while a position of -1
                    // (no position) becomes 0 and falls to default.
                    int selected_position = getLayoutPosition() + 1;
                    switch (selected_position)
                    {

                        case 1:
                            context.startActivity(new Intent(context, cihazlar.class));
                            break;

                        case 2:
                            context.startActivity(new Intent(context, programAyarlari.class));
                            break;

                        case 3:
                            context.startActivity(new Intent(context, tanimlamalar.class));
                            break;

                        case 4:
                            context.startActivity(new Intent(context, borcluMusteriler.class));
                            break;

                        case 5:
                            context.startActivity(new Intent(context, rapor.class));
                            break;
                            case 6:
                            context.startActivity(new Intent(context, kasaIslemleri.class));
                            break;
                        // Reached for any row past the sixth; nothing is started and only a line
                        // goes to standard output.
                        default:
                            System.out.println("Hatali secim! 1, 2 ya da 3'e basiniz.");
                            break;

                    }
                }
            });
        }
    }
}
