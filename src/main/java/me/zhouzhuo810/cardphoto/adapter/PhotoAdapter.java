/*
 * Displays image items in a RecyclerView, each row an aspect-preserving ResizableImageView loaded
 * from the item's Uri. setPhotos copies the given items into the adapter's list and refreshes all
 * rows. Binding reads only the Uri, while the name travels with the item for callers that fetch it
 * through getItem. Each view holder registers itself for both tap and long press in its
 * constructor and hands them to dispatchClick and dispatchLongClick, which call AdapterView-style
 * listeners with a null parent and the position read at event time.
 */
package me.zhouzhuo810.cardphoto.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.cardphoto.R;
import me.zhouzhuo810.cardphoto.widget.ResizableImageView;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {

    private List<PhotoItem> photos = new ArrayList<>();
    private AdapterView.OnItemClickListener onItemClickListener;
    private AdapterView.OnItemLongClickListener onItemLongClickListener;

    /**
     * Does nothing when no listener is set; the id argument is whatever holder.getItemId reports,
     * not a field of the PhotoItem.
     */
    private void dispatchClick(RecyclerView.ViewHolder holder) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(null, holder.itemView, holder.getAdapterPosition(), holder.getItemId());
        }
    }

    /**
     * The listener's boolean result is ignored here, because the view holder consumes the long
     * press regardless.
     */
    private void dispatchLongClick(RecyclerView.ViewHolder holder) {
        if (onItemLongClickListener != null) {
            onItemLongClickListener.onItemLongClick(null, holder.itemView, holder.getAdapterPosition(), holder.getItemId());
        }
    }

    /**
     * Bounds-guarded lookup: an index equal to or past the size yields null instead of throwing,
     * e.g. size 3 and position 3 give null.
     */
    public PhotoItem getItem(int position) {
        return photos == null || position >= photos.size() ? null : photos.get(position);
    }

    public PhotoViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_image, parent, false);
        return new PhotoViewHolder(view, this);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    /**
     * Replaces the contents in place, so the adapter never keeps the caller's list; an empty list
     * clears every row.
     */
    public void setPhotos(List<PhotoItem> photos) {
        this.photos.clear();
        this.photos.addAll(photos);
        notifyDataSetChanged();
    }

    public void bindItem(PhotoViewHolder holder, int position) {
        PhotoItem photoItem = photos.get(position);
        // setImageURI loads the drawable, and that drawable's intrinsic size drives
        // ResizableImageView's measured height.
        holder.setImage(photoItem.uri);
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public static class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private ResizableImageView image;
        private PhotoAdapter adapter;


        public PhotoViewHolder(View itemView, PhotoAdapter adapter) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            this.adapter = adapter;
            image = itemView.findViewById(R.id.iv_image);
        }

        public void setImage(Uri uri) {
            image.setImageURI(uri);
        }

        @Override
        public void onClick(View v) {
            adapter.dispatchClick(this);
        }

        @Override
        public boolean onLongClick(View v) {
            adapter.dispatchLongClick(this);
            // Consumed, so no normal click follows the long press.
            return true;
        }
    }

    /**
     * Pairs an image Uri with a display name; the fields are public and mutable, and changing them
     * does not refresh the list.
     */
    public static class PhotoItem{
        public Uri uri;
        public String name;

        public PhotoItem(Uri uri, String name) {
            this.uri = uri;
            this.name = name;
        }
    }
}
