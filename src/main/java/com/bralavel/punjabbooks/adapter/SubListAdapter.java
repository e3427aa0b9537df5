/*
 * Binds SubjectModel names to row_subject views. Its Holder and Holder.create also serve
 * SubVideoListAdapter and the exam rows of ViewAllAdapter, so a change to row_subject or txtName
 * affects all three lists.
 */
package com.bralavel.punjabbooks.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralavel.punjabbooks.R;
import com.bralavel.punjabbooks.model.SubjectModel;

import java.util.ArrayList;

/**
 * One row per subject, showing its name. Taps are handled by the screen's RecyclerItemClickListener.
 */
public class SubListAdapter extends RecyclerView.Adapter<SubListAdapter.Holder> {

    ArrayList<SubjectModel> subList;
    Context context;

    public SubListAdapter(ArrayList<SubjectModel> subList, Context context) {
        this.subList = subList;
        this.context = context;
    }

    /** A row of row_subject, which shows one name. */
    static class Holder extends RecyclerView.ViewHolder {
        TextView txtName;

        Holder(View view) {
            super(view);
            txtName = view.findViewById(R.id.txtName);
        }

        /**
         * The single place row_subject is inflated. The parent supplies layout params without
         * attaching the row.
         */
        static Holder create(Context context, ViewGroup parent) {
            return new Holder(LayoutInflater.from(context).inflate(R.layout.row_subject, parent, false));
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return Holder.create(context, parent);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.txtName.setText(subList.get(position).getSubName());
    }

    @Override
    public int getItemCount() {
        return subList.size();
    }
}
