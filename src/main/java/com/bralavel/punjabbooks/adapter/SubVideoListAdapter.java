/*
 * Shows the class title of each SubVideo. It reuses SubListAdapter's Holder type and factory
 * instead of a holder of its own, so its rows look exactly like subject rows. It sets no click
 * listener, so any tap handling must be added by the screen.
 */
package com.bralavel.punjabbooks.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bralavel.punjabbooks.model.SubVideo;

import java.util.ArrayList;

/**
 * One row per video category, showing its title.
 */
public class SubVideoListAdapter extends RecyclerView.Adapter<SubListAdapter.Holder> {

    ArrayList<SubVideo> subVideoList;
    Context context;

    public SubVideoListAdapter(ArrayList<SubVideo> subVideoList, Context context) {
        this.subVideoList = subVideoList;
        this.context = context;
    }

    @Override
    public SubListAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return SubListAdapter.Holder.create(context, parent);
    }

    @Override
    public void onBindViewHolder(SubListAdapter.Holder holder, int position) {
        holder.txtName.setText(subVideoList.get(position).getClassTitle());
    }

    @Override
    public int getItemCount() {
        return subVideoList.size();
    }
}
