/*
 * Binds SongPojo items to rows that show a title and a formatted size, and reports a tapped row's
 * position to the listener. getItem resolves that position against the list currently held, which
 * updateList can swap out.
 */
package com.zentavio.speedtest.listAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zentavio.speedtest.Pojo.SongPojo;
import com.zentavio.speedtest.R;
import com.zentavio.speedtest.util.Util;

import java.util.ArrayList;

/**
 * Rows of recordings: title and size.
 */
public class SongAdapter extends RecyclerView.Adapter<SongAdapter.ViewHolder> {

    /**
     * Not final because updateList replaces the whole list.
     */
    private ArrayList<SongPojo> songList;
    private final LayoutInflater mInflater;
    private ItemClickListener mClickListener;

    public SongAdapter(Context context, ArrayList<SongPojo> songList) {
        this.mInflater = LayoutInflater.from(context);
        this.songList = songList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_song, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SongPojo song = songList.get(position);
        holder.tvTitle.setText(song.getTitle());
        // The byte count is turned into readable text by Util.
        holder.tvSize.setText(Util.getInstance().formatSize(song.getSongsize()));
    }

    @Override
    public int getItemCount() {
        return songList.size();
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    /** Replaces the shown list. */
    public void updateList(ArrayList<SongPojo> list) {
        // The new list is held by reference, and notifyDataSetChanged rebinds every row, since no
        // per-item changes are computed.
        this.songList = list;
        notifyDataSetChanged();
    }

    public SongPojo getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside the current list.
        return songList.get(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvTitle, tvSize;

        ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_songTitle);
            tvSize = itemView.findViewById(R.id.tv_songSize);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Clicks on a row that is being removed, or before layout, give NO_POSITION and are
            // ignored.
            int position = getAdapterPosition();
            if (mClickListener != null && position != RecyclerView.NO_POSITION) {
                mClickListener.onItemClick(view, position);
            }
        }
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
