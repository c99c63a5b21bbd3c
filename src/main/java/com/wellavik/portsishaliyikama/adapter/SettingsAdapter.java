/*
 * Binds a list of SettingsModel entries to RecyclerView rows, each showing an icon resource and a
 * label. The adapter keeps the context and list it is given; rows are inflated from item_settings
 * and filled by position in onBindViewHolder. Clicks are handled in the holder: only the row at
 * layout position 0 starts aracTakipListe, and taps on other rows do nothing.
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
import com.wellavik.portsishaliyikama.models.SettingsModel;
import com.wellavik.portsishaliyikama.yonetim.aracTakipListe;

import java.util.ArrayList;

/**
 * Rows of the side menu (yonetim.yanMenu): icon and label; the only row, "Araç Takip", opens
 * aracTakipListe.
 */
public class SettingsAdapter extends RecyclerView.Adapter<SettingsAdapter.ViewHolder>
{
    Context context;
    ArrayList<SettingsModel> models;

    public SettingsAdapter(Context ct, ArrayList<SettingsModel> s1)
    {
        context = ct;
        models = s1;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is passed
        // only so the layout's params apply.
        View view = layoutInflater.inflate(R.layout.item_settings, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position)
    {
        holder.iv_profile.setImageResource(models.get(position).getImg_icon());
        holder.tv_account.setText(models.get(position).getTxt_menu());
    }

    @Override
    public int getItemCount()
    {
        return models.size();
    }

    /**
     * Inner, not static, so the click listener can reach the adapter's context.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        ImageView iv_profile;
        TextView tv_account;

        public ViewHolder(@NonNull View itemView)
        {
            super(itemView);
            iv_profile = itemView.findViewById(R.id.iv_profile);
            tv_account = itemView.findViewById(R.id.tv_account);

            itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // getLayoutPosition is the row's place as currently drawn, so a tap on the
                    // first entry opens the tracking list.
                    if (getLayoutPosition() == 0)
                        context.startActivity(new Intent(context, aracTakipListe.class));
                }
            });
        }
    }
}
