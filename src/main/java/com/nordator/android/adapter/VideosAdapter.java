/*
 * Shows a list of video items, each drawn by a VideoItemView with its title and thumbnail, and
 * opens the player when a row is tapped. Binding copies the item and its video URL onto the
 * holder, and the click handler reads them back, so a tap acts on the item currently bound there.
 * Each tap first records an analytics action, then starts VideoPlayerActivity with the URL under
 * the "url" extra.
 */
package com.nordator.android.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.nordator.android.activity.VideoPlayerActivity;
import com.nordator.android.analytics.AnalyticsManager;
import com.nordator.android.api.model.VideoResponse;
import com.nordator.android.view.VideoItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter use to prepare rendering for each item of video.
 */
public class VideosAdapter extends RecyclerView.Adapter<VideosAdapter.VideoViewHolder> {
    AnalyticsManager analyticsManager;
    /**
     * Starts empty, so the list shows no rows until setContent supplies items.
     */
    List<VideoResponse.VideoItem> items = new ArrayList<>();

    public VideosAdapter(AnalyticsManager analyticsManager) {
        this.analyticsManager = analyticsManager;
    }

    public void setContent(List<VideoResponse.VideoItem> content) {
        // Stores the given list reference rather than a copy, then redraws all rows.
        this.items = content;
        notifyDataSetChanged();
    }

    @Override public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        VideoItemView itemView = new VideoItemView(parent.getContext());
        return new VideoViewHolder(itemView);
    }

    @Override public void onBindViewHolder(VideoViewHolder holder, int position) {
        VideoResponse.VideoItem item = items.get(position);
        holder.url = item.getVideoUrl();
        holder.item = item;
        holder.view.setContent(item.title, item.getThumbnailUrl());
    }

    @Override public int getItemCount() {
        return items.size();
    }


    /**
     * Non-static so that onClick can reach the adapter's analyticsManager.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        VideoItemView view;
        String url;
        VideoResponse.VideoItem item;

        public VideoViewHolder(VideoItemView itemView) {
            super(itemView);
            this.view = itemView;
            // The holder is its own click listener, registered once when the view is created and
            // kept across later bindings.
            view.setOnClickListener(this);
        }

        @Override public void onClick(View v) {
            analyticsManager.sendAction(
                    "FAQs",
                    "Help",
                    "Viewed FAQ",
                    item.title);
            Intent intent = new Intent(v.getContext(), VideoPlayerActivity.class)
                    .putExtra("url", url);
            v.getContext().startActivity(intent);
        }
    }
}
