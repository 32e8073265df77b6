/*
 * Binds a list of image paths to image rows. Each image is loaded through Glide from a fixed host
 * prefix, with animation turned off and an error drawable shown if loading fails.
 */
package com.example.loveamall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.loveamall.R;

import java.util.List;

/**
 * 评价的图片
 */
public class CommentHorizontalImagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<String> images;
    private Context context;

    public CommentHorizontalImagesAdapter(List<String> images, Context context) {
        this.images = images;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment_image, parent, false);
        // An anonymous subclass is used because RecyclerView.ViewHolder is abstract. The item
        // layout's root must be an ImageView, because onBindViewHolder casts itemView to one.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each path is appended to the prefix as it is, so the entries must be relative paths with
        // no host of their own.
        Glide.with(context).load("https://img.shop.example/" + images.get(position)).dontAnimate().error(R.drawable.error).into((ImageView) holder.itemView);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }
}
