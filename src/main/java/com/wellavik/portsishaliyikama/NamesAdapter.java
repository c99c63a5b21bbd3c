/*
 * Shows a mixed list of customers and letter headers in a ListView, picking one of two row layouts
 * by the element's class. The view type methods make the ListView recycle header views only for
 * headers and customer views only for customers, which is what keeps the tag casts in getView
 * valid. The adapter keeps the caller's list itself, so changes to it show after
 * notifyDataSetChanged.
 */
package com.wellavik.portsishaliyikama;

// Stand-in for the missing NamesAdapter, written from its caller (musteriler).

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Customer list of musteriler with letter headers. Every row view is tagged with its holder:
 * musteriler.onItemClick reads the tag's class name and opens a customer only for ViewHolderName.
 */
public class NamesAdapter extends BaseAdapter {

    private final LayoutInflater layoutInflater;
    private final ArrayList<Item> itemList;

    public NamesAdapter(Context context, ArrayList<Item> itemList) {
        this.layoutInflater = LayoutInflater.from(context);
        this.itemList = itemList;
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow a row when the list changes.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns (0 and 1); otherwise
        // the ListView may hand back a view of the wrong kind.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, [header A, Ali, Ayşe] gives types 1, 0, 0.
        return itemList.get(position) instanceof ItemsSections ? 1 : 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Item item = itemList.get(position);

        if (item instanceof ItemsSections) {
            ViewHolderSection holder;
            if (view == null) {
                view = layoutInflater.inflate(R.layout.item_section, parent, false);
                holder = new ViewHolderSection();
                holder.txtSectionLetter = (TextView) view.findViewById(R.id.txtSectionLetter);
                view.setTag(holder);
            } else {
                // A recycled view here always has the header view type, so its tag is a
                // ViewHolderSection.
                holder = (ViewHolderSection) view.getTag();
            }
            holder.txtSectionLetter.setText(String.valueOf(((ItemsSections) item).getSectionLetter()));
        } else {
            ViewHolderName holder;
            if (view == null) {
                view = layoutInflater.inflate(R.layout.item_musteri, parent, false);
                holder = new ViewHolderName();
                holder.txtMusteriAdi = (TextView) view.findViewById(R.id.txtMusteriAdi);
                holder.txtMusteriNo = (TextView) view.findViewById(R.id.txtMusteriNo);
                holder.txtMusteriAdres = (TextView) view.findViewById(R.id.txtMusteriAdres);
                view.setTag(holder);
            } else {
                holder = (ViewHolderName) view.getTag();
            }
            // Every element that is not a header is cast to Items, so the list must hold only
            // these two kinds; any other Item implementation throws ClassCastException here.
            Items musteri = (Items) item;
            holder.txtMusteriAdi.setText(musteri.getName());
            holder.txtMusteriNo.setText(musteri.getMusteriID());
            holder.txtMusteriAdres.setText(musteri.getAdres());
        }
        return view;
    }

    static class ViewHolderName {
        TextView txtMusteriAdi, txtMusteriNo, txtMusteriAdres;
    }

    static class ViewHolderSection {
        TextView txtSectionLetter;
    }
}
