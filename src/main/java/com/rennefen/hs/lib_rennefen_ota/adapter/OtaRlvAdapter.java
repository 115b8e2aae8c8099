/*
 * Shows titled rows in a RecyclerView, each with a progress bar and a percentage label. setItems
 * swaps in the caller's list and redraws every row. onCreateViewHolder inflates one item layout,
 * ViewHolder looks up its three views once, and onBindViewHolder then copies an Item's title and
 * progress into those views. getItems returns that same list, so changes made through it show only
 * after the adapter is notified.
 */
package com.rennefen.hs.lib_rennefen_ota.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rennefen.hs.lib_rennefen_ota.R;

import java.util.List;

public class OtaRlvAdapter extends RecyclerView.Adapter<OtaRlvAdapter.ViewHolder> {
    /**
     * Stays null until setItems is called; getItemCount and onBindViewHolder read it without a
     * check.
     */
    private List<Item> items;

    public void setItems(List<Item> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public List<Item> getItems() {
        return items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.module_rennefen_ota_item_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Item item = items.get(position);
        holder.tvTitle.setText(item.title);
        holder.pbDownloadProgress.setProgress(item.progress);
        // One value drives both views, so progress 42 sets the bar to 42 and the label to 42%.
        holder.tvProgress.setText(String.format("%s", item.progress) + "%");
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvTitle;
        private final ProgressBar pbDownloadProgress;
        private final TextView tvProgress;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            pbDownloadProgress = itemView.findViewById(R.id.pbDownloadProgress);
            tvProgress = itemView.findViewById(R.id.tvProgress);
        }
    }

    public static class Item {
        public String title;
        /**
         * Starts at 0, and a new value appears only after the row is bound again.
         */
        public int progress;

        public Item(String title) {
            this.title = title;
        }
    }
}
