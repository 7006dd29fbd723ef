/*
 * Shows a list of CardDir records as rows of folder names in a RecyclerView and reports taps back
 * through AdapterView-style listeners. setFolders copies the given records into the adapter's own
 * list and redraws every row, while onCreateViewHolder and onBindViewHolder just delegate to
 * inflateViewHolder and bindItem. A plain tap goes from the view holder's own click listener to
 * dispatchClick, whereas a long press is wired on each bind and passes the bound record's id. No
 * AdapterView exists here, so both listeners receive null as their parent argument.
 */
package me.zhouzhuo810.cardphoto.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.cardphoto.R;
import me.zhouzhuo810.cardphoto.table.CardDir;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {

    /**
     * Backing list owned by the adapter; setFolders replaces its contents rather than the
     * reference, so the caller's list object is not kept.
     */
    private List<CardDir> folders = new ArrayList<>();
    private AdapterView.OnItemClickListener onItemClickListener;
    private AdapterView.OnItemLongClickListener onItemLongClickListener;

    /**
     * Called from FolderViewHolder.onClick; the position is read at tap time, so it reflects moves
     * since binding, and nothing happens when no click listener is set.
     */
    private void dispatchClick(RecyclerView.ViewHolder holder) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(null, holder.itemView, holder.getAdapterPosition(), holder.getItemId());
        }
    }

    /**
     * Returns the live backing list, not a copy; changes made through it show on screen only after
     * a notify call.
     */
    public List<CardDir> getFolders() {
        return folders;
    }

    @NonNull
    public FolderViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_folder, parent, false);
        return new FolderViewHolder(view, this);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    /**
     * Clears and then refills, so passing an empty list empties the adapter; notifyDataSetChanged
     * rebinds every visible row.
     */
    public void setFolders(List<CardDir> folders) {
        this.folders.clear();
        this.folders.addAll(folders);
        notifyDataSetChanged();
    }

    public void bindItem(@NonNull final FolderViewHolder holder, int position) {
        final CardDir cardDir = folders.get(position);
        holder.setName(cardDir.getFolderName());

        // Set again on every bind so the handler captures the record now shown in this row; that
        // record's id, not the holder's item id, is the fourth argument. Returning false when no
        // listener is set leaves the press unconsumed.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemLongClickListener != null) {
                    return onItemLongClickListener.onItemLongClick(null, v, holder.getAdapterPosition(), cardDir.getId());
                }
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    @Override
    public void onBindViewHolder(@NonNull FolderViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    @NonNull
    public FolderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public static class FolderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView nameView;
        private FolderAdapter adapter;

        public FolderViewHolder(View itemView, FolderAdapter adapter) {
            super(itemView);
            // The holder handles taps itself, registered once per inflated view, and forwards them
            // to the adapter that created it.
            itemView.setOnClickListener(this);
            this.adapter = adapter;
            nameView = itemView.findViewById(R.id.tv_name);
        }

        public void setName(String name) {
            nameView.setText(name);
        }

        @Override
        public void onClick(View v) {
            adapter.dispatchClick(this);
        }

    }
}
