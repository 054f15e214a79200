/*
 * Keeps two parallel lists, a Uri and a Bitmap per thumbnail. They always grow and shrink
 * together, so an index refers to the same file in both. Picked files are added with a null bitmap
 * and drawn by the image loader from their Uri. A camera picture is added with its bitmap and a
 * file Uri built from its path. Deleting removes the entry from both lists and reports the removed
 * Uri to the delete listener.
 */
package com.prineVio.ichframework.inbox.views.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.Utils;

/**
 * The strip of files picked for a message: a thumbnail each, with a delete button.
 */
public class ChatThumbnailAdapter extends RecyclerView.Adapter<ChatThumbnailAdapter.Holder> {

    public interface IThumbnailInterface {
        void onDelete(Object object);
    }

    private final Context context;
    private final ArrayList<Uri> uris = new ArrayList<>();
    /** The camera's picture of each file; null for a picked file. */
    private final ArrayList<Bitmap> bitmaps = new ArrayList<>();
    private IThumbnailInterface deleteListener;

    public ChatThumbnailAdapter(Context context, ArrayList<Uri> uris) {
        this.context = context;
        addUri(uris);
    }

    public ChatThumbnailAdapter(Context context, Bitmap bitmap, String path) {
        this.context = context;
        addBitmap(path, bitmap);
    }

    public void addUri(ArrayList<Uri> list) {
        for (Uri uri : list) {
            uris.add(uri);
            // A null placeholder keeps bitmaps the same length as uris.
            bitmaps.add(null);
        }
        notifyDataSetChanged();
    }

    public void addBitmap(String path, Bitmap bitmap) {
        // The path becomes a file Uri so the camera picture can be sent like a picked file.
        uris.add(Uri.fromFile(new File(path)));
        bitmaps.add(bitmap);
        notifyDataSetChanged();
    }

    public void setDeleteListener(IThumbnailInterface deleteListener) {
        this.deleteListener = deleteListener;
    }

    /** The files to send (Uri), raw so that callers take it as the list type they need. */
    @SuppressWarnings("rawtypes")
    public ArrayList getSelectedUri() {
        // Returns a copy, so later deletions here do not change the caller's list.
        return new ArrayList<>(uris);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.inbox_thumbnail_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // A camera bitmap is shown directly. Otherwise the image loader draws the image from the
        // Uri's string form.
        if (bitmaps.get(position) != null) {
            holder.image.setImageBitmap(bitmaps.get(position));
        } else {
            Utils.ImageLoader(context).displayImage(uris.get(position).toString(), holder.image);
        }
        holder.delete.setOnClickListener(v -> {
            // The position is read when the button is clicked, not captured at bind time, because
            // earlier deletions shift the rows.
            int at = holder.getAdapterPosition();
            Uri removed = uris.remove(at);
            bitmaps.remove(at);
            notifyItemRemoved(at);
            // The delete listener must be set before a delete button is tapped. It receives the
            // Uri that was removed.
            deleteListener.onDelete(removed);
        });
    }

    @Override
    public int getItemCount() {
        return uris.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final View delete;

        Holder(View view) {
            super(view);
            image = view.findViewById(R.id.thumbnail);
            delete = view.findViewById(R.id.thumbnailDelete);
        }
    }
}
