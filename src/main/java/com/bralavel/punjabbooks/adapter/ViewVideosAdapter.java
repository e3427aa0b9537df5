/*
 * Drives a paged video list in which each entry is either a VideoModel or a Footer placeholder,
 * borrowing ViewAllAdapter's view-type constants and loading row. Video rows inflate row_video,
 * show the title and load the thumbnail through the caller's ImageLoader and options. Taps report
 * the video id and current position to VideoItemClick.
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
import com.bralavel.punjabbooks.model.Footer;
import com.bralavel.punjabbooks.model.Item;
import com.bralavel.punjabbooks.model.VideoModel;
import com.bralavel.punjabbooks.utill.VideoItemClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Video rows (thumbnail and title), and a loading row for the Footer while more videos load. A
 * tap on a video reports its id and position.
 */
public class ViewVideosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    ArrayList<Item> vList;
    Context context;
    ImageLoader imageLoader;
    DisplayImageOptions options;
    VideoItemClick videoItemClick;
    String type;

    public ViewVideosAdapter(ArrayList<Item> vList, Context context, ImageLoader imageLoader, DisplayImageOptions options,
                             VideoItemClick videoItemClick, String type) {
        this.vList = vList;
        this.context = context;
        this.imageLoader = imageLoader;
        this.options = options;
        this.videoItemClick = videoItemClick;
        this.type = type;
    }

    /**
     * Holds the thumbnail and title views of one row_video row.
     */
    static class Holder extends RecyclerView.ViewHolder {
        ImageView imgThumb;
        TextView txtTitle;

        Holder(View view) {
            super(view);
            imgThumb = view.findViewById(R.id.imgThumb);
            txtTitle = view.findViewById(R.id.txtTitle);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A Footer maps to the loading type, and everything else is treated as a video.
        return vList.get(position) instanceof Footer ? ViewAllAdapter.TYPE_LOADING : ViewAllAdapter.TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ViewAllAdapter.TYPE_LOADING) {
            return new ViewAllAdapter.LoadingHolder(context, parent);
        }
        return new Holder(LayoutInflater.from(context).inflate(R.layout.row_video, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Loading rows fail this check and are left with nothing to bind.
        if (holder instanceof Holder) {
            // Every entry that is not a Footer must be a VideoModel, or this cast throws
            // ClassCastException.
            final VideoModel video = (VideoModel) vList.get(position);
            ((Holder) holder).txtTitle.setText(video.getvTitle());
            // The load is asked for this row's url on every bind, so a recycled row shows its new
            // thumbnail.
            imageLoader.displayImage(video.getvImgUrl(), ((Holder) holder).imgThumb, options);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time. It can be -1 if the row is being removed.
                    videoItemClick.onClickVideos(video.getvId(), holder.getAdapterPosition());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return vList.size();
    }
}
