/*
 * Lists rows in a RecyclerView using the same item layout and views as OtaRlvAdapter, each row
 * showing a title, a progress bar and a percentage text. setItems replaces the backing list and
 * refreshes all rows. Each bind copies one Item's title and progress into the views that
 * ViewHolder found when the row was created.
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

public class UpdateLogRlvAdapter extends RecyclerView.Adapter<UpdateLogRlvAdapter.ViewHolder> {
    /**
     * Stays null until setItems runs, so getItemCount would fail if it were called before then.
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
        // The label follows the bar's value, so progress 7 shows as 7%.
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
         * Defaults to 0, so a new row shows an empty bar and 0%.
         */
        public int progress;

        public Item(String title) {
            this.title = title;
        }
    }
}
