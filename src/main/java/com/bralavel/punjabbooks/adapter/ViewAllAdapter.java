/*
 * Drives a paged exam list in which each entry is either an ExamModel or a Footer placeholder.
 * getItemViewType picks the row kind from the entry's class. onCreateViewHolder inflates the
 * loading row or a SubListAdapter row, and onBindViewHolder fills and wires only the exam rows.
 * The view-type constants and LoadingHolder are reused by ViewVideosAdapter.
 */
package com.bralavel.punjabbooks.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bralavel.punjabbooks.R;
import com.bralavel.punjabbooks.model.ExamClickListner;
import com.bralavel.punjabbooks.model.ExamModel;
import com.bralavel.punjabbooks.model.Footer;
import com.bralavel.punjabbooks.model.Item;

import java.util.ArrayList;

/**
 * Exam rows, and a loading row for the Footer while the next page loads. A tap on an exam reports
 * its id and position.
 */
public class ViewAllAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Values returned by getItemViewType. ViewVideosAdapter uses the same pair.
     */
    static final int TYPE_ITEM = 0, TYPE_LOADING = 1;

    ArrayList<Item> contentList;
    Context context;
    ExamClickListner examClickListner;
    String type;

    public ViewAllAdapter(ArrayList<Item> contentList, Context context, ExamClickListner examClickListner, String type) {
        this.contentList = contentList;
        this.context = context;
        this.examClickListner = examClickListner;
        this.type = type;
    }

    /** The loading row shown for a Footer. */
    static class LoadingHolder extends RecyclerView.ViewHolder {
        LoadingHolder(Context context, ViewGroup parent) {
            super(LayoutInflater.from(context).inflate(R.layout.row_loading, parent, false));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A Footer at any position becomes a loading row, and every other entry is treated as an
        // exam.
        return contentList.get(position) instanceof Footer ? TYPE_LOADING : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_LOADING) {
            return new LoadingHolder(context, parent);
        }
        return SubListAdapter.Holder.create(context, parent);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SubListAdapter.Holder) {
            // Every entry that is not a Footer must be an ExamModel. Any other Item type throws
            // ClassCastException here.
            final ExamModel exam = (ExamModel) contentList.get(position);
            ((SubListAdapter.Holder) holder).txtName.setText(exam.geteTitle());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, so it follows later moves. It is -1 if the
                    // row is being removed.
                    examClickListner.onClickExam(exam.geteId(), holder.getAdapterPosition());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return contentList.size();
    }
}
