/*
 * Binds PlaylistItems to row_playlist views and forwards taps to a PlayListItemClick. The list,
 * the ImageLoader and its DisplayImageOptions all come from the caller through the constructor.
 * The adapter only reads entries by position, so the caller must notify it after changing the
 * list.
 */
package com.bralavel.punjabbooks.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralavel.punjabbooks.R;
import com.bralavel.punjabbooks.model.PlaylistItems;
import com.bralavel.punjabbooks.utill.PlayListItemClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * One row per playlist: thumbnail, title, channel and video count. A tap reports the playlist id.
 */
public class PlayListDataAdapter extends RecyclerView.Adapter<PlayListDataAdapter.Holder> {

    ArrayList<PlaylistItems> playlistItems;
    Context context;
    PlayListItemClick playListItemClick;
    ImageLoader imageLoader;
    DisplayImageOptions options;

    public PlayListDataAdapter(ArrayList<PlaylistItems> playlistItems, Context context, PlayListItemClick playListItemClick,
                               ImageLoader imageLoader, DisplayImageOptions options) {
        this.playlistItems = playlistItems;
        this.context = context;
        this.playListItemClick = playListItemClick;
        this.imageLoader = imageLoader;
        this.options = options;
    }

    /**
     * Holds the four views of one row, found once when the row is inflated, so binding does not
     * search the layout again.
     */
    static class Holder extends RecyclerView.ViewHolder {
        ImageView imgThumb;
        TextView txtTitle, txtChannel, txtCount;

        Holder(View view) {
            super(view);
            imgThumb = view.findViewById(R.id.imgThumb);
            txtTitle = view.findViewById(R.id.txtTitle);
            txtChannel = view.findViewById(R.id.txtChannel);
            txtCount = view.findViewById(R.id.txtCount);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent for its layout params but not attached, because RecyclerView
        // attaches the row itself.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.row_playlist, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final PlaylistItems item = playlistItems.get(position);
        holder.txtTitle.setText(item.getPtitle());
        holder.txtChannel.setText(item.getChTitle());
        // pCount is a string, so a count of "12" shows as "12 videos".
        holder.txtCount.setText(item.getpCount() + " videos");
        // The load goes through ImageLoader with this row's url, so a recycled row is switched to
        // its new thumbnail.
        imageLoader.displayImage(item.getpUrl(), holder.imgThumb, options);
        // A new listener is set on every bind because holders are recycled for other rows. item is
        // fixed at bind time, while getAdapterPosition is read at tap time, where it can be -1
        // (NO_POSITION) if the row is being removed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playListItemClick.onClickPlayList(item.getpID(), holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return playlistItems.size();
    }
}
