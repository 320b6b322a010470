/*
 * Shows background drawable ids in a RecyclerView grid and reports a tapped cell's adapter
 * position to the listener. The caller maps that position back into its own list, so the list
 * passed in must stay in the order shown.
 */
package com.zentavio.speedtest.listAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zentavio.speedtest.R;

import java.util.ArrayList;

/**
 * Grid of background drawables; a tap reports the row's position.
 */
public class GridViewAdapter extends RecyclerView.Adapter<GridViewAdapter.ViewHolder> {

    /**
     * Held by reference, not copied; changes made to it by the caller appear only after a notify
     * call.
     */
    private final ArrayList<Integer> mData;
    private final LayoutInflater mInflater;
    private ItemClickListener mClickListener;

    public GridViewAdapter(Context context, ArrayList<Integer> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        return new ViewHolder(mInflater.inflate(R.layout.item_background_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Each entry is a drawable resource id, set directly as the image.
        holder.ivBackground.setImageResource(mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView ivBackground;

        ViewHolder(View itemView) {
            super(itemView);
            ivBackground = itemView.findViewById(R.id.iv_background_item);
            // The holder is its own click listener, so each cell has one listener for its whole
            // life.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition gives NO_POSITION while the item is being removed or the layout
            // is pending; such clicks are dropped.
            int position = getAdapterPosition();
            if (mClickListener != null && position != RecyclerView.NO_POSITION) {
                // Taps made before setClickListener is called are ignored.
                mClickListener.onItemClick(view, position);
            }
        }
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
