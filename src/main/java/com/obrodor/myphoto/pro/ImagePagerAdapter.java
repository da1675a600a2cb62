/*
 * RecyclerView adapter that shows a list of ImageItem entries, each as an image loaded through
 * Glide by resource id, a description line and a sample text in a chosen typeface. The caller's
 * list is kept by reference, so later changes to it appear only after the matching notify calls;
 * onBindViewHolder reads one item per position and getItemCount reports the list size.
 */
package com.obrodor.myphoto.pro;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

public class ImagePagerAdapter extends RecyclerView.Adapter<ImagePagerAdapter.ImageViewHolder> {
    private static final String TAG = "obrodor";
    private Context context;

    /**
     * Immutable row data: a drawable resource id, a caption, the sample text, and customFont,
     * which is used only when fontSet is true.
     */
    public static class ImageItem {
        private int imageResId;
        private String description;
        private boolean fontSet;
        private Typeface customFont;
        private String textInput;

        public ImageItem(int imageResId, String description, boolean fontSet, Typeface customFont, String textInput) {
            this.imageResId = imageResId;
            this.description = description;
            this.fontSet = fontSet;
            this.customFont = customFont;
            this.textInput = textInput;
        }

        public int getImageResId() {
            return imageResId;
        }

        public String getDescription() {
            return description;
        }

        public boolean getfontSet() {
            return fontSet;
        }
        public Typeface getCustomFont() {
            return customFont;
        }

        public String getTextInput() {
            return textInput;
        }
    }

    private List<ImageItem> itemList;
    public ImagePagerAdapter(Context context, List<ImageItem> itemList) {
        this.context = context;
        this.itemList = itemList;
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself.
        View view = LayoutInflater.from(context).inflate(R.layout.setting_pager_item_image, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ImagePagerAdapter.ImageViewHolder holder, int position) {
        ImageItem item = itemList.get(position);

        // Glide.with(context) ties the load to that context's lifecycle, and into() cancels any
        // load still pending on this ImageView, so a recycled holder does not show the image of
        // its earlier position.
        Glide.with(context).load(item.getImageResId()).into(holder.imageView);
        holder.descriptionTextView.setText(item.getDescription());
        // When fontSet is false the default typeface is set, so a reused holder does not keep the
        // font from its previous bind.
        if(item.getfontSet())
            holder.timeFontView.setTypeface(item.getCustomFont());
        else
            holder.timeFontView.setTypeface(Typeface.DEFAULT);
        holder.timeFontView.setText(item.getTextInput());
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * Looks up the three views once per inflated item so every later bind reuses them.
     */
    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView descriptionTextView;
        TextView timeFontView;

    public ImageViewHolder(@NonNull View itemView) {
        super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            descriptionTextView = itemView.findViewById(R.id.descriptionTextView);
            timeFontView = itemView.findViewById(R.id.timefontSample);
        }
    }
}
